/*
 * Shows a loading screen that queues every name in assetList on the shared AssetManager and fills
 * a ProgressSprite as the manager reports progress. show() loads the three images it draws at
 * once, builds the background on GameScreen.uiStage and the bar and percent label on the display
 * stage, then queues the list. render() steps loading on each unpaused frame and updates the label
 * and bar. Once progress reaches 1 it fades out and hands the stage and manager to MenuScreen.
 * hide() calls dispose(), which only removes this screen's two groups.
 */
package screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.game.GameScreen;

import cards.ProgressSprite;
import cards.WidgetFactory;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;

import com.badlogic.gdx.assets.AssetManager;

public class LoadingScreen extends InputAdapter implements Screen {
	private Stage displayStage;
	private AssetManager assets;
	float loadProgress;
	boolean filesLoaded;
	boolean paused;
	private Label _progressLabel;
	private ProgressSprite progressBar;
	private Group progressGroup;
	private Group progressContainer;
	/**
	 * Each name is joined to GameScreen.cardPath and queued as a Texture by loadAssets at the end
	 * of show().
	 */
	public static String[] assetList = new String[] { "btn.png", "trans.png", "crown.png", "p0.png", "p1.png", "p2.png",
			"p3.png", "spades.png", "winner.png", "bg2.jpg", "dialog.png", "line.png", "title.png", "back0.png",
			"tick.png", "transparent.png", "1.png", "2.png", "3.png", "4.png", "5.png", "6.png", "7.png", "8.png",
			"9.png", "10.png", "11.png", "12.png", "13.png", "14.png", "15.png", "16.png", "17.png", "18.png", "19.png",
			"20.png", "21.png", "22.png", "23.png", "24.png", "25.png", "26.png", "27.png", "28.png", "29.png",
			"30.png" };

	/**
	 * Only queues each prefixed name; the files load as update() or finishLoading() is called
	 * later, here from render().
	 */
	public static void loadAssets(String prefix, String[] list, AssetManager assets) {
		for (int i = 0; i < list.length; i++)
			assets.load(prefix + list[i], Texture.class);
	}

	@Override
	public void hide() {
		this.dispose();
	}

	@Override
	public void resume() {
		paused = false;

	}

	@Override
	public void pause() {
		paused = true;
	}

	@Override
	public void show() {
		// displayStage comes first in the multiplexer, so it sees input before this screen's
		// keyDown, which consumes every key.
		Gdx.input.setInputProcessor(new InputMultiplexer(this.displayStage, this));
		Gdx.input.setCatchBackKey(true);

		// These three files are queued, and finishLoading() and update() are called, before the WidgetFactory
		// calls below take them from assets.
		assets.load(GameScreen.cardPath + "bg2.jpg", Texture.class);
		assets.load(GameScreen.cardPath + "poutside.png", Texture.class);
		assets.load(GameScreen.cardPath + "pinside.png", Texture.class);
		assets.finishLoading();
		assets.update();

		WidgetFactory.addTintedImage(progressContainer, GameScreen.cardPath + "bg2.jpg", Color.LIGHT_GRAY,
				-GameScreen.designWidth * 0.1f, -GameScreen.designHeight * 0.1f, GameScreen.designWidth * 1.2f,
				GameScreen.designHeight * 1.2f, 1, true, Touchable.disabled, assets, "");

		WidgetFactory.addImage(progressGroup, GameScreen.cardPath + "pinside.png", GameScreen.designWidth * 0.35f,
				GameScreen.designHeight * 0.11f, GameScreen.designWidth * 0.3f, GameScreen.designWidth * 0.08f, 1, 1,
				true, Touchable.disabled, assets);

		// The bar's x, y and size sit just inside the image placed above at 0.35 and 0.3 of
		// designWidth, so the fill shows within that frame.
		progressBar = new ProgressSprite(progressGroup,
				WidgetFactory.loadTextureFrom(GameScreen.cardPath + "poutside.png", assets),

				GameScreen.designWidth * 0.3525f, GameScreen.designHeight * 0.11f + (0.0025f * GameScreen.designWidth),
				GameScreen.designWidth * 0.295f, GameScreen.designWidth * 0.075f);

		_progressLabel = WidgetFactory.addLabel(progressGroup, "", GameScreen.mediumFont, Color.WHITE,
				GameScreen.designWidth * 0.4f, GameScreen.designHeight * 0.075f, GameScreen.designWidth * 0.2f, true,
				Touchable.disabled, true, 2);
		loadAssets(GameScreen.cardPath, LoadingScreen.assetList, assets);

	}

	@Override
	public void resize(int width, int height) {
		// The camera is recentred on 640, 360 after every viewport update, whatever the window
		// size.
		displayStage.getViewport().update(width, height);
		displayStage.getCamera().position.x = 640.0f;
		displayStage.getCamera().position.y = 360.0f;
		displayStage.getCamera().update();

	}

	/**
	 * The background group goes on the shared GameScreen.uiStage, not on the given stage, so
	 * render() must act and draw both stages.
	 */
	public LoadingScreen(Stage stage, AssetManager assets) {
		displayStage = stage;
		this.assets = assets;
		progressGroup = new Group();
		displayStage.addActor(progressGroup);
		progressContainer = new Group();
		GameScreen.uiStage.addActor(progressContainer);
	}

	public void dispose() {
		if (progressGroup != null) {
			progressGroup.clear();
			progressGroup.remove();
		}
		if (progressContainer != null) {
			progressContainer.clear();
			progressContainer.remove();
		}
	}

	@Override
	public void render(float deltaTime) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// While paused, both stages still draw, but actions and asset loading are frozen, so the
		// progress read below does not change.
		if (!paused) {

			GameScreen.uiStage.act();
			displayStage.act();
			this.assets.update();
		}
		GameScreen.uiStage.draw();
		displayStage.draw();
		loadProgress = assets.getProgress();
		if (_progressLabel != null) {
			// Example: getProgress() of 0.637 prints "63 % " and passes 0.637 times the bar width
			// to changePosition, which is drawn on the next frame's act().
			_progressLabel.setText(((int) (assets.getProgress() * 100)) + " % ");
			if (progressBar != null)
				progressBar.changePosition(loadProgress * progressBar.getWidth(), progressBar.getY());
		}
		// filesLoaded makes the switch to MenuScreen start only once, on the first frame where
		// getProgress() equals 1f.
		if (this.assets.getProgress() == 1f && !filesLoaded) {
			filesLoaded = true;
			displayStage.addAction((Actions.sequence(Actions.fadeOut(0.35f), Actions.run(new Runnable() {
				@Override
				public void run() {
					// The screen is switched while the stage is faded out; the fadeIn after this
					// Runnable brings the shared stage back under the new screen.
					progressGroup.clear();
					GameScreen.instance.setScreen(new MenuScreen(displayStage, assets));
				}
			}), Actions.fadeIn(0.35f))));
		}
	}

	@Override
	public boolean keyDown(int keyCode) {
		// Returning true marks every key event as handled, so keys do nothing while loading.
		return true;
	}

}
