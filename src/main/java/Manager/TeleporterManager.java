package Manager;

import Trigger.ZonePortal;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Maps portal ids to portals and tracks which ids have been activated, in activation order.
 */
public class TeleporterManager {

    private TreeMap<Integer, ZonePortal> tpList = new TreeMap<Integer, ZonePortal>();
    private ArrayList<Integer> activeTp = new ArrayList<Integer>();


    /**
     * Register a portal to a unique KeyId
     */
    public void registerTp(Integer keyId, ZonePortal tp){
        // Registering an existing id replaces its portal.
        tpList.put(keyId, tp);
    }

    /**
     * Activate the portal registered under keyId
     */
    public void activateTp(int keyId){
        // Keeps each id at most once. It does not check that the id is registered in tpList.
        if(!isActive(keyId))
            activeTp.add(keyId);
    }

    /**
     * return true if keyId is present in activeTpList
     */
    public boolean isActive(int keyId){
        return activeTp.contains(keyId);
    }
    /**
     *
     * Compress List into a custom string value (xxx#bbb#kljk...)
     */
    public String getActivatedTpListForRequest(){
        // Ids are joined in activation order, e.g. [3, 12, 7] gives "3#12#7". No activations give
        // "".
        String s = "";
        for(Integer keyId : activeTp){
            s += keyId + "#";
        }
        if (!s.isEmpty()) {
            // Drops the trailing '#'.
            s = s.substring(0, s.length()-1);
        }
        return s;
    }

    public TreeMap<Integer, ZonePortal> getTpList() {
        return tpList;
    }

    public void setTpList(TreeMap<Integer, ZonePortal> tpList) {
        this.tpList = tpList;
    }

    public ArrayList<Integer> getActiveTp() {
        return activeTp;
    }

    /**
     * Keeps the given list itself, so later changes by the caller show up here.
     */
    public void setActivatedTp(ArrayList<Integer> activeTp) {
        this.activeTp = activeTp;
    }

    public ZonePortal getTp(Integer key){
       return tpList.get(key);
    }
}
