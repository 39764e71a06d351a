/*
 * AbstractFxControl with nothing of its own to animate. It only sets timing, sound, lighting and
 * material, and leaves the light fade and end cycle to the base class. Its motion and render hooks
 * do nothing, and the shape, emitter, attachment and createInstance hooks throw
 * UnsupportedOperationException.
 */
package FX;

import com.jme3.audio.AudioNode;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.renderer.RenderManager;
import com.jme3.renderer.ViewPort;
import com.jme3.scene.Node;

/**Template defining Specific Emitter spell Effect*/
public class EmitterControlFX extends AbstractFxControl
{
    
   public EmitterControlFX (float timer, ColorRGBA lightColor)
   {
      // rootNode is left null here, so setRootNode must be called before buildUp or buildUp throws
      // NullPointerException.
      this (timer, null, true, lightColor);
   }
   
   public EmitterControlFX (float timer, AudioNode sound, boolean useLight, ColorRGBA lightColor)
   {
      this (null, timer, sound, useLight, lightColor, null);
   }
   
   public EmitterControlFX (Node rootNode, float selfTiming, AudioNode sound, boolean useLighting, ColorRGBA lightColor, Material dynMat)
   {
      this.selfTiming = selfTiming;
      this.sound = sound;
      
      // Kept disabled until buildUp turns it on, so no frame updates run before the effect starts.
      enabled = false;
      this.rootNode = rootNode;
      this.useLighting = useLighting;
      // Gives equal fade bands at each end of the effect. For selfTiming 3000, each band is 990
      // ms, leaving 1020 ms at full brightness in between.
      lightFadeOutTime = selfTiming * 0.33f;
      
      if (useLighting)
         this.lightColor = lightColor.clone ();
      
      dynamicMat = dynMat;
   }
   
   @Override
   protected void controlRender (RenderManager rm, ViewPort vp)
   {
   }

   @Override
   public void motionUpdate (float tpf) 
   {
   }

   @Override
   public void createShape ()
   {
      throw new UnsupportedOperationException ("Not supported yet.");
   }

   @Override
   public void setupParticleEmitter ()
   {
      throw new UnsupportedOperationException ("Not supported yet.");
   }

   @Override
   public void setupNodeAttachment ()
   {
      throw new UnsupportedOperationException ("Not supported yet.");
   }

   @Override
   public AbstractFxControl createInstance (Node node)
   {
      throw new UnsupportedOperationException ("Not supported yet.");
   }
}
