/*
 * Describes a spawn area on a game map: a location, X/Z radii kept between minRadius and
 * maxRadius, a cap on hosted characters, and the NPC kind to place there. The constructors build
 * it from another spot, from explicit values, from a scene spatial's user data, or from a
 * key-value map. The spatial and map constructors fall back to random NPC choices when keys are
 * missing. Characters join through attach, which moves them onto the spot, and leave through
 * dettach. setSpawnValueToAll, isIdleSoundEligible and isFull all read the same id-keyed character
 * map.
 */
package Map;

import Entity.GameCharacter;

import Enum.NpcEnum;

import StateEnum.SpotType;

import Tools.Tools_2;

import com.jme3.math.FastMath;
import com.jme3.math.Vector3f;
import com.jme3.scene.Spatial;

import java.awt.Color;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

public final class SpotNode extends LocationNode {

    //properties
    public boolean locked = false;
    /**
     * radiusX and radiusZ are half-extents; getWide multiplies them as (2*radiusX)*(2*radiusZ).
     */
    public int radius = 0;
    public int minRadius = 0;
    /**
     * Upper clamp for both radii; the copy and explicit constructors replace it with half the
     * map's scale ladder.
     */
    public int maxRadius = 50;
    public int radiusX = 0;
    public int radiusZ = 0;
    /**
     * Defaults to the shared ZERO constant; only the HashMap constructor assigns its own random
     * vector.
     */
    public Vector3f q = Vector3f.ZERO;
    public boolean random = false;
    /**
     * Cap compared by isFull and used as the initial capacity of objectList.
     */
    public int maxElem = 1;
    public String objectName = "";

    //Array
    private ConcurrentHashMap<Integer, GameCharacter> objectList;

    public SpotNode() {
    }

    /**
     * Copies the source's settings but starts with an empty character map, fixes the type to MOB
     * and assigns the radii directly without clamping them.
     */
    public SpotNode(SpotNode s) {
        this();
        name = s.getName();
        comments = s.getComments();
        gameId = s.getGameId();
        map = s.getMap();
        loc = new Vector3f(s.getLoc());
        maxElem = s.getMaxElem();
        // Half of the map's scale ladder becomes the clamp ceiling for later setRadius calls.
        maxRadius = this.map.getScaleLadder()/2;
        radiusX = s.getRadiusX();
        radiusZ = s.getRadiusZ();
        this.spotType = SpotType.MOB;
        random = s.isRandom();
        objectName = s.getObjectName();
        nodeSet = s.getNodeSet();
        objectList = new ConcurrentHashMap<Integer, GameCharacter>(maxElem);
        tl("constructor() : new Entity created, nbInstance = " + instanceId, Level.FINEST);
    }

    /**
     * The spot type is fixed to MOB here, whatever spotType holds.
     */
    public SpotNode(float x, float y, float z, int radiusX, int radiusZ, int maxElem, String comments, SpotType spotType,
                    GameMap map, String objectName, String nodeSet) {
        this();
        this.map = map;
        this.spotType = SpotType.MOB;
        // This must run before setRadiusX and setRadiusZ, because both clamp against maxRadius.
        maxRadius = this.map.getScaleLadder()/2;
        this.comments = comments;
        this.maxElem = maxElem;
        this.color = Color.YELLOW;
        this.objectName = objectName;
        this.objectList = new ConcurrentHashMap<Integer, GameCharacter>(maxElem);
        this.nodeSet = nodeSet;
        this.setRadiusX(radiusX);
        // A zero Z radius copies the raw X argument, e.g. (6, 0) gives 6 by 6 before clamping.
        if (radiusZ == 0){
            radiusZ = radiusX;
        }
        this.setRadiusZ(radiusZ);
        setLoc(x, y, z);
        tl("constructor() : new Entity created, nbInstance = " + instanceId, Level.FINEST);
    }

    public SpotNode(GameMap map, Spatial j3oSpot) {
        this();
        this.map = map;
        this.spotType = SpotType.MOB;
        if (j3oSpot.getUserData("Section") != null) {
            // The rotation text is kept in comments, followed by "#" and the Section value when
            // present.
            this.comments = j3oSpot.getLocalRotation().toString() + "#" + (String) j3oSpot.getUserData("Section");
        } else {
            this.comments = j3oSpot.getLocalRotation().toString();
        }
        if (j3oSpot.getUserData("maxRadius") != null) {
            this.maxRadius = (Integer) j3oSpot.getUserData("maxRadius");
        }
        if (j3oSpot.getUserData("maxElem") != null) {
            this.maxElem = (Integer) j3oSpot.getUserData("maxElem");
        } else {
            // jME's nextRandomInt includes both bounds, so a spot without maxElem hosts 2 to 5
            // characters.
            this.maxElem = FastMath.nextRandomInt(2, 5);
        }
        if (j3oSpot.getUserData("random") != null) {
            this.random = (Boolean) j3oSpot.getUserData("random");
        } else {
            this.random = true;
        }
        if (j3oSpot.getUserData("color") != null) {
            this.color = (Color) j3oSpot.getUserData("color");
        }
        if (j3oSpot.getUserData("objectName") != null) {
            this.objectName = (String) j3oSpot.getUserData("objectName");
        } else {
            // The current floor plus one selects the pool of random minions.
            this.objectName = NpcEnum.getRandomMinion( (this.map.getMatrixFloor()+1) ).name();
        }
        // The name is built after the objectName fallback, so it always carries the chosen NPC
        // name.
        this.name = objectName + "_spot";
        if (j3oSpot.getUserData("nodeSet") != null) {
            this.nodeSet = (String) j3oSpot.getUserData("nodeSet");
        }
        if (j3oSpot.getUserData("radiusX") != null) {
            radiusX = (int) (Integer) j3oSpot.getUserData("radiusX");
        } else {
            // radiusX defaults to 4; radiusZ stays 0 unless given, and is then copied from radiusX
            // below.
            radiusX = 4;
        }
        if (j3oSpot.getUserData("radiusZ") != null) {
            radiusZ = (int) (Integer) j3oSpot.getUserData("radiusZ");
        }
        this.objectList = new ConcurrentHashMap<Integer, GameCharacter>(maxElem);
        this.setRadiusX(radiusX);
        if (radiusZ == 0){
            radiusZ = radiusX;
        }
        this.setRadiusZ(radiusZ);
        // The spot sits 2 units above the spatial's world position.
        setLoc(j3oSpot.getWorldTranslation().x, j3oSpot.getWorldTranslation().y + 2, j3oSpot.getWorldTranslation().z);
        tl("constructor() : new Entity created, nbInstance = " + instanceId, Level.FINEST);
    }

    public SpotNode(GameMap map, HashMap<String, Object> info) {
        this();
        this.map = map;
        this.spotType = SpotType.MOB;
        // Each of x and z gets a sign of (-1)^1 or (-1)^2 times a random fraction in [0,1), giving
        // a random horizontal vector with y = 0.
        q = new Vector3f(FastMath.pow(-1, FastMath.nextRandomInt(1, 2)) * FastMath.nextRandomFloat(), 0, FastMath.pow(-1, FastMath.nextRandomInt(1, 2)) * FastMath.nextRandomFloat());
        if (info.get("maxRadius") != null) {
            this.maxRadius = (Integer) info.get("maxRadius");
        }
        if (info.get("random") != null) {
            this.random = (Boolean) info.get("random");
            // When random is true the spot hosts 2 to 4 characters, otherwise 1. A missing flag
            // sets random true but leaves maxElem at its default of 1.
            if (this.random){
                this.maxElem = FastMath.nextRandomInt(2, 4);
            }else{
                this.maxElem = 1;
            }
        } else {
            this.random = true;
        }
        if (info.get("color") != null) {
            this.color = (Color) info.get("color");
        }
        if (info.get("nodeSet") != null) {
            this.nodeSet = (String) info.get("nodeSet");
        }
        if (info.get("scale") != null) {
            // Scale components are truncated, e.g. (3.7, 1, 2.2) gives radiusX 3 and radiusZ 2.
            // These raw values are clamped later by the setters.
            Vector3f s = (Vector3f) info.get("scale");
            radiusX = (int) s.x;
            radiusZ = (int) s.z;
            tl("constructor() : check radius " + info.get("scale"));
            tl("constructor() : radiusX = " + radiusX);
            tl("constructor() : radiusZ = " + radiusZ);
            tl("constructor() : produit = " + this.getWide());
        }
        if (info.get("npcId") != null) {
            int ordinal = (Integer) info.get("npcId");
            // npcTypeId is unboxed here, so any map with npcId must also carry npcTypeId.
            int mobType = (Integer) info.get("npcTypeId");
            this.nodeType = (Integer) info.get("npcTypeId");
            // An npcId of 99 means a random pick from the type's pool for this floor. Champions
            // (1) and named NPCs (2) force a single occupant. Types 3 and 4 also fix the NPC and
            // turn random off. Type 7 draws a random guard.
            switch (mobType){
                case 0:
                    if (ordinal == 99){
                        objectName = NpcEnum.getRandomMinion( (this.map.getMatrixFloor()+1) ).name();
                    }else{
                        objectName = NpcEnum.values()[ordinal].name();
                    }
                    break;
                case 1:
                    if (ordinal == 99){
                        objectName = NpcEnum.getRandomChampion( (this.map.getMatrixFloor()+1) ).name();
                    }else{
                        objectName = NpcEnum.values()[ordinal].name();
                    }
                    this.maxElem = 1;
                    break;
                case 2:
                    if (ordinal == 99){
                        objectName = NpcEnum.getRandomNamed( (this.map.getMatrixFloor()+1) ).name();
                    }else{
                        objectName = NpcEnum.values()[ordinal].name();
                    }
                    this.maxElem = 1;
                    break;
                case 3:
                    objectName = NpcEnum.Avatar_of_Chaos.name();
                    this.maxElem = 1;
                    this.random = false;
                    break;
                case 4:
                    objectName = NpcEnum.Crystal.name();
                    this.maxElem = 1;
                    this.random = false;
                    break;
                case 7:
                    objectName = NpcEnum.getRandomGuard().name();
                    break;
                default:
                    // valueOf throws when no NpcEnum constant matches the type name, and an
                    // out-of-range type throws on the array index. Both fall back to a random
                    // minion.
                    try {
                        objectName = NpcEnum.valueOf(NpcEnum.NpcTypeEnum.values()[mobType].name()).name();
                    }catch (Exception e){
                        objectName = NpcEnum.getRandomMinion( (this.map.getMatrixFloor()+1) ).name();
                    }
                break;
            }
        }
        this.name = objectName + "_spot";
        this.objectList = new ConcurrentHashMap<Integer, GameCharacter>(maxElem);
        // This zero check runs before the setters, so radiusZ inherits the unclamped X value and
        // both are then clamped alike.
        if (radiusZ == 0){
            radiusZ = radiusX;
        }
        this.setRadiusX(radiusX);
        this.setRadiusZ(radiusZ);
        // The stored loc is relative to the map, so it is offset by the map's world location.
        this.setLoc(this.map.getWorldLocation().add((Vector3f) info.get("loc")));
        tl("constructor() : new Entity created, nbInstance = " + instanceId, Level.FINEST);
    }

    /**
     *
     * @return the area of the Spot
     */
    public int getWide(){
        // For example, radiusX 3 and radiusZ 2 give a 6 by 4 box, 24.
        return radiusX * 4 * radiusZ;
    }
    
    /**
     * With true, each alive, unspawned non-human returns to its spawn location and is marked
     * spawned. With false, only characters that are not aggro are unspawned. Dead characters are
     * never touched.
     */
    public void setSpawnValueToAll(boolean value) {
        for (GameCharacter o : objectList.values()) {
            // Humans are skipped and left as they are.
            if (o.isHuman()) continue;
            if (o.isAlive() && o.isSpawn() != value) {
                if (value) {
                    o.setLoc(o.getSpawnLoc());
                    o.setSpawn(true);
                } else {
                    if (o.isAggro() == false) {
                        o.setSpawn(false);
                    }
                }
            }
        }
    }

    /**
     * Returns on the first alive, spawned non-human; an empty spot gives false.
     */
    public boolean isIdleSoundEligible() {
        for (GameCharacter o : objectList.values()) {
            if (!o.isHuman() && o.isAlive() && o.isSpawn()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void localRotation90() {
        float x = -loc.z;
        float z = loc.x;
        loc.setX(x);
        loc.setZ(z);
        int rx = getRadiusZ();
        int rz = getRadiusX();
        setRadiusX(rx);
        setRadiusZ(rz);
    }

    @Override
    public void setLoc(float x, float y, float z) {
        tl(x + ", " + y + ", " + z, Level.FINER);
        loc.set(x, y, z);
    }

    /**
     * Unlike dettach, this empties the map without calling unSpawn on anyone.
     */
    public void dettachAll() {
        objectList.clear();
    }

    public void dettach(GameCharacter o) {
        o.unSpawn();
        objectList.remove(o.getId());
    }

    public boolean attach(GameCharacter o) {
        // No capacity check is made here; isFull is a separate call.
        objectList.put(o.getId(), o); // if an id already exists, it will be replaced by this one
        // The spot's coordinates are copied into both vectors, so the character spawns and stands
        // at the spot's centre.
        o.getSpawnLoc().set(loc);
        o.getLoc().set(loc);
        tl("attached() : " + o.getLogName() + " has been attached to " + getLogName() + " with new getId " + o.getId(), Level.FINEST);
        return true;
    }

    public Vector3f getRandomLoc() {
        if (random == true) {
            // The offset is up to 10 units on x and z, whatever the radii are.
            float x = Tools_2.rand((int) (loc.x - 10), (int) (loc.x + 10));
            float y = loc.y;
            float z = Tools_2.rand((int) (loc.z - 10), (int) (loc.z + 10));
            return new Vector3f(x, y, z);
        } else {
            tl("getRandomLoc() : Cannot use this method. (change Random flag to True.", Level.WARNING);
        }
        // When random is false, the spot's own loc vector is returned, not a copy.
        return loc;
    }

    public boolean isFull() {
        // This is true only when the count equals maxElem exactly.
        if (objectList.size() == maxElem) return true;
        return false;
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public String toString() {
        return "SpotNode [id=" + instanceId
                + ", mapId=" + map.getId() + ", mapName=" + map.getLogName()
                + ",name=" + name + ", radius= (" + radiusX + ", " + radiusZ + "), maxElem=" + maxElem
                + ", spotType=" + spotType + ", loc=" + loc + ", random="
                + random + ", obj= " + objectName + ", Set= " + nodeSet + "]";
    }

    public int getMaxElem() {
        return maxElem;
    }

    public void setMaxElem(int maxElem) {
        this.maxElem = maxElem;
    }

    public int getNbElem() {
        return objectList.size();
    }

    public int getRadiusX() {
        return radiusX;
    }

    public int getRadiusZ() {
        return radiusZ;
    }

    /**
     * Clamps to [minRadius, maxRadius], e.g. with the defaults 70 becomes 50 and -3 becomes 0.
     */
    public final void setRadiusX(int radius) {
        if (radius < minRadius) {
            radius = minRadius;
        }
        if (radius > maxRadius) {
            radius = maxRadius;
        }
        this.radiusX = radius;
    }

    public final void setRadiusZ(int radius) {
        if (radius < minRadius) {
            radius = minRadius;
        }
        if (radius > maxRadius) {
            radius = maxRadius;
        }
        this.radiusZ = radius;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean bool) {
        this.locked = bool;
    }

    public ConcurrentHashMap<Integer, GameCharacter> getObjectList() {
        return objectList;
    }

    public void setObjectList(ConcurrentHashMap<Integer, GameCharacter> objectList) {
        this.objectList = objectList;
    }

    public boolean isRandom() {
        return random;
    }

    public void setRandom(boolean random) {
        this.random = random;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    /**
     * Returns q, the random vector set by the HashMap constructor, not the spatial's rotation.
     */
    public Vector3f getLocalRotation() {
        return q;
    }
}
