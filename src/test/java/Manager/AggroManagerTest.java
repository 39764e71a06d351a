/*
 * Checks how aggro scores pick a target: AggroManager tells its observers the top key after each
 * change, and AggroList returns the key with the highest positive score.
 */
package Manager;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Controls.AggroList;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class AggroManagerTest {

    @Test
    void observersAreToldTheKeyWithTheHighestAggro() {
        AggroManager manager = new AggroManager();
        List<Object> told = new ArrayList<>();
        manager.addObserver((o, arg) -> told.add(arg));

        // Worked: key 3 gets 10, top is 3; key 7 gets 25, top is 7; key 7 falls to 0, top is 3
        // again. Keys reach observers as floats.
        manager.updateAggro(3, 10f);
        manager.updateAggro(7, 25f);
        manager.updateAggro(7, -100f); // an existing key is floored at 0
        assertEquals(List.of(3f, 7f, 3f), told);
        assertEquals(0, manager.getAggro(7));

        manager.removeAggro(3);
        assertEquals(-1f, told.get(told.size() - 1)); // nobody above zero is left
    }

    @Test
    void aggroListPicksTheHighestScoreAndIgnoresNegativeOnes() {
        AggroList list = new AggroList();
        list.addAggroObject(1);
        list.addAggroObject(2);
        list.buildAggro(1, 5);
        list.buildAggro(2, 9);
        assertEquals(2, list.getMaxAggro());

        list.buildAggro(1, -10);
        list.buildAggro(2, -10);
        // With every score negative there is no target, and -1 is returned.
        assertEquals(-1, list.getMaxAggro());
    }
}
