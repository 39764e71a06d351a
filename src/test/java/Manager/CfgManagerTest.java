/*
 * Feeds CfgManager a key binding file written to a temporary directory, with null as its first
 * argument, and compares the user binds it reads with the defaults. Lines start with # and carry
 * NAME=KEY.
 */
package Manager;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jme3.input.KeyInput;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CfgManagerTest {

    @Test
    void aBindingLineIsReadAndMalformedLinesAreSkipped(@TempDir Path dir) throws Exception {
        Path cfg = dir.resolve("ChaosKeyBindings.cfg");
        Files.writeString(cfg, String.join("\n",
                "# forward = w",
                "#JUMP=",
                "#SPRINT=NOKEY",
                "#NOACTION=A",
                "#INVENTORY=A=B",
                "BACK=X"));

        CfgManager manager = new CfgManager(null, cfg.toString());

        // Spaces and lower case are tolerated: "# forward = w" gives binding FORWARD with key W
        // and jME's KEY_W code.
        CfgKeyObject forward = manager.getUserBinds().get("FORWARD");
        assertEquals("W", forward.getKey());
        assertEquals(KeyInput.KEY_W, forward.getCode());
        // the malformed lines leave the defaults in place and add nothing
        assertEquals("V", manager.getKeyChar("JUMP"));
        assertEquals("W", manager.getKeyChar("SPRINT"));
        assertEquals("I", manager.getKeyChar("INVENTORY"));
        // "BACK=X" lacks the leading #, so it is not read and BACK keeps its default.
        assertEquals("S", manager.getKeyChar("BACK"));
        // The user binds hold exactly the default names, so the unknown NOACTION is not added.
        assertEquals(manager.getDefaultBinds().keySet(), manager.getUserBinds().keySet());
    }

    @Test
    void aLineOfOnlyTheMarkerAndEqualsSignDoesNotStopTheLaterBindings(@TempDir Path dir) throws Exception {
        Path cfg = dir.resolve("ChaosKeyBindings.cfg");
        // A line with an empty name and key must not end the reading, so the later #JUMP=J still
        // applies.
        Files.writeString(cfg, String.join("\n", "#=", "#JUMP=J"));

        CfgManager manager = new CfgManager(null, cfg.toString());

        assertEquals("J", manager.getKeyChar("JUMP"));
    }
}
