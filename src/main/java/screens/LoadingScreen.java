package screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.game.GameScreen;

import cards.ProgressSprite;
import cards.WidgetFactory;

import x0.i_2;
import x0.l_2;
import x0.m_2;
import x0.r_2;

import y0.d_2;

public class LoadingScreen extends l_2 implements r_2 {
	private Stage displayStage;
	private d_2 assets;
	float loadProgress;
	boolean filesLoaded;
	boolean paused;
	private Label _progressLabel;
	private ProgressSprite progressBar;
	private Group progressGroup;
	private Group progressContainer;
	/**
	 * Each name is joined to GameScreen.cardPath and queued as f1.l_2 by loadAssets at the end of
	 * c().
	 */
	public static String[] assetList = new String[] { "btn.png", "trans.png", "crown.png", "p0.png", "p1.png", "p2.png",
			"p3.png", "spades.png", "winner.png", "bg2.jpg", "dialog.png", "line.png", "title.png", "back0.png",
			"tick.png", "transparent.png", "1.png", "2.png", "3.png", "4.png", "5.png", "6.png", "7.png", "8.png",
			"9.png", "10.png", "11.png", "12.png", "13.png", "14.png", "15.png", "16.png", "17.png", "18.png", "19.png",
			"20.png", "21.png", "22.png", "23.png", "24.png", "25.png", "26.png", "27.png", "28.png", "29.png",
			"30.png" };

	public static void loadAssets(String prefix, String[] list, d_2 assets) {
		for (int i = 0; i < list.length; i++)
			assets.V(prefix + list[i], f1.l_2.class);
	}

	@Override
	public void E() {
		this.dispose();
	}

	@Override
	public void a() {
		paused = false;

	}

	@Override
	public void b() {
		paused = true;
	}

	@Override
	public void c() {
		i_2.d.i(new m_2(this.displayStage, this));
		i_2.d.c(true);

		// These three files are queued, and E() and d0() are called, before the WidgetFactory
		// calls below take them from assets.
		assets.V(GameScreen.cardPath + "bg2.jpg", f1.l_2.class);
		assets.V(GameScreen.cardPath + "poutside.png", f1.l_2.class);
		assets.V(GameScreen.cardPath + "pinside.png", f1.l_2.class);
		assets.E();
		assets.d0();

		// At 1.2 times the design size and shifted back by 0.1, the background overhangs the
		// design area by a tenth on every side.
		WidgetFactory.addTintedImage(progressContainer, GameScreen.cardPath + "bg2.jpg", Color.LIGHT_GRAY,
				-GameScreen.designWidth * 0.1f, -GameScreen.designHeight * 0.1f, GameScreen.designWidth * 1.2f,
				GameScreen.designHeight * 1.2f, 1, true, Touchable.disabled, assets, "");

		WidgetFactory.addImage(progressGroup, GameScreen.cardPath + "pinside.png", GameScreen.designWidth * 0.35f,
				GameScreen.designHeight * 0.11f, GameScreen.designWidth * 0.3f, GameScreen.designWidth * 0.08f, 1, 1,
				true, Touchable.disabled, assets);

		// The bar is inset from the pinside frame by 0.0025 designWidth per side: x goes from 0.35
		// to 0.3525, width from 0.3 to 0.295, height from 0.08 to 0.075.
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
	public void d(int width, int height) {
		displayStage.getViewport().p(width, height);
		displayStage.getCamera().a.c = 640.0f;
		displayStage.getCamera().a.d = 360.0f;
		displayStage.getCamera().c();

	}

	public LoadingScreen(Stage stage, d_2 assets) {
		displayStage = stage;
		this.assets = assets;
		progressGroup = new Group();
		displayStage.addActor(progressGroup);
		progressContainer = new Group();
		// This group sits on the shared GameScreen.uiStage, so dispose() has to detach it.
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
	public void i(float deltaTime) {
		i_2.g.d(0, 0, 0, 1);
		// 16384 is the colour buffer bit
		i_2.g.b0(16384);

		if (!paused) {

			GameScreen.uiStage.act();
			displayStage.act();
			this.assets.d0();
		}
		GameScreen.uiStage.draw();
		displayStage.draw();
		loadProgress = assets.O();
		if (_progressLabel != null) {
			_progressLabel.setText(((int) (assets.O() * 100)) + " % ");
			// getWidth() is the w given to the bar, so its progress equals loadProgress: 0.4 fills
			// 40%.
			if (progressBar != null)
				progressBar.changePosition(loadProgress * progressBar.getWidth(), progressBar.getY());
		}
		// filesLoaded makes the switch to MenuScreen start only once, on the first frame where O()
		// equals 1f.
		if (this.assets.O() == 1f && !filesLoaded) {
			filesLoaded = true;
			// displayStage is handed on to MenuScreen, so the trailing fadeIn is what makes the
			// menu visible again.
			displayStage.addAction((Actions.sequence(Actions.fadeOut(0.35f), Actions.run(new Runnable() {
				@Override
				public void run() {
					progressGroup.clear();
					GameScreen.instance.setScreen(new MenuScreen(displayStage, assets));
				}
			}), Actions.fadeIn(0.35f))));
		}
	}

	@Override
	public boolean keyDown(int keyCode) {
		return true;
	}

}
