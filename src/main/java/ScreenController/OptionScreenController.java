/*
 * Holds the options screen's graphics and sound settings and copies them between the screen's
 * widgets and the game manager. The constructor reads the current settings into two maps, storing
 * sound powers multiplied by 100, then at once writes them back through saveOption and pushes the
 * sound levels to the sounds manager. Nifty slider and check-box events write into those same
 * maps, reached through optionList by the group and key parts of the widget id. Slider changes
 * also go straight to the sounds manager, while graphics flags reach the game manager only when
 * saveOption runs.
 */
package ScreenController;

import Main.Storage;

import com.jme3.app.SimpleApplication;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.NiftyEventSubscriber;
import de.lessvoid.nifty.controls.CheckBoxStateChangedEvent;
import de.lessvoid.nifty.controls.SliderChangedEvent;
import de.lessvoid.nifty.screen.Screen;

import java.util.HashMap;

public final class OptionScreenController extends AbstractCustomScreenController {

    /**
     * On/off graphics flags keyed by the G_ labels; saveOption casts each stored value to Boolean.
     */
    private HashMap<String, Object> graphicOption = new HashMap<String, Object>();
    /**
     * Shared by every instance because it is static; each construction puts the same four entries
     * again, replacing the earlier values.
     */
    public static HashMap<String, Object> toolTipList = new HashMap<String, Object>();
    /**
     * Sound powers keyed by the S_ labels, held at 100 times the game manager's value.
     */
    private HashMap<String, Object> soundOption = new HashMap<String, Object>();
    /**
     * Maps "Graphic" and "Sound" to the same map objects as the two fields, so the event handlers
     * change what saveOption reads. The setters below replace a field without changing the map
     * held here.
     */
    private HashMap<String, HashMap<String, Object>> optionList = new HashMap<String, HashMap<String, Object>>();
    private static final String S_OM = "OffGame Music power";
    private static final String S_A = "Ambient power";
    private static final String S_IM = "InGame Music power";
    private static final String S_FX = "FX sound power";
    private static final String G_F = "Use Fog";
    private static final String G_PS = "Use Projeted Shadow";
    private static final String G_OCC = "Use Occlusion";
    private static final String G_DL = "Use Dynamic lights";
    private static final String G_FS = "Use FullScreen Mode";
    private static final String G_DOF = "Use Blur";
    private static final String G_LOWQ = "Low Quality";

    public OptionScreenController(SimpleApplication app) {
        super(app);
        graphicOption.put(G_OCC, Storage.getGameManager().isUseSsao());
        graphicOption.put(G_PS, Storage.getGameManager().isUsePssm());        
        graphicOption.put(G_DL, Storage.getGameManager().isUseDynlight());
        graphicOption.put(G_DOF, Storage.getGameManager().isUseDof());
        graphicOption.put(G_LOWQ, Storage.getGameManager().isUseLowQuality());

        // Scaled for the sliders, so a stored power of 0.5 appears here as 50; saveOption divides
        // by 100 again.
        soundOption.put(S_OM, Storage.getGameManager().getOffMusicPower() * 100);
        soundOption.put(S_IM, Storage.getGameManager().getIgMusicPower() * 100);
        soundOption.put(S_A, Storage.getGameManager().getAmbientPower() * 100);

        optionList.put("Graphic", graphicOption);
        optionList.put("Sound", soundOption);


        toolTipList.put(G_LOWQ, "Improve performance for low memory or slow configuration." + System.getProperty("line.separator")
                + "- Disable Bump & Specular effect." + System.getProperty("line.separator") + "- Use low quality texture.");
        toolTipList.put(G_PS, "Use projected shadow. Improve graphical render." + System.getProperty("line.separator") + "Reduce performance on slow configuration.");
        toolTipList.put(G_FS, "Apply change immidiatly after click.");
        toolTipList.put(G_DL, "Additional dynamic lighting for combat specials effects." + System.getProperty("line.separator") + "Reduce performance on slow configuration.");

        // A null argument writes the values back without leaving the current screen.
        saveOption(null);
        // Applies the freshly loaded levels so music and ambient sounds play at the saved volume
        // from the start.
        this.updateAllSoundsParam();
    }

    /**
     * Nifty calls this for each slider whose id starts with "slider". The full id, not the key,
     * goes to updateSoundParam, which matches on substrings, so it still works.
     */
    @NiftyEventSubscriber(pattern = "slider.*")
    public void onSliderChange(final String id, final SliderChangedEvent event) {
        // For "slider_Sound_InGame Music power", group is "Sound" and key is "InGame Music power".
        // An id with fewer than three parts throws ArrayIndexOutOfBoundsException, and a group
        // other than "Graphic" or "Sound" gives a null map.
        final String group = id.split("_")[1];
        final String key = id.split("_")[2];
        optionList.get(group).put(key, event.getValue());
        this.updateSoundParam(id, event.getValue());
    }

    @NiftyEventSubscriber(pattern = "check.*")
    public void onCheckBoxStateChange(final String id, final CheckBoxStateChangedEvent event) {
        // Same id layout as the sliders: "check_Graphic_Low Quality" stores the flag under G_LOWQ.
        // A key that matches no G_ label is stored but never read by saveOption.
        final String group = id.split("_")[1];
        final String key = id.split("_")[2];
        optionList.get(group).put(key, event.isChecked());
    }

    public void updateAllSoundsParam() {
        Float value = null;
        for (String key : soundOption.keySet()) {
            // The cast throws ClassCastException if a stored value is not a Float.
            value = (Float) soundOption.get(key);
            this.updateSoundParam(key, value);
        }
    }

    /**
     * Picks the sounds to change by substring, checking "InGame", then "OffGame", then "Ambient".
     * A key matching none of them, such as "FX sound power", changes nothing.
     */
    public void updateSoundParam(String key, Float coef) {

        if (key.contains("InGame")) { //in Game
            Storage.getSoundsManager().updateAudioParam(Storage.getSoundsManager().getTownTheme(), coef);
            Storage.getSoundsManager().updateAudioParam(Storage.getSoundsManager().getDungeonTheme(), coef);
            Storage.getSoundsManager().updateAudioParam(Storage.getSoundsManager().getFightTheme(), coef);
        } else if (key.contains("OffGame")) { //off Game
            Storage.getSoundsManager().updateAudioParam(Storage.getSoundsManager().getLoaderTheme(), coef);
        } else if (key.contains("Ambient")) { //ambient sound effect
            Storage.getSoundsManager().updateAudioParam(Storage.getSoundsManager().getDungeonAudioAmbient(), coef);
            Storage.getSoundsManager().updateAudioParam(Storage.getSoundsManager().getTownAudioAmbient(), coef);
        }

    }

    public void saveOption(String gotoStartScreen) {
        //save configuration variables
        Storage.getGameManager().setIgMusicPower((Float) soundOption.get(S_IM) / 100);
        Storage.getGameManager().setAmbientPower((Float) soundOption.get(S_A) / 100);
        Storage.getGameManager().setOffMusicPower((Float) soundOption.get(S_OM) / 100);

        Storage.getGameManager().setUseDof((Boolean) graphicOption.get(G_DOF));
        Storage.getGameManager().setUseDynlight((Boolean) graphicOption.get(G_DL));
        Storage.getGameManager().setUsePssm((Boolean) graphicOption.get(G_PS));
        Storage.getGameManager().setUseSsao((Boolean) graphicOption.get(G_OCC));
        Storage.getGameManager().setUseLowQuality((Boolean) graphicOption.get(G_LOWQ));

        // The value of the argument is not used; any non-null string, such as one passed by a
        // screen button, returns to the start screen.
        if (gotoStartScreen != null) {
            gotoScreen("StartScreen");
        }
    }

    @Override
    public void customBind(Nifty nifty, Screen screen) {
    }

    public void onStartScreen() {
    }

    public void onEndScreen() {
    }

    @Override
    public void updateInteractMode() {
        // Calling this always throws UnsupportedOperationException.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public HashMap<String, Object> getGraphicOption() {
        return graphicOption;
    }

    public void setGraphicOption(HashMap<String, Object> graphicOption) {
        this.graphicOption = graphicOption;
    }

    public HashMap<String, Object> getSoundOption() {
        return soundOption;
    }

    public void setSoundOption(HashMap<String, Object> soundOption) {
        this.soundOption = soundOption;
    }

    public HashMap<String, HashMap<String, Object>> getOptionList() {
        return optionList;
    }

    public void setOptionList(HashMap<String, HashMap<String, Object>> optionList) {
        this.optionList = optionList;
    }
}
