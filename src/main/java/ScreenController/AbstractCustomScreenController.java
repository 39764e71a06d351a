package ScreenController;

import GUI.NiftyModule;
import GUI.NiftyPopup;
import GUI.NiftyWindow;

import Logger.LoggerManager;

import Main.Storage;

import Manager.NetWorkManager;
import Manager.NiftyManager;

import Tools.Tools_2;

import com.jme3.app.Application;
import com.jme3.app.SimpleApplication;
import com.jme3.app.state.AbstractAppState;
import com.jme3.app.state.AppStateManager;
import com.jme3.scene.Node;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.builder.PanelBuilder;
import de.lessvoid.nifty.effects.EffectEventId;
import de.lessvoid.nifty.elements.Element;
import de.lessvoid.nifty.elements.render.TextRenderer;
import de.lessvoid.nifty.screen.Screen;
import de.lessvoid.nifty.screen.ScreenController;
import de.lessvoid.nifty.tools.Color;
import de.lessvoid.nifty.tools.SizeValue;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Callable;
import java.util.logging.Level;

import javax.swing.JOptionPane;

/**
 * This class is an abstraction of the Nifty ScreenController, it adds custom methods to the interface.
 * It offers methods like logging, sound management, popup display etc.
 * 
 * @see ScreenController
 * 
 * 
 * 
 */
public abstract class AbstractCustomScreenController extends AbstractAppState implements ScreenController, Observer {
    
    protected Nifty nifty;
    protected Screen screen;
    protected SimpleApplication app;
    protected Node guiSceneNode = new Node("3dNode");
    protected Callable delayedAction;
    
    //basic popup panel
    protected NiftyPopup popupPanel;
    
    /**
     * Static, so a value set through any controller applies to all of them.
     */
    protected static boolean enableResetFocusAndElements = true;
    
    /**
     * Default click sound
     */
    protected final String defaultClickSoundName ="button_click";
    
    /**
     * Used to avoid any sound.
     */
    protected boolean soundElligible;

    public AbstractCustomScreenController(SimpleApplication app) {
        this.app = app;
        popupPanel = new NiftyPopup();
    }

    public void bind(Nifty nifty, Screen screen) {
        this.nifty = nifty;
        this.screen = screen;
        popupPanel.customBind(nifty, screen);
        // The popup is bound before customBind so subclasses can use it during their own binding.
        customBind(nifty, screen);
    }

    public abstract void customBind(Nifty nifty, Screen screen);

    public void update(Observable o, Object arg) { }

    public void gotoNextScreen(String id){
        nifty.gotoScreen(id);
    }

    public void helloWorld(String elementId){
        tl("hello from " + elementId);
    }
    
    /**
     * This method display a popup.
     * The popup is store in the Class NiftyPopup.
     *
     * 
     * In the xml you need to add something like that :
     * <Nodifty>
     *       
     *       <powerup:popupPanel/>
     *
     * <Nifty>
     * 
     * 
     * @see NiftyPopup
     * 
     * @param text Text to be displayed on the popup
     */
    public void showPopup(String text){
        // The popup must contain an element named text_popup. The text is laid out before the
        // panel so the panel sizes to the new text before it shows.
        Element textElement = popupPanel.getElement().findElementById("text_popup");
        textElement.getRenderer(TextRenderer.class).setText(text);
        textElement.layoutElements();
        popupPanel.getElement().layoutElements();
        popupPanel.getElement().show();
    }
    
    public void closePopup(String response){
        popupPanel.getElement().hide();
        // Non-numeric text throws NumberFormatException here, outside the try. Only "0" queues the
        // pending action, and it runs later on the application thread, not now.
        if(Integer.valueOf(response).intValue() == 0){
            try {
                app.enqueue(delayedAction);
            } catch (Exception e) {
                Tools_2.exceptionToLogger(e);
            }
        }
        // Cleared on every close, so a pending action is queued at most once.
        delayedAction = null;
    }

    /**
     * This method is used to display small msg to the screen.
     * The msg is shown in the "screenLine" element of the current screen.
     * 
     * @param text Text to display on the screen
     * @param color the color of the text
     */
    public void displayInfoLine(String text,Color color) {
        // Uses the shared Nifty instance's current screen, not this controller's screen, so the
        // message lands on whichever screen is shown. A missing screenLine only logs a warning.
        Element e = NiftyModule.nifty.getCurrentScreen().findElementByName("screenLine");
        if(e != null){
            e.getRenderer(TextRenderer.class).setColor(color);
            e.getRenderer(TextRenderer.class).setText(text);
            e.startEffect(EffectEventId.onCustom);
        }else{
            tl("displayInfoLine() : ignored msg "+text+", screenLine not initialized yet",Level.WARNING);
        }
        
    }

    public void toggleChatFilter(){
        NiftyModule.chat.toggleChatFilter();
        // The redraw is skipped while the chat is empty.
        if(!NiftyModule.chat.isEmpty()){
            NiftyModule.chat.redraw();
        }
    }

    public void chatLineStart(){
        if(!NiftyModule.chat.isEmpty()){
            NiftyModule.chat.setUserIndexToStart();
            NiftyModule.chat.redraw();
        }
    }
    
    public void chatLineNext(){
        if(!NiftyModule.chat.isEmpty()){
            NiftyModule.chat.decrementUserIndex();
            NiftyModule.chat.redraw();
        }
    }
   
    public void chatLinePrev(){
        if(!NiftyModule.chat.isEmpty()){
            NiftyModule.chat.incrementUserIndex();
            NiftyModule.chat.redraw();
        }
    }

    public void chatLineEnd(){
        if(!NiftyModule.chat.isEmpty()){
            NiftyModule.chat.setUserIndexToEnd();
            NiftyModule.chat.redraw();
        }
    }
    
    /**
     * This method is used to fetch an element with a specific id from the current screen.
     * 
     * 
     * @see Element
     * 
     * @param id the id you want to fetch into your GUI hierarchy
     * @return An element
     */
    public Element getElement(String id){
        return nifty.getCurrentScreen().findElementByName(id);
    }

    public PanelBuilder getPopupPanel(){
        return popupPanel;
    }

    public boolean isCompatible(Object tag){
        return true;
    }
    
    /**
     * This method is use to fire a windows closing action.
     * 
     * @param id 
     * 
     * @see NiftyWindow
     * 
     */
    public void closeWindow(String id){
        // A registered window runs its own close action; otherwise the default close sound plays.
        // The element is hidden in both cases.
        NiftyWindow targetWindow = NiftyModule.igWindowList.get(id);
        if(targetWindow !=null){
            targetWindow.closeAction();
        }else{
            playSound("window_default_close");
        }
        if(getElement(id) != null){
            getElement(id).hide();
        }
    }
    
    /**
     * This method is use to fire a windows opening action.
     * 
     * @param id 
     * 
     * @see NiftyWindow
     * 
     */
    public void openWindow(String id){
        // Unlike closeWindow, this assumes the element exists; a null throws NullPointerException
        // before any sound or action runs.
        getElement(id).show();
        NiftyWindow targetWindow = NiftyModule.igWindowList.get(id);
        if(targetWindow !=null){
            targetWindow.openAction();
        }else{
            playSound("window_default_open");
        }
    }
    
    /**
     * This method is use to open and close a window.
     * 
     * @param id The id of the window/popup you want to open.
     */
    public void toggleWindow(String id){
        toggleWindowWithCompatibility(id, "true");
    }
    
    /**
     * This method is use to open and close a window.
     * 
     * @param id The id of the window you want to open.
     * @param checkCompatibility currently not used.
     */
    public void toggleWindowWithCompatibility(String id,String checkCompatibility){
        // checkCompatibility is ignored. Exceptions are printed and swallowed.
        try{            
            Element targetWindowElement = getElement(id);
            //if null return
            if(targetWindowElement == null){
                tl("toggleWindowWithCompatibility() : "+id +" not found in NiftyManager",Level.WARNING);
                return;
            }
            
            
            // Opening or closing a window always resets the interact mode to 0 first.
            NiftyModule.interactMode = 0;
            updateInteractMode();
            
            if(targetWindowElement.isVisible() ){
                closeWindow(id);
            }else{
                openWindow(id);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * This method is used to switch from one interact mode to another
     * 
     * @param value of the interactMode
     */
    public void interactMode(final String value){
        // Choosing the active mode again switches back to 0. In mode 2, the value "2" gives 0 and
        // "3" gives 3. Non-numeric values throw NumberFormatException.
        if(NiftyModule.interactMode == Integer.valueOf(value).intValue())
            NiftyModule.interactMode = 0;
        else
            NiftyModule.interactMode = Integer.valueOf(value);

        playSound(defaultClickSoundName);
        updateInteractMode();
    }
    
    public abstract void updateInteractMode();
    
    /**
     * Used to switch the display screen.
     * @param screenId the id of the screen
     */
    public void gotoScreen(String screenId) {
        nifty.gotoScreen(screenId);
    }
    
    /**
     * This method will reset all events that happen at the last frame
     */
    public void resetEvents(){
        nifty.resetMouseInputEvents();
    }
    
    /**
     * This method will reset the last focus element for the Nifty settings.
     */
    public void resetFocus(){
        screen.getFocusHandler().resetFocusElements();
    }

    /**
     * This methods will reset the focus and all the input events.
     * @see resetFocus()
     * @see resetEvents()
     */
    public void resetFocusAndEvents(){
        // Does nothing while the shared flag is false.
        if(isEnableResetFocusAndElements()){
            resetFocus();
            resetEvents();
        }
    }
    
    /**
     * Displays a popup
     * @param title The popup title
     * @param dialog a confirmation message
     * @return a code that represent the user choice (yes/no)
     */
    public int promptDialog(String title, String dialog){
        // Blocks the calling thread until the user answers. Returns JOptionPane.YES_OPTION,
        // NO_OPTION or CLOSED_OPTION.
        return JOptionPane.showConfirmDialog(null, dialog, title, JOptionPane.YES_NO_OPTION);
    }
    
    /**
     * Template to play simple game sound
     * @param name 
     */
    public void playSound(String name){
        // soundElligible starts false, so nothing plays until it is set.
        if(soundElligible)
            Storage.getSoundsManager().playSoundFromList(name);
    }
    
    /**
     * This method is used to scale an model by a percentage.
     * @param bar the element used as an horizontal bar
     * @param percent the ration used to shrink/expand your model
     * @param initialeSize the initial size of your model
     */
    public void setValueW(Element bar,float percent,float initialeSize){
        // percent is a fraction. With a size of 200, 0.5 gives 100px and 0.333 gives 66px, because
        // the cast truncates.
        int newSize = (int)(initialeSize*percent);
        bar.setConstraintWidth(new SizeValue(newSize+"px"));
        // The parent is laid out again so the new width takes effect.
        bar.getParent().layoutElements();
    }

    @Override
    public void initialize(AppStateManager stateManager, Application app) {
        super.initialize(stateManager, app);
    }

    
    /**
     * Empty here; subclasses override it for per-frame work.
     */
    @Override
    public void update(float tpf) {
        
    }

    public Node getGuiSceneNode() {
        return guiSceneNode;
    }

    public void setDelayedAction(Callable delayedAction) {
        this.delayedAction = delayedAction;
    }

    public Callable getDelayedAction() {
        return delayedAction;
    }

    public Nifty getNifty() {
        return nifty;
    }

    public void setNifty(Nifty nifty) {
        this.nifty = nifty;
    }

    public Screen getScreen() {
        return screen;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
    }

    public NetWorkManager getNetWorkManager(){
        // Returns null when no NetWorkManager is attached to the state manager.
        return (NetWorkManager)app.getStateManager().getState(NetWorkManager.class);
    }

    public boolean isEnableResetFocusAndElements() {
        return enableResetFocusAndElements;
    }

    public void setEnableResetFocusAndElements(boolean enableResetFocusAndElements) {
        AbstractCustomScreenController.enableResetFocusAndElements = enableResetFocusAndElements;
    }
    
    /**
     * This method is used to display msg.
     * 
     * @see LoggerManager.tl(Object o)
     * 
     * @param o msg
     */
    public void tl(Object o){
        tl(o,Level.FINEST);
    }
    
    /**
     * This method is used to display msg with a specific level.
     * 
     * @see LoggerManager.tl(Object o,Level level)
     * 
     * @param o the msg
     * @param lvl the level of the msg
     */
    public void tl(Object o, Level lvl){
        tl(o,lvl,LoggerManager.LOG_COLOR.DEFAULT_COLOR.getColor());
    }

    /**
     * This method is used to display msg with a specific level and color.
     * 
     * @see LoggerManager.tl(Object o,Level level, Color color)
     * 
     * @param o the msg
     * @param lvl the level of the msg
     * @param color the color of the msg
     */
    public void tl(Object o, Level lvl, Color color){
        LoggerManager.tl(o,lvl,color);
        
        // CONFIG messages are also shown to the player. The fallback logs at FINEST, so it cannot
        // re-enter this branch.
        if (lvl.equals(Level.CONFIG)) {
            if(NiftyManager.nMod != null)
                NiftyManager.nMod.displayMsg(o);
            else
                tl("nmod == null");
        }
    }
  
}
