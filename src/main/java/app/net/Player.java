package app.net;

/**
 * A player in the game world.
 */
public final class Player {

    public Username username;

    public Player(Username username) {
        this.username = username;
    }
}
