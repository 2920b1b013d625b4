/*
 * Checks the card rules of one shared dealt table by calling them directly. Helpers rebuild seat
 * 2's hand and the trick group, TrickLogic.chooseCard fills TrumpGameScreen.eligibleCards, and
 * resolveTrick, scoreTricks and dealRound are judged by the piles and GameScreen statics they
 * change. Each test sets the statics it reads, since the table and those fields outlive every
 * test.
 */
package screens;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import app.game.GameScreen;
import app.game.GdxTestSupport;
import cards.Card;
import cards.CardLayout;
import cards.PlayerHand;
import cards.TrickLogic;

/** The rules under a dealt table, called on the screen without advancing its animations. */
class TableRulesTest {
    static TrumpGameScreen t;
    static final int SPADES = 0, HEARTS = 1, CLUBS = 2, DIAMONDS = 3;
    /**
     * Added to a suit's value to form the card number given to Card; card() asserts the value
     * comes back unchanged, so a wrong entry fails at setup.
     */
    static final int[] FIRST_NUMBER_LESS_VALUE = { -6, 2, 9, 16 };

    @BeforeAll
    static void table() {
        t = TableJobsTest.startTable(GdxTestSupport.launchToMenu(null, 1));
    }

    static Card card(Group parent, int seat, int suit, int value) {
        Card c = new Card(GdxTestSupport.image("back0.png"), parent, TrumpGameScreen.piles[seat], suit,
                value + FIRST_NUMBER_LESS_VALUE[suit], 0, 0, 10, 10, Touchable.enabled);
        assertEquals(value, c.value);
        return c;
    }

    /** Seat 2's hand, emptied and given the cards, as suit and value pairs. */
    static PlayerHand hand(int... suitValue) {
        // Always seat 2's real pile, cleared first so no cards from earlier tests or deals remain.
        PlayerHand hand = TrumpGameScreen.piles[2];
        hand.cards.clear();
        for (int i = 0; i < suitValue.length; i += 2)
            hand.addCard(card(new Group(), 2, suitValue[i], suitValue[i + 1]));
        CardLayout.splitBySuit(hand);
        // Sets level to this hand's seat; the resolveTrick test shows level holding a seat index.
        GameScreen.level = 2;
        return hand;
    }

    /** The trick group holding the cards, as seat, suit and value triples, in play order. */
    static Group trick(int... seatSuitValue) {
        t.trickGroup.clear();
        for (int i = 0; i < seatSuitValue.length; i += 3)
            card(t.trickGroup, seatSuitValue[i], seatSuitValue[i + 1], seatSuitValue[i + 2]);
        return t.trickGroup;
    }

    static List<Integer> eligibleValues(PlayerHand hand, Group trick) {
        // Called only to fill TrumpGameScreen.eligibleCards; its return value is ignored.
        TrickLogic.chooseCard(hand, trick);
        Integer[] values = new Integer[TrumpGameScreen.eligibleCards.size()];
        for (int i = 0; i < values.length; i++)
            values[i] = TrumpGameScreen.eligibleCards.get(i).suit * 100 + TrumpGameScreen.eligibleCards.get(i).value;
        return Arrays.asList(values);
    }

    @Test
    void chooseCardOnOneSuitTakesHigherThenLowerOfItThenTrumpThenAnything() {
        GameScreen.trumpSuit = HEARTS;
        Group trick = trick(0, SPADES, 10);
        // Against a spade 10 lead with hearts trump: only the higher spade 14, not the 8; with no
        // higher spade, the lower 8; with no spade, both trumps but not the club; with neither,
        // anything.
        assertEquals(Arrays.asList(14), eligibleValues(hand(SPADES, 14, SPADES, 8, HEARTS, 9), trick));
        assertEquals(Arrays.asList(8), eligibleValues(hand(SPADES, 8, HEARTS, 9), trick));
        assertEquals(Arrays.asList(111, 109), eligibleValues(hand(HEARTS, 11, HEARTS, 9, CLUBS, 12), trick));
        assertEquals(Arrays.asList(212, 309), eligibleValues(hand(CLUBS, 12, DIAMONDS, 9), trick));
    }

    @Test
    void chooseCardWithTrumpPlayedFollowsTheLeadAndUnderTheTrumpAceOpensEverythingToAHandWithoutTheLead() {
        GameScreen.trumpSuit = HEARTS;
        Group trick = trick(0, SPADES, 9, 1, HEARTS, 14);
        assertEquals(Arrays.asList(12), eligibleValues(hand(SPADES, 12, SPADES, 7, CLUBS, 10), trick));
        // With the trump ace played, a hand without spades may play anything, club 10 or heart 8;
        // under a trump 10 below, the same hand must play its heart.
        assertEquals(Arrays.asList(210, 108), eligibleValues(hand(CLUBS, 10, HEARTS, 8), trick));
        trick = trick(0, SPADES, 9, 1, HEARTS, 10);
        assertEquals(Arrays.asList(12), eligibleValues(hand(SPADES, 12, SPADES, 7, CLUBS, 10), trick));
        assertEquals(Arrays.asList(108), eligibleValues(hand(CLUBS, 10, HEARTS, 8), trick));
    }

    @Test
    void chooseCardWithoutTrumpTakesTheLeadSuitElseAnything() {
        GameScreen.trumpSuit = HEARTS;
        Group trick = trick(0, SPADES, 9, 1, CLUBS, 13);
        // Here any spade follows, 7 as well as 12, and without spades the club 9 is allowed though
        // under the club 13.
        assertEquals(Arrays.asList(7, 12), eligibleValues(hand(SPADES, 7, SPADES, 12, DIAMONDS, 8), trick));
        assertEquals(Arrays.asList(308, 209), eligibleValues(hand(DIAMONDS, 8, CLUBS, 9), trick));
    }

    @Test
    void resolveTrickGivesTheTrickToTheHighestOfOneSuitTheHighestTrumpOrTheHighestOfTheLead() {
        GameScreen.trumpSuit = HEARTS;
        // All spades go to seat 1's 13; two trumps go to seat 2's heart 12; a club ace off the
        // lead loses to seat 2's spade 10.
        int[][] tricks = { { 0, SPADES, 9, 1, SPADES, 13, 2, SPADES, 11 }, { 0, SPADES, 9, 1, HEARTS, 8, 2, HEARTS, 12 },
                { 0, SPADES, 9, 1, CLUBS, 14, 2, SPADES, 10 } };
        int[] winners = { 1, 2, 2 };
        for (int i = 0; i < 3; i++) {
            // Read first because piles keep tricks won in earlier loops and tests.
            int before = TrumpGameScreen.piles[winners[i]].count;
            trick(tricks[i]);
            t.resolveTrick();
            assertEquals(before + 1, TrumpGameScreen.piles[winners[i]].count, "trick " + i);
            assertEquals(winners[i], GameScreen.level);
        }
    }

    static int[][] exchange(int... counts) {
        int[] limits = { 2, 5, 3 };
        for (int s = 0; s < 3; s++) {
            TrumpGameScreen.piles[s].limit = limits[s];
            TrumpGameScreen.piles[s].count = counts[s];
        }
        t.scoreTricks();
        return GameScreen.slotGrid;
    }

    @Test
    void scoreTricksOwesTheShortfallToTheSeatsOverTheirLimits() {
        // Row s is what seat s owes: its total shortfall, then the part owed to seat s+1 and to
        // seat s+2 mod 3. For counts 3, 1, 6, seat 1 is 4 short, seat 2 is 3 over and seat 0 is 1
        // over, giving {4, 3, 1}. Where asserted, exchangesLeft equals the total shortfall.
        assertArrayEquals(new int[][] { { 0, 0, 0 }, { 2, 0, 2 }, { 0, 0, 0 } }, exchange(4, 3, 3));
        assertEquals(2, GameScreen.exchangesLeft);
        assertArrayEquals(new int[][] { { 0, 0, 0 }, { 4, 3, 1 }, { 0, 0, 0 } }, exchange(3, 1, 6));
        assertArrayEquals(new int[][] { { 1, 0, 1 }, { 2, 2, 0 }, { 0, 0, 0 } }, exchange(1, 3, 6));
        assertEquals(3, GameScreen.exchangesLeft);
        assertArrayEquals(new int[][] { { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 } }, exchange(2, 5, 3));
        assertEquals(0, GameScreen.exchangesLeft);
    }

    @Test
    void dealRoundGivesTwoFiveThreeFromTheDealerAndABotTrumpsItsLongestSuit() {
        for (int dealer = 0; dealer < 3; dealer++) {
            GameScreen.dealerIndex = (dealer + 2) % 3;
            t.resetRound();
            t.dealRound();
            assertEquals(dealer, GameScreen.dealerIndex);
            assertEquals(2, TrumpGameScreen.piles[dealer].limit);
            assertEquals(5, TrumpGameScreen.piles[(dealer + 1) % 3].limit);
            assertEquals(3, TrumpGameScreen.piles[(dealer + 2) % 3].limit);
        }
        boolean[] seen = new boolean[4];
        // Deals until spades, hearts and diamonds have each been trumped, at most 300 times; clubs
        // is not awaited because a tie also gives clubs.
        for (int deal = 0; deal < 300 && !(seen[SPADES] && seen[HEARTS] && seen[DIAMONDS]); deal++) {
            GameScreen.dealerIndex = 1;
            t.resetRound();
            // Cleared after resetRound so only a trump chosen by this deal can pass the check.
            GameScreen.trumpSuit = -1;
            t.dealRound();
            PlayerHand bot = TrumpGameScreen.piles[0];
            List<Integer> sizes = Arrays.asList(bot.spades.size(), bot.hearts.size(), bot.clubs.size(), bot.diamonds.size());
            int longest = sizes.indexOf(sizes.stream().max(Integer::compare).get());
            boolean alone = sizes.stream().filter(n -> n.equals(sizes.get(longest))).count() == 1;
            // Seat 0's expected trump: its longest suit when no other suit is as long, otherwise
            // clubs.
            int trump = alone ? longest : CLUBS;
            assertEquals(trump, GameScreen.trumpSuit, sizes.toString());
            seen[trump] = true;
        }
        assertTrue(seen[SPADES] && seen[HEARTS] && seen[DIAMONDS]);
    }
}
