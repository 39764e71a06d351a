/*
 * Stores a player's persistent state. Numeric stats and the faction, race and template ordinals
 * live in the inherited value map; the inventory, skill book, keys, points, chest map and location
 * are plain fields. A save is built in one of three ways: fresh from chosen enums, from a live
 * Player, or as a copy of another save. The last two share a private constructor that replays the
 * stat map. The addArmorToInv and addWeaponToInv helpers put generated starter items straight into
 * the stored inventory.
 */
package Serialization;

import Entity.Player;

import Enum.AmbientEnum;
import Enum.ArmorMaterialEnum;
import Enum.FactionEnum;
import Enum.ObjectStateEnum;
import Enum.RaceEnum;
import Enum.RankEnum;
import Enum.StuffEnum;
import Enum.TemplateEnum;

import Item.Armor;
import Item.Weapon;

import java.util.HashMap;
import java.util.UUID;

public final class SavablePlayer extends SavableGameObject {

    /**
     * permaDeath records that the mode is enabled; permaKilled is set only when a Player built
     * this save while dead under that mode.
     */
    private boolean permaDeath, permaKilled;
    private SavableInventory inventory;
    private SavableLanneTia lanneTia;
    /**
     * Stays null until setLastLoc is called, because no constructor assigns it.
     */
    private short[] lastLoc;
    private String gameSerial = "", lastAmbient = AmbientEnum.TOWN.name();
    /**
     * Key counts are held as bytes, so a Player's counts are narrowed by the casts in the Player
     * constructor.
     */
    private byte rareKey, ancientKey;
    private int pp;
    private HashMap<Integer, Integer> openedChestId;
    /**
     * A new random id is created on every construction, including the copy constructor, so a
     * copied save never shares the source's id.
     */
    private UUID uuId;

    public SavablePlayer() {
    }

    /**
     * The effective constructor.
     */
    private SavablePlayer(String name, FactionEnum faction, RaceEnum race, TemplateEnum template, float lvl, float xp,
            HashMap<String, Float> stats, SavableInventory inventory, SavableLanneTia lanneTia, boolean permaDeath) {
        // Defaults are written first and the stats map is replayed last, so any key present in
        // stats, HP and MP included, overrides the values set above it.
        super(name);
        this.uuId = UUID.randomUUID();
        this.inventory = inventory;
        this.lanneTia = lanneTia;
        this.permaDeath = permaDeath;
        setValue(ObjectStateEnum.LVL.name(), lvl);
        setValue(ObjectStateEnum.XP.name(), xp);
        setValue(ObjectStateEnum.FACTION.name(), faction.ordinal());
        setValue(ObjectStateEnum.TEMPLATE.name(), template.ordinal());
        setValue(ObjectStateEnum.RACE.name(), race.ordinal());
        setValue(ObjectStateEnum.HP.name(), getValue(ObjectStateEnum.MAXHP.name()));
        setValue(ObjectStateEnum.MP.name(), getValue(ObjectStateEnum.MAXMP.name()));
        for (String s : stats.keySet()) {
            setValue(s, stats.get(s));
        }

    }

    /**
     * Builds a save from a live player.
     *
     * @param p
     */
    public SavablePlayer(Player p) {
        // Each valueOf throws IllegalArgumentException when the live object's name matches no enum
        // constant.
        this(p.getName(), FactionEnum.valueOf(p.getFaction().getName()), RaceEnum.valueOf(p.getRace().getName()),
                TemplateEnum.valueOf(p.getTemplate().getName()), p.getLvl(), p.getXp(),
                p.getClonedStats(), p.getItemManager().getSavableInventory(),
                p.getSkillManager().getSavableLanneTia(), p.isPermaDeath());
        // Resource counts are read after the delegated constructor, so they are not touched by the
        // stats replay.
        this.ancientKey = (byte) p.getRessource().getAncientKeyCount();
        this.rareKey = (byte) p.getRessource().getRareKeyCount();
        this.pp = p.getRessource().getPp();
        this.openedChestId = p.getOpenedChest();
        // For example, permadeath on and alive gives false, and permadeath on and dead gives true;
        // with permadeath off the flag is always false.
        this.permaKilled = p.isPermaDeath() && !p.isAlive();

    }

    public SavablePlayer(String name) {
        // Shortcut for a level-1 Merals Human Guardian without permadeath.
        this(name, FactionEnum.Merals, RaceEnum.Human, TemplateEnum.Guardian, 1f, false);
    }

    /**
     * Generate a new save.
     *
     * @param name New name.
     * @param faction
     * @param race
     * @param template
     * @param lvl The starting level.
     * @param permaDeath
     */
    public SavablePlayer(String name, FactionEnum faction, RaceEnum race, TemplateEnum template, float lvl,
            boolean permaDeath) {
        super(name);
        this.uuId = UUID.randomUUID();
        this.permaDeath = permaDeath;
        setValue(ObjectStateEnum.LVL.name(), lvl);
        setValue(ObjectStateEnum.XP.name(), 0f);
        setValue(ObjectStateEnum.FACTION.name(), faction.ordinal());
        setValue(ObjectStateEnum.TEMPLATE.name(), template.ordinal());
        setValue(ObjectStateEnum.RACE.name(), race.ordinal());
        // Max HP scales the base 100 by both the race and template factors; a race coefficient of
        // 1.2 and an HP bonus of 1.5 would give 180.
        setValue(ObjectStateEnum.MAXHP.name(), 100f * race.getVitalCoef() * template.getHpBonus());
        setValue(ObjectStateEnum.MAXMP.name(), 100f);
        // HP and MP copy the max values just stored, so these lines must follow the MAXHP and
        // MAXMP writes.
        setValue(ObjectStateEnum.HP.name(), (float) userData.get(ObjectStateEnum.MAXHP.name()));
        setValue(ObjectStateEnum.MP.name(), (float) userData.get(ObjectStateEnum.MAXMP.name()));
        setValue(ObjectStateEnum.REGENHP.name(), 1f);
        setValue(ObjectStateEnum.REGENMP.name(), 1f);
        setValue(ObjectStateEnum.AF.name(), 0f);
        setValue(ObjectStateEnum.RESMAG.name(), 0f);
        setValue(ObjectStateEnum.RESPHY.name(), 0f);
        setValue(ObjectStateEnum.CRITICS.name(), 0f);
        setValue(ObjectStateEnum.DEFENSE.name(), 0f);
        // The race's run speed is truncated to an int before being stored.
        setValue(ObjectStateEnum.RUNSPEED.name(), (int) race.getDefaultRunSpeed());
        this.inventory = new SavableInventory("inventory");
        // The skill book starts at level 1 with 0 xp and an empty payload, because null data
        // becomes an empty array.
        this.lanneTia = new SavableLanneTia(name, 1f, 0, template.ordinal(), null);

        // Derives the primary stats from the LVL value set above, so it must run after that write.
        updateStats();
    }

    /**
     * Copies an existing save.
     *
     * @param p
     */
    public SavablePlayer(SavablePlayer p) {
        // Ordinals are read back as floats, cast to int and used as array indexes, so a stored
        // value outside an enum's range throws ArrayIndexOutOfBoundsException. The inventory and
        // skill-book references are passed on as they are. Keys, points, chest map, location,
        // serial and ambient keep this class's defaults rather than the source's values.
        this(p.getName(), FactionEnum.values()[(int) p.getValue(ObjectStateEnum.FACTION.name())],
                RaceEnum.values()[(int) p.getValue(ObjectStateEnum.RACE.name())],
                TemplateEnum.values()[(int) p.getValue(ObjectStateEnum.TEMPLATE.name())],
                p.getValue(ObjectStateEnum.LVL.name()), p.getValue(ObjectStateEnum.XP.name()), p.getUserData(),
                p.getInventory(), p.getSavableLanneTia(), p.isPermaDeath());
    }

    /**
     * Add a new armor in inventory, always on the first slot of its kind.
     *
     * @param statDisplayText
     * @param stuffEnum
     * @param mat
     */
    public void addArmorToInv(String statDisplayText, StuffEnum stuffEnum, ArmorMaterialEnum mat) {
        // The generated armor has every stat reset, then one chosen stat and its base power set to
        // 250. Quality is derived from that stat, and the rank is set to white.
        Armor armor = new Armor(stuffEnum, mat, 0f, 5);
        armor.resetStats();
        armor.setValue(statDisplayText, 250f);
        armor.setBasePower(250f);
        armor.buildQualityFromStat();
        armor.setRank(RankEnum.WHITE);
        armor.setSlotIndex(armor.getStuffEnum().getSlot().getId()[0]);//always place armor in first slot
        inventory.addItem(armor.getSavableItem());
    }

    /**
     * Add a new Weapon in inventory and on given slot.
     *
     * @param statDisplayText
     * @param stuffEnum
     * @param slotIndex
     */
    public void addWeaponToInv(String statDisplayText, StuffEnum stuffEnum, int slotIndex) {
        Weapon weapon = new Weapon(stuffEnum, 0f, 5);
        weapon.resetStats();
        // Two-handed weapons get double power, 600 against 300, to make up for the slot they
        // occupy.
        if (weapon.getStuffEnum().isThandedWeapon()) {
            weapon.setValue(statDisplayText, 600f);
            weapon.setBasePower(600f);
        } else {
            weapon.setValue(statDisplayText, 300f);
            weapon.setBasePower(300f);
        }

        weapon.buildQualityFromStat();
        weapon.setRank(RankEnum.WHITE);
        // slotIndex picks an entry in the stuff's slot id array, so an index beyond that array
        // throws ArrayIndexOutOfBoundsException.
        weapon.setSlotIndex(weapon.getStuffEnum().getSlot().getId()[slotIndex]);
        inventory.addItem(weapon.getSavableItem());

    }

    public boolean isTemplateElligible(TemplateEnum[] elligibleList) {
        // Does a linear scan of the given list against the stored template ordinal; an empty list
        // always yields false.
        TemplateEnum t = TemplateEnum.values()[(int) getValue(ObjectStateEnum.TEMPLATE.name())];
        for (TemplateEnum e : elligibleList) {
            if (t.equals(e)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Set primary stats from the level.
     */
    public void updateStats() {
        // Every primary stat is overwritten with level times 4, so level 3 gives 12 in each of the
        // five stats.
        float statCoef = 4f;
        setValue(ObjectStateEnum.STRENGTH.name(), getValue(ObjectStateEnum.LVL.name()) * statCoef);
        setValue(ObjectStateEnum.DEXTERITY.name(), getValue(ObjectStateEnum.LVL.name()) * statCoef);
        setValue(ObjectStateEnum.WILL.name(), getValue(ObjectStateEnum.LVL.name()) * statCoef);
        setValue(ObjectStateEnum.INTELLIGENCE.name(), getValue(ObjectStateEnum.LVL.name()) * statCoef);
        setValue(ObjectStateEnum.SPIRIT.name(), getValue(ObjectStateEnum.LVL.name()) * statCoef);
    }

    @Override
    public String printMe() {
        // Gives a line such as "name - Template lvl 3", with the level truncated to an int.
        return getName() + " - " + TemplateEnum.values()[(int) getValue(ObjectStateEnum.TEMPLATE.name())]
                + " lvl " + (int) getValue(ObjectStateEnum.LVL.name());
    }

    public String printInventory() {
        String s = "Player [" + super.toString() + ", inventory = ";
        // Appends each stored item's printMe text followed by the platform line separator.
        for (SavableItem i : inventory.getInventory()) {
            s = s + i.printMe() + System.lineSeparator();
        }
        return s;
    }

    //getter/setter below
    public boolean isPermaKilled() {
        return permaKilled;
    }

    public boolean isPermaDeath() {
        return permaDeath;
    }

    public SavableInventory getInventory() {
        return inventory;
    }

    public void setInventory(SavableInventory inventory) {
        this.inventory = inventory;
    }

    public SavableLanneTia getSavableLanneTia() {
        return lanneTia;
    }

    public void setSavableLanneTia(SavableLanneTia lanneTia) {
        this.lanneTia = lanneTia;
    }

    public short[] getLastLoc() {
        return lastLoc;
    }

    public void setLastLoc(short[] lastLoc) {
        this.lastLoc = lastLoc;
    }

    public String getGameSerial() {
        return gameSerial;
    }

    public void setGameSerial(String gameSerial) {
        this.gameSerial = gameSerial;
    }

    public String getLastAmbient() {
        return lastAmbient;
    }

    public void setLastAmbient(String lastAmbient) {
        this.lastAmbient = lastAmbient;
    }

    public int getPp() {
        return pp;
    }

    public void setPp(int pp) {
        this.pp = pp;
    }

    public byte getRareKey() {
        return rareKey;
    }

    public void setRareKey(byte rareKey) {
        this.rareKey = rareKey;
    }

    public byte getAncientKey() {
        return ancientKey;
    }

    public void setAncientKey(byte ancientKey) {
        this.ancientKey = ancientKey;
    }

    public HashMap<Integer, Integer> getOpenedChestId() {
        return openedChestId;
    }

    public void setOpenedChestId(HashMap<Integer, Integer> openedChestId) {
        this.openedChestId = openedChestId;
    }

    public int getFaction() {
        // Returns the ordinal stored as a float, truncated to an int; the race and template
        // getters below work the same way.
        return (int) getValue(ObjectStateEnum.FACTION.name());
    }

    public int getRace() {
        return (int) getValue(ObjectStateEnum.RACE.name());
    }

    public int getTemplate() {
        return (int) getValue(ObjectStateEnum.TEMPLATE.name());
    }

    /**
     * Random id generated when this save object is constructed.
     *
     * @return the id as text
     */
    public String getUUID() {
        return uuId.toString();
    }

}
