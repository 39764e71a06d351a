/*
 * Loads a game session on the client in numbered frames, driven by the Callable that the
 * constructor stores in callableLoad. Each call runs the branch for the current frameId. The
 * branches build the map plan and world, create the player from the login request, then set up
 * filters, camera, keys, HUD, entities and quests, wire the GUI observers and finally enable the
 * game manager. The login and environment requests must be set before the frames that read them
 * run. The progress bar element must be bound through customBind before the first frame reports
 * progress.
 */
package ScreenController;

import BlackMarket.BlackMarketScriptControl;

import Entity.Player;

import Enum.ActionDialogEnum;
import Enum.AmbientEnum;
import Enum.GeneralRessourceEnum;
import Enum.KeyTypeEnum;
import Enum.NpcEnum;
import Enum.ObjectStateEnum;
import Enum.QuestEnum;
import Enum.QuestEventEnum;
import Enum.SkillEnum;
import Enum.TemplateEnum;

import GUI.NiftyModule;
import GUI.NiftyLanneTia;

import Interaction.Quest;

import Item.Stuff;

import Main.Storage;

import Manager.AbstractItemManager;
import Manager.ClientSideGameManager;
import Manager.GameManager;
import Manager.NiftyManager;

import Map.GameMap;

import Mod.ClassicMod;
import Mod.DefenseMod;

import Requests.EnvLoadRequest;
import Requests.LoginRequest;
import Requests.MessageRequest;

import Tools.Tools_2;

import com.jme3.app.SimpleApplication;
import com.jme3.effect.ParticleEmitter;
import com.jme3.math.Vector3f;
import com.jme3.renderer.queue.RenderQueue;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.elements.Element;
import de.lessvoid.nifty.screen.Screen;
import de.lessvoid.nifty.tools.SizeValue;

import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.logging.Level;

/**
 * Drives loading as a sequence of numbered frames. callableLoad runs one branch per call, chosen
 * by frameId, starting at -1 and ending at 17, where loading is cleared, or at a frame that throws.
 * Later frames depend on state set by earlier ones, so the branches must not be reordered.
 */
public class LoadScreenController extends AbstractLoadScreenController {

    public LoginRequest loginRequest;
    public EnvLoadRequest envRequest;
    public ClientSideGameManager gameManager;
    /**
     * Divisor for progress: frame n reports n / 16, so frame 8 fills half the bar and frame 16
     * fills it completely.
     */
    public static final float frameCount = 16;
    /**
     * Found by name in customBind; setProgress reads it, so binding must come before the first
     * frame.
     */
    private Element progressBarElement;
    /**
     * The constructor builds this logo particle emitter for the GUI bucket, placed 435 px from the
     * right edge and 73 px from the top of the GUI camera, scaled by 50 and facing +Z.
     */
    private final ParticleEmitter guiChaosLogoEffect;

    public LoadScreenController(SimpleApplication app) {
        super(app);
        guiChaosLogoEffect = (ParticleEmitter) ((Node) app.getAssetManager().loadModel("Models/FX/ChaosLogo_FX.j3o")).getChild("Emitter");
        guiChaosLogoEffect.setLocalTranslation(app.getGuiViewPort().getCamera().getWidth() - 435, app.getGuiViewPort().getCamera().getHeight() - 73, 1);
        guiChaosLogoEffect.setLocalScale(50);
        guiChaosLogoEffect.setInWorldSpace(false);
        guiChaosLogoEffect.setQueueBucket(RenderQueue.Bucket.Gui);
        guiChaosLogoEffect.setFaceNormal(Vector3f.UNIT_Z);
        guiChaosLogoEffect.setRotateSpeed(5);
        guiChaosLogoEffect.setEndSize(2f);
        guiChaosLogoEffect.setParticlesPerSec(60);
        guiChaosLogoEffect.setName("chaosLogoEffect");
        callableLoad = new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Any exception in a frame is logged and ends the load, since the later frames
                // rest on the state that the failed frame did not set.
                try {
                    // Fetched lazily from Storage on each call until set, so a manager passed in
                    // through setGameManager is kept as it is.
                    if (gameManager == null) {
                        gameManager = (ClientSideGameManager) Storage.getGameManager();
                    }
                    // Runs on every call, before any frame branch, so the info text stays off the
                    // GUI node for the whole load.
                    app.getGuiNode().detachChild(NiftyManager.nMod.infoText);
                    if (frameId == -1) {
                        setProgress(0, "Now Loading, please wait...");

                        gameManager.initialise();
                        tl(ActionDialogEnum.getRandomModHint().getText(), Level.CONFIG);

                    } else if (frameId == 0) {
                        // With no matrix, frames 0 and 1 do nothing at all, not even a progress
                        // update, and frame 2 then skips loadPlan because no plan was built. A
                        // null envRequest throws here and ends the load through the outer handler.
                        if (envRequest.getMatrix() != null) {
                            setProgress(frameId / frameCount, "Build the plan");
                        }
                    } else if (frameId == 1) {
                        if (envRequest.getMatrix() != null) {
                            gameManager.builder.buildPlanFromMatrix(envRequest.getMatrix());
                            setProgress(frameId / frameCount, "Load GameMap from plan");
                        }
                    } else if (frameId == 2) {
                        // Only loads when frame 1 produced a plan; the progress text below is set
                        // either way.
                        if (gameManager.builder.getPlan() != null) {
                            gameManager.loadPlan();
                        }
                        setProgress(frameId / frameCount, "Create World");
                    } else if (frameId == 3) {
                        Storage.getWorldManager().buildFX(gameManager.isUseDynlight());
                        gameManager.createInstance(GameManager.mod.isTownOnly());
                        // Filled by the mod, then handed to the teleporter window; TreeMap keeps
                        // the Integer keys sorted.
                        TreeMap<Integer, String> list = new TreeMap<Integer, String>();
                        GameManager.mod.loadTeleporter(list);
                        NiftyModule.addTeleporterNiftyWindow(list);
                        setProgress(frameId / frameCount, "Load spots info");
                    } else if (frameId == 4) {
                        for (GameMap map : gameManager.gameMapList.values()) {
                            // The flag is true for every mod except ClassicMod.
                            map.initialise(!(GameManager.mod instanceof ClassicMod));
                        }
                        setProgress(frameId / frameCount, "Create Dungeon & Town");
                    } else if (frameId == 5) {
                        // A failed instance load is only logged, and the world node is still
                        // attached, so loading goes on with whatever was built.
                        try {
                            gameManager.loadInstance(gameManager.instanceList.get("DUNGEON"), false, false);
                            gameManager.loadInstance(gameManager.instanceList.get("TOWN"), false, false);
                        } catch (Exception e) {
                            Tools_2.exceptionToLogger(e);
                        }
                        app.getRootNode().attachChild(Storage.getWorldManager().worldNode);
                        setProgress(frameId / frameCount, "Create Player");
                    } else if (frameId == 6) {
                        // True when the login's game serial matches the running game; the spawn
                        // point, level handling and later restores all depend on it.
                        final boolean isSameGame = loginRequest.getGameSerial().equals(GameManager.GAME_SERIAL);

                        Storage.setPlayer(new Player(loginRequest));


                        gameManager.getPlayer().setId(Storage.getNetWorkManager().client.getId());
                        // Spawn rule: a new game starts at the town start location. In the same
                        // game under PvP, the town start is used unless the mod is ongoing, in
                        // which case the saved last location is used. The same game outside PvP
                        // uses the last location and also restores opened chests. getLastLoc must
                        // hold at least three values.
                        if (isSameGame) {
                            if (GameManager.GAME_MODE == GameManager.GAME_PVP) {
                                if (!GameManager.mod.isModOnGoing()) {
                                    gameManager.getPlayer().setSpawnLoc(gameManager.instanceList.get("TOWN").getStartLoc());
                                } else {
                                    gameManager.getPlayer().setSpawnLoc(new Vector3f(loginRequest.getLastLoc()[0], loginRequest.getLastLoc()[1], loginRequest.getLastLoc()[2]));
                                }
                            } else {
                                gameManager.getPlayer().setSpawnLoc(new Vector3f(loginRequest.getLastLoc()[0], loginRequest.getLastLoc()[1], loginRequest.getLastLoc()[2]));
                                gameManager.getPlayer().setOpenedChest(loginRequest.getSavablePlayer().getOpenedChestId());
                            }
                        } else {
                            gameManager.getPlayer().setSpawnLoc(gameManager.instanceList.get("TOWN").getStartLoc());
                        }
                        // as the server does, a classic game keeps the level of a player back in the same game
                        if (!isSameGame || !(GameManager.mod instanceof ClassicMod)) {
                            // Levels are reset for a new game in any mod, and for the same game in
                            // every mod but ClassicMod.
                            GameManager.mod.initialisePlayerLvl(gameManager.getPlayer());
                        }
                        gameManager.getPlayer().initSkill();
                        // The player is bound 3 units above the spawn location on the Y axis.
                        gameManager.bindToGame(gameManager.getPlayer(), true, true, false, false, gameManager.getPlayer().getSpawnLoc().add(0, 3, 0));
                        gameManager.getPlayer().setupTorch(null);

                        gameManager.getPlayer().getModel().setUserData("canTriggerTP", true);
                        gameManager.getPlayer().getModel().setUserData("canTriggerPO", true);
                        ClientSideGameManager.addSelectBox(gameManager.getPlayer(), app.getAssetManager());

                        gameManager.getPlayer().getTextNode().setCullHint(Spatial.CullHint.Always);
                        // savablePlayer must be assigned here before loadBook below reads its
                        // LanneTia data.
                        NiftyModule.savablePlayer = loginRequest.getSavablePlayer();
                        //Override xp and potentially the lvl from savable file with the table one
                        NiftyModule.savablePlayer.setValue(ObjectStateEnum.XP.name(), gameManager.getPlayer().getXp());
                        NiftyModule.savablePlayer.setValue(ObjectStateEnum.LVL.name(), gameManager.getPlayer().getLvl());
                        NiftyModule.savableChest = NiftyModule.savableAccount.getChest(GameManager.GAME_HARDCORE);

                        gameManager.prepareSelectionCircle(app.getAssetManager());

                        gameManager.getPlayer().getNpcEnum().getObservable().addObserver(Storage.getSoundsManager());
                        NiftyModule.lanneTia = new NiftyLanneTia(gameManager.getPlayer());
                        gameManager.getPlayer().getSkillManager().loadBook(NiftyModule.savablePlayer.getSavableLanneTia());
                        NiftyModule.igWindowList.put(NiftyModule.lanneTia.getId(), NiftyModule.lanneTia);
                        // Static field shared by Stuff, set from the current player's template
                        // main stat.
                        Stuff.playerMainObjectStateEnum = gameManager.getPlayer().getTemplateEnum().getMainStat();
                        setProgress(frameId / frameCount, "Loading Effets & Filters");
                    } else if (frameId == 7) {
                        // Each filter step has its own try, so one failure is logged without
                        // skipping the other two or the rest of the load.
                        try {
                            gameManager.initViewPortFilterAndEffect();
                        } catch (Exception e) {
                            Tools_2.exceptionToLogger(e);
                        }
                        try {
                            gameManager.setFilterUp(GameManager.mod.getModTownAmbient());
                        } catch (Exception e) {
                            Tools_2.exceptionToLogger(e);
                        }
                        try {
                            gameManager.addFilterToProcessor();
                        } catch (Exception e) {
                            Tools_2.exceptionToLogger(e);
                        }
                        setProgress(frameId / frameCount, "Loading Camera");
                    } else if (frameId == 8) {
                        gameManager.setupPhysicChaseCamera();

                        // These vectors come from the camera, so this must follow
                        // setupPhysicChaseCamera. They are scaled to 0.35, 0.25 and 0.2 of the
                        // direction, left and downward vectors.
                        gameManager.getPlayer().setPlayerDir(app.getCamera().getDirection().clone().multLocal(0.35f));
                        gameManager.getPlayer().setPlayerLeft(app.getCamera().getLeft().clone().multLocal(0.25f));
                        gameManager.getPlayer().setPlayerDown(app.getCamera().getUp().negate().multLocal(0.2f));
                        gameManager.getPlayer().getModel().lookAt(app.getCamera().getDirection(), Vector3f.UNIT_Y);
                        setProgress(frameId / frameCount, "Loading KeyBindings");
                    } else if (frameId == 9) {
                        gameManager.setupKeys(gameManager.getCfgManager());

                        setProgress(frameId / frameCount, "Loading Emitters");
                    } else if (frameId == 10) {
                        // No progress update here or in frame 11, so the bar stays at 9/16 until
                        // frame 12.
                        Storage.getWorldManager().loadEmitters(gameManager.gameMapList);
                    } else if (frameId == 11) {
                    } else if (frameId == 12) {
                        setProgress(frameId / frameCount, "Loading HUD");
                    } else if (frameId == 13) {
                        // Now let's create the new screen
                        NiftyManager.nMod.attachNiftyScreen(Storage.getNiftyManager().buildNewHudScreen());
                        setProgress(frameId / frameCount, "Loading Entities");
                    } else if (frameId == 14) {
                        gameManager.loadEntity();
                        final boolean isSameGame = loginRequest.getGameSerial().equals(GameManager.GAME_SERIAL);
                        //Load the quest or update if the same game and if Classic MOD
                        if (GameManager.mod instanceof ClassicMod) {
                            // Walks the quest log's 3 levels by 4 quests, 12 quests in all. Only
                            // ClassicMod reaches this.
                            for (int queLvl = 1; queLvl <= 3; queLvl++) {
                                for (int questId = 0; questId < 4; questId++) {
                                    final Quest q = NiftyModule.questLog.getQuest(queLvl, questId);
                                    // Loot is generated only for quests that need loot and have
                                    // none. Quest 0 gets an elixir potion, quest 1 gear for the
                                    // saved template with the quest rank, bonus and the level cap
                                    // of that quest level, quest 2 a rune. Quest 3 gets nothing.
                                    if (q.isNeedLoot() && q.getLoot() == null) {
                                        //Loot has not been generated yet
                                        switch (questId) {
                                            case 0:
                                                q.setLoot(AbstractItemManager.genConsommablePotion(SkillEnum.getRandomElixir(), 2, 3));
                                                break;
                                            case 1:
                                                q.setLoot(AbstractItemManager.genLoot(TemplateEnum.values()[NiftyModule.savablePlayer.getTemplate()], QuestEnum.valueOf(q.getQuestEnumName()).getRankEnum(), QuestEnum.valueOf(q.getQuestEnumName()).getLootCoefBonus(), (int) GameManager.getMaxLvl(queLvl, GameManager.GAME_DIFFICULTY)));
                                                break;
                                            case 2:
                                                q.setLoot(AbstractItemManager.genConsommableRune());
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                    // For a new game, a kill objective's end value is replaced by
                                    // the number of mobs of that NPC type now in the tier. For
                                    // example, an objective ending at 10 with 7 such mobs present
                                    // becomes 7.
                                    if (!isSameGame && q.getQuestObjective(0).getEvent().equals(QuestEventEnum.dead)) {
                                        //update new mob count to dead if needed
                                        NpcEnum npcEnum = NpcEnum.valueOf(q.getQuestObjective(0).getObj().getObservable().getName());
                                        int count = Storage.getGameManager().getMobListByEnumFromTier(queLvl, npcEnum, true).size();
                                        int iniCount = q.getQuestObjective(0).getEndValue();
                                        q.getQuestObjective(0).setEndValue(count);
                                        tl("LoadScreenController() : update quest for [" + npcEnum + "] count from " + iniCount + " to " + count, Level.FINE);
                                    }
                                }
                            }
                            // Quest progress is restored from the account only for the same game
                            // and only if a quest manager exists.
                            if (isSameGame && gameManager.getQuestManager() != null) {
                                gameManager.getQuestManager().setWithNetworkData(NiftyModule.savableAccount.getQuests().getNetWorkData());
                            }
                            NiftyModule.questLog.setWith(1);
                        }
                        setProgress(frameId / frameCount, "Loading SyncLoop & UpdateLoop");
                    } else if (frameId == 15) {
                        gameManager.startSyncControl();
                        // One update with a delta of 0 runs right after the sync control starts.
                        gameManager.updateEntity(0);

                        setProgress(frameId / frameCount, "Loading Player info");
                    } else if (frameId == 16) {

                        nifty.gotoScreen("HudScreen");
                        // All observers below are added before the item and chest managers are
                        // filled from the saved data further down.
                        NiftyModule.tradeManager.addObserver(NiftyModule.trade);
                        NiftyModule.trade.setWithPlayer(gameManager.getPlayer().getName());
                        // DefenseMod gets no black market script, black market window, or reroll
                        // observer.
                        if (!(GameManager.mod instanceof DefenseMod)) {
                            gameManager.getScriptManager().registerScriptControl(new BlackMarketScriptControl());
                            NiftyModule.blackMarket.setWith(Storage.getPlayer());
                        }
                        // Add the Observers
                        GeneralRessourceEnum.VP.getObservable().addObserver(NiftyModule.merchant);
                        GeneralRessourceEnum.VP.getObservable().addObserver(NiftyModule.inventory);
                        if (!(GameManager.mod instanceof DefenseMod)) {
                            GeneralRessourceEnum.VP.getObservable().addObserver(NiftyModule.reroll);
                        }
                        NiftyModule.chestManager.addObserver(NiftyModule.inventory);
                        NiftyModule.chestManager.addObserver(NiftyModule.merchant);
                        NiftyModule.chestManager.addObserver(NiftyModule.chest);
                        NiftyModule.chestManager.addObserver(NiftyModule.trade);
                        if (!(GameManager.mod instanceof DefenseMod)) {
                            NiftyModule.chestManager.addObserver(NiftyModule.blackMarket);
                        }


                        gameManager.getPlayer().getItemManager().addObserver(NiftyModule.inventory);
                        gameManager.getPlayer().getItemManager().addObserver(NiftyModule.helper);

                        if (!(GameManager.mod instanceof DefenseMod)) {
                            gameManager.getPlayer().getItemManager().addObserver(NiftyModule.blackMarket);
                        }

                        final boolean isSameGame = loginRequest.getGameSerial().equals(GameManager.GAME_SERIAL);
                        // Filling inventory and chest depends on whether this is the same game;
                        // the windows then load the saved character.
                        gameManager.getPlayer().getItemManager().setWith(gameManager.getPlayer(), NiftyModule.savablePlayer.getInventory(), isSameGame);
                        NiftyModule.inventory.loadCharacter(NiftyModule.savablePlayer);
                        NiftyModule.chestManager.setWith(gameManager.getPlayer(), NiftyModule.savableChest, isSameGame);
                        NiftyModule.chest.loadCharacter(NiftyModule.savablePlayer);

                        // The saved value from getPp is added to the player's VP resource.
                        Storage.getPlayer().getRessource().addRessource(GeneralRessourceEnum.VP, NiftyModule.savablePlayer.getPp());

                        setProgress(frameId / frameCount, "Starting the game...");
                        tl("Starting the game...", Level.CONFIG);
                    } else if (frameId == 17) {
                        // The HUD screen is bound only once the load screen's 500 ms fade-out has
                        // ended: until then this frame waits, as the HUD's update needs its screen.
                        if (!nifty.getScreen("HudScreen").isBound()) {
                            // Steps frameId back so that frame 17 is retried instead of being
                            // passed, and the game is not started before the HUD screen is bound.
                            frameId--;
                            return null;
                        }
                        gameManager.sendRequest(new MessageRequest(true));

                        // Keys and the last ambient are restored only for the same game. A new
                        // game uses the mod's town ambient. A saved ambient that fails to load is
                        // logged, and the game still starts.
                        if (loginRequest.getGameSerial().equals(GameManager.GAME_SERIAL)) {
                            gameManager.getPlayer().getRessource().loadKey(KeyTypeEnum.RARE, loginRequest.getSavablePlayer().getRareKey());
                            gameManager.getPlayer().getRessource().loadKey(KeyTypeEnum.ANCIENT, loginRequest.getSavablePlayer().getAncientKey());
                            try {
                                // An ambient name that is not a valid AmbientEnum constant throws
                                // in valueOf and is logged here.
                                gameManager.loadAmbiance(AmbientEnum.valueOf(NiftyModule.savablePlayer.getLastAmbient()), true);
                            } catch (Exception e) {
                                Tools_2.exceptionToLogger(e);
                            }
                        } else {
                            gameManager.loadAmbiance(GameManager.mod.getModTownAmbient(), true);
                        }

                        // Clearing this flag ends loading on success; the outer catch clears it as
                        // well on failure.
                        loading = false;
                        gameManager.setEnabled(true);
                        gameManager.getPlayer().setDataChanged(true);

                        // The chase camera is disabled while the camera is moved 5 units along -X
                        // from the player, then enabled again.
                        gameManager.getChaosChaseCam().setEnabled(false);
                        app.getCamera().setLocation(gameManager.getPlayer().getLoc().add(-5, 0, 0));
                        gameManager.getChaosChaseCam().setEnabled(true);
                        Storage.getNiftyManager().updateSkillTooltip();
                    }
                } catch (Exception e) {
                    // Any uncaught exception from a frame lands here. Loading is cleared and no
                    // later frame runs its work.
                    Tools_2.exceptionToLogger(e);
                    loading = false;
                    tl("Loading failed : " + e, Level.CONFIG);
                }
                return null;
            }
        };

    }

    public void setProgress(final float progress, final String loadingText) {
        int MIN_WIDTH = 32;
        // Width grows linearly from a 32 px minimum to the parent's width. With a 432 px parent,
        // frame 8 gives 32 + 400 × 0.5 = 232 px, frame -1 gives 32 px, and frame 16 gives 432 px.
        int pixelWidth = (int) (MIN_WIDTH + (progressBarElement.getParent().getWidth() - MIN_WIDTH) * progress);
        progressBarElement.setConstraintWidth(new SizeValue(pixelWidth + "px"));
        // The parent is laid out again so the new width constraint takes effect.
        progressBarElement.getParent().layoutElements();
    }

    @Override
    public void updateInteractMode() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void customBind(final Nifty nifty, final Screen screen) {
        // Must run before the first setProgress call, which reads this element.
        progressBarElement = screen.findElementByName("progressBar");

    }

    public void onStartScreen() {
    }

    public void onEndScreen() {
    }

    public void cancelNetWork() {
        // Sets the cancelled flag on the network manager; this method does nothing else.
        getNetWorkManager().cancelled = true;
    }

    /**
     * @return the loginRequest
     */
    public LoginRequest getLoginRequest() {
        return loginRequest;
    }

    /**
     * @param loginRequest the loginRequest to set
     */
    public void setLoginRequest(LoginRequest loginRequest) {
        // Frames 6, 14, 16 and 17 read this request, so it must be set before frame 6 runs.
        this.loginRequest = loginRequest;
    }

    /**
     * @return the envRequest
     */
    public EnvLoadRequest getEnvRequest() {
        return envRequest;
    }

    /**
     * @param envRequest the envRequest to set
     */
    public void setEnvRequest(EnvLoadRequest envRequest) {
        // Frames 0 and 1 read the matrix from this request, so it must be set before frame 0 runs.
        this.envRequest = envRequest;
    }

    /**
     * @return the gameManager
     */
    public ClientSideGameManager getGameManager() {
        return gameManager;
    }

    /**
     * @param gameManager the gameManager to set
     */
    public void setGameManager(ClientSideGameManager gameManager) {
        // A non-null manager set here is kept, because the load callable only fetches one from
        // Storage while this field is null.
        this.gameManager = gameManager;
    }
}
