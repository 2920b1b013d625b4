/*
 * Banner calls print only visibility and ignore the top argument; the share address always equals
 * the store address.
 */
package ads;

import java.io.File;

import app.game.AdController;

/**
 * A stand-in for the ad network, which is not part of this game: each call prints what it was
 * asked, and the store and share addresses come from the system property ads.url (by default the
 * README on this machine).
 */
public class AdStandIn implements AdController {
    @Override
    public void show(boolean visible, boolean top) {
        System.out.println("ads: banner " + (visible ? "shown" : "hidden"));
    }

    @Override
    public void showBanner(boolean visible, boolean top) {
        show(visible, top);
    }

    @Override
    public void showInterstitial() {
        System.out.println("ads: interstitial shown");
    }

    @Override
    public String getStoreUrl() {
        return System.getProperty("ads.url", new File("README.md").getAbsoluteFile().toURI().toString());
    }

    @Override
    public String getShareUrl() {
        return getStoreUrl();
    }
}
