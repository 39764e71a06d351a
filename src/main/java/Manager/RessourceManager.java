/*
 * Tracks the player's keys and general resources. Keys sit in queues selected by their serial: 1
 * for rare keys, 2 for ancient keys. Whenever a key is added or used, both counts are sent to the
 * inventory GUI if one exists. The resources (iron, silver, copper, VP) live in
 * GeneralRessourceEnum constants, and every change fires their observable with the new count.
 */
package Manager;

import Entity.GameKey;

import Enum.GeneralRessourceEnum;
import Enum.KeyTypeEnum;

import GUI.NiftyModule;

import Logger.LoggerManager;
import Logger.LoggerUser;

import de.lessvoid.nifty.tools.Color;

import java.util.TreeMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Level;

public class RessourceManager implements LoggerUser {

    /**
     * The serial number selects the queue, so the two fields below are reached both directly and
     * through this map.
     */
    private TreeMap<Integer, ConcurrentLinkedQueue<GameKey>> keyList = new TreeMap<>();
    private ConcurrentLinkedQueue<GameKey> rareKeyList = new ConcurrentLinkedQueue<>();
    private ConcurrentLinkedQueue<GameKey> ancientKeyList = new ConcurrentLinkedQueue<>();

    public RessourceManager() {
        keyList.put(1, rareKeyList);
        keyList.put(2, ancientKeyList);
    }

    public void loadKey(final KeyTypeEnum keyEnum, final int nbKey) {
        for (int i = 0; i < nbKey; i++) {
            registerKey(new GameKey(keyEnum));
        }
    }

    public void registerKey(final GameKey key) {
        keyList.get(key.getKeySerial()).add(key);

        if (NiftyModule.inventory != null) {
            // The inventory takes a "type#count" string such as "ancient#2", sent once for each
            // key type.
            NiftyModule.inventory.update(null, "ancient#" + getAncientKeyCount());
            NiftyModule.inventory.update(null, "rare#" + getRareKeyCount());
        }
    }

    public boolean consumeKey(final int keySerial) {
        ConcurrentLinkedQueue<GameKey> k = keyList.get(keySerial);
        // A serial with no queue counts as needing no key, so the call succeeds without consuming
        // anything.
        if (k == null) {
            return true;
        } else if (keyList.get(keySerial).isEmpty()) {
            return false;
        }
        tl("You use a key !", Level.INFO, LoggerManager.LOG_COLOR.DEFAULT_COLOR.getColor());
        // Removes one key, the oldest in the queue. With one ancient key and serial 2, the count
        // drops to 0, the inventory receives "ancient#0", and the call returns true.
        keyList.get(keySerial).remove();
        if (NiftyModule.inventory != null) {
            NiftyModule.inventory.update(null, "ancient#" + getAncientKeyCount());
            NiftyModule.inventory.update(null, "rare#" + getRareKeyCount());
        }
        return true;
    }

    public void reset() {
        // The map keeps its entries because it shares these same queues; clearing them empties it
        // too.
        rareKeyList.clear();
        ancientKeyList.clear();
    }

    public String printKeys() {
        return "Rare keys : " + getRareKeyCount() + ", Ancient keys : " + getAncientKeyCount();
    }

    public void setRessource(final GeneralRessourceEnum r, final int value) {
        r.setCount(value);
        // Fires the count read back after the change, so observers see the value the enum actually
        // stored.
        r.getObservable().fire(r.getCount());
    }

    public void removeRessource(final GeneralRessourceEnum r, final int value) {
        r.remove(value);
        r.getObservable().fire(r.getCount());
    }

    public void addRessource(final GeneralRessourceEnum r, final int value) {
        r.add(value);
        r.getObservable().fire(r.getCount());
    }

    public int getAncientKeyCount() {
        return ancientKeyList.size();
    }

    public int getRareKeyCount() {
        return rareKeyList.size();
    }

    private int getRessource(final GeneralRessourceEnum r) {
        return r.getCount();
    }

    public int getIron() {
        return getRessource(GeneralRessourceEnum.IRON);
    }

    public int getSilver() {
        return getRessource(GeneralRessourceEnum.SILVER);
    }

    public int getCopper() {
        return getRessource(GeneralRessourceEnum.COPPER);
    }

    public int getPp() {
        return getRessource(GeneralRessourceEnum.VP);
    }

    public void tl(Object o) {
        tl(o, Level.FINEST);
    }

    public void tl(Object o, final Level lvl) {
        tl(o, lvl, LoggerManager.LOG_COLOR.DEFAULT_COLOR.getColor());
    }

    public void tl(Object o, final Level lvl, final Color color) {
        LoggerManager.tl(o, lvl, color);
    }
}
