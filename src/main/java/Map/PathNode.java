/*
 * Concrete navigation node placed at a given position on a map, with an optional expend flag;
 * getExpendNodeList reads that flag when createNodePath picks which nodes to link automatically.
 * clone gives the copy its own link and path lists while sharing the neighbour and Path objects.
 * The copy also shares the position vector, so moving one node in place moves the other.
 */
package Map;

import com.jme3.math.Vector3f;

import java.util.ArrayList;

public class PathNode extends NavNode {

	private static final long serialVersionUID = 1L;
	/**
	 * The overridden accessors below read this field, not the one in NavNode.
	 */
	private boolean           expendNode;

	public PathNode(){
		super();
	}

	public PathNode(final GameMap map, final Vector3f loc) {
		this(map, loc, false);
	}

	public PathNode(final GameMap map, final Vector3f loc, final boolean isExpendNode) {
		this();
		this.map = map;
		name      = "pathNode" + instanceId;
		temp      = Float.MAX_VALUE;
		// Stores the caller's vector, so changes to it later move this node.
		this.loc  = loc;
		expendNode = isExpendNode;
	}

	@Override
	public PathNode clone() {
		final PathNode n;
		try {
			n = (PathNode) super.clone();
		} catch (final Exception e) {
			throw new IllegalStateException(e);
		}
		n.setExpendNode(expendNode);
		// A shallow copy lets the clone add or remove links without changing the original's list.
		n.setLinkedNode((ArrayList<NavNode>) this.linkedNode.clone());
		n.setPathList((ArrayList<Path>) this.pathList.clone());

		return n;
	}

	public boolean isExpendNode() {
		return expendNode;
	}

	public void setExpendNode(final boolean expendNode) {
		this.expendNode = expendNode;
	}

	@Override
	public String toBaseString() {
		throw new UnsupportedOperationException("Not supported yet.");
	}
}
