/*
 * Builds an explosion from three particle emitters and a transparent sphere, all hung under the
 * effect node that InteractionFX manages. InteractionFX.buildUp drives the setup in order.
 * createShape fills the ball node, setupNodeAttachment hangs the emitters, the ball and the light
 * control on the effect node and that node on the owner, and setupParticleEmitter configures and
 * fires the emitters last. Each frame motionUpdate grows and spins the ball while the base class
 * fades the colours and ends the effect.
 */
package FX;

import com.jme3.asset.AssetManager;
import com.jme3.effect.ParticleEmitter;
import com.jme3.effect.ParticleMesh;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector3f;
import com.jme3.renderer.queue.RenderQueue;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.shape.Sphere;

public class ExplodFX extends InteractionFX {

    /**
     * Capacities are 1, 50 and 50 particles, so the shockwave is a single expanding particle.
     * These three are attached in place of the inherited emitter, which this class never attaches.
     */
    private ParticleEmitter
    shockwave       = new ParticleEmitter("Shockwave",ParticleMesh.Type.Triangle, 1),
    explod          = new ParticleEmitter("Explod",ParticleMesh.Type.Triangle, 50),
    debris          = new ParticleEmitter("Debris",ParticleMesh.Type.Triangle, 50);

    /**
     * Field initialisers run after the super constructor, so assetManager is already set here.
     */
    private Material 
            debris_mat   = new Material(assetManager, "Common/MatDefs/Misc/Particle.j3md");

    private Node ball;

    public ExplodFX(Node rootNode,  AssetManager assetManager, String name, ColorRGBA color, Material geomMat, Material particleMat, boolean useLighting) {
        super( rootNode, assetManager, name, color, geomMat, particleMat, useLighting);
        
        // Set after super, so it replaces the inherited value. It sets the base fade speed and
        // serves as the life of every particle below.
        this.selfTiming=1;
        // Replaces the 0.5 default, so buildUp(owner, target, 4) scales the node by 4*0.25 = 1.
        internalScaleCoef=0.25f;
        // Named name+"_FX", like the effect node that destroyInstance looks up by name.
        ball=new Node(name+"_FX");
        
        // Applies only when lighting is on, and replaces the radius of 10 set by the base
        // constructor.
        if(useLighting) light.setRadius(30);
        
        // Replaces the shockwave material the base constructor already built, so that Softness 3
        // can be set on this copy.
        this.shockwave_mat = new Material(assetManager, "Common/MatDefs/Misc/Particle.j3md");
        this.shockwave_mat.setTexture("Texture", assetManager.loadTexture("Textures/FX/shockwave.png"));
    		this.shockwave_mat.setFloat("Softness", 3f);

    }

    public ExplodFX(Node rootNode,  AssetManager assetManager, InteractionFX source) {
    	// Shares the source's colour and materials rather than copying them, so Color writes into
    	// mat_Graphic by either instance reach both.
    	this(rootNode,assetManager,source.soundName,source.getColor(),source.getMat_Graphic(),source.getMat_Emitter(), source.isUseLighting());
    }

    // createinstance, return new instance
    @Override
    public ExplodFX createInstance(Node node){
        // The node passed in becomes the new instance's rootNode, where its light is added and
        // where destroyInstance looks when the owner lacks the effect.
        ExplodFX instance=new ExplodFX(node,   assetManager, this);
        return instance;
    }

    @Override
    public void createShape(){
        // initialRadius is inherited; the sphere uses 24 by 24 segments.
        Sphere shape = new Sphere(24, 24, initialRadius);
        
        shape.setTextureMode(Sphere.TextureMode.Projected);

        Geometry geom = new Geometry("geom", shape);
        geom.setQueueBucket(RenderQueue.Bucket.Transparent);
        geom.setMaterial(mat_Graphic);

        ball.attachChild(geom);
    }

    @Override
    public void setupParticleEmitter(){
               //**** Explod emitter **********
        explod.setParticlesPerSec(30);
        // Caps the live count at 30 of the 50 allocated. At 30 per second with a life of
        // selfTiming (1 s), about 30 are alive at once.
        explod.setNumParticles(30);
        explod.setMaterial(mat_Emitter);
        explod.setImagesX(2);
        explod.setImagesY(2);
        explod.setStartColor(color);
        explod.setEndColor(ColorRGBA.Black);
        explod.getParticleInfluencer().setInitialVelocity(new Vector3f(0, 0, 0));
        // power is the value already scaled in buildUp; with the default of 1 the particles grow
        // to size 3.
        explod.setEndSize(power*3);
        explod.setStartSize(0.2f);
        explod.setGravity(0, 3, 0);
        explod.setLowLife(selfTiming); explod.setHighLife(selfTiming);
        explod.getParticleInfluencer().setVelocityVariation(0.3f);

        //**** Debris emitter **********
        debris_mat.setTexture("Texture", assetManager.loadTexture("Textures/FX/Debris.png")) ;
        debris.setMaterial(debris_mat);
        debris.setImagesX(3);
        debris.setImagesY(3);
        debris.setStartSize(0.2f);
        debris.setEndSize(0.2f);
        debris.setRotateSpeed(6);
        debris.setLowLife(selfTiming); debris.setHighLife(selfTiming);
        debris.setSelectRandomImage(true);
        debris.getParticleInfluencer().setInitialVelocity(new Vector3f(0, 5, 0));
        debris.setStartColor(color);
        debris.setEndColor(ColorRGBA.Black);
        debris.setGravity(0, 8, 0);
        debris.getParticleInfluencer().setVelocityVariation(1f);
        // Fires all 50 debris particles at once as a single burst.
        debris.emitAllParticles();

        //**** Shockwave emitter **********
        shockwave.setMaterial(shockwave_mat);
        shockwave.setImagesX(1); shockwave.setImagesY(1); // 1x1 texture animation
        shockwave.setStartColor(color);
        shockwave.setEndColor(ColorRGBA.Black);
        shockwave.setStartSize(0.5f);
        
        // With power 1 the ring grows from 0.5 to 2.3 over its 1 s life.
        shockwave.setEndSize(2.3f*power);

        shockwave.setGravity(0, 0, 0);
        shockwave.setLowLife(selfTiming); shockwave.setHighLife(selfTiming);
        shockwave.setRotateSpeed(1);

        // Emits the one ring particle immediately.
        shockwave.emitAllParticles();

    }

    @Override
    public void setupNodeAttachment(){
                // **** attaching nodes ***
        node.attachChild(explod);
        node.attachChild(debris);
        node.attachChild(shockwave);
        node.attachChild(ball);
        node.addControl(lightControl);
        // The effect becomes visible only here. buildUp sets owner before calling this method.
        owner.attachChild(node);
    }

    @Override
    public void motionUpdate(float tpf){
        // scale multiplies the current scale, so growth compounds: at tpf 0.02 each frame
        // multiplies it by 1.01. The rotation turns about 1 radian per second on each axis.
        ball.scale(1+tpf*0.5f);
        ball.rotate(tpf,tpf,tpf);
    }
}
