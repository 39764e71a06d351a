/*
 * Runs a three-tier dungeon game mode on both the server and the client, and most methods branch
 * on GameManager.isClient or on which side calls them. On the server it builds and loads the
 * dungeon plan, fills every map's spots with mobs, and runs the timed swarm event from update
 * through manageRealTimeEvent. It also computes kill rewards in manageXpReward and sends them as
 * RewardRequest objects. On the client it turns those requests into gold, victory points,
 * experience and loot in processXpReward, handles release, dungeon teleport and rune use, and sets
 * up the mode's Nifty windows. Boss deaths reach update(Observable, Object) and mark
 * bossDeathArray, which then gates swarm targets, swarm eligibility and parchment handouts, while
 * swarm timing lives in this object's fields plus the static ServerSideGameManager.swarmNextTime
 * countdown.
 */
package Mod;

import AI.AbstractAiControl;

import Controls.FireControl;

import CustomListener.CustomStateEvent;

import Entity.GameCharacter;
import Entity.GameKey;
import Entity.Npc;
import Entity.Player;
import Entity.QuestObjective;

import Enum.AmbientEnum;
import Enum.EffectDefinitionEnum;
import Enum.FactionEnum;
import Enum.GeneralRessourceEnum;
import Enum.NpcEnum;
import Enum.ObjectStateEnum;
import Enum.QuestEnum;
import Enum.QuestEventEnum;
import Enum.QuestItemEnum;
import Enum.RaceEnum;
import Enum.RankEnum;
import Enum.ScriptedEventEnum;
import Enum.SkillEnum;
import Enum.TemplateEnum;
import Enum.UniqueItemEnum;

import GUI.NiftyArcanist;
import GUI.NiftyBlackMarket;
import GUI.NiftyMap;
import GUI.NiftyModule;
import GUI.NiftyQuest;
import GUI.NiftyQuestLog;
import GUI.NiftyScoreTab;
import GUI.NiftySuccess;

import Interaction.Quest;

import Item.AbstractItem;
import Item.ConsommableItem;
import Item.ModifierItem;
import Item.Potion;
import Item.QuestItem;
import Item.Rune;

import Logger.LoggerManager;

import Main.Storage;

import Manager.AbstractItemManager;
import Manager.ClientSideGameManager;
import Manager.Console;
import Manager.ConsoleCommand;
import Manager.GameManager;
import Manager.InventoryManager;
import Manager.QuestManager;
import Manager.ServerSideGameManager;

import Map.DungeonBuilder;
import Map.GameMap;
import Map.LocationNode;
import Map.MapMatrix;
import Map.MapNodeGraph;
import Map.SpotNode;

import Requests.ActionRequest;
import Requests.CreateCharacterRequest;
import Requests.MessageRequest;
import Requests.Request;
import Requests.RewardRequest;
import Requests.ScriptedEventRequest;
import Requests.SoundEventRequest;
import Requests.StateUpdateRequest;

import ScreenController.CharacterScreenController;
import ScreenController.HudScreenController;

import Server.ServerMain;

import Tools.Tools_2;

import Trigger.PowerUp;
import Trigger.ZonePortal;

import com.jme3.app.SimpleApplication;
import com.jme3.math.FastMath;
import com.jme3.math.Vector3f;
import com.jme3.network.HostedConnection;
import com.jme3.post.FilterPostProcessor;
import com.jme3.post.filters.TranslucentBucketFilter;
import com.jme3.scene.Node;
import com.jme3.system.JmeContext;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.screen.Screen;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Observable;
import java.util.Observer;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

/**
 * Other code here casts GameManager.mod back to ClassicMod, so this mode must be the instance
 * installed there whenever a boss dies or the Soul Eater and Avatar commands run.
 */
public class ClassicMod extends AbstractMod implements Observer {

    /**
     * Length in seconds of one swarm wave; swarmSpawnTimeLeft is reset to it each time a wave
     * ends.
     */
    private float swarmSpawnDuration = 58f;
    /**
     * Countdown of the current wave, decreased only while swarmEventRunning is true; once it is
     * below zero the next manageRealTimeEvent call ends the wave. A boss kill sets it to 180,
     * which lengthens the running wave or the next one.
     */
    private float swarmSpawnTimeLeft = swarmSpawnDuration;
    /**
     * Seconds until the next shadow group spawns during a shadow wave; it starts at 5 when the
     * wave begins and is then redrawn between 2 and just under 6.
     */
    private float timeBetweenInvoke = 0;
    /**
     * True from the wave start chosen in manageRealTimeEvent until swarmSpawnTimeLeft drops below
     * zero.
     */
    private boolean swarmEventRunning = false;
    /**
     * One request object reused for the swarm warp notice and for the Soul Eater and Avatar spawn
     * events; each sender sets every field it needs before sending.
     */
    private ScriptedEventRequest scriptedEventRequest = new ScriptedEventRequest();
    /**
     * Seconds until the next SWARM_WARP broadcast while a wave runs; reset to 2 after each send.
     */
    private float swarmEventSoundNotify = 2;
    /**
     * When false, manageRealTimeEvent returns at once, freezing every swarm timer; the Soul Eater
     * and Avatar commands clear it and a boss kill sets it again.
     */
    private boolean swarmEnabled = true;
    /**
     * Indexed by tier minus one, so tiers 1 to 3 use slots 0 to 2; read wherever a cleared tier
     * must be skipped.
     */
    private boolean[] bossDeathArray = new boolean[3]; // change if changing nbLevel
    /**
     * Selects the next wave: false starts a shadow wave, true spawns one Dark Golem. It flips at
     * every wave start, so while a wave runs the flipped value is read and true then means a
     * shadow wave is under way.
     */
    boolean nextIsGolem = false;

    /**
     * Fixes the mode to three dungeon tiers with automatic teams and townOnly off; nbLevel has to
     * stay equal to bossDeathArray's length.
     */
    public ClassicMod(SimpleApplication app) {
        super(app);
        this.nbLevel = 3;
        this.autoTeam = true;
        this.townOnly = false;
        this.modOnGoing = true;
        this.aggroDropRange = 100f;

        tdLength = 208f;
        tdWidth = 208f;
        tdHeight = 400f;
    }

    @Override
    public void initialise() {
        // Server side: build, print and load the dungeon plan, then arm the first swarm 600
        // seconds ahead.
        if (!GameManager.isClient) {
            getGameManager().builder = new DungeonBuilder(4, 1, nbLevel * 10);
            getGameManager().builder.createPlan(nbLevel);
            MapMatrix plan = getGameManager().builder.getPlan();
            plan.build();
            plan.printMe();
            plan.printModuleList();
            getGameManager().loadPlan();
            // First wave delay only; later waves use the random 500 to 1000 delay of
            // setSwarmNextTime().
            this.setSwarmNextTime(600f);

        } else {
            // Client side: subscribe to three NPC enums so their state events reach
            // update(Observable, Object), which records dead bosses.
            NpcEnum.Andleig_Master_of_Council.getObservable().addObserver(this);
            NpcEnum.Soul_Eater.getObservable().addObserver(this);
            NpcEnum.Avatar_of_Chaos.getObservable().addObserver(this);
            // The existing quest manager is kept only when the login is for the same game serial;
            // a different game or a missing manager gets a fresh QuestManager.
            boolean isSameGame = getNiftyManager().loadScreenController.getLoginRequest().getGameSerial()
                    .equals(GameManager.GAME_SERIAL);
            if (!isSameGame || getClientSideGameManager().getQuestManager() == null) {
                getClientSideGameManager().setQuestManager(new QuestManager());
            }
        }
    }

    @Override
    public void initialiseScreenCharacterScene(CharacterScreenController screenController) {

        // Built once per controller: after scene is set, later calls leave the torch, the scene
        // and the post processor untouched.
        if (screenController.scene == null) {

            // The torch light flickers through a FireControl on torchNode, which is placed and lit
            // inside the GUI scene node.
            screenController.torchControl = new FireControl(screenController.fakeTorch, 3, screenController.torchColor,
                    8f);
            screenController.torchControl.setFlick(true);
            screenController.torchNode.addControl(screenController.torchControl);
            screenController.torchNode.setLocalTranslation(0, 5, 7);
            screenController.getGuiSceneNode().attachChild(screenController.torchNode);
            screenController.getGuiSceneNode().addLight(screenController.fakeTorch);
            screenController.scene = (Node) app.getAssetManager().loadModel("Scenes/T10D006.j3o");

            // load material
            String materialPath;
            // Each material path ends in _low.j3m when low quality is on and .j3m otherwise, e.g.
            // Materials/Tier/Wrap_T1_low.j3m with tier fixed at 1.
            String lowQualityFlag = (getGameManager().isUseLowQuality() ? "_low.j3m" : ".j3m");
            int tier = 1;
            // Each named child is optional; a missing child just skips its material.
            if (screenController.scene.getChild("PriestWrap") != null) {
                materialPath = "Materials/Tier/Wrap_T" + tier + lowQualityFlag;
                getWorldManager().loadMaterial(screenController.scene.getChild("PriestWrap"), materialPath);
            }
            if (screenController.scene.getChild("PriestItems") != null) {
                materialPath = "Materials/Tier/Items_T" + tier + lowQualityFlag;
                getWorldManager().loadMaterial(screenController.scene.getChild("PriestItems"), materialPath);
            }
            if (screenController.scene.getChild("PriestTag") != null) {
                materialPath = "Materials/Tier/Tag_Material" + lowQualityFlag;
                getWorldManager().loadMaterial(screenController.scene.getChild("PriestTag"), materialPath);
            }
            if (screenController.scene.getChild("PriestRoof") != null) {
                materialPath = "Materials/Tier/Roof_Material" + lowQualityFlag;
                getWorldManager().loadMaterial(screenController.scene.getChild("PriestRoof"), materialPath);
            }
            if (screenController.scene.getChild("PriestDecal") != null) {
                materialPath = "Materials/Tier/Decals_Material" + lowQualityFlag;
                getWorldManager().loadMaterial(screenController.scene.getChild("PriestDecal"), materialPath);
            }

            screenController.scene.setLocalTranslation(0, -0.75f, 0);
            screenController.scene.rotate(0, 75f, 0);
            // A new FilterPostProcessor with a translucent bucket filter is added to the main
            // viewport, only on this first build.
            TranslucentBucketFilter tbf = new TranslucentBucketFilter();
            FilterPostProcessor fpp = new FilterPostProcessor(app.getAssetManager());
            fpp.addFilter(tbf);
            app.getViewPort().addProcessor(fpp);

        }
    }

    @Override
    public void preLogOut() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void prepareTeamManager() {
        // Team setup is left entirely to the shared team manager.
        GameManager.teamManager.loadTeam();
    }

    @Override
    public void manageModCoolDownTimeEnded(float tpf) {
    }

    @Override
    public void manageModRunTimeEnded(float tpf) {
    }

    @Override
    public void manageClientModEvent() {
    }

    @Override
    public void manageModEvent() {
    }

    @Override
    public void update(float tpf) {

        // All swarm, score and warp work runs on the server only; on the client this update does
        // nothing.
        if (!GameManager.isClient) {

            // With no players the method returns before any timer moves, so the swarm delay pauses
            // while the server is empty.
            if (getGameManager().getPlayerList().isEmpty()) {
                return;
            }

            this.manageRealTimeEvent(tpf);

            // scoreNextTime is a wall-clock deadline in milliseconds, unlike the tpf-based swarm
            // timers.
            if (System.currentTimeMillis() > scoreNextTime) {
                manageScoreUpdate(tpf);
                scoreNextTime = System.currentTimeMillis() + 5000; // Update score every 5 secs

            }
            // While a wave runs, every client gets a SWARM_WARP event with no character (id -1)
            // about every two seconds of frame time.
            if (isSwarmEventRunning()) {
                swarmEventSoundNotify -= tpf;
                if (swarmEventSoundNotify < 0) {
                    scriptedEventRequest.setScriptedEventOrdinal(ScriptedEventEnum.SWARM_WARP.ordinal());
                    scriptedEventRequest.setGameCharacterId(-1);
                    scriptedEventRequest.setValue(true);
                    getRequestManager().sendToAll(scriptedEventRequest);
                    swarmEventSoundNotify = 2;
                }
            }

        }
    }

    @Override
    public boolean processCustomModRequest(Request r) {
        // Always false, so this mode claims no request for itself.
        return false;
    }

    @Override
    public void manageRealTimeEvent(float tpf) {
        // A disabled swarm freezes both swarmNextTime and the wave countdown.
        if (!swarmEnabled) {
            return;
        }
        // End of wave: checked before any countdown, so the frame that ends a wave spawns nothing
        // and leaves swarmNextTime as it is.
        if (swarmSpawnTimeLeft < 0) {
            swarmEventRunning = false;
            swarmSpawnTimeLeft = swarmSpawnDuration;
            return;
        }
        // The delay to the next wave counts down even during a wave; setSwarmNextTime runs at wave
        // start, so the wave's own length is part of that delay.
        ServerSideGameManager.swarmNextTime -= tpf;
        // Idle branch: when the delay runs out, a random eligible player in a dungeon tier becomes
        // the anchor of the next wave.
        if (!swarmEventRunning) {
            if (ServerSideGameManager.swarmNextTime < 0) {
                GameCharacter randomPlayer = getRandomPlayerInDungeon();
                if (randomPlayer != null) {
                    // The wave starts only if checkEligibility accepts the player's tier; if it
                    // refuses, swarmNextTime stays below zero and the check repeats next frame
                    // with a newly drawn player.
                    if (checkEligibility(getGameManager().getBossList().values(), GameManager.getTierFromY(randomPlayer))) {

                        // Golem turn: the golem spawns at once and nothing else spawns during that
                        // wave, because the flipped flag makes the running branch skip spawning.
                        if (nextIsGolem) {
                            SoundEventRequest ser = new SoundEventRequest();
                            ser.setSoundName("DarkGolem_pop");
                            getRequestManager().sendToAll(ser);
                            this.invokeGolem((ServerSideGameManager) Storage.getGameManager(), randomPlayer.getLoc(),
                                    randomPlayer.getLvl(), randomPlayer.getId());
                        } else {
                            // Shadow turn: only the pop sound goes out now; the first group spawns
                            // about five seconds later from the running branch.
                            SoundEventRequest ser = new SoundEventRequest();
                            ser.setSoundName(NpcEnum.Shadow.name() + "_pop");
                            getRequestManager().sendToAll(ser);
                            timeBetweenInvoke = 5;
                        }
                        // Either start arms the next delay and flips the kind, so shadow and golem
                        // waves alternate.
                        swarmEventRunning = true;
                        setSwarmNextTime();
                        nextIsGolem = !nextIsGolem;
                    }
                } else {
                    // No eligible player: no wave starts and a new delay of 60 to 300 seconds is
                    // drawn, both bounds included by FastMath.nextRandomInt.
                    ServerSideGameManager.swarmNextTime = FastMath.nextRandomInt(60, 300);
                }
            }
        } else {

            // Running branch: the wave countdown always moves, but groups spawn only when the
            // flipped flag says a shadow wave is running.
            swarmSpawnTimeLeft -= tpf;
            if (nextIsGolem) {
                timeBetweenInvoke -= tpf;
                // No group starts in the last 10 seconds; with the default 58 s wave, groups spawn
                // from about 53 s left down to just above 10 s left.
                if (timeBetweenInvoke < 0 && swarmSpawnTimeLeft > 10) {
                    // Each group draws its own player, so groups can follow different players;
                    // when none is eligible the group is skipped but the timer is still redrawn.
                    GameCharacter randomPlayer = getRandomPlayerInDungeon();
                    if (randomPlayer != null) {
                        invokeSwarm((ServerSideGameManager) Storage.getGameManager(), randomPlayer.getLoc(),
                                randomPlayer.getLvl(), randomPlayer.getId());
                        tl("invoke swarm at " + swarmSpawnTimeLeft + " s left", Level.WARNING);
                    }
                    // Next group in 2 to just under 6 seconds.
                    timeBetweenInvoke = 2 + FastMath.nextRandomFloat() * 4;
                }
            }
        }
    }

    /**
     * Gathers living players above level 1 who stand in a dungeon tier whose boss is not marked
     * dead, then returns one of them at random, or null when none qualifies.
     */
    private GameCharacter getRandomPlayerInDungeon() {
        GameCharacter randomPlayer = null;
        ArrayList<GameCharacter> tempPlayerList = new ArrayList<GameCharacter>();
        for (GameCharacter m : getGameManager().getPlayerList().values()) {
            int tier = GameManager.getTierFromY(m);
            // Tier 0 lies outside the dungeon and never hosts a swarm; skipping it also keeps tier
            // - 1 below from reaching index -1.
            if (tier == 0) {
                continue;
            }
            if (m.getLvl() <= 1) {
                continue;
            }
            if (m.isAlive() && !bossDeathArray[tier - 1]) {
                tempPlayerList.add(m);
            }
        }

        if (tempPlayerList.size() > 0) {
            // Both bounds are inclusive, so 0 to size - 1 covers every index.
            randomPlayer = tempPlayerList.get(FastMath.nextRandomInt(0, tempPlayerList.size() - 1));
            tl("manageSwarm() : randomPlayer is :" + randomPlayer, Level.FINEST);
        }
        return randomPlayer;
    }

    /**
     * Returns false for a cleared tier. Otherwise it returns true as soon as one boss of that tier
     * is not in aggro and keeps at least 98% of its hit points, and false when no boss of the tier
     * meets that. The tier must be 1 or more for the array index; getRandomPlayerInDungeon only
     * hands out such players.
     */
    private boolean checkEligibility(Collection<GameCharacter> list, int tier) {
        if (bossDeathArray[tier - 1]) {
            return false;
        }

        for (GameCharacter m : list) {
            if (GameManager.getTierFromY(m) == tier) {
                if (!m.isAggro() && m.getPercentHp() >= 0.98) {
                    tl("manageSwarm() : swarm not elligible for spwan", Level.FINEST);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Spawns shadows around loc at the given level, each aimed at the character with gameId and
     * announced to every client.
     */
    public void invokeSwarm(ServerSideGameManager manager, Vector3f loc, int lvl, int gameId) {
        Vector3f playerClonedLoc = loc.clone();
        // The node graph is taken from the tier of loc, so shadows appear on the anchor player's
        // floor.
        int tier = GameManager.getInstanceTierFromY(loc.y);
        MapNodeGraph mng = GameManager.getGraphFromTier(tier);
        int playerCount = manager.getPlayerList().size();
        // Inclusive bounds: with 3 players this yields 1 to 4 shadows.
        int nbSwarmTobeSpawn = FastMath.nextRandomInt(1, playerCount + 1);

        tl("manageSwarm() : nbSwarmTobeSpawn is :" + nbSwarmTobeSpawn, Level.FINEST);
        for (int i = 0; i < nbSwarmTobeSpawn; i++) {
            Npc swarm;
            // About one spawn in five is an Ethereal_Shadow.
            if (FastMath.nextRandomFloat() < 0.2f) {
                swarm = new Npc(NpcEnum.Ethereal_Shadow);
            } else {
                swarm = new Npc(NpcEnum.Shadow);
            }
            swarm.setLvlAndUpdate(lvl);
            swarm.initSkill();
            // Normal difficulty scales hit points by 0.38 + 0.02 * lvl; at lvl 10 that is 0.58, so
            // 1000 max hp becomes 580, and the factor reaches 1 at lvl 31.
            if (GameManager.GAME_DIFFICULTY == GameManager.GAME_NORMAL) {
                float diffAtt = 0.38f + 0.02f * lvl;
                float value = swarm.getMaxHp() * diffAtt;
                swarm.setMaxHp(value);
                swarm.setHp(value);
            }

            // The spawn point is a random graph node between swarmPopMinRange and swarmPopMaxRange
            // from the anchor, cloned before binding.
            Vector3f clonedLoc = mng.getRandomDistantNode(playerClonedLoc, ServerSideGameManager.swarmPopMinRange, ServerSideGameManager.swarmPopMaxRange).clone();
            manager.bindToGame(swarm, true, false, true, false, clonedLoc);
            swarm.setTarget(manager.getGameCharacter(gameId));
            swarm.activated(true, true);
            swarm.setSpawn(true);
            swarm.setOutOfGame(false);
            swarm.setNeedSync(true);
            // Shadows expire after ServerSideGameManager.swarmExpirationTime.
            swarm.setExpiredTime(ServerSideGameManager.swarmExpirationTime);
            // Clients receive the creation first and the state for the same id right after it.
            getRequestManager().sendToAll(new CreateCharacterRequest(swarm.getName(), swarm.getId(), swarm.getLoc(),
                    swarm.getWalkDirection(), swarm.getLvl(), -1));
            // stateUpdateRequest is a shared field, refilled for each shadow before it is sent.
            stateUpdateRequest.set(swarm);
            getRequestManager().sendToAll(stateUpdateRequest);
        }
    }

    /**
     * Spawns one Dark Golem 25 to 60 units from loc, with hit points computed from enum bonuses
     * instead of its level, aimed at gameId and expiring after 120 seconds.
     */
    public void invokeGolem(ServerSideGameManager manager, Vector3f loc, int lvl, int gameId) {
        Vector3f playerClonedLoc = loc.clone();
        int tier = GameManager.getInstanceTierFromY(loc.y);
        MapNodeGraph mng = GameManager.getGraphFromTier(tier);
        Npc golem = new Npc(NpcEnum.Dark_Golem);
        golem.setLvlAndUpdate(lvl);
        golem.initSkill();
        // diffAtt stays 1 outside normal difficulty; in normal it is 0.38 + 0.02 * lvl, e.g. 0.78
        // at lvl 20.
        float diffAtt = 1;
        if (GameManager.GAME_DIFFICULTY == GameManager.GAME_NORMAL) {
            diffAtt = 0.38f + 0.02f * lvl;
        }
        // Each player beyond the first adds HP_BONUS_PER_PLAYER; with one player PLAYER_COEF is 0
        // and HPcoef equals HP_BASE_COEF.
        float PLAYER_COEF = ((float) manager.getPlayerList().size() - 1) * ServerSideGameManager.HP_BONUS_PER_PLAYER;
        float HPcoef = ServerSideGameManager.HP_BASE_COEF + PLAYER_COEF;
        // The result replaces the level-based hit points: 100 times the race, template and type
        // bonuses times HPcoef and diffAtt, e.g. all bonuses at 1, HPcoef 1 and diffAtt 0.78 give
        // 78 hp.
        float value = 100f * NpcEnum.Dark_Golem.getRace().getVitalCoef() * NpcEnum.Dark_Golem.getTemplate().getHpBonus()
                * NpcEnum.Dark_Golem.getTypeEnum().getHpBonus() * HPcoef * diffAtt;
        golem.setMaxHp(value);
        golem.setHp(value);
        tl("manageSwarm() : updating Dark_Golem HPCoef to " + (value), Level.FINE);
        Vector3f clonedLoc = mng.getRandomDistantNode(playerClonedLoc, 25f, 60f).clone();
        manager.bindToGame(golem, true, false, true, false, clonedLoc);
        golem.setTarget(manager.getGameCharacter(gameId));
        golem.activated(true, true);
        golem.setSpawn(true);
        golem.setOutOfGame(false);
        golem.setNeedSync(true);
        golem.setExpiredTime(120f);
        getRequestManager().sendToAll(new CreateCharacterRequest(golem.getName(), golem.getId(), golem.getLoc(),
                golem.getWalkDirection(), golem.getLvl(), -1));
        stateUpdateRequest.set(golem);
        getRequestManager().sendToAll(stateUpdateRequest);
    }

    public ConcurrentHashMap<Integer, GameCharacter> getUnSpawnSwarmList(NpcEnum npcEnum) {
        // Passes the enum with false to getSpwanMobListByEnum; getLivingSwarmList below passes its
        // enums with true to getMobListByEnum.
        return getGameManager().getSpwanMobListByEnum(npcEnum, false);
    }

    public ConcurrentHashMap<Integer, GameCharacter> getLivingSwarmList(NpcEnum... npcEnum) {
        return getGameManager().getMobListByEnum(npcEnum, true);
    }

    @Override
    public void createPowerUp() {
        // Places 20 power-ups on each tier's master node graph, then adds those defined in the
        // scene of every map whose instance id is not 1000.
        createPowerUpFromMNG(GameManager.masterMng_T1, 20);
        createPowerUpFromMNG(GameManager.masterMng_T2, 20);
        createPowerUpFromMNG(GameManager.masterMng_T3, 20);
        for (GameMap m : getGameManager().gameMapList.values()) {
            if (m.getInstanceId() != 1000) {
                createPowerUpFromJ3O(m.getModel().getParent());
            }
        }
    }

    @Override
    public void applyPowerUp(int userId, PowerUp powerUp) {
        GameCharacter user = getGameManager().getGameCharacter(userId);
        // The power-up's enum applies its own effect to the user looked up by id.
        powerUp.getPowerUpEnum().apply(user, powerUp);

    }

    @Override
    public void managePowerUpRessourceBonus(GameCharacter user, int value) {
        // Grants value gold through a gold-only RewardRequest sent only to that user, carrying
        // level byte 100.
        RewardRequest r = new RewardRequest();
        r.setLvl((byte) 100);
        r.setGoldReward(true);
        r.setLootReward(false);
        r.setXpReward(false);
        r.setXpGain(0);
        r.setGain(value);
        r.setId(user.getId());
        getRequestManager().sendToOne(user.getId(), r);
    }

    @Override
    public ConcurrentHashMap<Integer, GameCharacter> buildTargetList(boolean realmOnly) {
        ConcurrentHashMap<Integer, GameCharacter> targetList = null;
        // realmOnly returns the player map with every living Merals mob put into it; otherwise
        // only the living Chaos mobs.
        if (realmOnly) {
            targetList = getGameManager().getPlayerList();
            targetList.putAll(getGameManager().getLivingMobList(FactionEnum.Merals));

        } else {
            targetList = getGameManager().getLivingMobList(FactionEnum.Chaos);
        }
        return targetList;
    }

    // Use by one client, so gameManager is sure to be ClientSideGameManager
    @Override
    public void releasePlayer(boolean toTown) {
        // Dead player: restores ambient light, blur and fog from the current ambient, revives at
        // 10% hp, teleports, takes the gold penalty and sends the new state. A living player only
        // moves when heading to the bind point.
        if (!getGameManager().getPlayer().isAlive()) { // handle release here
            // Hardcore deaths are final, so nothing is restored.
            if (GameManager.GAME_HARDCORE) {
                return;
            }
            Storage.getClientSideGameManager().getAl()
                    .setColor(Storage.getClientSideGameManager().getCurrentAmbientEnum().getAmbientColor());
            Storage.getClientSideGameManager().setUpBlurr(Storage.getClientSideGameManager().blurRange,
                    Storage.getClientSideGameManager().blurDistance, 1.2f);
            Storage.getClientSideGameManager().setUpFog(
                    Storage.getClientSideGameManager().getCurrentAmbientEnum().getFogColor(),
                    Storage.getClientSideGameManager().getCurrentAmbientEnum().getFogDist(),
                    Storage.getClientSideGameManager().getCurrentAmbientEnum().getFogInt());
            // Revival at a tenth of max hp, e.g. 50 of 500.
            getGameManager().getPlayer().setHp(getGameManager().getPlayer().getMaxHp() * 0.1f);
            if (toTown) {
                getClientSideGameManager().teleportToTown();
            } else {
                getClientSideGameManager().teleportToBind();
            }
            // Penalty is the chest gold times GOLD_DEATH_PENALITY, truncated; at a rate of 0.1,
            // 255 gold would lose 25.
            int goldPenality = (int) (NiftyModule.chestManager.getGold()
                    * ClientSideGameManager.GOLD_DEATH_PENALITY);
            NiftyModule.chestManager.substractGold(goldPenality);
            tl("You lost " + goldPenality + " gold(s).", Level.INFO, LoggerManager.LOG_COLOR.SYSTEM_COLOR.getColor());
            // The revived state, with hp already set, goes to the server.
            getNetWorkManager().sendRequest(new StateUpdateRequest(getGameManager().getPlayer()));
        } else if (!toTown) {
            getClientSideGameManager().teleportToBind();
        }

    }

    @Override
    public void teleportToDungeon(Integer keyId) {
        // The tier comes from the height of the portal's return location; the portal's own tier
        // field only picks the ambiance.
        int tier = GameManager.getInstanceTierFromY(getGameManager().teleporterManager.getTp(keyId).getReturnLoc().y);
        // Nothing happens when the player is not eligible for that tier.
        if (getClientSideGameManager().isPlayerElligibleForEntrance(tier)) {
            // The player's level is adjusted to the instance before the move.
            getClientSideGameManager().adjustPlayerLvlToInstance(tier);

            getGameManager().getPlayer().setLoc(getGameManager().teleporterManager.getTp(keyId).getReturnLoc());
            getGameManager().loadAmbiance(AmbientEnum.getAmbient(getGameManager().teleporterManager.getTp(keyId).getTier()), true);

            // Give the Ancient parchment when entering tier 2 or 3 without it nor the Shard of Power.
            if ((tier == 2 || tier == 3) && getClientSideGameManager().getPlayer().getItemManager()
                    .getItemByName(QuestItemEnum.Shard_of_Power.getName()) == null &&
                    getClientSideGameManager().getPlayer().getItemManager()
                            .getItemByName(QuestItemEnum.Ancient_parchment.getName()) == null
                    && !bossDeathArray[2]) {
                QuestItem item = new QuestItem(QuestItemEnum.Ancient_parchment);
                // The parchment goes into the bag when there is room, else into a loot bag at the
                // player's location.
                if (!getClientSideGameManager().getPlayer().getItemManager().isFull()) {
                    GameManager.mod.addLootProcess(item);
                } else {
                    GameManager.mod.lootBagProcess(getClientSideGameManager().getPlayer().getLoc(), item);
                    tl("The Ancient parchment has been droped on the ground !", Level.INFO,
                            LoggerManager.LOG_COLOR.HUD_DIALOGUE_COLOR.getColor());
                }
            }
            // The map window switches to the matrix of the entered floor, tier minus one.
            NiftyModule.map.updateMatrix(tier - 1);
        }

    }

    @Override
    public void entitySpotSeenUpdate() {
        // For each map, every spot's spawn value is set to whether some player is within MAP_RANGE
        // of the map's world location; in the Display server context every spot counts as seen.
        boolean mapSeen;
        for (GameMap map : getGameManager().gameMapList.values()) {
            mapSeen = false;
            // Stops at the first player in range; with no players every map stays unseen.
            for (GameCharacter m : getGameManager().getPlayerList().values()) {
                if (map.getWorldLocation().distance(m.getLoc()) <= ServerSideGameManager.MAP_RANGE) {
                    mapSeen = true;
                    break;
                }
            }
            if (ServerMain.serverContext.equals(JmeContext.Type.Display)) {
                // debug...
                mapSeen = true;
            }
            for (LocationNode n : map.getMng().getLocationNodeList().values()) {
                SpotNode s = (SpotNode) n;
                s.setSpawnValueToAll(mapSeen);
            }
        }

    }

    @Override
    public void loadEntity() {

        // Without a plan nothing is placed and the node graphs are not prepared either.
        if (getGameManager().builder.getPlan() == null) {
            tl("loadEntity() : no plan found.", Level.WARNING);
            return;
        } else {

            for (GameMap map : getGameManager().gameMapList.values()) {
                map.initialise(false);
                // Maps without a node graph are initialised but get no mobs.
                if (map.getMng() != null) {
                    fillSpot(map);
                    tl("loadEntity() : map " + map + ", map.getWorldLocation() = " + map.getWorldLocation() ,
                            Level.FINEST);
                }
            }

            // Only a warning: with withOutMob set, fillSpot returns before placing any non-Merals
            // mob, so swarms are the only enemies left.
            if (GameManager.withOutMob) {
                tl("loadEntity() : GameManager is running without any mobs but Swarm !", Level.WARNING);
            } else if (!getGameManager().builder.isBossAdded() && ServerMain.serverContext.equals(JmeContext.Type.Headless)) {
                tl("Chaos Server v2.1 - Loading WARNING - BOSS count is wrong ! ["
                        + getGameManager().builder.getBossCount() + "]", Level.SEVERE);
            }
            tl("loadEntity() : Done.", Level.FINE);
            tl("nbSpot = " + GameManager.nbSpot, Level.FINE);
            tl("nbMob = " + GameManager.nbMob, Level.FINE);
            tl("Created Npc : " + GameManager.nbMob, Level.FINE);
            // Graph preparation runs last, after every spot is filled, with the Display context as
            // its flag.
            prepareMapNodeGraph(ServerMain.serverContext.equals(JmeContext.Type.Display));
        }

    }

    @Override
    public synchronized void fillSpot(SpotNode spot, GameMap map) {
        // Picks an NpcEnum for one spot from its object name and tier, applies the test switches,
        // then places mobs by type. Any exception is logged with the spot's object name and
        // swallowed, leaving the spot as filled up to that point. Being synchronized, two fills on
        // this mode never run at once.
        try {
            // Random spots get 1 to 3 elements; a spot with zero elements is skipped entirely.
            if (spot.isRandom()) {
                spot.setMaxElem(FastMath.nextRandomInt(1, 3));
            }
            if (spot.getMaxElem() == 0) {
                tl("fillSpot() : " + spot.getId() + " from map " + spot.getGameMap() + " ignored", Level.FINEST);
                return;
            }
            spot.setMap(map);
            // The tier comes from the spot's height and drives every random pick below.
            int tier = GameManager.getInstanceTierFromY(spot.getLoc().y);

            NpcEnum npcEnum;
            // Placeholder names become random picks: Spider and Skeleton a minion, Giant_Spider a
            // champion, and the five listed character names a named mob of the tier. Any other
            // name must match an NpcEnum constant exactly, else valueOf throws and the catch logs
            // it.
            if (spot.getObjectName().equalsIgnoreCase("Spider")) {
                npcEnum = NpcEnum.getRandomMinion(tier);
            } else if (spot.getObjectName().equalsIgnoreCase("Giant_Spider")) {
                npcEnum = NpcEnum.getRandomChampion(tier);
            } else if (spot.getObjectName().equalsIgnoreCase("Skeleton")) {
                npcEnum = NpcEnum.getRandomMinion(tier);
            } else if (spot.getObjectName().equalsIgnoreCase("BlackWidow")) {
                npcEnum = NpcEnum.getRandomNamed(tier);
            } else if (spot.getObjectName().equalsIgnoreCase("Haniel")) {
                npcEnum = NpcEnum.getRandomNamed(tier);
            } else if (spot.getObjectName().equalsIgnoreCase("Theric")) {
                npcEnum = NpcEnum.getRandomNamed(tier);
            } else if (spot.getObjectName().equalsIgnoreCase("Rafa")) {
                npcEnum = NpcEnum.getRandomNamed(tier);
            } else if (spot.getObjectName().equalsIgnoreCase("Archivist_Samuel")) {
                npcEnum = NpcEnum.getRandomNamed(tier);
            } else {
                npcEnum = NpcEnum.valueOf(spot.getObjectName());
            }


            // Bosses stay bosses only on maps whose name contains T13D, or as Captain_Ironside;
            // elsewhere they become a random named of the map's floor plus one.
            if (npcEnum.getTypeEnum().equals(NpcEnum.NpcTypeEnum.Boss) && !spot.getGameMap().contains("T13D") && npcEnum != NpcEnum.Captain_Ironside) {
                npcEnum = NpcEnum.getRandomNamed(map.getMatrixFloor() + 1);
            }
            // special case do not add mobs...
            if (!npcEnum.getFaction().equals(FactionEnum.Merals)) {
                if (GameManager.withOutMob) {
                    return;
                }
                if (GameManager.specialMobOnly && npcEnum.isMinion()) {
                    return;
                }
                if (GameManager.bossOnly && !npcEnum.isBoss() && npcEnum != NpcEnum.Member_of_The_Council) {
                    return;
                }
            }
            int spotLvl = map.getSpotLvl();
            int maxLvl = (int) GameManager.getMaxLvl(tier, GameManager.GAME_DIFFICULTY);
            // The level is drawn from spotLvl - 1 to spotLvl + 3 inclusive, capped at the tier's
            // max and floored at 1; spotLvl 5 with max 6 gives 4 to 6, and spotLvl 1 gives 1 to 4.
            int randlvl = Math.min(FastMath.nextRandomInt(spotLvl - 1, spotLvl + 3), maxLvl);
            randlvl = Math.max(1, randlvl);

            if (npcEnum.getTypeEnum().equals(NpcEnum.NpcTypeEnum.Boss)) {
                // Merals bosses keep their enum at max level; other bosses are replaced by the
                // tier's boss at spotLvl + 2 and stored in the boss list that checkEligibility
                // scans.
                if (npcEnum.getFaction().equals(FactionEnum.Merals)) {
                    Npc boss = new Npc(npcEnum);
                    createMob(spot, boss, maxLvl);
                } else {
                    // getBoss takes the zero-based tier index.
                    npcEnum = NpcEnum.getBoss(tier - 1);
                    Npc boss = new Npc(npcEnum);
                    createMob(spot, boss, spotLvl + 2);
                    getGameManager().builder.setBossAdded();
                    getGameManager().getBossList().put(npcEnum, boss);
                    tl("fillSpot() : boss " + boss.getLogName() + " lvl " + boss.getLvl() + " added !", Level.FINE);
                }
            } else if (npcEnum.getTypeEnum().equals(NpcEnum.NpcTypeEnum.Minion)) {
                // At most one champion per spot: each element rolls championPopRate, only on
                // random spots at or above championMinSpotLvl, and after one champion the rest are
                // minions.
                boolean champAdded = false;
                for (int i = 0; i < spot.getMaxElem(); i++) {
                    float f = FastMath.nextRandomFloat();
                    if (!champAdded && f < getGameManager().championPopRate && spotLvl >= getGameManager().championMinSpotLvl
                            && spot.isRandom()) {
                        // The champion becomes the tier's next free named if this map has no named
                        // yet; recording the map id keeps this path to one named per map.
                        if (!getGameManager().getAddedNamedMapId().contains(map.getId()) && NpcEnum.isNamedFree(tier)) {
                            NpcEnum ne = NpcEnum.getNextFreeNamed(tier);
                            ne.setAdded(true);
                            getGameManager().getAddedNamedMapId().add(map.getId());
                            Npc n = createMob(spot, new Npc(ne), randlvl);
                            tl("fillSpot() : named " + n.getLogName() + " lvl " + randlvl + " added !", Level.FINE);
                        } else {
                            createMob(spot, new Npc(NpcEnum.getRandomChampion(tier)), randlvl);
                        }
                        champAdded = true;
                    } else {
                        createMob(spot, new Npc(NpcEnum.getRandomMinion(tier)), randlvl);
                    }
                }
            } else if (npcEnum.getTypeEnum().equals(NpcEnum.NpcTypeEnum.Champion)) {
                // Champion spots prefer a free named while the map has none; otherwise, at high
                // enough level, they host the kill targets of quests not yet forced, and fall back
                // to a random champion.
                if (spotLvl >= getGameManager().championMinSpotLvl && !getGameManager().getAddedNamedMapId().contains(map.getId())
                        && NpcEnum.isNamedFree(tier)) {
                    NpcEnum ne = NpcEnum.getNextFreeNamed(tier);
                    ne.setAdded(true);
                    getGameManager().getAddedNamedMapId().add(map.getId());
                    // The spot's object name is rewritten to the named enum, so the spot carries
                    // that name afterwards.
                    spot.setObjectName(ne.name());
                    Npc n = createMob(spot, new Npc(ne), randlvl);
                    tl("fillSpot() : named " + n.getLogName() + " lvl " + randlvl + " added !", Level.FINE);
                } else if (spotLvl >= getGameManager().championMinSpotLvl) {
                    boolean forced = false;
                    // Each quest whose first event is a death and that is not yet forced places
                    // its target here and is marked forced, which keeps later champion spots from
                    // placing it again; several targets can land on one spot.
                    for (QuestEnum q : QuestEnum.values()) {
                        if (!q.isForcedQuestObjective()
                                && q.getQuestEvent(0).getEvent().equals(QuestEventEnum.dead)) {
                            // The target is resolved by the name of the objective's observable,
                            // which must match an NpcEnum constant.
                            NpcEnum questNpcEnum = NpcEnum
                                    .valueOf(q.getQuestEvent(0).getObj().getObservable().getName());
                            createMob(spot, new Npc(questNpcEnum), randlvl);
                            q.setForcedQuestObjective(true);
                            forced = true;
                        }
                    }
                    if (!forced) {
                        createMob(spot, new Npc(NpcEnum.getRandomChampion(tier)), randlvl);
                    }

                } else {
                    createMob(spot, new Npc(NpcEnum.getRandomMinion(tier)), randlvl);
                }
            } else if (npcEnum.getTypeEnum().equals(NpcEnum.NpcTypeEnum.Named)) {
                // Named spots take the next free named whenever the level allows and one is free,
                // recording the map id; otherwise a random champion.
                if (spotLvl >= getGameManager().championMinSpotLvl && NpcEnum.isNamedFree(tier)) {
                    NpcEnum ne = NpcEnum.getNextFreeNamed(tier);
                    ne.setAdded(true);
                    getGameManager().getAddedNamedMapId().add(map.getId());
                    spot.setObjectName(ne.name());
                    Npc n = createMob(spot, new Npc(ne), randlvl);
                    tl("fillSpot() : named " + n.getLogName() + " lvl " + randlvl + " added !", Level.FINE);
                } else {
                    createMob(spot, new Npc(NpcEnum.getRandomChampion(tier)), randlvl);
                }
            } else if (npcEnum.getTypeEnum().equals(NpcEnum.NpcTypeEnum.Member_Of_Council)) {

                Npc n = createMob(spot, new Npc(npcEnum), randlvl);
                tl("fillSpot() : " + n.getLogName() + " lvl " + randlvl + " added !", Level.FINE);

            } else if (npcEnum.getTypeEnum().equals(NpcEnum.NpcTypeEnum.Crystal)) {
                // Crystals, Corrupted_Crystal and witches use the tier's max level, guards use
                // spotLvl with a random guard kind, and anything else falls to level 1.
                createMob(spot, new Npc(NpcEnum.Crystal), maxLvl);
            } else if (npcEnum.isGuard()) {
                createMob(spot, new Npc(NpcEnum.getRandomGuard()), spotLvl);
            } else if (npcEnum.equals(NpcEnum.Corrupted_Crystal)) {
                createMob(spot, new Npc(NpcEnum.Corrupted_Crystal), maxLvl);
            } else if (npcEnum.getTypeEnum().equals(NpcEnum.NpcTypeEnum.Witches)) {
                Npc n = createMob(spot, new Npc(npcEnum), maxLvl);
                tl("fillSpot() : " + n.getLogName() + " lvl " + maxLvl + " added !", Level.FINE);
            } else {
                createMob(spot, new Npc(npcEnum), 1);
            }
            // An empty spot after filling is only logged.
            if (spot.getNbElem() == 0) {
                tl("fillSpot() : " + spot.getLogName() + " is empty for " + npcEnum.getTypeEnum(), Level.WARNING);
            }
            tl("fillSpot() : " + spot.getLogName() + " successfully filled. (" + spot.getNbElem() + ")", Level.FINER);
            tl("fillSpot() : " + spot, Level.FINEST);
        } catch (Exception e) {
            tl("fillSpot() : " + spot.getObjectName(), Level.WARNING);
            Tools_2.exceptionToLogger(e);
        }

    }

    @Override
    public void updateTextNodeColor(GameCharacter user, GameCharacter target) {
        // Colours the target's name text by comparing the user's and the target's levels.
        GameManager.updateTextNodeColor(target.getTxt_Name(), user.getLvl(), target.getLvl());
    }

    @Override
    public void updateScoreTab(final short[][] matrix, final int[] array) {
        // Hands the server's score matrix and array straight to the score tab window.
        NiftyModule.scoreTab.updateScoreTab(matrix, array);
    }

    @Override
    public void manageTeleporter(Screen screen) {
    }

    @Override
    public void loadTeleporter(TreeMap<Integer, String> list) {
        // Lists every registered portal by key id and activates each as it is listed.
        for (ZonePortal zpm : getGameManager().teleporterManager.getTpList().values()) {
            list.put(zpm.getKeyId(), zpm.getName());
            getGameManager().teleporterManager.activateTp(zpm.getKeyId());
        }
    }

    @Override
    public void initialisePlayerLvl(GameCharacter player) {
        // New players start at tier 1's minimum level for the current difficulty.
        player.setLvlAndUpdate((int) GameManager.getMinLvl(1, GameManager.GAME_DIFFICULTY));
    }

    public boolean checkRuneElligible(final Rune rune, final HudScreenController controller, final GameCharacter p,
            final GameCharacter target) {
        // A resurrection rune needs a dungeon tier, non-hardcore play, a chosen dead target and
        // Resurrection range, checked in that order, so only the first failure is reported. Portal
        // and soul runes need a dungeon tier; respec and any other rune always pass.
        if (rune.getConsommableEnumOrdinal() == ConsommableItem.ConsommableEnum.Rune_Rez.ordinal()) {
            if (GameManager.getTierFromY(p) == 0 || GameManager.GAME_HARDCORE) {
                tl("You cannot use " + rune.getName() + " here !", Level.INFO,
                        LoggerManager.LOG_COLOR.ERROR_COLOR.getColor());
                return false;
            } else if (target == null) {
                tl("You must choose a target !", Level.INFO, LoggerManager.LOG_COLOR.ERROR_COLOR.getColor());
                return false;
            } else if (target.isAlive()) {
                tl(target.getName() + " is not dead !", Level.INFO, LoggerManager.LOG_COLOR.ERROR_COLOR.getColor());
                return false;
            } else if (p.getRange(target) > SkillEnum.Resurrection.getRange()) {
                tl("You are too far away from " + target.getName() + " !", Level.INFO,
                        LoggerManager.LOG_COLOR.ERROR_COLOR.getColor());
                return false;
            }
        } else if (rune.getConsommableEnumOrdinal() == ConsommableItem.ConsommableEnum.Rune_Portal.ordinal()
                || rune.getConsommableEnumOrdinal() == ConsommableItem.ConsommableEnum.Rune_Soul.ordinal()) {
            if (GameManager.getTierFromY(p) == 0) {
                tl("You cannot use " + rune.getName() + " here !", Level.INFO,
                        LoggerManager.LOG_COLOR.ERROR_COLOR.getColor());
                return false;
            }
        } else if (rune.getConsommableEnumOrdinal() == ConsommableItem.ConsommableEnum.Rune_Respe.ordinal()) {
        }

        return true;
    }

    private void fireRune(final Rune rune,
            final HudScreenController controller, final Player p, final GameCharacter target) {
        // The effect is stored as a delayed action and a confirmation popup is shown; the effect,
        // the charge use and the removal of an empty rune all run only when the stored action is
        // called.
        controller.setDelayedAction(new Callable() {

            @Override
            public Object call() {
                // Soul rune: records the current location as the bind point and plays the bind
                // effect there.
                if (rune.getConsommableEnumOrdinal() == ConsommableItem.ConsommableEnum.Rune_Soul.ordinal()) {
                    p.copyLocForBind();
                    getSoundsManager().playSoundFromList("RuneSoul");
                    getWorldManager().runSafeFX("Bind", getWorldManager().getWorldNode(), p.getLoc());
                } else if (rune.getConsommableEnumOrdinal() == ConsommableItem.ConsommableEnum.Rune_Portal.ordinal()) {

                    getClientSideGameManager().teleportToTown();
                    getSoundsManager().playSoundFromList("RuneRecall");
                } else if (rune.getConsommableEnumOrdinal() == ConsommableItem.ConsommableEnum.Rune_Rez.ordinal()) {

                    // Resurrection goes to the server as a fired Resurrection action on the target
                    // with custom power of -15% of its max hp, e.g. -60 for 400.
                    ActionRequest r = new ActionRequest();
                    r.setWith(p, SkillEnum.Resurrection, new int[][] { { target.getId(), 0, -1, 0 } }, target.getLoc());
                    r.setRequestFightStatus(ActionRequest.FightStatus.Fire);
                    r.setActionAnimId(0);
                    r.setActionFromSkillEnum(true);
                    r.setCustomPower((int) (target.getMaxHp() * -0.15f));
                    Storage.getNetWorkManager().sendRequest(r);
                    getSoundsManager().playSoundFromList("RuneRecall");
                } else
                if (rune.getConsommableEnumOrdinal() == ConsommableItem.ConsommableEnum.Rune_Respe.ordinal()) {
                    controller.respeLanneTia();
                }
                // Each use costs one charge; the rune leaves the inventory only when none remain.
                rune.removeCharge();
                if (rune.getCharge() == 0) {
                    p.getItemManager().remove(rune);
                }
                return null;
            }
        });
        controller.showPopup("Confirm use of the " + rune.getName() + " ?");

    }

    // client side
    @Override
    public void useRune(AbstractItem item, HudScreenController controller) {
        // The item is assumed to be a Rune; the player's current target goes to both the check and
        // the action.
        Rune rune = (Rune) item;
        final Player p = Storage.getGameManager().getPlayer();
        if (checkRuneElligible(rune, controller, p, p.getTarget())) {
            fireRune(rune, controller, p, p.getTarget());
        }
    }

    @Override
    public void customHUDStartScreen() {

        // Help is shown only while the skill book is at level 1.
        if (getGameManager().getPlayer().getSkillManager().getBookLvl() == 1) {
            getNiftyManager().hudScreenController.showHelp();
        }
        // The map window takes the dungeon matrix from the login environment request and starts on
        // floor 0.
        NiftyModule.map.setWithMatrix(getNiftyManager().loadScreenController.envRequest.getMatrix());
        NiftyModule.map.updateMatrix(0);
    }

    @Override
    public void customHUDEndScreen() {
        // Clears the black market's locked inventory slots when the HUD closes.
        NiftyModule.blackMarket.resetLockedInvSlot();
    }

    @Override
    public void customBind(Nifty nifty, Screen screen) {
        // Each window created in addGuiModule binds to the new screen, so those NiftyModule fields
        // must already be set.
        NiftyModule.quest.customBind(nifty, screen);
        NiftyModule.questLog.customBind(nifty, screen);
        NiftyModule.map.customBind(nifty, screen);
        NiftyModule.reroll.customBind(nifty, screen);
        NiftyModule.blackMarket.customBind(nifty, screen);
        NiftyModule.teleporter.customBind(nifty, screen);
        NiftyModule.scoreTab.customBind(nifty, screen);
        NiftyModule.success.customBind(nifty, screen);
    }

    @Override
    public void manageXpReward(float targetFortune, GameCharacter user, GameCharacter target) {
        // Server side: a killed non-human, non-Merals NPC rewards every player within XPGAIN_RANGE
        // once; any other kill punishes the victim instead.
        float userFortune = user.getValueAndBuff(ObjectStateEnum.FORTUNE);
        int tier = GameManager.getInstanceTierFromY(user.getLoc().y);
        // The DT and KL trace counters grow on every call, reward or not.
        target.addTraceValue("DT", 1);
        user.addTraceValue("KL", 1);

        if (!target.isHuman() && !target.getNpcEnum().getFaction().equals(FactionEnum.Merals)) {
            // hasRewarded makes a second kill report for the same target give nothing.
            if (!target.isHasRewarded()) {
                target.setHasRewarded(true);
                int maxLvl = (int) GameManager.getMaxLvl(tier, GameManager.GAME_DIFFICULTY);
                for (GameCharacter p : getGameManager().getPlayerList().values()) {
                    // Each player's reward depends on its own level gap to the target; a gap rank
                    // of 0 or less gives no xp.
                    int diffRank = GameManager.getDiffRank(p.getLvl(), target.getLvl());
                    if (p.getRange(target) <= GameManager.XPGAIN_RANGE) {
                        RewardRequest rewardRequest = new RewardRequest();
                        rewardRequest.setId(p.getId());
                        rewardRequest.setXpReward(diffRank > 0);
                        float xp;
                        if (diffRank > 0) {
                            xp = target.getGivenXp(diffRank);
                        } else {
                            xp = 0;
                        }
                        rewardRequest.setXpGain((int) xp);
                        int gain = 0;
                        // Dark Golem kills pay victory points instead of gold: maxLvl - 1 per
                        // player in range, e.g. 9 for a tier max of 10.
                        if (target.getNpcEnum() == NpcEnum.Dark_Golem) {
                            gain = maxLvl - 1;
                            rewardRequest.setVpReward(true);
                            rewardRequest.setGoldReward(false);
                            p.addTraceValue("VP", gain);
                        } else {
                            rewardRequest.setVpReward(false);
                            rewardRequest.setGoldReward(true);
                            // Gold grows with the sum of both fortunes as a percent: 20 base gold
                            // with fortunes 10 and 15 gives 25.
                            gain = (int) (target.getGivenGold() * (1 + (targetFortune + userFortune) / 100));
                            // Ordinary mobs drop no gold when a roll exceeds 0.5 plus the fortune
                            // fraction; with fortunes summing to 25 that is a 25% chance of
                            // nothing.
                            if (!target.getNpcEnum().isBoss() && !target.getNpcEnum().isNamed()) {
                                if (FastMath
                                        .nextRandomFloat() > (0.5f
                                                                + (targetFortune + userFortune) / 100)) {
                                    gain = 0;
                                }
                            }
                        }
                        rewardRequest.setGain(gain);
                        rewardRequest.setNpcId(target.getId());
                        rewardRequest.setLvl((byte) target.getLvl());
                        rewardRequest.setFortune(targetFortune);

                        // Players already at the tier's max level lose the xp flag, while their
                        // request still carries gold or points.
                        if (p.getLvl() >= maxLvl) {
                            rewardRequest.setXpReward(false);
                        }
                        // applyData updates the server-side player, then the request's xp becomes
                        // the player's resulting total, which processXpReward compares with the
                        // client's old xp.
                        rewardRequest.applyData(p);
                        rewardRequest.setXpGain(p.getXp());
                        // A level up is broadcast with the player's new state so every client sees
                        // it; otherwise only the rewarded player is told.
                        if (rewardRequest.isLvlUp()) {
                            getRequestManager().sendToAll(rewardRequest);
                            getRequestManager().sendToAll(new StateUpdateRequest(p));
                        } else {
                            getRequestManager().sendToOne(p.getId(), rewardRequest);
                        }
                    }
                }
                // A boss kill turns swarms back on and sets the wave countdown to 180 s.
                if (target.getNpcEnum().isBoss()) {
                    ((ClassicMod) GameManager.mod)
                            .setSwarmSpawnTimeLeft(180);
                    ((ClassicMod) GameManager.mod).setSwarmEnabled(true);
                }
            }
        } else {
            // Killing a human or a Merals character: the killer drops its target and the victim's
            // xp is cut by 10, clamped to 0..100, e.g. 55 becomes 45 and 7 becomes 0; only the
            // victim's client is told.
            user.setTarget(null);
            RewardRequest malusRequest = new RewardRequest();
            malusRequest.setLvl((byte) target.getLvl());
            malusRequest.setId(target.getId());
            malusRequest.setGoldReward(false);
            malusRequest.setLootReward(false);
            malusRequest.setXpReward(true);
            malusRequest.setXpGain((int) FastMath.clamp(target.getXp() - 10, 0, 100));
            getRequestManager().sendToOne(target.getId(), malusRequest); // only update one client
            target.setXp(malusRequest.getXpGain());

        }
    }

    @Override
    public void buildConsoleModServerCommand(Console console) {
        // Relays a quest event as the client command /fireQuestEvent with the same three integers
        // to every client, the issuer included.
        console.registerCommand(new ConsoleCommand("/sqe", Integer.class, Integer.class, Integer.class) {

            @Override
            public void process() {
                MessageRequest r = new MessageRequest("/fireQuestEvent " + getArgAsInteger(0) + " "
                        + getArgAsInteger(1) + " " + getArgAsInteger(2));
                getRequestManager().sendToAll(r);
            }

            @Override
            public boolean parseLine(String s) {
                loadArgs(s);
                return true;
            }
        });

        // Same relay as /sqe, skipping the issuer's connection.
        console.registerCommand(new ConsoleCommand("/sharedQuestEvent", Integer.class, Integer.class, Integer.class) {

            @Override
            public void process() {
                MessageRequest r = new MessageRequest("/fireQuestEvent " + getArgAsInteger(0) + " "
                        + getArgAsInteger(1) + " " + getArgAsInteger(2));
                getRequestManager()
                        .sendToAllButOne(getRequestManager().getMyServer().getConnection(getUserId()), r);
            }

            @Override
            public boolean parseLine(String s) {
                loadArgs(s);
                return true;
            }
        });

        console.registerCommand(new ConsoleCommand("/release", String.class) {

            @Override
            public void process() {
                // Any argument containing town means release to town; anything else means the bind
                // point.
                boolean toTown = ((String) getArg(0)).contains("town");

                GameCharacter p = getGameManager().getGameCharacter(getUserId());
                if (p != null) {
                    // Dead player outside hardcore: revive at 10% hp and mp with a RESET effect,
                    // echo /release back to the issuer, and send the new state to everyone else.
                    if (!p.isAlive()) {
                        if (GameManager.GAME_HARDCORE) {
                            getRequestManager()
                                    .sendToOne(getUserId(), new MessageRequest(
                                            LoggerManager.LOG_COLOR.ERROR_COLOR.ordinal(),
                                            "Your soul is lost for eternity. Rest in peace..."));
                            return;
                        }
                        StateUpdateRequest rr = new StateUpdateRequest(p);
                        // Short casts: 480 max hp gives 48.
                        rr.setHp((short) (p.getMaxHp() * 0.1f));
                        rr.setMp((short) (p.getMaxMp() * 0.1f));
                        rr.setEffectId((byte) EffectDefinitionEnum.RESET.ordinal());
                        rr.applyData(p);
                        getRequestManager().sendToOne(getUserId(), new MessageRequest("/release " + (String) getArg(0)));
                        getRequestManager()
                                .sendToAllButOne(getRequestManager().getMyServer().getConnection(getUserId()), rr);
                    } else {
                        // Living players may not go to town this way, and a living bind recall is
                        // only allowed from tier 0.
                        if (toTown) {
                            getRequestManager().sendToOne(getUserId(), new MessageRequest(
                                    LoggerManager.LOG_COLOR.ERROR_COLOR.ordinal(), "You are not dead !"));
                        } else {
                            if (GameManager.getInstanceTierFromY(p.getLoc().y) == 0) {
                                getRequestManager().sendToOne(getUserId(),
                                        new MessageRequest("/release " + (String) getArg(0)));
                            } else {
                                getRequestManager()
                                        .sendToOne(getUserId(),
                                                new MessageRequest(LoggerManager.LOG_COLOR.ERROR_COLOR.ordinal(),
                                                        "While alive, you can only recall from Fort Merals."));
                            }
                        }
                    }
                }

            }

            @Override
            public boolean parseLine(String s) {
                // The argument is everything after the first space; with no space indexOf is -1
                // and the whole line is taken, so only an empty remainder, such as a trailing
                // space, fails.
                String msg = s.substring(s.indexOf(" ") + 1);
                if (!"".equalsIgnoreCase(msg)) {
                    getArgs().add(s.substring(s.indexOf(" ") + 1));
                    return true;
                }
                return false;
            }
        });

        console.registerCommand(new ConsoleCommand("/startSoulEater", String.class) {

            @Override
            public void process() {
                ((ClassicMod) GameManager.mod)
                        .setSwarmEnabled(false);
                // Swarms are already disabled above, even if the issuer is unknown or the Soul
                // Eater is not waiting.
                GameCharacter p = getGameManager().getGameCharacter(NpcEnum.Soul_Eater);
                GameCharacter user = getGameManager().getGameCharacter(getUserId());
                if (user == null) {
                    return;
                }
                // Only a living, phase-shifted Soul Eater reacts: it leaves phase shift and
                // passive mode, aggroes the issuer, and every client gets its state plus a
                // SOULEATER_SPAWN event naming it.
                if (p != null && p.isAlive() && p.isPhaseShift()) {
                    p.setPhaseShift(false);
                    p.getAiControl().setPassiveMode(false);
                    p.setTarget(user);
                    p.setAggro();
                    StateUpdateRequest rr = new StateUpdateRequest();
                    rr.set(p);
                    rr.applyData(p);
                    getRequestManager().sendToAll(rr);
                    scriptedEventRequest.setGameCharacterId(p.getId());
                    scriptedEventRequest.setScriptedEventOrdinal(ScriptedEventEnum.SOULEATER_SPAWN.ordinal());
                    scriptedEventRequest.setValue(true);
                    getRequestManager().sendToAll(scriptedEventRequest);
                }

            }

            @Override
            public boolean parseLine(String s) {
                // Same argument parsing as /release.
                String msg = s.substring(s.indexOf(" ") + 1);
                if (!"".equalsIgnoreCase(msg)) {
                    getArgs().add(s.substring(s.indexOf(" ") + 1));
                    return true;
                }
                return false;
            }
        });

        console.registerCommand(new ConsoleCommand("/startAvatar", String.class) {

            @Override
            public void process() {
                ((ClassicMod) GameManager.mod)
                        .setSwarmEnabled(false);
                // As with /startSoulEater, swarms are disabled before any check.
                GameCharacter p = getGameManager().getGameCharacter(NpcEnum.Avatar_of_Chaos);
                GameCharacter user = getGameManager().getGameCharacter(getUserId());
                if (user == null) {
                    return;
                }
                // The Avatar only leaves phase shift, keeping its AI mode and target, and
                // AVATAR_SPAWN is sent with no character id (-1).
                if (p != null && p.isAlive() && p.isPhaseShift()) {
                    p.setPhaseShift(false);
                    StateUpdateRequest rr = new StateUpdateRequest();
                    rr.set(p);
                    rr.applyData(p);
                    getRequestManager().sendToAll(rr);
                    scriptedEventRequest.setGameCharacterId(-1);
                    scriptedEventRequest.setScriptedEventOrdinal(ScriptedEventEnum.AVATAR_SPAWN.ordinal());
                    scriptedEventRequest.setValue(true);
                    getRequestManager().sendToAll(scriptedEventRequest);
                }
            }

            @Override
            public boolean parseLine(String s) {
                // Same argument parsing as /release.
                String msg = s.substring(s.indexOf(" ") + 1);
                if (!"".equalsIgnoreCase(msg)) {
                    getArgs().add(s.substring(s.indexOf(" ") + 1));
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void buildConsoleModClientCommand(Console console) {

        console.registerCommand(new ConsoleCommand("/fireQuestEvent", Integer.class, Integer.class, Integer.class) {

            @Override
            public void process() {
                // Argument 0 is a QuestEnum ordinal, 1 the objective index and 2 the count; the
                // quest is looked up by its title in the client's quest manager.
                String questName = QuestEnum.values()[getArgAsInteger(0)].getTitle();
                int objectiveIndex = getArgAsInteger(1);
                int count = getArgAsInteger(2);
                Quest q = getClientSideGameManager().getQuestManager().getQuest(questName);
                QuestObjective qo = q.getQuestObjective(objectiveIndex);

                // The objective's object must be a QuestItemEnum; the event is fired on it with a
                // fresh quest item, the given count and the objective's event name.
                QuestItemEnum qie = (QuestItemEnum) qo.getObj();

                QuestItem qi = new QuestItem(qie);

                qie.fireEventNotify(new CustomStateEvent<>(qo.getEvent().name(), qi, 0, count, -1, null));
            }

            @Override
            public boolean parseLine(String s) {
                loadArgs(s);
                return true;
            }
        });
    }

    @Override
    public boolean isClientLoginAccepted() {
        // Logins are accepted while fewer than four players are in the game.
        return getGameManager().getPlayerList().size() < 4;
    }

    @Override
    public void customizeTown(Node town) {
    }

    @Override
    public void customizeGameMap(Node town, GameMap map) {
        // Tier is the map's zero-based floor plus one.
        int tier = map.getMatrixFloor() + 1;
        // Only maps whose name contains T11D or T50D get the town and dungeon portal pair, built
        // from named children that must exist in the town and map models.
        if (map.getName().contains("T11D") || map.getName().contains("T50D")) {
            Integer id = map.getModel().getUserData("id");
            Vector3f townPortalToDungeonLoc = town.getChild("dungeonPortal_T" + tier).getWorldTranslation();
            Vector3f dungeonPortalToTownLoc = map.getModel().getChild("LOC_Portal").getWorldTranslation();
            Vector3f dungeonEntranceLoc = town.getChild("dungeonEntrance_T" + tier).getWorldTranslation();
            Vector3f returnPositionLoc = map.getModel().getChild("LOC_ReturnPosition").getWorldTranslation();

            // Town portal into the dungeon, keyed 1000 + tier (1001 to 1003) and registered so
            // loadTeleporter and teleportToDungeon can find it by key.
            ZonePortal zpForDungeon = getWorldManager().addPortalToDungeon(getGameManager(),
                    getGameManager().instanceList.get("TOWN"), townPortalToDungeonLoc, returnPositionLoc, tier);
            zpForDungeon.setName("Tier " + (tier) + " - " + map.getMapTitle());
            zpForDungeon.setKeyId(1000 + tier);
            zpForDungeon.setReturnLoc(returnPositionLoc);
            getGameManager().teleporterManager.registerTp(zpForDungeon.getKeyId(), zpForDungeon);

            // Return portal in the dungeon, keyed by the map model's id user data and not
            // registered here.
            ZonePortal zpForTown = getWorldManager().addPortalToTown(getGameManager(),
                    getGameManager().instanceList.get("DUNGEON"), dungeonPortalToTownLoc, dungeonEntranceLoc, 0);

            zpForTown.setName("tp tier " + tier);
            zpForTown.setKeyId(id);
            zpForTown.setReturnLoc(dungeonEntranceLoc);
        }
    }

    @Override
    public void processXpReward(GameCharacter p, GameCharacter m, RewardRequest r) {
        // Client side: applies a RewardRequest from manageXpReward; a non-zero gain goes to the
        // chest as gold, or to the VP resource when the gold flag is off.
        if (r.getGain() != 0) {
            if (r.isGoldReward()) {
                NiftyModule.chestManager.addGold(r.getGain());
                tl("You earned " + r.getGain() + " gold(s).", Level.INFO,
                        LoggerManager.LOG_COLOR.SYSTEM_COLOR.getColor());
            } else {
                getGameManager().getPlayer().getRessource().addRessource(GeneralRessourceEnum.VP, r.getGain());
                tl("You earned " + r.getGain() + " Victory Point(s).", Level.INFO,
                        LoggerManager.LOG_COLOR.PRIVATE_COLOR.getColor());
            }
        }
        // Book level before the gain, compared afterwards to spot a book level up.
        float sbLvl = getGameManager().getPlayer().getSkillManager().getBookLvl();

        int oldXp = p.getXp();
        // The request carries the new xp total, so the gain is its difference with the current xp:
        // 1200 received against 1150 held is 50 xp.
        int diffXp = r.getXpGain() - oldXp;
        if (r.isXpReward() && diffXp > 0) {
            p.setXp(r.getXpGain());
            tl("You earned " + diffXp + " xp.", Level.INFO, LoggerManager.LOG_COLOR.SYSTEM_COLOR.getColor());

        }

        // Without a killed character only gold and xp apply; book xp, keys and loot all need m.
        if (m == null) {
            return;
        }

        // Book xp follows diffXp even when the xp flag is off, and a higher book level is reported
        // to the server through /sbLvlUp.
        if (diffXp > 0) {
            getGameManager().getPlayer().getSkillManager().addXp(diffXp);
            if (getGameManager().getPlayer().getSkillManager().getBookLvl() > sbLvl) {
                getNetWorkManager().sendRequest(new MessageRequest("/sbLvlUp "
                        + (int) getGameManager().getPlayer().getSkillManager().getBookLvl()));
            }
        }

        if (r.isLootReward()) {
            // Fortunes are percents: 10 and 15 give a bonus of 0.25, which lowers both loot rolls
            // below.
            float fortuneBonus = (r.getFortune() + p.getValueAndBuff(ObjectStateEnum.FORTUNE)) / 100;

            float lootRate = FastMath.nextRandomFloat() - fortuneBonus;
            NpcEnum npcEnum = m.getNpcEnum();

            // The key drop is rolled on its own at the type's key drop rate, apart from the loot
            // roll.
            if (FastMath.nextRandomFloat() < npcEnum.getTypeEnum().getKeyDropRate()) {
                GameKey k = new GameKey(npcEnum.getTypeEnum().getKeySerialId());
                getGameManager().getPlayer().getRessource().registerKey(k);
                tl("You found a key !", Level.INFO, LoggerManager.LOG_COLOR.SYSTEM_COLOR.getColor());
            }

            AbstractItem loot = null;
            Npc npc = (Npc) m;
            // A quest item carried by the NPC is always given, into the bag or a loot bag at the
            // NPC when full, and is not the regular loot.
            if (npc.getQuestItemEnum() != null) {
                loot = new QuestItem(npc.getQuestItemEnum());
                if (!getGameManager().getPlayer().getItemManager().isFull()) {
                    addLootProcess(loot);
                } else {
                    lootBagProcess(npc.getLoc(), loot);
                }
                loot = null;
            }
            // Regular loot happens when the roll minus fortune is at most the NPC's loot rate; a
            // roll of 0.6 with bonus 0.25 gives 0.35 and passes a rate of 0.4.
            if (lootRate <= npcEnum.getLootRate()) {
                float lootCoef = npcEnum.getLootCoef() + fortuneBonus;
                // Named and boss mobs with a loot list may drop a unique item at the tier's max
                // level, two thirds of the time from their own list and otherwise from all unique
                // items.
                if (npcEnum.getLootList().length > 0 && (npcEnum.getTypeEnum().equals(NpcEnum.NpcTypeEnum.Named)
                        || npcEnum.getTypeEnum().equals(NpcEnum.NpcTypeEnum.Boss))) {
                    int tier = GameManager.getTierFromY(getGameManager().getPlayer());
                    int lootLvl = (int) GameManager.getMaxLvl(tier, GameManager.GAME_DIFFICULTY);
                    if (FastMath.nextRandomFloat() - fortuneBonus <= GameManager.LOOTCOEF_UNIQUEITEM) {
                        if (FastMath.nextRandomFloat() < 0.66f) {
                            loot = AbstractItemManager.genUniqueItem(
                                    npcEnum.getLootList()[FastMath.nextRandomInt(0, npcEnum.getLootList().length - 1)],
                                    lootLvl);
                        } else {
                            loot = AbstractItemManager.genUniqueItem(UniqueItemEnum.values()[FastMath.nextRandomInt(0,
                                    UniqueItemEnum.values().length - 1)],
                                    lootLvl);
                        }
                    }
                }

                // Without a unique, a generic item is generated from lootCoef and the reward
                // level.
                if (loot == null) {
                    loot = AbstractItemManager.genLoot(null, lootCoef, r.getLvl());
                }

                boolean lootOnTheGround;
                // Heal (ordinal 0) and energy (ordinal 1) potions go to the ground when their
                // charges would push the count past maxPotionPerType; other items only when the
                // bag is full.
                if (loot instanceof Potion) {
                    Potion popo = (Potion) loot;
                    if (popo.getConsommableEnumOrdinal() == 0) {
                        lootOnTheGround = getGameManager().getPlayer().getItemManager().getHealPotionCount()
                                + popo.getCharge() > InventoryManager.maxPotionPerType;
                    } else if (popo.getConsommableEnumOrdinal() == 1) {
                        lootOnTheGround = getGameManager().getPlayer().getItemManager().getEnergyPotionCount()
                                + popo.getCharge() > InventoryManager.maxPotionPerType;
                    } else {
                        lootOnTheGround = getGameManager().getPlayer().getItemManager().isFull();
                    }
                } else {
                    lootOnTheGround = getGameManager().getPlayer().getItemManager().isFull();
                }
                if (lootOnTheGround) {
                    lootBagProcess(npc.getLoc(), loot);
                } else {
                    addLootProcess(loot);
                }
            }
            // Within a loot reward, bosses add a 16% chance of a RED modifier for one of skills 0
            // to 5 of a random player template, and stop the boss theme.
            if (npcEnum.isBoss()) {
                if (FastMath.nextRandomFloat() < 0.16f) {
                    ModifierItem mod = new ModifierItem(TemplateEnum.getRandomPlayerTemplateEnum()
                            .getSkills()[FastMath.nextRandomInt(0, 5)], RankEnum.RED);
                    if (!getGameManager().getPlayer().getItemManager().isFull()) {
                        addLootProcess(mod);
                    } else {
                        lootBagProcess(npc.getLoc(), mod);
                    }
                }
                getSoundsManager().stopBossTheme(); // stop boss theme
            }
        }
    }

    @Override
    public void manageModLoginEvent(HostedConnection source, boolean logIn) {
    }

    @Override
    public boolean checkApplyCondition(String skillName, GameCharacter user,
            GameCharacter target, boolean forCollateralTarget) {
        return true;
    }

    @Override
    public void manageModCustomBinding(String binding, boolean value) {
        // Pressing MAP opens the map in a dungeon tier and the help in tier 0, QUEST opens the
        // quest log, and key releases are ignored.
        if (binding.equals("MAP") && value) {
            if (GameManager.getTierFromY(getGameManager().getPlayer()) > 0) {
                getNiftyManager().hudScreenController.map();
            } else {
                getNiftyManager().hudScreenController.showHelp();
            }
        } else if (binding.equals("QUEST") && value) {
            getNiftyManager().hudScreenController.questLog();
        }
    }

    @Override
    public void addGuiModule() {
        // Creates the mode's windows and registers each in igWindowList under its id; customBind
        // later binds these same instances.
        NiftyModule.map = new NiftyMap(4, 1);
        NiftyModule.reroll = new NiftyArcanist();
        NiftyModule.quest = new NiftyQuest(QuestEnum.Interact1.getQuestInstance());
        NiftyModule.questLog = new NiftyQuestLog();
        NiftyModule.blackMarket = new NiftyBlackMarket();
        NiftyModule.scoreTab = new NiftyScoreTab("ScoreTabFrame", "/Interface/Gui/General/GUI-scoreTab_frame.png", 4);
        NiftyModule.success = new NiftySuccess();

        NiftyModule.igWindowList.put(NiftyModule.map.getId(), NiftyModule.map);
        NiftyModule.igWindowList.put(NiftyModule.reroll.getId(), NiftyModule.reroll);
        NiftyModule.igWindowList.put(NiftyModule.quest.getId(), NiftyModule.quest);
        NiftyModule.igWindowList.put(NiftyModule.questLog.getId(), NiftyModule.questLog);
        NiftyModule.igWindowList.put(NiftyModule.blackMarket.getId(), NiftyModule.blackMarket);
        NiftyModule.igWindowList.put(NiftyModule.scoreTab.getId(), NiftyModule.scoreTab);
        NiftyModule.igWindowList.put(NiftyModule.success.getId(), NiftyModule.success);
    }

    @Override
    public void hideMe() {
    }

    @Override
    public void showMe() {
    }

    @Override
    public void gameCharacterActionOnNullTarget(AbstractAiControl aiControl) {
    }

    // Marks the tier of a dead boss as cleared and shows the success frame on the client.
    public void update(Observable o, final Object arg) {
        // The event owner is cast to Npc, and the handler acts only once that owner is dead.
        final CustomStateEvent<Integer> event = (CustomStateEvent<Integer>) arg;
        GameCharacter boss = ((Npc) event.getOwner());
        if (!boss.isAlive()) {
            final int tier = GameManager.getTierFromY(boss);
            if (GameManager.isClient) { // client only
                GameManager.executor.schedule(new Runnable() {

                    @Override
                    public void run() {
                        // The success frame is shown 3 s after the death, on the render thread:
                        // windows and their sounds cannot be handled from the executor.
                        Storage.app.enqueue(() -> Storage.getNiftyManager().hudScreenController.showSuccessFrame(tier));
                    }
                }, 3, TimeUnit.SECONDS);
            }
            // Set whether or not this is the client; it stops swarm targeting and eligibility in
            // that tier and, for tier 3, the parchment handout.
            bossDeathArray[tier - 1] = true;
        }
    }

    @Override
    public AmbientEnum getModTownAmbient() {
        return AmbientEnum.TOWN;
    }

    @Override
    public boolean isEnnemy(GameCharacter asker, GameCharacter obj) {
        // Nobody is their own enemy and item-race characters never fight; otherwise characters are
        // enemies exactly when their faction grades differ.
        if (obj.getId() == asker.getId()) {
            return false;
        }
        if (obj.getNpcEnum().getRace() == RaceEnum.Item
                || asker.getNpcEnum().getRace() == RaceEnum.Item) {
            return false; // item cannot fight
        } else {
            return (asker.getFaction().getGrade() == obj.getFaction().getGrade() ? false : true);
        }
    }

    @Override
    public boolean isFriendlyFire() {
        return false;
    }

    @Override
    public void setModOnGoing(boolean value) {
        modOnGoing = value;
    }

    public boolean isSwarmEventRunning() {
        return swarmEventRunning;
    }

    public void setSwarmEventRunning(boolean swarmEventRunning) {
        this.swarmEventRunning = swarmEventRunning;
    }

    public boolean isSwarmEnabled() {
        return swarmEnabled;
    }

    public void setSwarmEnabled(boolean swarmEnabled) {
        this.swarmEnabled = swarmEnabled;
    }

    public void setSwarmNextTime(float time) {
        // Writes the static countdown that manageRealTimeEvent reads and decrements.
        ServerSideGameManager.swarmNextTime = time;
    }

    public void setSwarmNextTime() {
        // Random delay between 500 and 1000 from Tools_2.rand, set at each wave start.
        ServerSideGameManager.swarmNextTime = Tools_2.rand(500, 1000);
    }

    public float getSwarmSpawnTimeLeft() {
        return swarmSpawnTimeLeft;
    }

    public void setSwarmSpawnTimeLeft(float swarmSpawnTimeLeft) {
        // Also set to 180 by a boss kill in manageXpReward.
        this.swarmSpawnTimeLeft = swarmSpawnTimeLeft;
    }

}
