/*
 * Pairs a key with a user-data map pre-filled with loc, scale, npcId and npcTypeId, the keys that
 * SpotNode's HashMap constructor reads. setData adds optional entries such as random, color or
 * nodeSet.
 */
package Map;

import com.jme3.math.Vector3f;

import java.util.HashMap;

class SpotNodeInfo {

    private String key;
    private HashMap<String, Object> userData = new HashMap<String, Object>();

    public SpotNodeInfo(String key, Vector3f loc, Vector3f scale, int npcId, int npcTypeId) {
        this.key = key;
        userData.put("loc", loc);
        userData.put("scale", scale);
        userData.put("npcId", npcId);
        userData.put("npcTypeId", npcTypeId);
    }

    public void setData(String key, Object value) {
        userData.put(key, value);
    }

    public HashMap<String, Object> getUserData() {
        return userData;
    }

    public void setUserData(HashMap<String, Object> userData) {
        this.userData = userData;
    }
}
