/*
 * Builds dungeon plans and checks each floor's modules against their exits. Each exit, keyed by a
 * code in CODES, must point to the neighbouring cell in that direction, which must point back. A
 * module's name must be a MapEnum tile of the family its exits call for, turned by the number
 * after R, and a search from the floor's one start module must reach every module that has exits.
 * A second test gives a floor too few cells and requires the build to finish and visit every cell.
 */
package Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Enum.MapEnum;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import org.junit.jupiter.api.Test;

class DungeonPlanTest {

    /** Exit codes in clockwise order N, E, S, W, and the row/col step each one leads to. */
    private static final int[] CODES = {1000, 100, 10, 1};
    /**
     * Rows grow southward: north is one row up and east one column right.
     */
    private static final int[][] STEP = {{-1, 0}, {0, 1}, {1, 0}, {0, -1}};

    /** Exits of each tile family when unrotated, as indexes into CODES. */
    private static int[] baseExits(String tile) {
        switch (tile.substring(0, 3)) {
            // Unrotated, T20 runs north to south and T21 turns from north to east.
            case "T20": return new int[]{0, 2};
            case "T21": return new int[]{0, 1};
            case "T30": return new int[]{0, 1, 2};
            case "T40": return new int[]{0, 1, 2, 3};
            default: return new int[]{0}; // T10, T11, T13: one exit
        }
    }

    @Test
    void everyFloorIsOneJoinedPathOfMapEnumTilesWhoseExitsFitTheirPlace() {
        for (int run = 0; run < 30; run++) {
            // as ClassicMod.initialise builds it: 4 x 4 cells on 3 floors
            MapMatrix plan = new DungeonBuilder(4, 1, 30).createPlan(3);
            plan.build();
            GameMapModule[][][] m = plan.getMatrix();
            for (int z = 0; z < 3; z++) {
                Set<GameMapModule> used = new HashSet<>();
                GameMapModule start = null;
                for (GameMapModule[][] row : m) {
                    for (GameMapModule[] cell : row) {
                        GameMapModule mod = cell[z];
                        // Cells without exits are not on the floor's path and are skipped.
                        if (mod.getExits().isEmpty()) {
                            continue;
                        }
                        used.add(mod);
                        if (mod.isStart()) {
                            assertEquals(null, start, "one start per floor");
                            start = mod;
                        }
                        // each exit leads to the next cell that way on this floor, which leads back
                        for (Map.Entry<Integer, GameMapModule> e : mod.getExits().entrySet()) {
                            // Example: code 100 is east, index 1, so the module in the next column
                            // must list this one under CODES[3], which is 1, west.
                            int d = indexOf(e.getKey());
                            // There is no bounds check, so an exit pointing off the grid fails the
                            // test with an index exception.
                            GameMapModule next = m[mod.getR() + STEP[d][0]][mod.getC() + STEP[d][1]][z];
                            assertSame(next, e.getValue());
                            assertSame(mod, next.getExits().get(CODES[(d + 2) % 4]));
                        }
                        // the tile is a MapEnum tile of the family its exits ask for, and turned
                        // rotation-coef quarter turns its own exits land on the module's exits
                        String[] name = mod.getName().split("R");
                        String tile = MapEnum.valueOf(name[0]).getModelName();
                        // Two exits form a straight T20 when north and south are both present or
                        // both absent, the latter leaving east and west; any other pair is a
                        // corner T21.
                        String family = mod.getExits().size() == 1
                                ? (mod.isStart() ? "T11" : mod.isEnd() || mod.isEntrance() ? "T13" : "T10")
                                : mod.getExits().size() == 2 ? (mod.getExits().containsKey(1000) == mod.getExits().containsKey(10) ? "T20" : "T21")
                                : mod.getExits().size() == 3 ? "T30" : "T40";
                        assertEquals(family, tile.substring(0, 3), mod.getName());
                        Set<Integer> turned = new HashSet<>();
                        // Example: T21's base north and east, turned once, become east and south,
                        // codes 100 and 10.
                        for (int b : baseExits(tile)) {
                            turned.add(CODES[(b + Integer.parseInt(name[1])) % 4]);
                        }
                        assertEquals(mod.getExits().keySet(), turned, mod.getName());
                    }
                }
                assertNotNull(start);
                // Floor z = 0 must start on T11D001 and floor 1 on T11D002.
                assertEquals("T11D00" + (z + 1), start.getName().split("R")[0]);
                // all the floor's modules are reached from its start through exits
                Set<GameMapModule> reached = new HashSet<>();
                ArrayDeque<GameMapModule> todo = new ArrayDeque<>();
                todo.add(start);
                while (!todo.isEmpty()) {
                    GameMapModule mod = todo.poll();
                    // add returns false for a module already reached, so loops among the exits are
                    // not walked again.
                    if (reached.add(mod)) {
                        todo.addAll(mod.getExits().values());
                    }
                }
                assertEquals(used, reached);
            }
        }
    }

    @Test
    void aFloorWithFewerCellsThanTheStepCountIsBuiltThroughEveryCell() {
        MapMatrix plan = new DungeonBuilder(4, 1, 30).createPlan(2, 2, 1);
        // Fails after 10 s rather than hanging if build never finishes.
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> plan.build());
        for (GameMapModule[][] row : plan.getMatrix()) {
            for (GameMapModule[] cell : row) {
                assertTrue(cell[0].getVisited() > 0);
            }
        }
    }

    private static int indexOf(int code) {
        for (int i = 0; i < 4; i++) {
            if (CODES[i] == code) {
                return i;
            }
        }
        throw new AssertionError("exit code " + code);
    }
}
