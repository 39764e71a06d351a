package Enum;

import java.util.ArrayList;
import java.util.HashMap;

public enum RealmEnum {

    /**
     * Constants are singletons, so team lists and data are shared state for the whole process.
     */
    MOB,PLAYER,ALL,PVP0,PVP1,PVP2,PVP3,PVP4,PVP5;
    
    public static final RealmEnum[] pvpList=new RealmEnum[]{PVP0,PVP1,PVP2,PVP3,PVP4,PVP5};
    
    /** This is the list of all players ID supposed to be on a pvp group (1 to 4 players) */
    public ArrayList<Integer> pvpTeamIdList=new ArrayList<>();
    
    /** Team modification is locked */
    public boolean pvpLocked;
    
    /** This map contains all the custom values used to follow the pvp */
    public HashMap<String,Float> pvpTeamData=new HashMap<>();
    
    RealmEnum() {
        pvpTeamData.put("Frag", 0f);
    }
    
    public void addFrag(){
        pvpTeamData.put("Frag", getFrag()+1);
    }
    
    public void resetData(){
        // This also removes "Frag", so it is put back here before getFrag or addFrag unbox it.
        pvpTeamData.clear();
        pvpTeamData.put("Frag", 0f);
    }
    
    public float getFrag(){
        return pvpTeamData.get("Frag");
    }

    /**
     * id must be 0 to 5. Any other value throws ArrayIndexOutOfBoundsException.
     */
    public static RealmEnum getPvPGroup(int id){
        return pvpList[id];
    }

    public boolean isGroupFree(){
        return pvpTeamIdList.size()<4;
    }

    public boolean isGroupEmpty(){
        return pvpTeamIdList.isEmpty();
    }

    /**
     * Neither capacity nor duplicates are checked here. isGroupFree is a separate call.
     */
    public void lockGroupSlot(int id){
        pvpTeamIdList.add(id);
    }
    
    public void freeGroupSlot(int id){
        // An id that is absent gives -1, and remove(-1) throws. The int index overload removes by
        // position.
        int index=pvpTeamIdList.indexOf(id);
        pvpTeamIdList.remove(index);
    }
    
    public ArrayList<Integer> getPvpTeamIdList() {
        return pvpTeamIdList;
    }

    public boolean isPvpLocked() {
        return pvpLocked;
    }

    public void setPvpLocked(boolean pvpLocked) {
        this.pvpLocked = pvpLocked;
    }
}
