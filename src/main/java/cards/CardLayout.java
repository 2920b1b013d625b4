/*
 * Static helpers that place and order a PlayerHand's cards. layoutHand animates each card to its
 * slot along the hand's row, splitBySuit fills the four suit lists, and sortCards orders a list by
 * suit, then by value. startX, gap and totalWidth are scratch values that each layoutHand call
 * overwrites.
 */
package cards;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

import com.badlogic.gdx.math.Interpolation;
import app.game.GameScreen;

import java.util.ArrayList;

public class CardLayout {

    static float startX, gap, totalWidth;

    public static void setHandTouchable(PlayerHand hand, Touchable touchable) {
        for (int i = 0; i < hand.cards.size(); i++) {
            hand.cards.get(i).setTouchable(touchable);
        }
    }

    public static void moveCardsTo(Group pile, ArrayList<Card> cards) {
        for (int i = 0; i < cards.size(); i++) {
            Card c = cards.get(i);
            c.remove();
            // Cards are appended in list order, so later ones draw above earlier ones in pile.
            pile.addActor(c);
        }
    }

    public static void layoutHand(PlayerHand hand, float duration, boolean shouldShowFace) {

        totalWidth = GameScreen.cardWidth * hand.cards.size();

        startX = GameScreen.designWidth * 0.025f;
        // Above ten cards, the width left inside a 2.5% margin on each side is split into cards +
        // 1 gaps. Width 1200, cardWidth 80 and 12 cards give startX 30 and gap (1200 - 60 - 960) /
        // 13 ≈ 13.8. A wider hand makes the gap negative, and the cards overlap.
        gap = (GameScreen.designWidth - startX * 2 - totalWidth) / (hand.cards.size() + 1);

        // small hands are centred without gaps
        if (hand.cards.size() <= 10) {
            gap = 0;
            // Example: four 80-wide cards on width 1200 start at 440, giving x 440, 520, 600 and
            // 680.
            startX = (GameScreen.designWidth - hand.cards.size() * GameScreen.cardWidth) / 2f;
        }

        for (int c = 0; c < hand.cards.size(); c++) {
            Card card = hand.cards.get(c);
            card.setVisible(true);
            if (shouldShowFace) {
                int cardNumber = card.cardNumber;
                if (cardNumber > 0 && cardNumber <= 30) {
                    SpriteDrawable drawable = new SpriteDrawable(new Sprite(WidgetFactory
                            .loadTexture(GameScreen.cardPath + cardNumber + ".png")));

                    card.setDrawable(drawable);
                }
            }

            // Card c moves to startX + (c + 1) * gap + c * cardWidth at posY, and it straightens
            // to 0 degrees in half that time.
            SequenceAction seq =
                    Actions.sequence(Actions.parallel(Actions.moveTo(startX + (c + 1) * gap + c * GameScreen.cardWidth, hand.posY,
                            duration, Interpolation.smooth), Actions.rotateTo(0f, duration / 2)));

            card.addAction(seq);
        }
    }

    public static void splitBySuit(PlayerHand hand) {
        // Clearing first avoids duplicates on repeat calls. Each list keeps the hand.cards order,
        // and suits outside 0 to 3 go to no list.
        hand.spades.clear();
        hand.hearts.clear();
        hand.clubs.clear();
        hand.diamonds.clear();

        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < hand.cards.size(); j++) {
                if (i == 0 && hand.cards.get(j).suit == i) {
                    hand.spades.add(hand.cards.get(j));
                } else if (i == 1 && hand.cards.get(j).suit == i) {
                    hand.hearts.add(hand.cards.get(j));
                } else if (i == 2 && hand.cards.get(j).suit == i) {
                    hand.clubs.add(hand.cards.get(j));
                } else if (i == 3 && hand.cards.get(j).suit == i) {
                    hand.diamonds.add(hand.cards.get(j));
                }
            }
        }
    }

    static ArrayList<Card> tempList = new ArrayList<Card>();

    /**
     * The first pass swaps cards so suits 0 to 3 are grouped in that order, e.g. suits [2, 0, 1,
     * 0] become [0, 0, 1, 2]. Any other suits end up last.
     */
    public static void sortCards(ArrayList<Card> cardList) {
        int pos = 0;
        for (int i = 0; i < 4; i++) {
            tempList.clear();
            // move the cards of this suit to the front of the unsorted part
            for (int j = pos; j < cardList.size(); j++) {
                Card c = cardList.get(j);
                if (c.suit == i) {
                    // swap into the next free slot
                    Card temp = cardList.get(pos);
                    cardList.set(pos, c);
                    cardList.set(j, temp);
                    pos++;
                    tempList.add(c);
                }

            }

        }
        for (int i = 0; i < 4; i++) {
            // sort the cards of each suit by value, highest first
            for (int j = 0; j < cardList.size(); j++) {
                if (cardList.get(j).suit == i) {

                    Card prevCard = cardList.get(j);

                    // Each swap pulls a higher card of the suit into slot j, so slot j ends up
                    // with the highest card from j on. Values [9, 14, 11] become [14, 9, 11], then
                    // [14, 11, 9].
                    for (int k = j; k < cardList.size(); k++) {

                        if (cardList.get(k).suit == prevCard.suit) {
                            if (cardList.get(k).value > prevCard.value) {
                                cardList.set(j, cardList.get(k));
                                cardList.set(k, prevCard);
                                prevCard = cardList.get(j);
                            }
                        }
                    }

                }
            }
        }
    }


}
