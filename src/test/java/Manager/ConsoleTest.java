/*
 * Runs Console.parse on one OfflineServer shared by the whole class, started before and closed
 * after all its tests; the players added by each test stay on the server, so each test uses its
 * own ids. parse returns false for a wrong usage or an unknown command, and each player's inbox
 * lists the texts sent to its connection.
 */
package Manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Entity.Player;
import Enum.NpcEnum;
import com.jme3.math.Vector3f;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Commands typed in a client's chat reach Console.parse with the sender's connection id, as
 * RequestManager.processCommand hands them over.
 */
class ConsoleTest {

    static OfflineServer server;

    @BeforeAll
    static void start() {
        server = new OfflineServer(GameManager.GAME_PVE);
    }

    @AfterAll
    static void stop() {
        server.close();
    }

    /**
     * The most recent text; an empty inbox throws IndexOutOfBoundsException.
     */
    static String last(List<String> sent) {
        return sent.get(sent.size() - 1);
    }

    @Test
    void aWrongArgumentCountIsAnsweredWithTheUsageAndARightLineRuns() {
        server.player(1, "Alice", new Vector3f());
        server.player(2, "Bob", new Vector3f());
        Console console = server.requestManager.getConsole();

        // /send needs a receiver and a text, so a single argument gets the usage line; an unknown
        // command is echoed back; neither reaches Bob.
        assertFalse(console.parse("/send Bob", 1));
        assertEquals(List.of("Command usage [/send String String]"), server.sent(1));
        assertFalse(console.parse("/nope", 1));
        assertEquals("unknown command /nope", last(server.sent(1)));
        assertTrue(server.sent(2).isEmpty());

        // Everything after the receiver's name is the text: the sender gets "To Bob", the receiver
        // "From Alice".
        assertTrue(console.parse("/send Bob see you at the gate", 1));
        assertEquals(List.of("From Alice : see you at the gate"), server.sent(2));
        assertEquals("To Bob : see you at the gate", last(server.sent(1)));
    }

    @Test
    void aPrivateMessageToAPlayerNamedLikePartOfTheCommandKeepsItsText() {
        server.player(5, "Cara", new Vector3f());
        server.player(6, "end", new Vector3f());

        // The receiver named "end" must not cut the text short: only the first word after /send is
        // taken as the name.
        assertTrue(server.requestManager.getConsole().parse("/send end hi there", 5));
        assertEquals(List.of("From Cara : hi there"), server.sent(6));
    }

    @Test
    void aLineOfSpacesIsAnUnknownCommand() {
        server.player(7, "Dora", new Vector3f());

        // With only spaces the command name is empty, so the answer ends in the space after
        // "command".
        assertFalse(server.requestManager.getConsole().parse("   ", 7));
        assertEquals(List.of("unknown command "), server.sent(7));
    }

    @Test
    void adminCommandsActOnTheirCallerOrTarget() {
        Player admin = server.player(3, "Admin", new Vector3f());
        Player victim = server.player(4, "Victim", new Vector3f());
        Console console = server.requestManager.getConsole();

        // /god sets the caller's immunity and reports it, /pLvl sets the caller's level and sends
        // /powerLvlAccept, /frag kills the player with the given id, and /createNpc adds one
        // Battler to the mob list.
        console.parse("/god", 3);
        assertTrue(admin.isImmune());
        assertEquals("GodMode is true", last(server.sent(3)));

        console.parse("/pLvl 20", 3);
        assertEquals(20, admin.getLvl());
        assertEquals("/powerLvlAccept 20", last(server.sent(3)));

        console.parse("/frag 4", 3);
        assertFalse(victim.isAlive());

        console.parse("/createNpc Battler", 3);
        assertEquals(1, server.gameManager.getMobList(NpcEnum.Battler, true).size());
    }
}
