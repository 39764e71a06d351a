/*
 * Tracks a float aggro value per integer key. After each update or removal, it notifies observers
 * with the key that holds the highest aggro. reset and resetAggro change the map without
 * notifying.
 */
package Manager;

import java.util.Observable;
import java.util.concurrent.ConcurrentHashMap;

public class AggroManager extends Observable {


    protected ConcurrentHashMap<Integer, Float> aggroList =  new ConcurrentHashMap<>();


    /**
     * A new key stores value as given; an existing key adds to it, with a floor of 0, so 5 plus -8
     * gives 0.
     */
    public synchronized void updateAggro(Integer key, float value) {
        if (aggroList.containsKey(key)) {
            addAggro(key, value);
        } else {
            setAggro(key, value);
        }

        checkMaxAggro();
    }
    public synchronized void reset(){
         // Sends no notification.
         aggroList.clear();
    }


    private synchronized void setAggro(Integer key, float value) {
        aggroList.put(key, value);
    }


    private synchronized void addAggro(Integer key, float value) {
        aggroList.put(key, Math.max(0, aggroList.get(key) + value));
    }

    public synchronized void resetAggro(Integer key) {
        // Keeps the key with zero aggro and does not notify observers.
        setAggro(key, 0);
    }

    public synchronized void removeAggro(Integer key) {
        aggroList.remove(key);
        checkMaxAggro();
    }


    private void checkMaxAggro() {
        // Observers receive a Float holding the top key, for example 3.0, or -1.0 when no key has
        // aggro above zero.
        setChanged();
        notifyObservers(getMaxAggro());
    }


    public synchronized int getAggro(int keyId) {
            // Unboxing throws NullPointerException for a key that is not in the map.
            return aggroList.get(keyId).intValue();
    }



    // Returns the key holding the highest aggro, or -1 if none is above zero
    private float getMaxAggro() {
        // Starting at 0 excludes zero-aggro keys; on ties the first key met wins, and
        // ConcurrentHashMap gives no fixed iteration order.
        float value = 0;

        int resKey = -1;
        for (Integer key : aggroList.keySet()) {
            if (aggroList.get(key) > value) {
                value = aggroList.get(key);
                resKey = key;
            }
        }
        return resKey;
    }


    public ConcurrentHashMap<Integer, Float> getAggroList() {
        return aggroList;
    }



    public void setAggroList(ConcurrentHashMap<Integer, Float> aggroList) {
        this.aggroList = aggroList;
    }

    @Override
    public String toString() {
        return "AggroManager [aggroList=" + aggroList + "]";
    }

   
}
