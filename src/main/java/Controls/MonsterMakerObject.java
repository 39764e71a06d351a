/*
 * Spawns NPCs and broadcasts them to clients. Each convenience overload ends in the nine-argument
 * createNewNpc, which builds the Npc, sets its level, skills and HP, and applies an orientation
 * from the comments string. It then registers the Npc in the shared object map and activates it.
 * When active is set, it also sends a create request and then a state update to every client. The
 * object map and network interface are static and must be installed through their setters before
 * any spawn, or the put and sendToAll calls fail. The two location helpers pick random nodes from
 * the map node graphs for spawn points.
 */
package Controls;

import Entity.GameCharacter;
import Entity.Npc;

import Enum.NpcEnum;

import Main.Storage;

import Manager.GameManager;
import Manager.NetWorkInterface;

import Map.MapNodeGraph;

import Requests.CreateCharacterRequest;
import Requests.StateUpdateRequest;

import com.jme3.math.FastMath;
import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;

import java.util.concurrent.ConcurrentHashMap;

public class MonsterMakerObject {

    private static ConcurrentHashMap<Integer, GameCharacter> objectMap;
    private static NetWorkInterface netWorkInterface;
    /**
     * The same two request instances are reused for every broadcast, and each active spawn
     * overwrites their fields before sending.
     */
    private static StateUpdateRequest npcUpdateRequest = new StateUpdateRequest();
    private static CreateCharacterRequest npcCreateRequest = new CreateCharacterRequest();

    /**
     * Aggressive spawns pass the given target through and use an HP coefficient of 1.
     */
    public static Npc createAggressiveMob(boolean active, boolean monsterAura, NpcEnum npcEnum, int lvl, Vector3f loc, GameCharacter target, long expiredTime, String comments) {
        return createNewNpc(active, monsterAura, npcEnum, lvl, loc, 1f, target, expiredTime, comments);
    }

    /**
     * Passive spawns start with a null target.
     */
    public static Npc createPassiveMob(boolean active, boolean monsterAura, NpcEnum npcEnum, int lvl, Vector3f loc, long expiredTime, String comments) {
        return createNewNpc(active, monsterAura, npcEnum, lvl, loc, 1f, null, expiredTime, comments);
    }

    /**
     * An expiredTime of 0 leaves the Npc's own expiry untouched, because createNewNpc skips
     * setExpiredTime for 0.
     */
    public static Npc createPassiveMob(boolean active, boolean monsterAura, NpcEnum npcEnum, int lvl, Vector3f loc, String comments) {
        return createNewNpc(active, monsterAura, npcEnum, lvl, loc, 1f, null, 0, comments);
    }

    /**
     * A null comments string skips the orientation and section parsing.
     */
    public static Npc createNewNpc(boolean active, boolean monsterAura, NpcEnum npcEnum, int lvl, Vector3f loc, float HPcoef, GameCharacter target, long expiredTime) {
        return createNewNpc(active, monsterAura, npcEnum, lvl, loc, HPcoef, target, expiredTime, null);
    }

    public static Npc createNewNpc(boolean active, boolean monsterAura, NpcEnum npcEnum, int lvl, Vector3f loc, float HPcoef, GameCharacter target, long expiredTime, String comments) {
        Npc npc;
        // FastMath.nextRandomFloat returns a value in [0,1), so a Shadow request becomes an
        // Ethereal_Shadow about 15% of the time.
        if (npcEnum.equals(NpcEnum.Shadow) && FastMath.nextRandomFloat() < 0.15f) {
            npc = new Npc(NpcEnum.Ethereal_Shadow);
        } else {
            npc = new Npc(npcEnum);
        }
        if (!monsterAura) {
            npc.setChampionAura(null);
        }
        npc.setLvlAndUpdate(lvl);
        npc.initSkill();
        // The test uses the requested npcEnum, so a Shadow that rolled into Ethereal_Shadow also
        // keeps its level-based HP. For other types, with a race coefficient of 1.2, a template
        // bonus of 1.5, a type bonus of 2 and HPcoef 1, HP is 100×1.2×1.5×2 = 360, and both max
        // and current HP get that value.
        if (!npcEnum.equals(NpcEnum.Shadow) && !npcEnum.equals(NpcEnum.Ethereal_Shadow)) {
            float value = 100 * npcEnum.getRace().getVitalCoef() * npcEnum.getTemplate().getHpBonus() * npcEnum.getTypeEnum().getHpBonus() * HPcoef;
            npc.setMaxHp(value);
            npc.setHp(value);
        }

        // The type name is matched by substring, so any type whose name contains Flag or
        // VaultKeeper is built with the third build flag false.
        if (!npc.getNpcEnum().getTypeEnum().name().contains("Flag") && !npc.getNpcEnum().getTypeEnum().name().contains("VaultKeeper")) {
            npc.build(Storage.app, true, false, true, false, loc);
        } else {
            npc.build(Storage.app, true, false, false, false, loc);
        }
        // The expected comments format is a quaternion field, then '#', then a section. For
        // example, "(0,0.707,0,0.707)#A" strips the parentheses, splits into four floats and yaws
        // the view direction. A Flag also needs the second field.
        if (npc.getFaction().getName().equals("Merals") && !npc.isHuman() && comments != null && !comments.equals("")) {
            String[] commentsTab = comments.split("#");
            // first field is a bracketed quaternion "(x,y,z,w)" applied to the view direction
            Quaternion q = new Quaternion();
            String[] s = commentsTab[0].substring(1, commentsTab[0].length() - 1).split(",");
            q.set(Float.parseFloat(s[0]), Float.parseFloat(s[1]), Float.parseFloat(s[2]), Float.parseFloat(s[3]));
            npc.setViewDirection(q.mult(npc.getViewDirection()));
            if (npc.getNpcEnum().equals(NpcEnum.Flag)) {
                npc.getModel().setUserData("Section", commentsTab[1]);
            }
        }

        // Entries are keyed by id, so a spawn with an id already in the map replaces the earlier
        // entry.
        objectMap.put(npc.getId(), npc);
        npc.setTarget(target);
        npc.activated(true, true);
        npc.setSpawn(true);
        npc.setOutOfGame(false);
        npc.setNeedSync(true);
        if (expiredTime != 0) {
            npc.setExpiredTime(expiredTime);
        }
        // The id and level are narrowed to short and byte, so values above 32767 and 127 wrap. The
        // create request goes out before the state update so that clients know the character
        // before its state arrives.
        if (active) {
            npcCreateRequest.setName(npc.getName());
            npcCreateRequest.setId((short) npc.getId());
            npcCreateRequest.setLoc(npc.getLoc());
            npcCreateRequest.setDir(npc.getWalkDirection());
            npcCreateRequest.setLvl((byte) npc.getLvl());
            npcCreateRequest.setGameMapId((short) -1);
            
            npcCreateRequest.setFromMonsterMaker(true);
            netWorkInterface.sendToAll(npcCreateRequest);
            npcUpdateRequest.set(npc);
            netWorkInterface.sendToAll(npcUpdateRequest);
        }
        return npc;
    }

    /**
     * Always uses the tier-1 master graph. The clone lets callers change the result without moving
     * the graph's node.
     */
    public static Vector3f getRandomNodeLocFromTown(Vector3f startLoc, float minRange, float maxRange) {
        return GameManager.masterMng_T1.getRandomDistantNode(startLoc, minRange, maxRange).clone();
    }

    public static Vector3f getRandomNodeLoc(GameCharacter target, float minRange, float maxRange) {
        // The tier comes from the target's height. Tier 0 also falls back to the tier-1 master
        // graph.
        int tier = GameManager.getInstanceTierFromY(target.getLoc().y);
        MapNodeGraph mng;
        if (tier == 0) {
            mng = GameManager.masterMng_T1;
        } else {
            mng = GameManager.getGraphFromTier(tier);
        }
        return mng.getRandomDistantNode(target.getLoc(), minRange, maxRange).clone();
    }

    public static ConcurrentHashMap<Integer, GameCharacter> getObjectMap() {
        return objectMap;
    }

    public static void setObjectMap(ConcurrentHashMap<Integer, GameCharacter> objectMap) {
        MonsterMakerObject.objectMap = objectMap;
    }

    public static NetWorkInterface getNetWorkInterface() {
        return netWorkInterface;
    }

    public static void setNetWorkInterface(NetWorkInterface netWorkInterface) {
        MonsterMakerObject.netWorkInterface = netWorkInterface;
    }

}
