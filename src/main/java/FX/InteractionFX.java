/*
 * Base control for timed visual effects: it owns an effect node, a particle emitter, a point light
 * and an optional sound, and fades them as an intensity angle falls. The constructor builds these
 * and adds itself as a control of the node. buildUp then runs, in order, createShape, removal of
 * any earlier node with the same name, setupNodeAttachment, adding the light, initialiseEffect and
 * setupParticleEmitter. Each update calls motionUpdate, then intensityUpdate, which lowers
 * intensity and recolours the material, emitter and light by its cosine. When that cosine reaches
 * zero it calls endEffect and detaches the effect.
 */
package FX;

import Main.Storage;

import com.jme3.asset.AssetManager;
import com.jme3.audio.AudioNode;
import com.jme3.effect.ParticleEmitter;
import com.jme3.effect.ParticleMesh;
import com.jme3.light.Light;
import com.jme3.light.PointLight;
import com.jme3.material.Material;
import com.jme3.material.RenderState;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector3f;
import com.jme3.renderer.RenderManager;
import com.jme3.renderer.ViewPort;
import com.jme3.renderer.queue.RenderQueue;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.jme3.scene.control.Control;
import com.jme3.scene.control.LightControl;

import java.util.logging.Level;

public abstract class InteractionFX extends AbstractFxControl{

    /**
     * Named name+"_FX" without the instance number, so every effect with the same base name shares
     * it; destroyInstance relies on this to find earlier copies.
     */
    protected final Node node;
    protected Node owner; // an owner for attachment nodes

    protected Node target; // a target for some component of the effect related to the attacker

    /**
     * Replaced by geomMat in the constructor. The fade writes its Color parameter when the
     * material definition has one.
     */
    protected Material mat_Graphic=new Material(); // custom defined material, with some standard attributes
    protected Material shockwave_mat;
    /**
     * Name of the colour parameter written into mat_Graphic, set to Color by the constructor.
     */
    protected String mat_ColorTag;
    protected Material mat_Emitter=new Material();

    /**
     * Copied into the light only by the constructor. A subclass that wants other values must set
     * the light itself, as ExplodFX does with the radius.
     */
    protected float lightRadius=10;
    protected float lightPower=1;

    protected ColorRGBA color=new ColorRGBA();
    
    protected boolean running=false;

    protected ParticleEmitter emitter;
    protected LightControl lightControl;

    protected boolean started=false;
    protected boolean readyForDestroy=false;
    protected boolean useColorInterpolation=true;
    protected AudioNode audioFX=null;
    protected String soundName=null;
    /**
     * When true, intensityUpdate leaves intensity unchanged, so the effect ends only if radValue
     * is already zero or below.
     */
    protected boolean endLess=false;
    protected boolean canRotate=true;
    protected boolean canScale=true;
    /**
     * When set, destroyInstance also detaches from rootNode the node the previous instance was
     * found in.
     */
    protected boolean removeOwnerWhenEnded=false;
    /**
     * Scale after internalScaleCoef is applied; subclasses read it when sizing particles.
     */
    protected float power=1;
    /**
     * Counts constructions across all effects to give each a distinct name suffix, until
     * resetInstanceId sets it back to zero.
     */
    private static int nbInstance=0;
    /**
     * Multiplier applied to power in buildUp. A subclass may replace it after calling super.
     */
    protected float internalScaleCoef=0.5f;
    public static void resetInstanceId(){
        nbInstance=0;
    }

    // constructor
    public InteractionFX( Node rootNode,  AssetManager assetManager, String name, ColorRGBA color, Material geomMat, Material particleMat, boolean useLighting) {
        nbInstance++;
        this.assetManager=assetManager;
        this.rootNode=rootNode;
        soundName=name;
        // With two effects already built, a third named Heal gets the name Heal_FX[3].
        this.name=name+"_FX["+nbInstance+"]";
        node=new Node(name+"_FX");
        node.setShadowMode(RenderQueue.ShadowMode.Off);
        node.setQueueBucket(com.jme3.renderer.queue.RenderQueue.Bucket.Transparent);
        // effect common defaults
        light= new PointLight();
        this.color=color;

        //material
        this.mat_Graphic=geomMat;
        // some materials can't get a color param
        mat_ColorTag="Color";
        // Some material definitions have no Color parameter; setColor then throws, and the failure
        // is only logged.
        try { this.mat_Graphic.setColor(mat_ColorTag, this.color);
        } catch (Exception e) {
            tl("InteractionFX() : material does not support param Color", Level.FINEST);
        }

        this.mat_Graphic.getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Alpha);
        this.shockwave_mat= new Material(assetManager, "Common/MatDefs/Misc/Particle.j3md");
        this.shockwave_mat.setTexture("Texture", assetManager.loadTexture("Textures/FX/shockwave.png"));
        // sound
        try {
            // The sound path is built from the geometry material's name and the base name. Any
            // failure to load it leaves audioFX null and the effect silent.
            audioFX = new AudioNode(Storage.app.getAssetManager(), "Sounds/Effects/"+geomMat.getName()+"/"+soundName+".wav", false);
            node.attachChild(audioFX);
        } catch (Exception e) {
            audioFX=null;
        }

        // emitter
        mat_Emitter=particleMat;

        // Holds up to 500 particles. Subclasses either configure and attach it or leave it unused.
        emitter=new ParticleEmitter("points", ParticleMesh.Type.Triangle, 500);

        emitter.setQueueBucket(com.jme3.renderer.queue.RenderQueue.Bucket.Transparent);
        
        //light
        this.useLighting=useLighting;
        // The light carries the base name, not the numbered one, which getLight later matches on.
        light.setName(name );
        light.setRadius(lightRadius);
        // Initial colour only; initialiseEffect replaces it with color*radValue*10.
        light.setColor(this.color.mult(lightPower));

        // control
        lightControl=new LightControl(light);
        // The control always exists but only moves the light when lighting is on.
        lightControl.setEnabled(useLighting);
        bindToControl();; // bind control to behaviour
    }


    // build up overrides
    public void buildUp(Node owner, Node target, Vector3f loc) {
        // These overloads ignore power, loc and length and build at the current power.
        buildUp(owner,target);
    }

    public void buildUp(Node owner, Node target, float power, Vector3f loc) {
        buildUp(owner,target);
    }

    public void buildUp(Node owner, Node target, float power, Vector3f loc, long length) {
        buildUp(owner,target);
    }

    public void buildUp(Node owner, Node target) {

        // createShape runs before owner and target are set, so shapes must not depend on them.
        createShape();

        // owner must be non-null, because destroyInstance and setupNodeAttachment both use it.
        this.owner=owner;
        this.target=target;
        
        // clean-up, if needed, removing previous instances
        destroyInstance();
         // attachments
        setupNodeAttachment();

        // light
        if(useLighting) rootNode.addLight(light);

        //controller
        initialiseEffect();

        //emitter
        setupParticleEmitter();
    }


// use power to affect the shape and effect size
    public void buildUp(Node owner, Node target, float power) {
            // A power of zero or below falls back to the coefficient alone: with a coefficient of
            // 0.5, power 3 gives 1.5 and power 0 gives 0.5. scale multiplies the node's current
            // scale.
            if(power>0)this.power = power*internalScaleCoef;
            else this.power=internalScaleCoef;
            node.scale(this.power);
            buildUp( owner, target);
    }

// use power to affect the shape and effect size
    public void buildUp(Node owner, Node target, double initialIntensity, boolean endLess, boolean canRotate, boolean canScale, float power) {
            // Stored before buildUp so that initialiseEffect picks up the starting angle.
            setInitialIntensity(initialIntensity);
            setEndLess(endLess);
            setCanRotate(canRotate);
            setCanScale(canScale);
            // Here power is used as given, without the fallback for zero or below.
            this.power = power*internalScaleCoef;
            node.scale(this.power);
            buildUp( owner, target);
    }

    public void startEffect() {
       started=true;
    }

    public void endEffect()
    {
        // does nothing by default
    }

    public void destroyInstance()
    {
        // remove an existing instance of the effect from the owner, else from the root node
        Node thisNode=owner;
        // getChild matches by name anywhere below the owner, so it finds an earlier effect with
        // the same base name, or this one once attached.
        Spatial previousInstance=thisNode.getChild(node.getName());
        if(previousInstance==null)
        {
            // Falls back to the root node when the owner holds no such node.
            thisNode=rootNode;
            previousInstance=thisNode.getChild(node.getName());
        }
        if(previousInstance!=null)
        {
            thisNode.detachChild(previousInstance);

            if(useLighting){
                // Removes the previous effect's own light; if that spatial has no InteractionFX
                // control, it looks up a root light with this base name instead.
                InteractionFX previousFX=previousInstance.getControl(InteractionFX.class);
                Light previousLight=previousFX!=null ? previousFX.light : getLight(light.getName());

                if(previousLight!=null) rootNode.removeLight(previousLight);
            }
            // Detaches from rootNode whichever node held the previous instance, owner or root.
            if(removeOwnerWhenEnded) rootNode.detachChild(thisNode);
        }
    }

    /**
     * buildUp calls this before setupParticleEmitter, so the emitter end colour set here is
     * overwritten by the subclass until the next intensityUpdate sets it again.
     */
    public void initialiseEffect() {
        intensity=initialIntensity;
        // radValue is the cosine of intensity in degrees: 0 gives 1 (full colour) and 90 gives 0.
        radValue=(float)Math.cos(intensity*(float)(Math.PI/180.0));

        if(useColorInterpolation){
            // update color
            if(mat_Graphic.getMaterialDef().getMaterialParam(mat_ColorTag)!=null) mat_Graphic.setColor(mat_ColorTag, color.mult(radValue));
            emitter.setEndColor(color.mult(radValue));

        }

        if(useLighting){
            // The light is driven at ten times the colour factor.
            light.setColor(color.mult(radValue*10));

        }


    }

    public void intensityUpdate(float tpf) {
        
        if(checkUpdateConditions()){
            // Degrees per frame chosen so that 180 degrees pass in selfTiming seconds. Starting
            // from 0 with selfTiming 2, intensity reaches -90 and radValue 0 after 1 s, which ends
            // the effect.
            tick=(180f/selfTiming) *tpf;
            intensity -=tick;
            radValue=(float)Math.cos(intensity*(float)(Math.PI/180.0));
            
            if(useColorInterpolation){
                // update color
                if(mat_Graphic.getMaterialDef().getMaterialParam(mat_ColorTag)!=null) mat_Graphic.setColor(mat_ColorTag, color.mult(radValue));
                emitter.setEndColor(color.mult(radValue));

            }

            if(useLighting){
                light.setColor(color.mult(radValue*10));
            }

        }

        // Checked every frame, even when endless. endEffect runs before the detach, while owner is
        // still set.
        if(checkEndConditions()){
            endEffect();
            destroyInstance();
            if(useLighting) rootNode.removeLight(light);
        }
    }

    // binds this control to the effect node
    public final void bindToControl(){
        node.addControl(this);

    }

    public Light getLight(String name) {

        
        // Matches only lights held directly by rootNode, ignoring case, and returns the first
        // match or null.
        for(Light l : rootNode.getLocalLightList())
            if(name.equalsIgnoreCase(l.getName())) return l;

        return null;

    }

    // intensity is only updated when the effect is not endless
    @Override 
    public boolean checkUpdateConditions() {
      return !isEndLess() ;
    }

    // the effect ends once radValue reaches zero
    @Override 
    public boolean checkEndConditions() {
          if(radValue<=0) return true;

        return false;
    }

    protected  void controlUpdate(float tpf) {
        // Motion runs first, then the fade and any teardown in the same frame.
        motionUpdate(tpf);
     intensityUpdate(tpf);
     }

    protected  void controlRender(RenderManager rm, ViewPort rvp) {

        }

    @Override
    public Control cloneForSpatial(Spatial sptl) {
        // no clone, copies are made through createInstance
        return this;
    }

    // getters/setters zone
    public ColorRGBA getColor() {
        return color;
    }

    public Material getMat_Emitter() {
        return mat_Emitter;
    }

    public Material getMat_Graphic() {
        return mat_Graphic;
    }
    
    public Node getNode() {
        return node;
    }

    public ParticleEmitter getemitter() {
        return emitter;
    }


    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public float gettick() {
        return tick;
    }

    public void settick(float tick) {
        this.tick = tick;
    }

    public Node getOwner() {
        return owner;
    }

    public void setOwner(Node owner) {
        this.owner = owner;
    }

@Override
    public boolean isEndLess() {
        return endLess;
    }

@Override
    public void setEndLess(boolean endLess) {
        this.endLess = endLess;
    }

    public boolean isCanRotate() {
        return canRotate;
    }

    public void setCanRotate(boolean canRotate) {
        this.canRotate = canRotate;
    }

    public boolean isCanScale() {
        return canScale;
    }

    public void setCanScale(boolean canScale) {
        this.canScale = canScale;
    }


}
