/*
 * Defines every NPC kind in the game as an enum constant. Each constant fixes a race, faction,
 * template, rank type, scale, capsule height, range volume, an optional interaction, an AI control
 * class and the unique items it can drop. The nested NpcTypeEnum holds per-rank numbers such as
 * loot, power, hit points, key drop, rank range, gold and marker colour. Each NPC copies loot
 * rate, loot coefficient and power from its type when it is built; the other numbers stay
 * reachable through getTypeEnum. Static arrays group constants into tiered spawn pools and into
 * membership sets, and the random pickers draw from those pools. Constants are singletons, so the
 * added flag and the observable are shared by every spawned instance of one kind.
 */
package Enum;

import AI.AbstractAiControl;
import AI.AiAndleigControl;
import AI.AiBlackWidowControl;
import AI.AiControl;
import AI.AiCorruptedCrystalControl;
import AI.AiCouncilControl;
import AI.AiGlowingSoulControl;
import AI.AiLichControl;
import AI.AiLostSoulControl;
import AI.AiScavengerControl;
import AI.AiSoulEaterControl;
import AI.AiSummonerControl;
import AI.AiSwarmControl;
import AI.AvatarControl;

import CustomListener.ObservableObject;

import Interaction.ActionDialog;
import Interaction.Arcanist;
import Interaction.BlackMarket_2;
import Interaction.Helper;
import Interaction.Interaction_2;
import Interaction.MerchantStore;
import Interaction.TeleporterMaster;
import Interaction.Vault;

import Item.Armor;
import Item.ModifierItem;
import Item.Potion;
import Item.Rune;
import Item.Weapon;

import StateEnum.FightState;

import com.jme3.math.ColorRGBA;
import com.jme3.math.FastMath;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

/**
 * Implementing ObservableObjectUser gives each kind its own ObservableObject, created in every
 * constructor from the constant's name().
 */
public enum NpcEnum implements ObservableObject.ObservableObjectUser {

    /**
     * A constant with eight arguments and no class goes through the constructor that adds
     * AiControl.class, then the one that adds DurationEnum.MEDIUM_2k, and ends in the full
     * constructor. It can therefore move, and its loot list is an empty array rather than null.
     */
    Battler(RaceEnum.Skeleton, FactionEnum.Chaos, TemplateEnum.Battler, NpcTypeEnum.Minion, 0.57f, 1.5f, 2, null),
    Armored_Skeleton(RaceEnum.Skeleton, FactionEnum.Chaos, TemplateEnum.Guard, NpcTypeEnum.Minion, 0.57f, 1.5f, 2, null),
    Necromant(RaceEnum.Skeleton, FactionEnum.Chaos, TemplateEnum.Necromant, NpcTypeEnum.Minion, 0.57f, 1.4f, 2, null),
    Dark_Priest(RaceEnum.Skeleton, FactionEnum.Chaos, TemplateEnum.DarkPriest, NpcTypeEnum.Minion, 0.57f, 1.4f, 2, null),

    Dread_Spider(RaceEnum.Arachnid, FactionEnum.Chaos, TemplateEnum.DreadSpider, NpcTypeEnum.Minion, 1f, 0.65f, 2, null),
    Venom_Lurker(RaceEnum.Arachnid, FactionEnum.Chaos, TemplateEnum.VenomLurker, NpcTypeEnum.Minion, 1f, 0.65f, 2, null),

    /**
     * When a Class follows the interaction argument, the constructor taking an explicit AI control
     * is chosen, and that class replaces the default AiControl.
     */
    Shadow(RaceEnum.Swarm, FactionEnum.Chaos, TemplateEnum.Shadow, NpcTypeEnum.Swarm, 0.6f, 1.35f, 2, null, AiSwarmControl.class),
    Ethereal_Shadow(RaceEnum.Swarm, FactionEnum.Chaos, TemplateEnum.EtherealShadow, NpcTypeEnum.Swarm, 0.75f, 1.35f, 2, null, AiSwarmControl.class),
    Member_of_The_Council(RaceEnum.Skeleton, FactionEnum.Chaos, TemplateEnum.Council, NpcTypeEnum.Member_Of_Council, 0.57f, 1.5f, 2, null, AiCouncilControl.class),

    Green_Limon(RaceEnum.Limon, FactionEnum.Chaos, TemplateEnum.GreenLimon, NpcTypeEnum.Minion, 1f, 1f, 2, null),
    Blue_Limon(RaceEnum.Limon, FactionEnum.Chaos, TemplateEnum.BlueLimon, NpcTypeEnum.Minion, 1f, 1f, 2, null),
    Red_Limon(RaceEnum.Limon, FactionEnum.Chaos, TemplateEnum.RedLimon, NpcTypeEnum.Minion, 1f, 1f, 2, null),

    Wicked_Servant(RaceEnum.CorruptedHuman, FactionEnum.Chaos, TemplateEnum.WickedServant, NpcTypeEnum.Minion, 0.57f, 1.3f, 2, null),
    Corrupted_Servant(RaceEnum.CorruptedHuman, FactionEnum.Chaos, TemplateEnum.CorruptedServant, NpcTypeEnum.Minion, 0.57f, 1.3f, 2, null),
    Scavenger(RaceEnum.CorruptedHuman, FactionEnum.Chaos, TemplateEnum.Scavenger, NpcTypeEnum.Minion, 0.5f, 0.7f, 2, null),
    Summoner(RaceEnum.CorruptedHuman, FactionEnum.Chaos, TemplateEnum.Summoner, NpcTypeEnum.Minion, 0.57f, 1.3f, 2, null, AiSummonerControl.class),

    Reaper(RaceEnum.CorruptedHuman, FactionEnum.Chaos, TemplateEnum.Reaper, NpcTypeEnum.Minion, 0.4f, 1f, 1, null),
    Master_Summoner(RaceEnum.CorruptedHuman, FactionEnum.Chaos, TemplateEnum.MasterSummoner, NpcTypeEnum.Champion, 0.7f, 1.3f, 3, null, AiSummonerControl.class),
    Great_Scavenger(RaceEnum.CorruptedHuman, FactionEnum.Chaos, TemplateEnum.GreatScavenger, NpcTypeEnum.Champion, 0.7f, 0.7f, 3, null, AiScavengerControl.class),

    Giant_Dread_Spider(RaceEnum.Arachnid, FactionEnum.Chaos, TemplateEnum.GiantDreadSpider, NpcTypeEnum.Champion, 1, 0.8f, 3, null),
    Giant_Venom_Lurker(RaceEnum.Arachnid, FactionEnum.Chaos, TemplateEnum.GiantVenomLurker, NpcTypeEnum.Champion, 1, 0.8f, 3, null),
    Master_Necromant(RaceEnum.Skeleton, FactionEnum.Chaos, TemplateEnum.MasterNecromant, NpcTypeEnum.Champion, 0.7f, 1.4f, 3, null),
    Heretic(RaceEnum.Skeleton, FactionEnum.Chaos, TemplateEnum.Heretic, NpcTypeEnum.Champion, 0.7f, 1.4f, 3, null),
    Veteran_Skeleton(RaceEnum.Skeleton, FactionEnum.Chaos, TemplateEnum.VeteranSkeleton, NpcTypeEnum.Champion, 0.7f, 1.5f, 3, null),
    Great_Battler(RaceEnum.Skeleton, FactionEnum.Chaos, TemplateEnum.GreatBattler, NpcTypeEnum.Champion, 0.7f, 1.5f, 3, null),
    Fallen(RaceEnum.CorruptedHuman, FactionEnum.Chaos, TemplateEnum.Fallen, NpcTypeEnum.Champion, 1f, 1.3f, 3, null),
    Lich(RaceEnum.CorruptedHuman, FactionEnum.Chaos, TemplateEnum.Lich, NpcTypeEnum.Champion, 1, 1, 3, null, AiLichControl.class),
    Wraith_of_Chaos(RaceEnum.Chaos, FactionEnum.Chaos, TemplateEnum.WraithOfChaos, NpcTypeEnum.Champion, 1f, 1.4f, 6, null),
    Witches(RaceEnum.CorruptedHuman, FactionEnum.Chaos, TemplateEnum.Witches, NpcTypeEnum.Witches, 1.3f, 1, 5, null, AiLichControl.class),
    Lost_Soul(RaceEnum.Soul, FactionEnum.Chaos, TemplateEnum.LostSoul, NpcTypeEnum.Champion, 0.75f, 1.35f, 2, null, AiLostSoulControl.class),
    Dark_Golem(RaceEnum.Chaos, FactionEnum.Chaos, TemplateEnum.DarkGolem, NpcTypeEnum.Named, 0.8f, 0.8f, 6, null),
    Black_Widow(RaceEnum.Arachnid, FactionEnum.Chaos, TemplateEnum.BlackWidow, NpcTypeEnum.Named, 1, 0.8f, 4, null, AiBlackWidowControl.class),
    Glowing_Soul(RaceEnum.Soul, FactionEnum.Chaos, TemplateEnum.GlowingSoul, NpcTypeEnum.Minion, 0.6f, 1.35f, 2, null, AiGlowingSoulControl.class),
    
    /**
     * Unique items after the interaction argument are collected by the varargs parameter into
     * lootList, so getLootList returns the one-element array {The_Rempart} for this knight.
     */
    Knight_Theric(RaceEnum.Skeleton, FactionEnum.Chaos, TemplateEnum.Theric, NpcTypeEnum.Named, 0.7f, 1.5f, 3, null, UniqueItemEnum.The_Rempart),
    High_Priest_Haniel(RaceEnum.Skeleton, FactionEnum.Chaos, TemplateEnum.Haniel, NpcTypeEnum.Named, 0.7f, 1.4f, 3, null, UniqueItemEnum.The_Codex_of_Chaos),
    The_Raging_Fool(RaceEnum.CorruptedHuman, FactionEnum.Chaos, TemplateEnum.RagingFool, NpcTypeEnum.Named, 1f, 1.3f, 3, null, UniqueItemEnum.The_Ring_of_Madness),
    The_Beast(RaceEnum.Chaos, FactionEnum.Chaos, TemplateEnum.Beast, NpcTypeEnum.Named, 0.8f, 0.8f, 6, null, UniqueItemEnum.Burning_Rage),
    Sir_Rafa(RaceEnum.Skeleton, FactionEnum.Chaos, TemplateEnum.Rafa, NpcTypeEnum.Named, 0.7f, 1.5f, 3, null, UniqueItemEnum.Warbringer),
    Princess_Shrilla(RaceEnum.Swarm, FactionEnum.Chaos, TemplateEnum.Shrilla, NpcTypeEnum.Named, 0.85f, 1.4f, 2, null, UniqueItemEnum.Amulet_of_the_Banshee),
    /**
     * When a constant has both an AI class and loot, the Class argument must come before the
     * varargs items, or it would not match any constructor.
     */
    Asa_the_Silent(RaceEnum.CorruptedHuman, FactionEnum.Chaos, TemplateEnum.AsaTheSilent, NpcTypeEnum.Named, 1, 1, 3, null, AiLichControl.class, UniqueItemEnum.The_Reaper),
    The_Shard(RaceEnum.Chaos, FactionEnum.Chaos, TemplateEnum.TheShard, NpcTypeEnum.Named, 0.5f, 1.1f, 3, null, UniqueItemEnum.Etheral_Spike),
    The_Guardian_of_Secrets(RaceEnum.Skeleton, FactionEnum.Chaos, TemplateEnum.GuardianOfSecrets, NpcTypeEnum.Named, 0.7f, 1.4f, 3, null, UniqueItemEnum.The_Confessor),
    /**
     * The three bosses carry loot lists of three or four items. They appear in BOSS_LIST, which
     * getBoss and getRandomBoss read, and in IMMUNE_CC_LIST.
     */
    Andleig_Master_of_Council(RaceEnum.Chaos, FactionEnum.Chaos, TemplateEnum.Andleig, NpcTypeEnum.Boss, 1f, 1.4f, 6, null, AiAndleigControl.class, UniqueItemEnum.The_Ruin_of_Faith, UniqueItemEnum.Crown_of_Felony, UniqueItemEnum.Blessed_Ring),
    Soul_Eater(RaceEnum.Chaos, FactionEnum.Chaos, TemplateEnum.SoulEater, NpcTypeEnum.Boss, 1, 1, 6, null, AiSoulEaterControl.class, UniqueItemEnum.Corrupted_Spaulders, UniqueItemEnum.Haunted_Sabatons, UniqueItemEnum.BoneCracker),
    Avatar_of_Chaos(RaceEnum.Chaos, FactionEnum.Chaos, TemplateEnum.Avatar, NpcTypeEnum.Boss, 1, 1.2f, 6, null, AvatarControl.class, UniqueItemEnum.Sword_of_the_Deepholm, UniqueItemEnum.Destroyer, UniqueItemEnum.Chitin_Armor, UniqueItemEnum.Quintessence_of_Chaos),

    /**
     * Service NPCs pass their interaction fifth, ahead of the scale, which selects the constructor
     * with an explicit canMove flag; false keeps them stationary. Each store object is built once
     * when the enum initializes and is shared by every spawned copy of that merchant.
     */
    Jael_Fyren(RaceEnum.Human, FactionEnum.Merals, TemplateEnum.Merchant2, NpcTypeEnum.Merchant, new MerchantStore("Jael", Armor.class, 10, false), 0.6f, 1.42f, 0, false, AiControl.class),
    Edgar_Buckler(RaceEnum.Human, FactionEnum.Merals, TemplateEnum.Merchant1, NpcTypeEnum.Merchant, new MerchantStore("Edgar", Armor.class, 5, false), 0.6f, 1.42f, 0, false, AiControl.class),
    Goran_Riskarn(RaceEnum.Human, FactionEnum.Merals, TemplateEnum.Merchant2, NpcTypeEnum.Merchant, new MerchantStore("Goran", Weapon.class, 5, false), 0.57f, 1.3f, 0, false, AiControl.class),
    Arthel_Blackfingers(RaceEnum.Human, FactionEnum.Merals, TemplateEnum.Merchant2, NpcTypeEnum.Merchant, new MerchantStore("Arthel", Weapon.class, 10, false), 0.57f, 1.3f, 0, false, AiControl.class),
    Trainer(RaceEnum.Human, FactionEnum.Merals, TemplateEnum.Merchant1, NpcTypeEnum.Merchant, new MerchantStore("Trainer", ModifierItem.class, 1, false), 0.57f, 1.3f, 0, false, AiControl.class),
    Elsa_Taylor(RaceEnum.Human, FactionEnum.Merals, TemplateEnum.Merchant3, NpcTypeEnum.Merchant, new MerchantStore("Elsa", Potion.class, 0, false, 0), 0.57f, 1.3f, 2, false, AiControl.class),
    Lorie_Taylor(RaceEnum.Human, FactionEnum.Merals, TemplateEnum.Merchant3, NpcTypeEnum.Merchant, new MerchantStore("Lorie", Potion.class, 1, false, 1), 0.57f, 1.3f, 2, false, AiControl.class),
    Gerald(RaceEnum.Human, FactionEnum.Merals, TemplateEnum.Merchant1, NpcTypeEnum.Merchant, new MerchantStore("Gerald", Rune.class, 2, false, 2), 0.57f, 1.3f, 0, false, AiControl.class),
    
    Meroan_Shaad(RaceEnum.Human, FactionEnum.Merals, TemplateEnum.Merchant3, NpcTypeEnum.Merchant, new MerchantStore("Meroan Shaad", ModifierItem.class, 1, true), 0.6f, 1.42f, 0, false, AiControl.class),
    Pvp_Weapon_Merchant(RaceEnum.Human, FactionEnum.Merals, TemplateEnum.Merchant2, NpcTypeEnum.Merchant, new MerchantStore("Weapon Merchant", Weapon.class, 10, true), 0.6f, 1.42f, 0, false, AiControl.class),
    Pvp_Armor_Merchant(RaceEnum.Human, FactionEnum.Merals, TemplateEnum.Merchant1, NpcTypeEnum.Merchant, new MerchantStore("Armor Merchant", Armor.class, 10, true), 0.57f, 1.3f, 0, false, AiControl.class),
    
    /**
     * The Boss type makes isBoss true for this NPC and gives it the Boss multipliers. It is not in
     * BOSS_LIST, so getBoss and getRandomBoss never return it.
     */
    Captain_Ironside(RaceEnum.Human, FactionEnum.Merals, TemplateEnum.CaptainIronSide, NpcTypeEnum.Boss, new ActionDialog("Tier help", ActionDialogEnum.IronSide_Help1), 0.75f, 1.48f, 0, false, AiControl.class),
    
    /**
     * A String[] of quest titles selects the quest-giver constructor. That constructor leaves the
     * interaction null and the loot list null, sets canMove to false, and uses AiControl.
     */
    Intendant_of_Fort_Merals(RaceEnum.Human, FactionEnum.Merals, TemplateEnum.Merchant3, NpcTypeEnum.QuestGiver,
            new String[]{
                "Fallen must die !",
                "No salvation for the weak",
                "Treasures and mysteries",
                "Justice for a brother",
                "Don't care about phylacteries !",
                "A monster in the darkness",
                "The Tomb of the Primus Paladin",
                "Evil with evil",
                "Watch out, Spiders !",
                "The death comes from below",
                "Protect the faith, seal the Evil",
                "Asa the Silent"
            }, 0.57f, 1.3f, 0),
    Dalanas_Fearless_Morth(RaceEnum.Human, FactionEnum.Merals, TemplateEnum.Guardian, NpcTypeEnum.Guard, new Helper(), 0.6f, 1.42f, 2, false, AiControl.class),
    Brother_Brambling(RaceEnum.Human, FactionEnum.Merals, TemplateEnum.MeralsPriest, NpcTypeEnum.Guard, new ActionDialog(ActionDialogEnum.Guard_Hello2), 0.57f, 1.3f, 0, false, AiControl.class),
    Drenel_Runegath(RaceEnum.Human, FactionEnum.Merals, TemplateEnum.Merchant1, NpcTypeEnum.TeleporterMaster, new TeleporterMaster(), 0.57f, 1.3f, 0, false, AiControl.class),
    The_Arcanist(RaceEnum.Human, FactionEnum.Merals, TemplateEnum.MeralsMage, NpcTypeEnum.Arcanist, new Arcanist(), 0.57f, 1.3f, 0, false, AiControl.class),
    Venek(RaceEnum.Human, FactionEnum.Merals, TemplateEnum.Executor, NpcTypeEnum.BlackMarket, new BlackMarket_2(), 0.57f, 1.47f, 2, false, AiControl.class),

    /**
     * These three guards have no interaction and make up GUARD_LIST, which isGuard and
     * getRandomGuard consult.
     */
    Guard_of_Fort_Merals(RaceEnum.Human, FactionEnum.Merals, TemplateEnum.MeralsGuard, NpcTypeEnum.Guard, null, 0.6f, 1.42f, 2, false, AiControl.class),
    Priest_of_Fort_Merals(RaceEnum.Human, FactionEnum.Merals, TemplateEnum.MeralsPriest, NpcTypeEnum.Guard, null, 0.6f, 1.3f, 2, false, AiControl.class),
    Mage_of_Fort_Merals(RaceEnum.Human, FactionEnum.Merals, TemplateEnum.MeralsMage, NpcTypeEnum.Guard, null, 0.6f, 1.3f, 2, false, AiControl.class),
    Warrior(RaceEnum.Human, FactionEnum.Merals, TemplateEnum.Warrior, NpcTypeEnum.Minion, 0.65f, 1.42f, 2, null),
    Guardian(RaceEnum.Human, FactionEnum.Merals, TemplateEnum.Guardian, NpcTypeEnum.Minion, 0.65f, 1.42f, 2, null),
    Archmage(RaceEnum.Human, FactionEnum.Merals, TemplateEnum.Archmage, NpcTypeEnum.Minion, 0.57f, 1.3f, 2, null),
    Priest(RaceEnum.Human, FactionEnum.Merals, TemplateEnum.Priest, NpcTypeEnum.Minion, 0.5f, 1.38f, 2, null),
    Executor(RaceEnum.Human, FactionEnum.Merals, TemplateEnum.Executor, NpcTypeEnum.Minion, 0.57f, 1.47f, 2, null),

    /**
     * Vault and Crystal pass null as the AI class, as Frozen_Cage and Flag do further down, so
     * getAiControlClass returns null for them.
     */
    Vault(RaceEnum.Item, FactionEnum.Merals, TemplateEnum.Vault, NpcTypeEnum.VaultKeeper, new Vault(), 1f, 1f, 0, false, null),
    Crystal(RaceEnum.Item, FactionEnum.Merals, TemplateEnum.Crystal, NpcTypeEnum.Crystal, new ActionDialog("random", ActionDialogEnum.Crystal), 1.85f, 0.3f, 15, false, null),


    /**
     * Book has the Guard type but is not in GUARD_LIST, so isGuard is false for it; it is listed
     * in IMMUNE_CC_LIST.
     */
    Book(RaceEnum.Merals, FactionEnum.Merals, TemplateEnum.Item, NpcTypeEnum.Guard, null, 1.85f, 1f, 0, false, AiControl.class),
    Frozen_Cage(RaceEnum.ChaosItem, FactionEnum.Chaos, TemplateEnum.FrozenCage, NpcTypeEnum.FrozenCage, null, 1f, 1f, 2, false, null),
    Corrupted_Crystal(RaceEnum.ChaosItem, FactionEnum.Chaos, TemplateEnum.CorruptedCrystal, NpcTypeEnum.Corrupted_Crystal, null, 1f, 0.7f, 2, false, AiCorruptedCrystalControl.class),
    Flag(RaceEnum.Merals, FactionEnum.Merals, TemplateEnum.Flag, NpcTypeEnum.Flag, null, 1f, 1.2f, 2, false, null);

    /**
     * Returns the stored array itself. The array is empty for constants given no items and null
     * only for the quest giver.
     */
    public UniqueItemEnum[] getLootList() {
        return lootList;
    }

    /**
     * Per-rank multipliers and drop settings shared by every NPC of that rank. NpcEnum copies
     * three of these values at construction and reaches the rest through getTypeEnum.
     */
    public enum NpcTypeEnum {

        /**
         * A key serial of -1 and a key drop rate of -1 are given here and in the other non-elite
         * types that use the full constructor.
         */
        Minion(0.05f, 0, 1f, 0, 2, 1, -1, -1, ColorRGBA.Yellow, 0f),
        /**
         * Argument order is lootRate, lootCoef, powerBonus, minRank, maxRank, hpBonus,
         * keySerialId, keyDropRate, colour, goldCoef. For Champion that gives loot rate 0.15, loot
         * coefficient 0.5, power 1.4, ranks 1 to 3, hit points x5, key 1 dropped at 0.2, orange
         * and gold 1.
         */
        Champion(0.15f, 0.5f, 1.4f, 1, 3, 5, 1, 0.2f, ColorRGBA.Orange, 1f),
        Named(1f, 1.5f, 1.8f, 1, 4, 10, 2, 0.5f, ColorRGBA.Red, 2f),
        Boss(1f, 2.5f, 2.2f, 2, 4, 20, 2, 1f, ColorRGBA.Cyan, 3f),
        Crystal(0f, 0f, 0.5f, 0, 0, 1, -1, -1, ColorRGBA.Red, -1f),
        /**
         * Types written without arguments (Merchant, QuestGiver, Guard, VaultKeeper, Priest,
         * TeleporterMaster, BlackMarket, Arcanist) take the defaults of the no-argument
         * constructor.
         */
        Merchant,
        QuestGiver,
        Guard,
        Swarm(0f, 0f, 1f, 0, 0, 1, -1, -1, ColorRGBA.White, -1f),
        VaultKeeper,
        Priest,
        TeleporterMaster,
        BlackMarket,
        Flag(0f, 0f, 1f, 0, 0, 10, -1, -1, ColorRGBA.Black, -1f),
        Arcanist,
        FrozenCage(0f, 0f, 1f, 0, 0, 2.5f, -1, -1, ColorRGBA.Black, -1f),
        Member_Of_Council(0f, 0f, 1.4f, 0, 0, 6, -1, -1, ColorRGBA.Black, 1f),
        Corrupted_Crystal(0f, 0f, 1f, 0, 0, 15, -1, -1, ColorRGBA.Black, -1f),
        Witches(1f, 1.5f, 1.8f, 1, 4, 10, 2, 0.5f, ColorRGBA.Red, 1f);

        /**
         * The defaults give no loot and no gold, multipliers of 1, key serial -1 with a drop rate
         * of 0, and a green marker. Ranks span the ordinals of RankEnum.WHITE through
         * RankEnum.CHAOS_BLUE.
         */
        private NpcTypeEnum() {

            lootRate = 0f;
            lootCoef = 0f;
            powerBonus = 1f;
            hpBonus = 1f;
            keySerialId = -1;
            keyDropRate = 0f;
            spotColor = ColorRGBA.Green;
            minRankId = RankEnum.WHITE.ordinal();
            maxRankId = RankEnum.CHAOS_BLUE.ordinal();
            goldCoef = 0f;

        }

        /**
         * Parameters arrive in a different order from the field declarations below: powerBonus
         * comes third, then the two rank bounds, then hpBonus.
         */
        private NpcTypeEnum(float lootRate, float lootCoef, float powerBonus, int minR, int maxR, float hpBonus, int keySerialId, float keyDropRate, ColorRGBA color, float goldCoef) {
            this.lootRate = lootRate;
            this.lootCoef = lootCoef;
            this.powerBonus = powerBonus;
            this.hpBonus = hpBonus;
            // The key serial is narrowed to a byte, so only values from -128 to 127 survive
            // unchanged; -1 stays -1.
            this.keySerialId = (byte) keySerialId;
            this.keyDropRate = keyDropRate;
            this.spotColor = color;
            minRankId = minR;
            maxRankId = maxR;
            this.goldCoef = goldCoef;
        }
        private final float goldCoef;

        public float getGoldCoef() {
            return goldCoef;
        }
        private final float lootRate;
        private final float lootCoef;
        private final float powerBonus;
        private final float hpBonus;
        private final byte keySerialId;
        private final float keyDropRate;
        /**
         * Only a reference to the passed ColorRGBA is stored, so the marker colour of a type is
         * the same object as the library colour constant it was given.
         */
        private ColorRGBA spotColor;
        private final int minRankId;
        private final int maxRankId;

        public int getMinRankId() {
            return minRankId;
        }

        public int getMaxRankId() {
            return maxRankId;
        }

        public float getLootRate() {
            return lootRate;
        }

        public float getPowerBonus() {
            return powerBonus;
        }

        public float getLootCoef() {
            return lootCoef;
        }

        public float getHpBonus() {
            return hpBonus;
        }

        /**
         * Widens the byte back to int, so -1 comes back as -1.
         */
        public int getKeySerialId() {
            return keySerialId;
        }

        public float getKeyDropRate() {
            return keyDropRate;
        }

        /**
         * Returns the stored colour object itself. Changing it would change the shared ColorRGBA
         * constant and every type that uses it.
         */
        public ColorRGBA getSpotColor() {
            return spotColor;
        }
    }
    private final static Random rand = new Random();
    /**
     * This field is not final so setObservable can swap it; both fire methods always use the
     * current value.
     */
    private ObservableObject observable;
    private final RaceEnum race;

    private final TemplateEnum template;
    private final FactionEnum faction;
    /**
     * The model name comes from TemplateEnum.genModelName applied to the race, except in the
     * model-name constructor, which takes it directly.
     */
    private final String model;
    private final float scale;
    private final NpcTypeEnum typeEnum;
    private final float lootRate;
    /**
     * A single interaction object per constant, shared by all spawned instances of that kind; it
     * is null for most combat NPCs.
     */
    private final Interaction_2 intertaction;
    /**
     * The initializer fixes this field at false, so isHuman returns false for every constant.
     */
    private final boolean human = false;
    private final float runSpeedCoef;
    private final float powerCoef;
    private final float lootCoef;
    private final UniqueItemEnum[] lootList;
    private final float capsuleHeightCoef;
    private final boolean canMove;
    /**
     * Mutable state held on a singleton constant. It marks the kind as placed anywhere, so one
     * placed copy makes the kind unavailable to isNamedFree and getNextFreeNamed until
     * setAdded(false) is called.
     */
    private boolean added = false;
    private final float rangeVolume;
    private final DurationEnum IAS;
    /**
     * Only the quest-giver constructor sets this to a non-null array.
     */
    private final String[] linkedQuestEnumTitle;
    /**
     * This value is null for the world objects built with a null class and for the model-name
     * constructor.
     */
    private final Class<? extends AbstractAiControl> aiControlClass;
    /**
     * isImmuneCC does a linear scan of this array, comparing constants by identity.
     */
    public static final NpcEnum[] IMMUNE_CC_LIST = {
        Andleig_Master_of_Council,
        Soul_Eater,
        Avatar_of_Chaos,
        Flag,
        Vault,
        Crystal,
        Book,
        Frozen_Cage,
        Dark_Golem,
        The_Beast
    };
    /**
     * The position in this array is the index that getBoss expects, from 0 to 2.
     */
    public static final NpcEnum[] BOSS_LIST = {
        Andleig_Master_of_Council,
        Soul_Eater,
        Avatar_of_Chaos
    };
    public static final NpcEnum[] CRAWLER_LIST = {
        Black_Widow,
        Giant_Venom_Lurker,
        Giant_Dread_Spider,
        Venom_Lurker,
        Dread_Spider
    };
    /**
     * Row t-1 holds the named NPCs for tier t. Black_Widow appears in all three rows, but its
     * single added flag means that placing it in any tier removes it from the free choices of
     * every tier.
     */
    public static final NpcEnum[][] NAMED_LIST = {
        {
            Knight_Theric,
            The_Raging_Fool,
            High_Priest_Haniel,
            Black_Widow
        },
        {
            Sir_Rafa,
            The_Shard,
            Princess_Shrilla,
            Black_Widow
        },
        {
            The_Beast,
            The_Guardian_of_Secrets,
            Asa_the_Silent,
            Black_Widow
        }
    };
    /**
     * Summoner and Scavenger appear in both the tier 1 and tier 3 pools.
     */
    public static final NpcEnum[] MINION_LIST_T1 = {
        Green_Limon,
        Wicked_Servant,
        Corrupted_Servant,
        Scavenger,
        Summoner
    };
    public static final NpcEnum[] MINION_LIST_T2 = {
        Blue_Limon,
        Armored_Skeleton,
        Dread_Spider,
        Dark_Priest,
        Battler
    };
    public static final NpcEnum[] MINION_LIST_T3 = {
        Red_Limon,
        Venom_Lurker,
        Summoner,
        Necromant,
        Scavenger
    };
    /**
     * Master_Summoner is drawn from both the tier 1 and tier 3 champion pools.
     */
    public static final NpcEnum[] CHAMPION_LIST_T1 = {
        Fallen,
        Veteran_Skeleton,
        Master_Summoner,
        Master_Necromant
    };
    public static final NpcEnum[] CHAMPION_LIST_T2 = {
        Lich,
        Heretic,
        Great_Battler,
        Giant_Dread_Spider
    };
    public static final NpcEnum[] CHAMPION_LIST_T3 = {
        Lost_Soul,
        Great_Scavenger,
        Giant_Venom_Lurker,
        Master_Summoner
    };
    public static final NpcEnum[] GUARD_LIST = {
        Guard_of_Fort_Merals,
        Priest_of_Fort_Merals,
        Mage_of_Fort_Merals
    };
    /**
     * Dark_Golem has the Named type but is listed here, so actAsSwarm is true for it while isSwarm
     * is false. Princess_Shrilla has the Swarm race but is absent from this list, so both methods
     * return false for her.
     */
    public static final NpcEnum[] SWARM_LIST = {
        Shadow,
        Ethereal_Shadow,
        Dark_Golem
    };
    public static final NpcEnum[] WORLD_OBJECT_LIST = {
        Vault,
        Crystal,
        Flag
    };

    public Class<? extends AbstractAiControl> getAiControlClass() {
        return aiControlClass;
    }

    public String[] getLinkedQuestEnumTitle() {
        return linkedQuestEnumTitle;
    }

    /**
     * Any index outside 0 to 2 throws ArrayIndexOutOfBoundsException.
     */
    public static NpcEnum getBoss(int i) {
        return BOSS_LIST[i];
    }

    /**
     * Arrays.asList wraps the array without copying, and contains scans it on every call.
     */
    public boolean isWorldObject() {
        return Arrays.asList(WORLD_OBJECT_LIST).contains(this);
    }

    /**
     * These type tests compare typeEnum. Captain_Ironside is a Boss and Witches have their own
     * type, so these tests do not match the curated arrays one-to-one.
     */
    public boolean isMinion() {
        return typeEnum.equals(NpcTypeEnum.Minion);
    }

    public boolean isNamed() {
        return typeEnum.equals(NpcTypeEnum.Named);
    }

    public boolean isChampion() {
        return typeEnum.equals(NpcTypeEnum.Champion);
    }

    public boolean isBoss() {
        return typeEnum.equals(NpcTypeEnum.Boss);
    }

    public boolean isImmuneCC() {
        return Arrays.asList(IMMUNE_CC_LIST).contains(this);
    }

    public boolean isGuard() {
        return Arrays.asList(GUARD_LIST).contains(this);
    }

    public boolean isCrawler() {
        return Arrays.asList(CRAWLER_LIST).contains(this);
    }

    /**
     * This tests membership in SWARM_LIST, whereas isSwarm tests the rank type; the two differ for
     * Dark_Golem.
     */
    public boolean actAsSwarm() {
        return Arrays.asList(SWARM_LIST).contains(this);
    }

    public boolean isSwarm() {
        return typeEnum.equals(NpcTypeEnum.Swarm);
    }

    /**
     * The tier must be 1 to 3, otherwise indexing NAMED_LIST throws. Returns true as soon as one
     * entry in the row has not been added.
     */
    public static boolean isNamedFree(int tier) {

        for (NpcEnum n : NAMED_LIST[tier - 1]) {
            if (!n.isAdded()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check isNamedFree first: with no free entry, temp is empty and any get on it throws
     * IndexOutOfBoundsException. For example, in tier 2 with Sir_Rafa and Black_Widow added, temp
     * holds The_Shard and Princess_Shrilla, and index 0 or 1 is drawn. This method does not set
     * the flag; the caller must call setAdded(true).
     */
    public static NpcEnum getNextFreeNamed(int tier) {
        ArrayList<NpcEnum> temp = new ArrayList<>();
        for (NpcEnum n : NAMED_LIST[tier - 1]) {
            if (!n.isAdded()) {
                temp.add(n);
            }
        }
        return temp.get(FastMath.nextRandomInt(0, temp.size() - 1));
    }

    /**
     * Full constructor; the two shorter combat constructors end here. It copies three numbers from
     * the type once, so later reads of getLootRate, getPowerCoef and getLootCoef do not consult
     * the type again.
     */
    NpcEnum(RaceEnum race, FactionEnum faction, TemplateEnum template, NpcTypeEnum typeEnum,
            DurationEnum IAS, float scale, float capsuleHeightCoef, float rangeVolume, Interaction_2 intertaction, Class<? extends AbstractAiControl> clazz,
            UniqueItemEnum... lootList) {
        this.race = race;
        this.faction = faction;
        this.template = template;
        this.model = template.genModelName(race);
        this.scale = scale;
        this.rangeVolume = rangeVolume;
        this.capsuleHeightCoef = capsuleHeightCoef;
        this.typeEnum = typeEnum;
        this.intertaction = intertaction;
        runSpeedCoef = race.getDefaultRunSpeed();
        lootRate = typeEnum.getLootRate();
        powerCoef = typeEnum.getPowerBonus();
        lootCoef = typeEnum.getLootCoef();
        // Calling name() is valid inside the constructor because the Enum base constructor has
        // already stored the constant's name.
        observable = new ObservableObject(name());
        this.lootList = lootList;
        this.IAS = IAS;
        linkedQuestEnumTitle = null;
        // Every constant built through this constructor can move.
        canMove = true;
        aiControlClass = clazz;
    }

    /**
     * Adds AiControl.class and passes the loot array on as the varargs of the next constructor.
     */
    NpcEnum(RaceEnum race, FactionEnum faction, TemplateEnum template, NpcTypeEnum typeEnum,
            float scale, float capsuleHeightCoef, float rangeVolume, Interaction_2 intertaction, UniqueItemEnum... lootList) {
        this(race, faction, template, typeEnum, scale, capsuleHeightCoef, rangeVolume, intertaction, AiControl.class, lootList);
    }

    /**
     * Adds DurationEnum.MEDIUM_2k. No constant supplies its own DurationEnum, so every constant
     * ends up with MEDIUM_2k.
     */
    NpcEnum(RaceEnum race, FactionEnum faction, TemplateEnum template, NpcTypeEnum typeEnum,
            float scale, float capsuleHeightCoef, float rangeVolume, Interaction_2 intertaction, Class<? extends AbstractAiControl> clazz,
            UniqueItemEnum... lootList) {
        this(race, faction, template, typeEnum, DurationEnum.MEDIUM_2k, scale, capsuleHeightCoef, rangeVolume, intertaction, clazz, lootList);
    }

    /**
     * Quest-giver constructor. It sets its fields directly instead of delegating, so any field
     * added to the full constructor must also be set here.
     */
    NpcEnum(RaceEnum race, FactionEnum faction, TemplateEnum template, NpcTypeEnum typeEnum, String[] linkedQuestEnumTitle,
            float scale, float capsuleHeightCoef, float rangeVolume) {
        this.race = race;
        this.faction = faction;
        this.template = template;
        this.model = template.genModelName(race);
        this.scale = scale;
        this.rangeVolume = rangeVolume;
        this.capsuleHeightCoef = capsuleHeightCoef;
        this.typeEnum = typeEnum;
        this.intertaction = null;
        runSpeedCoef = race.getDefaultRunSpeed();
        lootRate = typeEnum.getLootRate();
        powerCoef = typeEnum.getPowerBonus();
        lootCoef = typeEnum.getLootCoef();
        observable = new ObservableObject(name());
        this.lootList = null;
        this.IAS = DurationEnum.MEDIUM_2k;
        this.linkedQuestEnumTitle = linkedQuestEnumTitle;
        this.canMove = false;
        this.aiControlClass = AiControl.class;
    }

    /**
     * Constructor for service NPCs and world objects. It takes canMove and the AI class
     * explicitly, and an empty varargs list yields an empty loot array.
     */
    NpcEnum(RaceEnum race, FactionEnum faction, TemplateEnum template, NpcTypeEnum typeEnum, Interaction_2 intertaction,
            float scale, float capsuleHeightCoef, float rangeVolume, boolean canMove, Class<? extends AbstractAiControl> aiControl,
            UniqueItemEnum... lootList) {
        this.race = race;
        this.faction = faction;
        this.template = template;
        this.model = template.genModelName(race);
        this.scale = scale;
        this.rangeVolume = rangeVolume;
        this.capsuleHeightCoef = capsuleHeightCoef;
        this.typeEnum = typeEnum;
        this.intertaction = intertaction;
        runSpeedCoef = race.getDefaultRunSpeed();
        lootRate = typeEnum.getLootRate();
        powerCoef = typeEnum.getPowerBonus();
        lootCoef = typeEnum.getLootCoef();
        observable = new ObservableObject(name());
        this.lootList = lootList;
        this.IAS = DurationEnum.MEDIUM_2k;
        this.linkedQuestEnumTitle = null;
        this.canMove = canMove;
        this.aiControlClass = aiControl;
    }

    /**
     * Builds an item-like entry from a model name: Item race, Neutral faction and the Champion
     * type. Loot rate 0.15, power 1.4 and loot coefficient 0.5 are therefore copied from Champion,
     * while the AI class and the loot list are null and the entry cannot move.
     */
    NpcEnum(String modelName, Interaction_2 intertaction) {
        this.race = RaceEnum.Item;
        this.faction = FactionEnum.Neutral;
        this.template = TemplateEnum.Item;
        this.model = modelName;
        this.scale = 1f;
        this.rangeVolume = 0;
        this.capsuleHeightCoef = 1f;
        this.typeEnum = NpcTypeEnum.Champion;
        this.intertaction = intertaction;
        runSpeedCoef = race.getDefaultRunSpeed();
        lootRate = typeEnum.getLootRate();
        powerCoef = typeEnum.getPowerBonus();
        lootCoef = typeEnum.getLootCoef();
        observable = new ObservableObject(name());
        this.lootList = null;
        this.IAS = DurationEnum.MEDIUM_2k;
        this.linkedQuestEnumTitle = null;
        this.canMove = false;
        this.aiControlClass = null;
    }

    /**
     * Passes info to the current observable's fire. The observable belongs to the constant, so
     * this is not specific to one spawned instance.
     */
    @Override
    public void fireEventNotify(Object info) {
        observable.fire(info);
    }

    /**
     * Same path as fireEventNotify, but the parameter is typed to FightState.
     */
    public void fireFightStateNotify(FightState o) {
        observable.fire(o);
    }

    public static NpcEnum getRandomGuard() {
        return getRandom(NpcEnum.GUARD_LIST);
    }

    /**
     * A tier outside 1 to 3 falls back to the tier 1 pool instead of throwing.
     */
    public static NpcEnum getRandomMinion(int tier) {
        switch (tier) {
            case 1:
                return getRandom(NpcEnum.MINION_LIST_T1);
            case 2:
                return getRandom(NpcEnum.MINION_LIST_T2);
            case 3:
                return getRandom(NpcEnum.MINION_LIST_T3);
            default:
                return getRandom(NpcEnum.MINION_LIST_T1);
        }
    }

    public static NpcEnum getRandomBoss() {
        return getRandom(NpcEnum.BOSS_LIST);
    }

    /**
     * Same fallback as getRandomMinion: any unknown tier draws from CHAMPION_LIST_T1.
     */
    public static NpcEnum getRandomChampion(int tier) {
        switch (tier) {
            case 1:
                return getRandom(NpcEnum.CHAMPION_LIST_T1);
            case 2:
                return getRandom(NpcEnum.CHAMPION_LIST_T2);
            case 3:
                return getRandom(NpcEnum.CHAMPION_LIST_T3);
            default:
                return getRandom(NpcEnum.CHAMPION_LIST_T1);
        }

    }

    /**
     * Draws from the whole row without looking at the added flag, unlike getNextFreeNamed. A tier
     * outside 1 to 3 throws ArrayIndexOutOfBoundsException.
     */
    public static NpcEnum getRandomNamed(int tier) {

        return getRandom(NpcEnum.NAMED_LIST[tier - 1]);
    }

    /**
     * Builds a fresh four-element array on every call and draws from the skeleton champions in it.
     */
    public static NpcEnum getRandomSkull() {
        return getRandom(new NpcEnum[]{
                    Veteran_Skeleton,
                    Master_Necromant,
                    Heretic,
                    Great_Battler});
    }

    /**
     * FastMath.nextRandomInt includes both bounds, so the upper bound is length minus 1; a
     * five-entry pool yields an index from 0 to 4. Every pool passed here is non-empty.
     */
    private static NpcEnum getRandom(NpcEnum[] list) {
        return list[FastMath.nextRandomInt(0, list.length - 1)];
    }

    public boolean isCanMove() {
        return canMove;
    }

    public float getCapsuleHeightCoef() {
        return capsuleHeightCoef;
    }

    @Override
    public ObservableObject getObservable() {
        return observable;
    }

    /**
     * Replacing the observable affects every instance of this kind, and later fire calls reach
     * only the new object.
     */
    @Override
    public void setObservable(ObservableObject observable) {
        this.observable = observable;
    }

    public RaceEnum getRace() {
        return race;
    }

    public FactionEnum getFaction() {
        return faction;
    }

    public TemplateEnum getTemplate() {
        return template;
    }

    public String getModel() {
        return model;
    }

    public float getScale() {
        return scale;
    }

    public NpcTypeEnum getTypeEnum() {
        return typeEnum;
    }

    public float getLootRate() {
        return lootRate;
    }

    public Interaction_2 getIntertaction() {
        return intertaction;
    }

    public boolean isHuman() {
        return human;
    }

    public float getRunSpeedCoef() {
        return runSpeedCoef;
    }

    public float getPowerCoef() {
        return powerCoef;
    }

    public float getLootCoef() {
        return lootCoef;
    }

    /**
     * No check or counting is done here: one shared boolean per kind, overwritten by each call.
     */
    public void setAdded(boolean value) {
        added = value;
    }

    public boolean isAdded() {
        return added;
    }

    public float getRangeVolume() {
        return rangeVolume;
    }

    /**
     * Returns MEDIUM_2k for every constant declared above.
     */
    public DurationEnum getIAS() {
        return IAS;
    }
}
