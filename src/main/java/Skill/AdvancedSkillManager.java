/*
 * Turns skill casts into effect models that also drive hit detection. recordFx picks a builder by
 * the skill's targeting type; each builder clones a loaded effect model, tags it with user data
 * through buildFxParam, then hands it to an emitter or motion control, usually together with a
 * physics ghost. When physics objects meet, collide matches a character against an effect within
 * its trigger range, throttles repeats per target and skill key through checkTickElligible, and
 * manageSkillCollisionFor sends an ActionRequest only when the local player is the caster. The
 * player field is shared by all these paths, and recordFx fills it from the client game manager if
 * no constructor or setUser call has set it.
 */
package Skill;

import Entity.GameCharacter;

import Enum.ObjectStateEnum;
import Enum.RangeEnum;
import Enum.RealmEnum;
import Enum.SkillEnum;
import Enum.SkillStateEnum;
import Enum.TargetingTypeEnum;

import FX.AbstractFxControl;
import FX.EmitterControlFX;

import Manager.AbstractManager;
import Manager.WorldManager;

import Requests.ActionRequest;

import Tools.Tools_2;

import Trigger.PowerUp;
import Trigger.Teleporter;

import com.jme3.app.SimpleApplication;
import com.jme3.bullet.collision.PhysicsCollisionGroupListener;
import com.jme3.bullet.collision.PhysicsCollisionObject;
import com.jme3.bullet.collision.PhysicsRayTestResult;
import com.jme3.collision.CollisionResult;
import com.jme3.collision.CollisionResults;
import com.jme3.effect.ParticleEmitter;
import com.jme3.math.Ray;
import com.jme3.math.Vector2f;
import com.jme3.math.Vector3f;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;

import java.util.List;
import java.util.logging.Level;

public class AdvancedSkillManager extends AbstractManager implements PhysicsCollisionGroupListener {

	/**
	 * Static counter appended to every cloned effect name in getJ3oFX, so clones of one prototype
	 * get distinct names such as name_0 and name_1 across all manager instances.
	 */
	public static int nbSkillInstance = 0;
	/**
	 * Local player's character; effects whose caster id matches its id also send requests, while
	 * effects cast by other characters are only shown.
	 */
	private GameCharacter player;
	

	public AdvancedSkillManager(SimpleApplication app) {
		super(app);
	}
	
	public AdvancedSkillManager(SimpleApplication app, GameCharacter player) {
		super(app);
		this.player = player;
		
	}
	
	
	
	
	
	/**
	 * create fx for ennemy or ally
	 * if the skill is for "the user" then a id is needed to correctly apply the fx and get the correct effect !
	 * @param caster
	 * @param target
	 * @param casterRealm
	 * @param startLoc
	 * @param targetLoc
	 * @param skill
	 */
	public void recordFx(GameCharacter caster, GameCharacter target, RealmEnum casterRealm, Vector3f startLoc, Vector3f targetLoc, AbstractSkill skill, int positionalId){
		// Resolved on first use; if the client game manager has no player either, the
		// NullPointerException stops the cast before any effect is built.
		if(player == null){
			player = getClientSideGameManager().getPlayer();
			if(player == null){
				throw new NullPointerException("player cannot be null");
			}
		}
		// Dispatch on the skill's targeting type; a type with no branch builds nothing. The
		// motionSingle, ShadowWalk, single and aoe branches dereference target, so it must be
		// non-null for them, while self reuses the caster's own model with positionalId -1.
		if(skill.getStt().equals(TargetingTypeEnum.motionSingle)){
			recordMotionSingleFx(caster, target.getModel(), casterRealm, startLoc, targetLoc, skill);
			
		}else if(skill.getStt().equals(TargetingTypeEnum.motionArea)){
			recordMotionAreaFx(caster, casterRealm, skill,targetLoc);
			
		}else if(skill.getStt().equals(TargetingTypeEnum.ShadowWalk)){
			recordTeleportFx(caster, target, casterRealm, skill);
			
		}else if(skill.getStt().equals(TargetingTypeEnum.gtaoeArea)){
			recordGtaoeAreaFx(caster, targetLoc, casterRealm, skill);
			
		}else if(skill.getStt().equals(TargetingTypeEnum.charge)){
			recordChargeFx(caster, targetLoc, casterRealm, skill);
			
		}else if(skill.getStt().equals(TargetingTypeEnum.motionAura)){
			// The Length value is truncated to a long and used as the ghost duration, e.g. 2500.9
			// becomes 2500.
			recordMotionAuraFx(caster, casterRealm, skill, skill.getValueFromManager(SkillStateEnum.Length).longValue());
			
		}else if(skill.getStt().equals(TargetingTypeEnum.single)){
			recordSingleFx(caster, target.getModel(), casterRealm, skill, positionalId);
			
		}else if(skill.getStt().equals(TargetingTypeEnum.aoe)){
			recordAoeFx(caster, target.getModel(), casterRealm, skill);
			
		}else if(skill.getStt().equals(TargetingTypeEnum.pbaoe)){
			recordPbaoeFx(caster, casterRealm, skill);
			
		}else if(skill.getStt().equals(TargetingTypeEnum.pbaoeArea)){
			recordPbaoeAreaFx(caster, casterRealm, skill, skill.getValueFromManager(SkillStateEnum.Length).longValue());
			
		}else if(skill.getStt().equals(TargetingTypeEnum.gtaoe)){
			recordGtaoeFx(caster, targetLoc, casterRealm, skill);
		
		}else if(skill.getStt().equals(TargetingTypeEnum.self)){
			recordSingleFx(caster, caster.getModel(), casterRealm, skill, -1);
		}
		
	}
	
	/**
	 * Looks up the prototype by name in WorldManager.listJ3oFX; an unknown name falls back to the
	 * "CloseAttack" prototype, so a typo in a skill's effect name shows that effect instead of
	 * failing.
	 */
	public Spatial getJ3oFX(String name){
		Spatial originalFx = WorldManager.listJ3oFX.get(name);
		if(originalFx == null){
			//default fx loading
			originalFx = WorldManager.listJ3oFX.get("CloseAttack");
		}
		
		// clone(false) shares the prototype's materials; the controls on the prototype are copied
		// through their cloneForSpatial methods, which is how each clone gets its own motion or
		// emitter control.
		Spatial fx = originalFx.clone(false);
		fx.setName(name+"_"+nbSkillInstance++);
		
		return fx;
	}
	
	
	/**
	 * Writes the user data that collide, manageSkillCollisionFor and sendActionRequest read later.
	 * skillName holds the SkillEnum ordinal when the template index is -1, otherwise the template
	 * index, and fromSkillEnum tells the readers which of the two it is.
	 */
	private void buildFxParam(Spatial fx, GameCharacter caster, AbstractSkill skill){
		if(skill.getTemplateTabIndex() == -1 ){
			fx.setUserData("skillName", skill.getSkillEnum().ordinal());
			fx.setUserData("fromSkillEnum", true);
			
		}else{
			fx.setUserData("skillName", skill.getTemplateTabIndex()); 
			fx.setUserData("fromSkillEnum", false);
		}
	
		fx.setUserData("caster", caster.getId());
		fx.setUserData("impactFx", skill.getSkillEnum().getImpactFX());
		fx.setUserData("hitFx", skill.getSkillEnum().getHitFX());
		fx.setUserData("key", skill.getSkillKey());

		// Marks the effect side of a collision pair; collide only checks whether this key is
		// absent.
		fx.setUserData("isFx", 1);
		fx.setUserData("realm", caster.getRealmEnum().name());
		// Trigger distance is ten times the radius, e.g. Radius 3 gives 30 world units.
		fx.setUserData("triggerRange",skill.getValue(SkillStateEnum.Radius)*5f*2f);
	}
	
	/**
	 * The direction is the raw offset from caster to target location, not normalized; the range
	 * comes from the manager-adjusted Range value rather than the base value.
	 */
	public void recordMotionAreaFx(GameCharacter caster, RealmEnum casterRealm, AbstractSkill skill, Vector3f targetLoc){
		
		Spatial fx = getJ3oFX(skill.getMotionFx());
		buildFxParam(fx, caster, skill);
		// The prototype must carry an AbstractMotionControl2, otherwise control is null and the
		// next call throws.
		AbstractMotionControl2 control = fx.getControl(AbstractMotionControl2.class);
		control.buildGhost(getBulletAppState().getPhysicsSpace(), skill.getValue(SkillStateEnum.Radius));
				
		Vector3f dir = targetLoc.subtract(caster.getLoc());
		control.setDirParam(dir);
		control.setRange(skill.getValueFromManager(SkillStateEnum.Range));
		control.buildUp(caster.getModel().getParent(), caster.getModel(), null, caster.getLoc(), null, skill);
		getWorldManager().runShakeCamEffect(skill.getSkillEnum(), null);
		
	}
	
	/**
	 * Ground-targeted impact: the emitter is placed at targetLoc and the ghost sphere uses the
	 * skill's base radius.
	 */
	public void recordGtaoeFx(GameCharacter caster, Vector3f targetLoc, RealmEnum casterRealm, AbstractSkill skill){
		
		Spatial fx = getJ3oFX(skill.getImpactFX());
		buildFxParam(fx, caster, skill);
		fx.setUserData("triggerRange", skill.getValue(SkillStateEnum.Radius)*5f*2f);
		AbstractFxControl control = fx.getControl(EmitterControlFX.class);
		control.buildUp(null, caster.getModel().getParent(), targetLoc);
		control.buildGhost(getBulletAppState().getPhysicsSpace(), skill.getValue(SkillStateEnum.Radius));
		getWorldManager().runShakeCamEffect(skill.getSkillEnum(), targetLoc);
	}
	
	/**
	 * The effect is placed at the target's world position and its ghost only tests overlaps
	 * briefly, so targets near the impact are hit roughly once.
	 */
	public void recordAoeFx(GameCharacter caster, /*only impact*/Spatial target, RealmEnum casterRealm, AbstractSkill skill){
		
		Spatial fx = getJ3oFX(skill.getImpactFX());
		buildFxParam(fx, caster, skill);
		fx.setUserData("target", target.getName());
		fx.setUserData("triggerRange", skill.getValue(SkillStateEnum.Radius)*5f*2f);
		
		AbstractFxControl control = fx.getControl(EmitterControlFX.class);
		control.buildUp(null,target.getParent(), 1f, target.getWorldTranslation(), (long) control.getSelfTiming());
		control.buildGhost(getBulletAppState().getPhysicsSpace(), skill.getValue(SkillStateEnum.Radius), 100l); //time of ghost test is 100 ms
		getWorldManager().runShakeCamEffect(skill.getSkillEnum(), target.getWorldTranslation());
		
	}

	/**
	 * No ghost and no scene placement happen here; the clone mainly carries the skill user data
	 * that sendActionRequest reads. Any exception is logged and swallowed, so a failed single cast
	 * does not reach recordFx's caller.
	 */
	public void recordSingleFx(GameCharacter caster, Spatial target, RealmEnum casterRealm, AbstractSkill skill, int positionalId){
	

		try{
		Spatial fx = getJ3oFX(skill.getImpactFX());
		buildFxParam(fx, caster, skill);
		
		//if the player is the caster, the action request is send:
		if(caster.getId() == player.getId()){
			float durationValue = skill.getValueFromManager(SkillStateEnum.Length);
			sendActionRequest(player, fx, target, skill.getCustomPower(), durationValue, positionalId);
		}
	
		getWorldManager().runShakeCamEffect(skill.getSkillEnum(), target.getWorldTranslation());
		}catch(Exception e){tl("exception with skill "+skill, Level.WARNING); e.printStackTrace();};
	}
	
	/**
	 * The target's name must parse as an integer character id, otherwise Integer.parseInt throws
	 * before anything is sent. The request carries one target row {targetId, -1, 0, casterId} and
	 * the target's world position; custom power is truncated, e.g. 12.7 becomes 12.
	 */
	public void sendActionRequest(GameCharacter caster, Spatial fx, Spatial target, float skillCustomPower, float effectCustomDuration, int positionalId){
	
		ActionRequest impactRequest = new ActionRequest(caster.getId()
					,(int)fx.getUserData("skillName")
					,new int[][]{{Integer.parseInt(target.getName()),-1,0,caster.getId()}}
					,caster.getWeaponSpeed(), caster.getWeaponBonus(), (short)0
					, target.getWorldTranslation().toArray(null));
		impactRequest.setCustomPower((int) skillCustomPower);
		impactRequest.setCustomDuration(effectCustomDuration);
		impactRequest.setRequestFightStatus(ActionRequest.FightStatus.Impact);
		impactRequest.setActionAnimId(-1);
		impactRequest.setPositionalId(positionalId);
		impactRequest.setActionFromSkillEnum((boolean) fx.getUserData("fromSkillEnum"));
		
		// A send failure is only logged, so the cast still looks complete on this client.
		try{
			getClientSideGameManager().sendRequest(impactRequest);
		}catch(Exception e){
			tl("cannot send any request", Level.WARNING);
		}
	}
	

	
	/**
	 * Buff effect: the emitter follows the caster's model and the ghost lasts the effect's
	 * duration. recordFx has no branch that calls this method.
	 */
	public void recordBuffFx(GameCharacter caster, RealmEnum casterRealm, AbstractSkill skill){
		
		Spatial fx = getJ3oFX(skill.getImpactFX());
		buildFxParam(fx, caster, skill);
		fx.setUserData("triggerRange", skill.getValue(SkillStateEnum.Radius)*5f*2f);
		AbstractFxControl control = fx.getControl(EmitterControlFX.class);
		control.buildUp(caster.getModel(),caster.getModel().getParent(), 1f, caster.getModel().getLocalTranslation());
		control.buildGhost(getBulletAppState().getPhysicsSpace(), skill.getValueFromManager(SkillStateEnum.Radius), skill.getEffect().getDuration());
		getWorldManager().runShakeCamEffect(skill.getSkillEnum(), null);
		
	}
	

	/**
	 * Default ghost lifetime of 100 ms for a point-blank burst.
	 */
	public void recordPbaoeFx(GameCharacter caster, RealmEnum casterRealm, AbstractSkill skill){
		recordPbaoeFx(caster, casterRealm, skill, 100l);
	}
	
	/**
	 * The ghost radius uses the manager-adjusted Radius, while triggerRange uses the base Radius.
	 */
	public void recordPbaoeFx(GameCharacter caster, RealmEnum casterRealm, AbstractSkill skill, long ghostControlLength){
		
		Spatial fx = getJ3oFX(skill.getImpactFX());
		buildFxParam(fx, caster, skill);
		fx.setUserData("triggerRange", skill.getValue(SkillStateEnum.Radius)*5f*2f);
		AbstractFxControl control = fx.getControl(EmitterControlFX.class);
		control.buildUp(caster.getModel(),caster.getModel().getParent(), 1f, caster.getModel().getLocalTranslation(), (long) control.getSelfTiming());
		control.buildGhost(getBulletAppState().getPhysicsSpace(), skill.getValueFromManager(SkillStateEnum.Radius), ghostControlLength);
		getWorldManager().runShakeCamEffect(skill.getSkillEnum(), null);
	}

	/**
	 * Aura that travels from the caster; the ghost duration argument is not used by this builder.
	 */
	public void recordMotionAuraFx(GameCharacter caster, RealmEnum casterRealm, AbstractSkill skill, long ghostControlLength){
		
		Spatial fx = getJ3oFX(skill.getMotionFx());
		buildFxParam(fx, caster, skill);
		AbstractMotionControl2 control = fx.getControl(AbstractMotionControl2.class);
		control.buildGhost(getBulletAppState().getPhysicsSpace(), skill.getValue(SkillStateEnum.Radius));
		control.setRange(skill.getValueFromManager(SkillStateEnum.Range));
		
		//the ray test must firstly test if player hits something (wall, ground etc)
		Vector2f click2d = app.getInputManager().getCursorPosition();
		// Depth 0 gives the cursor's point on the camera's near plane, which is the ray's origin;
		// the ray then runs along the caster's view direction up to the control's range.
		Vector3f click3d = app.getCamera().getWorldCoordinates(new Vector2f(click2d.x, click2d.y), 0f).clone();
		Vector3f rayDir = caster.getViewDirection();
		Ray ray = new Ray(click3d, rayDir);
		ray.setLimit(control.getRange());
        CollisionResults results = new CollisionResults();
       caster.getModel().getParent().collideWith(ray, results);
       Vector3f dir = rayDir.clone();
       // Hits on geometries whose parent is named by a number or contains "_FX" are ignored; with
       // no break, the last qualifying hit in iteration order sets the direction, and with no
       // qualifying hit the view direction is kept.
       for (CollisionResult col : results) {
       	if(!GhostCollisionHelper.isNumber(col.getGeometry().getParent().getName()) && !col.getGeometry().getParent().getName().contains("_FX") ){
       		dir = col.getContactPoint().subtract(caster.getLoc());
       	}
       }
       
		control.setDirParam(dir);
		control.buildUp(caster.getModel().getParent(), caster.getModel(), null, caster.getLoc(), null, skill);
		
	}
	
	/**
	 * Timed area around the caster: emitter lifetime and ghost both last ghostControlLength, and
	 * the light fades over a third of it, e.g. 3000 ms gives a 990 ms fade.
	 */
	public void recordPbaoeAreaFx(GameCharacter caster, RealmEnum casterRealm, AbstractSkill skill, long ghostControlLength){
		
		Spatial fx = getJ3oFX(skill.getMotionFx());
		buildFxParam(fx, caster, skill);
		fx.setUserData("triggerRange", skill.getValue(SkillStateEnum.Radius)*5f*2f);
		AbstractFxControl control = fx.getControl(EmitterControlFX.class);
		control.setSelfTiming(ghostControlLength);
		control.setLightFadeOutTime(ghostControlLength*0.33f);
		control.buildUp(caster.getModel(),caster.getModel().getParent(), 1f, caster.getModel().getLocalTranslation(), ghostControlLength);
		control.buildGhost(getBulletAppState().getPhysicsSpace(), skill.getValueFromManager(SkillStateEnum.Radius), ghostControlLength);
		getWorldManager().runShakeCamEffect(skill.getSkillEnum(), caster.getModel().getLocalTranslation());
	}
	
	
	public void recordTeleportFx(GameCharacter caster, GameCharacter target, RealmEnum casterRealm, AbstractSkill skill){
		
		// The caster is moved to one unit above the target, backed off by VSHORT along the
		// caster-to-target direction: caster (0,0,0), target (10,0,0) and VSHORT v give (10-v, 1,
		// 0). If both stand on the same spot the direction is zero and the caster lands one unit
		// above the target.
		Vector3f dir =  target.getLoc().subtract(caster.getLoc()).normalize();
		caster.setLoc(target.getLoc().add(0,1f,0).subtractLocal(dir.multLocal(RangeEnum.VSHORT.getValue())));

		//just an event fx, no warper, no spawn, instantly nothing:
		recordAoeFx(caster, target.getModel(), casterRealm, skill);
		
	}
	
	/**
	 * Charge: the range is exactly the distance to targetLoc, and the request is sent at the start
	 * of the charge with the player's own model as target, so that model's name must parse as an
	 * integer.
	 */
	public void recordChargeFx(GameCharacter caster, Vector3f targetLoc, RealmEnum casterRealm, AbstractSkill skill){
		
		Spatial fx = getJ3oFX(skill.getMotionFx());
		buildFxParam(fx, caster, skill);
		ChargeMotionControl control = (ChargeMotionControl) fx.getControl(AbstractMotionControl2.class);
		
		// Kept unnormalized for the range math; it is normalized only when it becomes the caster's
		// view direction.
		Vector3f dir = targetLoc.subtract(caster.getLoc());
		control.setRange(caster.getLoc().distance(targetLoc));
		control.buildUp(caster.getModel().getParent(), caster.getModel(), null, caster.getLoc(),targetLoc, skill);
		
		//if the player is the caster, the action request is send:
		if(caster.getId() == player.getId()){
			
			float durationValue = skill.getValueFromManager(SkillStateEnum.Length);
			sendActionRequest(player, fx, player.getModel(), skill.getCustomPower(), durationValue, -1);
		}
		
		control.setCaster(caster);
		control.setSkill(skill);
		// Auto control makes the caster run along the charge direction, and the run-speed buff is
		// keyed by the skill's ordinal with the manager's Speed value.
		caster.setAutoControl(true);
		caster.setViewDirection(dir.normalize());
		caster.setAutoControlDir(caster.getViewDirection());
		caster.addBuff(ObjectStateEnum.RUNSPEED, skill.getSkillEnum().ordinal(), skill.getValueFromManager(SkillStateEnum.Speed));
		
	}
	

	/**
	 * Unlike the other emitters, the scale argument is the Radius, and both the emitter and the
	 * ghost last the Length value.
	 */
	public void recordGtaoeAreaFx(GameCharacter caster, Vector3f targetLoc, RealmEnum casterRealm, AbstractSkill skill){
		
		Spatial fx = getJ3oFX(skill.getMotionFx());
		buildFxParam(fx, caster, skill);
		AbstractFxControl control = fx.getControl(EmitterControlFX.class);
		control.buildUp(caster.getModel(), caster.getModel().getParent(), skill.getValueFromManager(SkillStateEnum.Radius), targetLoc, skill.getValueFromManager(SkillStateEnum.Length).longValue());
		control.buildGhost(getBulletAppState().getPhysicsSpace(), skill.getValueFromManager(SkillStateEnum.Radius), skill.getValueFromManager(SkillStateEnum.Length).longValue());
		 getWorldManager().runShakeCamEffect(skill.getSkillEnum(), targetLoc);
	}

	/**
	 * 
	 * @param caster
	 * @param target : usually a MOB or the player Model (PS: not the char itself but the model)
	 * @param casterRealm
	 * @param startLoc
	 * @param targetLoc
	 * @param skill
	 */
	public void recordMotionSingleFx(GameCharacter caster,  Spatial target/*only for the impact*/, RealmEnum casterRealm, Vector3f startLoc, Vector3f targetLoc, AbstractSkill skill){
		
		// triggerRange is fixed at 2, overriding the radius-based value from buildFxParam, so this
		// projectile only counts characters very close to it; the ghost is a box with extents 20.
		Spatial fx = getJ3oFX(skill.getMotionFx());
		buildFxParam(fx, caster, skill);
		fx.setUserData("target", target.getName());
		fx.setUserData("triggerRange", 2f);
		AbstractMotionControl2 control = fx.getControl(AbstractMotionControl2.class);
		control.setRange(skill.getValueFromManager(SkillStateEnum.Range));
		control.buildGhost(getBulletAppState().getPhysicsSpace(), new Vector3f(20f,20f,20f));
		control.buildUp(caster.getModel().getParent(), caster.getModel(), target, startLoc, targetLoc, skill);
		getWorldManager().runShakeCamEffect(skill.getSkillEnum(), startLoc);

		
	}
	
	/**
	 * The offset is flattened after scaling, so its horizontal length is shorter than range when
	 * dir tilts. Example: loc (0,5,0), dir (3,4,0), range 10 gives offset (6,8,0), flattened to
	 * (6,0,0), result (6,5,0).
	 */
	public Vector3f getFrontRangeLoc(Vector3f loc, Vector3f dir, float range){

		//just clone target value!
		Vector3f targetLoc = dir.normalize().multLocal(range);
		targetLoc.y = 0;
		return loc.add(targetLoc);  //now we have a correct MOT_SINGLE destination
		
	}
	
	/**use this method to get correct length instead of getFrontRangeLoc()
	 * 
	 * @param fromLoc
	 * @param toLoc
	 * @return
	 */
	public Vector3f getRayTestedLoc(Vector3f fromLoc, Vector3f toLoc){
		
		// Ignores unnamed objects, effects, emitters and integer-named characters. The first
		// remaining entry in list order returns fromLoc plus dir times its hit fraction, e.g. from
		// (1,0,0) with dir (10,0,0) at 0.4 gives (5,0,0). No hit or an exception returns toLoc.
		Vector3f dir = toLoc.subtract(fromLoc);
		try{
			List<PhysicsRayTestResult> list = getBulletAppState().getPhysicsSpace().rayTest(fromLoc, toLoc);
			for(int i=0;i<list.size();i++){
				PhysicsRayTestResult r = list.get(i);
				// Each physics object's user object must be a Spatial, otherwise the cast throws
				// and the catch block returns toLoc.
				Spatial s = (Spatial) r.getCollisionObject().getUserObject();
				if(s.getName() != null && !s.getName().contains("_FX") && !s.getName().contains("Emitter") && ! Tools_2.isInteger(s.getName())){
					return fromLoc.add(dir.mult(list.get(i).getHitFraction()));
				}
			}
			return toLoc;
		}catch(Exception e){
			e.printStackTrace();
			return toLoc;
		}
	}
	
	
	/**
	 * The listener always returns true, so it never suppresses a physics contact; Teleporter and
	 * PowerUp pairs return before any effect handling. When modelA has no isFx tag, modelB is
	 * treated as the effect and must carry triggerRange and key, or the unboxing throws.
	 */
	public boolean collide(PhysicsCollisionObject nodeA, PhysicsCollisionObject nodeB) {

		Spatial modelA = (Spatial) nodeA.getUserObject();
		Spatial modelB = (Spatial) nodeB.getUserObject();

			if( (modelA instanceof Teleporter) || (modelB instanceof Teleporter) || (modelB instanceof PowerUp) || (modelA instanceof PowerUp) ){
				return true;
			}
			
			
			if(modelA.getUserData("isFx") == null){
				
				// The && short-circuit means a tick is only consumed once the distance test has
				// passed.
				if (modelA.getWorldTranslation().distance(modelB.getWorldTranslation()) <= (float)modelB.getUserData("triggerRange")  &&
						checkTickElligible(modelA,(String)modelB.getUserData("key"))) {
					tl(modelA.getName() + " : FX A detected !");
					manageSkillCollisionFor(modelA, modelB);
				} 
			
			}else{
				
				if (modelA.getWorldTranslation().distance(modelB.getWorldTranslation()) <= (float)modelA.getUserData("triggerRange")  && 
						checkTickElligible(modelB, (String)modelA.getUserData("key")) ) {
					tl(modelB.getName() + " : FX B detected !");
					manageSkillCollisionFor(modelB, modelA);
				}
			}
		return true;
	}
	
	/**
	 * Stores the last accepted time on the target under "tick_" plus the key; an absent entry
	 * counts as 0, so the first contact always passes. With secPerTick 1000, a tick at 5000 ms
	 * rejects a contact at 5800 and accepts one at 6000. Every accepted call records the new time.
	 */
	public boolean checkTickElligible(Spatial target, String tickKey){
		
		long timeLastTick = 0l;
		if(target.getUserData("tick_"+tickKey) != null){
			timeLastTick = (long)target.getUserData("tick_"+tickKey);
		}

		if(System.currentTimeMillis() - timeLastTick >= secPerTick){
			tl(target.getName() + " : tick with "+tickKey);
			target.setUserData("tick_"+tickKey, System.currentTimeMillis());
			return true;
		}
		return false;
	}
	
	/**
	 * The target's name must parse as a character id. A fx from a SkillEnum uses the enum's base
	 * Length and zero custom power; otherwise the template index selects the caster's skill, and
	 * power and duration come from the caster's skill and the player's modifiers. Collateral
	 * targets are always allowed through checkApplyCondition.
	 */
	public void manageSkillCollisionFor(Spatial target, Spatial fx){
		
		tl("impact detected on "+target.getName());
		int casterId = (int) fx.getUserData("caster");
		GameCharacter caster = getGameManager().getGameCharacter(casterId);
		//if the player is the caster, the action request is send:
		if(caster.getId() == player.getId()){
			
			int targetId = Integer.parseInt(target.getName());
			GameCharacter m = getGameManager().getGameCharacter(targetId);
			boolean collateral = true; 

			SkillEnum skillEnum; 
			float durationValue, customPower;
			if((boolean)fx.getUserData("fromSkillEnum")){
				skillEnum = SkillEnum.values()[(int) fx.getUserData("skillName")];
				durationValue = skillEnum.getValue(SkillStateEnum.Length);
				customPower = 0f;
			}else{
				skillEnum = caster.getSkillByIndex( (int) fx.getUserData("skillName")).getSkillEnum();
				customPower = caster.getSkillByName(skillEnum.name() ).getCustomPower();
				durationValue = player.getSkillModifierValue(skillEnum
						,SkillStateEnum.Length);
			
			}
		
			if(getGameManager().checkApplyCondition(skillEnum.name(), player, m, collateral)){
	
				sendActionRequest(player, fx, target, customPower, durationValue, -1);
			}
		}
	}
	
	
	
	/**
	 * re emit all particle for all particleEmitter child of n 
	 * usefull if this is a particle emitter fx that has emit once and remained loading but not dying
	 * @param n
	 */
	public void emitAllParticles(Node n){
		// Only direct children are visited, so emitters nested under child nodes are not
		// re-emitted.
		for(Spatial s : n.getChildren()){
			if(s instanceof ParticleEmitter){
				ParticleEmitter emitter = (ParticleEmitter) s;
				emitter.emitAllParticles();
			}
		}
	}
	
	public GameCharacter getUser() {
		return player;
	}
	public void setUser(GameCharacter player) {
		this.player = player;
	}

	/**
	 * Minimum gap between two ticks of the same key on one target, compared with differences of
	 * System.currentTimeMillis, so 1000 is one second.
	 */
	public static final long secPerTick = 1000;
	
}
