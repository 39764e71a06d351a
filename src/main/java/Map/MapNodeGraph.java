/*
 * Keeps the navigation graph of one map: navigation and location nodes keyed by integer id, the
 * Path edges between navigation nodes, and spot records keyed by name. build adds location nodes,
 * first from the registered spot records and then from "spot" children of the map model.
 * createNodePath links nearby expend nodes in both directions and then makes one Path per linked
 * pair. setMap attaches every node to the map and moves its position from map space to world
 * space. The map is transient, so after deserialization setMap must run before any method that
 * reads it.
 */
package Map;

import Entity.Entity_2;

import Logger.LoggerManager;
import Logger.LoggerUser;

import com.jme3.math.FastMath;
import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;
import com.jme3.scene.Spatial;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.logging.Level;

public class MapNodeGraph extends Entity_2 implements LoggerUser, Serializable {
	// ************************************** SERIAL
	// ******************************************
	private static final long               serialVersionUID   = 1L;

	// ************************************** FIELDS
	// *****************************************
	private transient GameMap                   map;
	private ArrayList<Path>                 pathList           = new ArrayList<Path>();
	private HashMap<Integer, NavNode>       navNodeList     = new HashMap<Integer, NavNode>(1024, 1.0f);
	private HashMap<Integer, LocationNode>  locationNodeList   = new HashMap<Integer, LocationNode>(512, 1.0f);
	/**
	 * Keyed by spot name, so addSpotInfo with a name already in use replaces the earlier record.
	 */
	private HashMap<String, SpotNodeInfo>   spotInfoList       = new HashMap<String, SpotNodeInfo>(512, 1.0f);

	// ************************************** CONSTRUCTOR
	// ***********************************
	public MapNodeGraph(final GameMap map) {
		this.map = map;
		name = map.getName();
	}
	
	public MapNodeGraph() {}

	/**
	 * Rotation runs before translation, so positions turn about the map's origin and are then
	 * moved by its physics location. Positions are changed in place, so each call applies the
	 * transform again.
	 */
	public void arrageGraphToMap() {
		for (final NavNode n : getNavNodeList().values()) {
			n.setMap(map);
		}

		for (final LocationNode n : getLocationNodeList().values()) {
			n.setMap(map);
		}
		
		rotationToGlobal(map.getRotation());
		locationToGlobal(map.getLandScape().getPhysicsLocation());
		
	}

	/**
	 * The quaternion returns a new rotated vector, which replaces each node's position; a null
	 * rotation only logs a warning and leaves every node where it was.
	 */
	public void rotationToGlobal(final Quaternion mapRotation) {
		if (mapRotation != null) {
			for (final NavNode n : getNavNodeList().values()) {
				n.setLoc(mapRotation.mult(n.getLoc()));
			}

			for (final LocationNode n : getLocationNodeList().values()) {
				n.setLoc(mapRotation.mult(n.getLoc()));
			}
		} else {
			tl("rotationToGlobal() : cannot rotate, coef = -1", Level.WARNING);
		}

	}
	
	public void locationToGlobal(final Vector3f mapLoc) {
		if(mapLoc != null) {
			for (final NavNode n : getNavNodeList().values()) {
				// addLocal changes the stored vector itself, so a vector shared by two nodes would
				// be shifted twice.
				n.getLoc().addLocal(mapLoc);
			}

			for (final LocationNode n : getLocationNodeList().values()) {
				n.getLoc().addLocal(mapLoc);
			}
		} else {
			tl("locationToGlobal() : cannot move, loc is null", Level.WARNING);
			
		}
	}

	/**
	 * - Create SpotNodes from the registered SpotInfo.<br>
	 * - Create SpotNodes from the map model.<br>
	 */

	public boolean build() {
		// Stops at the first failing step, so a file failure skips the model step; nodes added
		// before the failure stay in the map.
		if (!loadNodeGraphFromFile()) {
			tl("build() : Cannot load NodeGraph from File.", Level.SEVERE);
			return false;
		}
		if (!loadNodeGraphFromJ3o()) {
			tl("build() : Cannot load NodeGraph from J3O.", Level.SEVERE);
			return false;
		}
		return true;
	}

	public void mergeWith(final MapNodeGraph newGraph) {
		// The incoming graph's keys are dropped; for example, with existing keys {1, 2, 4} the
		// first merged node gets key 3 and the next gets 5. The node objects are shared, not
		// copied, and keep their own ids.
		for (final NavNode n : newGraph.getNavNodeList().values()) {
			// New keys are the smallest key not yet in use, so put never replaces a node already
			// stored.
			getNavNodeList().put(getFreeNodeId(getNavNodeList()), n);
		}

		for (final LocationNode n : newGraph.getLocationNodeList().values()) {
			getLocationNodeList().put(getFreeNodeId(getLocationNodeList()), n);
		}
	}

	public boolean createNodePath() {
		return createNodePath(navNodeList);
	}

	public boolean createNodePath(final HashMap<Integer, NavNode> list) {
		// An empty list returns false and builds no paths.
		if (list.isEmpty()) {
			return false;
		}

		// verify that each node is initializated
		for (final NavNode n : list.values()) {
			if (n.getLinkedNode() == null) {
				tl("createNodePath() : no linkedNode sets for " + n.getLogName(), Level.WARNING);
			}
		}

		// Expend nodes come from this graph's own navNodeList, whatever list is passed in.
		final ArrayList<NavNode> expendNodeList = getExpendNodeList();

		for (final NavNode exp : expendNodeList) {
			for (final NavNode node : expendNodeList) {
				final float dist = exp.getLoc().distance(node.getLoc());

				// Only pairs strictly closer than 10 units are linked; a gap of 9.5 links, 10.0
				// does not. Each pair is seen twice, but the second call adds nothing.
				if (dist < 10.0f && !exp.equals(node)) {
					exp.addLinkedNodeToEachOther(node);
				}
			}
		}

		// One path per pair of linked nodes, kept by the graph and by both of its ends.
		for (final NavNode n : list.values()) {
			for (final NavNode linked : n.getLinkedNode()) {
				// A pair already joined in either direction is skipped, so A to B and B to A give
				// a single Path whose cost is the straight-line distance.
				if (!checkClonedPath(n, linked)) {
					final Path path = new Path(n.getLoc().distance(linked.getLoc()), n, linked);
					pathList.add(path);
					n.addPath(path);
					linked.addPath(path);
				}
			}
		}
		tl("createNodePath() : " + list.size() + " pathNode(s) are registered.", Level.FINEST);
		tl("createNodePath() : " + pathList.size() + " path(s) has been created.", Level.FINEST);
		tl("createNodePath() : has been successfully builded.", Level.FINEST);
		return true;
	}

	public NavNode getRandomNavNode(final Collection<NavNode> list) {
		Object[] o = list.toArray();
		
		if(list.isEmpty()) {
			return null;
		}
		
		// FastMath.nextRandomInt includes both bounds, so any index from 0 to length - 1 can be
		// drawn.
		return (NavNode) o[FastMath.nextRandomInt(0, o.length - 1)];
	}

	/**
	 * Tries the ring [min, max) first. If it is empty, it tries [10, 2 * max); for example, min 50
	 * and max 100 widen to 10 up to 200. If that is also empty, it returns a copy of fromLoc. A
	 * found node's own position vector is returned, not a copy.
	 */
	public Vector3f getRandomDistantNode(final Vector3f fromLoc, final float minDistance, final float maxDistance) {
		ArrayList<NavNode> distantNodeList = getDistantNodeList(fromLoc, minDistance, maxDistance);

		NavNode p = getRandomNavNode(distantNodeList);

		if (p == null) {
			distantNodeList = getDistantNodeList(fromLoc, 10.0f, maxDistance * 2);
			p = getRandomNavNode(distantNodeList);

			if (p == null) {
				// Cannot find any nodes in the vicinity: return the starting location.
				return fromLoc.clone();
			} else {
				return p.getLoc();
			}
		}
		// Draws a fresh random node from the same non-empty list rather than returning p.
		return getRandomNavNode(distantNodeList).getLoc();
	}

	public ArrayList<NavNode> getDistantNodeList(final Vector3f fromLoc, final float minDistance, final float maxDistance) {
		final ArrayList<NavNode> distantNodeList = new ArrayList<NavNode>();
		for (final NavNode node : navNodeList.values()) {
			final float dist = node.getLoc().distance(fromLoc);
			// The lower bound is inclusive and the upper bound exclusive, so a node exactly
			// maxDistance away is left out.
			if (dist >= minDistance && dist < maxDistance) {
				distantNodeList.add(node);
			}
		}
		return distantNodeList;
	}

	public ArrayList<NavNode> getExpendNodeList() {
		final ArrayList<NavNode> expendNodeList = new ArrayList<NavNode>();
		for (final NavNode node : navNodeList.values()) {
			// The cast throws ClassCastException for any navigation node that is not a PathNode.
			if (((PathNode) node).isExpendNode()) {
				expendNodeList.add(node);
			}
		}
		return expendNodeList;
	}

	/**
	 * Link lists are kept, so a later createNodePath can rebuild the same paths. Resetting the
	 * static counter makes the next Path id start at 0 for every graph.
	 */
	public void clearPath() {
		pathList.clear();

		for (final NavNode n : navNodeList.values()) {
			n.getPathList().clear();
		}

		pathList.trimToSize();
		Path.nbInstance = 0;
	}

	/**
	 * Spot records are kept, so a later build recreates the spot nodes.
	 */
	public void reset() {
		clearPath();
		navNodeList.clear();
		locationNodeList.clear();
	}

	/**
	 * Scans every path, so the cost grows with the number of paths; node order within a path does
	 * not matter.
	 */
	private boolean checkClonedPath(final NavNode pn1, final NavNode pn2) {
		for (final Path p : pathList) {
			if (p.getNavNodeList().contains(pn1)) {
				if (p.getNavNodeList().contains(pn2)) {
					return true;
				}
			}
		}
		return false;
	}

	public void addSpotInfo(final String key, final Vector3f loc, final Vector3f scale, final int npcId, final int npcTypeId) {
		spotInfoList.put(key, new SpotNodeInfo(key, loc, scale, npcId, npcTypeId));
	}

	/**
	 * Nodes are keyed by their own id, so two spots with the same id leave only the last one. Any
	 * exception stops the loop and returns false, and the nodes added before it stay.
	 */
	public boolean loadNodeGraphFromFile() {
		try {
			for (final SpotNodeInfo s : spotInfoList.values()) {
				final SpotNode node = new SpotNode(getMap(), s.getUserData());
				locationNodeList.put(node.getId(), node);
				tl("loadNodeGraphFromFile() : adding " + node.getLogName(), Level.FINEST);
				tl("loadNodeGraphFromFile() : " + node.printMe(), Level.FINEST);
			}

			return true;
		} catch (Exception e) {
			tl("loadNodeGraphFromFile() : " + e.getMessage(), Level.SEVERE);
			return false;
		}
	}

	public boolean loadNodeGraphFromJ3o() {
		try {
			for (final Spatial s : getMap().getModel().getChildren()) {
				// Matches any child whose name contains "spot", with case counting.
				if (s.getName().contains("spot")) {
					final SpotNode node = new SpotNode(getMap(), s);
					locationNodeList.put(node.getId(), node);
					tl("loadNodeGraphFromJ3o() : adding " + node.getLogName(), Level.FINEST);
				}
			}

			return true;
		} catch (Exception e) {
			tl("loadNodeGraphFromDB() : " + e.getMessage(), Level.SEVERE);
			return false;

		}
	}

	@Override
	public String toString() {
		return "map=" + map + ", navNode =" + navNodeList.size() + ", path =" + pathList.size();
	}

	public LocationNode getLocationNode(final String name) {
		return (LocationNode) getNode(name, locationNodeList);
	}

	public NavNode getNavNodeNode(final String name) {
		return (NavNode) getNode(name, navNodeList);
	}

	/**
	 * Compares each node's own id, not its map key; these can differ after mergeWith. With equal
	 * ids, the first one met in hash order is returned.
	 */
	public MapNode getNode(final int id, final HashMap<Integer, ?> list) {
		for (final Object n : list.values()) {
			if (((MapNode) n).getId() == id) {
				return (MapNode) n;
			}
		}

		tl("getNode() : [Node" + id + "] not found", Level.FINEST);

		return null;
	}

	public MapNode getNode(final String name, final HashMap<Integer, ?> list) {
		for (final Object n : list.values()) {
			// Names match without regard to case, and the first match in hash order wins.
			if (((MapNode) n).getName().equalsIgnoreCase(name)) {
				return (MapNode) n;
			}
		}

		tl("getNode() : [Node" + name + "] not found", Level.FINEST);

		return null;
	}

	/**
	 * Returns the smallest positive key not in use: {1, 2, 3} gives 4, and an empty map gives 1.
	 */
	public int getFreeNodeId(final HashMap<Integer, ?> list) {
		int i = 1;
		while (list.containsKey(i)) {
			i++;
		}

		return i;
	}

	public int getNbNode(final HashMap<Integer, ?> list) {
		return list.size();
	}

	public int getNbLocationNode() {
		return locationNodeList.size();
	}

	public int getNbNavNode() {
		return navNodeList.size();
	}

	public int getNbPath() {
		return pathList.size();
	}

	@Override
	public String getName() {
		return name;
	}

	public ArrayList<Path> getPathList() {
		return pathList;
	}

	public void setPathList(final ArrayList<Path> pathList) {
		this.pathList = pathList;
	}

	public HashMap<Integer, NavNode> getNavNodeList() {
		return navNodeList;
	}

	public void setNavNodeList(final HashMap<Integer, NavNode> navNodeList) {
		this.navNodeList = navNodeList;
	}

	public String getMapName() {
		return map.getName();
	}

	public GameMap getMap() {
		return map;
	}

	/**
	 * map must not be null; each call moves every node again from its current position.
	 */
	public void setMap(final GameMap map) {
		this.map = map;
		this.name = map.getName();
		arrageGraphToMap();
	}

	public HashMap<Integer, LocationNode> getLocationNodeList() {
		return locationNodeList;
	}

	public void setLocationNodeList(final HashMap<Integer, LocationNode> locationNodeList) {
		this.locationNodeList = locationNodeList;
	}

	public void writeObject(final ObjectOutputStream out)
			throws IOException {
		out.defaultWriteObject();
	}

	public void readObject(final ObjectInputStream in) throws IOException,
	ClassNotFoundException {
		in.defaultReadObject();
	}

	@Override
	public void tl(final Object o, final Level lvl) {
		LoggerManager.tl(o, lvl);
	}

	@Override
	public void tl(Object o) {
		tl(o, Level.FINEST);
	}
}
