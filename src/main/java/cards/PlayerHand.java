/*
 * Holds one seat's cards, its four per-suit lists, and a count and limit shown on screen.
 * buildLabels creates the count and limit labels and a marker placed by seat. updateCountLabel
 * recolours the count against the limit, and reset removes these and empties the lists.
 * pickCardToPlay reads the suit lists, so they must already be filled, as CardLayout.splitBySuit
 * does.
 */
package cards;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.game.GameScreen;
import com.badlogic.gdx.assets.AssetManager;

import java.util.ArrayList;

public class PlayerHand {
    /**
     * limit must be set before buildLabels, because the "/limit" text is fixed when it is built.
     */
    public int seatIndex, leadSuitChoice, limit, count, dealtCount;
    public ArrayList<Card> cards;
    /**
     * Per-suit lists for suits 0 to 3, only as current as their last fill.
     */
    public ArrayList<Card> spades, hearts, clubs, diamonds;
    private Image marker;
    private Label limitLabel, countLabel;
    public float posX, posY;
    byte lastRoll;

    public PlayerHand(int index, float x, float y) {
        this.seatIndex = index;
        cards = new ArrayList<Card>();
        leadSuitChoice = -1;
        this.posX = x;
        this.posY = y;

        spades = new ArrayList<Card>();
        hearts = new ArrayList<Card>();
        clubs = new ArrayList<Card>();
        diamonds = new ArrayList<Card>();
    }

    public void addCard(Card card) {

        // A card already held is ignored, so repeat calls don't duplicate it.
        if (!cards.contains(card)) {
            cards.add(card);
        }

    }


    public void updateCountLabel() {
        // buildLabels must have run first. With limit 5, a count of 3 is red, 5 is green and 7 is
        // yellow.
        if(count < limit) {
            countLabel.setColor(Color.RED);
        }else if(count == limit) {
            countLabel.setColor(Color.GREEN);
        }else {
            countLabel.setColor(Color.YELLOW);
        }
        countLabel.setText(count + "");
        // A two-digit count moves 0.5% of the width left of where buildLabels put it. The place is
        // taken from limitLabel, so repeated calls keep it there.
        if(count > 9) {
            countLabel.setPosition(limitLabel.getX()-GameScreen.designWidth * 0.025f, countLabel.getY());
        }
    }

    

    public void reset() {
        // The null checks let this run before buildLabels. The labels are detached from their
        // parent but keep their references.
        count = limit = 0;

        if(countLabel != null) {
            countLabel.setText("");
            countLabel.remove();
           
        }

        if(limitLabel != null) {
            limitLabel.setText("");
            limitLabel.remove();
          
        }
        if (marker != null) {
        marker.remove();
        }
        spades.clear();
        hearts.clear();
        clubs.clear();
        diamonds.clear();
        cards.clear();
       

    }

    /**
     * The roll picks one of three suit orders, and the first non-empty, non-trump suit list gives
     * its last card. Example: roll 0 with trump 2 skips clubs and, if hearts has cards, returns
     * the last heart. It returns null when every suit holding cards is the trump suit or the hand
     * is empty.
     */
    public Card pickCardToPlay() {

        byte choice = (byte) GameScreen.random.nextInt(3);
        // each roll checks the non-trump suits in a different order
        Card chosen = null;
        lastRoll = choice;
        if (choice == 2) {

            if (spades.size() > 0 && GameScreen.trumpSuit != 0) {
                chosen = spades.get(spades.size() - 1);
            }else if (hearts.size() > 0 && GameScreen.trumpSuit != 1) {
                chosen = hearts.get(hearts.size() - 1);
            } else if (clubs.size() > 0 && GameScreen.trumpSuit != 2) {
                chosen = clubs.get(clubs.size() - 1);
            } else if (diamonds.size() > 0 && GameScreen.trumpSuit != 3) {
                chosen = diamonds.get(diamonds.size() - 1);
            }
        } else if (choice == 0) {
            if (clubs.size() > 0 && GameScreen.trumpSuit != 2) {
                chosen = clubs.get(clubs.size() - 1);
            } else if (hearts.size() > 0 && GameScreen.trumpSuit != 1) {
                chosen = hearts.get(hearts.size() - 1);
            }else if (spades.size() > 0 && GameScreen.trumpSuit != 0) {
                chosen = spades.get(spades.size() - 1);
            }  else if (diamonds.size() > 0 && GameScreen.trumpSuit != 3) {
                chosen = diamonds.get(diamonds.size() - 1);
            }
        } else if (choice == 1) {
            if (diamonds.size() > 0 && GameScreen.trumpSuit != 3) {
                chosen = diamonds.get(diamonds.size() - 1);
            } else if (clubs.size() > 0 && GameScreen.trumpSuit != 2) {
                chosen = clubs.get(clubs.size() - 1);
            } else if (hearts.size() > 0 && GameScreen.trumpSuit != 1) {
                chosen = hearts.get(hearts.size() - 1);
            }else if (spades.size() > 0 && GameScreen.trumpSuit != 0) {
                chosen = spades.get(spades.size() - 1);
            }
        }

        return chosen;

    }

    public void buildLabels(Group parent, String limitStr, Color fontColor, BitmapFont font, AssetManager loader) {

        // Seat 0 sits just left of the screen edge and seat 1 at 90% of the width, both at 40% of
        // the height. Any other seat goes 43% across and slightly below the bottom.
        float actualX = seatIndex == 0 ? -GameScreen.designWidth * 0.025f : seatIndex == 1 ? GameScreen.designWidth * 0.9f : GameScreen.designWidth * 0.43f;
        float actualY = seatIndex == 0 || seatIndex == 1 ? GameScreen.designHeight * 0.4f : -GameScreen.designHeight * 0.08f;

        //the count label should be shown always
        countLabel = WidgetFactory.addLabel(parent, limitStr, font, fontColor, actualX, actualY, GameScreen.designWidth * 0.1f, true, Touchable.disabled,false,2);

        // The limit label sits 2% of the width to the right of the count, and updateCountLabel
        // later shifts the count relative to it.
        float limitX = countLabel.getX() + GameScreen.designWidth * 0.02f;
        float limitY = countLabel.getY();

        limitLabel = WidgetFactory.addLabel(parent, "/"+limit, font, fontColor, limitX, limitY, GameScreen.designWidth * 0.1f, true, Touchable.disabled,false,2);
        // This replaces the initial limitStr text with count and sets its colour.
        updateCountLabel();
      
       
        marker = WidgetFactory.addNamedImage(parent, GameScreen.cardPath+"transparent.png", limitLabel.getX() + GameScreen.designWidth * 0.0075f,
                limitLabel.getY() + GameScreen.designWidth * 0.0425f, GameScreen.designWidth * 0.07f, GameScreen.designWidth * 0.035f, 1f, true, Touchable.disabled,null, loader);
              
       // addNamedImage appended the marker on top. Removing it and reinserting it just before
       // countLabel makes it draw beneath both labels.
       marker.remove();
       
        parent.addActorBefore(countLabel, marker);
        

    }

    @Override
    public String toString() {
        return "[   " + seatIndex + " name " + cards + " ]";
    }
}
