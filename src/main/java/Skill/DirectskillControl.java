/*
 * Declares a skill motion control on AbstractMotionControl2 whose stop check, per-frame update and
 * setup each throw UnsupportedOperationException when called.
 */
package Skill;

import com.jme3.math.Vector3f;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;

public class DirectskillControl extends AbstractMotionControl2{

	@Override
	protected boolean checkStopCondition() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	protected void fireUpdate(float tpf) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	protected void buildUp(Node world,  Spatial caster, Spatial target, Vector3f startLoc, Vector3f targetLoc, AbstractSkill skill) {
		throw new UnsupportedOperationException("Not supported yet.");
	}
	
}
