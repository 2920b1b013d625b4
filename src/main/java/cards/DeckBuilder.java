/*
 * Builds a 30-entry order of card numbers 0 to 29 from three groups of ten. Four random numbers
 * from each group go to the front in group order, followed by the other eighteen shuffled
 * together.
 */
package cards;

import java.util.ArrayList;
import java.util.Collections;

public class DeckBuilder {
    /**
     * This list is returned to callers directly, so each dealDeck call clears and refills a list a
     * caller may still hold.
     */
    private static ArrayList<Integer> deck = new ArrayList<Integer>();

    private static ArrayList<Integer> pile = new ArrayList<Integer>();
    private static ArrayList<Integer> hand = new ArrayList<Integer>();
    private static ArrayList<Integer> dealtCards = new ArrayList<Integer>();

    public static ArrayList<Integer> dealDeck() {
        deck.clear();
        pile.clear();
        hand.clear();
        dealtCards.clear();
        for (int i = 0; i < 3; i++) {
            // add the ten cards of this group
            for (int j = 0; j < 10; j++) {
                pile.add(j + i * 10);

            }

            Collections.shuffle(pile);

            // take four cards from the shuffled group
            for (int h = 0; h < 4; h++) {

                hand.add(pile.get(0));
                // Numbers within a group are distinct, so this removes index 0.
                pile.remove(pile.indexOf(pile.get(0)));

            }

            for (int j = 0; j < hand.size(); j++) {
                dealtCards.add(hand.get(j));
            }

            for (int k = 0; k < pile.size(); k++) {
                deck.add(pile.get(k));

            }

            pile.clear();
            hand.clear();

        }

        // shuffle the rest and put the taken cards in front
        Collections.shuffle(deck);

        for(int i = 0; i < dealtCards.size();i++) {
            deck.add(i,dealtCards.get(i));
        }

        System.out.println(" finally  " + deck);
        return deck;

    }

}
