/*
 * Sorts game characters into two id-keyed maps by comparing each one's realm with the team's
 * realm: a character of the same realm goes into friends, and any other goes into ennemies.
 * addGameCharacter and removeGameCharacter pick a map through the private add and remove helpers.
 * The query methods either build filtered snapshots of the current maps or pick one member from
 * them. A member counts as living only when both isAlive and isSpawn are true, and most methods
 * synchronize on the Team instance.
 */
package Entity;

import Enum.RealmEnum;

import com.jme3.math.FastMath;
import com.jme3.math.Vector3f;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class Team {
    /**
     * Both maps are keyed by character id, so addGameCharacter refuses a second character with an
     * id already stored instead of overwriting it.
     */
    private ConcurrentHashMap<Integer,GameCharacter> friends    = new ConcurrentHashMap<Integer,GameCharacter>();
    private ConcurrentHashMap<Integer,GameCharacter> ennemies   = new ConcurrentHashMap<Integer,GameCharacter>();
    private final RealmEnum realm;
    private int currentNumber;

    public Team(RealmEnum realm) {
        this.realm = realm;
    }

    @Override
    public String toString() {
        // Prints both maps on two lines, joined by the platform line separator.
        String s = "";
        s += "Friends : " + friends + System.getProperty("line.separator");
        s += "Ennemies : " + ennemies;
        return s;
    }

    /**
     * Returns null when no enemies are stored; liveness is not checked, so a dead enemy can be
     * picked.
     */
    public GameCharacter getRandomEnnemy() {
        return getRandomObject(ennemies);
    }

    public GameCharacter getRandomFriend() {
        return getRandomObject(friends);
    }

    // ------------------------ GETTERS/SETTERS / get/set/remove + Multi threads -----------------------------------------------//
    private GameCharacter getRandomObject(ArrayList<GameCharacter> list) {
        // The empty check avoids a call with max = -1; with a single element the bounds 0..0
        // always give index 0.
        if(list.isEmpty())
            return null;
        return list.get(FastMath.nextRandomInt(0, list.size()-1));
    }

    private GameCharacter getRandomObject(ConcurrentHashMap<Integer,GameCharacter> list) {
        // Copies the map values into a list so a random index can be drawn; the pick reflects the
        // map at the moment of copying.
        ArrayList<GameCharacter> a = new ArrayList<GameCharacter>();
        a.addAll(list.values());
        return getRandomObject(a);
    }

    private synchronized void removeFriend(GameCharacter object) {
        friends.remove(object.getId());
    }

    private synchronized void removeEnnemy(GameCharacter object) {
        ennemies.remove(object.getId());
    }

    private synchronized void addFriend(GameCharacter object) {
        friends.put(object.getId(), object);
    }

    private synchronized void addEnnemy(GameCharacter object) {
        ennemies.put(object.getId(), object);
    }

    /**
     * Returns false when the id is already in the chosen map; removeGameCharacter chooses its map
     * the same way, using the character's realm at the time of removal.
     */
    public synchronized boolean addGameCharacter(GameCharacter object) {
        if(realm.equals(object.getRealmEnum())) {
            if(!friends.containsKey(object.getId())) {
                addFriend(object);
                return true;
            }
        }
        else {
            if(!ennemies.containsKey(object.getId())) {
                addEnnemy(object);
                return true;
            }
        }
        return false;
    }

    public void removeGameCharacter(GameCharacter object) {
        if(realm.equals(object.getRealmEnum()))
            removeFriend(object);
        else
            removeEnnemy(object);
    }



    public synchronized ConcurrentHashMap<Integer,GameCharacter> getLivingFriends() {
        return getLivingObject(friends);
    }

    public synchronized ConcurrentHashMap<Integer,GameCharacter> getLivingFriendsInDungeon() {
        // getLivingFriends returns a fresh map, so removing entries while iterating leaves friends
        // untouched; only characters with y at or below -100 are kept, e.g. y = -150 stays while y
        // = -100 or 0 is dropped.
        ConcurrentHashMap<Integer,GameCharacter> livingFriendsInDungeon = this.getLivingFriends();
        for(GameCharacter p : livingFriendsInDungeon.values())
            if (p.getLoc().y > -100)
                livingFriendsInDungeon.remove(p.getId());
        return livingFriendsInDungeon;
    }

    public synchronized int getLivingFriendsCount() {
        return getLivingObjectCount(friends);
    }

    /**
     * living=true makes dead friends be skipped; spawn state is not checked here, unlike
     * getLivingFriends.
     */
    public synchronized GameCharacter getClosestFriend(Vector3f loc) {
        return getClosestObject(friends, loc, true);
    }

    public synchronized ConcurrentHashMap<Integer,GameCharacter> getLivingEnnemies() {
        return getLivingObject(ennemies);
    }

    public synchronized int getLivingEnnemiesCount() {
        return getLivingObjectCount(ennemies);
    }

    /**
     * living=false, so a dead enemy can be returned as the closest.
     */
    public synchronized GameCharacter getClosestEnnemie(Vector3f loc) {
        return getClosestObject(ennemies, loc, false);
    }

    /**
     * Also true when no enemies are stored at all, since it only checks that the living snapshot
     * is empty.
     */
    public synchronized boolean isEnnemiesDead() {
        return isAllObjectDead(ennemies);
    }

    // -------------------------- Low methods -----------------------------------------//
    private synchronized ConcurrentHashMap<Integer,GameCharacter> getLivingObject(ConcurrentHashMap<Integer,GameCharacter> list) {
        // Builds a new map on each call, so callers can modify the result without changing the
        // team.
        ConcurrentHashMap<Integer,GameCharacter> livingList = new ConcurrentHashMap<Integer,GameCharacter>();
        for(GameCharacter o:list.values())
            if(o.isAlive() && o.isSpawn())
                livingList.put(o.getId(), o);
        return livingList;
    }

    private synchronized int getLivingObjectCount(ConcurrentHashMap<Integer,GameCharacter> list) {
        return getLivingObject(list).size();
    }

    private synchronized boolean isAllObjectDead(ConcurrentHashMap<Integer,GameCharacter> list) {
        return getLivingObject(list).isEmpty();
    }

    private synchronized GameCharacter getClosestObject(ConcurrentHashMap<Integer,GameCharacter> list, Vector3f loc, boolean living) {
        float minDist = Float.MAX_VALUE;
        GameCharacter target = null;
        for(GameCharacter o:list.values()) {
            if(living && !o.isAlive())
                continue;
            float temp = o.getLoc().distance(loc);
            // Uses <= so the last visited of equally distant characters wins; the result is null
            // when the map is empty or every candidate was skipped.
            if(temp <= minDist) {
                minDist = temp;
                target = o;
            }
        }
        return target;
    }

    // ---------------------------- Getter ----------------------------------------//
    public ConcurrentHashMap<Integer, GameCharacter> getFriends() {
        // Returns the stored map itself, so entries put through it skip the realm check in
        // addGameCharacter.
        return friends;
    }

    public void setFriends(ConcurrentHashMap<Integer, GameCharacter> friends) {
        // Replaces the map outright; every later query reads the new map.
        this.friends = friends;
    }

    public ConcurrentHashMap<Integer, GameCharacter> getEnnemies() {
        return ennemies;
    }

    public void setEnnemies(ConcurrentHashMap<Integer, GameCharacter> ennemies) {
        this.ennemies = ennemies;
    }

    public RealmEnum getRealm() {
        return realm;
    }

    public int getCurrentNumber() {
        return currentNumber;
    }
}
