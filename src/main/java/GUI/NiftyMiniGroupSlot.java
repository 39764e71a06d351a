package GUI;

import CustomListener.CustomStateEvent;
import CustomListener.StateObserver;

import Entity.GameCharacter;

import Enum.ObjectStateEnum;
import Enum.TemplateEnum;

import ScreenController.AbstractCustomScreenController;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.builder.ImageBuilder;
import de.lessvoid.nifty.builder.TextBuilder;
import de.lessvoid.nifty.elements.Element;
import de.lessvoid.nifty.elements.render.ImageRenderer;
import de.lessvoid.nifty.elements.render.TextRenderer;
import de.lessvoid.nifty.render.NiftyImage;
import de.lessvoid.nifty.screen.Screen;
import de.lessvoid.nifty.tools.Color;

import java.util.Observable;
import java.util.Observer;

public class NiftyMiniGroupSlot extends AbstractNiftyClickable implements Observer {

    /**
     * These fields stay null until customBind runs.
     */
    private Element selectedImage;
    private Element slot;
    private int characterId = -1;
    private Observable characterObserver;
    private String id;
    private Screen screen;
    private Nifty nifty;

    /**
     * Constructor of a new slot. Create a new element with heigh = 62, and width = 151.
     * @param id the id of this element
     */
    public NiftyMiniGroupSlot(String id) {

        super(id, "151", "62");
        this.id = id;
        childLayoutAbsolute();
        // The slot id is inserted unquoted into the click handler call.
        interactOnClick("selectCharFromMiniGroup(" + id + ")");
        visible(false);

        // background image
        backgroundImage("/Interface/Gui/MiniGroup/GUI-minigroup_background.png");

        // selection image
        image(new ImageBuilder(id + "_miniGroup_Selected") {

            {
                // The selection overlay covers the whole 151x62 slot and stays hidden until a
                // select event arrives.
                x("0");
                y("0");
                width("151");
                height("62");
                imageMode("Normal");
                filename("/Interface/Gui/MiniGroup/GUI-minigroup_selected.png");
                visible(false);
            }
        });

        // HP background image
        image(new ImageBuilder(id + "_miniGroup_HP") {

            {
                x("8");
                y("27");
                width("132");
                height("15");
                imageMode("Resize");
                filename("/Interface/Hud/HUD-hpBar.png");
            }
        });

        // MP background image
        image(new ImageBuilder(id + "_miniGroup_MP") {

            {
                x("8");
                y("44");
                width("132");
                height("15");
                imageMode("Resize");
                filename("/Interface/Hud/HUD-mpBar.png");
            }
        });

        // TOP frame image
        image(new ImageBuilder() {

            {
                // This layer is added after the bars so it is drawn over them. It has no id
                // because it is never looked up.
                x("0");
                y("0");
                width("151");
                height("62");
                imageMode("Normal");
                filename("/Interface/Gui/MiniGroup/GUI-minigroup_top.png");
            }
        });

        // God image
        image(new ImageBuilder(id + "_miniGroup_God") {

            {
                x("0");
                y("0");
                width("27");
                height("27");
                imageMode("Normal");
                filename("/Interface/Gui/MiniGroup/HUD-bromhar_ico.png");
            }
        });
        
        // Text Slot for character name
        text(new TextBuilder(id + "_miniGroup_Name"){
            {
                font("Interface/Fonts/ChaosDialog.fnt");
                text("statham");
                color(Color.WHITE);
                x("29");
                y("6");
                valignCenter();
                textHAlignLeft();
                alignLeft();
                width("110");
                height("15");
            }
        });
        
    }

    @Override
    public void update(Observable o, Object arg) {

        // checking if is a simple gui event
        if (arg instanceof CustomStateEvent) {
            CustomStateEvent event = (CustomStateEvent) arg;
            // Selection events return early so the bars, icon and text are left untouched.
            if (event.getName().equalsIgnoreCase("MINIGROUP_SELECT_EVENT")) {
                selectedImage.setVisible(true);
                return;
            }
            if (event.getName().equalsIgnoreCase("MINIGROUP_DESELECT_EVENT")) {
                selectedImage.setVisible(false);
                return;
            }
        }

        // trying to cast the observable as a state observer
        StateObserver<ObjectStateEnum> observer = (StateObserver<ObjectStateEnum>) o;

        // updating the hp and mp values
        Element hpPanElement = screen.findElementByName(this.id + "_miniGroup_HP");
        Element mpPanElement = screen.findElementByName(this.id + "_miniGroup_MP");

        // calculating the magnitude of the hp
        Float hpValue = (Float) observer.getState(ObjectStateEnum.HP).getValue() / (Float) observer.getState(ObjectStateEnum.MAXHP).getValue();
        ((AbstractCustomScreenController) screen.getScreenController()).setValueW(hpPanElement, hpValue, 132f);

        // calculating new mp magnitude
        Float mpValue = (Float) observer.getState(ObjectStateEnum.MP).getValue() / (Float) observer.getState(ObjectStateEnum.MAXMP).getValue();
        ((AbstractCustomScreenController) screen.getScreenController()).setValueW(mpPanElement, mpValue, 132f);

        // updating the god image
        Float templateValue = (Float) observer.getState(ObjectStateEnum.TEMPLATE).getValue();
        // The float TEMPLATE value is truncated to an index into TemplateEnum.values(), so it
        // depends on the enum's declaration order; 2.0 selects the third constant, and an index
        // outside the array throws ArrayIndexOutOfBoundsException.
        TemplateEnum template = TemplateEnum.values()[templateValue.intValue()];
        // The icon file name is built from the lower-cased god name, for example "Bromhar" gives
        // HUD-bromhar_ico.png.
        NiftyImage god = nifty.createImage("Interface/Gui/MiniGroup/HUD-" + template.getGod().toLowerCase() + "_ico.png", false);
        Element imageGod = screen.findElementByName(this.id + "_miniGroup_God");
        imageGod.getRenderer(ImageRenderer.class).setImage(god);
        
        // updating the name and level
        Element textNameElement = screen.findElementByName(this.id + "_miniGroup_Name");
        // Shows the name, three spaces, then the level truncated to an int, for example "Ann   7"
        // for a level of 7.0.
        textNameElement.getRenderer(TextRenderer.class).setText(observer.getName()+"   "+((Float)observer.getState(ObjectStateEnum.LVL).getValue()).intValue());
    }

    /**
     * Binds elements for this instance. There is not a default bind.
     */
    @Override
    public void customBind(Nifty nifty, Screen screen) {

        this.screen = screen;
        this.nifty = nifty;
        selectedImage = screen.findElementByName(this.id + "_miniGroup_Selected");
        slot = screen.findElementByName(this.id);
    }

    /**
     * Checks if this slot can receive a new character.
     * @return true if no character is set in this slot
     */
    public synchronized boolean isFree() {
        // -1 is the empty-slot marker, which removeGameCharacter restores.
        return this.characterId == -1;
    }

    /**
     * Sets a character in the mini group slot and activates it.
     * @param gameCharacter the new character to be displayed
     */
    public synchronized void setGameCharacter(GameCharacter gameCharacter) {
        // customBind must have run first, because slot, selectedImage and screen are only set
        // there. Values are filled in before show() so the slot never appears with stale bars.
        gameCharacter.getObserver().addObserver(this);
        this.characterObserver = gameCharacter.getObserver();
        this.characterId = gameCharacter.getId();
        this.slot.enable();
        this.update(gameCharacter.getObserver(), null);
        this.slot.show();
        this.selectedImage.hide();
    }

    /**
     * This method removes the current character from this minigroup slot (if there is any).
     */
    public synchronized void removeGameCharacter() {
        if (this.characterObserver != null) {
            this.characterObserver.deleteObserver(this);
            this.characterObserver = null;
        }
        this.characterId = -1;
        this.slot.hide();
        this.slot.disable();
    }

    /**
     * @return the characterId
     */
    public int getCharacterId() {
        return characterId;
    }

    /**
     * @param characterId the characterId to set
     */
    public void setCharacterId(int characterId) {
        this.characterId = characterId;
    }

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(String id) {
        this.id = id;
    }
}
