/*
 * Drives a world object's model animations through one channel of the model's AnimControl and can
 * play an attached sound on interaction. setupAnimationController must run once the object's mesh
 * model exists: it fetches the AnimControl, registers this class as listener, opens a channel and
 * starts the idle animation. doAnim then switches the channel to a named animation unless it is
 * still running, and interact plays the one-shot interact animation. Failures in both are caught
 * and logged, not thrown.
 */
package Controls;

import Entity.AbstractGameWorldObject;

import Logger.LoggerManager;
import Logger.LoggerUser;

import com.jme3.animation.AnimChannel;
import com.jme3.animation.AnimControl;
import com.jme3.animation.AnimEventListener;
import com.jme3.animation.LoopMode;
import com.jme3.audio.AudioNode;
import com.jme3.renderer.RenderManager;
import com.jme3.renderer.ViewPort;
import com.jme3.scene.Spatial;
import com.jme3.scene.control.AbstractControl;
import com.jme3.scene.control.Control;

import java.util.logging.Level;

public class WorldObjectAnimationControl extends AbstractControl implements LoggerUser, AnimEventListener
{
    protected AnimChannel animationChannel;
    protected AnimControl animationControl;
    protected AbstractGameWorldObject object;
    protected AudioNode audio;


    public WorldObjectAnimationControl(AbstractGameWorldObject object)
    {
        this.object = object;
    }

    
    /*
        You HAVE TO call that method to make the control works.
        Do that AFTER having setup model mesh
    */
    public void setupAnimationController()
    {
        try
        {
            // If the model has no AnimControl this is null and the next line throws, which the
            // catch below turns into a warning, leaving the channel null.
            animationControl = this.object.getMeshModel().getControl(AnimControl.class);
            animationControl.addListener(this);
            animationChannel = animationControl.createChannel();
            animationChannel.setAnim("idle");
        }
        
        catch(Exception e)
        {
            tl("setupAnimationController() : cannot create controller for " + object.getLogName(), Level.WARNING);
        }
    }
    
    
    public void interact(boolean playSound)
    {
        // The 0.3 is the blend time passed on to setAnim, so the interact animation fades in over
        // 0.3 seconds.
        this.doAnim("interact", LoopMode.DontLoop, 0.3f, 1f);
                
        // The sound plays even if the animation call failed, since doAnim catches its own errors.
        if(audio != null && playSound)
        {
            audio.play();
        } else
        
        if(playSound)
        {
            tl("interact() : no audio found for " + object, Level.WARNING);
        }
    }

    
    
    public void doAnim(String name, LoopMode mode, float bend, float speed)
    {
        try
        {
            String animName = animationChannel.getAnimationName();

            // If the channel is already on this animation (ignoring case) and it is still playing,
            // nothing changes, so the animation is not restarted.
            if(animName != null && animName.equalsIgnoreCase(name)
                    && (animationChannel.getLoopMode() != LoopMode.DontLoop
                        || animationChannel.getTime() < animationChannel.getAnimMaxTime()))
            {
                return ;
            }

            animationChannel.setLoopMode(LoopMode.DontLoop);
            animationChannel.setSpeed(speed);
            animationChannel.setAnim(name, bend);
            // The requested loop mode is applied after setAnim because setAnim replaces the
            // channel's loop mode.
            animationChannel.setLoopMode(mode);
        }
        
        catch(Exception e)
        {
            // Any failure lands here, including a null channel when setup never succeeded, and is
            // reported as a missing animation.
            tl("doAnim() : cannot find animation [" + name + "] for model " + object.getName(), Level.SEVERE);
        }
    }



    @Override
    public void onAnimCycleDone(AnimControl control, AnimChannel channel, String animName)
    {
    }

    @Override
    public void onAnimChange(AnimControl control, AnimChannel channel, String animName)
    {
    }

    
    @Override
    protected void controlUpdate(float tpf)
    {
    }

    
    @Override
    protected void controlRender(RenderManager rm, ViewPort vp)
    {
    }

    
    /**
     * Returns a new control for the same object that shares the audio node. The clone needs its
     * own setupAnimationController() call.
     */
    @Override
    public Control cloneForSpatial(Spatial spatial)
    {
        WorldObjectAnimationControl control = new WorldObjectAnimationControl(object);
        control.setAudio(audio);
        return control;
    }

    

    //GETTERS & SETTERS
    
    public AnimChannel getAnimationChannel()
    {
        return animationChannel;
    }


    public void setAnimationChannel(AnimChannel animationChannel)
    {
        this.animationChannel = animationChannel;
    }


    public AnimControl getAnimationControl()
    {
        return animationControl;
    }


    public void setAnimationControl(AnimControl animationControl)
    {
        this.animationControl = animationControl;
    }

    public AudioNode getAudio()
    {
        return audio;
    }

    public void setAudio(AudioNode audio)
    {
        this.audio = audio;
    }
    
    
    public void tl(Object o)
    {
        this.tl(o, Level.FINEST);
    }

    @Override
    public void tl(Object o, Level lvl)
    {
        LoggerManager.tl(o, lvl);
    }
    
    
}
