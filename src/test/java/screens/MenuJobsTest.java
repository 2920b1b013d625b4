/*
 * Drives the loading screen and the menu through the real game on the headless backend, using a
 * mocked AdController. Each test launches the game, taps named menu actors or sends keys through
 * GdxTestSupport, steps game time so the actions finish, and then checks the screen class, the
 * actor state, the mocked pop sound, the mocked Gdx.net and the exit flag. The first test renders
 * the loading screen frame by frame, checking the progress display until every asset in assetList
 * is loaded.
 */
package screens;

import static app.game.GdxTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.*;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.game.AdController;
import app.game.GameScreen;
import cards.ProgressSprite;

class MenuJobsTest {
    AdController ads = mock(AdController.class);

    @Test
    void startLoadsEveryImageWithBarAndPercentThenFadesToMenu() {
        boot();
        GameScreen game = new GameScreen(ads);
        game.create();
        assertTrue(game.getScreen() instanceof LoadingScreen);
        // One frame is rendered first so the percent label and progress bar exist before they are
        // looked up.
        game.render();
        Label percent = label(stage().getRoot(), "");
        ProgressSprite bar = (ProgressSprite) find(stage().getRoot(), a -> a instanceof ProgressSprite);
        boolean partFilled = false;
        while (game.resources.getProgress() < 1) {
            assertTrue(percent.getText().toString().matches("\\d+ % "), percent.getText().toString());
            // Records whether any frame drew the bar part-way, which proves the bar grows during
            // loading rather than jumping straight to full.
            partFilled |= bar.drawnWidth > 0 && bar.drawnWidth < bar.width;
            game.render();
        }
        // A few more frames let the display catch up with the final progress of 1.
        step(game, 0.1f);
        assertTrue(partFilled);
        assertEquals("100 % ", percent.getText().toString());
        assertEquals(bar.width, bar.drawnWidth, 0.01f);
        for (String name : LoadingScreen.assetList)
            assertTrue(game.resources.isLoaded(GameScreen.cardPath + name), name);
        step(game, 1);
        assertTrue(game.getScreen() instanceof MenuScreen);
        // After one more second the menu is showing and the root has faded fully in.
        assertEquals(1, stage().getRoot().getColor().a, 0.01f);
    }

    @Test
    void soundTogglesGreyAndSilencesThePop() {
        GameScreen game = launchToMenu(ads, 0);
        MenuScreen menu = (MenuScreen) game.getScreen();
        Actor sound = named(menu.menuGroup, "son");
        tap(sound);
        step(game, 0.5f);
        assertTrue(GameScreen.soundMuted);
        assertEquals("soff", sound.getName());
        assertEquals(Color.DARK_GRAY, sound.getColor());
        // Only the first tap plays the pop, because the second tap arrives while sound is muted.
        verify(GameScreen.popSound, times(1)).play();
        tap(sound);
        step(game, 0.5f);
        verify(GameScreen.popSound, times(1)).play();
        assertFalse(GameScreen.soundMuted);
        assertEquals(Color.WHITE, sound.getColor());
    }

    @Test
    void rateOpensTheStoreAddress() {
        when(ads.getStoreUrl()).thenReturn("file:store");
        GameScreen game = launchToMenu(ads, 0);
        tap(named(((MenuScreen) game.getScreen()).menuGroup, "rate"));
        step(game, 0.5f);
        verify(Gdx.net).openURI("file:store");
    }

    @Test
    void exitDialogOpensByButtonAndKeyAndAnswersYesRateNo() {
        when(ads.getStoreUrl()).thenReturn("file:store");
        GameScreen game = launchToMenu(ads, 0);
        MenuScreen menu = (MenuScreen) game.getScreen();
        tap(named(menu.menuGroup, "exit"));
        step(game, 1);
        // An x of 0 means the exit dialog has moved fully on screen.
        assertEquals(0, menu.dialogGroup.getX());
        tap(named(menu.dialogGroup, "no"));
        step(game, 1);
        assertNull(menu.dialogGroup);

        key(Keys.ESCAPE);
        step(game, 1);
        assertEquals(0, menu.dialogGroup.getX());
        key(Keys.ESCAPE);
        step(game, 1);
        assertNull(menu.dialogGroup);

        key(Keys.BACK);
        step(game, 1);
        tap(named(menu.dialogGroup, "rate"));
        step(game, 1);
        verify(Gdx.net).openURI("file:store");
        assertNull(menu.dialogGroup);
        // With no ad controller, rate must still close the dialog.
        game.adHandler = null;
        key(Keys.BACK);
        step(game, 1);
        tap(named(menu.dialogGroup, "rate"));
        step(game, 1);
        assertNull(menu.dialogGroup);

        key(Keys.ESCAPE);
        step(game, 1);
        tap(named(menu.dialogGroup, "yes"));
        // After about 0.1 s the game has not exited yet; it exits only after the root has faded to
        // alpha 0.
        step(game, 0.1f);
        assertFalse(exited);
        step(game, 0.5f);
        assertTrue(exited);
        assertEquals(0, stage().getRoot().getColor().a, 0.01f);
    }
}
