/*
 * Marks a waypoint in the scene as a translucent, unshaded geometry named "wp_" plus a static
 * counter. Any NPC type ordinal other than -1 makes it a spot coloured from that NPC type's spot
 * colour; otherwise it is green at quarter opacity. Links to other waypoints are stored as their
 * names, and linkTo and removeLink keep both ends in step.
 */
package PathFinding;

import Enum.NpcEnum;

import com.jme3.asset.AssetManager;
import com.jme3.font.BitmapText;
import com.jme3.material.Material;
import com.jme3.material.RenderState;
import com.jme3.math.ColorRGBA;
import com.jme3.renderer.queue.RenderQueue;
import com.jme3.scene.Geometry;
import com.jme3.scene.Mesh;
import com.jme3.scene.shape.Box;

import java.util.concurrent.ConcurrentLinkedQueue;

public class WayPoint extends Geometry {

    /**
     * static attribut for counter only instance
     */
    private static int nbInstance;
    /**
     * ref to linked waypoints
     */
    private ConcurrentLinkedQueue<String> linkedWayPoint = new ConcurrentLinkedQueue<String>();
    /**
     * ref MapNodeInstanceId
     */
    private int mapNodeInstanceId = -1;
    /**
     * activate or not the attributs Spot
     */
    private boolean spot;
    private boolean roamingSpot;
    /**
     * allow to switch color in editor
     */
    private int npcEnumTypeId = -1;

    private BitmapText index;

    public WayPoint(AssetManager assetManager, int npcEnumOrdinal, Mesh shape) {
        // The counter gives distinct names until resetInstanceId sets it back to 0, after which
        // names repeat; links are stored by name.
        super("wp_" + nbInstance++, shape);

        Material mat = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md");
        // Alpha blending together with the Transparent bucket lets the colour's alpha show.
        mat.getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Alpha);

        if (npcEnumOrdinal != -1) {
            npcEnumTypeId = npcEnumOrdinal;
            spot = true;
            // The NPC type's spot colour, scaled by 0.9.
            mat.setColor("Color", getSpotColor(npcEnumOrdinal).mult(0.9f));
        } else {
            spot = false;
            mat.setColor("Color", new ColorRGBA(0, 1f, 0, 0.25f));
        }

        setQueueBucket(RenderQueue.Bucket.Transparent);
        setMaterial(mat);
    }

    public void addBitmapText(BitmapText index) {
        this.index = index;
    }

    public static void resetInstanceId() {
        nbInstance = 0;
    }

    public static ColorRGBA getSpotColor(int code) {
        // code must be a valid NpcTypeEnum ordinal, or values()[code] throws
        // ArrayIndexOutOfBoundsException.
        return NpcEnum.NpcTypeEnum.values()[code].getSpotColor();
    }

    /**
     * regular waypoint constructor
     */
    public WayPoint(AssetManager assetManager) {
        // A regular waypoint has no NPC type and is a box with half-extents of 2, so 4 units
        // across.
        this(assetManager, -1, new Box(2f, 2f, 2f));
    }

    /**
     * check if this waypoint links to wp
     */
    public boolean hasLinkTo(WayPoint wp) {
        // Compares by name, so any waypoint that carries the same name counts as linked.
        return linkedWayPoint.contains(wp.name);
    }

    /**
     * active _both_ way between the two linked way points
     */
    public void linkTo(WayPoint wp) {
        // The guard ends the mutual calls: A adds B and calls B.linkTo(A); B adds A and calls
        // A.linkTo(B), which finds B already linked and returns.
        if (!hasLinkTo(wp)) {
            linkedWayPoint.add(wp.name);
            wp.linkTo(this);
        }
    }

    /**
     * desactive _both_ way between the two linked way points
     */
    public void removeLink(WayPoint wp) {
        // The same guard in reverse: each side removes the other's name once, and the call back
        // finds no link and returns.
        if (hasLinkTo(wp)) {
            linkedWayPoint.remove(wp.name);
            wp.removeLink(this);
        }
    }

    /**
     * Returns the live queue, so changes made through it skip the two-way linking.
     */
    public ConcurrentLinkedQueue<String> getLinkedWayPoint() {
        return linkedWayPoint;
    }

    public int getMapNodeInstanceId() {
        return mapNodeInstanceId;
    }

    public void setMapNodeInstanceId(int mapNodeInstanceId) {
        this.mapNodeInstanceId = mapNodeInstanceId;
    }

    public boolean isSpot() {
        return spot;
    }

    public void setSpot(boolean spot) {
        this.spot = spot;
    }

    public int getNpcEnumTypeId() {
        return npcEnumTypeId;
    }

    public void setNpcEnumTypeId(int npcEnumTypeId) {
        this.npcEnumTypeId = npcEnumTypeId;
    }

    public boolean isRoamingSpot() {
        return roamingSpot;
    }

    public void setRoamingSpot(boolean roamingSpot) {
        this.roamingSpot = roamingSpot;
    }

    public BitmapText getIndex() {
        return index;
    }

    public void setIndex(BitmapText index) {
        this.index = index;
    }
    
}
