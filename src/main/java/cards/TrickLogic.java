/*
 * Chooses which cards a computer seat may play on the current pile. chooseCard inspects the pile
 * group, sets maxCard as the card to beat, and rebuilds TrumpGameScreen.eligibleCards on every
 * call. checkAllSameSuit and countTrumpCards each rescan the pile and reset maxCard, and
 * fillEligible narrows a suit list against it. Every child of the pile group is cast to Card.
 */
package cards;

import com.badlogic.gdx.scenes.scene2d.Group;

import app.game.GameScreen;
import screens.TrumpGameScreen;

import java.util.ArrayList;

/**
 * All state is static. maxCard, set by countTrumpCards or checkAllSameSuit, is read by
 * fillEligible and chooseCard, so call order matters.
 */
public class TrickLogic {

    static int trumpCount;
    /**
     * Null after a scan that finds nothing, while fillEligible requires it to be non-null.
     */
    public static Card maxCard;

    private static int leadSuit;
    private static boolean allSameSuit;

    /**
     * maxCard must be set first. eligibleCards is filled from the first step that finds anything:
     * sourcePile cards above maxCard, then those below it, then leadPlayer's cards of the trump
     * suit GameScreen.trumpSuit, then all of leadPlayer's cards. Cards equal in value to maxCard never
     * pass the first two steps.
     */
    public static void fillEligible(ArrayList<Card> sourcePile, PlayerHand currentPlayer, PlayerHand leadPlayer) {

        // prefer cards higher than the current max card
        TrumpGameScreen.eligibleCards.clear();

        for (int i = 0; i < sourcePile.size(); i++) {
            // The comparison is strict. With maxCard value 11, source values [9, 11, 13] give
            // [13], [9, 11] give [9] in the next pass, and [11] alone reaches the trump fallback.
            if (sourcePile.get(i).value > maxCard.value) {
                TrumpGameScreen.eligibleCards.add(sourcePile.get(i));
            }
        }
        if (TrumpGameScreen.eligibleCards.size() == 0) {
            for (int i = 0; i < sourcePile.size(); i++) {
                if (sourcePile.get(i).value < maxCard.value) {
                    TrumpGameScreen.eligibleCards.add(sourcePile.get(i));
                }
            }
        }

        

        if(!(TrumpGameScreen.eligibleCards.size() > 0)) {
            // fall back to the trump suit
            ArrayList<Card> leadCards = GameScreen.trumpSuit == 0 ? leadPlayer.spades : GameScreen.trumpSuit == 1 ? leadPlayer.hearts : GameScreen.trumpSuit == 2 ? leadPlayer.clubs : leadPlayer.diamonds;
            for(int i = 0; i < leadCards.size();i++) {
                TrumpGameScreen.eligibleCards.add(leadCards.get(i));
            }
        }

        //if still no card is found
        if(TrumpGameScreen.eligibleCards.size()==0) {
            for(int i = 0; i < leadPlayer.cards.size();i++) {
                TrumpGameScreen.eligibleCards.add(leadPlayer.cards.get(i));
            }
        }


    }

    /**
     * Counts pile cards of the trump suit and leaves maxCard on the highest of them, keeping the
     * first on ties, or null if there are none. With trump 1, hearts 9 and 12 plus a spade 14
     * return 2, with maxCard the heart 12.
     */
    public static int countTrumpCards(Group parent) {
        trumpCount = 0;
        maxCard = null;
        for (int i = 0; i < parent.getChildren().size; i++) {
            Card potential = (Card) parent.getChildren().get(i);
            if (potential.suit == GameScreen.trumpSuit) {

                if (maxCard != null && maxCard.suit == GameScreen.trumpSuit && potential.suit == GameScreen.trumpSuit && maxCard.value < potential.value) {
                    maxCard = potential;
                }
                if (maxCard == null) {
                    maxCard = potential;
                }

                trumpCount++;
            }
        }
        return trumpCount;
    }

    /**
     * The first child sets the lead suit and maxCard, and the scan stops at the first other suit.
     * Clubs 10, clubs 13, hearts 14 return false with maxCard the clubs 13. An empty pile returns
     * false and leaves maxCard null.
     */
    public static boolean checkAllSameSuit(Group parent) {
        allSameSuit = false;
        leadSuit = -1;
        maxCard = null;
        // check if all cards has same suit
        for (int i = 0; i < parent.getChildren().size; i++) {
            Card card = (Card) parent.getChildren().get(i);

            if (i == 0) {
                leadSuit = card.suit;
                maxCard = card;
            }

            if (card.suit != leadSuit) {
                allSameSuit = false;
                break;
            } else {
                allSameSuit = true;
                if (maxCard.value < card.value) {
                    maxCard = card;
                }

            }
        }
        return allSameSuit;
    }

    /**
     * Handles three cases: a single-suit pile, a mixed pile with trumps, and a mixed pile without
     * them. The pile needs at least one card, because the mixed cases read its first child as the
     * lead card.
     */
    public static void chooseCard(PlayerHand perspectivePlayer, Group parent) {
        TrumpGameScreen.eligibleCards.clear();

        System.out.println(" picking best card for index  " + perspectivePlayer.seatIndex);

        allSameSuit = checkAllSameSuit(parent);

        // For a single-suit pile, the player's cards of that suit are tested against the pile's
        // highest card, with fillEligible's trump and whole-hand fallbacks.
        if (allSameSuit && maxCard != null) {

            System.out.println(" parent is same of all and max card is " + maxCard);

            int leadSuitLocal = maxCard.suit;
            ArrayList<Card> potentialCards = leadSuitLocal == 0 ? perspectivePlayer.spades
                    : leadSuitLocal == 1 ? perspectivePlayer.hearts
                            : leadSuitLocal == 2 ? perspectivePlayer.clubs : perspectivePlayer.diamonds;

            fillEligible(potentialCards, perspectivePlayer, perspectivePlayer);
        } else if (!allSameSuit && countTrumpCards(parent) > 0) {
            // the pile holds trump cards
            if (maxCard != null && maxCard.suit == GameScreen.trumpSuit && maxCard.value == 14) {
                // When the highest trump has value 14, the lead card becomes the card to beat and
                // no trump fallback applies. The order is higher lead-suit cards, else lower ones,
                // else the whole hand.
                TrumpGameScreen.eligibleCards.clear();
                maxCard = (Card) parent.getChildren().get(0);
                System.out.println(" parent is not same of all and max card " + maxCard);
                int leadSuitLocal = maxCard.suit;
                ArrayList<Card> potentialCards = leadSuitLocal == 0 ? perspectivePlayer.spades
                        : leadSuitLocal == 1 ? perspectivePlayer.hearts
                                : leadSuitLocal == 2 ? perspectivePlayer.clubs : perspectivePlayer.diamonds;

                for (int i = 0; i < potentialCards.size(); i++) {
                    if (potentialCards.get(i).value > maxCard.value) {
                        TrumpGameScreen.eligibleCards.add(potentialCards.get(i));
                    }
                }

                if (TrumpGameScreen.eligibleCards.size() == 0) {
                    for (int i = 0; i < potentialCards.size(); i++) {
                        if (potentialCards.get(i).value < maxCard.value) {
                            TrumpGameScreen.eligibleCards.add(potentialCards.get(i));
                        }
                    }
                }

                if (TrumpGameScreen.eligibleCards.size() == 0) {
                    for (int i = 0; i < perspectivePlayer.cards.size(); i++) {
                        TrumpGameScreen.eligibleCards.add(perspectivePlayer.cards.get(i));
                    }
                }

            } else {

                // Otherwise the lead card is also the card to beat, but fillEligible then falls
                // back to the player's trump cards. The maxCard set by countTrumpCards is
                // discarded here.
                maxCard = (Card) parent.getChildren().get(0);
                System.out.println(" else max card is " + maxCard);

                int leadSuitLocal = maxCard.suit;
                ArrayList<Card> potentialCards = leadSuitLocal == 0 ? perspectivePlayer.spades
                        : leadSuitLocal == 1 ? perspectivePlayer.hearts
                                : leadSuitLocal == 2 ? perspectivePlayer.clubs : perspectivePlayer.diamonds;

                fillEligible(potentialCards, maxCard.owner, perspectivePlayer);
            }
        } else if (!allSameSuit && countTrumpCards(parent) == 0) {
            // mixed suits and no trump in the pile

            maxCard = (Card) parent.getChildren().get(0);
            System.out.println(" parent is not same and no trump is there " + maxCard);
            int leadSuitLocal = maxCard.suit;
            ArrayList<Card> piledCards = leadSuitLocal == 0 ? TrumpGameScreen.piles[GameScreen.level].spades
                    : leadSuitLocal == 1 ? TrumpGameScreen.piles[GameScreen.level].hearts
                            : leadSuitLocal == 2 ? TrumpGameScreen.piles[GameScreen.level].clubs : TrumpGameScreen.piles[GameScreen.level].diamonds;

            // With no trumps in the pile, every lead-suit card in
            // TrumpGameScreen.piles[GameScreen.level] is eligible, with no value filter.
            if (piledCards.size() > 0) {
                for (int i = 0; i < piledCards.size(); i++) {
                    TrumpGameScreen.eligibleCards.add(piledCards.get(i));
                }
            } else {
                // find the highest card of the lead suit in the pile
                for (int i = 0; i < parent.getChildren().size; i++) {
                    Card card = (Card) parent.getChildren().get(i);

                    // When that list is empty, maxCard moves to the pile's highest lead-suit card
                    // and the whole hand becomes eligible.
                    if (card.suit == maxCard.suit && maxCard.value < card.value) {
                        maxCard = card;
                    }
                }

                for (int i = 0; i < perspectivePlayer.cards.size(); i++) {
                    TrumpGameScreen.eligibleCards.add(perspectivePlayer.cards.get(i));
                }
            }
        }
        System.out.println(" max card value " + maxCard);
        System.out.println(" Game logic eligible cards " + TrumpGameScreen.eligibleCards);
    }

}
