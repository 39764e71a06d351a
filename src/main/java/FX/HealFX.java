/*
 * Makes a particle sparkle that circles and rises beside the owner. One emitter and the light sit
 * in a ball node held 1.2 units off the centre of the spinning effect node. buildUp creates the
 * ball in createShape, hangs the emitter and light on it, then configures the emitter. Each frame
 * motionUpdate spins the node and lifts the ball.
 */
package FX;

import com.jme3.asset.AssetManager;
import com.jme3.effect.shapes.EmitterSphereShape;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector3f;
import com.jme3.renderer.queue.RenderQueue;
import com.jme3.scene.Node;

public class HealFX extends InteractionFX {

private Node ball;
/**
 * Height counter stepped once per frame by motionUpdate.
 */
private float y=-2;

    public HealFX(Node rootNode,  AssetManager assetManager, String name, ColorRGBA color, Material geomMat, Material particleMat, boolean useLighting) {
    super( rootNode, assetManager, name, color, geomMat, particleMat, useLighting);
        // The base fade then moves 180/2 = 90 degrees of intensity per second.
        selfTiming=2;

    }

  public HealFX(Node rootNode,  AssetManager assetManager, InteractionFX source) {
          this(rootNode,  assetManager, source.soundName, source.getColor(), source.getMat_Graphic(), source.getMat_Emitter(), source.isUseLighting());
  }

    // createinstance, return new instance
@Override    
  public HealFX createInstance(Node node){
    HealFX instance=new HealFX(node,  assetManager, this);
    return instance;
  }

@Override
    public final void createShape(){
    // The ball exists only after createShape, so setupNodeAttachment and motionUpdate rely on
    // buildUp having run it.
    ball=new Node(this.getClass().getSimpleName());
    ball.setShadowMode(RenderQueue.ShadowMode.Off);
    ball.setQueueBucket(RenderQueue.Bucket.Inherit);
    }

@Override
    public final void setupNodeAttachment(){
        // The light follows the ball rather than the effect node, so it orbits with the particles.
        ball.addControl(lightControl);
        ball.attachChild(emitter);
        node.attachChild(ball);
        owner.attachChild(node);
    }

@Override
  public final void setupParticleEmitter(){
        emitter.setShape(new EmitterSphereShape(Vector3f.ZERO, 0.2f));
        emitter.setImagesX(2); emitter.setImagesY(2);
        // Particles live a fixed 0.5 s, independent of selfTiming.
        emitter.setLowLife(0.5f);
        emitter.setHighLife(0.5f);
        emitter.setStartSize(0.25f);
        emitter.setEndSize(0.005f);
        emitter.setGravity(0, 2, 0);
        emitter.getParticleInfluencer().setInitialVelocity(Vector3f.UNIT_Z.mult(0.5f));
        emitter.getParticleInfluencer().setVelocityVariation(1);
        // The start colour is doubled; the fade later overwrites the end colour with
        // color*radValue.
        emitter.setStartColor(color.mult(2));
        emitter.setEndColor(ColorRGBA.Black);
        emitter.setParticlesPerSec(100);
        emitter.setMaterial(mat_Emitter);
        emitter.setRotateSpeed(2);

  }

@Override
    public void motionUpdate(float tpf){
      // The node spins 8 radians per second about Y, carrying the ball around at x = 1.2.
      node.rotate(0,tpf*8,0);
      // Height is y*0.018, with y rising by one per frame: -0.036, -0.018, 0, 0.018 and so on. The
      // climb therefore follows the frame count, not tpf.
      ball.setLocalTranslation(1.2f,y++*0.018f, 0);
    }

}
