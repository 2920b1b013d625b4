/*
 * Declares calls to show or hide ads by visibility and position, and to fetch store and share
 * addresses.
 */
package app.game;

/**
 * The ad network the screens talk to, handed in to GameScreen by the launcher.
 */
public interface AdController {
    void show(boolean visible, boolean top);

    void showBanner(boolean visible, boolean top);

    void showInterstitial();

    String getStoreUrl();

    String getShareUrl();
}
