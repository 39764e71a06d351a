/*
 * Runs the character-creation screen. onStartScreen sets up the preview scene, shows or hides a
 * perma-death banner and particle effect according to GameManager.GAME_HARDCORE, clears the name
 * field and loads the Guardian template. loadTemplate sets the inherited selectedTemplate and
 * redraws the template's images, texts, skill slots, starting-gear icons and preview model.
 * createCharacter reads that same selectedTemplate, checks the typed name, builds a level 1
 * SavablePlayer with starter gear and consumables, adds it to the shared
 * NiftyModule.savableAccount and saves. Because onStartScreen always calls loadTemplate, a
 * template is selected before createCharacter can run.
 */
package ScreenController;

import Enum.ArmorMaterialEnum;
import Enum.FactionEnum;
import Enum.NpcEnum;
import Enum.RaceEnum;
import Enum.SkillEnum;
import Enum.StuffEnum;
import Enum.TemplateEnum;

import GUI.NiftyModule;

import Item.ConsommableItem;
import Item.Potion;
import Item.Rune;

import Manager.GameManager;

import Serialization.SavablePlayer;

import Tools.DataManager;
import Tools.Tools_2;

import com.jme3.app.SimpleApplication;
import com.jme3.effect.ParticleEmitter;
import com.jme3.math.Vector3f;
import com.jme3.renderer.queue.RenderQueue;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;

import de.lessvoid.nifty.controls.TextField;
import de.lessvoid.nifty.elements.Element;
import de.lessvoid.nifty.elements.render.ImageRenderer;
import de.lessvoid.nifty.elements.render.TextRenderer;
import de.lessvoid.nifty.render.NiftyImage;

import java.util.logging.Level;

/**
 * Controller for screen "createScreen" with template selector for new characters
 *
 */
public class CreateScreenController  extends CharacterScreenController {

    /**
     * Built once in the constructor, then attached to and detached from the GUI node by its name
     * "permaDeathEffect" each time the screen starts or ends.
     */
    final ParticleEmitter guiNodePermaDeathEffect;

    /**
     * Loads the lantern effect model and keeps its child named "Emitter", which must be a
     * ParticleEmitter or the cast throws a ClassCastException.
     */
    public CreateScreenController(SimpleApplication app) {
        super(app);
        /* -- permaDeath effect --*/
        Node cSceneGui = (Node) app.getAssetManager().loadModel("Models/FX/Lanterne_FX.j3o");
        guiNodePermaDeathEffect = (ParticleEmitter)cSceneGui.getChild("Emitter");
        // The position is computed once, from the GUI camera size at construction time: on a
        // 1280x720 screen the emitter sits at (845, 647, 1), measured from the bottom-left corner.
        guiNodePermaDeathEffect.setLocalTranslation(app.getGuiViewPort().getCamera().getWidth() - 435
                ,app.getGuiViewPort().getCamera().getHeight() - 73
                ,1);
        guiNodePermaDeathEffect.setLocalScale(50);
        // Keeping particles in local space lets them follow the emitter, the Gui bucket draws them
        // with the screen overlay, and the UNIT_Z face normal turns them toward the GUI camera.
        guiNodePermaDeathEffect.setInWorldSpace(false);
        guiNodePermaDeathEffect.setQueueBucket(RenderQueue.Bucket.Gui);
        guiNodePermaDeathEffect.setFaceNormal(Vector3f.UNIT_Z);
        guiNodePermaDeathEffect.setRotateSpeed(5);
        guiNodePermaDeathEffect.setEndSize(2);
        guiNodePermaDeathEffect.setParticlesPerSec(60);
        // detachChildNamed in onStartScreen and onEndScreen finds the emitter by this name, so
        // both must change together.
        guiNodePermaDeathEffect.setName("permaDeathEffect");
    }

    /** custom methods */
    public void createCharacter() {
        // Any exception during validation, building or saving is logged through
        // Tools_2.exceptionToLogger and the user stays on this screen.
        try {

        String name = nifty.getCurrentScreen().findNiftyControl("CreateScreen_textField", TextField.class).getText();
        // An empty name gets its own message before the length check, which would otherwise reject
        // it too.
        if (name.equalsIgnoreCase("")) {
            tl("Choose a character name first !", Level.CONFIG);
            return;
        }        
        if (name.length() < 3) {
            tl("Non authorized name, please try again", Level.CONFIG);
            return;
        }
        // Character.isLetter accepts letters from any alphabet but no digits, spaces or
        // punctuation: "Bob" passes, while "Bob2" and "Bo b" are rejected.
        char[] c = name.toCharArray();
        for (Character ch : c) {
            if (!(Character.isLetter(ch))) {
                tl("Non authorized name, please try again", Level.CONFIG);
                return;
            }            
        }
        // The match ignores case, so "bob" is refused when "Bob" exists, even though the map keys
        // themselves are case-sensitive.
        for (String s : NiftyModule.savableAccount.getPlayers().keySet()) {
                if (s.equalsIgnoreCase(name)) {
                    tl(name+" already exists !", Level.CONFIG);
                    return;
                }
        }
        // Faction and race are fixed and the level starts at 1. The hardcore flag is copied from
        // GameManager.GAME_HARDCORE at creation time.
        SavablePlayer p = new SavablePlayer(name, FactionEnum.Merals, RaceEnum.Human, selectedTemplate, 1, GameManager.GAME_HARDCORE);
        // The display text of the template's main stat is passed to every starter armor and weapon
        // below.
        String stat = selectedTemplate.getMainStat().getDisplayText();
            // Each of the five templates gets four armor pieces of one material plus its weapons.
            // A template not in this chain gets only the consumables added after it. Executor is
            // the only template whose two weapons take different last arguments, 0 and 1.
            if (selectedTemplate.equals(TemplateEnum.Guardian)) {
                p.addArmorToInv(stat, StuffEnum.ARMOR, ArmorMaterialEnum.PLATE);
                p.addArmorToInv(stat, StuffEnum.HELM, ArmorMaterialEnum.PLATE);
                p.addArmorToInv(stat, StuffEnum.BOOTS, ArmorMaterialEnum.PLATE);
                p.addArmorToInv(stat, StuffEnum.GLOVES, ArmorMaterialEnum.PLATE);
                p.addWeaponToInv(stat, StuffEnum.SWORD, 0);
                p.addWeaponToInv(stat, StuffEnum.SHIELD, 0);
            }
            else if (selectedTemplate.equals(TemplateEnum.Warrior)) {
                p.addArmorToInv(stat, StuffEnum.ARMOR, ArmorMaterialEnum.CHAIN);
                p.addArmorToInv(stat, StuffEnum.HELM, ArmorMaterialEnum.CHAIN);
                p.addArmorToInv(stat, StuffEnum.BOOTS, ArmorMaterialEnum.CHAIN);
                p.addArmorToInv(stat, StuffEnum.GLOVES, ArmorMaterialEnum.CHAIN);
                p.addWeaponToInv(stat, StuffEnum.THAXE, 0);
            }
            else if (selectedTemplate.equals(TemplateEnum.Archmage)) {
                p.addArmorToInv(stat, StuffEnum.ARMOR, ArmorMaterialEnum.CLOTH);
                p.addArmorToInv(stat, StuffEnum.HELM, ArmorMaterialEnum.CLOTH);
                p.addArmorToInv(stat, StuffEnum.BOOTS, ArmorMaterialEnum.CLOTH);
                p.addArmorToInv(stat, StuffEnum.GLOVES, ArmorMaterialEnum.CLOTH);
                p.addWeaponToInv(stat, StuffEnum.STAFF, 0);
            }
            else if (selectedTemplate.equals(TemplateEnum.Priest)) {
                p.addArmorToInv(stat, StuffEnum.ARMOR, ArmorMaterialEnum.LEATHER);
                p.addArmorToInv(stat, StuffEnum.HELM, ArmorMaterialEnum.LEATHER);
                p.addArmorToInv(stat, StuffEnum.BOOTS, ArmorMaterialEnum.LEATHER);
                p.addArmorToInv(stat, StuffEnum.GLOVES, ArmorMaterialEnum.LEATHER);
                p.addWeaponToInv(stat, StuffEnum.HAMMER, 0);
            }
            else if (selectedTemplate.equals(TemplateEnum.Executor)) {
                p.addArmorToInv(stat, StuffEnum.ARMOR, ArmorMaterialEnum.LEATHER);
                p.addArmorToInv(stat, StuffEnum.HELM, ArmorMaterialEnum.LEATHER);
                p.addArmorToInv(stat, StuffEnum.BOOTS, ArmorMaterialEnum.LEATHER);
                p.addArmorToInv(stat, StuffEnum.GLOVES, ArmorMaterialEnum.LEATHER);
                p.addWeaponToInv(stat, StuffEnum.DAGGER, 0);
                p.addWeaponToInv(stat, StuffEnum.AXE, 1);
            }
            // Every new character, whatever its template, gets a heal potion, an energy potion and
            // two runes in inventory slots 10 to 13.
            Potion ph = new Potion(1,3, 0, SkillEnum.Heal,1f);
            ph.setSlotIndex(10);
            p.getInventory().addItem(ph.getSavableItem());// heal potion
            Potion pE = new Potion(1,3, 1, SkillEnum.Energy,1f);
            pE.setSlotIndex(11);
            p.getInventory().addItem(pE.getSavableItem());// energy potion
            // The rune kind is passed as the ordinal of ConsommableEnum, so reordering that enum
            // changes which rune is created.
            Rune runeSoul = new Rune(ConsommableItem.ConsommableEnum.Rune_Soul.ordinal(),1);
            runeSoul.setSlotIndex(12);
            p.getInventory().addItem(runeSoul.getSavableItem());// Rune of Soul !
            Rune runePortal = new Rune(ConsommableItem.ConsommableEnum.Rune_Portal.ordinal(),1);
            runePortal.setSlotIndex(13);
            p.getInventory().addItem(runePortal.getSavableItem());// Rune of Portal !
            // Stats are recalculated only after all starting items are in the inventory.
            p.updateStats();                       
            // The character enters the in-memory account before saving. If saving fails, the
            // character is taken out of the map again, a message is shown and no screen change
            // happens.
            NiftyModule.savableAccount.getPlayers().put(name, p);
            if (!DataManager.saveAccount(NiftyModule.savableAccount)) {
                NiftyModule.savableAccount.getPlayers().remove(name);
                tl("Character could not be saved, please try again", Level.CONFIG);
                return;
            }
            // The screen changes only after a successful save.
            tl("New Character successfully created !", Level.CONFIG);
            gotoScreen("CharacterScreen");
        } catch (Exception ex) {
            Tools_2.exceptionToLogger(ex);
        }        
    }
    /** Template Creation */
    public void setFocusTo(String msg) {
        // msg must be the id of a TextField control on the current screen. Any other id makes
        // findNiftyControl return nothing usable.
        nifty.getCurrentScreen().findNiftyControl(msg, TextField.class).setFocus();
    }
    public void loadTemplate(String templateId) {
        // valueOf throws IllegalArgumentException for an unknown id before the assignment happens,
        // so the previous template stays selected.
        selectedTemplate = TemplateEnum.valueOf(templateId);
        String id = "CreateScreen";
        Element el = screen.findElementByName(id + "_template_name");
        // Image paths come from the lowercased template name: Guardian gives
        // "Interface/Gui/CreateScreen/GUI-class_guardian.png".
        NiftyImage imgElement = nifty.createImage("Interface/Gui/CreateScreen/GUI-class_"+selectedTemplate.name().toLowerCase()+".png", false);
        el.getRenderer(ImageRenderer.class).setImage(imgElement);
        // Each element's parent is laid out again after its content changes, so the new image or
        // text sizes take effect.
        el.getParent().layoutElements();
        el = screen.findElementByName(id + "_template_desc");
        el.getRenderer(TextRenderer.class).setText(selectedTemplate.getGeneralDesc());
        el.getRenderer(TextRenderer.class).setLineWrapping(true);
        el.getParent().layoutElements();
        el = screen.findElementByName(id + "_template_god");
        imgElement = nifty.createImage("Interface/Gui/CreateScreen/GUI-"+selectedTemplate.getGod().toLowerCase()+"_info.png", false);
        el.getRenderer(ImageRenderer.class).setImage(imgElement);
        el.getParent().layoutElements();
        el = screen.findElementByName(id + "_template_god_desc");
        el.getRenderer(TextRenderer.class).setText(selectedTemplate.getGodDesc());
        el.getRenderer(TextRenderer.class).setLineWrapping(true);
        el.getParent().layoutElements();
        /* --- Skills --- */
        for (int i=0;i<6;i++) {
            SkillEnum s = selectedTemplate.getSkills()[i];
            el = screen.findElementByName(id + "_skill_" + i);
            imgElement = nifty.createImage("Interface/Skills/" + s.name() + ".png", false);
            el.getRenderer(ImageRenderer.class).setImage(imgElement);
            el.getParent().layoutElements();
            el = screen.findElementByName(id + "_skill_name_" + i);
            el.getRenderer(TextRenderer.class).setText(s.name());
            el.getRenderer(TextRenderer.class).setLineWrapping(true);
            el.getParent().layoutElements();
            el = screen.findElementByName(id + "_skill_desc" + i);
            el.getRenderer(TextRenderer.class).setText(s.getDesc());
            el.getRenderer(TextRenderer.class).setLineWrapping(true);
            el.getParent().layoutElements();
        }
        // The template's mark skill goes in slot 7. This method sets nothing for a slot 6.
        el = screen.findElementByName(id + "_skill_7");
        imgElement = nifty.createImage("Interface/Skills/" + selectedTemplate.getMarkSkillEnum().name() + ".png", false);
        el.getRenderer(ImageRenderer.class).setImage(imgElement);
        el.getParent().layoutElements();
        el = screen.findElementByName(id + "_skill_name_7");
        el.getRenderer(TextRenderer.class).setText("Mark of " + selectedTemplate.getGod());
        el.getRenderer(TextRenderer.class).setLineWrapping(true);
        el.getParent().layoutElements();
        el = screen.findElementByName(id + "_skill_desc7");
        el.getRenderer(TextRenderer.class).setText(selectedTemplate.getMarkSkillEnum().getDesc());
        el.getRenderer(TextRenderer.class).setLineWrapping(true);
        el.getParent().layoutElements();
        
        /** Load template's starting Weapons and Armors */
        // reset
        for (int i=0;i<5;i++) {
            el = screen.findElementByName(id + "_armor_"+i);
            el.setVisible(false);
            el = screen.findElementByName(id + "_weapon_"+i);
            el.setVisible(false);
        }
        // color icons
        int j=0;
        // j grows by one for each weapon whose template list holds the selected template, so the
        // order of StuffEnum.values() decides which slot each weapon gets.
        for (StuffEnum s:StuffEnum.values()) {
            for (TemplateEnum e:s.getTemplateList()) {
                if (s.getSlot().isWeapon() && e.equals(selectedTemplate)) {                        
                    el = screen.findElementByName(id + "_weapon_"+j);
                    String icoName = s.getName().replace(" ", "_");
                    // Spaces in the item name become underscores and the result is lowercased: a
                    // name such as "Great Axe" gives "ICO-great_axe1.png".
                    imgElement = nifty.createImage("Interface/Hud/Item/ICO-" + icoName.toLowerCase()+"1.png", false);
                    el.getRenderer(ImageRenderer.class).setImage(imgElement);
                    el.setVisible(true);                    
                    el.getParent().layoutElements();
                    j++;
                }
            }
        }
        j=0;
        for (ArmorMaterialEnum a:ArmorMaterialEnum.values()) {
            for (TemplateEnum e:a.getTemplateList()) {
                if (e.equals(selectedTemplate)) {
                    el = screen.findElementByName(id + "_armor_"+j);
                    // Leather uses the "_armor0" icon for every template except Priest, and every
                    // other material uses "_armor1". Executor's leather slot shows
                    // "ICO-leather_armor0.png", while Priest's shows "ICO-leather_armor1.png".
                    if (a.equals(ArmorMaterialEnum.LEATHER) && !selectedTemplate.equals(TemplateEnum.Priest)) {
                        imgElement = nifty.createImage("Interface/Hud/Item/ICO-" + a.name().toLowerCase()+"_armor0.png", false);
                    } else {
                        imgElement = nifty.createImage("Interface/Hud/Item/ICO-" + a.name().toLowerCase()+"_armor1.png", false);
                    }
                    el.getRenderer(ImageRenderer.class).setImage(imgElement);
                    el.setVisible(true);
                    el.getParent().layoutElements();
                    j++;
                }
            }
        }        
        // Player model
        // Enlève modèle et Animations précédentes
        removeModel();
        loadModel(selectedTemplate.genModelName(RaceEnum.Human), NpcEnum.valueOf(selectedTemplate.name()), false, false);     
    }
// ---------------------------  interfaces  ----------    
    @Override
    public void onEndScreen() {
        // Removes the effect by name before the parent class ends the screen. When the effect was
        // never attached, nothing is removed.
        app.getGuiNode().detachChildNamed("permaDeathEffect");
        super.onEndScreen();
    }
    @Override
    public void onStartScreen() {        
        // The character scene is set up before loadTemplate, which places the preview model into
        // it.
        GameManager.mod.initialiseScreenCharacterScene(this);
        intialiseScene();
        Element perma = screen.findElementByName("CreateScreen_permaDeath");
        // The banner and the particle effect both follow GAME_HARDCORE, and the effect is detached
        // in normal mode in case it is still attached.
        perma.setVisible(GameManager.GAME_HARDCORE);
        if (GameManager.GAME_HARDCORE) {
            app.getGuiNode().attachChild(guiNodePermaDeathEffect);          
        } else {
            app.getGuiNode().detachChildNamed("permaDeathEffect");
        }
        (screen.findNiftyControl("CreateScreen_textField", TextField.class)).setText("");
        // The screen always opens on Guardian, whatever template was chosen on the previous visit.
        loadTemplate("Guardian");
        // All five "usable_" elements are hidden each time the screen starts.
        screen.findElementByName("usable_Guardian").hide();
        screen.findElementByName("usable_Archmage").hide();
        screen.findElementByName("usable_Warrior").hide();
        screen.findElementByName("usable_Priest").hide();
        screen.findElementByName("usable_Executor").hide();
    }
// ---------------- getters and Setters
    public Spatial getGuiNodePermaDeathEffect() {
        // Returns the single emitter built in the constructor, the same object this screen
        // attaches and detaches.
        return guiNodePermaDeathEffect;
    }
    
}
