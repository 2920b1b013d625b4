/*
 * Builds the main menu on two stages: a background image on the shared GameScreen.uiStage, and the
 * title art and four named buttons in menuGroup on the display stage. A touchUp listener on
 * menuGroup finds the pressed button by name and plays a press animation. When that ends it starts
 * the game, opens the store link, toggles GameScreen.soundMuted or opens the exit dialog. The
 * dialog is its own group that slides in from the right with Yes, Rate and No buttons, and back or
 * escape opens it or slides it out to the left. menuGroup stays untouchable while a press or the
 * dialog is in progress.
 */
package screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.game.AdController;
import app.game.GameScreen;

import cards.WidgetFactory;

import com.badlogic.gdx.math.Interpolation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;

import com.badlogic.gdx.assets.AssetManager;

public class MenuScreen extends InputAdapter implements Screen {
	Group menuGroup;
	Group dialogGroup;
	private Group backgroundGroup;
	boolean paused;
	/**
	 * Set when the dialog opens or Start is pressed, and cleared when the dialog's slide-out
	 * finishes or the screen is hidden.
	 */
	boolean dialogOpen;
	public Stage displayStage;
	public AssetManager assets;

	/**
	 * menuGroup goes on the given stage and backgroundGroup on GameScreen.uiStage; show() fills
	 * both.
	 */
	public MenuScreen(Stage stage, AssetManager assets) {
		displayStage = stage;
		this.assets = assets;
		menuGroup = new Group();
		displayStage.addActor(menuGroup);
		backgroundGroup = new Group();
		GameScreen.uiStage.addActor(backgroundGroup);
	}

	@Override
	public void hide() {
		// dialogOpen is reset before dispose() detaches the groups.
		releaseResources();
		dialogOpen = false;
		this.dispose();
	}

	public void releaseResources() {
	}

	/**
	 * Made visible only when the dialog's slide-in ends, and hidden again before each slide-out.
	 */
	Image overlay;

	public void showExitDialog() {
		// A call while a dialog already exists does nothing, so repeated taps or back presses
		// cannot stack dialogs.
		if (dialogGroup == null) {
			menuGroup.setTouchable(Touchable.disabled);
			dialogGroup = new Group();
			displayStage.addActor(dialogGroup);
			// Both groups stay untouchable during the slide-in; dialogGroup becomes childrenOnly
			// in the Runnable that runs after moveTo ends.
			dialogGroup.setTouchable(Touchable.disabled);
			// Starts one zoomed screen width to the right; the moveTo below slides it to 0 over
			// 0.5 s.
			dialogGroup.setPosition(GameScreen.zoom * GameScreen.designWidth, 0);
			dialogOpen = true;
			// Placed at minus one zoomed design size and twice that size in each direction, so it
			// spans the view around the dialog.
			overlay = WidgetFactory.addImage(dialogGroup, GameScreen.cardPath + "transparent.png",
					-GameScreen.designWidth * GameScreen.zoom, -GameScreen.designHeight * GameScreen.zoom,
					GameScreen.designWidth * 2 * GameScreen.zoom, GameScreen.designHeight * 2 * GameScreen.zoom, 1, 1,
					false, Touchable.enabled, assets);
			WidgetFactory.addImage(dialogGroup, GameScreen.cardPath + "dialog.png",

					GameScreen.designWidth * 0.2f, GameScreen.designHeight * 0.3f, GameScreen.designWidth * 0.6f,
					GameScreen.designWidth * 0.25f, 1, 1, true, Touchable.disabled, assets);
			WidgetFactory.addLabel(dialogGroup, "Do You Want To Exit ?", GameScreen.mediumFont, Color.WHITE,
					GameScreen.designWidth * 0.45f, GameScreen.designHeight * 0.56f, GameScreen.designWidth * 0.1f, true,
					Touchable.disabled, false, 2);

			// Each button gets its label Container as its user object, which the listener scales
			// together with the button. The names yes, rate and no pick the action.
			Actor button = WidgetFactory.addNamedImage(dialogGroup, GameScreen.cardPath + "btn.png",
					GameScreen.designWidth * 0.235f, GameScreen.designHeight * 0.37f, GameScreen.designWidth * 0.12f,
					GameScreen.designWidth * 0.06f, 1, true, Touchable.enabled, "yes", assets);
			// The label sits at 26% of the button's width and 40% of its height. Example: a button
			// at x 0.235W that is 0.12W wide puts the label at 0.2662W.
			button.setUserObject(
					WidgetFactory.addContainedLabel(dialogGroup, "Yes", GameScreen.menuFont, Color.WHITE,
							button.getX() + button.getWidth() * .26f, button.getY() + button.getHeight() * .400f,
							GameScreen.designWidth * 0.05f, true, Touchable.disabled, false, 2, ""));

			button = WidgetFactory.addNamedImage(dialogGroup, GameScreen.cardPath + "btn.png",
					GameScreen.designWidth * 0.44f, GameScreen.designHeight * 0.37f, GameScreen.designWidth * 0.12f,
					GameScreen.designWidth * 0.06f, 1, true, Touchable.enabled, "rate", assets);
			button.setUserObject(
					WidgetFactory.addContainedLabel(dialogGroup, "Rate", GameScreen.menuFont, Color.WHITE,
							button.getX() + button.getWidth() * .26f, button.getY() + button.getHeight() * .400f,
							GameScreen.designWidth * 0.05f, true, Touchable.disabled, false, 2, ""));
			button = WidgetFactory.addNamedImage(dialogGroup, GameScreen.cardPath + "btn.png",
					GameScreen.designWidth * 0.645f, GameScreen.designHeight * 0.37f, GameScreen.designWidth * 0.12f,
					GameScreen.designWidth * 0.06f, 1, true, Touchable.enabled, "no", assets);
			button.setUserObject(
					WidgetFactory.addContainedLabel(dialogGroup, "No", GameScreen.menuFont, Color.WHITE,
							button.getX() + button.getWidth() * .26f, button.getY() + button.getHeight() * .400f,
							GameScreen.designWidth * 0.05f, true, Touchable.disabled, false, 2, ""));
			dialogGroup.addAction(Actions.sequence(Actions.moveTo(0, 0, .5f, Interpolation.pow2Out), Actions.run(new Runnable() {
				@Override
				public void run() {
					dialogGroup.setTouchable(Touchable.childrenOnly);
					overlay.setVisible(true);
					// Added only after the slide-in ends, so no tap is handled while the dialog is
					// still moving.
					dialogGroup.addListener(new InputListener() {

						@Override
						public boolean touchDown(InputEvent event, final float x, final float y, int pointer,
								int button) {
							// Only the first pointer is handled. Because touchDown returns false,
							// this listener gets no touchUp, so the action is chosen on press.
							if (pointer == 0) {
								// x and y are in dialogGroup coordinates; hit() with touchable
								// true skips disabled actors, and only named hits go on to play
								// the sound and animate.
								final Actor hit = dialogGroup.hit(x, y, true);
								if (hit != null && hit.getName() != null) {
									// popSound plays only while soundMuted is false. The Sound button
									// sets soundMuted to true when it greys itself.
									if (!GameScreen.soundMuted)
										GameScreen.popSound.play();

									// The cast relies on every named button here having a
									// Container or nothing as its user object.
									final Container<?> label = (Container<?>) hit.getUserObject();
									if (label != null)
										label.addAction(Actions.sequence(Actions.scaleTo(.947f, .947f, .1f),
												Actions.scaleTo(1, 1, .1f)));

									hit.addAction(Actions.sequence(Actions.scaleTo(.947f, .947f, .1f),
											Actions.scaleTo(1, 1, .1f), Actions.run(new Runnable() {
												@Override
												public void run() {
													if ("yes".equals(hit.getName())) {
														// Both stages fade out over 0.25 s. Gdx.app.exit() runs
														// only after the displayStage fade finishes.
														GameScreen.uiStage.addAction(
																Actions.sequence(Actions.fadeOut(.25f)));
														displayStage.addAction(Actions.sequence(Actions.fadeOut(.25f),
																Actions.run(new Runnable() {
																	@Override
																	public void run() {
																		Gdx.app.exit();
																		dialogOpen = false;
																	}
																})));
													} else {
														// Rate opens the store link when a handler exists,
														// then closes the dialog the same way No does.
														if ("rate".equals(hit.getName()) && GameScreen.instance.adHandler != null) {
															Gdx.net.openURI(GameScreen.instance.adHandler.getStoreUrl());
														}
														overlay.setVisible(false);
														// Slides out to the left over 0.51 s. It then clears
														// the group and sets dialogGroup to null, so
														// showExitDialog can build a new dialog and
														// menuGroup takes taps again.
														dialogGroup.addAction(Actions.sequence(
																Actions.moveTo(
																		-GameScreen.designWidth * GameScreen.zoom, 0,
																		.51f, Interpolation.pow2Out),
																Actions.run(new Runnable() {
																	@Override
																	public void run() {
																		// The null check keeps this Runnable from using a
																		// group that another close has already dropped.
																		if (dialogGroup != null) {
																			dialogGroup.clear();
																			dialogGroup.remove();
																			dialogGroup = null;
																		}
																		dialogOpen = false;
																		menuGroup.setTouchable(Touchable.enabled);
																	}
																})));
													}
												}
											})));
								}
							}
							return false;
						}
					});
				}
			})));
		}
	}

	@Override
	public void pause() {
		paused = true;
	}

	@Override
	public void resume() {
		paused = false;
	}

	@Override
	public void show() {
		// The ad handler call is skipped when no handler is set; the same call repeats on each
		// menu tap.
		AdController adHandler = GameScreen.instance.adHandler;
		if (adHandler != null)
			adHandler.show(true, false);
		// The background is in backgroundGroup on uiStage, which render() draws before
		// displayStage, so it stays behind the menu.
		WidgetFactory.addNamedImage(backgroundGroup, GameScreen.cardPath + "bg2.jpg", 0, 0, GameScreen.designWidth,
				GameScreen.designHeight, 1, true, Touchable.disabled, null, assets);
		WidgetFactory.addNamedImage(menuGroup, GameScreen.cardPath + "p2.png", GameScreen.designWidth * 0.325f,
				GameScreen.designHeight * 0.65f, GameScreen.designWidth * 0.15f, GameScreen.designWidth * 0.15f, 1,
				true, Touchable.disabled, null, assets);
		WidgetFactory.addNamedImage(menuGroup, GameScreen.cardPath + "p3.png", GameScreen.designWidth * 0.475f,
				GameScreen.designHeight * 0.65f, GameScreen.designWidth * 0.15f, GameScreen.designWidth * 0.15f, 1,
				true, Touchable.disabled, null, assets);
		WidgetFactory.addNamedImage(menuGroup, GameScreen.cardPath + "p1.png", GameScreen.designWidth * 0.51f,
				GameScreen.designHeight * 0.532f, GameScreen.designWidth * 0.04f, GameScreen.designWidth * 0.04f, 1,
				true, Touchable.disabled, null, assets);

		WidgetFactory.addNamedImage(menuGroup, GameScreen.cardPath + "spades.png", GameScreen.designWidth * 0.35f,
				GameScreen.designHeight * 0.5f, GameScreen.designWidth * 0.25f, GameScreen.designWidth * 0.25f, 1, true,
				Touchable.disabled, null, assets);

		WidgetFactory.addNamedImage(menuGroup, GameScreen.cardPath + "title.png", GameScreen.designWidth * 0.34f,
				GameScreen.designHeight * 0.6f, GameScreen.designWidth * 0.27f, GameScreen.designWidth * 0.075f, 1, true,
				Touchable.disabled, null, assets);

		Actor button = WidgetFactory.addNamedImage(menuGroup, GameScreen.cardPath + "btn.png",
				GameScreen.designWidth * 0.375f, GameScreen.designHeight * 0.3f, GameScreen.designWidth * 0.25f,
				GameScreen.designWidth * 0.1f, 1, true, Touchable.enabled, "start", assets);
		// The START label sits at 38.5% of the button's width and 50% of its height, from the
		// button's corner.
		button.setUserObject(WidgetFactory.addContainedLabel(menuGroup, "START", GameScreen.largeFont,
				Color.WHITE, button.getX() + button.getWidth() * .385f, button.getY() + button.getHeight() * .50f,
				GameScreen.designWidth * 0.05f, true, Touchable.disabled, false, 2, ""));

		button = WidgetFactory.addNamedImage(menuGroup, GameScreen.cardPath + "btn.png",
				GameScreen.designWidth * 0.16f, GameScreen.designHeight * 0.07f, GameScreen.designWidth * 0.17f,
				GameScreen.designWidth * 0.08f, 1, true, Touchable.enabled, "rate", assets);
		button.setUserObject(WidgetFactory.addContainedLabel(menuGroup, "Rate", GameScreen.mediumFont, Color.WHITE,
				button.getX() + button.getWidth() * .32f, button.getY() + button.getHeight() * .5025f,
				GameScreen.designWidth * 0.05f, true, Touchable.disabled, false, 2, ""));
		// The name follows soundMuted: "soff" when it is true, "son" otherwise. The greyed look below
		// follows the same state.
		button = WidgetFactory.addNamedImage(menuGroup, GameScreen.cardPath + "btn.png",
				GameScreen.designWidth * 0.415f, GameScreen.designHeight * 0.07f, GameScreen.designWidth * 0.17f,
				GameScreen.designWidth * 0.08f, 1, true, Touchable.enabled,
				GameScreen.soundMuted ? "soff" : "son", assets);
		Container<Label> container = WidgetFactory.addContainedLabel(menuGroup, "Sound", GameScreen.mediumFont, Color.WHITE,
				button.getX() + button.getWidth() * .32f, button.getY() + button.getHeight() * .5025f,
				GameScreen.designWidth * 0.05f, true, Touchable.disabled, false, 2, "");

		button.setUserObject(container);
		// Starts greyed when muted, matching the soff name given above.
		if (GameScreen.soundMuted) {
			button.setColor(Color.DARK_GRAY);
			container.getActor().setColor(Color.DARK_GRAY);
		}
		button = WidgetFactory.addNamedImage(menuGroup, GameScreen.cardPath + "btn.png", GameScreen.designWidth * 0.67f,
				GameScreen.designHeight * 0.07f, GameScreen.designWidth * 0.17f, GameScreen.designWidth * 0.08f, 1,
				true, Touchable.enabled, "exit", assets);

		button.setUserObject(WidgetFactory.addContainedLabel(menuGroup, "Exit", GameScreen.mediumFont, Color.WHITE,
				button.getX() + button.getWidth() * .32f, button.getY() + button.getHeight() * .5025f,
				GameScreen.designWidth * 0.05f, true, Touchable.disabled, false, 2, ""));

		// This screen comes before displayStage here, so keyDown sees keys first.
		Gdx.input.setInputProcessor(new InputMultiplexer(this, displayStage));
		Gdx.input.setCatchBackKey(true);

		// touchDown returns true so that this listener also receives the matching touchUp, where
		// the action is chosen.
		menuGroup.addListener(new InputListener() {

			@Override
			public boolean touchDown(InputEvent event, final float x, final float y, int pointer, int button) {
				return true;
			}

			@Override
			public void touchUp(InputEvent event, final float x, final float y, int pointer, int button) {

				if (pointer == 0) {
					// x and y arrive in menuGroup coordinates. The other images here are disabled
					// with a null name, so only the buttons pass the name check below.
					final Actor hit = menuGroup.hit(x, y, true);
					if (hit != null && hit.getName() != null) {
						// The menu stays untouchable until the press animation's Runnable ends, or
						// while the exit dialog is up, so a second tap cannot start another action.
						menuGroup.setTouchable(Touchable.disabled);
						AdController adHandler = GameScreen.instance.adHandler;
						if (adHandler != null)
							adHandler.show(true, false);
						if (!GameScreen.soundMuted)
							GameScreen.popSound.play();
						final Container<?> label = (Container<?>) hit.getUserObject();
						if (label != null)
							label.addAction(Actions.sequence(Actions.scaleTo(.947f, .947f, .1f),
									Actions.scaleTo(1, 1, .1f)));
						hit.addAction(Actions.sequence(Actions.scaleTo(.947f, .947f, .1f), Actions.scaleTo(1, 1, .1f),
								Actions.run(new Runnable() {
									@Override
									public void run() {
										if ("start".equals(hit.getName())) {
											// dialogOpen blocks the back key during the fade.
											// roundsPlayed is reset before TrumpGameScreen is built.
											dialogOpen = true;
											GameScreen.roundsPlayed = 0;
											displayStage.addAction(Actions.sequence(Actions.fadeOut(.25f),
													Actions.run(new Runnable() {
														@Override
														public void run() {
															// The screen is replaced while the stage is faded
															// out; the fadeIn after it restores the shared stage
															// for the next screen.
															GameScreen.instance
																	.setScreen(new TrumpGameScreen(displayStage,
																			assets));
														}
													}), Actions.fadeIn(.25f)));
										} else if ("rate".equalsIgnoreCase(hit.getName())) {
											AdController adHandler = GameScreen.instance.adHandler;
											// The store link opens only when a handler exists and
											// reports a URL.
											if (adHandler != null && adHandler.getStoreUrl() != null)
												Gdx.net.openURI(GameScreen.instance.adHandler.getStoreUrl());

										} else if ("exit".equalsIgnoreCase(hit.getName())) {
											// showExitDialog leaves menuGroup disabled. It is
											// enabled again by the dialog's close Runnable, not by
											// the check below, because dialogGroup is then set.
											showExitDialog();
										} else if ("son".equals(hit.getName())) {
											// Renaming sends the next tap to the opposite branch.
											// label is not null here, because the Sound button's
											// Container is set in show().
											GameScreen.soundMuted = true;
											hit.setName("soff");
											hit.setColor(Color.DARK_GRAY);
											((Label) label.getActor()).setColor(Color.DARK_GRAY);
										} else if ("soff".equals(hit.getName())) {
											GameScreen.soundMuted = false;
											hit.setName("son");
											hit.setColor(Color.WHITE);
											((Label) label.getActor()).setColor(Color.WHITE);
										}
										// Example: after Exit, dialogGroup exists and menuGroup
										// stays disabled; after Rate or Sound it is null and taps
										// resume at once.
										if (dialogGroup == null)
											menuGroup.setTouchable(Touchable.enabled);
									}
								})));
					}
				}

			}
		});
	}

	/**
	 * Uses the same viewport and camera values as LoadingScreen.resize; keep the two in step.
	 */
	@Override
	public void resize(int width, int height) {
		displayStage.getViewport().update(width, height);
		displayStage.getCamera().position.x = 640.0f;
		displayStage.getCamera().position.y = 360.0f;
		displayStage.getCamera().update();

	}

	/**
	 * Clears each group that exists and detaches it from its stage; the stages themselves carry on
	 * to the next screen.
	 */
	public void dispose() {
		if (menuGroup != null) {
			menuGroup.clear();
			menuGroup.remove();
		}
		if (dialogGroup != null) {
			dialogGroup.clear();
			dialogGroup.remove();
		}
		if (backgroundGroup != null) {
			backgroundGroup.clear();
			backgroundGroup.remove();
		}
	}

	@Override
	public void render(float deltaTime) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// Paused frames still draw both stages but run no actions, so press animations, slides and
		// fades wait.
		if (!paused) {
			GameScreen.uiStage.act();
			displayStage.act();
		}

		GameScreen.uiStage.draw();
		displayStage.draw();
	}

	@Override
	public boolean keyDown(int keyCode) {
		if (keyCode == Input.Keys.BACK || keyCode == Input.Keys.ESCAPE) {
			// The first back or escape press opens the dialog. A later press closes it only while
			// dialogGroup.getActions().size is 0.
			if (!dialogOpen) {
				dialogOpen = true;
				System.out.println(" back has been pressed ");
				if (dialogGroup == null)
					showExitDialog();
			} else if (dialogGroup != null && dialogGroup.getActions().size == 0) {
				overlay.setVisible(false);
				dialogGroup
						.addAction(Actions.sequence(
								Actions.moveTo(-GameScreen.designWidth * GameScreen.zoom, 0, .51f, Interpolation.pow2Out),
								Actions.run(new Runnable() {
									@Override
									public void run() {
										// Does the same cleanup as the No button's slide-out, so
										// dialogOpen and menuGroup end in the same state whichever
										// way the dialog closes.
										dialogGroup.clear();
										dialogGroup.remove();
										dialogGroup = null;
										dialogOpen = false;
										if (menuGroup != null)
											menuGroup.setTouchable(Touchable.enabled);
									}
								})));
			}
		}
		// Returning false lets displayStage, next in the multiplexer, also receive the key.
		return false;
	}

}
