/*
 * Application root for libGDX. create loads eight scaled copies of one bitmap font, four sounds
 * and two stretch-viewport stages, then hands control to a LoadingScreen, passing it the private
 * stage and the asset manager. Most game state lives in public static fields, so screens and tests
 * read and write it without holding a reference, and instance points at the game created last.
 * resize also recentres the shared UI camera. dispose releases everything create made.
 */
package app.game;

import java.util.Random;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import cards.WidgetFactory;
import screens.LoadingScreen;

/**
 * The game itself: it holds the state that the screens share and starts with the LoadingScreen.
 */
public class GameScreen extends Game {
    public static GameScreen instance;
    public static Stage uiStage;
    /**
     * Shared source of random choices; tests replace it with a seeded Random to fix the first
     * dealer.
     */
    public static Random random = new Random();
    public static String cardPath = "images/";
    public static float designWidth = 1280, designHeight = 720;
    /**
     * At the 1280 design width this gives cards 121.6 wide and 166.4 high.
     */
    public static float cardWidth = designWidth * 0.095f, cardHeight = designWidth * 0.13f;
    public static float zoom = 1;
    public static int userIndex = 2;
    public static int trumpSuit, level, exchangesLeft, trickWinner, dealerIndex, roundsPlayed;
    /**
     * Tests read slotGrid per seat as exchange counts, and read row 0 of cardGrid as the seats'
     * limits.
     */
    public static int[][] slotGrid = new int[3][3];
    public static int[][] cardGrid = new int[5][3];
    public static boolean soundMuted;
    public static Sound popSound, handSound, takeSound, winSound;
    public static BitmapFont mediumFont, menuFont, largeFont, captionFont, headingFont, bodyFont, smallFont, tinyFont;
    public static Color winTint = Color.GOLD;

    public AssetManager resources;
    public AdController adHandler;
    private Stage stage;

    public GameScreen(AdController adHandler) {
        this.adHandler = adHandler;
    }

    @Override
    public void create() {
        // Set before anything else so code reached from the screens can find the running game
        // through the static field.
        instance = this;
        resources = new AssetManager();
        uiStage = new Stage(new StretchViewport(designWidth, designHeight));
        stage = new Stage(new StretchViewport(designWidth, designHeight));
        // The same font file is scaled to every size below, from 1.0 for tinyFont up to 3.0 for
        // largeFont.
        String font = "com/badlogic/gdx/utils/lsans-15.fnt";
        tinyFont = WidgetFactory.loadFont(font, 1.0f);
        smallFont = WidgetFactory.loadFont(font, 1.3f);
        captionFont = WidgetFactory.loadFont(font, 1.5f);
        bodyFont = WidgetFactory.loadFont(font, 1.6f);
        menuFont = WidgetFactory.loadFont(font, 1.8f);
        mediumFont = WidgetFactory.loadFont(font, 2.0f);
        headingFont = WidgetFactory.loadFont(font, 2.4f);
        largeFont = WidgetFactory.loadFont(font, 3.0f);
        popSound = Gdx.audio.newSound(Gdx.files.internal("sounds/pop.wav"));
        handSound = Gdx.audio.newSound(Gdx.files.internal("sounds/hand.wav"));
        takeSound = Gdx.audio.newSound(Gdx.files.internal("sounds/take.wav"));
        winSound = Gdx.audio.newSound(Gdx.files.internal("sounds/win.wav"));
        setScreen(new LoadingScreen(stage, resources));
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        uiStage.getViewport().update(width, height);
        // After the viewport update the camera is put back at the design centre (640, 360), so the
        // UI stays centred whatever the window size.
        uiStage.getCamera().position.set(designWidth / 2, designHeight / 2, 0);
        uiStage.getCamera().update();
    }

    @Override
    public void dispose() {
        // super.dispose hides the current screen first, before the stages and assets it may still
        // reference are freed.
        super.dispose();
        resources.dispose();
        uiStage.dispose();
        stage.dispose();
        for (BitmapFont f : new BitmapFont[] { tinyFont, smallFont, captionFont, bodyFont, menuFont, mediumFont,
                headingFont, largeFont })
            f.dispose();
        for (Sound s : new Sound[] { popSound, handSound, takeSound, winSound })
            s.dispose();
    }
}
