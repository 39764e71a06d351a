/*
 * Keeps a spatial at a caster's location while a charge skill runs, then ends the charge and
 * requests the skill's follow-up. fireUpdate copies the caster's location every frame, and preStop
 * clears the caster's automatic movement, sets the run-speed buff keyed by the skill's ordinal to
 * 0, and on the caster's own client sends an ActionRequest for the alternative skill.
 */
package Skill;

import Entity.GameCharacter;

import Enum.ObjectStateEnum;
import Enum.SkillEnum;
import Enum.SkillStateEnum;

import Main.Storage;

import Manager.GameManager;

import Requests.ActionRequest;

import com.jme3.scene.Node;
import com.jme3.scene.Spatial;

public class ChargeMotionControl extends LinearMotionControl {
	protected GameCharacter caster;
	
	public ChargeMotionControl(Node worldNode, float speed, long maxlifeTime, long fadeOutTime) {
		super(worldNode, speed, maxlifeTime, fadeOutTime);
	}
	


	@Override
	public void fireUpdate(float tpf) {
		spatial.setLocalTranslation(caster.getLoc());
	}

	@Override
	public void preStop() {
	   super.preStop();
	   caster.setAutoControl(false);
	   caster.setAutoControlDir(null);
	   if (skill != null)
	      caster.addBuff(ObjectStateEnum.RUNSPEED, skill.getSkillEnum().ordinal(), 0);
	   if (skill != null) {
	      // Only the client whose local player is the caster sends the follow-up, so the request
	      // goes out once and not from every client or the server.
	      if (GameManager.isClient && Storage.getPlayer().getId() == caster.getId()) {
	         // The single target row names the caster as both source and target, and the power
	         // value is narrowed to a short.
	         ActionRequest r = new ActionRequest(caster.getId(), SkillEnum.valueOf(skill.getSkillEnum().getAlternativeSkill()).ordinal(), new int [][]{
	               {caster.getId(), -1, 0, caster.getId()}
	            }, caster.getWeaponSpeed(), caster.getWeaponBonus(), skill.getValueFromManager(SkillStateEnum.Power).shortValue(), caster.getLoc());   
	         r.setActionFromSkillEnum(true);
	         r.setParentAction(skill.getSkillEnum().ordinal());
	         r.setRequestFightStatus(ActionRequest.FightStatus.Fire);
	         r.setActionAnimId(-1);
	         Storage.getClientSideGameManager().sendRequest(r);
	   }
	   }   
	}

	@Override
	public ChargeMotionControl cloneForSpatial(Spatial spatial) {
		// The 1000 ms fade-out given here is replaced on the next line; caster and skill are not
		// copied, so the clone needs setCaster and setSkill before it updates or stops.
		ChargeMotionControl control = new ChargeMotionControl(worldNode, speed, lifeTime, 1000);
		control.setFadeOutTime(fadeOutTime);
		control.setRange(range);		
		if (sound != null)
			control.setSound(sound.clone());
		control.setUseDynLight(useDynLight);
		
		return control;
	}

	public GameCharacter getCaster() {
		return caster;
	}

	public void setCaster(GameCharacter caster) {
		this.caster = caster;
	}

	public AbstractSkill getSkill() {
		return skill;
	}

	public void setSkill(AbstractSkill skill) {
		this.skill = skill;
	}
	


}
