/*
 * Finds a route over the nav-node graph for one character. fire picks a start node near the owner
 * and a target node near the target location, preferring nodes whose ray reaches that entity
 * first. It then runs a first-in first-out expansion over linked nodes that records jump counts
 * and predecessors in fresh NavNodeHandler records. buildFinalPath walks the predecessors back
 * from the target, leaving finalPath ordered target first and start last. The owner must be set
 * and build must have run before fire does anything, and callers clear the handlers between
 * searches because finalPath and tempList are only appended to.
 */
package PathFinding;

import Entity.GameCharacter;

import Logger.LoggerManager;

import Main.Storage;

import Map.MapNodeGraph;
import Map.NavNode;

import Tools.Tools_2;

import com.jme3.collision.CollisionResult;
import com.jme3.collision.CollisionResults;
import com.jme3.math.Ray;
import com.jme3.math.Vector3f;
import com.jme3.scene.Node;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

public final class PathFinder {

    private MapNodeGraph graph;

    /**
     * character using this path finder
     */
    private GameCharacter owner;

    /**
     * temp collab list
     */
    private ArrayList<NavNodeHandler> tempList = new ArrayList<NavNodeHandler>();

    /**
     * the final path to finished the navigation
     */
    private LinkedList<NavNodeHandler> finalPath = new LinkedList<NavNodeHandler>();
    public static float reachOffSet = 6f;

    /**
     * recorder of the start, target and current handler ids
     */
    private int startHid = -1;
    private int targetHid = -1;
    private int currentHid = -1;

    /**
     * refID handler HashMap
     */
    private ConcurrentHashMap<Integer, NavNodeHandler> hl = new ConcurrentHashMap();
    private int closestNodeIdToTarget;
    private boolean builded;
    private boolean interrupted = false;
    private boolean debug = true;
    
        /**
         * Reused by every nodeIsInVisu call; the methods touching this shared state are
         * synchronized on this finder.
         */
        private Ray ray = new Ray();
    private Vector3f rayDir = new Vector3f();
    private CollisionResults results = new CollisionResults();

    public PathFinder() {
    }
    
        public PathFinder(MapNodeGraph mng) {
            addGraph(mng);
    }
    


    public synchronized void fire() {
        // Uses the target location held by the owner's move control.
        fire(owner.getPathFinderMoveControl().getTargetLoc());
    }
    public synchronized void fire(Vector3f cloneTargetLoc) {

        if (!builded) {
            tl("fire() : pathFinder not built yet !", Level.WARNING);
            return;
        }

        // Fill the hash map
        for (NavNode navNode : graph.getNavNodeList().values()) {
            // A fresh handler per node resets the jump counts, predecessors and fixed flags left
            // by any earlier search.
            hl.put(navNode.getGameId(), new NavNodeHandler(navNode));
        }

        /**
         * Setup start handler *
         */
        ArrayList<NavNode> list1 = getNodeInRangeWithTarget(owner.getLoc());
        // Start candidates are the nodes within 100 units of the owner, then the subset whose ray
        // toward the owner first meets an object named with the owner's id.
        ArrayList<NavNode> list2 = getNodeInVisuWithTarget(list1, owner.getLoc(), owner.getId());

        int startNavNodeId = -1;
        try {
            // getClosestNavNode returns null for an empty list, so getGameId throws, the exception
            // is swallowed and the id stays -1, which triggers the fallback to any in-range node.
            startNavNodeId = getClosestNavNode(list2, owner.getLoc()).getGameId();
        } catch (Exception e) {
        }
        if (startNavNodeId == -1) {
            try {
                startNavNodeId = getClosestNavNode(list1, owner.getLoc()).getGameId();
            } catch (Exception e) {
            }
        }

        tl("fire() : startNavNode is " + startNavNodeId, Level.FINER);

        /**
         * Setup target handler *
         */
        ArrayList<NavNode> list3 = getNodeInRangeWithTarget(cloneTargetLoc);

        ArrayList<NavNode> list4 = null;
                          // Without a target entity list4 stays null; the loop over it throws
                          // inside the try, so the target choice falls back to list3 alone.
                          if(owner.getTarget()!=null)
        list4 = getNodeInVisuWithTarget(list3, cloneTargetLoc, owner.getTarget().getId());

        int targetNavNodeId = -1;
        try {
            targetNavNodeId = getClosestNavNode(list4, cloneTargetLoc).getGameId();
        } catch (Exception e) {
        }
        if (targetNavNodeId == -1) {
            try {
                targetNavNodeId = getClosestNavNode(list3, cloneTargetLoc).getGameId();
            } catch (Exception e) {
            }
        }

        tl("fire() : targetNavNode is " + targetNavNodeId, Level.FINER);
        
        
        /**
         * Go !
         */
        if (startNavNodeId == -1) {
            tl("fire() : startNavNode is Null !", Level.WARNING);
            return;
        }

        // The start is its own predecessor with zero jumps, which is where buildFinalPath stops
        // walking back.
        startHid = startNavNodeId;
        getStartH().setLastNavNodeId(startHid);
        getStartH().setNbJump(0);

        if (targetNavNodeId == -1) {
            tl("fire() : targetNavNode is Null !", Level.WARNING);
            return;
        }

        targetHid = targetNavNodeId;
        currentHid = startHid;

        float nbNodeproc = 0;
        // Example: start A links to B and C, and B links to target D. A gives B and C one jump
        // with predecessor A, queue [B,C]; B gives D two jumps with predecessor B, queue [C,D]; C
        // is expanded, then D becomes current and the loop ends.
        while (targetHid != currentHid) {

            // security
            if (nbNodeproc > hl.size()) {
                break;
            }

            // Looks up the current node in the graph by the same game id used as the key in hl, so
            // both maps must share that key.
            for (NavNode navNode : graph.getNavNodeList().get(currentHid).getLinkedNode()) {
                // get h of current node
                NavNodeHandler h = hl.get(navNode.getGameId());

                // Settled nodes are never relaxed again.
                if (h.isFixed()) {
                    continue;
                }

                // claim a lowest relations
                if (getCurrentH().getNbJump() + 1 < h.getNbJump()) {
                    h.setNbJump(getCurrentH().getNbJump() + 1);
                    nbNodeproc += 1;
                    h.setLastNavNodeId(currentHid);

                }

                // store into the collab list
                if (!tempList.contains(h)) {
                    tempList.add(h);
                }
            }

            // all neighbours of the current node are processed, so it is fixed
            getCurrentH().setFixed(true);

            // new current node
            if (tempList.isEmpty()) {
                tl("fire() : targetNavNode is unreachable !", Level.WARNING);
                return;
            }
            // Takes the oldest pending node, so nodes are expanded in the order they were first
            // reached.
            currentHid = tempList.get(0).getNavNodeId();
            tempList.remove(0);
        }

        getCurrentH().setFixed(true);
                
        tl("fire(" + owner.getLogName() + ") : " + nbNodeproc + ", " + graph.getNavNodeList().size(), Level.FINE);

        // Reached when the target became current or the safeguard ended the loop.
        buildFinalPath();
    }

    public NavNodeHandler getStartH() {
        return hl.get(startHid);
    }

    public NavNodeHandler getTargetH() {
        return hl.get(targetHid);
    }

    public NavNodeHandler getCurrentH() {
        return hl.get(currentHid);
    }

    public void buildFinalPath() {

        // Each step appends the predecessor of the last entry, so the start ends up last;
        // PathFinderMoveControl pops from the end to walk from start toward the target.
        finalPath.add(getTargetH());
        String s = "";
        s += targetHid + " ";
        try {
            // A predecessor id with no handler adds null to the list; the next getLast() call then
            // throws, the exception is printed and the walk ends.
            while (finalPath.getLast().getNavNodeId() != startHid) {
                int id = finalPath.getLast().getLastNavNodeId();
                finalPath.addLast(hl.get(id));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the first graph and merges later ones into it; it does not mark the finder as built.
     */
    public void addGraph(MapNodeGraph newGraph){
        if(graph==null)
            graph=newGraph;
        else
            graph.mergeWith(newGraph);
    }
    
    /**
     * Only build sets the flag that fire checks.
     */
    public final void build(MapNodeGraph graph) {
        clearHandler();
        this.graph = graph;
        builded = true;
    }

    public void clearHandler() {
        finalPath.clear();
        startHid = -1;
        targetHid = -1;
        currentHid = -1;
        tempList.clear();
        // Releases capacity grown by a large search.
        tempList.trimToSize();
        hl.clear();
    }

    public void reset() {
        // After a reset, fire refuses to run until build is called again.
        builded = false;
        graph = null;
        clearHandler();
    }

    private synchronized ArrayList<NavNode> getNodeInVisuWithTarget(ArrayList<NavNode> inRangeNodeList, Vector3f targetLoc, int targetId) {
        ArrayList<NavNode> inVisuNodeList = new ArrayList<NavNode>();
        for (NavNode n : inRangeNodeList) {
            if (nodeIsInVisu(n, targetLoc, targetId)) {
                inVisuNodeList.add(n);
            }
        }

        return inVisuNodeList;
    }

    private synchronized ArrayList<NavNode> getNodeInRangeWithTarget(Vector3f targetLoc) {
        ArrayList<NavNode> inRangeNodeList = new ArrayList<NavNode>();
        for (NavNode n : graph.getNavNodeList().values()) {
            // A fixed 100-unit radius: a start or target farther than that from every node leaves
            // the lists empty, and fire then warns and returns without a path.
            if (n.getLoc().distance(targetLoc) <= 100) {
                inRangeNodeList.add(n);
            }
        }

        return inRangeNodeList;
    }

    private synchronized NavNode getClosestNavNode(Collection<NavNode> list, Vector3f loc) {
        // Starts from Long.MAX_VALUE so any finite distance is smaller; ties keep the earliest
        // node in iteration order, and an empty collection yields null.
        float dist = Long.MAX_VALUE;
        NavNode closest = null;
        for (NavNode n : list) {
            float temp = loc.distance(n.getLoc());
            if (temp < dist) {
                dist = temp;
                closest = n;
            }
        }

        return closest;
    }

    /**
     * Returns the nearest node within 100 units of loc whose ray first meets the object named with
     * id, or null when there is none.
     */
    public synchronized NavNode getClosestInVisuNavNode(Vector3f loc, int id) {

        ArrayList<NavNode> inRangeNodeList = getNodeInRangeWithTarget(loc);
        ArrayList<NavNode> inVisuNodeList = getNodeInVisuWithTarget(inRangeNodeList, loc, id);

        return getClosestNavNode(inVisuNodeList, loc);

    }

    public synchronized NavNode getClosestNavNode(Vector3f loc) {

        return getClosestNavNode(graph.getNavNodeList().values(), loc);

    }

    /**
     * WARNINGS !!!! Guarantees nodes in range of target, use getNodeInRangeWithTarget before use this method !
     *
     * If target id is current ray collision node id, return true.
     */
// Make sure node is in range to avoid performace cost
    private synchronized boolean nodeIsInVisu(NavNode node, Vector3f targetLoc, int targetId) {
        try{
        ray.setOrigin(node.getLoc());
        ray.setDirection(targetLoc.subtract(node.getLoc()).normalizeLocal());
        results.clear();

        // Tests against the entire scene graph from Storage.app, which is why callers first narrow
        // the nodes by range.
        Storage.app.getRootNode().collideWith(ray, results);

        List<CollisionResult> sortedColRes = new ArrayList<CollisionResult>();

        for (CollisionResult c : results) {
            sortedColRes.add(c);
        }

        // Nearest hits come first, so the first hit that is not ignored decides visibility.
        Collections.sort(sortedColRes, new Comparator<CollisionResult>() { // Sort by ascending distance
            @Override
            public int compare(CollisionResult p1, CollisionResult p2) {
                return Float.valueOf(p1.getDistance()).compareTo(p2.getDistance());
            }
        });

        for (CollisionResult col : sortedColRes) {
            // Uses the parent node's name, or the geometry's own name when it has no parent;
            // characters are recognised by integer names.
            Node n = col.getGeometry().getParent();
            String targetName;
            if (n != null) {
                targetName = n.getName();
            } else {
                targetName = col.getGeometry().getName();
            }

            // ignore some target and restart loop if nessecery
            if (targetName == null
                    || "ground".equalsIgnoreCase(col.getGeometry().getName())
                    || "target".equalsIgnoreCase(col.getGeometry().getName())
                    || "emitter".equalsIgnoreCase(col.getGeometry().getName())
                    || targetName.contains("_FX")
                    || targetName.contains("path")
                    || targetName.contains("wp")) {
                continue;
            }

            // Example: with targetId 17, sorted hits ["ground", "wall", "17"] give false because
            // the wall comes first, while ["ground", "17"] gives true.
            if (!Tools_2.isInteger(targetName)) {     // If solid, net not vissible.
                return false;
            } // If target id return true, monster and player is visble.
            else if (Integer.valueOf(targetName) == targetId) {
                return true;
            }

        }

        // No hit carried the target id, so the target counts as not visible.
        return false;
        
        }
        catch(Exception e){
            Tools_2.exceptionToLogger(e);
            return false;
        }
	}

    public int getMapIdFromLoc(Vector3f loc) {
        // Example: x = 530 gives ((530 - 10) / 40) / 13 = 13 / 13 = 1.
        return (int) (((loc.x - 10) / 40) / 13);
    }
    
    /**
     * Returns the live list; the move control removes nodes from its end as they are reached.
     */
    public synchronized LinkedList<NavNodeHandler> getFinalPath() {
        return finalPath;
    }

     public void setGameCharacter(GameCharacter gameObject) {
        owner = gameObject;
    }

    
    public MapNodeGraph getGraph() {
        return graph;
    }

    public void setGraph(MapNodeGraph graph) {
        this.graph = graph;
    }

    public int getClosestNodeIdToTarget() {
        return closestNodeIdToTarget;
    }

    public boolean isInterrupted() {
        return interrupted;
    }

    public void setInterrupted(boolean interrupted) {
        this.interrupted = interrupted;
    }   

        // debug
    public void tl(Object o){
        // When debug is true, one-argument logging goes out at FINEST.
        if(debug)
           tl(o,Level.FINEST);
    }
    public void tl(Object o, Level lvl){
        if(debug)
            LoggerManager.tl(o,lvl);
    }
}
