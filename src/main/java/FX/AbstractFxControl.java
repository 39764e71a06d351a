/*
 * Base control that runs one timed visual effect and its light from start to teardown. buildUp
 * attaches the effect node j3o to a target, can add a point light that follows j3o and lights
 * everything under rootNode, and starts the sound. Each frame, controlUpdate fades the light
 * through the cosine of an angle-like intensity. Once expiredTime passes, endEffect stops particle
 * emission and schedules stop one selfTiming later, and stop detaches the light, ghost, sound and
 * node. rootNode and j3o must both be set before buildUp; all times are epoch milliseconds.
 */
package FX;

import Logger.LoggerManager;
import Logger.LoggerUser;

import com.jme3.asset.AssetManager;
import com.jme3.audio.AudioNode;
import com.jme3.bullet.PhysicsSpace;
import com.jme3.bullet.collision.shapes.SphereCollisionShape;
import com.jme3.bullet.control.GhostControl;
import com.jme3.effect.ParticleEmitter;
import com.jme3.light.PointLight;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.math.FastMath;
import com.jme3.math.Vector3f;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.jme3.scene.control.AbstractControl;
import com.jme3.scene.control.LightControl;

import java.util.logging.Level;

/**Template defining Specific Game Effect*/
public abstract class AbstractFxControl extends AbstractControl implements Cloneable, FxControlInterface, LoggerUser
{ 
   protected String name;
   /**
    * Read as an angle in degrees and passed to cosine. At 85 the cosine is about 0.087, so
    * initialiseEffect starts the light at lightColor times about 0.87.
    */
   protected double initialIntensity         =  85; 
   protected float initialRadius             =  1;
   
   /**
    * Absolute millisecond timestamp after which checkEndConditions asks for endEffect.
    */
   protected long expiredTime;
   protected boolean stopSequence            =  false;
   /**
    * Set by endEffect; once it passes while stopSequence is true, controlUpdate calls stop.
    */
   protected long scheduledStopTime;
   protected boolean spawned                 =  false;
   
   protected Node j3o;                                                             //J3o (Spatial default)
   protected AudioNode sound;                                                      //Final Sound (optionnal)                     
   protected Node rootNode;                                                        //rootNode for adding Light
   protected PointLight light;                                                     //Light for spell
   protected ColorRGBA lightColor;                                                 //Initial FX Color
   protected boolean useLighting;
   protected boolean endLess                 =  false;
   protected boolean useColorInterpolation   =  true;
   
   protected AssetManager assetManager;
   protected float selfTiming;                                                     //Life span of the complete sequence
   protected float lightFadeOutTime;                                               //Time used for light fade out
   protected float lightFadeInTime;                                                //Time used for light fade in
   protected long startTime;                                                       //Time of sequence starting
   protected float progress;                                                       //Percentage of total execution duration.
   
   protected float radValue;                                                       //Dependent of the current time (fationed with degree converted in radian)
   protected double intensity;
   protected float tick;                                                           //Space count to be done for each update loop/frame
   
   protected GhostControl ghost;
   /**
    * Absolute millisecond timestamp after which controlUpdate disables the ghost.
    */
   protected long ghostExpiredTime;
   
   protected Material dynamicMat;
   
   public AbstractFxControl ()
   {
   }
   
   /**
    * The shorter overloads fill in power 1, location null and a length of selfTiming truncated to
    * long milliseconds.
    */
   public void buildUp (Node owner, Node target)
   {
      buildUp (owner, target, 1);
   }
   
   public void buildUp (Node owner, Node target, Vector3f loc)
   {
      buildUp (owner, target, 1, loc);
   }
   
   public void buildUp (Node owner, Node target, float power)
   {
      buildUp (owner, target, power, null);
   }
   
   public void buildUp (Node owner, Node target, float power, Vector3f loc)
   {
      buildUp (owner, target, power, loc, (long)selfTiming);
   }

   public void buildUp (Node owner, Node target, float power, Vector3f loc, long length) 
   {
      // These timestamps are taken before the null checks, so a call that throws still leaves
      // startTime and expiredTime changed.
      startTime = System.currentTimeMillis ();
      expiredTime = System.currentTimeMillis () + length;
      
      if (rootNode == null)
         throw new NullPointerException ("buildUp() : root Node is null !");
      
      if (target == null)
         throw new NullPointerException ("buildUp() : target Node is null !");
      
      // j3o must already be set through setSpatial or setJ3o.
      target.attachChild (j3o);
      
      if (loc != null)
         j3o.setLocalTranslation (loc);
      
      // Multiplies the node's current scale, so building up the same node twice with power 2
      // leaves it scaled by 4.
      j3o.scale (power);
      
      // The radius is fixed at 20. The LightControl keeps the light at j3o's position, and the
      // light is added to rootNode so that everything beneath rootNode is lit.
      if (useLighting)
      {
         light = new PointLight ();
         light.setColor (lightColor);
         light.setRadius (20);

         LightControl lc = new LightControl (light);
         j3o.addControl (lc);
         rootNode.addLight (light);
      }
      
      //Autostart Emitters if manual emission rate
      for (Spatial s : j3o.getChildren ())
      {
         // Only direct children of j3o are checked. An emitter with a rate of 0 would emit
         // nothing, so it releases all its particles at once.
         if (s instanceof ParticleEmitter)
         {
            ParticleEmitter e = (ParticleEmitter)s;
            
            if (e.getParticlesPerSec () == 0)
               e.emitAllParticles ();
         }
      }
      
      // Sets the enabled flag inherited from AbstractControl directly, and clears stopSequence so
      // a control reused after endEffect runs its cycle again.
      enabled = true;
      stopSequence = false;
      
      spawned = true;
      
      if (sound != null)
      {
         // Attached under j3o so that the positional sound follows the effect.
         j3o.attachChild (sound);
         sound.playInstance ();
         sound.setPositional (true);
      }
      
      // Runs last because it needs the light created above when useLighting is true.
      initialiseEffect ();
   }
   
   public void buildGhost (PhysicsSpace space, float expend, long length)
   {
      // A sphere of radius expend. setCollideWithGroups replaces the groups with 2 and
      // addCollideWithGroup then adds 4, while the ghost itself sits in group 8.
      ghost = new GhostControl (new SphereCollisionShape (expend));
      j3o.addControl (ghost);
      ghost.setCollideWithGroups (2);
      ghost.addCollideWithGroup (4);
      ghost.setCollisionGroup (8);
      space.add (ghost);
      ghostExpiredTime = System.currentTimeMillis () + length;
   }
   
   public void buildGhost (PhysicsSpace space, float expend)
   {
      buildGhost (space, expend, 100);
   }
   
   public void buildGhost (PhysicsSpace space, Vector3f expend)
   {
      // Only the vector's x component is used as the radius.
      buildGhost (space, expend.x, 100);
   }
   
   public void changeParticlePerSec (Node n, int count)
   {
      // Only direct children of n are affected; emitters nested deeper keep their rate.
      for (Spatial s : n.getChildren ())
      {
         if (s instanceof ParticleEmitter)
            ((ParticleEmitter)s).setParticlesPerSec (count);
      }
   }
   
   protected void initialiseEffect ()
   {
      intensity = initialIntensity;
      // Cosine of intensity in degrees. With initialIntensity 50, radValue is about 0.643, so the
      // light starts at lightColor times 6.43.
      radValue = (float) Math.cos (intensity * (FastMath.PI/180));
      
      if (useLighting)
         light.setColor (lightColor.mult (radValue * 10));
   }
   
   @Override
   protected void controlUpdate (float tpf) 
   {
      //If given, remove ghost after its time delay end
      if (ghost != null && System.currentTimeMillis () > ghostExpiredTime)
      {
         // Only disabled here; the reference is dropped later by stop.
         ghost.setEnabled (false);
      }
      
      // stop sets enabled to false, so this is the last update the control runs.
      if (stopSequence && System.currentTimeMillis () > scheduledStopTime)
         stop ();
      
      intensityUpdate (tpf);
      motionUpdate (tpf);
   }
   
   /**Making Light able to fade in and out.**/
   public void intensityUpdate (float tpf)
   {
      if (checkUpdateConditions ())
      { 
         // Degrees per frame, scaled so that intensity sweeps 180 degrees over selfTiming
         // milliseconds. For example, selfTiming 1000 and tpf 0.016 give 180 × 0.016 × 1 = 2.88.
         tick = (360 * 0.5f) * tpf * (1000f/selfTiming);
         
         // Lowering intensity from a positive start moves it toward 0 and brightens the light. The
         // middle band holds intensity at 0, where the cosine is 1. The last band pushes it
         // negative, which dims the light again. An elapsed time exactly on a band boundary leaves
         // intensity unchanged for that frame.
         if (getElapsedTime () < lightFadeOutTime)
         {
            intensity -= tick;
         }
         else if (getElapsedTime () > lightFadeOutTime && getElapsedTime () < selfTiming - lightFadeOutTime)
         {
            intensity = 0;
         }
         else if (getElapsedTime () > selfTiming - lightFadeOutTime)
         {
            intensity -= tick; 
         }

         radValue = (float) Math.cos (intensity * (FastMath.PI/180));

         // The scale here is 3, against 10 in initialiseEffect, so brightness drops on the first
         // frame that updates the light.
         if (useLighting && useColorInterpolation)
            light.setColor (lightColor.mult (radValue * 3));
      }
      
      // Checked even when checkUpdateConditions is false, so the effect still ends after the light
      // has gone dark.
      if (checkEndConditions ())
         endEffect ();
   }
   
   public long getElapsedTime ()
   {
      return System.currentTimeMillis () - startTime;
   }
   
   public long getTimeLeft ()
   {
      return expiredTime - System.currentTimeMillis ();
   }
   
   public boolean checkUpdateConditions ()
   {
      // Once intensity passes -90 the cosine is no longer positive and updates freeze at that
      // value. An initialIntensity above 90 never updates the light at all.
      return radValue > 0;
   }
   
   public boolean checkEndConditions ()
   {
      // Fires only once per cycle, because endEffect sets stopSequence.
      return !stopSequence && System.currentTimeMillis () >= expiredTime;
   }
   
   public void endEffect ()
   {
      // Emission stops now, but particles already emitted stay visible until stop removes j3o one
      // selfTiming later.
      scheduledStopTime = System.currentTimeMillis () + (long)selfTiming;
      changeParticlePerSec (j3o, 0); //Stop current system emission.
      stopSequence = true;
   }
   
   public void stop ()
   {
      // The light is removed only when useLighting is true. j3o is nulled at the end, so a later
      // buildUp needs a new spatial first.
      if (useLighting)
         rootNode.removeLight (light); 

      if (ghost != null)
      {
         ghost.setEnabled (false);
         ghost = null;
      }

      spawned = false;
      enabled = false;
      
      if (sound != null)
      {
         sound.stop ();
         sound.removeFromParent ();
         sound = null;
      }
      
      j3o.removeFromParent ();
      j3o = null;
   }

   @Override
   public void setSpatial (Spatial spatial)
   {
      super.setSpatial (spatial);
      // The control must be added to a Node; adding it to a Geometry fails this cast with a
      // ClassCastException.
      j3o = (Node)spatial;
   }

   @Override
   public void cloneFields (com.jme3.util.clone.Cloner cloner, Object original)
   {
      super.cloneFields (cloner, original);
      // A clone's j3o is the cloned spatial, not the stored prototype.
      j3o = (Node)spatial;
   }

   public boolean isEndLess() 
   {
      return endLess;
   }

   public void setEndLess(boolean endLess)
   {
      this.endLess = endLess;
   }
   
   public boolean isUseColorInterpolation() 
   {
      return useColorInterpolation;
   }

   public void setUseColorInterpolation(boolean useColorInterpolation)
   {
      this.useColorInterpolation = useColorInterpolation;
   }

   public Material getDynamicMat()
   {
      return dynamicMat;
   }

   public void setDynamicMat(Material dynamicMat)
   {
      this.dynamicMat = dynamicMat;
   }

   public float getSelfTiming() 
   {
      return selfTiming;
   }
   public void setSelfTiming(float selfTiming)
   {
      this.selfTiming = selfTiming;
   }

   public String getName() 
   {
      return name;
   }

   public void setName(String name)
   {
      this.name = name;
   }

   public double getInitialIntensity() 
   {
      return initialIntensity;
   }

   public void setInitialIntensity(double initialIntensity) 
   {
      this.initialIntensity = initialIntensity;
   }

   public float getInitialRadius() 
   {
      return initialRadius;
   }

   public void setInitialRadius(float initialRadius) {
      this.initialRadius = initialRadius;
   }

   public long getExpiredTime() 
   {
      return expiredTime;
   }

   public void setExpiredTime(long expiredTime) 
   {
      this.expiredTime = expiredTime;
   }

   public boolean isSpawned() 
   {
      return spawned;
   }

   public void setSpawned(boolean spawned) 
   {
      this.spawned = spawned;
   }

   public Node getJ3o() 
   {
      return j3o;
   }

   public void setJ3o(Node j3o) 
   {
      this.j3o = j3o;
   }

   public AudioNode getSound() 
   {
      return sound;
   }

   public void setSound(AudioNode sound) 
   {
      this.sound = sound;
   }

   public Node getRootNode() 
   {
      return rootNode;
   }

   public void setRootNode(Node rootNode) 
   {
      this.rootNode = rootNode;
   }

   public PointLight getLight() 
   {
      return light;
   }

   public void setLight(PointLight light) 
   {
      this.light = light;
   }

   public ColorRGBA getLightColor() 
   {
      return lightColor;
   }

   public void setLightColor(ColorRGBA lightColor) {
      this.lightColor = lightColor;
   }

   public boolean isUseLighting() 
   {
      return useLighting;
   }

   public void setUseLighting(boolean useLighting) 
   {
      this.useLighting = useLighting;
   }

   public float getLightFadeOutTime() 
   {
      return lightFadeOutTime;
   }

   public void setLightFadeOutTime(float lightFadeOutTime) 
   {
      this.lightFadeOutTime = lightFadeOutTime;
   }

   public float getLightFadeInTime() 
   {
      return lightFadeInTime;
   }

   public void setLightFadeInTime(float lightFadeInTime) 
   {
      this.lightFadeInTime = lightFadeInTime;
   }

   /**
    * startTime is stored as a long, so passing epoch milliseconds through this float getter and
    * setter rounds them to float precision.
    */
   public float getStartTime() 
   {
      return startTime;
   }

   public void setStartTime(float startTime) 
   {
      this.startTime = (long)startTime;
   }

   public float getProgress() 
   {
      return progress;
   }

   public void setProgress(float progress) {
      this.progress = progress;
   }

   public float getRadValue() {
      return radValue;
   }

   public void setRadValue(float radValue) 
   {
      this.radValue = radValue;
   }

   public double getIntensity() 
   {
      return intensity;
   }

   public void setIntensity(double intensity) 
   {
      this.intensity = intensity;
   }

   public float getTick() 
   {
      return tick;
   }

   public void setTick(float tick) 
   {
      this.tick = tick;
   }
   
   public GhostControl getGhost() 
   {
      return ghost;
   }

   @Override
   public final void tl (Object o, Level lvl)
   {
      // o must be non-null. INFO messages pass unchanged; any other level is prefixed with the
      // name, so name "Heal" with message "x" at FINE logs "Heal.x".
      String msg = o.toString ();
      
      if (!lvl.equals (Level.INFO))
         msg = getName () + "." + o.toString ();
      
      LoggerManager.tl (msg, lvl);
   }

   @Override
   public final void tl (Object o)
   {
      // Defaults to the most verbose level, FINEST.
      tl (o, Level.FINEST);
   }
}
