/*
 * Desktop entry point that opens a 1280 by 720 window through the LWJGL3 backend and runs
 * GameScreen with an AdStandIn as its ad controller.
 */
package app.game;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import ads.AdStandIn;

public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Trump Cards");
        config.setWindowedMode(1280, 720);
        new Lwjgl3Application(new GameScreen(new AdStandIn()), config);
    }
}
