/*
 * Post-processing filter that draws a full-screen pass with the TestFilterDef material. The filter
 * takes a color and a Percent value. Enabling or disabling it also starts or stops the HeartBeat
 * sound through the shared sounds manager.
 */
package FX;

import Main.Storage;

import com.jme3.asset.AssetManager;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.post.Filter;
import com.jme3.renderer.RenderManager;
import com.jme3.renderer.ViewPort;

public class ColorScreenFilter extends Filter
{
   private ColorRGBA color;
    
   public ColorScreenFilter (AssetManager manager)
   {
      this (ColorRGBA.Red, manager);
   }
   
   public ColorScreenFilter (ColorRGBA color, AssetManager manager)
   {
      super ("TestFilter");
      
      this.color = color;
      
      // Assigns the material field inherited from Filter, so initFilter can stay empty.
      material = new Material (manager, "MatDefs/TestFilterDef.j3md"); 
      material.setColor ("Color", color);
   }
   
   @Override
   public void setEnabled (boolean enabled)
   {
      super.setEnabled (enabled);
      
      // Reads the state after super has applied it. The isPlaying guard keeps repeated enabling
      // from starting the sound again.
      if (isEnabled ()) 
      {
         if (!Storage.getSoundsManager ().isPlaying ("HeartBeat"))
            Storage.getSoundsManager ().playSoundFromList ("HeartBeat");
      }
      else if (Storage.getSoundsManager ().isPlaying ("HeartBeat"))
         Storage.getSoundsManager ().stopSound ("HeartBeat");
   }
    
   @Override
   protected void initFilter (AssetManager manager, 
                              RenderManager renderManager, 
                              ViewPort vp, int w, int h) 
   {  
   }
   
   public Material getMaterial ()
   {
      return material;
   }
   
   public void setPercent (float percent)
   {
      // Passed straight to the shader parameter "Percent"; no range check is made here.
      material.setFloat ("Percent", percent);
   }
}
