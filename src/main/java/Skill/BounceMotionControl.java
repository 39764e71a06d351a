/*
 * Extends straight-line projectile motion into a ricochet. Once the parent's stop condition holds
 * with a target location set, it picks the nearest qualifying object overlapping its ghost, other
 * than the current target, and flies toward it each frame, finishing after nbRicochet hops or when
 * no candidate remains.
 */
package Skill;

import com.jme3.bullet.collision.PhysicsCollisionObject;
import com.jme3.bullet.control.GhostControl;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;

public class BounceMotionControl extends LinearMotionControl{

	private final int nbRicochet;
	private int ricochetDone = 0;
	private int closestDist, dist;
	
	public BounceMotionControl(Node worldNode) {
		this(worldNode,3);
	}

	public BounceMotionControl(Node worldNode, int nbRicochet) {
		super(worldNode);
		this.nbRicochet = nbRicochet;
		speed = 40f;
	}
	
	@Override
	public boolean checkStopCondition() {
		
		// Each retarget increments ricochetDone and enables collateral hits; the default of 3
		// stops the projectile on the third retarget.
		if(super.checkStopCondition() && targetLoc.length() != 0){			
			nextTarget = searchForNextTarget();
			if(nextTarget == null){
				tl ("checkStopCondition() : no more target found");
				return true; //quite stop if no more target found !
			}
			ricochetDone++;
			setCollateralUsage(true);
		}
		return ricochetDone == nbRicochet ? true : false;
	}
	
	

	public Spatial searchForNextTarget() {
		
		Spatial target = null;
		closestDist = Integer.MAX_VALUE;
		dist = 0;
		for(PhysicsCollisionObject o : getSpatial().getControl(GhostControl.class).getOverlappingObjects()){
			Spatial s = (Spatial) o.getUserObject();
			// Distances are truncated to int, so 4.9 and 4.2 both count as 4 and the first one
			// found wins the tie.
			dist = (int)s.getWorldTranslation().distance(spatial.getWorldTranslation());
			if ((dist <  closestDist) && !s.equals(nextTarget) && checkCollisionCondition(s)) { //if we have found a closest package
					target = s;
					closestDist = dist; //update closest length
		
			}
		}
		return target;
	}
	
	
	@Override
	public void fireUpdate(float tpf) {
		
		if(nextTarget != null){
			setNextTargetLoc(nextTarget.getWorldTranslation());
		
		}else{
			stop();
		}
		
		if (enabled) {		
			// dir is normalized in place, then moved by tpf times speed, e.g. 0.016 s at 40 gives
			// 0.64 units per frame.
			spatial.move(dir.normalizeLocal().multLocal(tpf * speed));
		}
	}
	
    @Override
    public BounceMotionControl cloneForSpatial(Spatial spatial) {
    	// The clone keeps the ricochet limit, but its counter and targets start fresh.
    	BounceMotionControl control = new BounceMotionControl(worldNode,nbRicochet);
        control.setSpatial(spatial);
        control.setLightColor(lightColor.clone());
        if(sound != null) control.setSound(sound.clone());
        control.setUseDynLight(useDynLight);
        return control;
    }


}
