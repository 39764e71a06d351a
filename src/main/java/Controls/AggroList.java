package Controls;

import java.util.concurrent.ConcurrentHashMap;

public class AggroList extends ConcurrentHashMap<Integer, AggroObject> {

    // In this map, Key are GameCharacter PK and Value are the corresponding AggroObject
    public AggroList() {
    }

    public synchronized void reset() {
        clear();
    }

    public synchronized void addAggroObject(int id) {
        if (!containsKey(id)) {
            put(id, new AggroObject());
        }
    }

    public synchronized void removeAggroObject(int id) {
        remove(id);
    }

    /**
     * key must have been added first; otherwise get returns null and addAggro throws.
     */
    public synchronized void buildAggro(int key, int value) {
        AggroObject a = this.get(key);
        a.addAggro(value);
    }

    // Returns the PK with the highest aggro score, or -1 if the list is empty
    public synchronized int getMaxAggro() {
        // Scores below 0 are never chosen, so all-negative lists also return -1. Ties go to the
        // last key in map iteration order.
        int score = 0, key = -1;

        for (Integer i : keySet()) {
            AggroObject a = this.get(i);
            if (a.getAggroScore() >= score) {
                score = a.getAggroScore();
                key = i;
            }
        }
        return key;
    }
}
