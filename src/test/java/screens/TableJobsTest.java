/*
 * Plays whole tables through the real game with a mocked AdController and a seeded first dealer.
 * The tests check dealing, bidding, tricks, round results, card exchanges, the score table, the
 * pause dialog, pausing and resizing. play stands in for the user: each frame it picks suit 0 in
 * an open bid dialog, or taps seat 2's first allowed card, while the game's bots play the other
 * seats. Most assertions read the static state shared with the game, such as piles, eligibleCards,
 * trumpSuit, level, dealerIndex and the grids, along with the screen's groups. Seat 2 is always
 * the user.
 */
package screens;

import static app.game.GdxTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

import app.game.AdController;
import app.game.GameScreen;
import cards.Card;
import cards.PlayerHand;

class TableJobsTest {
    /**
     * Frames left before play may tap again; it counts down once per checked frame and is set to
     * 30 after each tap, so taps are at least one second apart. It is static, so the wait carries
     * over between play calls.
     */
    static int cooldown;
    AdController ads = mock(AdController.class);

    /** Steps the game, answering the bid dialog and the user's hand with their first choice, until done holds. */
    static void play(GameScreen game, float seconds, BooleanSupplier done) {
        stepUntil(game, seconds, () -> {
            if (done.getAsBoolean())
                return true;
            // Taps only while the table screen is showing; other screens just render until done
            // holds or time runs out.
            if (--cooldown < 0 && game.getScreen() instanceof TrumpGameScreen) {
                TrumpGameScreen t = (TrumpGameScreen) game.getScreen();
                Actor suit = t.stage.getRoot().findActor("0");
                // An actor named 0 whose parent has listeners means the bid dialog is waiting; no
                // result or pause dialog may be open.
                if (t.resultGroup == null && t.exitGroup == null && suit != null
                        && suit.getParent().getListeners().size > 0) {
                    tap(suit);
                    cooldown = 30;
                } else if (t.exitGroup == null && t.handGroup.isTouchable()) {
                    for (Card c : TrumpGameScreen.piles[2].cards)
                        if (c.isTouchable() && (GameScreen.exchangesLeft > 0 || TrumpGameScreen.eligibleCards.contains(c))) {
                            tap(c);
                            cooldown = 30;
                            break;
                        }
                }
            }
            return false;
        });
    }

    static TrumpGameScreen startTable(GameScreen game) {
        tap(named(((MenuScreen) game.getScreen()).menuGroup, "start"));
        // 0.6 s gives the menu time to switch to the table screen before the cast.
        step(game, 0.6f);
        return (TrumpGameScreen) game.getScreen();
    }

    static List<Card> suit(PlayerHand hand, int suit) {
        return hand.cards.stream().filter(c -> c.suit == suit).collect(Collectors.toList());
    }

    @Test
    void startDealsThirtyCardsSortedAndSplitWithLimitsFromTheDealer() {
        TrumpGameScreen t = startTable(launchToMenu(ads, 1));
        Set<Integer> numbers = new HashSet<>();
        for (PlayerHand hand : TrumpGameScreen.piles) {
            assertEquals(10, hand.cards.size());
            assertEquals(10, hand.dealtCount);
            for (int i = 0; i < 10; i++) {
                Card c = hand.cards.get(i);
                numbers.add(c.cardNumber);
                assertSame(hand, c.owner);
                if (i > 0) {
                    Card before = hand.cards.get(i - 1);
                    // Within a hand, suits ascend, and values descend within each suit.
                    assertTrue(before.suit < c.suit || before.suit == c.suit && before.value > c.value, hand.toString());
                }
            }
            assertEquals(Arrays.asList(suit(hand, 0), suit(hand, 1), suit(hand, 2), suit(hand, 3)),
                    Arrays.asList(hand.spades, hand.hearts, hand.clubs, hand.diamonds));
        }
        assertEquals(30, numbers.size());
        int dealer = GameScreen.dealerIndex;
        // The dealer's limit is 2, the next seat's is 5 and the one after is 3, which adds up to
        // the ten tricks of a round.
        assertEquals(2, TrumpGameScreen.piles[dealer].limit);
        assertEquals(5, TrumpGameScreen.piles[(dealer + 1) % 3].limit);
        assertEquals(3, TrumpGameScreen.piles[(dealer + 2) % 3].limit);
        assertEquals("Round 1", label(t.tableGroup, "Round").getText().toString());
    }

    @Test
    void trumpIsYourTapInTheBidDialogOrTheBotsLongestSuit() {
        GameScreen game = launchToMenu(ads, 0);
        GameScreen.trumpSuit = 0;
        TrumpGameScreen t = startTable(game);
        step(game, 1);
        List<Card> shown = TrumpGameScreen.piles[2].cards.stream().filter(Actor::isVisible).collect(Collectors.toList());
        // Five of the user's cards are shown face up during the bid, each drawn with its number's
        // image.
        assertEquals(5, shown.size());
        assertTrue(shown.stream().allMatch(c -> texture(c) == image(c.cardNumber + ".png")));
        for (int s = 0; s < 4; s++)
            assertTrue(named(t.stage.getRoot(), "" + s).isTouchable());
        tap(named(t.stage.getRoot(), "3"));
        step(game, 0.1f);
        // The second tap does not change the result: trump stays at the first choice (3), and the
        // suit buttons are gone.
        tap(named(t.stage.getRoot(), "0"));
        step(game, 1);
        assertEquals(3, GameScreen.trumpSuit);
        assertNull(t.stage.getRoot().findActor("3"));

        startTable(game = launchToMenu(ads, 1));
        PlayerHand bot = TrumpGameScreen.piles[0];
        List<Integer> sizes = Arrays.asList(bot.spades.size(), bot.hearts.size(), bot.clubs.size(), bot.diamonds.size());
        int longest = sizes.indexOf(sizes.stream().max(Integer::compare).get());
        boolean alone = sizes.stream().filter(n -> n.equals(sizes.get(longest))).count() == 1;
        // With firstDealer 1, seat 0 chooses trump: its longest suit if that suit is alone at the
        // top, and suit 2 on a tie.
        assertEquals(alone ? longest : 2, GameScreen.trumpSuit);
    }

    @Test
    void aTrickIsLedByABotFollowedByChooseCardPlayedByYouAndWonByTheHighestCard() {
        GameScreen game = launchToMenu(ads, 1);
        TrumpGameScreen t = startTable(game);
        PlayerHand leader = TrumpGameScreen.piles[0], you = TrumpGameScreen.piles[2];
        List<Card> leaderCards = new ArrayList<>(leader.cards);
        List<Card> firstSuit = new ArrayList<>(Arrays.asList(leader.spades, leader.hearts, leader.clubs, leader.diamonds)
                .stream().filter(l -> !l.isEmpty()).findFirst().get());
        stepUntil(game, 5, () -> t.trickGroup.hasChildren());
        Card led = (Card) t.trickGroup.getChild(0);
        // A botChoice of 0 leads the first card of the first non-empty suit (that suit's highest),
        // 1 leads that suit's last card (its lowest), and any other value may lead any card.
        if (t.botChoice == 0)
            assertSame(firstSuit.get(0), led);
        else if (t.botChoice == 1)
            assertSame(firstSuit.get(firstSuit.size() - 1), led);
        else
            assertTrue(leaderCards.contains(led));
        boolean canFollow = !suit(TrumpGameScreen.piles[1], led.suit).isEmpty();

        stepUntil(game, 5, () -> GameScreen.level == 2 && t.handGroup.isTouchable());
        Card followed = (Card) t.trickGroup.getChild(1);
        if (canFollow)
            assertEquals(led.suit, followed.suit);
        step(game, 0.2f);
        Card ineligible = null;
        for (Card c : you.cards) {
            boolean eligible = TrumpGameScreen.eligibleCards.contains(c);
            assertEquals(eligible, c.isTouchable());
            // After 0.2 s, eligible cards stay at y 0 and the rest drop by 21% of cardHeight,
            // about 34.9 at the default size.
            assertEquals(eligible ? 0 : -GameScreen.cardHeight * 0.21f, c.getY(), 0.5f);
            if (!eligible)
                ineligible = c;
        }
        // Tapping an ineligible card must not add it to the trick.
        if (ineligible != null) {
            tap(ineligible);
            step(game, 0.5f);
            assertEquals(2, t.trickGroup.getChildren().size);
        }
        Card mine = TrumpGameScreen.eligibleCards.get(0);
        tap(mine);
        stepUntil(game, 3, () -> t.trickCount == 1);

        Card best = led;
        for (Card c : new Card[] { followed, mine })
            if (c.suit == best.suit ? c.value > best.value : c.suit == GameScreen.trumpSuit)
                best = c;
        int winner = best.owner.seatIndex;
        assertEquals(1, TrumpGameScreen.piles[winner].count);
        assertNotNull(label(t.trumpGroup, "1"));
        assertEquals(winner, GameScreen.level);
        stepUntil(game, 3, () -> t.trickGroup.hasChildren() || t.handGroup.isTouchable());
        if (winner == 2)
            assertEquals(you.cards, TrumpGameScreen.eligibleCards);
        else
            assertEquals(winner, ((Card) t.trickGroup.getChild(0)).owner.seatIndex);
    }

    @Test
    void roundEndsShowTheTableWithTotalsBadgeAndCrownAndDealTheNextRound() {
        when(ads.getShareUrl()).thenReturn("file:share");
        GameScreen game = launchToMenu(ads, 1);
        TrumpGameScreen t = startTable(game);
        // Rounds 1 to 4 end by alternating close and retry, which checks that both buttons deal
        // the next round.
        String[] next = { "close", "retry", "close", "retry" };
        for (int round = 1; round <= 5; round++) {
            play(game, 150, () -> t.resultGroup != null);
            step(game, 1);
            assertEquals(10, Arrays.stream(TrumpGameScreen.piles).mapToInt(h -> h.count).sum());
            for (int r = 1; r <= round; r++)
                assertNotNull(label(t.resultGroup, "R" + r));
            assertEquals(round >= 2, label(t.resultGroup, "Ttl") != null);
            // The winner badge appears in rounds 2 to 4, and the crown replaces it in round 5.
            assertEquals(round >= 2 && round < 5, showsImage(t.resultGroup, "winner.png"));
            assertEquals(round == 5, showsImage(t.resultGroup, "crown.png"));
            if (round < 5) {
                int dealer = GameScreen.dealerIndex;
                tap(named(t.resultGroup, next[round - 1]));
                tap(named(t.resultGroup, next[round - 1]));
                step(game, 1);
                assertNull(t.resultGroup);
                assertEquals((dealer + 1) % 3, GameScreen.dealerIndex);
                assertEquals("Round " + (round + 1), label(t.tableGroup, "Round").getText().toString());
            }
        }
        // After the fifth round the round count is back to 0, and rate opens the share address
        // instead of the store.
        assertEquals(0, GameScreen.roundsPlayed);
        tap(named(t.resultGroup, "rate"));
        step(game, 1);
        verify(Gdx.net).openURI("file:share");
        assertTrue(game.getScreen() instanceof MenuScreen);
    }

    @Test
    void theNextRoundOpensWithTheExchangeThatScoreTricksComputedThenHomeGoesToTheMenu() {
        GameScreen game = launchToMenu(ads, 1);
        TrumpGameScreen t = startTable(game);
        play(game, 150, () -> t.resultGroup != null);
        // Keeps playing rounds until one ends with exchanges owed, so the next deal opens with an
        // exchange.
        while (GameScreen.exchangesLeft == 0) {
            step(game, 1);
            tap(named(t.resultGroup, "retry"));
            step(game, 1);
            play(game, 150, () -> t.resultGroup != null);
        }
        int[][] owed = new int[3][];
        // Copies the owed counts before the next deal, because the exchange clears slotGrid.
        for (int s = 0; s < 3; s++)
            owed[s] = GameScreen.slotGrid[s].clone();
        step(game, 1);
        tap(named(t.resultGroup, "retry"));
        step(game, 0.6f);
        List<Set<Card>> dealt = new ArrayList<>();
        for (PlayerHand hand : TrumpGameScreen.piles)
            dealt.add(new HashSet<>(hand.cards));
        play(game, 60, () -> GameScreen.exchangesLeft == 0);
        for (int s = 0; s < 3; s++) {
            PlayerHand hand = TrumpGameScreen.piles[s];
            assertEquals(0, GameScreen.slotGrid[s][0]);
            assertEquals(10, hand.cards.size());
            assertTrue(hand.cards.stream().allMatch(c -> c.owner == hand));
            // Seat s's cards change if it owes in column 0, if seat s+2 has column 1, or if seat
            // s+1 has column 2. For seat 0 that means owed[0][0], owed[2][1] or owed[1][2].
            boolean swapped = owed[s][0] > 0 || owed[(s + 2) % 3][1] > 0 || owed[(s + 1) % 3][2] > 0;
            assertEquals(swapped, !dealt.get(s).equals(new HashSet<>(hand.cards)), "seat " + s);
        }
        // Waits until the first trick starts, either with a card played or with the user's hand
        // waiting on seat 2.
        play(game, 5, () -> t.trickGroup.hasChildren() || GameScreen.level == 2 && t.handGroup.isTouchable());

        play(game, 150, () -> t.resultGroup != null);
        step(game, 1);
        tap(named(t.resultGroup, "home"));
        step(game, 1);
        assertTrue(game.getScreen() instanceof MenuScreen);
    }

    @Test
    void scoreButtonShowsTheLimitsInABidRowAndXClosesIt() {
        GameScreen game = launchToMenu(ads, 1);
        TrumpGameScreen t = startTable(game);
        stepUntil(game, 5, () -> t.tableGroup.isTouchable());
        tap(named(t.tableGroup, "cup"));
        step(game, 1);
        assertNotNull(label(t.resultGroup, "Bid"));
        for (int s = 0; s < 3; s++)
            assertEquals(TrumpGameScreen.piles[s].limit, GameScreen.cardGrid[0][s]);
        assertEquals(0, GameScreen.roundsPlayed);
        assertNull(t.resultGroup.findActor("retry"));
        tap(named(t.resultGroup, "close"));
        step(game, 0.5f);
        assertNull(t.resultGroup);
        assertTrue(t.tableGroup.isTouchable());
    }

    @Test
    void pauseDialogByKeyOrButtonGoesBackTogglesSoundResetsAndGoesHome() {
        GameScreen game = launchToMenu(ads, 1);
        TrumpGameScreen t = startTable(game);
        stepUntil(game, 5, () -> t.tableGroup.isTouchable());
        key(Keys.ESCAPE);
        step(game, 0.1f);
        // Taps the dialog's second child by position, then back closes the dialog.
        tap(t.exitGroup.getChild(1));
        step(game, 0.5f);
        tap(named(t.exitGroup, "back"));
        step(game, 0.5f);
        assertNull(t.exitGroup);

        tap(named(t.tableGroup, "exit"));
        step(game, 0.5f);
        Actor sound = named(t.exitGroup, "son");
        tap(sound);
        step(game, 0.5f);
        assertTrue(GameScreen.soundMuted);
        assertEquals("soff", sound.getName());
        // Inside the pause dialog the muted icon turns GRAY, while in the menu it turns DARK_GRAY.
        assertEquals(Color.GRAY, sound.getColor());

        Set<Card> before = new HashSet<>();
        for (PlayerHand hand : TrumpGameScreen.piles)
            before.addAll(hand.cards);
        tap(named(t.exitGroup, "reset"));
        step(game, 1);
        assertNull(t.exitGroup);
        for (PlayerHand hand : TrumpGameScreen.piles) {
            assertEquals(10, hand.cards.size());
            // Reset deals new card objects: no card from before the reset is in any hand.
            assertTrue(hand.cards.stream().noneMatch(before::contains));
        }

        key(Keys.BACK);
        step(game, 0.1f);
        tap(named(t.exitGroup, "home"));
        step(game, 1);
        assertTrue(game.getScreen() instanceof MenuScreen);
    }

    @Test
    void pauseFreezesAnimationsUntilResumeAndResizeKeepsTheCameraCentred() {
        GameScreen game = launchToMenu(ads, 1);
        TrumpGameScreen t = startTable(game);
        game.pause();
        // While paused, the trump image must not move for 15 frames, and after resume it must move
        // within a few frames.
        float x = t.trumpImage.getX();
        step(game, 0.5f);
        assertEquals(x, t.trumpImage.getX());
        game.resume();
        step(game, 0.1f);
        assertNotEquals(x, t.trumpImage.getX());

        for (Stage s : new Stage[] { t.stage, GameScreen.uiStage })
            s.getCamera().position.setZero();
        game.resize(800, 600);
        for (Stage s : new Stage[] { t.stage, GameScreen.uiStage }) {
            assertEquals(800, s.getViewport().getScreenWidth());
            // Both cameras end at the design centre (640, 360), whatever the new window size.
            assertEquals(640, s.getCamera().position.x);
            assertEquals(360, s.getCamera().position.y);
        }
    }
}
