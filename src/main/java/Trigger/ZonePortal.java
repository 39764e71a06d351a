/*
 * Teleporter linking two instance zones. It is placed in its own instance's scene node, teleports
 * like its parent and then asks the GameManager to load the ambience for its tier. setReady()
 * passes the portal to the registered screen controllers through a ZonePortalNotifier.
 */
package Trigger;

import Enum.AmbientEnum;

import Manager.GameManager;

import ScreenController.AbstractCustomScreenController;

import com.jme3.bullet.PhysicsSpace;
import com.jme3.math.Vector3f;

public class ZonePortal extends Teleporter {
    
    private InstanceObject instance;
    private InstanceObject targetInstance;
    private GameManager manager;
    private ZonePortalNotifier notifier = new ZonePortalNotifier();
    private Vector3f returnLoc;
    private Integer keyId;
    private Integer tier;
    
    public ZonePortal(GameManager manager, String name, PhysicsSpace space, Vector3f loc, Vector3f dest, InstanceObject instance, InstanceObject targetInstance,int tier) {
        // instance must not be null, because its scene node is read first.
        super(name, instance.getSceneNode(), space, loc, dest, 2f, 2f, 2f);
        this.instance = instance;
        this.manager = manager;
        this.targetInstance = targetInstance;
        this.tier=tier;
    }

    public ZonePortal(String name) {
        // Builds a portal with no scene node or space, so it stays detached, and manager and tier
        // stay null.
        super(name, null, null, Vector3f.ZERO, Vector3f.ZERO);
    }

    @Override
    public void setReady() {
        notifier.notifyScreenController(this);
    }

    public void addGraphicObserver(AbstractCustomScreenController controller) {
        notifier.addObserver(controller);
    }

    @Override
    public void trigger() {
        super.trigger();
        // tier is unboxed for the lookup, so it must be non-null here.
        manager.loadAmbiance(AmbientEnum.getAmbient(tier), true);
    }

    @Override
    public String toString() {
        return name;
    }

    public InstanceObject getInstance() {
        return instance;
    }

    public void setInstance(InstanceObject instance) {
        this.instance = instance;
    }

    public Vector3f getReturnLoc() {
        return returnLoc;
    }

    public void setReturnLoc(Vector3f returnLoc) {
        this.returnLoc = returnLoc;
    }
    public void setKeyId(Integer id){
        keyId=id;
    }
    public Integer getKeyId(){
        return keyId;
    }

    public Integer getTier() {
        return tier;
    }   

  
}
