package Entity;

import Logger.LoggerManager;
import Logger.LoggerUser;

import com.jme3.network.HostedConnection;

import java.util.logging.Level;

/**
 * Server-side account of a logged client: login, password, the connection it came from, and the
 * account and character ids sent in its LoginRequest.
 */
public class Account implements LoggerUser {

    private String name;
    private String password;
    private HostedConnection connection;
    private String accountId;
    private String charId;

    public Account(String name, String password, HostedConnection connection, String accountId, String charId) {
        this.name = name;
        this.password = password;
        this.connection = connection;
        this.accountId = accountId;
        this.charId = charId;
    }

    /**
     * Binds the account to the connection of its player and marks the connection logged and
     * ready, so that sendToAll and the snapshots reach it.
     *
     * @param conn the connection of the client
     * @param player the player the client plays
     */
    public void logWith(HostedConnection conn, Player player) {
        connection = conn;
        conn.setAttribute("logged", 1);
        conn.setAttribute("ready", 1);
        tl("logWith() : " + name + " logged with " + player.getName() + " on connection #" + conn.getId(), Level.FINE);
    }

    /**
     * Marks the connection neither logged nor ready and drops it.
     */
    public void logOut() {
        if (connection != null) {
            connection.setAttribute("ready", 0);
            connection.setAttribute("logged", 0);
            tl("logOut() : " + name + " logged out from connection #" + connection.getId(), Level.FINE);
        }
        connection = null;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getCharId() {
        return charId;
    }

    @Override
    public void tl(Object o) {
        tl(o, Level.FINEST);
    }

    @Override
    public void tl(Object o, Level lvl) {
        LoggerManager.tl(o, lvl);
    }
}
