/*
 * Abstract navigation node that adds neighbour links, attached Path edges and search values to a
 * map node. addLinkedNodeToEachOther keeps links two-way, while removeLinkedNode drops only this
 * side. The graph fills pathList when it builds paths. last, tag, temp and fixed hold values for a
 * search: reset restores tag, temp and fixed, and setTag marks the node as fixed.
 */
package Map;

import Logger.LoggerManager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.logging.Level;

public abstract class NavNode extends MapNode implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	protected NavNode last = null;
	protected float tag = 0;
	/**
	 * Float.MAX_VALUE means no value yet; reset and the PathNode constructor restore it.
	 */
	protected float temp = Float.MAX_VALUE;
	protected boolean fixed = false;

	protected ArrayList<NavNode> linkedNode = new ArrayList<>();
	protected ArrayList<Path> pathList = new ArrayList<Path>();

	/**
	 * PathNode declares its own flag of the same name, and its accessors use that one, so this
	 * field stays false for PathNode objects.
	 */
	protected boolean expendNode;

	/**
	 * last is not cleared, so it keeps the previous search's value until setLast is called.
	 */
	@Override
	public void reset() {
		tag = 0f;
		temp = Float.MAX_VALUE;
		fixed = false;

	}

	public void addPath(final Path path) {
		pathList.add(path);
	}

	public void removePath(final Path path) {
		pathList.remove(path);
	}

	public void addLinkedNodeToEachOther(final NavNode node) {
		// When this side already holds the link, nothing is added, even if the reverse link is
		// missing.
		if(!linkedNode.contains(node)) {
			linkedNode.add(node);
			if(!node.getLinkedNode().contains(this)) {
				node.getLinkedNode().add(this);
			}
		}
	}

	public void removeLinkedNode(final NavNode node) {
		linkedNode.remove(node);
	}

	public String toString2() {
		return "PathNode : " + name + ", " + loc + ", linked Node : " + linkedNode;
	}

	@Override
	public String toString() {
		return name + "(" + loc + ")";
	}

	public ArrayList<Path> getPathList() {
		return pathList;
	}

	public void setPathList(final ArrayList<Path> pathList) {
		this.pathList = pathList;
	}

	public NavNode getLast() {
		return last;
	}

	public void setLast(final NavNode last) {
		this.last = last;
	}

	public float getTemp() {
		return temp;
	}

	public void setTemp(final float f) {
		this.temp = f;
	}

	public boolean isFixed() {
		return fixed;
	}

	public void setFixed(final boolean fixed) {
		this.fixed = fixed;
	}

	public ArrayList<NavNode> getLinkedNode() {
		return linkedNode;
	}

	public void setLinkedNode(final ArrayList<NavNode> linkedNode) {
		this.linkedNode = linkedNode;
	}

	/**
	 * Besides storing the value, this sets temp to 0 and fixed to true.
	 */
	public void setTag(final float shortestDistance) {
		this.tag = shortestDistance;
		temp = 0;
		fixed = true;
	}

	public float getTag() {
		return tag;
	}

	public boolean isExpendNode() {
		return expendNode;
	}

	public void setExpendNode(final boolean expendNode) {
		this.expendNode = expendNode;
	}

	public void writeObject(final ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
	}

	public void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
	}

	public void tl(final Object o, final Level lvl) {
		LoggerManager.tl(o, lvl);
	}
}
