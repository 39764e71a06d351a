/*
 * Represents one loaded map: its scene node, an optional physics landscape, its placement and its
 * rotation in quarter turns, plus a graph of named locations. initialise loads that graph from
 * stored data, or starts an empty one, builds it, and merges it into a GameManager master graph
 * chosen by the floor number. setLoc moves either the physics body or the model, and the spot
 * lookups scan the graph's location nodes by name or by node set.
 */
package Map;

import Entity.Entity_2;

import Enum.MapEnum;

import Manager.GameManager;

import Tools.DataManager;

import com.jme3.bullet.control.RigidBodyControl;
import com.jme3.light.PointLight;
import com.jme3.math.FastMath;
import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;
import com.jme3.scene.Node;

import java.util.ArrayList;
import java.util.logging.Level;

public class GameMap extends Entity_2 {

    private String picName;
    private MapNodeGraph mng;
    private int scaleLadder = 208;
    private Vector3f worldLocation; //translation of me relative to world origin
    private String ressourcesPath = System.getProperty("user.dir") + "/Ressources/Map/";
    private Node model;
    private boolean startMap;
    private boolean mainExit;
    private Quaternion rotation;
    /**
     * Holds the quarter-turn count last applied; rotate() with no argument reuses it, and passing
     * a different value builds a new quaternion.
     */
    private int rotationCoef = 0;
    /**
     * When set, setLoc and rotate also apply to this physics body; when it is null, setLoc moves
     * the model node instead.
     */
    private RigidBodyControl landScape;
    private int stepId = -1;
    private int spotLvl;
    private boolean phyLoaded = false;
    private ArrayList<PointLight> lightList = new ArrayList<>();
    /**
     * 0 will be used for map in Town,
     * 1 for map in matrix of depth 1
     * 2 for matrix of depth 2
     * ...
     */
    private int matrixFloor;

    /**
     * This constructor leaves model null, so setLoc, rotate and getWorldLocation need setModel to
     * be called first when it is used alone.
     */
    public GameMap() {
        mng = new MapNodeGraph(this);
    }

    public GameMap(String name) {
        this();
        this.name = name;
        model = new Node();
        tl("constructor() : new Entity created, nbInstance = " + instanceId, Level.FINEST);
    }

    /**
     * Takes the id, name, scale and world location from the source; the location is the source's
     * getWorldLocation() result, which may come from the source's model.
     */
    public GameMap(final GameMap map) {
        this();
        this.gameId = map.getGameId();
        this.name = map.getName();
        model = new Node();
        this.scaleLadder = map.getScaleLadder();
        this.worldLocation = map.getWorldLocation();
        tl("constructor() : new Entity created, nbInstance = " + instanceId, Level.FINEST);
    }

    /**
     * Load and build the map node graph, then merge it into the master graph of its floor
     */
    public void initialise(boolean mergeTownToMng1) {
        tl("initialise() : building MapNodeGraph", Level.FINER);
        // A null result means no stored graph exists for this name; a fresh graph bound to this
        // map is used so that build() still runs.
        mng = DataManager.loadMng(this.name);
        if (mng == null) {
            tl("seekSceneFile() : MapNodeGraph NOT FOUND for map " + this.name, Level.WARNING);
            mng = new MapNodeGraph(this);
        }else{
            // A loaded graph is rebound to this map before it is built.
            mng.setMap(this);
        }
         mng.build();
         
         // The floor picks the master graph: 0 merges into masterMng_T1, 1 into T2 and 2 into T3,
         // while -1 and any other value merge nothing.
         switch (getMatrixFloor()) {
            case -1:// Dungeon

                break;
            case 0: // Town
                 // A town map is skipped only when the flag is false and its instance id is 1000;
                 // for example, instance 1000 with the flag true still merges.
                 if(mergeTownToMng1  || getInstanceId() != 1000 ){
                     GameManager.masterMng_T1.mergeWith(mng);
                 }
                 
            break;
            case 1:// Dungeon tier 1
                 GameManager.masterMng_T2.mergeWith(mng);
            break;
            case 2:// Dungeon tier 2
                 GameManager.masterMng_T3.mergeWith(mng);
            break;
            default:
                break;
        }
    }

    // <editor-fold defaultstate="collapsed" desc="Transformation">
    /**
     * Set location fo this map
     *
     * @param loc
     */
    public void setLoc(final Vector3f loc) {
        // Only one target moves: the physics body when present, otherwise the model.
        if (landScape != null) {
            landScape.setPhysicsLocation(loc);
        } else {
            model.setLocalTranslation(loc);
        }
    }

        
    /**
     * Rotate the map
     *
     * @param coef number of quarter turns
     */
    @Override
    public void rotate(final int coef) {
        /**
         * the rotation must be done either on the landscape or the loaded model
         * if there is a mix of both, there is a rotation problem
         */
        // The quaternion is built on the first call and again whenever coef changes; otherwise it
        // is reused. For example, coef 1 gives -90 degrees about Y.
        if (rotation == null || coef != rotationCoef) {
            rotation = new Quaternion();
            rotation.fromAngles(0, -FastMath.PI / 2 * coef, 0);
        }
        rotationCoef = coef;
        // Unlike setLoc, the model is rotated even when a landscape exists, so both stay aligned.
        if (landScape != null) {
            landScape.setPhysicsRotation(rotation);
        }
        model.setLocalRotation(rotation);
    }

    /**
     * Apply the rotation to this map.
     */
    public void rotate() {
        // Because the coefficient is unchanged, the cached quaternion is reused unless none has
        // been built yet.
        rotate(rotationCoef);
    }
    
    /**
     * @return number of nodeGraph used to create this map 
     */
    public int getNodeGraphCount() {
        return 1;
    }
    
    // </editor-fold>
    public SpotNode getMainSpot() {
        // Returns the first location whose name contains "MainSpot", in the order the graph's
        // values are iterated, and casts it to SpotNode; it returns null when nothing matches.
        for (LocationNode n : mng.getLocationNodeList().values()) {
            if (n.getName().contains("MainSpot")) {
                return (SpotNode) n;
            }
        }
        return null;
    }

    public SpotNode getStartSpot() {
        for (LocationNode n : mng.getLocationNodeList().values()) {
            // Matches on the node set rather than on the name, and returns null when no location
            // qualifies.
            if (n.getNodeSet().contains("Start")) {
                return (SpotNode) n;
            }
        }
        return null;
    }

    public MapNode getSpot(final String name) {
        for (LocationNode n : mng.getLocationNodeList().values()) {
            // Uses an exact, case-insensitive name match, unlike the substring test in
            // getMainSpot.
            if (n.getName().equalsIgnoreCase(name)) {
                return (SpotNode) n;
            }
        }
        return null;
    }

    public String getMapTitle() {
        // The name must equal a MapEnum constant exactly, or valueOf throws
        // IllegalArgumentException.
        return MapEnum.valueOf(name).getMapTitle();
    }

    // <editor-fold defaultstate="collapsed" desc="Get/Set">

    public String getPicName() {
        return picName;
    }

    public int getGameId() {
        return gameId;
    }

    public void setPicName(String picName) {
        this.picName = picName;
    }

    public String getRessourcesPath() {
        return ressourcesPath;
    }

    public void setRessourcesPath(String ressourcesPath) {
        this.ressourcesPath = ressourcesPath;
    }

    @Override
    public String toString() {
        return name;
    }

    public MapNodeGraph getMng() {
        return mng;
    }

    public void setMng(MapNodeGraph mng) {
        this.mng = mng;
        // The graph takes this map's current name, so a name set later is not passed on to it.
        this.mng.setName(name);
    }

    public int getScaleLadder() {
        return scaleLadder;
    }

    public void setScaleLadder(int scaleLadder) {
        this.scaleLadder = scaleLadder;
    }

    public Vector3f getWorldLocation() {
        // When no explicit location is stored, the model node's world translation is returned
        // instead.
        if (worldLocation == null) {
            return model.getWorldTranslation();
        } else {
            return worldLocation;
        }
    }

    public void setWorldLocation(Vector3f worldLocation) {
        this.worldLocation = worldLocation;
    }

    public Node getModel() {
        return model;
    }

    public void setModel(Node model) {
        this.model = model;
    }

    public boolean isStartMap() {
        return startMap;
    }

    public void setStartMap(boolean startMap) {
        this.startMap = startMap;
    }

    public boolean isMainExit() {
        return mainExit;
    }

    public void setMainExit(boolean mainExit) {
        this.mainExit = mainExit;
    }

    public Quaternion getRotation() {
        return rotation;
    }

    public void setRotation(Quaternion rotation) {
        this.rotation = rotation;
    }

    public int getRotationCoef() {
        return rotationCoef;
    }

    public void setRotationCoef(int rotationCoef) {
        this.rotationCoef = rotationCoef;
    }

    public RigidBodyControl getLandScape() {
        return landScape;
    }

    public void setLandScape(RigidBodyControl landScape) {
        this.landScape = landScape;
    }

    public int getStepId() {
        return stepId;
    }

    public void setStepId(int stepId) {
        this.stepId = stepId;
    }

    public void setPhyLoaded(boolean value) {
        phyLoaded = value;
    }

    public boolean isPhyLoaded() {
        return phyLoaded;
    }

    public int getSpotLvl() {
        return spotLvl;
    }

    public void setSpotLvl(int spotLvl) {
        this.spotLvl = spotLvl;
    }

    public ArrayList<PointLight> getLightList() {
        return lightList;
    }

    
    public void setLightList(ArrayList<PointLight> lightList) {
        this.lightList = lightList;
    }
    
    /**
     * @return 
     * @see GameMap#matrixFloor
     */
    public int getMatrixFloor() {
        return matrixFloor;
    }
    
    /**
     * @see GameMap#matrixFloor
     * @param matrixFloor 
     */
    public void setMatrixFloor(int matrixFloor) {
        this.matrixFloor = matrixFloor;
    }
    
    
    // </editor-fold>
}
