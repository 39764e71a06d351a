/*
 * Pulls a character toward a point for a fixed time. fire boosts the run speed, disables the AI
 * and sets a horizontal walk direction; controlUpdate jumps once and counts down two seconds; stop
 * then removes the boost, re-enables the AI and removes this control from the character's model.
 */
package Skill;

import Entity.GameCharacter;

import Enum.ObjectStateEnum;
import Enum.SkillEnum;
import Enum.SkillStateEnum;

import com.jme3.math.Vector3f;
import com.jme3.renderer.RenderManager;
import com.jme3.renderer.ViewPort;
import com.jme3.scene.control.AbstractControl;

public class GrappleControl extends AbstractControl {
	GameCharacter owner;
	Vector3f targetLoc = new Vector3f();
	float duration = 2;
	
	public GrappleControl(GameCharacter owner) {
		
		this.owner = owner;
	}
	
	
	public void fire(Vector3f targetLoc, float physicTPF) {
		this.targetLoc.set(targetLoc);

		Vector3f dir = targetLoc.subtract(owner.getLoc()).normalizeLocal();
		
		// The buff is added before getRealRunSpeed is read, so the boosted speed sets the step
		// length.
		owner.addBuff(ObjectStateEnum.RUNSPEED, SkillEnum.Grapple.ordinal(), SkillEnum.Grapple.getValue(SkillStateEnum.Speed));
		float vSpeed = owner.getRealRunSpeed() * physicTPF;
		// Y is zeroed after normalizing, so a target above or below shortens the step: (0.6, 0.8,
		// 0) becomes (0.6, 0, 0).
		dir.setY(0);
		dir.multLocal(vSpeed);
		owner.getAiControl().setEnabled(false);
		owner.getCharacterControl().setWalkDirection(dir);
		setEnabled(true);
	}
	
	
	public void stop() {
		owner.addBuff(ObjectStateEnum.RUNSPEED, SkillEnum.Grapple.ordinal(), 0);
		setEnabled(false);
		owner.getAiControl().setEnabled(true);
		owner.getModel().removeControl(this);
		owner.setAutoControl(false);
		owner.setAutoControlDir(null);
	}

	@Override
	protected void controlUpdate(float tpf) {
		// duration is exactly 2 only before the first decrement, so the jump happens once.
		if (duration == 2)
			owner.getCharacterControl().jump();
		duration -= tpf;
		if (duration <= 0) {
			stop();
		}
	}

	@Override
	protected void controlRender(RenderManager rm, ViewPort vp) {
	}
	
}
