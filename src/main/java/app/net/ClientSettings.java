/*
 * One shared instance, preferences, holds whether roofs are hidden and whether the frame rate is
 * shown; each setter just overwrites its flag.
 */
package app.net;

/**
 * The player's client preferences.
 */
public final class ClientSettings {

    public static final ClientSettings preferences = new ClientSettings();

    public boolean hideRoofs;

    public boolean displayFps;

    public void setHideRoofs(boolean hideRoofs) {
        this.hideRoofs = hideRoofs;
    }

    public void setDisplayFps(boolean displayFps) {
        this.displayFps = displayFps;
    }
}
