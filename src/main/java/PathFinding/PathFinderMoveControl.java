package PathFinding;

import Controls.ObjectControl;

import Entity.GameCharacter;

import Logger.LoggerManager;

import Main.Storage;

import com.jme3.math.Vector3f;

import java.util.logging.Level;

public class PathFinderMoveControl extends ObjectControl {

    /**
     * Maximum time to reach the next target nav node
     */
    public static final long maxReachTryTime = 1000;
    public static final float targetReachedOffSet = 6f;

    /**
     * distance under which a navNode counts as reached
     */
    public static final float nodeReachThreshold = 2f;
    /**
     * milisec between 2 launch
     */
    public static final long cycleTime = 1000;
    /**
     * maximum difference between target Y and character position
     */
    public static final float sameFloorThreshold = 8f;
    public static final float maxVisuMinimumRange = 30f;
    public static final float minVisuMinimumRange = 8f;
    public static float visuMinimumRange = maxVisuMinimumRange;
    private float visuRange = maxVisuMinimumRange;
    /**
     * Between the lastTarget registed loc and the current target loc
     */
    public static final float rangeCheckTreshold = 16f;
    public static final float deltaWalkDist = 1f;
    /**
     * Number of time character try to reach a nav node before launch a new
     * fire() an reach the target.
     */
    public static final int maxTry = 1;

    /**
     * Local loc used to store the next arrival point
     */
    private Vector3f nextLoc = new Vector3f();
    private boolean locReached = true;
    private boolean forceFire = true;
    private boolean hasJumped;
    private boolean inVisu;
    private boolean targetFound;
    private boolean updateWalkLoc = false;
    private long cycleTimeTag;
    private long jumpTime;
    private int nbTryLeft = maxTry;
    private Vector3f lastTargetLoc = new Vector3f();
    private Vector3f lastWalkLoc = new Vector3f();

    public PathFinderMoveControl() {
        enabled = false;
    }

    public PathFinderMoveControl(GameCharacter object) {
        this();
        this.object = object;
    }

    @Override
    protected void controlUpdate(float tpf) {

        try {
            if (!enabled) {
                return;
            }

            locReached = false;
            targetFound = isInRange(targetLoc, (object.getAiControl().getActionRange() > 0) ? object.getAiControl().getActionRange() : targetReachedOffSet) && inVisu;

            /**
             * Restart cycle
             */
            if (System.currentTimeMillis() >= cycleTimeTag) {
                cycleTimeTag = System.currentTimeMillis() + cycleTime;

                inVisu = false;
                if (isInRange(targetLoc, visuRange)) {
                    if (object.getTarget() == null) {
                        inVisu = true;
                    } else {
                        inVisu = Storage.getGameManager().checkVisuBetween(object, object.getTarget());
                    }
                }

                // Kill visu if not same floor
                if (Math.abs(targetLoc.getY() - object.getLoc().getY()) > sameFloorThreshold) {
                    inVisu = false;
                }

                updateWalkLoc = true;

            }

            /**
             * End the whole navigation
             */
            if (targetFound) {
                forceFire = false; // have find target, reset fire
                hasJumped = true;
                visuRange = maxVisuMinimumRange;
                dir.set(0, 0, 0);
                object.up = false;
                object.setWalkDirection(dir);
                if (object.isActionFree()) {
                    object.setViewDirection(view);
                }
                lastWalkLoc.set(object.getLoc());
                return;
            }

            /**
             * Fire a new path finding when requested
             */
            if (forceFire) {
                forceFire = false;

                object.getPathFinder().clearHandler();
                object.getPathFinder().fire();

                if (!object.getPathFinder().getFinalPath().isEmpty()) {
                    nextLoc.set(object.getPathFinder().getFinalPath().pollLast().getLoc());
                } else {
                    nextLoc.set(targetLoc);
                }

                lastTargetLoc.set(targetLoc);
                jumpTime = System.currentTimeMillis();
            }

            /**
             * Jump when not moving
             */
            if (updateWalkLoc) {
                if (lastWalkLoc != null
                        && isInRange(lastWalkLoc, deltaWalkDist)
                        && dir.length() > 0 // did try to move
                        && object.isMoveFree()
                        && !hasJumped) {
                    object.getCharacterControl().jump();
                    jumpTime = System.currentTimeMillis();
                    hasJumped = true;
                }
                lastWalkLoc.set(object.getLoc());
                updateWalkLoc = false;
            }

            /**
             * Get a new sub-TargetLoc
             */
            locReached = object.getRange(nextLoc) - object.getNpcEnum().getRangeVolume() / 2f <= nodeReachThreshold;

            if (inVisu) {
                nextLoc.set(targetLoc);
            } else if (locReached) {
                // Target moved too far from the loc used by the last fire()
                if (targetLoc.distance(lastTargetLoc) > rangeCheckTreshold) {
                    forceFire = true;
                    return;
                }

                if (!object.getPathFinder().getFinalPath().isEmpty()) {
                    nextLoc.set(object.getPathFinder().getFinalPath().pollLast().getLoc());
                } else {
                    nextLoc.set(targetLoc);
                }
            }

            // in case move is not free
            if (!object.isMoveFree()) {
                dir.set(0, 0, 0);
                object.up = false;
                object.setWalkDirection(dir);
                return;
            }

            /**
             * Try again to reach the and fire a new path finding
             */
            if (System.currentTimeMillis() - jumpTime > maxReachTryTime // timeout
                    && hasJumped) {
                if (nbTryLeft > 0) {
                    nbTryLeft--;
                } else {
                    if (object.getNpcEnum().actAsSwarm()) {
                        Vector3f vdir = targetLoc.subtract(object.getLoc()).normalizeLocal();
                        object.setLoc(object.getLoc().add(vdir));
                        nbTryLeft = maxTry;
                        forceFire = false;
                    } else {
                        forceFire = true; // rerun fire() in the next frame if this node hasnt been reached after all tries
                        nbTryLeft = maxTry;
                        visuRange = minVisuMinimumRange;
                    }
                }
                hasJumped = false;
                jumpTime = System.currentTimeMillis();
            }

            dir = nextLoc.subtract(object.getLoc()).normalize();
            dir.setY(0); // do not fly ...

            dir.multLocal(object.getRealRunSpeed() * 0.08f);

            object.up = true;
            object.setWalkDirection(dir);
            if (object.isActionFree()) {
                object.setViewDirection(dir);
            }

        } catch (Exception e) {
            LoggerManager.tle(e);
            interruptPathFinding();
        }
    }

    public void interruptPathFinding() {
        dir.set(0, 0, 0);
        object.up = false;
        object.setWalkDirection(dir);
        setEnabled(false);
        object.setTarget(null);
        
       tl("controlUpdate() : exception, "+object.getLogName()+" PF control is desactivated.", Level.WARNING);
    }
    
    public boolean isInRange(Vector3f loc, float range_Value) {
        return object.getRange(loc) <= Math.abs(range_Value);
    }

    public void setOwner(GameCharacter object) {
        this.object = object;
    }
}
