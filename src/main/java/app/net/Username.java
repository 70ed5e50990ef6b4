package app.net;

/**
 * A player's account name.
 */
public final class Username {

    public final String name;

    public Username(String name) {
        this.name = name;
    }
}
