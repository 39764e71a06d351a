package GUI;

import de.lessvoid.nifty.builder.PanelBuilder;

/**
 * In-game settings window of the HUD, toggled by the Esc key through settings(). Its buttons call
 * the HudScreenController methods that have no other caller.
 */
public class NiftyGameSettingsWindow extends PanelBuilder {

    public NiftyGameSettingsWindow() {
        // settings() and closeAllWindow look the window up by this id.
        super("panel_niftyGameSettingsWindow");
        childLayoutVertical();
        width("250px");
        height("300px");
        alignCenter();
        valignCenter();
        backgroundColor("#000d");
        visibleToMouse(true);
        visible(false);

        panel(new NiftyButton("settings_logOut", "100%", "50px", "logOut()", "Log out"));
        panel(new NiftyButton("settings_quit", "100%", "50px", "quitGame()", "Quit"));
        panel(new NiftyButton("settings_commands", "100%", "50px", "commands()", "Commands"));
        panel(new NiftyButton("settings_controls", "100%", "50px", "defaultControls()", "Controls"));
        // The two release buttons are meant for a dead player.
        panel(new NiftyButton("settings_releaseToBind", "100%", "50px", "releaseToBind()", "Release to bind"));
        panel(new NiftyButton("settings_releaseToTown", "100%", "50px", "releaseToTown()", "Release to town"));
    }
}
