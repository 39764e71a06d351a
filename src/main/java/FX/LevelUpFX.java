/*
 * Shows a level-up effect: a ball carrying the emitter and light circles the owner while the base
 * fade runs. When the fade ends, endEffect builds a separate explosion effect on the owner. The
 * explosion template is made once in the constructor and copied through createInstance at the end.
 */
package FX;

import com.jme3.asset.AssetManager;
import com.jme3.effect.shapes.EmitterSphereShape;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector3f;
import com.jme3.scene.Node;

public class LevelUpFX extends InteractionFX {

private Node ball;
/**
 * Height counter stepped down once per frame by motionUpdate.
 */
private float y=3;
private ExplodFX explodeFX;

    public LevelUpFX(Node rootNode,  AssetManager assetManager, String name, ColorRGBA color, Material geomMat, Material particleMat, boolean useLighting) {
        super( rootNode, assetManager, name, color, geomMat, particleMat, useLighting);

        // createShape replaces this ball again during buildUp.
        ball=new Node();
        selfTiming=2;
        y=3;
        // Serves only as a template that is copied at the end. It gets its own copies of the
        // colour and materials and always uses lighting.
        explodeFX=new ExplodFX( rootNode,  assetManager, "SacredExplod", color.clone(), geomMat.clone(), particleMat.clone(), true);
    }

  public LevelUpFX(Node rootNode,  AssetManager assetManager, InteractionFX source) {
          this(rootNode,  assetManager, source.soundName, source.getColor(), source.getMat_Graphic(), source.getMat_Emitter(), source.isUseLighting());
  }

    // createinstance, return new instance
@Override    
  public LevelUpFX createInstance(Node node){
    LevelUpFX instance=new LevelUpFX(node,  assetManager, this);
    return instance;
  }

@Override
    public final void createShape(){
        ball=new Node();
    }

@Override
    public void endEffect() {
        // Runs from intensityUpdate before destroyInstance, so owner is still set. The copy takes
        // rootNode as its root and has no target.
        explodeFX.createInstance(rootNode).buildUp(owner, null);
    }

@Override
    public final void setupNodeAttachment(){
        ball.addControl(lightControl);
        ball.attachChild(emitter);
        node.attachChild(ball);
        // Starting height of 3, replaced by the first motionUpdate.
        ball.setLocalTranslation(1.2f,3, 0);
        owner.attachChild(node);
    }

@Override
  public final void setupParticleEmitter(){
        emitter.setShape(new EmitterSphereShape(Vector3f.ZERO, 0.2f));
        emitter.setImagesX(2); emitter.setImagesY(2);
        // Particles live selfTiming, here 2 s.
        emitter.setLowLife(selfTiming);
        emitter.setHighLife(selfTiming);
        emitter.setStartSize(0.25f);
        emitter.setEndSize(0.005f);
        emitter.setGravity(0, 2, 0);
        emitter.getParticleInfluencer().setInitialVelocity(Vector3f.UNIT_Z.mult(0.5f));
        emitter.getParticleInfluencer().setVelocityVariation(1);
        emitter.setStartColor(color.mult(2));
        // While the fade runs, intensityUpdate overwrites this each frame with color*radValue.
        emitter.setEndColor(ColorRGBA.White.mult(2));
        emitter.setParticlesPerSec(100);
        emitter.setMaterial(mat_Emitter);
        emitter.setRotateSpeed(2);
  }

@Override
    public void motionUpdate(float tpf){
      node.rotate(0,tpf*8,0);
      // Height is y*tpf, with y falling by one per frame: at a steady tpf of 0.02 it goes 0.06,
      // 0.04, 0.02, 0, -0.02 and so on.
      ball.setLocalTranslation(1.2f,y--*tpf, 0);
    }

}
