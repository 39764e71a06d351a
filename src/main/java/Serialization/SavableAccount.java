/*
 * Holds one account's saved data: its players keyed by name, one chest for normal play and one for
 * perma-death play, the quest state, and a random UUID made when the object is built. The
 * Player-based constructor snapshots a player, a chest manager and a quest manager. Which of the
 * two chest fields it fills depends on the player's perma-death flag, and getChest and setChest
 * pick the field the same way.
 */
package Serialization;

import Entity.Player;

import Manager.ChestManager;
import Manager.QuestManager;

import java.util.TreeMap;
import java.util.UUID;

/**
 * used to serialized account datas
 */
public class SavableAccount extends SavableEntity {

    private TreeMap<String, SavablePlayer> players = new TreeMap<String, SavablePlayer>();
    private SavableChest chest;
    private SavableChest pdm_chest;
    private SavableQuestManager quests;
    /**
     * Made once per construction and serialized with the account, so a loaded account keeps the
     * UUID it was saved with.
     */
    private UUID uuId = UUID.randomUUID();

    public SavableAccount() {
        super("players");
    }

    public SavableAccount(Player p, ChestManager chestManager, QuestManager questManager) {
        this();
        // Players sit in a TreeMap sorted by name, and a player saved under a name already present
        // replaces the earlier entry.
        players.put(p.getName(), new SavablePlayer(p));
        // Only one chest field is filled here; the other stays null until setChest fills it.
        if (p.isPermaDeath()) {
            this.pdm_chest = new SavableChest(chestManager);
        } else {
            this.chest = new SavableChest(chestManager);
        }
        this.quests = new SavableQuestManager(questManager);
    }

    public SavableQuestManager getQuests() {
        return quests;
    }

    public void addPlayer(SavablePlayer p) {
        players.put(p.getName(), p);
    }

    public TreeMap<String, SavablePlayer> getPlayers() {
        return players;
    }

    public void setPlayers(TreeMap<String, SavablePlayer> players) {
        this.players = players;
    }

    /**
     * true returns the perma-death chest and false the normal one; either may be null.
     */
    public SavableChest getChest(boolean pmd) {
        if (pmd) {
            return pdm_chest;
        }
        return chest;
    }

    public void setQuests(SavableQuestManager quests) {
        this.quests = quests;
    }

    public void setChest(boolean pmd, SavableChest chest) {
        if (pmd) {
            this.pdm_chest = chest;
        } else {
            this.chest = chest;
        }
    }

    public String getUUID(){
        return this.uuId.toString();
    }
}
