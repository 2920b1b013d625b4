/*
 * Static factory for the scene2d widgets and assets of the card screens. It offers texture lookups
 * that switch on linear filtering and a font loader. Its builders create an Image, Label or
 * Container, set position, size, centred origin, scale, visibility, touchability and sometimes a
 * name or tint, add it to the given parent and return it. No builder keeps a reference, so the
 * caller handles removal.
 */
package cards;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.game.GameScreen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;

public class WidgetFactory {
    public static Texture loadTexture(String name) {
        // Takes the texture from GameScreen.instance.resources rather than a passed loader, then
        // sets linear min and mag filtering for smoother scaling.
        Texture result = GameScreen.instance.resources.get(name, Texture.class);
        result.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return result;

    }

    public static Texture loadTextureFrom(String name, AssetManager loader) {
        // AssetManager.get returns the loaded instance and throws if the asset was not loaded, so
        // this filter applies to every use of that texture.
        Texture result = loader.get(name, Texture.class);
        result.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return result;

    }

    public static BitmapFont loadFont(String fontFilePath, float size) {
        // Builds a new font from an internal file on each call, which the caller must dispose. The
        // scale is set on the font data, so every label using this font shares it.
        BitmapFont font = new BitmapFont(Gdx.files.internal(fontFilePath));
        font.getData().setScale(size, size);
        font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return font;
    }

    public static Image addImage(Group parent, String fileLoc, float actualX, float actualY, float actualWidth,
            float actualHeight, float scaleX, float scaleY, boolean shouldBeVisible, Touchable condition, AssetManager loader) {
        // This is the only builder with separate x and y scale, and it sets no name.
        Image temp = new Image(loadTextureFrom(fileLoc,loader));
        temp.setPosition(actualX, actualY);
        temp.setSize(actualWidth, actualHeight);
        temp.setOrigin(temp.getWidth() / 2, temp.getHeight() / 2);
        temp.setScale(scaleX, scaleY);
        temp.setVisible(shouldBeVisible);
        temp.setTouchable(condition);
        parent.addActor(temp);
        return temp;

    }

    public static Image addImage(Group parent, String fileLoc, float actualX, float actualY, float actualWidth,
            float actualHeight, float scale, boolean shouldBeVisible, Touchable condition, String name, AssetManager loader) {
        // Delegates unchanged to addNamedImage.
        return addNamedImage(parent, fileLoc, actualX, actualY, actualWidth, actualHeight, scale, shouldBeVisible, condition, name, loader);
    }

    public static Image addNamedImage(Group parent, String fileLoc, float actualX, float actualY, float actualWidth,
    float actualHeight, float scale,  boolean shouldBeVisible, Touchable condition,String name, AssetManager loader) {
    Image temp = new Image(loadTextureFrom(fileLoc,loader));
    temp.setPosition(actualX, actualY);
    temp.setSize(actualWidth, actualHeight);
    temp.setOrigin(temp.getWidth() / 2, temp.getHeight() / 2);
    temp.setScale(scale,scale);
    temp.setVisible(shouldBeVisible);
    temp.setTouchable(condition);
    // A name lets the parent find the image later with findActor, while null leaves it unnamed, as
    // with PlayerHand's marker.
    temp.setName(name);
    parent.addActor(temp);
    return temp;

}

    public static Image addTintedImage(Group parent, String fileLoc,Color tintColor, float actualX, float actualY, float actualWidth,
            float actualHeight, float scale,  boolean shouldBeVisible, Touchable condition, AssetManager loader,String name) {
        Image temp = new Image(loadTextureFrom(fileLoc,loader));
        temp.setPosition(actualX, actualY);
        temp.setSize(actualWidth, actualHeight);
        temp.setOrigin(temp.getWidth() / 2, temp.getHeight() / 2);
        temp.setScale(scale,scale);
        temp.setVisible(shouldBeVisible);
        temp.setTouchable(condition);
        // The colour multiplies the texture's colours, tinting it. Note that name and loader come
        // in the opposite order to addNamedImage.
        temp.setColor(tintColor);
        temp.setName(name);
        parent.addActor(temp);
        return temp;

    }

    public static Label addLabel(Group parent, String labelText, BitmapFont font, Color textColor, float actualX,
            float actualY, float size, boolean shouldBeVisible, Touchable condition, boolean shouldWrap,int alignment) {
        Label temp = new Label(labelText, new Label.LabelStyle(font, textColor));
        temp.setPosition(actualX, actualY);
        // size is used for both width and height, so the label box is square. alignment is a
        // libGDX Align value for the text inside that box.
        temp.setSize(size, size);
        temp.setOrigin(temp.getWidth() / 2, temp.getHeight() / 2);
        temp.setVisible(shouldBeVisible);
        temp.setTouchable(condition);
        temp.setWrap(shouldWrap);
        temp.setAlignment(alignment);
        parent.addActor(temp);
        return temp;

    }

    public static Container<Label> addContainedLabel(Group parent, String labelText, BitmapFont font, Color textColor,
            float actualX, float actualY, float size, boolean shouldBeVisible, Touchable condition, boolean shouldWrap,int alignment,String name) {
        Label temp = new Label(labelText, new Label.LabelStyle(font, textColor));

        Container<Label> container = new Container<Label>(temp);
        // Transform lets scale and rotation set on the container affect the label inside it.
        container.setTransform(true);

        // Layout, visibility and touchability go on the container, while wrap, alignment and name
        // go on the label, so the name is not on the returned container.
        container.setPosition(actualX, actualY);
        container.setSize(size, size);
        container.setOrigin(container.getWidth() / 2, container.getHeight() / 2);
        container.setVisible(shouldBeVisible);
        container.setTouchable(condition);
        temp.setWrap(shouldWrap);
        temp.setAlignment(alignment);
        temp.setName(name);
        parent.addActor(container);
        return container;

    }

}
