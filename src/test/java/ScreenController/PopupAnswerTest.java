/*
 * Builds a one-layer screen holding just the popup panel of a do-nothing screen controller, then
 * clicks its buttons as a user would. The pending action is stored with setDelayedAction before
 * showPopup. Either answer hides the popup and clears the action, but only yes hands it to the
 * application's queue. The test drains that queue by hand because the application is never
 * started.
 */
package ScreenController;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jme3.app.SimpleApplication;
import com.jme3.asset.DesktopAssetManager;
import com.jme3.input.InputManager;
import com.jme3.input.dummy.DummyKeyInput;
import com.jme3.input.dummy.DummyMouseInput;
import com.jme3.niftygui.NiftyJmeDisplay;
import com.jme3.renderer.Camera;
import com.jme3.renderer.ViewPort;
import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.builder.LayerBuilder;
import de.lessvoid.nifty.builder.ScreenBuilder;
import de.lessvoid.nifty.elements.render.TextRenderer;
import de.lessvoid.nifty.screen.Screen;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.jupiter.api.Test;

/**
 * The popup's yes/no buttons answer the controller that showed it: yes queues its pending action on
 * the application thread, no drops it. Runs on a headless Nifty (no window, no GPU).
 */
class PopupAnswerTest {

    /** Exposes the application's task queue, which a started application runs every frame. */
    static class App extends SimpleApplication {
        @Override
        public void simpleInitApp() {
        }

        void runQueuedTasksNow() {
            runQueuedTasks();
        }
    }

    @Test
    void yesRunsThePendingActionOnceAndNoDropsIt() {
        App app = new App();
        // Every abstract hook is stubbed empty, so only the base class's popup handling runs.
        AbstractCustomScreenController controller = new AbstractCustomScreenController(app) {
            @Override
            public void customBind(Nifty nifty, Screen screen) {
            }

            @Override
            public void updateInteractMode() {
            }

            @Override
            public void onStartScreen() {
            }

            @Override
            public void onEndScreen() {
            }
        };
        InputManager input = new InputManager(new DummyMouseInput(), new DummyKeyInput(), null, null);
        Nifty nifty = NiftyJmeDisplay.newNiftyJmeDisplay(new DesktopAssetManager(true), input, null,
                new ViewPort("gui", new Camera(1280, 1024))).getNifty();
        // Built and bound the way NiftyManager builds the character screen.
        Screen screen = new ScreenBuilder("PopupScreen", controller) {{
            layer(new LayerBuilder("layer2") {{
                childLayoutCenter();
                // The controller's own popup panel, whose text_popup, popup_yes and popup_no
                // elements the test finds by id.
                panel(controller.getPopupPanel());
            }});
        }}.build(nifty);
        controller.bind(nifty, screen);
        nifty.gotoScreen("PopupScreen");
        AtomicInteger runs = new AtomicInteger();

        // The counter records how many times the action ran; a second run after one yes would push
        // it to 2.
        controller.setDelayedAction(() -> runs.incrementAndGet());
        controller.showPopup("Confirm deleting Bob?");
        assertTrue(controller.popupPanel.getElement().isVisible());
        assertEquals("Confirm deleting Bob?", screen.findElementById("text_popup").getRenderer(TextRenderer.class).getOriginalText());
        click(nifty, screen, "popup_yes");
        assertFalse(controller.popupPanel.getElement().isVisible());
        assertEquals(0, runs.get()); // queued, not run in the click
        app.runQueuedTasksNow();
        assertEquals(1, runs.get());
        assertNull(controller.getDelayedAction());

        // A second action and popup test the no answer with the same controller, which shows the
        // popup can be reused.
        controller.setDelayedAction(() -> runs.incrementAndGet());
        controller.showPopup("Confirm use of the rune ?");
        click(nifty, screen, "popup_no");
        // Draining the queue after no proves nothing was queued, since the count stays at the 1
        // left by yes.
        app.runQueuedTasksNow();
        assertEquals(1, runs.get());
        assertNull(controller.getDelayedAction());
        assertFalse(controller.popupPanel.getElement().isVisible());
    }

    /** Clicks a NiftyButton; Nifty runs the button's method on its next update. */
    private static void click(Nifty nifty, Screen screen, String buttonId) {
        screen.findElementById(buttonId + "_but_image").onClickAndReleasePrimaryMouseButton();
        nifty.update();
    }
}
