/*
 * Runs a tier boss's death through the classic mode on a headless client HUD and checks, after the
 * delay has passed, which window is shown. The statics it sets (mode, executor and client flag)
 * are shared by the whole game. They are put back in a finally block, so they are reset even if
 * the event throws.
 */
package Mod;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import CustomListener.CustomStateEvent;
import Entity.Npc;
import Enum.NpcEnum;
import Enum.QuestEventEnum;
import Enum.TemplateEnum;
import GUI.NiftyInventory;
import GUI.NiftyModule;
import GUI.NiftySuccess;
import Manager.GameManager;
import ScreenController.AbstractCustomScreenController;
import ScreenController.HeadlessHud;
import com.jme3.math.Vector3f;
import java.lang.reflect.Field;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import org.junit.jupiter.api.Test;

/**
 * Three seconds after a tier boss dies, the client shows the success frame in place of the window
 * the player had open.
 */
class SuccessFrameTest {

    @Test
    void aTierBossDeathOpensTheSuccessFrameOverAnOpenWindow() throws Exception {
        HeadlessHud h = new HeadlessHud(TemplateEnum.Guardian);
        h.show(NiftyModule.inventory = new NiftyInventory(), NiftyModule.success = new NiftySuccess());
        // HeadlessHud overrides onStartScreen with an empty body, so this private flag is set by
        // reflection instead.
        Field sounds = AbstractCustomScreenController.class.getDeclaredField("soundElligible");
        sounds.setAccessible(true);
        sounds.set(h.hud, true); // as the HUD's start sets it: windows play their sounds
        h.hud.toggleWindow(NiftyModule.inventory.getId());
        Npc andleig = new Npc(NpcEnum.Andleig_Master_of_Council);
        andleig.build(h.app, true, false, true, false, new Vector3f(0, -1200, 0)); // tier 1
        andleig.setHp(0);
        GameManager.mod = new ClassicMod(h.app);
        GameManager.executor = new ScheduledThreadPoolExecutor(1); // as the client's game state starts it
        GameManager.isClient = true;
        try {
            ((ClassicMod) GameManager.mod).update(null, new CustomStateEvent<>(QuestEventEnum.assasinate.name(), andleig, 0, 1, null, null));
            // Waits past the three-second delay with half a second to spare, then runs the queued
            // tasks and a Nifty update.
            Thread.sleep(3500);
            h.nextFrame();
        } finally {
            GameManager.isClient = false;
            GameManager.executor.shutdown();
            GameManager.mod = null;
        }
        assertTrue(h.screen.findElementById(NiftyModule.success.getId()).isVisible());
        assertFalse(h.screen.findElementById(NiftyModule.inventory.getId()).isVisible());
    }
}
