/*
 * Lets tests run the real game without a window. boot installs a headless application once per
 * JVM, along with a mocked GL, an input stub that keeps its processor, and graphics fixed at 1280
 * by 720 with 1/30 s frames. It also replaces Gdx.net with a fresh mock on every call. Tests then
 * build a game, drive it by calling render through step or stepUntil, and act through tap and key,
 * which feed events to the processor the current screen installed. find, label, texture and
 * showsImage search the actor tree to check what is drawn.
 */
package app.game;

import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.mockito.Mockito.withSettings;

import java.nio.IntBuffer;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * Runs the game's own classes on the headless backend: a mocked GL, a fixed frame time of 1/30 s,
 * a recording Net, and an exit that is only noted.
 */
public class GdxTestSupport {
    /**
     * Set by the overridden exit instead of closing the application; boot clears it.
     */
    public static boolean exited;

    public static synchronized void boot() {
        // The headless application, GL and mocks are made only once, because later boots find
        // Gdx.app already set.
        if (Gdx.app == null) {
            HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
            config.updatesPerSecond = 10;
            // The headless application's own loop drives only this empty adapter; the game under
            // test is rendered only when a test calls render.
            new HeadlessApplication(new ApplicationAdapter() {
            }, config) {
                @Override
                public void exit() {
                    exited = true;
                }
            };
            // stubOnly keeps no call history, so a GL called every frame does not pile up recorded
            // invocations.
            GL20 gl = mock(GL20.class, withSettings().stubOnly());
            // Nonzero handles make shader and program creation look successful.
            when(gl.glCreateShader(anyInt())).thenReturn(1);
            when(gl.glCreateProgram()).thenReturn(1);
            // Writes 1 into the result buffer for every shader query, so compile checks pass.
            doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetShaderiv(anyInt(), anyInt(), any());
            // Programs report 1 for GL_LINK_STATUS and 0 for any other query, so linking succeeds
            // and attribute and uniform counts come back empty.
            doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, (int) i.getArgument(1) == GL20.GL_LINK_STATUS ? 1 : 0))
                    .when(gl).glGetProgramiv(anyInt(), anyInt(), any());
            Gdx.gl = Gdx.gl20 = gl;
            // The stock MockInput does not keep its processor; this one stores it so tap, key and
            // stage can reach the screen's input.
            Gdx.input = new MockInput() {
                InputProcessor processor;

                @Override
                public void setInputProcessor(InputProcessor processor) {
                    this.processor = processor;
                }

                @Override
                public InputProcessor getInputProcessor() {
                    return processor;
                }
            };
            Gdx.graphics = new MockGraphics() {
                @Override
                public float getDeltaTime() {
                    // A constant frame time makes animations deterministic: 30 render calls always
                    // advance one second.
                    return 1 / 30f;
                }

                @Override
                public int getWidth() {
                    return 1280;
                }

                @Override
                public int getHeight() {
                    return 720;
                }
            };
        }
        // Reset on every boot so each test starts with fresh exit and network state, and verify
        // counts on Gdx.net only see that test's calls.
        exited = false;
        Gdx.net = mock(Net.class);
    }

    /** A game made as the launcher makes it, left on its menu, with a Random whose first nextInt(3) is firstDealer. */
    public static GameScreen launchToMenu(AdController ads, int firstDealer) {
        boot();
        GameScreen game = new GameScreen(ads);
        game.create();
        // Static state survives between tests in one JVM, so muting and the pop sound are reset
        // here; the mocked sound lets tests count play calls.
        GameScreen.soundMuted = false;
        GameScreen.popSound = mock(Sound.class);
        // Searches seeds from 0 upward until a fresh Random with that seed returns firstDealer
        // from nextInt(3); installing that seed fixes the first dealer.
        long seed = 0;
        while (new Random(seed).nextInt(3) != firstDealer)
            seed++;
        GameScreen.random = new Random(seed);
        // Waits up to 30 s of game time for loading to finish, then runs 15 more frames.
        stepUntil(game, 30, () -> game.getScreen().getClass().getSimpleName().equals("MenuScreen"));
        step(game, 0.5f);
        return game;
    }

    public static void step(GameScreen game, float seconds) {
        // Renders seconds times 30 frames, for example 15 for 0.5 s and 30 for 1 s.
        for (int i = 0; i < seconds * 30; i++)
            game.render();
    }

    /** Renders frames until done holds, failing after the given seconds of game time. */
    public static void stepUntil(GameScreen game, float seconds, BooleanSupplier done) {
        // The condition is checked before each frame, so no frame is rendered when it already
        // holds; 5 s allows up to 151 renders before failing.
        for (int i = 0; !done.getAsBoolean(); i++) {
            if (i > seconds * 30)
                throw new AssertionError("not reached in " + seconds + " s");
            game.render();
        }
    }

    /** The stage among the processors that the current screen gave to Gdx.input. */
    public static Stage stage() {
        // Assumes the processor is an InputMultiplexer and returns its first Stage.
        for (InputProcessor p : ((InputMultiplexer) Gdx.input.getInputProcessor()).getProcessors())
            if (p instanceof Stage)
                return (Stage) p;
        throw new AssertionError("no stage takes input");
    }

    /** A touch down and up on the actor's centre, through the processor that the screen gave Gdx.input. */
    public static void tap(Actor actor) {
        // The centre goes from actor-local to stage to screen coordinates, and the y axis flips on
        // the last step, so the touch lands where the actor is drawn.
        Vector2 p = stage().stageToScreenCoordinates(
                actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        // Both events go to the whole installed processor at pointer 0, button 0, after the
        // coordinates are truncated to ints.
        Gdx.input.getInputProcessor().touchDown((int) p.x, (int) p.y, 0, 0);
        Gdx.input.getInputProcessor().touchUp((int) p.x, (int) p.y, 0, 0);
    }

    public static void key(int keyCode) {
        // Only keyDown is sent; no key-up follows.
        Gdx.input.getInputProcessor().keyDown(keyCode);
    }

    public static Actor named(Group group, String name) {
        Actor actor = group.findActor(name);
        if (actor == null)
            throw new AssertionError("no actor named " + name);
        return actor;
    }

    /** The first actor under group, depth first, that matches. */
    public static Actor find(Group group, Predicate<Actor> matches) {
        // Pre-order: each child is tested before its own descendants, and null comes back when
        // nothing under group matches.
        for (Actor a : group.getChildren()) {
            if (matches.test(a))
                return a;
            Actor inner = a instanceof Group ? find((Group) a, matches) : null;
            if (inner != null)
                return inner;
        }
        return null;
    }

    public static Label label(Group group, String prefix) {
        // An empty prefix matches any label, so it returns the first label found; it returns null
        // when none matches.
        return (Label) find(group, a -> a instanceof Label && ((Label) a).getText().toString().startsWith(prefix));
    }

    public static Texture texture(Image image) {
        Drawable d = image.getDrawable();
        // Sprite drawables give their sprite's texture, and any other drawable is cast to
        // TextureRegionDrawable.
        return d instanceof SpriteDrawable ? ((SpriteDrawable) d).getSprite().getTexture()
                : ((TextureRegionDrawable) d).getRegion().getTexture();
    }

    public static Texture image(String file) {
        return GameScreen.instance.resources.get(GameScreen.cardPath + file, Texture.class);
    }

    /** True when an image under group shows the given image file. */
    public static boolean showsImage(Group group, String file) {
        // Textures are compared by identity, which works because the asset manager hands back the
        // same Texture object for a loaded file.
        return find(group, a -> a instanceof Image && texture((Image) a) == image(file)) != null;
    }
}
