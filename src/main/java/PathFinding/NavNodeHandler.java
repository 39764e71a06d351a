/*
 * Holds the per-search state of one navigation node: a copy of its location and name, the best
 * jump count found so far, the id of the node it was reached from, and whether it is settled.
 * PathFinder makes a fresh handler for every node at each search, so the NavNode itself is never
 * changed by a search.
 */
package PathFinding;

import Logger.LoggerUser;

import Map.NavNode;

import com.jme3.math.Vector3f;

import java.util.logging.Level;
import java.util.logging.Logger;

public class NavNodeHandler implements LoggerUser{


    /** Id of the handled navNode */
    private final int navNodeId;
    /** Previous navNode on the path */
    private int lastNavNodeId;
    /** Fixed to stop */
    private boolean fixed;
    /** Nb jump between start and current navNode */
    private float nbJump;

    /** Cache */
    private final Vector3f loc;

    private final String name;
    
    public NavNodeHandler(NavNode n) {
        // -1 means no predecessor has been recorded yet.
        lastNavNodeId = -1;
        // MAX_VALUE marks a node not yet reached; any finite jump count plus one is lower, so the
        // first relaxation always replaces it.
        nbJump = Float.MAX_VALUE;
        navNodeId = n.getGameId();
        loc = n.getLoc().clone();
        name = n.getName();
    }

    @Override
    public String toString() {
        return "NavNodeHandler{" + "lastNavNodeId=" + lastNavNodeId + ", navNodeId=" + navNodeId + ", fixed=" + fixed + ", nbJump=" + nbJump + ", loc=" + loc + ", name=" + name + '}';
    }

    public float getNbJump() {
        return nbJump;
    }

    public void setNbJump(float nbJump) {
        this.nbJump = nbJump;
    }

    
    
    public boolean isFixed() {
        return fixed;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public String getName() {
        return name;
    }

    public Vector3f getLoc() {
        // Hands out a copy, so callers cannot move the cached location.
        return loc.clone();
    }

    public int getLastNavNodeId() {
        return lastNavNodeId;
    }

    public void setLastNavNodeId(int lastNavNodeId) {
        this.lastNavNodeId = lastNavNodeId;
    }

    /**
     * Return the id of the original navNode.
     */
    public int getNavNodeId() {
        return navNodeId;
    }

/**
 * Both overloads log through the root java.util.logging logger; the one-argument form uses FINE.
 */
@Override public void tl(Object o,Level lvl){
        Logger.getLogger("").log(lvl, o.toString());
    }
@Override public void tl(Object o){
        Logger.getLogger("").log(Level.FINE, o.toString());
    }
}
