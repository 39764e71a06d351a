/*
 * Builds a graph of three path nodes linked in a line a, b, c plus one spot node, saves it as a
 * .mng file through DataManager, reads it back and compares the two. A GameMap of the same name
 * then loads the graph in initialise and places its nodes by the tile's rotation and location. The
 * file is deleted even when an assertion fails.
 */
package Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Enum.NpcEnum;
import Tools.DataManager;
import com.jme3.bullet.collision.shapes.BoxCollisionShape;
import com.jme3.bullet.control.RigidBodyControl;
import com.jme3.math.Vector3f;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * The .mng graph as the editor writes it and the server reads it: linked nodes become paths, the
 * file reads back the same, and GameMap places the nodes on its tile.
 */
class MapNodeGraphTest {

    /**
     * Linked nodes are compared by location, since the graph read back holds new node objects.
     */
    private static List<Vector3f> linkedLocs(MapNodeGraph g, int key) {
        return g.getNavNodeList().get(key).getLinkedNode().stream().map(NavNode::getLoc).toList();
    }

    @Test
    void aGraphWithPathsAndSpotsIsSavedReadBackAndPlacedOnItsMap() {
        String name = "MapNodeGraphTest";
        MapNodeGraph graph = new MapNodeGraph(new GameMap(name));
        PathNode a = new PathNode(graph.getMap(), new Vector3f(0, 2, 0));
        PathNode b = new PathNode(graph.getMap(), new Vector3f(4, 2, 0));
        PathNode c = new PathNode(graph.getMap(), new Vector3f(4, 2, 6));
        graph.getNavNodeList().put(1, a);
        graph.getNavNodeList().put(2, b);
        graph.getNavNodeList().put(3, c);
        a.addLinkedNodeToEachOther(b);
        b.addLinkedNodeToEachOther(c);
        graph.createNodePath();
        assertEquals(2, graph.getNbPath()); // one path per link, not one per direction
        // b is linked to both a and c, so it lies on both paths.
        assertEquals(2, b.getPathList().size());
        // a at (0, 2, 0) and b at (4, 2, 0) are 4 apart.
        assertEquals(4f, a.getPathList().get(0).getDistance());

        HashMap<String, Object> info = new HashMap<>();
        info.put("loc", new Vector3f(10, 2, 10));
        // The scale's x and z come back as the spot's radii, 3 and 5, and the Battler ordinal
        // comes back as its object name.
        info.put("scale", new Vector3f(3, 1, 5));
        info.put("random", true);
        info.put("npcId", NpcEnum.Battler.ordinal());
        info.put("npcTypeId", NpcEnum.NpcTypeEnum.Champion.ordinal());
        graph.getLocationNodeList().put(1, new SpotNode(graph.getMap(), info));

        File file = new File(DataManager.pathMng + name + ".mng");
        try {
            DataManager.saveMng(graph);
            MapNodeGraph read = DataManager.loadMng(name);
            for (int key = 1; key <= 3; key++) {
                assertEquals(graph.getNavNodeList().get(key).getLoc(), read.getNavNodeList().get(key).getLoc());
                assertEquals(linkedLocs(graph, key), linkedLocs(read, key));
            }
            assertEquals(2, read.getNbPath());
            SpotNode spot = (SpotNode) read.getLocationNodeList().get(1);
            assertEquals(NpcEnum.NpcTypeEnum.Champion.ordinal(), spot.getNodeType());
            assertEquals(List.of(3, 5), List.of(spot.getRadiusX(), spot.getRadiusZ()));
            assertEquals(new Vector3f(10, 2, 10), spot.getLoc());
            assertEquals("Battler", spot.getObjectName());

            // The server side: a tile turned a quarter and set at (208, -1200, 104).
            GameMap tile = new GameMap(name);
            tile.setMatrixFloor(-1);
            tile.setLandScape(new RigidBodyControl(new BoxCollisionShape(new Vector3f(1, 1, 1)), 0));
            tile.getLandScape().setPhysicsLocation(new Vector3f(208, -1200, 104));
            tile.rotate(1);
            tile.initialise(false);
            Vector3f placed = tile.getMng().getNavNodeList().get(2).getLoc();
            // b lies 4 along x and 2 up from the graph origin; a quarter turn moves the 4 onto z,
            // so set at (208, -1200, 104) it lands on (208, -1198, 108), checked to within 1e-3.
            assertTrue(placed.distance(new Vector3f(208, -1198, 108)) < 1e-3f, placed.toString());
        } finally {
            file.delete();
        }
    }
}
