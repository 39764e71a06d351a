/*
 * A game character controlled by the game rather than a player, built in one of three ways: from
 * explicit parts, from an NpcEnum entry, or from a character-creation request. The enum and
 * request constructors both chain into the explicit one, which sets the shared fields, and then
 * add realm, speed and npcEnum data. Combat values, maximum HP and given XP are all computed from
 * level, tier, race, template and npcEnum coefficients. Interacting with a non-human npc sends
 * interact and rescue quest events to its observers.
 */
package Entity;

import CustomListener.CustomStateEvent;

import Effect.AbstractAura;
import Effect.Aura;

import Enum.FactionEnum;
import Enum.NpcEnum;
import Enum.QuestEventEnum;
import Enum.QuestItemEnum;
import Enum.RaceEnum;
import Enum.RealmEnum;
import Enum.SkillEnum;
import Enum.TemplateEnum;

import Interaction.Interaction_2;
import Interaction.MerchantStore;

import Main.Storage;

import Manager.GameManager;

import Requests.CreatePlayerCharacterRequest;

import com.jme3.audio.AudioNode;
import com.jme3.bounding.BoundingBox;
import com.jme3.bullet.collision.shapes.CapsuleCollisionShape;
import com.jme3.math.FastMath;
import com.jme3.math.Vector3f;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Npc extends GameCharacter {

    /**
     * Champion aura; set by the NpcEnum constructor on the server, or through setChampionAura.
     * hasAura reports whether one is present.
     */
    private AbstractAura aura;
    private QuestItemEnum questItemEnum;
    private QuestEventEnum questEventEnum;
    private String additionalInfo;

    public Npc(
            String name,
            String modelName,
            Race race, Template template, Faction faction,
            boolean humanControlled,
            float modelScale,
            Interaction_2 interaction) {

        this.name = name;
        observer.setName(name);
        this.modelName = modelName;
        this.modelScale = modelScale;
        this.race = race;
        // The race, faction and template names must match enum constants, or valueOf throws
        // IllegalArgumentException. The ids stored here are the constants' ordinals.
        this.setRaceId(RaceEnum.valueOf(race.getName()).ordinal());
        this.template = template;
        this.setTemplateId(template.getTemplateEnum().ordinal());
        this.faction = faction;
        this.setFactionId(FactionEnum.valueOf(faction.getName()).ordinal());
        this.taskList = new ConcurrentLinkedQueue<>();
        this.human = humanControlled;
        audioStep = new AudioNode();
        // The aggro and wipe sounds are attached to the shared race object only when an
        // application and a sounds manager exist. Each clip is looked up by template name plus a
        // suffix.
        if (Storage.app != null && Storage.getSoundsManager() != null) {
            this.race.setAudioAggro(Storage.getSoundsManager().getClonedRegSound(template.getName() + "_aggro"));
            this.race.setAudioWipe(Storage.getSoundsManager().getClonedRegSound(template.getName() + "_wipe"));
        }
        spawnLoc = new Vector3f();
        this.interaction = interaction;
        tl("constructor() : new Entity created, nbInstance = " + instanceId, Level.FINEST);
    }

    public Npc(NpcEnum n) {
        // The display name is the constant name with underscores replaced by spaces, so
        // Member_of_The_Council becomes "Member of The Council".
        this(n.name().replaceAll("_", " "), n.getModel(), new Race(n.getRace().name()), new Template(n.getTemplate().name()), new Faction(n.getFaction().name()), n.isHuman(), n.getScale(), n.getIntertaction());
        
        if (n.getFaction().equals(FactionEnum.Merals)) {
            realmEnum = RealmEnum.ALL;
        } else {
            realmEnum = RealmEnum.MOB;
        }
        
        // On the client only, merchant npcs fill their store for the local player. A failing cast
        // or generate call is logged, and construction continues without a stocked store.
        if (GameManager.isClient) {
            if (n.getTypeEnum().equals(NpcEnum.NpcTypeEnum.Merchant)) {
                try {
                    MerchantStore store = (MerchantStore) n.getIntertaction();
                    store.generate(Storage.getPlayer());
                } catch (Exception ex) {
                    Logger.getLogger(Npc.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

        }
        // npcEnum is only assigned here, after the chained constructor has run. It must come
        // before updateStats, which reads npcEnum's type for non-human npcs.
        npcEnum = n;

        defaultRunSpeed = npcEnum.getRunSpeedCoef();
        setRunSpeed(defaultRunSpeed);
        updateStats();
        // Random champion auras are created only on the server, and never for
        // Member_of_The_Council.
        if (!GameManager.isClient) {
            if (npcEnum.isChampion() && !npcEnum.equals(NpcEnum.Member_of_The_Council)) {
                if (FastMath.nextRandomFloat() < 1.0f) {
                    aura = new Aura(this, SkillEnum.getRandomAura());
                }
            }
        }
        tl("copy constructor() : new Entity created, nbInstance = " + instanceId, Level.FINEST);
    }

    /**
     * A human-controlled character rebuilt from a request, with no interaction. Its npcEnum is
     * looked up by template name, so every template name used in requests must also be an NpcEnum
     * constant. The 1.0f scale passed in is replaced by the npcEnum scale below, and the request
     * id replaces the instance id.
     */
    public Npc(CreatePlayerCharacterRequest r) {
        this(r.getName(), r.getModelName(), new Race(RaceEnum.valueOf(r.getRace())), new Template(TemplateEnum.valueOf(r.getTemplate())), new Faction(FactionEnum.valueOf(r.getFaction())), true, 1.0f, null);
        this.setLvlAndUpdate(r.getLvl());
        this.setXp(r.getXp());
        instanceId = r.getId();
        realmEnum = RealmEnum.PLAYER;
        npcEnum = NpcEnum.valueOf(template.getName());
        modelScale = npcEnum.getScale();
        defaultRunSpeed = npcEnum.getRunSpeedCoef();
        setRunSpeed(defaultRunSpeed);
        tl("request constructor() : new Entity created, nbInstance = " + instanceId, Level.FINEST);
    }

    @Override
    public String toString() {
        return super.toString() + ", interaction=" + interaction;
    }

    @Override
    public float getQA(float weaponBonus, float npcLvl, boolean forSimulation) {
        // Both the tier constant and the level are truncated to int before use. For example,
        // npcLvl 5.7 with a constant of 30.9 gives 12*5 + 30 = 90.
        int constQ = (int) GameManager.getInstanceQAQDefConst(GameManager.getTierFromY(this));
        int lvl = (int) npcLvl;
        int res = 12 * lvl;
        res += constQ;
        return res;
    }

    @Override
    public float getQDef(int type, float npcLvl, boolean forSimulation) {
        // Uses the same formula as getQA, so at a given level and tier the defence value equals
        // the attack value.
        int constQ = (int) GameManager.getInstanceQAQDefConst(GameManager.getTierFromY(this));
        int lvl = (int) npcLvl;
        int res = 12 * lvl;
        res += constQ;
        return res;
    }

    @Override
    protected CapsuleCollisionShape buildPhysicCapsule() {
        // The world bound must be a BoundingBox, or the cast throws. The radius is half the mean
        // of the X and Z half-extents: with X=2, Z=2 and a coefficient of 1, the radius is 1.
        // Crawlers shrink only the radius, by a further 0.8.
        BoundingBox b = (BoundingBox) getMeshModel().getWorldBound();
        if (npcEnum.isCrawler()) {
            return new CapsuleCollisionShape((b.getXExtent() + b.getZExtent()) / 4 * npcEnum.getCapsuleHeightCoef() * 0.8f, b.getYExtent() * npcEnum.getCapsuleHeightCoef() * 1.0f);
        } else {
            return new CapsuleCollisionShape((b.getXExtent() + b.getZExtent()) / 4 * npcEnum.getCapsuleHeightCoef(), b.getYExtent() * npcEnum.getCapsuleHeightCoef());
        }

    }

    @Override
    public final void updateStats() {
        super.updateStats();

        float vitalCoef = RaceEnum.valueOf(race.getName()).getVitalCoef();
        float templateHpCoef = TemplateEnum.valueOf(template.getName()).getHpBonus();

        // A non-human npc's HP also scales with its npc type bonus. For example, a type bonus of
        // 1.5, vital 1.2 and template 1.0 give 180 max HP, while a human gets 120.
        if (!this.isHuman()) {
            setMaxHp(100 * npcEnum.getTypeEnum().getHpBonus() * vitalCoef * templateHpCoef);
            setMaxMp(100f);
        } else {
            setMaxHp(100 * vitalCoef * templateHpCoef);
            setMaxMp(100f);
        }
        // HP and MP are refilled to their maximum, so every call fully heals the character.
        setHp(getMaxHp());
        setMp(getMaxMp());
    }

    @Override
    public void interactWith(GameCharacter asker) {
        super.interactWith(asker);
        // Both events are sent with values 0 to 1, so a single interaction can advance both
        // interact and rescue quest objectives.
        if (!isHuman()) {
            this.notifyEventObserver(new CustomStateEvent(QuestEventEnum.interact.name(), this, 0, 1, null, null));
            this.notifyEventObserver(new CustomStateEvent(QuestEventEnum.rescue.name(), this, 0, 1, null, null));
        }
    }

    @Override
    public synchronized void setAggro() {
        super.setAggro();
    }

    @Override
    public int getGivenXp(int diffRank) {
        float xp = 1;
        // Shadow and Ethereal_Shadow always give 1 XP. Others give (4 + 2*diffRank) * powerCoef,
        // truncated: diffRank 3 with a coefficient of 1.5 gives 15, and a diffRank of -3 gives a
        // negative result.
        if (!this.getNpcEnum().equals(NpcEnum.Shadow) && !this.getNpcEnum().equals(NpcEnum.Ethereal_Shadow)) {
            xp = (4 + diffRank * 2) * npcEnum.getPowerCoef();
        }
        return (int) xp;
    }

    public void setChampionAura(AbstractAura aura) {
        this.aura = aura;
    }

    public AbstractAura getChampionAura() {
        return aura;
    }

    public boolean hasAura() {
        return aura != null;
    }

    public QuestItemEnum getQuestItemEnum() {
        return questItemEnum;
    }

    public void setQuestItemEnum(QuestItemEnum questItemEnum) {
        this.questItemEnum = questItemEnum;
    }

    public QuestEventEnum getQuestEventEnum() {
        return questEventEnum;
    }

    public void setQuestEventEnum(QuestEventEnum questEventEnum) {
        this.questEventEnum = questEventEnum;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }
}
