/*
 * Drives the character-selection screen: it lists the account's players, shows a 3D preview of the
 * selected one, and handles creating, deleting and joining with a character. The Nifty callbacks
 * run in order: customBind caches the name label, and onStartScreen then builds the scene,
 * rebuilds the list and selects its first entry. Scene-graph changes are queued with app.enqueue
 * so they run as tasks on the application's update thread. The selection fields are shared by the
 * list, the preview loader and the delete/join actions, and cleanCharScreen or onEndScreen tears
 * the scene and the selection down again.
 */
package ScreenController;

import Controls.FireControl;

import Enum.NpcEnum;
import Enum.ObjectStateEnum;
import Enum.RaceEnum;
import Enum.SlotEnum;
import Enum.TemplateEnum;

import GUI.NiftyCharacterList;
import GUI.NiftyModule;

import Main.Storage;

import Manager.ClientSideGameManager;
import Manager.GameManager;
import Manager.NiftyManager;
import Manager.WorldManager;

import Serialization.SavableItem;
import Serialization.SavablePlayer;
import Serialization.SavableStuff;

import Tools.DataManager;
import Tools.Tools_2;

import com.jme3.animation.AnimChannel;
import com.jme3.animation.AnimControl;
import com.jme3.animation.LoopMode;
import com.jme3.app.SimpleApplication;
import com.jme3.light.Light;
import com.jme3.light.PointLight;
import com.jme3.light.SpotLight;
import com.jme3.math.ColorRGBA;
import com.jme3.math.FastMath;
import com.jme3.math.Vector3f;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.elements.Element;
import de.lessvoid.nifty.elements.render.TextRenderer;
import de.lessvoid.nifty.screen.Screen;

import java.util.concurrent.Callable;
import java.util.logging.Level;

public class CharacterScreenController extends AbstractCustomScreenController {

    public SavablePlayer selectedCharacter;
    public String selectedItem;
    public TemplateEnum selectedTemplate;
    public Spatial model;
    public NiftyCharacterList characterList;
    /**
     * Spot light over the preview; the constructor aims it from the camera's position at
     * construction time, not from the camera set later for the GUI.
     */
    public SpotLight sl = new SpotLight();
    public PointLight fakeTorch = new PointLight();
    public ColorRGBA torchColor = new ColorRGBA(1f, 0.6f, 0.4f, 0.75f);
    public FireControl torchControl;
    public Node torchNode = new Node();
    public Node scene;
    public Element charName;

    public CharacterScreenController(SimpleApplication app) {
        super(app);
        sl.setDirection(app.getCamera().getDirection());
        sl.setPosition(app.getCamera().getLocation().add(0, 2, 5));
        // Half of 90 degrees, so the cone's outer angle is 45 degrees (about 0.785 rad).
        sl.setSpotOuterAngle(90 * FastMath.DEG_TO_RAD / 2);
        sl.setSpotRange(50f);
        sl.setColor(ColorRGBA.LightGray);
    }

    public void createChar() {
        // Creation is refused only when the account's player map holds exactly 10 entries; any
        // other count opens the creation screen.
        if (NiftyModule.savableAccount.getPlayers().size() == 10) {
            tl("You cannot create more than 5 characters !", Level.CONFIG);
            return;
        }
        gotoScreen("CreateScreen");
    }

    public void join() {
        tl("", Level.CONFIG);
        if (selectedCharacter != null) {
            // A character can join only if its perma-death flag equals the server's hardcore flag,
            // so a hardcore character cannot enter a normal server and the reverse.
            if (selectedCharacter.isPermaDeath() != GameManager.GAME_HARDCORE) {
                tl("This character does not match server's PermaDeath Mode !", Level.CONFIG);
                return;
            }
            if (selectedCharacter.isPermaKilled()) {
                tl("This character is dead !", Level.CONFIG);
                return;
            }
            Storage.getNetWorkManager().login(selectedCharacter);
        } else {
            tl("Select a character first !", Level.CONFIG);
        }
    }

    public void continueLoading() {
        // The preview and its lights are removed before switching, so the load screen does not
        // render over the character scene.
        cleanCharScreen();
        NiftyManager.nMod.getNifty().getScreen("LoadScreen").findElementByName("loadingBarPanel").show();
        NiftyManager.nMod.getNifty().getScreen("LoadScreen").findElementByName("cancelPanel").hide();
        // Sets the load screen's frame counter before that screen becomes active.
        app.getStateManager().getState(LoadScreenController.class).frameId = -2;
        NiftyManager.nMod.getNifty().gotoScreen("LoadScreen");
    }

    public void supprChar() {
        try {
            if (selectedItem == null) {
                tl("No character selected !", Level.CONFIG);
                return;
            }
            // The list item id carries the save key before the first dash; for example "Hero - 3"
            // gives "Hero".
            final String fileName = selectedItem.split("-")[0].trim();
            if (NiftyModule.savableAccount.getPlayers().get(fileName) != null) {
                // The deletion is only stored here and runs when delayedAction is invoked after
                // the popup is confirmed. The list is then rebuilt from the saved account, and the
                // first remaining character is selected.
                delayedAction = new Callable() {
                    public Object call() throws Exception {
                        NiftyModule.savableAccount.getPlayers().remove(fileName);
                        DataManager.saveAccount(NiftyModule.savableAccount);
                        tl(fileName + " deleted !", Level.CONFIG);
                        removeModel();
                        clearSelection();
                        updateCharacterListFromAccount();
                        selectFirstCharOfList();
                        return null;
                    }
                };
                showPopup("Confirm deleting " + fileName + "?");
            } else {
                tl(fileName + " not found !", Level.CONFIG);
            }
        } catch (Exception e) {
            Tools_2.exceptionToLogger(e);
        }
    }

    public void leaveServer() {
        getNetWorkManager().closeNetWork(false);
        gotoScreen("StartScreen");
    }

    public void updateCharacterListFromAccount() {
        Screen s = nifty.getScreen("CharacterScreen");
        Element target = s.findElementByName("NiftyList");
        if (target != null) {
            // The old list element is removed first so that rebuilding does not add a second
            // "NiftyList" to the screen.
            nifty.removeElement(s, target);
        }

        Element parent = s.findElementByName("winCharCENTER");
        // If the container is missing, no list is built and characterList keeps its previous
        // value.
        if (parent != null) {
            characterList = new NiftyCharacterList("NiftyList", "100%", "100%", NiftyModule.savableAccount.getPlayers());
            characterList.buildNiftyItemList();
            characterList.build(nifty, s, parent);

        }

    }

    public void removeModel() {
        // Queued on the update thread; a removeModel call made before loadModel detaches the old
        // preview before the new one is attached, because queued tasks run in order.
        app.enqueue(new Callable() {
            public Object call() throws Exception {
                if (model != null) {
                    guiSceneNode.detachChild(model);
                    model = null;
                }
                return null;
            }
        });
    }

    public void clearSelection() {
        selectedItem = null;
        selectedCharacter = null;
    }

    /**
     * Builds the preview on the update thread. A perma-killed character is shown as the shadow
     * mob, and any other character uses its template model and material, plus its hand weapons
     * when loadStuff is set. selectedCharacter is read when the task runs, not when it is queued.
     */
    public void loadModel(final String assetFullPath, final NpcEnum npcEnum, final boolean permaKilled, final boolean loadStuff) {
        app.enqueue(new Callable() {
            public Object call() throws Exception {
                Node modelNode = null;

                // Falls back to the normal material if the quality setting cannot be read.
                String lowQualityFlag = ".j3m";
                try {
                    boolean lowQuality = Storage.getGameManager().isUseLowQuality();
                    lowQualityFlag = lowQuality ? "_low.j3m" : ".j3m";
                } catch (Exception e) {
                    Tools_2.exceptionToLogger(e);
                }

                if (permaKilled) {
                    model = app.getAssetManager().loadModel("Models/Swarm/Shadow/Swarm_Shadow.mesh.j3o");
                    String materialPath = "Materials/Models/Mobs/Shadow_Material" + lowQualityFlag;

                    model.setMaterial(Storage.app.getAssetManager().loadMaterial(materialPath));
                    modelNode = (Node) model;
                } else {
                    model = app.getAssetManager().loadModel(assetFullPath + ".j3o");
                    modelNode = (Node) model;
                    String materialPath = "Materials/Models/Players/" + npcEnum.getTemplate().name() + "_Material" + lowQualityFlag;

                    try {
                        // The player material goes on the model's first child; if it fails to
                        // load, the whole model gets the world's fallback material instead.
                        modelNode.getChild(0).setMaterial(Storage.app.getAssetManager().loadMaterial(materialPath));
                    } catch (Exception e) {
                        tl("build() : Cannot find material " + materialPath, Level.WARNING);
                        model.setMaterial(WorldManager.ligthMemoMaterial);
                    }

                    //Load stuff if needed
                    if (selectedCharacter != null && loadStuff) {

                        for (SavableItem i : selectedCharacter.getInventory().getInventory()) {
                            if (i instanceof SavableStuff) {
                                SavableStuff s = (SavableStuff) i;
                                String weaponName = null;
                                // Only items in the left- or right-hand slot get a model path; for
                                // example, stuff "SWORD" of rank 2 becomes
                                // "Models/Weapons/sword/sword_2.j3o", while a unique item uses its
                                // unique name.
                                if (i.getSlotIndex() == SlotEnum.LHAND.getId()[0] || i.getSlotIndex() == SlotEnum.RHAND.getId()[0]) {
                                    if (s.getUniqueName() != null) {
                                        weaponName = "Models/Weapons/unique/" + s.getUniqueName() + ".j3o";
                                    } else {
                                        weaponName = "Models/Weapons/" + s.getStuffEnumName().toLowerCase() + "/" + s.getStuffEnumName().toLowerCase() + "_" + s.getRank() + ".j3o";
                                    }
                                }

                                if (i.getSlotIndex() == SlotEnum.LHAND.getId()[0]) {
                                    // The weapon hangs from the model's "weapon_L" node, so the
                                    // model asset must contain that node.
                                    Spatial w = app.getAssetManager().loadModel(weaponName);
                                    ((Node) modelNode.getChild("weapon_L")).attachChild(w);
                                } else if (i.getSlotIndex() == SlotEnum.RHAND.getId()[0]) {
                                    Spatial w = app.getAssetManager().loadModel(weaponName);
                                    ((Node) modelNode.getChild("weapon_R")).attachChild(w);
                                }
                            }
                        }
                    }

                }

                // The model must carry an AnimControl with an "idle" animation, or this task
                // throws.
                AnimControl animationControl = modelNode.getControl(AnimControl.class);
                AnimChannel animationChannel = animationControl.createChannel();
                animationChannel.setAnim("idle");
                animationChannel.setLoopMode(LoopMode.Loop);
                guiSceneNode.attachChild(modelNode);
                modelNode.center();
                // It stands at height 0.5, the point the GUI camera in intialiseScene looks at.
                modelNode.setLocalTranslation(0f, 0.5f, 0f);
                modelNode.lookAt(new Vector3f(0, 0, 10), Vector3f.UNIT_Y);
                modelNode.setLocalScale(npcEnum.getScale());

                return null;

            }
        });

    }

    public void cleanCharScreen() {
        // Lights are removed in two passes: the two known lights first, then any that remain on
        // the node.
        guiSceneNode.detachAllChildren();
        guiSceneNode.removeLight(sl);
        torchNode.removeFromParent();
        guiSceneNode.removeLight(fakeTorch);
        selectedCharacter = null;
        selectedItem = null;
        model = null;
        app.getViewPort().clearProcessors();
        Storage.getClientSideGameManager().resetCam();
        // Lights are removed from the last index down, so each removal does not shift an entry not
        // yet visited.
        for (int i = guiSceneNode.getLocalLightList().size() - 1; i >= 0; i--) {
            guiSceneNode.removeLight(guiSceneNode.getLocalLightList().get(i));
        }

        // scene is null until the game mode has built it, so this step is skipped before that.
        if (scene != null) {
            for (int i = scene.getLocalLightList().size() - 1; i >= 0; i--) {
                scene.removeLight(scene.getLocalLightList().get(i));
            }
        }

    }

    public SavablePlayer getSelectedCharacter() {
        return selectedCharacter;
    }

    public String getSelectedItem() {
        return selectedItem;
    }

    /**
     * Replaces the preview with the chosen character's model. Any error, such as an unknown id or
     * an enum lookup failure, is logged and leaves the fields as far as they got.
     */
    public void setSelectedItem(String itemId) {
        try {
            removeModel();
            clearSelection();
            // The selection is set before loadModel is queued, so the queued task sees the new
            // character and loads its weapons.
            SavablePlayer p = characterList.getList().get(itemId);
            selectedCharacter = p;
            selectedItem = itemId;
            // Race and template are stored as numbers that index the enums' ordinal order.
            RaceEnum race = RaceEnum.values()[(int) selectedCharacter.getValue(ObjectStateEnum.RACE.name())];
            TemplateEnum template = TemplateEnum.values()[(int) selectedCharacter.getValue(ObjectStateEnum.TEMPLATE.name())];
            // NpcEnum must have a constant with the same name as the template; otherwise valueOf
            // throws and the error is caught below.
            loadModel(template.genModelName(race), NpcEnum.valueOf(template.name()), selectedCharacter.isPermaKilled(),true);
            
            // charName comes from customBind, so that callback must run before any selection.
            charName.getRenderer(TextRenderer.class).setText(p.getName());
            
            Storage.getSoundsManager().playSoundFromList("button_click");

        } catch (Exception e) {
            Tools_2.exceptionToLogger(e);
        }
    }

    public TemplateEnum getSelectedTemplate() {
        return selectedTemplate;
    }

    public void setSelectedTemplate(TemplateEnum selectedTemplate) {
        this.selectedTemplate = selectedTemplate;
    }

    public Spatial getModel() {
        return model;
    }

    public void setModel(Spatial model) {
        this.model = model;
    }

    public NiftyCharacterList getCharacterList() {
        return characterList;
    }

    public void setCharacterList(NiftyCharacterList characterList) {
        this.characterList = characterList;
    }

    public SpotLight getSl() {
        return sl;
    }

    public void setSl(SpotLight sl) {
        this.sl = sl;
    }

    public void onStartScreen() {

        // Until the game mode is set, the method queues itself again on each pass and does nothing
        // else.
        if (GameManager.mod == null) {
            // The game mode is applied by a task on this thread: set the screen up after it.
            app.enqueue(this::onStartScreen);
            return;
        }
        // The mode's scene setup runs before intialiseScene, whose queued task attaches scene.
        GameManager.mod.initialiseScreenCharacterScene(this);
        intialiseScene();
        // The list must be rebuilt before selectFirstCharOfList, which reads characterList.
        updateCharacterListFromAccount();
        selectFirstCharOfList();

    }

    public void intialiseScene() {
        app.enqueue(new Callable() {
            public Object call() throws Exception {
                NiftyManager.nMod.infoText.setText("");
                app.getGuiNode().attachChild(NiftyManager.nMod.infoText);
                guiSceneNode.attachChild(scene);
                guiSceneNode.addLight(sl);
                // guiSceneNode is placed under the root node, so the preview renders in the 3D
                // scene and not in the GUI layer.
                app.getRootNode().attachChild(guiSceneNode);
                if (popupPanel.getElement().isVisible()) {
                    closePopup("1");
                }

                ((ClientSideGameManager) Storage.getGameManager()).setUpCamForGUI();
                // The camera sits 8 units in front of the model at height 1 and looks down at its
                // centre at height 0.5.
                app.getCamera().setLocation(new Vector3f(0f, 1f, 8f));
                app.getCamera().lookAt(new Vector3f(0f, 0.5f, 0f), Vector3f.UNIT_Y);
                return null;
            }
        });

    }

    public void selectFirstCharOfList() {
        // The first key follows the map's iteration order; an empty list leaves nothing selected.
        if (!characterList.getList().isEmpty()) {
            setSelectedItem(characterList.getList().keySet().iterator().next());
        }


    }

    public void onEndScreen() {
        // Teardown is queued so it runs on the update thread, after any preview task already
        // waiting in the queue.
        app.enqueue(new Callable() {

            public Object call() throws Exception {
                cleanCharScreen();
                // selectedTemplate is cleared only here, not in cleanCharScreen, so
                // continueLoading keeps it.
                selectedTemplate = null;
                app.getRootNode().detachChild(guiSceneNode);
                NiftyManager.nMod.infoText.removeFromParent();
                if (popupPanel.getElement().isVisible()) {
                    closePopup("1");
                }
                return null;
            }
        });

    }

    @Override
    public void updateInteractMode() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void customBind(Nifty nifty, Screen screen) {
        this.nifty = nifty;
        this.screen = screen;

        // Cached once per bind; setSelectedItem writes the selected character's name into this
        // label.
        charName = screen.findElementByName("txt_CharName");

    }
}
