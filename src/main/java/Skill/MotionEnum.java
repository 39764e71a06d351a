/*
 * Lists motion presets for bullets, each with a friction start distance and optional effect and
 * emitter names.
 */
package Skill;

/**
 * Settings motion and emitter data attach to a bullet
 */
public enum MotionEnum {

   F25_WithEmitter(0.25f, "Friction_FX", "Smoke_Emitter"),
   F50_WithEmitter(0.5f, "Friction_FX", "Smoke_Emitter"),
   /**
    * Has no effect or emitter, so all three name getters return null.
    */
   F100_NoEmitter(1f),;

   
   private final float frictionStartDistance;
   private final String motionEmitterName;
   private final String stopEmitterName;
   private final String emitterName;

   private MotionEnum(float friction) {
      this(friction, null, null);
   }
   MotionEnum(float friction, String fxJ3oName, String emitterName) {
      this.frictionStartDistance = friction;
      this.motionEmitterName = fxJ3oName;
      // The motion and stop effect names both come from the same fxJ3oName argument.
      this.stopEmitterName = fxJ3oName;
      this.emitterName = emitterName;
   }

   // <editor-fold defaultstate="collapsed" desc="Getter/Setters">
   public float getFrictionStartDistance() {
      return frictionStartDistance;
   }
   
   public String getMotionEmitterName() {
      return motionEmitterName;
   }

   public String getStopEmitterName() {
      return stopEmitterName;
   }

   public String getEmitterName() {
      return emitterName;
   }
   //</editor-fold>

}
