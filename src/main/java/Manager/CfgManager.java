/*
 * Loads keyboard and mouse bindings for named game actions. A table maps upper-case key names to
 * jME input codes, a fixed set of default action bindings is built from that table, and a config
 * file then overrides single actions in the user map. The constructor must fill the key table
 * before building the defaults. The defaults are copied into the user map before the file is read,
 * so every default action has a user entry whether or not the file mentions it. Other code reads
 * the result through getKeyChar or the map getters.
 */
package Manager;

import Tools.Tools_2;

import com.jme3.app.SimpleApplication;
import com.jme3.input.KeyInput;

import java.io.File;
import java.util.HashMap;
import java.util.Scanner;
import java.util.logging.Level;

public class CfgManager extends AbstractManager {

    /**
     * Keyed by upper-case action name. It starts as a copy of the defaults, takes overrides from
     * the config file, and is the map getKeyChar reads.
     */
    private HashMap<String, CfgKeyObject> userBinds = new HashMap<>();
    /**
     * Default action bindings; its keys are also the only action names the config file may rebind.
     */
    private HashMap<String, CfgKeyObject> defaultBinds = new HashMap<>();
    /**
     * Upper-case key name to input code; config values are upper-cased before lookup here, so
     * "space" in the file matches "SPACE".
     */
    private HashMap<String, Integer> keyboardLink = new HashMap<>();

    public CfgManager(SimpleApplication app, String path) {
        super(app);
        // setup keyboard id links
        keyboardLink.put("A", KeyInput.KEY_A);
        keyboardLink.put("B", KeyInput.KEY_B);
        keyboardLink.put("C", KeyInput.KEY_C);
        keyboardLink.put("D", KeyInput.KEY_D);
        keyboardLink.put("E", KeyInput.KEY_E);
        keyboardLink.put("F", KeyInput.KEY_F);
        keyboardLink.put("G", KeyInput.KEY_G);
        keyboardLink.put("H", KeyInput.KEY_H);
        keyboardLink.put("I", KeyInput.KEY_I);
        keyboardLink.put("J", KeyInput.KEY_J);
        keyboardLink.put("K", KeyInput.KEY_K);
        keyboardLink.put("L", KeyInput.KEY_L);
        keyboardLink.put("M", KeyInput.KEY_M);
        keyboardLink.put("N", KeyInput.KEY_N);
        keyboardLink.put("O", KeyInput.KEY_O);
        keyboardLink.put("P", KeyInput.KEY_P);
        keyboardLink.put("Q", KeyInput.KEY_Q);
        keyboardLink.put("R", KeyInput.KEY_R);
        keyboardLink.put("S", KeyInput.KEY_S);
        keyboardLink.put("T", KeyInput.KEY_T);
        keyboardLink.put("U", KeyInput.KEY_U);
        keyboardLink.put("V", KeyInput.KEY_V);
        keyboardLink.put("W", KeyInput.KEY_W);
        keyboardLink.put("X", KeyInput.KEY_X);
        keyboardLink.put("Y", KeyInput.KEY_Y);
        keyboardLink.put("Z", KeyInput.KEY_Z);
        keyboardLink.put(",", KeyInput.KEY_COMMA);
        keyboardLink.put(";", KeyInput.KEY_SEMICOLON);
        keyboardLink.put("/", KeyInput.KEY_SLASH);

        keyboardLink.put("0", KeyInput.KEY_0);
        keyboardLink.put("1", KeyInput.KEY_1);
        keyboardLink.put("2", KeyInput.KEY_2);
        keyboardLink.put("3", KeyInput.KEY_3);
        keyboardLink.put("4", KeyInput.KEY_4);
        keyboardLink.put("5", KeyInput.KEY_5);
        keyboardLink.put("6", KeyInput.KEY_6);
        keyboardLink.put("7", KeyInput.KEY_7);
        keyboardLink.put("8", KeyInput.KEY_8);
        keyboardLink.put("9", KeyInput.KEY_9);

        keyboardLink.put("F1", KeyInput.KEY_F1);
        keyboardLink.put("F2", KeyInput.KEY_F2);
        keyboardLink.put("F3", KeyInput.KEY_F3);
        keyboardLink.put("F4", KeyInput.KEY_F4);
        keyboardLink.put("F5", KeyInput.KEY_F5);
        keyboardLink.put("F6", KeyInput.KEY_F6);
        keyboardLink.put("F7", KeyInput.KEY_F7);
        keyboardLink.put("F8", KeyInput.KEY_F8);
        keyboardLink.put("F9", KeyInput.KEY_F9);
        keyboardLink.put("F10", KeyInput.KEY_F10);
        keyboardLink.put("F11", KeyInput.KEY_F11);
        keyboardLink.put("F12", KeyInput.KEY_F12);

        keyboardLink.put("LMENU", KeyInput.KEY_LMENU);
        keyboardLink.put("RMENU", KeyInput.KEY_RMENU);
        keyboardLink.put("LSHIFT", KeyInput.KEY_LSHIFT);
        keyboardLink.put("RSHIFT", KeyInput.KEY_RSHIFT);
        keyboardLink.put("LCONTROL", KeyInput.KEY_LCONTROL);
        keyboardLink.put("RCONTROL", KeyInput.KEY_RCONTROL);
        keyboardLink.put("DELETE", KeyInput.KEY_DELETE);
        keyboardLink.put("HOME", KeyInput.KEY_HOME);
        keyboardLink.put("END", KeyInput.KEY_END);
        keyboardLink.put("PGUP", KeyInput.KEY_PGUP);
        keyboardLink.put("PGDN", KeyInput.KEY_PGDN);
        keyboardLink.put("SPACE", KeyInput.KEY_SPACE);
        keyboardLink.put("TAB", KeyInput.KEY_TAB);
        keyboardLink.put("RETURN", KeyInput.KEY_RETURN);
        keyboardLink.put("BACK", KeyInput.KEY_BACK);
        keyboardLink.put("UP", KeyInput.KEY_UP);
        keyboardLink.put("RIGHT", KeyInput.KEY_RIGHT);
        keyboardLink.put("DOWN", KeyInput.KEY_DOWN);
        keyboardLink.put("LEFT", KeyInput.KEY_LEFT);

        // Keypad names carry an N prefix so they stay apart from the main-row digits: a config
        // value "N5" selects KEY_NUMPAD5 while "5" selects KEY_5.
        keyboardLink.put("N0", KeyInput.KEY_NUMPAD0);
        keyboardLink.put("N1", KeyInput.KEY_NUMPAD1);
        keyboardLink.put("N2", KeyInput.KEY_NUMPAD2);
        keyboardLink.put("N3", KeyInput.KEY_NUMPAD3);
        keyboardLink.put("N4", KeyInput.KEY_NUMPAD4);
        keyboardLink.put("N5", KeyInput.KEY_NUMPAD5);
        keyboardLink.put("N6", KeyInput.KEY_NUMPAD6);
        keyboardLink.put("N7", KeyInput.KEY_NUMPAD7);
        keyboardLink.put("N8", KeyInput.KEY_NUMPAD8);
        keyboardLink.put("N9", KeyInput.KEY_NUMPAD9);

        keyboardLink.put("NRETURN", KeyInput.KEY_NUMPADENTER);
        keyboardLink.put("NLOCK", KeyInput.KEY_NUMLOCK);

        // mouse
        keyboardLink.put("BUTTON_RIGHT", 1001);
        // Mouse buttons live in the same table under their own names with fixed codes 1000 to 1002
        // instead of KeyInput constants, so a config file binds an action to a mouse button the
        // same way as to a key.
        keyboardLink.put("BUTTON_LEFT", 1000);
        keyboardLink.put("BUTTON_MIDDLE", 1002);

        // Order matters: the defaults look up codes in keyboardLink, which is complete only at
        // this point, and the user file must be read after the defaults so its entries replace
        // them instead of being overwritten.
        setUpDefaultBinding();
        setUpUserBinding(path);
    }

    public void printAllMap() {
        tl("DefaultBinds :");
        printBinding(defaultBinds);
        tl("UserBinds :");
        printBinding(userBinds);
        tl("keyboardLink :");
        printBinding(keyboardLink);
    }

    public void printBinding(HashMap<?, ?> binds) {
        // Iterates a HashMap key set, so the printed order is not the insertion order.
        for (Object s : binds.keySet()) {
            tl("\tprintBinding(" + s.toString() + ") = " + binds.get(s));
        }
    }

    /**
     * Only lines that start with "#" count as bindings; all others are ignored. A line with a
     * missing value, an unknown action or an unknown key is logged as a warning and skipped,
     * leaving that action at its default. If the file cannot be opened or reading throws, the
     * exception goes to Tools_2.exceptionToLogger, the user map keeps what it held, and
     * printAllMap still runs.
     */
    public final void setUpUserBinding(String file) {
        try (Scanner scanner = new Scanner(new File(file))) {
            String line;

            while (scanner.hasNextLine()) {
                line = scanner.nextLine();

                // The test runs before spaces are removed, so a line with whitespace before the
                // "#" is not read as a binding.
                if (line.startsWith("#")) { // on parse ligne de config
                    // Example: "# jump = space" becomes "jump=space", then, after the "#" is
                    // dropped and the line is split, ["jump", "space"], which is upper-cased to
                    // JUMP and SPACE.
                    line = line.replace(" ", "");
                    line = line.substring(1); // drop the leading '#'
                    String[] binding = line.split("=");
                    // Any count but two is skipped: "#JUMP=" gives one part because split drops
                    // trailing empty strings, and "#A=B=C" gives three.
                    if (binding.length != 2) {
                        tl("setUpUserBinding() : Missing value for user bind [" + (binding.length > 0 ? binding[0] : "") + "]. Using default bind value", Level.WARNING);
                        continue;
                    }
                    // Upper-casing both sides makes action and key names case-insensitive in the
                    // file, matching the upper-case keys of defaultBinds and keyboardLink.
                    binding[0] = binding[0].toUpperCase();
                    binding[1] = binding[1].toUpperCase();
                    if (!defaultBinds.containsKey(binding[0])) {
                        tl("setUpUserBinding() : Bindind [" + binding[0] + "] does not exists.", Level.WARNING);
                        continue;
                    }
                    if (defaultBinds.containsKey(binding[0])) {
                        if (!keyboardLink.containsKey(binding[1])) {
                            tl("setUpUserBinding() : Bindind [" + binding[1] + "] is not a valid key.", Level.WARNING);
                            continue;
                        }
                        // Replaces the default copy for this action; a later line for the same
                        // action replaces it again, so the last line wins.
                        userBinds.put(binding[0], new CfgKeyObject(binding[1], keyboardLink.get(binding[1])));

                        tl("setUpUserBinding() : bind key [" + binding[1] + "] to action [" + binding[0] + "]", Level.FINEST);
                    }
                }

            }
            scanner.close();

        } catch (Exception e) {
            Tools_2.exceptionToLogger(e);
        }

        printAllMap();
    }

    /**
     * Each action gets a key name plus the code looked up from keyboardLink; a name absent from
     * keyboardLink would yield a null code, which is why keyboardLink is filled first. Some keys
     * serve more than one action, e.g. BUTTON_LEFT for SELECT and PAN_VIEW.
     */
    public final void setUpDefaultBinding() {
        defaultBinds.put("FORWARD", new CfgKeyObject("Z", keyboardLink.get("Z")));
        defaultBinds.put("BACK", new CfgKeyObject("S", keyboardLink.get("S")));
        defaultBinds.put("STRAFE_L", new CfgKeyObject("Q", keyboardLink.get("Q")));
        defaultBinds.put("STRAFE_R", new CfgKeyObject("D", keyboardLink.get("D")));
        defaultBinds.put("JUMP", new CfgKeyObject("V", keyboardLink.get("V")));
        defaultBinds.put("SPRINT", new CfgKeyObject("W", keyboardLink.get("W")));
        defaultBinds.put("STICK", new CfgKeyObject("Q", keyboardLink.get("Q")));
        defaultBinds.put("AUTO_RUN", new CfgKeyObject("BUTTON_MIDDLE", keyboardLink.get("BUTTON_MIDDLE")));
        defaultBinds.put("CHAT", new CfgKeyObject("RETURN", keyboardLink.get("RETURN")));
        defaultBinds.put("NEAR_TARGET", new CfgKeyObject("SPACE", keyboardLink.get("SPACE")));

        defaultBinds.put("SELECT", new CfgKeyObject("BUTTON_LEFT", keyboardLink.get("BUTTON_LEFT")));
        defaultBinds.put("INTERACT", new CfgKeyObject("BUTTON_RIGHT", keyboardLink.get("BUTTON_RIGHT")));
        defaultBinds.put("INTERACT_WITH", new CfgKeyObject("U", keyboardLink.get("U")));
        defaultBinds.put("MAP", new CfgKeyObject("F7", keyboardLink.get("F7")));
        defaultBinds.put("TRADE", new CfgKeyObject("F8", keyboardLink.get("F8")));
        defaultBinds.put("INVENTORY", new CfgKeyObject("I", keyboardLink.get("I")));
        defaultBinds.put("LANNETIA", new CfgKeyObject("O", keyboardLink.get("O")));
        defaultBinds.put("QUEST", new CfgKeyObject("P", keyboardLink.get("P")));
        defaultBinds.put("SCORE", new CfgKeyObject("M", keyboardLink.get("M")));
        defaultBinds.put("PVPGROUP", new CfgKeyObject("L", keyboardLink.get("L")));

        defaultBinds.put("PAN_VIEW", new CfgKeyObject("BUTTON_LEFT", keyboardLink.get("BUTTON_LEFT")));
        defaultBinds.put("MOUSE_VIEW", new CfgKeyObject("BUTTON_RIGHT", keyboardLink.get("BUTTON_RIGHT")));

        defaultBinds.put("SKILL_1", new CfgKeyObject("1", keyboardLink.get("1")));
        defaultBinds.put("SKILL_2", new CfgKeyObject("2", keyboardLink.get("2")));
        defaultBinds.put("SKILL_3", new CfgKeyObject("3", keyboardLink.get("3")));
        defaultBinds.put("SKILL_4", new CfgKeyObject("4", keyboardLink.get("4")));
        defaultBinds.put("SKILL_5", new CfgKeyObject("5", keyboardLink.get("5")));
        defaultBinds.put("SKILL_6", new CfgKeyObject("6", keyboardLink.get("6")));
        defaultBinds.put("AGGRESSIVE", new CfgKeyObject("H", keyboardLink.get("H")));
        defaultBinds.put("MARK", new CfgKeyObject("7", keyboardLink.get("7")));

        defaultBinds.put("POTION_HEAL", new CfgKeyObject("E", keyboardLink.get("E")));
        defaultBinds.put("POTION_ENERGY", new CfgKeyObject("T", keyboardLink.get("T")));

        defaultBinds.put("CMD_ATTACK", new CfgKeyObject("F1", keyboardLink.get("F1")));
        defaultBinds.put("CMD_PROTECT", new CfgKeyObject("F2", keyboardLink.get("F2")));
        defaultBinds.put("CMD_FOLLOW", new CfgKeyObject("F3", keyboardLink.get("F3")));
        defaultBinds.put("CMD_STAY", new CfgKeyObject("F4", keyboardLink.get("F4")));

        // a faire d'abord cette fonction pour que user override les default binds
        userBinds.putAll(defaultBinds);
    }

    /**
     * Returns the key name bound to an action, not its code. The argument must be the upper-case
     * action name: an unknown name makes get return null and the call throws NullPointerException.
     */
    public String getKeyChar(String key) {
        return userBinds.get(key).getKey();

    }

    public HashMap<String, CfgKeyObject> getDefaultBinds() {
        return defaultBinds;
    }

    /**
     * Replaces the field only; userBinds is unchanged, and the new map matters only to later calls
     * of setUpUserBinding or setUpDefaultBinding.
     */
    public void setDefaultBinds(HashMap<String, CfgKeyObject> defaultBinds) {
        this.defaultBinds = defaultBinds;
    }

    public HashMap<String, Integer> getKeyboardLink() {
        return keyboardLink;
    }

    public void setKeyboardLink(HashMap<String, Integer> keyboardLink) {
        this.keyboardLink = keyboardLink;
    }

    /**
     * Returns the live map, so changes made by callers alter what getKeyChar reports.
     */
    public HashMap<String, CfgKeyObject> getUserBinds() {
        return userBinds;
    }

    public void setUserBinds(HashMap<String, CfgKeyObject> userBinds) {
        this.userBinds = userBinds;
    }
}
