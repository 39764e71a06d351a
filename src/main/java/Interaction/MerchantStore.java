/*
 * Builds and holds a merchant's stock as a TreeMap from slot keys "item0", "item1", … to items of
 * one class, each created by reflection from itemClass. generate picks a generator from the item
 * class and the pvp flag, and runs it with a difficulty-based level offset added for that run
 * only. Each generator replaces itemList with a new map rather than adding to it. The
 * two-character use opens the merchant screen on this store; fireCD and the other use overloads
 * throw UnsupportedOperationException.
 */
package Interaction;

import Entity.Entity_2;
import Entity.GameCharacter;

import Enum.ArmorMaterialEnum;
import Enum.RankEnum;
import Enum.SkillEnum;
import Enum.SkillStateEnum;
import Enum.StuffEnum;

import Item.AbstractItem;
import Item.Armor;
import Item.ConsommableItem;
import Item.ModifierItem;
import Item.Potion;
import Item.Rune;

import Main.Storage;

import Manager.GameManager;

import Requests.ActionRequest;

import LanneTia.ModifierSetting;

import com.jme3.math.FastMath;

import java.util.TreeMap;

/**
 * Contneur d'item, si associer à un container, devient un store
 *
 */
public class MerchantStore<T extends AbstractItem> extends Interaction_2 {

  // liste des items à acheter/vendre
  protected TreeMap<String, T> itemList;
  /**
   * Each generator looks up a public constructor on this class with getConstructor, so a class
   * without the exact signature makes generation throw NoSuchMethodException.
   */
  protected Class<T> itemClass;
  protected int lvl;
  /**
   * Selects the stronger settings in generate: CHAOS_BLUE modifiers, or RED stuff with factor 1
   * and loot coefficient 3.
   */
  protected boolean pvpStore;
  /**
   * Only 0, 1 and 2 fill a consumable stock; the default -1 and any other value leave the new map
   * empty.
   */
  protected int consoStoreType = -1;

  // constructeur
  public MerchantStore(String name, Class<T> itemClass, int lvl, boolean pvpStore, int consoStoreType) {
    this.name = name;
    this.itemClass = itemClass;
    this.lvl = lvl;
    this.pvpStore = pvpStore;
    this.consoStoreType = consoStoreType;
  }

  public MerchantStore(String name, Class<T> itemClass, int lvl, boolean pvpStore) {
    this(name, itemClass, lvl, pvpStore, -1);
  }

  /**
   * itemClass stays null here, so the given map is the stock as passed in.
   */
  public MerchantStore(String name, TreeMap<String, T> itemList, int lvl) {
    this.name = name;
    this.itemList = itemList;
    this.lvl = lvl;
    this.pvpStore = false;
  }

  /**
   * Génère le contenu du magasin selon le type d'item vendu
   *
   * @param player player
   * @throws Exception
   */
  public void generate(GameCharacter player) throws Exception {
    // lvl is raised for this generation only and put back at the end, so every login's store has
    // the same level. PvP stores take the offset for 3, others the offset for 1.
    int baseLvl = this.lvl;
    if (pvpStore) {
      this.lvl += (int) GameManager.getMinLvl(3, GameManager.GAME_DIFFICULTY);
    } else {
      this.lvl += (int) GameManager.getMinLvl(1, GameManager.GAME_DIFFICULTY);
    }

    // Classes are compared with ==, so only exactly ModifierItem, Potion or Rune reach the first
    // two branches; subclasses and any other class go to generateStuff.
    if (itemClass == ModifierItem.class) {
      if (pvpStore) {
        generateModifiers(player, RankEnum.CHAOS_BLUE);
      } else {
        generateModifiers(player, RankEnum.ORANGE);
      }
    } else if (itemClass == Potion.class || itemClass == Rune.class) {
      generateConsommable(consoStoreType);
    } else {
      if (pvpStore) {
        generateStuff(player, 1f, RankEnum.RED, 3f);
      } else {
        generateStuff(player, 0.2f, RankEnum.YELLOW, 0f);
      }
    }
    this.lvl = baseLvl;
  }

  /**
   * Types 0 and 1 call a five-argument constructor and type 2 a two-argument one, so storeType
   * must match itemClass or getConstructor throws.
   */
  public void generateConsommable(int storeType) throws Exception {
    itemList = new TreeMap<String, T>();
    if (storeType == 0) {// potion
      // Six potions: heal under item0 to item2 and energy under item3 to item5, with the first
      // argument running 1, 2, 3 in each group.
      for (int i = 0; i < 3; i++) {
        T elem = itemClass.getConstructor(Integer.class, Integer.class, Integer.class, SkillEnum.class, Float.class)
          .newInstance(i + 1, 5, ConsommableItem.ConsommableEnum.Potion_Heal.ordinal(), SkillEnum.Heal, 1f);
        itemList.put("item" + i, elem);
      }
      for (int i = 0; i < 3; i++) {
        T elem = itemClass.getConstructor(Integer.class, Integer.class, Integer.class, SkillEnum.class, Float.class)
          .newInstance(i + 1, 5, ConsommableItem.ConsommableEnum.Potion_Energy.ordinal(), SkillEnum.Energy, 1f);
        itemList.put("item" + (3 + i), elem);
      }
    } else if (storeType == 1) { // elixir
      int i = 0;
      // Two elixirs per listed skill, with first argument 1 then 2, under consecutive keys. Past
      // ten entries the string keys sort as item0, item1, item10, item11, item2, and so on.
      for (SkillEnum s : SkillEnum.elixirList) {
        T elem = itemClass.getConstructor(Integer.class, Integer.class, Integer.class, SkillEnum.class, Float.class)
          .newInstance(1, 5, ConsommableItem.ConsommableEnum.Elixir.ordinal(), s, 1f);
        itemList.put("item" + (i++), elem);
        elem = itemClass.getConstructor(Integer.class, Integer.class, Integer.class, SkillEnum.class, Float.class)
          .newInstance(2, 5, ConsommableItem.ConsommableEnum.Elixir.ordinal(), s, 1f);
        itemList.put("item" + (i++), elem);
      }
    } else if (storeType == 2) { // rune
      // Four runes under item0 to item3; portal and soul get 3 as second argument, respe and rez
      // get 1.
      T elem = itemClass.getConstructor(Integer.class, Integer.class).newInstance(ConsommableItem.ConsommableEnum.Rune_Portal.ordinal(), 3);
      itemList.put("item" + 0, elem);
      elem = itemClass.getConstructor(Integer.class, Integer.class).newInstance(ConsommableItem.ConsommableEnum.Rune_Soul.ordinal(), 3);
      itemList.put("item" + 1, elem);
      elem = itemClass.getConstructor(Integer.class, Integer.class).newInstance(ConsommableItem.ConsommableEnum.Rune_Respe.ordinal(), 1);
      itemList.put("item" + 2, elem);
      elem = itemClass.getConstructor(Integer.class, Integer.class).newInstance(ConsommableItem.ConsommableEnum.Rune_Rez.ordinal(), 1);
      itemList.put("item" + 3, elem);
    }
  }

  public void generateModifiers(GameCharacter c, RankEnum rank) throws Exception {
    itemList = new TreeMap<String, T>();
    int i = 0;
    // At most one item per skill of the character's template: the first setting of the wanted rank
    // whose mod is not yet active on the character.
    for (SkillEnum s : c.getTemplateEnum().getSkills()) {
      for (ModifierSetting m : s.getSettings().values()) {
        if (m.getRank() == rank.ordinal()) {
          // The break sits inside this check, so a setting whose mod is already active does not
          // end the scan of that skill.
          if (!c.getSkillManager().getMod(s.name(), m.getSkillStateEnum()).isActive()) {
            T elem = itemClass.getConstructor(SkillEnum.class, SkillStateEnum.class, RankEnum.class).newInstance(s, m.getSkillStateEnum(), RankEnum.values()[m.getRank()]);
            elem.setRank(RankEnum.values()[m.getRank()]);
            itemList.put("item" + i++, elem);
            break;
          }
        }
      }
    }

  }

  public void generateStuff(GameCharacter c, Float f, RankEnum rank, float lootCoef) throws Exception {
    itemList = new TreeMap<String, T>();
    T elem;
    // Both bounds are 10, so each call makes ten items keyed item0 to item9.
    for (int i = 0; i < FastMath.nextRandomInt(10, 10); i++) {
      // Armor also gets the best material available to the character's template; any other class
      // is built with a weapon available to that template.
      if (itemClass == Armor.class) {
        elem = itemClass.getConstructor(StuffEnum.class, ArmorMaterialEnum.class, Integer.class, Float.class, RankEnum.class, Float.class)
          .newInstance(StuffEnum.getRandomArmor(), ArmorMaterialEnum.getBestAvailableMaterial(c.getTemplateEnum()), lvl, f, rank, lootCoef);
      } else {
        elem = itemClass.getConstructor(StuffEnum.class, Integer.class, Float.class, RankEnum.class, Float.class)
          .newInstance(StuffEnum.getAvailableWeapon(c.getTemplateEnum()), lvl, f, rank, lootCoef);
      }
      itemList.put("item" + i, elem);
    }
  }

  @Override
  public String printMe(Object... param) {
    // impression
    String s = "printMe() : inventory" + System.lineSeparator();
    // Items print in key string order, one per line, after the header line.
    for (T i : itemList.values()) {
      s += i.printMe() + System.lineSeparator();
    }
    return (s);
  }

  public boolean isPvpStore() {
    return pvpStore;
  }

  public void setPvpStore(boolean pvpStore) {
    this.pvpStore = pvpStore;
  }

  public TreeMap<String, T> getItemList() {
    return itemList;
  }

  /**
   * Returns null for a key not in the map.
   */
  public T getItem(String slotId) {
    return itemList.get(slotId);
  }

  public Class getItemClass() {
    return itemClass;
  }

  public void setItemClass(Class itemClass) {
    this.itemClass = itemClass;
  }

  @Override
  public void fireCD() {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public Byte use(GameCharacter user, GameCharacter asker, ActionRequest ar) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public Byte use(GameCharacter user, GameCharacter asker) {
    // With no Nifty manager nothing is shown, yet 0 is still returned.
    if (Storage.getNiftyManager() != null) {
      Storage.getNiftyManager().hudScreenController.merchant(this, user.getLoc());
    }
    return 0;
  }

  @Override
  public Byte use(Class<? extends Entity_2> user, GameCharacter asker) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public <H> Byte use(H user, GameCharacter asker) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

}
