package Enum;

/**
 * How a skill picks where it lands: on a target, on the caster, around the caster, on a ground
 * spot chosen with the movable sphere, or along a motion.
 */
public enum TargetingTypeEnum {

    /**
     * Arguments: needs a selected target, hits an area, needs the movable sphere to choose the
     * ground spot.
     */
    single(true, false, false),
    self(false, false, false),
    pbaoe(false, true, false),
    aoe(true, true, false),
    motionSingle(true, false, false),
    motionArea(false, true, false),
    motionAura(false, true, false),
    pbaoeArea(false, true, false),
    gtaoe(false, true, true),
    gtaoeArea(false, true, true),
    charge(false, false, true),
    /**
     * Appears next to the target and hurts the enemies around it.
     */
    ShadowWalk(true, true, false);
    private final boolean targetNeeded;
    private final boolean areaEffect;
    private final boolean movableSphereNeeded;

    TargetingTypeEnum(boolean targetNeeded, boolean areaEffect, boolean movableSphereNeeded) {
        this.targetNeeded = targetNeeded;
        this.areaEffect = areaEffect;
        this.movableSphereNeeded = movableSphereNeeded;
    }

    public boolean isTargetNeeded() {
        return targetNeeded;
    }

    public boolean isAoe() {
        return areaEffect;
    }

    public boolean isMovableSphereNeeded() {
        return movableSphereNeeded;
    }
}
