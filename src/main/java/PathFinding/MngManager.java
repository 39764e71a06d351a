/*
 * Runs an in-game editor for a map's navigation graph, where keys and mouse buttons registered
 * through OnActionManager move an editing cursor and create, link, delete, show or hide nodes.
 * Every frame update() casts a ray from the mouse onto a transparent ground box, and the snapped
 * hit becomes gridLocFromCam, the position that every editing action reads. Each edit changes two
 * things together: the scene markers (WayPoints in geomList, keyed by location string, and line
 * geometries in pathList under geoNode), and the graph data in GameManager.masterMng_T1, whose
 * paths are then rebuilt with clearPath and createNodePath. initialize() must run before update()
 * or any input, and load() must run before nodes are created, because node creation reads the
 * loaded map. load() fills the graph data first and then builds the scene markers with
 * updateGraphic.
 */
package PathFinding;

import com.jme3.scene.control.BillboardControl;

import Entity.Npc;

import Enum.NpcEnum;

import Logger.LoggerManager;

import Main.Storage;

import Manager.GameManager;
import Manager.RequestManager;
import Manager.ServerSideGameManager;
import Manager.WorldManager;

import Map.GameMap;
import Map.LocationNode;
import Map.MapNodeGraph;
import Map.NavNode;
import Map.Path;
import Map.PathNode;
import Map.SpotNode;

import Server.ServerMain;

import Tools.DataManager;
import Tools.Tools_2;

import com.jme3.app.SimpleApplication;
import com.jme3.bullet.BulletAppState;
import com.jme3.bullet.collision.PhysicsCollisionGroupListener;
import com.jme3.bullet.collision.PhysicsCollisionObject;
import com.jme3.collision.CollisionResult;
import com.jme3.collision.CollisionResults;
import com.jme3.font.BitmapText;
import com.jme3.input.KeyInput;
import com.jme3.input.MouseInput;
import com.jme3.input.controls.KeyTrigger;
import com.jme3.input.controls.MouseButtonTrigger;
import com.jme3.light.AmbientLight;
import com.jme3.material.Material;
import com.jme3.material.RenderState;
import com.jme3.math.ColorRGBA;
import com.jme3.math.FastMath;
import com.jme3.math.Ray;
import com.jme3.math.Vector2f;
import com.jme3.math.Vector3f;
import com.jme3.renderer.queue.RenderQueue;
import com.jme3.scene.Geometry;
import com.jme3.scene.Mesh;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.jme3.scene.shape.Box;
import com.jme3.scene.shape.Line;
import com.jme3.scene.shape.Sphere;
import com.jme3.system.AppSettings;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <pre>
 * 
 * Using 
 * F2 -> PATH visibility
 * F3 -> SPOT visibility
 * F4 -> ALL visibility
 * F6 -> MOVE PLAYER
 * F7 -> CREATE MOB
 * F8 -> TOGGLE SHORTCUT
 * F9 -> Load a TD map
 * F10 -> Save mapNodeGraph
 * F11 -> Clear mapNodeGraph
 * F12 -> RESET Interface
 * M -> SHOW / HIDE MAP
 * N -> CLEAR entire NavGraph THIS MAP
 * 1 -> DOWN Floor
 * 2 -> UP FLOOR
 * 3 -> SET Floor View
 * 4 -> SET Over View
 * 5 -> SET previous SPOT MODE TYPE
 * 6 -> SET next SPOT MODE TYPE
 * 7 -> SWITCH roaming / SESSILE SPOT MODE TYPE
 * 8 -> SWITCH SPOT mode
 * 9 -> SWITCH snap to grid
 * E -> DOWN Level
 * R -> UP Level
 * SPACE -> Create PATH on this Waypoint
 * B -> break PATH on this Waypoint
 * Right Click ( in SPOT Mode only ) -> CREATE A SPOT
 * Right Click -> CREATE A NODE
 * </pre>
 * 
 */
public class MngManager implements PhysicsCollisionGroupListener{
  
  // For camera tracking
  private Vector3f gridLocFromCam       =new Vector3f();
  /**
   * Wireframe box that follows the cursor position. Its colour shows the mode: blue for nav nodes,
   * or the current spot type's colour in spot mode. In roaming spot mode it is drawn at twice its
   * size.
   */
  private Geometry target               =null;
  /**
   * Altitude of the editing plane. getPos writes it as the y of every picked position. E and R
   * change it by offSet (2), and 1 and 2 change it by 12, so from 2 one press of 2 gives 14.
   */
  private float yLevel                  =2f;
  /**
   * Transparent box that is the only geometry getPos accepts as a hit, because it carries the
   * "grid" user data. Each frame it is re-centred under the camera at yLevel-1, so its top face,
   * with half-height 1, lies exactly at yLevel.
   */
  private Geometry ground               =null;
  
  /**
   * Parent of every waypoint, index label and path line. F4 hides it as a whole and clearGraph
   * empties it.
   */
  private Node geoNode                  =new Node();
  /**
   * Waypoint markers keyed by Vector3f.toString() of the location they were placed at. A lookup
   * only matches when the float values are exactly the same, which grid snapping makes repeatable.
   * Putting a second marker at the same position replaces the first in the map but leaves the
   * first attached to geoNode.
   */
  private ConcurrentHashMap<String,WayPoint> geomList=new ConcurrentHashMap();
  /**
   * Path line geometries keyed by their name, "path" followed by the list size at the moment the
   * line was created.
   */
  private ConcurrentHashMap<String,Geometry> pathList=new ConcurrentHashMap();
  /**
   * Start point for createPath and for auto-linking a new node. Deletions and clears reset it to
   * null.
   */
  private WayPoint selectedWayPoint     =null;
  private SimpleApplication app;
  private OnActionManager am;
  private ServerSideGameManager gameManager;
  private RequestManager requestManager;
  private WorldManager worldManager;
  private BulletAppState bullet;
  /**
   * HUD text lines by name. The number of lines already present when a line is added sets its
   * vertical position.
   */
  private HashMap<String, BitmapText> infoLine=new HashMap();
  private AppSettings settings;
  private GameMap map;
  /**
   * Example of the snap: x=3.1 gives 3.1/2=1.55, which rounds to 2, and 2*2 gives 4.
   */
  private float offSet=2f;                            //  grid step
  public  ColorRGBA COLOR_SELECT=new ColorRGBA(0, 1, 0, 0.5f);
  public  ColorRGBA COLOR_NORMAL=new ColorRGBA(0, 0, 1, 0.25f);
  public  ColorRGBA COLOR_EXPEND=new ColorRGBA(1, 0, 1, 0.5f);    // node outside the map bounds
  public  ColorRGBA COLOR_PATHLESS=new ColorRGBA(1, 1, 0, 1);
  public  ColorRGBA COLOR_SPOT=new ColorRGBA(0.5f, 0.5f, 1, 1);
  /**
   * When true, a newly created nav node is linked to the selected nav node.
   */
  private boolean autoLink              =true;
  
  /**
   * Set by load and cleared by clearAll. It gates F10, F11 and F12, the confirmation prompt on F9,
   * and the per-frame moves of target and ground.
   */
  private boolean loaded                =false;
  
  private boolean roamingSpot           =false;           // used by Action
  private boolean snapToGrid            =true;
  private int nbExpendNode              =0;               // count of EXPEND node active on the map
  /**
   * Set in load from the second character of the map name, so a name starting "T3" allows 3. It
   * falls back to 1 when that character cannot be parsed.
   */
  private int maxExpendNode             =0;               // max nb that the user is allowed to set
  /**
   * Scene of the loaded map, null until load runs. M toggles its visibility and clearAll detaches
   * it.
   */
  private Spatial mapJ3o                =null;
  /**
   * Static, so the player created by F6 is shared by every instance and is later moved instead of
   * being recreated.
   */
  public static Npc player              =null;
  
  // SPOT
  private boolean spotActivated         =false;
  /**
   * The spot codes are NpcTypeEnum ordinals. Keys 5 and 6 cycle SPOT_CODE through all the enum
   * values, not just these three.
   */
  private int SPOT_MINION               =NpcEnum.NpcTypeEnum.Minion.ordinal();
  private int SPOT_CHAMPION             =NpcEnum.NpcTypeEnum.Champion.ordinal();
  private int SPOT_BOSS                 =NpcEnum.NpcTypeEnum.Boss.ordinal();
  private int SPOT_CODE                 =SPOT_MINION;
  
  // VISIBILITY
  private boolean showSpot              =true;
  private boolean showPath              =true;
  
  /**
   * Graph given to the constructor. updateGraphic and updateNodeColor read it, while the editing
   * methods work on GameManager.masterMng_T1.
   */
  private final MapNodeGraph graph;
  
  /**
   * Only stores references. All scene, input and manager setup happens in initialize().
   */
  public MngManager(SimpleApplication app,MapNodeGraph graph,AppSettings settings){
    this.app=app;
    this.settings=settings;
    this.graph=graph;
  }
  
  /**
   * Order matters here. Storage.app and the game mode are set before loadMod. am must exist before
   * registerInputs and before its mapping text is read. The HUD lines must be added before
   * infoLine.get is called on them. The game, world and physics states are attached last, and the
   * callbacks that use them only run once input arrives.
   */
  public void initialize(){
    Storage.app=app;
    LoggerManager.initialiseLogger(Level.WARNING,true);
    app.setPauseOnLostFocus(false);     // disabling auto Pause on lost focus
    
    // The game mode is set before loadMod, which comes right after.
    GameManager.GAME_MODE=GameManager.GAME_DEF;
    GameManager.loadMod();
    
    // FlyByCam settings
    app.getFlyByCamera().setMoveSpeed(25f);
    app.getFlyByCamera().setDragToRotate(true);
    
    // initialiser la position de la camera
    app.getCamera().setLocation(new Vector3f(0,10,0));
    
    // initialize actions
    am=new OnActionManager(app);
    app.getRootNode().attachChild(geoNode);
    app.getRootNode().addLight(new AmbientLight());
    buildGroundField();
    buildTarget();
    
    // The order of these calls stacks the lines from the top of the screen down.
    addGuiTextLine("nodeInfo");
    addGuiTextLine("spotInfo");
    addGuiTextLine("nodeColor");
    addGuiTextLine("spotColor");
    addGuiTextLine("keys");
    
    // input actions
    registerInputs();
    
    String nodeColor="Node Color  : BLUE = NORMAL, GREEN = SELECTED, WHITE = BROKEN, PURPLE = EXPEND";
    infoLine.get("nodeColor").setText(nodeColor);
    
    // building SPOT color line
    String spotColor="Spot Color  : ";
    // Builds a reverse lookup from ColorRGBA's public constants to their field names by
    // reflection. Only fields of type ColorRGBA qualify, so the float components r, g, b and a are
    // skipped. If a spot colour equals no constant, the lookup returns null and the text shows
    // "null".
    HashMap<ColorRGBA, String> colorMap=new HashMap();
    for(Field f:ColorRGBA.class.getFields()){
      if(f.getType()==ColorRGBA.class){
        ColorRGBA c=null;
        try {
          c=(ColorRGBA)f.get(null);
        } catch (IllegalArgumentException ex) {
          Logger.getLogger(MngManager.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
          Logger.getLogger(MngManager.class.getName()).log(Level.SEVERE, null, ex);
        }
        colorMap.put(c, f.getName());
      }
    }
    // Produces text such as "Minion => <name> - " for every NPC type, in enum order.
    for(NpcEnum.NpcTypeEnum e:NpcEnum.NpcTypeEnum.values()){
      spotColor+=e.name()+" => "+colorMap.get(e.getSpotColor())+" - ";
    }
    infoLine.get("spotColor").setText(spotColor);
    infoLine.get("keys").setText(am.getMappingTrack());
    GameManager.teamManager.loadTeam();
    
    // gameManager / worldManager / physics
    gameManager=new ServerSideGameManager(app);
    // The server context is set before the executor starts.
    ServerMain.serverContext=ServerMain.CONTEXT_DISPLAY;
    gameManager.startExecutor();
    worldManager=new WorldManager(app,false);
    bullet=new BulletAppState();
    app.getStateManager().attach(gameManager);
    app.getStateManager().attach(worldManager);
    app.getStateManager().attach(bullet);
  }
  
  /** Input a key to trigger the action
   *  add a listener to simple_application 
   */
  private void registerInputs(){
    
    // F2 hides or shows nav waypoints and path lines. showPath records the state before the press
    // and is flipped afterwards. The index labels are separate children of geoNode and are not in
    // geomList, so they stay visible.
    am.registerAction("hide PATH [F2]",new KeyTrigger(KeyInput.KEY_F2),new Callable(){
      public Object call()throws Exception{
        for(WayPoint w:geomList.values()){
          if(!w.isSpot()){
            if(showPath)
              w.setCullHint(Spatial.CullHint.Always);
            else
              w.setCullHint(Spatial.CullHint.Never);
          }
        }
        for(Geometry g:pathList.values()){
          if(showPath)
            g.setCullHint(Spatial.CullHint.Always);
          else
            g.setCullHint(Spatial.CullHint.Never);
        }
        showPath=!showPath;
        return null;
      }
    });
    
    // F3 does the same as F2, but only for spot waypoints.
    am.registerAction("hide SPOT [F3]",new KeyTrigger(KeyInput.KEY_F3),new Callable(){
      public Object call()throws Exception{
        for(WayPoint w:geomList.values()){
          if(w.isSpot()){
            if(showSpot)
              w.setCullHint(Spatial.CullHint.Always);
            else
              w.setCullHint(Spatial.CullHint.Never);
          }
        }
        showSpot=!showSpot;
        return null;
      }
    });
    
    // F4 tests only for Never, so any other cull hint, the default included, switches to Never
    // first.
    am.registerAction("hide ALL [F4]",new KeyTrigger(KeyInput.KEY_F4),new Callable(){
      public Object call()throws Exception{
        if(geoNode.getCullHint().equals(Spatial.CullHint.Never))
          geoNode.setCullHint(Spatial.CullHint.Always);
        else
          geoNode.setCullHint(Spatial.CullHint.Never);
        return null;
      }
    });
    
    // The first press creates a Priest NPC at the cursor, binds it to the game, gives it its
    // material and spawns it. Later presses only move it to the cursor.
    am.registerAction("move player [F6]",new KeyTrigger(KeyInput.KEY_F6),new Callable(){
      public Object call()throws Exception{
        if(player==null){
          player=new Npc(NpcEnum.Priest);
          gameManager.bindToGame(player,true,true,true,true,gridLocFromCam);
          player.initSkill();
          player.getModel().getChild(0).setMaterial(app.getAssetManager().loadMaterial("Materials/Models/Players/Priest_Material.j3m"));
          app.getRootNode().attachChild(player.getModel());
          player.setSpawn(true);
        } else {
          player.setLoc(gridLocFromCam);
        }
        return null;
      }
    });
    
    // TEST
    am.registerAction("pop mob [F7]",new KeyTrigger(KeyInput.KEY_F7),new Callable(){
      // Only works once a player exists. The mob spawns at a copy of the location of a random nav
      // node of masterMng_T1, with an index from 0 to count-1. It is added to physics and set to
      // target the player.
      public Object call()throws Exception{
        if(player!=null){
          Npc mob=new Npc(NpcEnum.Dark_Priest);
          gameManager.bindToGame(mob,true,true,true,false,((NavNode)GameManager.masterMng_T1.getNavNodeList().values().toArray()[FastMath.nextRandomInt(0,GameManager.masterMng_T1.getNbNavNode()-1)]).getLoc().clone());
          app.getRootNode().attachChild(mob.getModel());
          bullet.getPhysicsSpace().add(mob.getModel());
          mob.setSpawn(true);
          mob.initSkill();
          mob.setTarget(player);
        }
        return null;
      }
    });
    
    // The three help lines are toggled together, using the state of the "keys" line. The nodeInfo
    // and spotInfo lines stay visible.
    am.registerAction("toggle shortCut [F8]",new KeyTrigger(KeyInput.KEY_F8),new Callable(){
      public Object call()throws Exception{
        if(infoLine.get("keys").getCullHint().equals(Spatial.CullHint.Never)){
          infoLine.get("keys").setCullHint(Spatial.CullHint.Always);
          infoLine.get("spotColor").setCullHint(Spatial.CullHint.Always);
          infoLine.get("nodeColor").setCullHint(Spatial.CullHint.Always);
        } else {
          infoLine.get("keys").setCullHint(Spatial.CullHint.Never);
          infoLine.get("spotColor").setCullHint(Spatial.CullHint.Never);
          infoLine.get("nodeColor").setCullHint(Spatial.CullHint.Never);
        }
        return null;
      }
    });
    
    // Before any map is loaded, F9 loads with no prompt. Afterwards it loads only when the dialog
    // returns 0.
    am.registerAction("load [F9]",new KeyTrigger(KeyInput.KEY_F9),new Callable(){
      public Object call()throws Exception{
        if(loaded){
          Integer confirm=Tools_2.promptDialog("PathFinder Interface","Load a new Map, please confirm.");
          if(confirm==0)
            load();
        } else
          load();
        return null;
      }
    });
    
    // Does nothing until a map is loaded. F11 and F12 below follow the same gate.
    am.registerAction("save [F10]",new KeyTrigger(KeyInput.KEY_F10),new Callable(){
      public Object call()throws Exception{
        if(loaded){
          Integer confirm=Tools_2.promptDialog("PathFinder Interface","Save the graph, please confirm.");
          if(confirm==0)
            save();
          }
        return null;
      }
    });
    
    am.registerAction("clear graph [F11]",new KeyTrigger(KeyInput.KEY_F11),new Callable(){
      public Object call()throws Exception{
        if(loaded){
          Integer confirm=Tools_2.promptDialog("PathFinder Interface","Clear the graph, please confirm.");
          if(confirm==0)
            clearGraph();
          }
        return null;
      }
    });
    
    am.registerAction("reset [F12]",new KeyTrigger(KeyInput.KEY_F12),new Callable(){
      public Object call()throws Exception{
        if(loaded){
          Integer confirm=Tools_2.promptDialog("PathFinder Interface","Reset Editor, please confirm.");
          if(confirm==0)
            reset();
        }
        return null;
      }
    });
    
    // The ground box follows yLevel on the next update, and new picks use the new altitude.
    am.registerAction("down Grid [E]",new KeyTrigger(KeyInput.KEY_E),new Callable(){
      public Object call()throws Exception{
        yLevel-=offSet;
        return null;
      }
    });
    
    am.registerAction("up Grid [R]",new KeyTrigger(KeyInput.KEY_R),new Callable(){
      public Object call()throws Exception{
        yLevel+=offSet;
        return null;
      }
    });
    
    am.registerAction("donw Floor Grid [1]",new KeyTrigger(KeyInput.KEY_1),new Callable(){
      public Object call()throws Exception{
        yLevel-=12;
        return null;
      }
    });
    
    am.registerAction("up Floor Grid [2]",new KeyTrigger(KeyInput.KEY_2),new Callable(){
      public Object call()throws Exception{
        yLevel+=12;
        return null;
      }
    });
    
    // Only moves the camera. Its orientation is kept.
    am.registerAction("cam floorView [3]",new KeyTrigger(KeyInput.KEY_3),new Callable(){
      public Object call()throws Exception{
        app.getCamera().setLocation(new Vector3f(0,10,0));
        return null;
      }
    });
    
    am.registerAction("cam overView [4]",new KeyTrigger(KeyInput.KEY_4),new Callable(){
      public Object call()throws Exception{
        app.getCamera().setLocation(new Vector3f(0,300,0));
        return null;
      }
    });
    
    // Only in spot mode. Stepping down from 0 wraps to the last NpcTypeEnum ordinal.
    am.registerAction("switch spot type - [5]",new KeyTrigger(KeyInput.KEY_5),new Callable(){
      public Object call()throws Exception{
        if(!spotActivated) return null;
        SPOT_CODE--;
        if(SPOT_CODE<0)
          SPOT_CODE=NpcEnum.NpcTypeEnum.values().length-1;
        target.getMaterial().setColor("Color",WayPoint.getSpotColor(SPOT_CODE));
        return null;
      }
    });
    
    // Stepping up past the last ordinal wraps back to 0.
    am.registerAction("switch spot type + [6]",new KeyTrigger(KeyInput.KEY_6),new Callable(){
      public Object call()throws Exception{
        if(!spotActivated) return null;
        SPOT_CODE++;
        if(SPOT_CODE>=NpcEnum.NpcTypeEnum.values().length)
          SPOT_CODE=0;
        target.getMaterial().setColor("Color",WayPoint.getSpotColor(SPOT_CODE));
        return null;
      }
    });
    
    // Doubling and then halving brings the cursor back to its original size. The same flag picks
    // radius 4 or 2 for new spots.
    am.registerAction("switch roaming Spot [7]",new KeyTrigger(KeyInput.KEY_7),new Callable(){
      public Object call()throws Exception{
        if(!spotActivated) return null;
        roamingSpot=!roamingSpot;
        if(roamingSpot)
          target.scale(2);
        else
          target.scale(0.5f);
        return null;
      }
    });
    
    // Switches between nav-node creation and spot creation, and recolours the cursor to match.
    am.registerAction("switch mode [8]",new KeyTrigger(KeyInput.KEY_8),new Callable(){
      public Object call()throws Exception{
        spotActivated=!spotActivated;
        if(spotActivated)
          target.getMaterial().setColor("Color",WayPoint.getSpotColor(SPOT_CODE));
        else
          target.getMaterial().setColor("Color",new ColorRGBA(0,0,1,1));
        return null;
      }
    });
    
    am.registerAction("snap to grid [9]",new KeyTrigger(KeyInput.KEY_9),new Callable(){
      public Object call()throws Exception{
        snapToGrid=!snapToGrid;
        return null;
      }
    });
    
    am.registerAction("create a Path [SPACE]",new KeyTrigger(KeyInput.KEY_SPACE),new Callable(){
      public Object call()throws Exception{
        createPath();
        return null;
      }
    });
    
    am.registerAction("break a Path [B]",new KeyTrigger(KeyInput.KEY_B),new Callable(){
      public Object call()throws Exception{
        deletePath();
        return null;
      }
    });
    
    // Unlike F10 to F12, N asks for confirmation even when no map is loaded.
    am.registerAction("clear NavGraph [N]",new KeyTrigger(KeyInput.KEY_N),new Callable(){
      public Object call()throws Exception{
        Integer confirm=Tools_2.promptDialog("PathFinder Interface","clear NavGraph, please confirm.");
        if(confirm==0)
          clearNavGraph();
        return null;
      }
    });
   
    // A hidden map gets Inherit back, not Never, so it follows its parent's culling again.
    am.registerAction("hide Map [M]",new KeyTrigger(KeyInput.KEY_M),new Callable(){
      public Object call()throws Exception{
        if(mapJ3o.getCullHint().equals(Spatial.CullHint.Always))
          mapJ3o.setCullHint(Spatial.CullHint.Inherit);
        else 
          mapJ3o.setCullHint(Spatial.CullHint.Always);
        return null;
      }
    });
    
    // The middle button and K both run deleteWayPoint on the node under the cursor.
    am.registerMouseAction("delete a Node [BUTTON_MIDDLE]",new MouseButtonTrigger(MouseInput.BUTTON_MIDDLE),new Callable(){
      public Object call()throws Exception{
        deleteWayPoint();
        return null;
      }
    });
    
    am.registerAction("delete a Node [K]",new KeyTrigger(KeyInput.KEY_K),new Callable(){
      public Object call()throws Exception{
        deleteWayPoint();
        return null;
      }
    });
    
    // Selecting an existing node takes precedence. selectWayPoint also switches spot mode on or
    // off to match the kind of node selected.
    am.registerMouseAction("create a Node [BUTTON_RIGHT]",new MouseButtonTrigger(MouseInput.BUTTON_RIGHT),new Callable(){
      public Object call()throws Exception{
                                 
        // if not a valid node around the cursor
        // then create a new node,
        // when reclicking the newNode will be the target
        if(!selectWayPoint(gridLocFromCam)){
          if(!spotActivated)
            createWayPoint();
          else
            createSpotPoint(gridLocFromCam);
        }
        return null;
      }
    });
    
    // Moves every nav and location node of masterMng_T1 down 24 units, but only in the graph data.
    // Scene waypoints and their location keys in geomList stay where they were.
    am.registerAction("test",new KeyTrigger(KeyInput.KEY_X),new Callable(){
      public Object call()throws Exception{
        for(NavNode m:GameManager.masterMng_T1.getNavNodeList().values()){
          m.setLoc(m.getLoc().add(0, -24, 0));
        }
        for(LocationNode m:GameManager.masterMng_T1.getLocationNodeList().values()){
          m.setLoc(m.getLoc().add(0, -24, 0));
        }
        return null;
      }
    });
  }
  
  /**
   * Places each line at height - textHeight*index*2. With a text height of 14, the third line (two
   * already present) sits 56 pixels below the top.
   */
  public void addGuiTextLine(String name){
    BitmapText t=new BitmapText(app.getAssetManager().loadFont("Interface/Fonts/Default.fnt"), false);
    t.setSize(14);
    t.setText(name);
    t.setLocalTranslation(0,settings.getHeight()-t.getHeight()*infoLine.size()*2f, 0); // stack the lines down from the top of the screen
    app.getGuiNode().attachChild(t);
    infoLine.put(name,t);
  }
  
  /**
   * Adds a label that always faces the camera through BillboardControl, under the given parent and
   * with the fixed name "textName_FX".
   */
  public void addBitmapText(Node parent,String name){
    BitmapText bm=new BitmapText(app.getAssetManager().loadFont("Interface/Fonts/Default.fnt"));
    bm.setQueueBucket(RenderQueue.Bucket.Inherit);
    bm.setName("textName_FX");
    bm.setText(name);
    bm.addControl(new BillboardControl());
    parent.attachChild(bm);
  }
  
  /**
   * The owner must call this every frame. It refreshes the cursor position and the HUD even before
   * a map is loaded.
   */
  public void update(){
    gridLocFromCam=getPos();
    
    if(loaded){
      // getPos returns the previous value when the ray hits no ground, so this is null only until
      // the first hit.
      if(gridLocFromCam!=null)
        target.setLocalTranslation(gridLocFromCam);

      ground.setLocalTranslation(app.getCamera().getLocation().x,yLevel-1,app.getCamera().getLocation().z);
      updateNodeColor(graph);
    }
    
    infoLine.get("nodeInfo").setText("Position = "+gridLocFromCam
                                    +", expendNode left = "+(maxExpendNode-nbExpendNode)
                                    +" , "+GameManager.masterMng_T1.toString()
                                    +", Level = "+yLevel);
    infoLine.get("spotInfo").setText("Spot count = "+GameManager.masterMng_T1.getNbLocationNode()
                                    +", Spot Type = "+NpcEnum.NpcTypeEnum.values()[SPOT_CODE].name()
                                    +", Roaming = "+roamingSpot);
  }
  
  /**
   * Recolours every waypoint each frame. Nav nodes use a priority order: expend, then pathless (no
   * links), then normal. Their index labels are refreshed at the same time. Spots take a scaled
   * copy of their type colour, and the selected waypoint is painted last so it always shows as
   * selected.
   */
  public void updateNodeColor(MapNodeGraph graph){
    for(WayPoint wp : geomList.values()){
      if(!wp.isSpot()){
        // check if expend
        if(graph.getNavNodeList().get(wp.getMapNodeInstanceId()).isExpendNode())
          wp.getMaterial().setColor("Color",COLOR_EXPEND);
        else if(wp.getLinkedWayPoint().isEmpty())
          wp.getMaterial().setColor("Color",COLOR_PATHLESS);
        else 
          wp.getMaterial().setColor("Color",COLOR_NORMAL);
        updateIndexText(wp);
      } else {
        wp.getMaterial().setColor("Color",WayPoint.getSpotColor(wp.getNpcEnumTypeId()).mult(0.85f));
      }
      if(selectedWayPoint!=null && selectedWayPoint.equals(wp))
        selectedWayPoint.getMaterial().setColor("Color",COLOR_SELECT);
    }
  }
  
  /**
   * Builds scene markers from the graph. Spots come first, sized by their random flag; nav
   * waypoints come next; then one line per link. procNavNode holds the nodes already handled, so a
   * link A-B drawn while handling A is skipped when B is handled. When either end has no marker at
   * that location string, no visual link is made and "plop" is printed.
   */
  public void updateGraphic(MapNodeGraph graph){
    for(int id:graph.getLocationNodeList().keySet()){
      SpotNode n=(SpotNode)graph.getLocationNodeList().get(id);
      int radius;
      if(n.isRandom())
         radius=4;
      else
         radius=2;
      WayPoint wp=new WayPoint(app.getAssetManager(),n.getNodeType(),new Sphere(12,12,radius));
      wp.setMapNodeInstanceId(id);                        // setting mapNodeInstanceId of waypoint to the mapNode key
      registerWpToWorld(wp,n.getLoc());
    }
    
    // creating geoNavNode
    for(int id:graph.getNavNodeList().keySet()){
      NavNode n=graph.getNavNodeList().get(id);
      WayPoint wp=new WayPoint(app.getAssetManager());
      wp.setMapNodeInstanceId(id);                        // setting mapNodeInstanceId of waypoint to the mapNode key
      // The nav node takes the waypoint's scene name.
      n.setName(wp.getName());
      registerWpToWorld(wp,n.getLoc());
    }
    
    ArrayList<NavNode> procNavNode=new ArrayList();
    for(NavNode p:graph.getNavNodeList().values()){
      for(NavNode pp:p.getLinkedNode()){
        if(!procNavNode.contains(pp)){
          createPathLine(p.getLoc(),pp.getLoc());
          WayPoint wp1=geomList.get(p.getLoc().toString());
          WayPoint wp2=geomList.get(pp.getLoc().toString());
          if(wp1!=null && wp2!=null)
            wp1.linkTo(wp2);
          else
            tl("plop");
        }
      }
      procNavNode.add(p);
    }
  }
  
  
  /**
   * The cursor is unshaded and wireframe, so it never hides the nodes under it.
   */
  private void buildTarget(){
    Box b=new Box(2,2,2);
    target=new Geometry("target",b);
    Material mat=new Material(app.getAssetManager(),"Common/MatDefs/Misc/Unshaded.j3md");
    mat.setColor("Color",ColorRGBA.Blue);
    mat.getAdditionalRenderState().setWireframe(true);
    target.setMaterial(mat);
    app.getRootNode().attachChild(target);
  }
  
  /**
   * The "grid" user data set below is the tag getPos looks for.
   */
  private void buildGroundField(){
    // CREATING THE ACTUAL Y WORKABLE FIELD WHEN USING UI / CONTROLS
    Box groundShape=new Box(104,1,104);
    ground=new Geometry("ground",groundShape);
    Material groundMat=new Material(app.getAssetManager(),"Common/MatDefs/Misc/Unshaded.j3md");
    groundMat.getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Alpha);
    groundMat.setColor("Color",new ColorRGBA(1,0,0,0.2f));
    ground.setMaterial(groundMat);
    ground.setQueueBucket(RenderQueue.Bucket.Transparent);
    app.getRootNode().attachChild(ground);
    ground.setLocalTranslation(0,-1,0);
    ground.setUserData("grid",1);
  } 
  
  /**
   * The name depends on the current size of pathList, so lines are numbered in creation order
   * until the list is cleared.
   */
  private void createPathLine(Vector3f n1, Vector3f n2){
    Line line=new Line(n1,n2);
    line.setLineWidth(8);
    line.setMode(Mesh.Mode.Lines);
    
    Geometry lineGeo=new Geometry("path"+pathList.size(),line);
    lineGeo.setName("path"+pathList.size());
    Material m=new Material(app.getAssetManager(),"Common/MatDefs/Misc/Unshaded.j3md");
    m.setColor("Color",ColorRGBA.White);
    lineGeo.setMaterial(m);
    geoNode.attachChild(lineGeo);
    pathList.put(lineGeo.getName(),lineGeo);
  }
  
  /**
   * Links the selected nav node to the nav node under the cursor. It returns without change when
   * nothing is selected, the cursor is on no node, both are the same node, either one is a spot,
   * or they are already linked.
   */
  public void createPath(){
    if(selectedWayPoint==null) return;                        // no selected target
    if(getWayPoint(gridLocFromCam)==null) return;             // target is not a valid node
    if(selectedWayPoint.equals(getWayPoint(gridLocFromCam)))  // target is selected target
      return;
    if(selectedWayPoint.isSpot() || getWayPoint(gridLocFromCam).isSpot())
      return;
    if(selectedWayPoint.hasLinkTo(getWayPoint(gridLocFromCam)))
      return;
    
    WayPoint wp=getWayPoint(gridLocFromCam);
    wp.linkTo(selectedWayPoint);
    createPathLine(selectedWayPoint.getLocalTranslation(),wp.getLocalTranslation());
    // The data link is made both ways. The path list is then rebuilt from scratch so the new link
    // gets its Path objects.
    GameManager.masterMng_T1.getNavNodeList().get(wp.getMapNodeInstanceId()).addLinkedNodeToEachOther(GameManager.masterMng_T1.getNavNodeList().get(selectedWayPoint.getMapNodeInstanceId()));
    GameManager.masterMng_T1.clearPath();
    GameManager.masterMng_T1.createNodePath();
  }
  
  /**
   * Casts a ray from the cursor's point on the near plane (depth 0) towards its point on the far
   * plane (depth 1), limited to 1000 units. CollisionResults iterates nearest first, so the first
   * hit with "grid" data is used. Collision errors are ignored and the previous position is kept.
   */
  private Vector3f getPos(){
    Vector3f res=gridLocFromCam;
    CollisionResults results=new CollisionResults();

    Vector2f click2d=app.getInputManager().getCursorPosition();
    Vector3f click3d=app.getCamera().getWorldCoordinates(new Vector2f(click2d.x,click2d.y), 0f).clone();
    Vector3f dir=app.getCamera().getWorldCoordinates(new Vector2f(click2d.x,click2d.y), 1f).subtractLocal(click3d);

    Ray ray=new Ray(click3d,dir);
    ray.setLimit(1000);
    try{
      app.getRootNode().collideWith(ray, results);
    }catch(Exception e){}
    if(results.size()>0){
      for(CollisionResult cr:results){
        if(cr.getGeometry()!=null && cr.getGeometry().getUserData("grid")!=null){
          Vector3f col=cr.getContactPoint();
          // Snapped mode rounds x and z to the grid step. Both modes replace y with yLevel, so
          // every node sits on the current editing plane.
          if(snapToGrid)
            col.set(Math.round((col.x)/offSet)*offSet,yLevel,Math.round((col.z)/offSet)*offSet);
          else{
            // The cast truncates towards zero: 3.27 becomes 32, which gives 3.2, and -3.27 becomes
            // -32, which gives -3.2.
            int x=(int)(col.x*10);
            int y=(int)(col.y*10);
            int z=(int)(col.z*10);
            col.set((float)x/(float)10,yLevel,(float)z/(float)10);
          }
          return col;
        }
      }
    }
    return res;
  }
  
  /**
   * The marker is registered before it gets its id. That is harmless here because spots get no
   * index label. The SpotNode takes the first free id in masterMng_T1's location list and uses it
   * as its game id and as the marker's instance id. npcId is always 99.
   */
  private void createSpotPoint(Vector3f loc){
    int radius;
    if(roamingSpot)
      radius=4;
    else
      radius=2;
    WayPoint newWayPoint=new WayPoint(app.getAssetManager(),SPOT_CODE,new Sphere(12,12,radius));
    newWayPoint.setRoamingSpot(roamingSpot);
    registerWpToWorld(newWayPoint,loc);
    
    HashMap<String,Object> info=new HashMap();
    info.put("loc",loc);
    info.put("random",roamingSpot);
    info.put("npcId",99);
    info.put("npcTypeId",SPOT_CODE);
    SpotNode sp=new SpotNode(map,info);
    sp.setId(GameManager.masterMng_T1.getFreeNodeId(GameManager.masterMng_T1.getLocationNodeList()));
    sp.setGameId(sp.getId());
    newWayPoint.setMapNodeInstanceId(sp.getId());
    GameManager.masterMng_T1.getLocationNodeList().put(sp.getId(),sp);
  }
  
  /**
   * Shows the node id and its link count, so node 5 with three neighbours reads "5(3)". The
   * waypoint must map to an existing nav node.
   */
  public void updateIndexText(WayPoint w){
    w.getIndex().setText(""+w.getMapNodeInstanceId()+"("+GameManager.masterMng_T1.getNavNodeList().get(w.getMapNodeInstanceId()).getLinkedNode().size()+")");
  }
  
  /**
   * The instance id is set before registerWpToWorld, because the index label's text and name are
   * built from it. The game id is the first free key in masterMng_T1's nav list, and the node is
   * stored under that same key.
   */
  private void createWayPoint(Vector3f loc){
    if(loc==null) return;
    WayPoint newWayPoint=new WayPoint(app.getAssetManager());
    PathNode pn=new PathNode(map,loc);
    pn.setGameId(GameManager.masterMng_T1.getFreeNodeId(GameManager.masterMng_T1.getNavNodeList()));
    newWayPoint.setMapNodeInstanceId(pn.getGameId());
    GameManager.masterMng_T1.getNavNodeList().put(pn.getGameId(),pn);
    registerWpToWorld(newWayPoint,loc);
    
    // link to latest selected node
    if(autoLink && selectedWayPoint!=null && !selectedWayPoint.isSpot()){
      newWayPoint.linkTo(selectedWayPoint);
      GameManager.masterMng_T1.getNavNodeList().get(newWayPoint.getMapNodeInstanceId()).addLinkedNodeToEachOther(GameManager.masterMng_T1.getNavNodeList().get(selectedWayPoint.getMapNodeInstanceId()));
      createPathLine(newWayPoint.getLocalTranslation(),selectedWayPoint.getLocalTranslation());
    }
    
    // The new node becomes the selection, so consecutive right clicks chain the nodes into a path.
    selectedWayPoint=newWayPoint;
    
    // EXPEND CODE
    if(!map.getName().equals("Town"))
    if(Math.abs(selectedWayPoint.getLocalTranslation().x)>=102 || Math.abs(selectedWayPoint.getLocalTranslation().z)>=102)
      if(nbExpendNode<maxExpendNode){        
        GameManager.masterMng_T1.getNavNodeList().get(newWayPoint.getMapNodeInstanceId()).setExpendNode(true);
        nbExpendNode++;
      }
    GameManager.masterMng_T1.clearPath();
    GameManager.masterMng_T1.createNodePath();
  }
  
  private void createWayPoint(){
    createWayPoint(gridLocFromCam);
  }
  
  /** 
   * clear the navGraph of the map in edition
   * delete waypoints, mapNode (NavNode) and paths
   * but keep locationNode ONLY
   */
  public void clearNavGraph(){
    for (Spatial s:geomList.values()){
      WayPoint w=((WayPoint)s);
      if(!w.isSpot()){
        w.getIndex().removeFromParent();
        w.removeFromParent();
        geomList.remove(s.getWorldTranslation().toString());
        geomList.remove("index_"+w.getMapNodeInstanceId());
      }
      // A ConcurrentHashMap allows removal while iterating its values. Spots stay both in the
      // scene and in the lookup table.
    }
    for (Geometry g:pathList.values()){
      g.removeFromParent();
    }
    // All lines go, because every path joins two nav nodes. Location nodes in the data are kept.
    pathList.clear();
    GameManager.masterMng_T1.getNavNodeList().clear();
    GameManager.masterMng_T1.clearPath();
    selectedWayPoint=null;
    nbExpendNode=0;
  }
  
  /**
   * clear entire THIS MAP graph of wp, spot, paths
   */
  public void clearGraph(){
    clearNavGraph();
    // Nav nodes were already cleared by clearNavGraph, so only spots remain to clear, from the
    // scene as well. The expend count is reset because every flagged node is gone.
    geoNode.detachAllChildren();
    geomList.clear();
    GameManager.masterMng_T1.getLocationNodeList().clear();
    selectedWayPoint=null;
    spotActivated=false;
    nbExpendNode=0;
  }
  
  /**
   * clear field, graphic and mng
   */
  public void clearAll(){
    if(mapJ3o!=null){
      app.getRootNode().detachChild(mapJ3o);
      bullet.getPhysicsSpace().removeAll(mapJ3o);
      loaded=false;
    }
    clearGraph();
  }
  
  /**
   * Removes every drawn line first. It then unlinks the node under the cursor from each neighbour,
   * in the data and on the neighbour's marker, removes the neighbours' Path objects that touch it,
   * rebuilds the paths and redraws all remaining lines. Spots and empty positions are ignored.
   */
  public void deletePath(){
    WayPoint wp=getWayPoint(gridLocFromCam);
    if(wp!=null && !wp.isSpot()){
      NavNode nn=GameManager.masterMng_T1.getNavNodeList().get(wp.getMapNodeInstanceId());
      // delete all graphic links
      for(Geometry g:pathList.values())
          g.removeFromParent();
      pathList.clear();
        
      for(NavNode linkedNavNode:nn.getLinkedNode()){
        linkedNavNode.getLinkedNode().remove(nn);
        // we must delete link between both
        WayPoint linkedWp=geomList.get(linkedNavNode.getLoc().toString());
        if(linkedWp!=null)
          linkedWp.removeLink(wp);
        
        for(int i=0;i<linkedNavNode.getPathList().size();i++){
          Path p=linkedNavNode.getPathList().get(i);
          if(p.getPathNode1().equals(nn) || p.getPathNode2().equals(nn)){
            linkedNavNode.removePath(p);
          }
        }
      }
      nn.getLinkedNode().clear();
      GameManager.masterMng_T1.clearPath();
      GameManager.masterMng_T1.createNodePath();
      // recreating paths
      for(Path p:GameManager.masterMng_T1.getPathList())
        createPathLine(p.getPathNode1().getLoc(),p.getPathNode2().getLoc());
    }
  }
  
  /**
   * when deleting a WP, it must also delete every path
   * linked to that particular point
   */
  public void deleteWayPoint(){
    // For a nav node, deletePath runs first so that no neighbour still refers to it. Its expend
    // count is given back before it leaves the data. A spot is removed from the location list
    // instead. The marker is removed under the same cursor key that found it. The selection is
    // always cleared, even when nothing was under the cursor.
    WayPoint wp=getWayPoint(gridLocFromCam);
    if(wp!=null){
      if(!wp.isSpot()){
        // delete all graphic links
        deletePath();
        if(GameManager.masterMng_T1.getNavNodeList().get(wp.getMapNodeInstanceId()).isExpendNode())
          nbExpendNode--;
        wp.getIndex().removeFromParent();
        GameManager.masterMng_T1.getNavNodeList().remove(wp.getMapNodeInstanceId());
      } else
        GameManager.masterMng_T1.getLocationNodeList().remove(wp.getMapNodeInstanceId());
      wp.removeFromParent();
      geomList.remove(gridLocFromCam.toString());
    }
    selectedWayPoint=null;
  }
  
  /**
   * Failures are only logged.
   */
  public void save(){
    try {
      DataManager.saveMng(GameManager.masterMng_T1);
    } catch (Exception ex) {
      Logger.getLogger(MngManager.class.getName()).log(Level.SEVERE,null,ex);
    }
  }
  
  /**
   * this method is for loading another map into the current edited term/map
   * use this when the val "name" is valid
   * @param name
   * @param pos
   */
  public void loadMap(String name,int pos){
      
    GameMap gm2=new GameMap(name);
    Spatial map2=worldManager.createSceneForInstance(gm2,1);
    app.getRootNode().attachChild(map2);
    bullet.getPhysicsSpace().add(map2);
    // positionning the loaded map
    gm2.setLoc(new Vector3f(0, 0, -208*(pos+1)));
    
    // loading graph data from that TD map
    MapNodeGraph mng2=DataManager.loadMng(gm2.getName());
    
    mng2.setMap(gm2);
    GameManager.masterMng_T1.mergeWith(mng2);
  }
  
  /**
   * this method is for loading a map into an empty edited term/map
   */
  public void load(){
    // A blank name or a cancelled prompt does nothing. Otherwise the previous map and graph are
    // cleared first, and any failure is logged.
    try{
      String fileName=Tools_2.promptQuestion("PathFinder Interface","Choose a J3o TD file (withOUT ext):");
      if(!"".equalsIgnoreCase(fileName) && fileName!=null){
        // clearing previous map
        clearAll();
        
        // setup map
        map=new GameMap(fileName);
        mapJ3o=worldManager.createSceneForInstance(map,1);
        gameManager.addMap(map);
        app.getRootNode().attachChild(mapJ3o);
        bullet.getPhysicsSpace().add(mapJ3o);
        
        // loading maximum number of out of bound nodes allowed for that TD
        try{
          // Reads one character: "T3" gives 3. A non-digit or a name that is too short throws,
          // which gives the fallback of 1.
          maxExpendNode=Integer.parseInt(""+map.getName().subSequence(1,2));
        } catch (Exception e){
          maxExpendNode=1;
          tl("loadMap() : unabled to read TD nb exit");
        }

        // loading graph data from TD
        MapNodeGraph tempMng=DataManager.loadMng(map.getName());
        // MapNodeGraph is null cause load failed
        if(tempMng==null)
          tempMng=new MapNodeGraph(map);
        map.setMng(tempMng);
        tempMng.setMap(map);
        GameManager.masterMng_T1.mergeWith(tempMng);
        
        GameManager.masterMng_T1.setName(map.getName());

        // reassign each node's game id to its key in the graph
        for(Integer i:GameManager.masterMng_T1.getNavNodeList().keySet())
          GameManager.masterMng_T1.getNavNodeList().get(i).setGameId(i);
          
        for(Integer i:GameManager.masterMng_T1.getLocationNodeList().keySet())
          GameManager.masterMng_T1.getLocationNodeList().get(i).setGameId(i);
          
        // The paths are built before loaded is set and before the markers are drawn.
        GameManager.masterMng_T1.createNodePath();
        loaded=true;
        
        // registering mapNodeGraph into GEO node
        updateGraphic(graph);
      }
    } catch (Exception ex) {
      Logger.getLogger(MngManager.class.getName()).log(Level.SEVERE, null, ex);
    }
  }
  
  /**
   * The marker is keyed by the location string, which is the key getWayPoint and deletions use.
   * Nav nodes get a billboard label reading "id(0)" until updateNodeColor fills in the real link
   * count on the next frame.
   */
  private void registerWpToWorld(WayPoint wp,Vector3f loc){
    geomList.put(loc.toString(),wp);
    geoNode.attachChild(wp);
    wp.setLocalTranslation(loc);
        
    // only do this for WayPoint
    if(!wp.isSpot()){
      BitmapText index=new BitmapText(app.getAssetManager().loadFont("Interface/Fonts/Default.fnt"), false);
      index.setSize(2);
      index.setText(""+wp.getMapNodeInstanceId()+"(0)");
      index.setName("index_"+wp.getMapNodeInstanceId());
      index.setLocalTranslation(loc);
      index.addControl(new BillboardControl());
      wp.setIndex(index);
      geoNode.attachChild(index);
    }
  }
  
  /**
   * clearAll and set the interface values to default
   */
  public void reset(){
    yLevel=2f;                // updating the current grid Altitude
    app.getCamera().setLocation(new Vector3f(0,10,0));  // set lower camera position
    clearAll();
  }
  
  /** 
   * Selecting a waypoint <b>given the position in the world</b>
   * if no WP is found, it does nothing.<br>
   * if a WP is found, it set SPOT Mode.
   * @param loc 
   */
  public boolean selectWayPoint(Vector3f loc){
    if(getWayPoint(loc)!=null){
      selectedWayPoint=getWayPoint(loc);
      spotActivated=selectedWayPoint.isSpot();
      return true;
    }
    return false;
  }

  /**
   * Debug print to standard output.
   */
  public void tl(Object o){
    System.out.println(o);
  }
  
  /**
   * Returns true for every pair, so this listener filters out no collision.
   */
  @Override
  public boolean collide(PhysicsCollisionObject nodeA,PhysicsCollisionObject nodeB){
    return true;
  }
  
  /**
   * The lookup needs the exact string form of the location. A position that differs by any float
   * amount finds nothing, and null gives null.
   */
  public WayPoint getWayPoint(Vector3f loc){
    if(loc==null) return null;
    return geomList.get(loc.toString());
  }

  public Node getGeoNode(){
    return geoNode;
  }
}
