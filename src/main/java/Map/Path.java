/*
 * Edge between two navigation nodes that carries a travel cost and an id. The id comes from a
 * static counter shared by all paths; resetInstanceId or clearPath sets it back to 0. drawMe draws
 * the edge on an AWT surface seen from above.
 */
package Map;

import Logger.LoggerManager;

import java.awt.Graphics;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.logging.Level;

public class Path implements Serializable {

	private static final long serialVersionUID = 1L;
	/** Nb instance of Path. Used for giving path id. */
	public static int nbInstance;

	// *****************************************************************************************************************
	// Fields
	// *****************************************************************************************************************
	/** Path id. */
	private int id;

	/** Travel cost */
	private float distance;
	
	/**
	 * Holds the two end nodes at index 0 and 1; after the no-argument constructor it is empty, so
	 * the getters and setters throw until setNavNodeList fills it.
	 */
	private ArrayList<NavNode> navNodeList = new ArrayList<NavNode>();

	// *****************************************************************************************************************
	// Constructors
	// *****************************************************************************************************************
	public Path(){
		
	}

	public Path(final float f, final NavNode navNode1, final NavNode navNode2) {
		// Takes the counter, then increments it: the first path after a reset gets id 0 and the
		// next gets 1.
		id = nbInstance;
		distance = f;
		navNodeList.add(navNode1);
		navNodeList.add(navNode2);
		
		nbInstance++;
	}
	
	public static void resetInstanceId() {
		nbInstance = 0;
	}

	// *****************************************************************************************************************
	// Methods
	// *****************************************************************************************************************
	public void drawMe(final Graphics g) {
		int z2 = 0;
		g.setColor(getPathNode1().getColor());

		// Uses x and z and drops y; casting to int cuts off the fraction, so 12.7 becomes 12. The
		// line takes the first node's color.
		final int x1 = (int) (getPathNode1().getLoc()).x;
		final int z1 = (int) (getPathNode1().getLoc()).z;
		final int x2 = (int) (getPathNode2().getLoc()).x;
		z2 = (int) (getPathNode2().getLoc()).z;
		g.drawLine(x1, z1, x2, z2);

	}

	public String toString() {
		// Needs both end nodes, or get(1) throws.
		return "Path " + id + " - distance = " + distance + "\n   navNodeList : " + navNodeList.get(0).toString() + ", " + navNodeList.get(1).toString() + "\n";
	}



	public float getDistance() {
		return distance;
	}

	/**
	 * The long value is converted to the float field.
	 */
	public void setDistance(final long distance) {
		this.distance = distance;
	}

	public NavNode getPathNode1() {
		return navNodeList.get(0);
	}

	public void setNavNode1(final NavNode navNode1) {
		navNodeList.set(0, navNode1);
	}

	public NavNode getPathNode2() {
		return navNodeList.get(1);
	}

	public void setNavNode2(final NavNode navNode2) {
		navNodeList.set(1, navNode2);
	}
	
	public int getId() {
		return this.id;
	}

	public void setId(final int id) {
		this.id = id;
	}

	public ArrayList<NavNode> getNavNodeList() {
		return navNodeList;
	}

	public void setNavNodeList(final ArrayList<NavNode> navNodeList) {
		this.navNodeList = navNodeList;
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
