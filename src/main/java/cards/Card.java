/*
 * A scene2d Image for one playing card: the constructor places, sizes and adds it to a parent
 * group and derives a rank value from cardNumber. showFace and showBack swap the drawn texture,
 * and toString prints seat, suit and rank for logging.
 */
package cards;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

import app.game.GameScreen;
import com.badlogic.gdx.graphics.Texture;

public class Card extends Image {
    public PlayerHand owner;
    public int cardNumber, suit, value;
    public Card(Texture tex, Group parent, PlayerHand owner, int suit, int cardNumber, float x, float y, float w,
            float h, Touchable condition) {
        super(tex);
        setX(x);
        setY(y);
        setSize(w, h);
        setScale(1f);
        setTouchable(condition);
        // The centred origin makes rotation, such as CardLayout's rotateTo, pivot around the
        // middle of the card.
        setOrigin(getWidth() / 2, getHeight() / 2);
        parent.addActor(this);
        this.owner = owner;
        this.cardNumber = cardNumber;
        // The value stays 14 whenever the remainder below is zero. Up to 16 it is cardNumber % 8 +
        // 6, so 3 gives 9 and 8 or 16 give 14. Above 16 it is (cardNumber - 16) % 7 + 7, so 17
        // gives 8 and 23 gives 14.
        value = 14;//ace

        // numbers up to 16 repeat in groups of eight, the rest in groups of seven
        if (cardNumber <= 16) {
            int value2 = cardNumber % 8;
            if (value2 != 0) {
                value = value2 + 6;
            }
        } else {
            int value3 = (cardNumber - 16) % 7;
            if (value3 != 0) {
                value = value3 + 7;
            }
        }
        this.suit = suit;

    }

    public String suitName(byte data) {
        // Any suit outside 0 to 3 yields null, which toString prints as "null".
        return data == 0 ? "Spade" : data == 1 ? "Heart" : data == 2 ? "Club" : data == 3 ? "Diamond" : null;
    }

        public void showBack() {
    // Each call wraps the texture from WidgetFactory.loadTexture in a new Sprite and drawable.
    SpriteDrawable drawable = new SpriteDrawable(new Sprite(WidgetFactory.loadTexture(GameScreen.cardPath + "back0.png")));
    setDrawable(drawable);
    }

    public void showFace() {
        SpriteDrawable drawable = new SpriteDrawable(new Sprite(WidgetFactory.loadTexture(GameScreen.cardPath + cardNumber+".png")));
        setDrawable(drawable);
    }

    public String valueName(byte data) {


        // Values 11 to 14 get a word, and anything else prints as its number, so 9 gives "9".
        return data == 14 ? "EKKA" : data == 13 ? "king" : data == 12 ? "queen" : data == 11 ? "joker" : "" + (int) data;

    }

    @Override
    public String toString() {
        return "[ " + owner.seatIndex + "      " + suitName((byte)suit) + "   " + valueName((byte)value)
                + "  " + value + " ]";

    }

}
