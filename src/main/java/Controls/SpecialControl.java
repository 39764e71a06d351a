/*
 * Walks a game character toward its selected target while enabled, steering its physics character
 * control on the horizontal plane each frame. It starts disabled; once enabled, it moves while the
 * target is between 5 and 50 units away. A missing, out-of-range or reached target calls reset,
 * which disables the control, and a self-target only disables it.
 */
package Controls;

import Entity.GameCharacter;

import com.jme3.bullet.control.CharacterControl;
import com.jme3.math.Vector3f;

import java.util.logging.Level;

public class SpecialControl extends ObjectControl
{
    public static final int STICK_RANGE = 50;
    public static final int STICK_CLOSERANGE = 5;
    public CharacterControl control;
    
    
    public SpecialControl(GameCharacter character)
    {
        super(character);
        // The character control is captured once here; setWalkDirection on it is what moves the
        // character.
        this.control = character.getCharacterControl();
        this.enabled = false;
    }

    
    @Override
    protected void controlUpdate(float tpf)
    {
        if(this.isEnabled())
        {
            if(this.object.getTarget() != null)
            {
                // It is forbidden to stick yourself !
                if(this.object.getTarget().equals(object))
                {
                    tl("You cannot stick yourself !", Level.INFO);
                    this.setEnabled(false);
                    return ;
                }
                
                
                //Determine target location
                this.targetLoc = this.object.getTarget().getLoc();
            
                //If target is in range
                if(this.object.getLoc().distance(targetLoc) <= STICK_RANGE)
                {
                    //If not too close to the target
                    if(this.object.getLoc().distance(targetLoc) >= STICK_CLOSERANGE)
                    {
                        //Compute direction to reach object
                        dir = this.targetLoc.subtract(object.getLoc());
                        // Dropping the vertical part keeps the walk flat even when the target
                        // stands higher or lower.
                        dir.y = 0;

                        // The length is run speed times frame time: a run speed of 10 at tpf 0.02
                        // gives a step of 0.2 per frame.
                        dir.normalizeLocal().multLocal(this.object.getRealRunSpeed() * tpf);
                        this.control.setWalkDirection(dir);

                        object.up = true;
                    } else
                    {
                        // Within 5 units counts as arrival and ends the walk.
                        reset();
                    }
                } else
                {
                    tl(this.object.getTarget().getName() + " is too far away !", Level.WARNING);
                    this.reset();
                }
            } else
            
            {
                tl("You must select a valid target !", Level.WARNING);
                this.reset();
            }
        }
    }
    
    
    
    
    /**
     * Clears the walk state and disables the control; it does not call setWalkDirection, so the
     * character control keeps the last direction it was given.
     */
    public void reset()
    {
        dir = Vector3f.ZERO;
        targetLoc = null;
        object.up = false;
        this.setEnabled(false);
    }
    
   
}
