package Enum;

import com.jme3.math.FastMath;

/**
 * Dialog texts of NPCs, world objects and artefacts. "[asker]" in a text is replaced by the name
 * of the player who reads it.
 */
public enum ActionDialogEnum {

    /**
     * Arguments: title, text, and the kind of NPC that speaks it (null for objects and books).
     * Captain Ironside's help follows the player's tier; the fourth one is for a finished game.
     */
    IronSide_Help1("Captain of the guard", "The Halls of Prayer are overrun, [asker]. Start there and drive the Fallen out of the temple.", NpcEnum.NpcTypeEnum.Boss),
    IronSide_Help2("Captain of the guard", "You are ready for the catacombs. The liches gather under the cemetery.", NpcEnum.NpcTypeEnum.Boss),
    IronSide_Help3("Captain of the guard", "Only the Sanctuary is left. Go down and find who leads the Chaos.", NpcEnum.NpcTypeEnum.Boss),
    IronSide_Help4("Captain of the guard", "The Avatar of Chaos has fallen. Fort Merals owes you its life, [asker].", NpcEnum.NpcTypeEnum.Boss),
    Guard_Hello2("Priest of Fort Merals", "May the gods guard your steps in the temple, stranger.", NpcEnum.NpcTypeEnum.Guard),
    Brambling_Final("Priest of Fort Merals", "The temple is quiet again. Thank you, [asker].", NpcEnum.NpcTypeEnum.Guard),
    Intendant("Intendant of Fort Merals", "I have nothing for you right now. Come back later, [asker].", NpcEnum.NpcTypeEnum.QuestGiver),
    Crystal("The Crystal", "The Crystal hums with a cold blue light.", NpcEnum.NpcTypeEnum.Crystal),
    Primus_Tomb("Tomb of the Primus Paladin", "Here lies Heocle, Primus Paladin, who fell at Rhianon's gates.", null),
    Artefact("Artefact", "An old relic. Its power is still awake.", null),
    /**
     * Shown when the boss of a tier dies.
     */
    Boss_Down1("Halls of Prayer", "Andleig, the Master of the Council, is dead. The Halls of Prayer are free again.", null),
    Boss_Down2("Catacombs", "The Soul Eater is dead. The souls of the catacombs can rest.", null),
    Boss_Down3("Sanctuary", "The Avatar of Chaos is destroyed. The Sanctuary is safe again.", null),
    /**
     * Hints read in ancient books and on the loading screen.
     */
    ModHint1("Ancient book", "Captain Ironside tells you which part of the temple suits your strength.", null),
    ModHint2("Ancient book", "The Intendant of Fort Merals has work for those who fight the Chaos.", null),
    ModHint3("Ancient book", "Named creatures keep rare treasures in every tier of the temple.", null),
    ModHint4("Ancient book", "Venek buys and sells rare items at the black market.", null),
    ModHint5("Ancient book", "The Arcanist can change the powers of your items.", null);
    private static final ActionDialogEnum[] MOD_HINT_LIST = {ModHint1, ModHint2, ModHint3, ModHint4, ModHint5};
    private final String title;
    private final String text;
    private final NpcEnum.NpcTypeEnum npc;

    ActionDialogEnum(String title, String text, NpcEnum.NpcTypeEnum npc) {
        this.title = title;
        this.text = text;
        this.npc = npc;
    }

    public static ActionDialogEnum getRandomModHint() {
        return MOD_HINT_LIST[FastMath.nextRandomInt(0, MOD_HINT_LIST.length - 1)];
    }

    /**
     * Captain Ironside's help for tiers 1 to 4. Any other tier falls back to tier 1.
     */
    public static ActionDialogEnum getTierDialog(int tier) {
        switch (tier) {
            case 2:
                return IronSide_Help2;
            case 3:
                return IronSide_Help3;
            case 4:
                return IronSide_Help4;
            default:
                return IronSide_Help1;
        }
    }

    /**
     * The text shown when the boss of tier 1 to 3 dies. Any other tier falls back to tier 1.
     */
    public static ActionDialogEnum getTierSuccessDialog(int tier) {
        switch (tier) {
            case 2:
                return Boss_Down2;
            case 3:
                return Boss_Down3;
            default:
                return Boss_Down1;
        }
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    /**
     * Null for dialogs that no NPC speaks.
     */
    public NpcEnum.NpcTypeEnum getNpc() {
        return npc;
    }
}
