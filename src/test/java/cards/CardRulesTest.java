/*
 * Checks the card rules in cards without starting the game: number-to-value mapping, deal order,
 * sorting and splitting by suit, hand layout positions, the bot's card pick and the colour of the
 * trick-count label. Cards are built with mocked textures and added to a PlayerHand through card.
 * values packs suit and value into one number, which keeps the expected orders short. Only the
 * label test launches the game, because it needs the loaded fonts and asset manager.
 */
package cards;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.mock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.game.GameScreen;
import app.game.GdxTestSupport;

class CardRulesTest {
    /**
     * Builds a 10 by 10 touchable card at the origin under a new Group and adds it to the hand.
     */
    static Card card(PlayerHand hand, int suit, int number) {
        Card c = new Card(mock(Texture.class), new Group(), hand, suit, number, 0, 0, 10, 10, Touchable.enabled);
        hand.addCard(c);
        return c;
    }

    static List<Integer> values(List<Card> cards) {
        List<Integer> values = new ArrayList<>();
        // Packs suit and value as suit times 100 plus value; for example, hearts (1) with value 13
        // gives 113.
        for (Card c : cards)
            values.add(c.suit * 100 + c.value);
        return values;
    }

    @Test
    void valueComesFromTheNumberAndDealDeckPutsFourOfEachTenInFront() {
        PlayerHand hand = new PlayerHand(0, 0, 0);
        // Suits start at numbers 1, 9, 17 and 24 and their lowest values are 7, 7, 8 and 8. So
        // card 17 has value 8, and card 30 has value 8 + 30 - 24 = 14.
        int[] firsts = { 1, 9, 17, 24 }, lows = { 7, 7, 8, 8 };
        for (int s = 0; s < 4; s++) {
            int last = s == 3 ? 30 : firsts[s + 1] - 1;
            for (int n = firsts[s]; n <= last; n++)
                assertEquals(lows[s] + n - firsts[s], card(hand, s, n).value, "card " + n);
        }
        List<Integer> deck = DeckBuilder.dealDeck();
        assertEquals(30, new HashSet<>(deck).size());
        for (int i = 0; i < 30; i++) {
            assertTrue(deck.get(i) >= 0 && deck.get(i) < 30);
            // The first twelve deck entries come four from 0 to 9, then four from 10 to 19, then
            // four from 20 to 29.
            if (i < 12)
                assertEquals(i / 4, deck.get(i) / 10, deck.toString());
        }
    }

    @Test
    void sortCardsGroupsBySuitHighestFirstAndSplitBySuitKeepsThatOrder() {
        PlayerHand hand = new PlayerHand(0, 0, 0);
        card(hand, 1, 11);
        card(hand, 3, 24);
        card(hand, 0, 3);
        card(hand, 1, 15);
        card(hand, 0, 8);
        card(hand, 2, 20);
        card(hand, 0, 5);
        CardLayout.sortCards(hand.cards);
        // Suits come in ascending order and values descend within each suit. For example, card 11
        // is hearts 7 + 11 - 9 = 9, which gives 109 after 113.
        assertEquals(Arrays.asList(14, 11, 9, 113, 109, 211, 308), values(hand.cards));
        CardLayout.splitBySuit(hand);
        assertEquals(Arrays.asList(14, 11, 9), values(hand.spades));
        assertEquals(Arrays.asList(113, 109), values(hand.hearts));
        assertEquals(Arrays.asList(211), values(hand.clubs));
        assertEquals(Arrays.asList(308), values(hand.diamonds));
    }

    @Test
    void layoutHandCentresUpToTenCardsAndSpreadsMore() {
        for (int size : new int[] { 4, 12 }) {
            PlayerHand hand = new PlayerHand(2, 0, 50);
            for (int n = 1; n <= size; n++)
                card(hand, 0, n);
            CardLayout.layoutHand(hand, 0.5f, false);
            // Four cards sit edge to edge from (1280 - 4 × 121.6) / 2 = 396.8. Twelve start at 32
            // with a gap of (1216 - 1459.2) / 13 ≈ -18.71, so they overlap and the first lands at
            // about 13.29.
            float w = GameScreen.cardWidth, start = size <= 10 ? (1280 - size * w) / 2 : 32;
            float gap = size <= 10 ? 0 : (1280 - 64 - size * w) / (size + 1);
            for (int c = 0; c < size; c++) {
                Card card = hand.cards.get(c);
                // act(1) runs one second of actions, which completes the move layoutHand started
                // with 0.5 so the final position can be read.
                card.act(1);
                assertEquals(start + (c + 1) * gap + c * w, card.getX(), 0.01f, "card " + c + " of " + size);
                assertEquals(50, card.getY());
            }
        }
    }

    @Test
    void pickCardToPlayAvoidsTrumpAndGivesNullWhenOnlyTrumpIsLeft() {
        PlayerHand hand = new PlayerHand(0, 0, 0);
        for (int n : new int[] { 1, 5, 9, 17, 24 })
            card(hand, n < 9 ? 0 : n < 17 ? 1 : n < 24 ? 2 : 3, n);
        CardLayout.sortCards(hand.cards);
        for (int trump = 0; trump < 4; trump++) {
            GameScreen.trumpSuit = trump;
            CardLayout.splitBySuit(hand);
            // Thirty picks per trump make sure that neither the trump suit nor card 5 is ever
            // chosen, rather than being missed once by chance.
            for (int i = 0; i < 30; i++) {
                Card picked = hand.pickCardToPlay();
                assertNotEquals(trump, picked.suit);
                assertNotEquals(5, picked.cardNumber);
            }
        }
        GameScreen.trumpSuit = 0;
        // With only spades left and spades as trump, there is no acceptable card, so the pick is
        // null.
        hand.cards.removeIf(c -> c.suit != 0);
        CardLayout.splitBySuit(hand);
        assertNull(hand.pickCardToPlay());
    }

    @Test
    void countLabelIsRedBelowTheLimitGreenOnItYellowAbove() {
        // The game is launched only so captionFont and the asset manager exist for buildLabels.
        GdxTestSupport.launchToMenu(null, 0);
        PlayerHand hand = new PlayerHand(2, 0, 0);
        hand.limit = 3;
        Group parent = new Group();
        hand.buildLabels(parent, "", Color.WHITE, GameScreen.captionFont, GameScreen.instance.resources);
        Label count = GdxTestSupport.label(parent, "0");
        Color[] colours = { Color.RED, Color.GREEN, Color.YELLOW };
        // With limit 3, a count of 2 is red, 3 is green and 4 is yellow.
        for (int c = 2; c <= 4; c++) {
            hand.count = c;
            hand.updateCountLabel();
            assertEquals("" + c, count.getText().toString());
            assertEquals(colours[c - 2], count.getColor());
        }
    }
}
