/*
 * Base class for points placed on a game map: it holds a position vector that is edited in place,
 * a display color, a node type, a set label and a link to the owning map. Position setters and
 * rotate change that one vector, so anything holding the same vector sees the change. Color and
 * map are transient, so after deserialization the map is null until setMap is called, and
 * getMapName or getGameMap would throw a NullPointerException before that.
 */
package Map;

import Entity.Entity_2;

import com.jme3.math.Vector3f;

import java.awt.Color;
import java.io.Serializable;

/**
 * A class that inherits all the characteristics of the nodes of a map
 */
public abstract class MapNode extends Entity_2 implements Serializable {
	private static final long      serialVersionUID = 1L;
	protected Vector3f             loc              = new Vector3f();
	protected transient Color      color            = Color.YELLOW;
	protected int                  nodeType;
	protected transient GameMap    map;
	/**
	 * The default is the four-letter text "null", not a null reference.
	 */
	protected String               nodeSet          = "null";

	public MapNode() {
		super();
	}

	public abstract void reset();

	public abstract String toBaseString();

	public Vector3f getLoc() {
		return loc;
	}
	
	/**
	 * Each step turns the point a quarter turn about the vertical axis; a coef of zero or below
	 * leaves it unchanged, and four steps bring it back.
	 */
	public void rotate(int coef) {
		for (int i = 0; i < coef; i++) {
			localRotation90();
		}
	}
	
	/**
	 * Maps (x, z) to (-z, x) and leaves y alone; for example (1, 0) becomes (0, 1), then (-1, 0),
	 * then (0, -1).
	 */
	protected void localRotation90() {
		float x = -loc.z;
		float z = loc.x;

		loc.setX(x);
		loc.setZ(z);
	}

	/**
	 * Keeps the caller's vector itself, so later setX or rotate calls also change the vector the
	 * caller passed in.
	 */
	public void setLoc(final Vector3f loc) {
		this.loc = loc;
	}

	/**
	 * Builds a new vector only when none exists; otherwise it overwrites the existing one in
	 * place.
	 */
	public void setLoc(final float x, final float y, final float z) {
		if (loc == null) {
			loc = new Vector3f(x, y, z);
		}
		else {
			loc.set(x, y, z);
		}
	}

	public void setX(final float x) {
		loc.x = x;
	}

	public void setY(final float y) {
		loc.y = y;
	}

	public void setZ(final float z) {
		loc.z = z;
	}

	public float getX() {
		return loc.x;
	}

	public float getY() {
		return loc.y;
	}

	public float getZ() {
		return loc.z;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(final Color color) {
		this.color = color;
	}

	public int getNodeType() {
		return nodeType;
	}

	public void setNodeType(final int nodeType) {
		this.nodeType = nodeType;
	}

	public String getMapName() {
		return map.getName();
	}

	public String getGameMap() {
		return map.getName();
	}

	public GameMap getMap() {
		return map;
	}

	public void setMap(final GameMap map) {
		this.map = map;
	}

	public String getNodeSet() {
		return nodeSet;
	}

	public void setNodeSet(final String nodeSet) {
		this.nodeSet = nodeSet;
	}

	@Override
	public String toString() {
		return "MapNode [name=" + name + ", id=" + getId() + ", loc=" + loc + ", nodeType=" + nodeType + ", map="
				+ map + "]";
	}

	public int getGameId() {
		return gameId;
	}

	public void setGameId(final int gameId) {
		this.gameId = gameId;
	}

}
