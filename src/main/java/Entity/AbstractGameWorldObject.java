/*
 * Loads an item model from Models/Item/, wraps it in a parent node named after the object, and
 * attaches a WorldObjectAnimationControl plus a translucent green material for a hidden selection
 * box. Physics is built later by createPhy, which needs setSpace first and calls the subclass's
 * createCapsuleGeometry to fill selectBox before turning it into a static rigid body. Once that
 * capsule exists, position reads and writes go through it instead of the model node, with yOffSet
 * added on every write. Interaction goes to the animation control, with a sound flag that depends
 * on how far away the asker is.
 */
package Entity;

import Controls.WorldObjectAnimationControl;

import CustomListener.CustomStateEvent;
import CustomListener.ObservableObject;

import Interaction.Interaction_2;

import Manager.SoundsManager;

import Map.GameMap;

import com.jme3.asset.AssetManager;
import com.jme3.bullet.PhysicsSpace;
import com.jme3.bullet.collision.shapes.CollisionShape;
import com.jme3.bullet.control.RigidBodyControl;
import com.jme3.bullet.util.CollisionShapeFactory;
import com.jme3.light.PointLight;
import com.jme3.material.Material;
import com.jme3.material.RenderState;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;
import com.jme3.renderer.queue.RenderQueue;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;

import java.util.logging.Level;

public abstract class
        AbstractGameWorldObject extends Entity_2 implements Interaction_2.InteractionUser, ObservableObject.ObservableObjectUser {

    /**
     * Next objectId to hand out; each constructor takes the current value and then increments it,
     * so the first object gets 10000 while Entity_2 numbers its own instances from 20000.
     */
    protected static int GWOInstanceId = 10000;

    /**
     * No-op hook; subclasses that observe state events override it, as GameChest does.
     */
    public <T> void notifyEventObserver(CustomStateEvent<T> event) {
        //Subclass implementation
    }

    /**
     * Stored as the ordinal cast to byte in objectClassId, so CHEST is 0, RACK is 4 and BIND is 5;
     * reordering the constants changes every stored id.
     */
    public enum ObjectClassId {
        CHEST, DOOR, CRYSTAL, BOOK, RACK, BIND, BAG, PRIMUS
    }

    /**
     * The loaded model; it is named after objectId, carries the animation control and, after
     * createPhy, parents selectBox.
     */
    protected Node meshModel;
    /**
     * Parent node whose world translation and rotation are used to place the capsule in createPhy.
     */
    protected Node model;
    protected CollisionShape shape;
    protected PhysicsSpace space;
    protected WorldObjectAnimationControl customControl;
    protected ObservableObject observable;
    protected RigidBodyControl capsule;
    /**
     * Vertical lift applied to the physics body and selectBox; subclasses set it in
     * createCapsuleGeometry, which runs before the capsule is placed.
     */
    protected float yOffSet = 0;
    protected boolean enabled;
    protected boolean shared;
    protected boolean interacted;

    protected Quaternion mapRotation;
    protected byte objectClassId;
    protected int objectId;
    protected AssetManager assetManager;
    /**
     * Built by the subclass in createCapsuleGeometry; createPhy derives the collision box from it
     * and then hides it.
     */
    protected Geometry selectBox;
    protected Material mat;
    protected GameMap map;
    protected Interaction_2 interaction;
    protected PointLight selfLight;

    protected Object additionalInfo;

    /**
     * Sound plays only when asker.getRange to this object is strictly below
     * SoundsManager.HEAR_DISTANCE; farther askers still trigger the animation, but silently.
     */
    public void interactWith(GameCharacter asker) {
        customControl.interact(asker.getRange(getLoc()) < SoundsManager.HEAR_DISTANCE);
    }

    public abstract void forceInteract(boolean playSound);

    /**
     * modelName is a path under Models/Item without extension, so "Bind/Bind" loads
     * Models/Item/Bind/Bind.j3o; the loaded model must be a Node or the cast throws.
     */
    public AbstractGameWorldObject(String name, String modelName, AssetManager assetManager) {
        this.assetManager = assetManager;
        objectId = GWOInstanceId++;
        this.name = name;
        meshModel = (Node) assetManager.loadModel("Models/Item/" + modelName + ".j3o");

        // objectId is assigned a few lines above, so the mesh is named with the id string, for
        // example "10000".
        meshModel.setName(getId() + "");
        model = new Node(name);
        model.attachChild(meshModel);

        customControl = new WorldObjectAnimationControl(this);
        meshModel.addControl(customControl);
        // setupAnimationController is called only after the control has been added to meshModel.
        customControl.setupAnimationController();
        mat = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md");
        mat.setColor("Color", ColorRGBA.Green.mult(0.33f));
        mat.getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Alpha);
    }

    /**
     * If setSpace was never called, only a warning is logged and no capsule exists, so getLoc and
     * setLoc keep using the model node.
     */
    public void createPhy() {
        if (space != null) {
            createCapsuleGeometry();
            // Depends on createCapsuleGeometry having just assigned selectBox; the box collision
            // shape is taken from that geometry.
            setShape(CollisionShapeFactory.createBoxShape(selectBox));

            // Mass 0 makes the body static, so physics never moves it.
            capsule = new RigidBodyControl(shape, 0);
            space.add(capsule);
            // Example: a model at (10,0,5) with yOffSet 3.7 gets its body at (10,3.7,5).
            capsule.setPhysicsLocation(model.getWorldTranslation().add(0, yOffSet, 0));
            capsule.setPhysicsRotation(model.getWorldRotation());

            meshModel.attachChild(selectBox);
            selectBox.setQueueBucket(RenderQueue.Bucket.Transparent);
            selectBox.setShadowMode(RenderQueue.ShadowMode.Off);
            // CullHint.Always keeps the box in the scene graph but never renders it.
            selectBox.setCullHint(Spatial.CullHint.Always);

            // The offset is divided by the mesh's y scale because selectBox is a child of
            // meshModel; with scale 2 and yOffSet 3.7 the local y is 1.85, which becomes 3.7 in
            // world units.
            selectBox.setLocalTranslation(0, yOffSet * (1 / meshModel.getLocalScale().y), 0);
        } else {
            tl("No physic space reference detected !", Level.WARNING);
        }
    }

    abstract public void createCapsuleGeometry();

    /**
     * Restarts numbering at 10000, so objects created afterwards can reuse ids of objects that
     * still exist.
     */
    public static void resetInstanceId() {
        GWOInstanceId = 10000;
    }

    //Getters&Setters start
    public Vector3f getLoc() {
        // The capsule location already includes the yOffSet that setLoc and createPhy added, so it
        // sits above the value that was passed to setLoc.
        if (getCapsule() != null) {
            return getCapsule().getPhysicsLocation();
        } else {
            return model.getWorldTranslation();
        }
    }

    public void setLoc(Vector3f loc) {
        setLoc(loc.x, loc.y, loc.z);
    }

    /**
     * Both branches add yOffSet; with yOffSet 11, setLoc(1,2,3) stores y = 13.
     */
    public void setLoc(float x, float y, float z) {
        if (getCapsule() != null) {
            getCapsule().setPhysicsLocation(new Vector3f(x, y + yOffSet, z));
        } else {
            model.setLocalTranslation(x, y + yOffSet, z);
        }
    }

    public RigidBodyControl getCapsule() {
        return capsule;
    }

    public void setCapsule(RigidBodyControl capsule) {
        this.capsule = capsule;
    }

    public WorldObjectAnimationControl getCustomControl() {
        return customControl;
    }

    public void setCustomControl(WorldObjectAnimationControl customControl) {
        this.customControl = customControl;
    }

    public Node getMeshModel() {
        return meshModel;
    }

    public ObservableObject getObservable() {
        return observable;
    }

    public void setObservable(ObservableObject observable) {
        this.observable = observable;
    }

    public CollisionShape getShape() {
        return shape;
    }

    public void setShape(CollisionShape shape) {
        this.shape = shape;
    }

    public PhysicsSpace getSpace() {
        return space;
    }

    public void setSpace(PhysicsSpace space) {
        this.space = space;
    }

    public Node getModel() {
        return model;
    }

    public void setEnabled(boolean value) {
        enabled = value;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public float getyOffSet() {
        return yOffSet;
    }

    public void setyOffSet(float yOffSet) {
        this.yOffSet = yOffSet;
    }

    public byte getObjectClassId() {
        return objectClassId;
    }

    public void setObjectClassId(byte objectClassId) {
        this.objectClassId = objectClassId;
    }

    /**
     * Final override that replaces Entity_2's instanceId with objectId for every world object;
     * setId below also writes objectId.
     */
    @Override
    public final int getId() {
        return objectId;
    }

    @Override
    public final void setId(int objectId) {
        this.objectId = objectId;
    }

    /**
     * Uses objectId rather than Entity_2's instanceId, so log lines show the world-object number.
     */
    @Override
    public String getLogName() {
        return name + "[" + objectId + "]";
    }

    public Quaternion getMapRotation() {
        return mapRotation;
    }

    public void setMapRotation(Quaternion mapRotation) {
        this.mapRotation = mapRotation;
    }

    public GameMap getMap() {
        return map;
    }

    public void setMap(GameMap map) {
        this.map = map;
    }

    public Interaction_2 getInteraction() {
        return interaction;
    }

    public void setInteraction(Interaction_2 interaction) {
        this.interaction = interaction;
    }

    public PointLight getSelfLight() {
        return selfLight;
    }

    public void setSelfLight(PointLight selfLight) {
        this.selfLight = selfLight;
    }

    public Object getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(Object additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public boolean isInteracted() {
        return interacted;
    }

    public void setInteracted(boolean interacted) {
        this.interacted = interacted;
    }

    //Getters&Setters stop
}
