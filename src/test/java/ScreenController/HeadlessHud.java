package ScreenController;

import Entity.Player;
import Enum.FactionEnum;
import Enum.NpcEnum;
import Enum.RaceEnum;
import Enum.TemplateEnum;
import GUI.NiftyBlackMarket;
import GUI.NiftyInventory;
import GUI.NiftyModule;
import GUI.NiftyWindow;
import Main.Storage;
import Manager.ChestManager;
import Manager.ClientSideGameManager;
import Manager.NiftyManager;
import Manager.SoundsManager;
import Serialization.SavablePlayer;
import com.jme3.app.SimpleApplication;
import com.jme3.asset.DesktopAssetManager;
import com.jme3.audio.AudioContext;
import com.jme3.audio.AudioRenderer;
import com.jme3.input.InputManager;
import com.jme3.input.dummy.DummyKeyInput;
import com.jme3.input.dummy.DummyMouseInput;
import com.jme3.niftygui.NiftyJmeDisplay;
import com.jme3.renderer.Camera;
import com.jme3.renderer.ViewPort;
import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.builder.LayerBuilder;
import de.lessvoid.nifty.builder.PanelBuilder;
import de.lessvoid.nifty.builder.ScreenBuilder;
import de.lessvoid.nifty.builder.TextBuilder;
import de.lessvoid.nifty.screen.Screen;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Observer;

/**
 * The HUD screen with only the windows a test needs, on a headless Nifty (no window, no GPU), and a
 * logged-in player as the load screen leaves it. The HUD's fixed panels are empty but for the
 * potion counters; the controller binds just these windows, as HudScreenController.customBind
 * does for the whole HUD.
 */
public final class HeadlessHud {

    /** Exposes the application's task queue, which a started application runs every frame. */
    public static class App extends SimpleApplication {
        App() {
            assetManager = new DesktopAssetManager(true);
        }

        @Override
        public void simpleInitApp() {
        }

        void runQueuedTasksNow() {
            runQueuedTasks();
        }
    }

    public final App app = new App();
    public final Player player;
    public HudScreenController hud;
    public final Nifty nifty;
    public Screen screen;

    public HeadlessHud(TemplateEnum template) {
        Storage.app = app;
        // sounds are loaded for real; playing one needs a renderer, which here does nothing
        AudioContext.setAudioRenderer((AudioRenderer) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AudioRenderer.class}, (proxy, method, args) -> null));
        app.getStateManager().attach(new SoundsManager(app));
        app.getStateManager().attach(new ClientSideGameManager(app, null));
        player = new Player("Hero", NpcEnum.valueOf(template.name()));
        Storage.setPlayer(player);
        NiftyModule.savablePlayer = new SavablePlayer("Hero", FactionEnum.Merals, RaceEnum.Human, template, 1f, false);
        NiftyModule.chestManager = new ChestManager(NiftyModule.NB_CHEST_MIN_INDEX, NiftyModule.NB_CHEST_MAX_INDEX);
        NiftyModule.chestManager.setOwner(player);
        NiftyModule.igWindowList.clear();
        InputManager input = new InputManager(new DummyMouseInput(), new DummyKeyInput(), null, null);
        nifty = NiftyJmeDisplay.newNiftyJmeDisplay(app.getAssetManager(), input, null,
                new ViewPort("gui", new Camera(1920, 1080))).getNifty();
        NiftyModule.nifty = nifty;
        // the game builds its HUD windows while the load screen is shown
        new ScreenBuilder("LoadScreen").build(nifty);
        nifty.gotoScreen("LoadScreen");
    }

    /** Builds the HUD screen with these windows, made once Nifty exists as in the game, and shows it. */
    public void show(NiftyWindow... windows) {
        hud = new HudScreenController(app) {
            @Override
            public void customBind(Nifty nifty, Screen screen) {
                for (NiftyWindow w : windows) {
                    w.customBind(nifty, screen);
                }
            }

            @Override
            public void onStartScreen() {
            }
        };
        screen = new ScreenBuilder("HudScreen", hud) {{
            layer(new LayerBuilder("windows") {{
                childLayoutAbsolute();
                panel(hud.getPopupPanel());
                for (String fixed : new String[]{"panel_niftyGameSettingsWindow", "WelcomeScreen", "ControlScreen", "CommandScreen"}) {
                    panel(new PanelBuilder(fixed));
                }
                for (String counter : new String[]{"text_Hud_Hption", "text_Hud_Mption"}) {
                    text(new TextBuilder(counter) {{
                        font("Interface/Fonts/Default.fnt");
                        text("0");
                    }});
                }
                for (NiftyWindow w : windows) {
                    panel(w);
                    NiftyModule.igWindowList.put(w.getId(), w);
                }
            }});
        }}.build(nifty);
        attachNiftyManagerHolding(hud);
        nifty.gotoScreen("HudScreen");
        nifty.update(); // the load screen ends, then the HUD starts and is bound
        setHudField("hpPotion", screen.findElementById("text_Hud_Hption"));
        setHudField("mpPotion", screen.findElementById("text_Hud_Mption"));
        // wired as the load screen does: every window hears the vault, the bag only the windows
        // that show it
        for (NiftyWindow w : windows) {
            if (w instanceof Observer) {
                NiftyModule.chestManager.addObserver((Observer) w);
            }
            if (w instanceof NiftyInventory || w instanceof NiftyBlackMarket) {
                player.getItemManager().addObserver((Observer) w);
            }
        }
    }

    /**
     * Storage.getNiftyManager().hudScreenController is how the game reaches the HUD. The real
     * NiftyManager builds every menu screen (and looks up the net address) in its constructor, so
     * the test attaches one made without it, holding only this controller.
     */
    private void attachNiftyManagerHolding(HudScreenController hud) {
        try {
            Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            unsafeField.setAccessible(true);
            Object unsafe = unsafeField.get(null);
            NiftyManager manager = (NiftyManager) unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, NiftyManager.class);
            Field hudField = NiftyManager.class.getField("hudScreenController");
            hudField.setAccessible(true);
            hudField.set(manager, hud);
            app.getStateManager().attach(manager);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The potion counters, which HudScreenController.customBind keeps in private fields. */
    private void setHudField(String name, Object value) {
        try {
            Field f = HudScreenController.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(hud, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs what the controller queued on the application thread, as the next frame would. */
    public void nextFrame() {
        app.runQueuedTasksNow();
        nifty.update();
    }
}
