package FX;

import com.jme3.asset.AssetManager;
import com.jme3.effect.shapes.EmitterSphereShape;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector3f;
import com.jme3.scene.Node;

/**
 * Each value set after the super call overrides whatever the InteractionFX constructor assigned.
 */
public class ChaosHealFX extends InteractionFX
{
   /**InteracionFX subClass used as an example template for other FX.
    *
    * @param rootNode    : Place it in root node for Light working
    * @param assetManager
    * @param name        : Node name
    * @param color       : Initial color of Light
    * @param geomMat     : FX Geometric Material
    * @param particleMat : FX Particle Material
    * @param useLighting  
    * 
    */
   public ChaosHealFX (Node rootNode, 
                      AssetManager assetManager,
                      String name,
                      ColorRGBA color,
                      Material geomMat,
                      Material particleMat,
                      boolean useLighting)
   {
      super (rootNode, assetManager, name, color, geomMat, particleMat, useLighting); 
      
      selfTiming = 2f;
      useColorInterpolation = false;
      initialIntensity = 50;
      internalScaleCoef = 1;
   }
   
   /**
    * Copies only the name, color, materials and lighting flag from source. Timing and intensity come
    * from the main constructor.
    */
   public ChaosHealFX (Node rootNode, AssetManager assetManager, InteractionFX source)
   {
      this (rootNode, assetManager, 
            source.soundName, 
            source.getColor (), 
            source.getMat_Graphic (), 
            source.getMat_Emitter (), 
            source.isUseLighting ());
   }

   //Instance for passing node target to root node
   public ChaosHealFX createInstance (Node node)
   {
      // The given node becomes the new instance's rootNode, and that is where its light is placed.
      ChaosHealFX instance = new ChaosHealFX (node, assetManager, this);
      return instance;
   }

   @Override
   public final void createShape () 
   {
   }
   
   @Override
   public final void setupNodeAttachment ()
   {
      // Order matters: the light control and emitter go on node before node joins owner, which
      // must already exist.
      node.addControl (lightControl);
      node.attachChild (emitter);
      owner.attachChild (node);
   }

   @Override
   public final void setupParticleEmitter () 
   {
      emitter.setShape (new EmitterSphereShape (Vector3f.ZERO, 0.1f));
      
      // At 10 particles per second with lives of up to 1.5 s, at most 15 are alive at once, which
      // exactly fills the pool of 15.
      emitter.setNumParticles (15);
      emitter.setParticlesPerSec (10);
      
      emitter.setImagesX (1); 
      emitter.setImagesY (1); // 1x1 texture animation grid
      
      emitter.setLowLife (0.5f);
      emitter.setHighLife (1.5f);

      emitter.setStartSize (1f);
      emitter.setEndSize (0f);
      
      emitter.setGravity (0, 0, 0);
      emitter.getParticleInfluencer ().setInitialVelocity (new Vector3f (0, 0.5f, 0));
      // A variation of 1 makes the initial direction fully random around the upward velocity.
      emitter.getParticleInfluencer ().setVelocityVariation (1);

      // Start alpha is 0, so particles fade in as they shrink from size 1 to 0.
      emitter.setStartColor (new ColorRGBA (0.6f, 0f, 0.6f, 0f));
      emitter.setEndColor (new ColorRGBA (0.2f, 1, 1f, 1f ));
      
      emitter.setMaterial (mat_Emitter);
   }

   @Override
   public void motionUpdate (float tpf) 
   {
   }
}
