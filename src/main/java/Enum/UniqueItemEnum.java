/*
 * Catalogue of fixed unique items. Each entry pairs a display name, a StuffEnum kind, an armor
 * material, four ObjectStateEnum stats and an integer flag that isArmor reads. Entries written
 * without a material go through the second constructor, which fills in PLATE. getRandom picks an
 * entry by index through FastMath.nextRandomInt. The setters and the returned stat array change
 * the single shared constant, so a change is seen everywhere for the rest of the run.
 */
package Enum;

import com.jme3.math.FastMath;

public enum UniqueItemEnum 
{
   /**
    * The_Rempart has flag 1 but also names a material, so isArmor returns false for it even though
    * armorEnum is PLATE. It is the only flag-1 entry that names a material; all seven flag-0
    * entries name one.
    */
   The_Rempart (1, "The Rempart", StuffEnum.SHIELD, ArmorMaterialEnum.PLATE,
                                      ObjectStateEnum.WILL, ObjectStateEnum.RESPHY,
                                      ObjectStateEnum.MAXHP, ObjectStateEnum.REGENHP),
                                      
   /**
    * There is no ArmorMaterialEnum argument here, so the second constructor is chosen and
    * armorEnum becomes PLATE, the same as for every other weapon-like entry below.
    */
   The_Codex_of_Chaos (1, "The Codex of Chaos", StuffEnum.BOOK, 
                                                ObjectStateEnum.SPIRIT, ObjectStateEnum.RESMAG,
                                                ObjectStateEnum.CELERITY, ObjectStateEnum.REGENMP),
   
   The_Ring_of_Madness (0, "The Ring of Madness", StuffEnum.RING, ArmorMaterialEnum.PLATE,
                                           ObjectStateEnum.STRENGTH, ObjectStateEnum.DEXTERITY,
                                           ObjectStateEnum.CELERITY, ObjectStateEnum.RUNSPEED),
   
   Etheral_Spike   (1, "Etheral Spike", StuffEnum.DAGGER,
                                        ObjectStateEnum.DEXTERITY, ObjectStateEnum.SPIRIT,
                                        ObjectStateEnum.RUNSPEED, ObjectStateEnum.CRITDMG),
                                        
   Blessed_Ring (0, "Blessed Ring", StuffEnum.RING, ArmorMaterialEnum.PLATE,
                                               ObjectStateEnum.INTELLIGENCE, ObjectStateEnum.REGENHP,
                                               ObjectStateEnum.RESPHY, ObjectStateEnum.FORTUNE),
                                               
   Amulet_of_the_Banshee (0, "Amulet of the Banshee", StuffEnum.NECKLACE, ArmorMaterialEnum.PLATE,
                                                      ObjectStateEnum.INTELLIGENCE, ObjectStateEnum.WILL,
                                                      ObjectStateEnum.CRITDMG, ObjectStateEnum.FORTUNE),
                                                      
   Haunted_Sabatons (0, "Haunted Sabatons", StuffEnum.BOOTS, ArmorMaterialEnum.LEATHER,
                                            ObjectStateEnum.WILL, ObjectStateEnum.SPIRIT,
                                            ObjectStateEnum.MAXHP, ObjectStateEnum.RUNSPEED),
                                            
   Crown_of_Felony (0, "Crown of Felony", StuffEnum.HELM, ArmorMaterialEnum.CLOTH,
                                          ObjectStateEnum.INTELLIGENCE, ObjectStateEnum.SPIRIT,
                                          ObjectStateEnum.CRITICS, ObjectStateEnum.REGENMP),
   
   The_Reaper (1, "The Reaper", StuffEnum.HAST, ObjectStateEnum.STRENGTH, ObjectStateEnum.WILL, 
                                ObjectStateEnum.CRITICS, ObjectStateEnum.POWERCOEF),
   
   The_Confessor (1, "The Confessor", StuffEnum.SCEPTER, ObjectStateEnum.INTELLIGENCE, ObjectStateEnum.SPIRIT, 
                                     ObjectStateEnum.POWERCOEF, ObjectStateEnum.CRITICS),
   
   Corrupted_Spaulders (0, "Corrupted Spaulders", StuffEnum.SHOULDERS, ArmorMaterialEnum.CHAIN,
                                                               ObjectStateEnum.STRENGTH, ObjectStateEnum.RESMAG,
                                                               ObjectStateEnum.MAXHP, ObjectStateEnum.CRITDMG),
   
   Sword_of_the_Deepholm (1, "Sword of the Deepholm", StuffEnum.SWORD, ObjectStateEnum.WILL, ObjectStateEnum.DEXTERITY,
                                                  ObjectStateEnum.INTELLIGENCE, ObjectStateEnum.POWERCOEF),
                                                  
   Quintessence_of_Chaos (1, "Quintessence of Chaos", StuffEnum.ESSENCE, ObjectStateEnum.INTELLIGENCE, 
                                                             ObjectStateEnum.RESPHY, ObjectStateEnum.MAXHP,
                                                             ObjectStateEnum.REGENHP),
   
   Chitin_Armor (0, "Chitin Armor", StuffEnum.ARMOR, ArmorMaterialEnum.PLATE, 
                                 ObjectStateEnum.WILL, ObjectStateEnum.STRENGTH, 
                                 ObjectStateEnum.DEFENSE, ObjectStateEnum.MAXHP),
   
   Burning_Rage (1, "Burning Rage", StuffEnum.AXE, ObjectStateEnum.STRENGTH, ObjectStateEnum.DEXTERITY, 
                                    ObjectStateEnum.CELERITY, ObjectStateEnum.CRITICS),
   
   Warbringer (1, "Warbringer", StuffEnum.THAXE, ObjectStateEnum.STRENGTH, ObjectStateEnum.DEXTERITY,
                                ObjectStateEnum.CELERITY, ObjectStateEnum.RESPHY),
   
   Destroyer (1, "Destroyer", StuffEnum.THHAMMER, ObjectStateEnum.STRENGTH, ObjectStateEnum.WILL,
                             ObjectStateEnum.CRITICS, ObjectStateEnum.POWERCOEF),
                             
   The_Ruin_of_Faith (1, "The Ruin of Faith", StuffEnum.STAFF, ObjectStateEnum.INTELLIGENCE, ObjectStateEnum.DEXTERITY,
                                              ObjectStateEnum.CELERITY, ObjectStateEnum.POWERCOEF),
                                              
   BoneCracker (1, "BoneCracker", StuffEnum.HAMMER, ObjectStateEnum.STRENGTH, ObjectStateEnum.WILL,
                                                    ObjectStateEnum.RUNSPEED, ObjectStateEnum.CRITDMG);
   
   private String name;
   /**
    * isArmor treats 0 as armor; any other value, such as the 1 used by the weapon entries, reads
    * as not armor.
    */
   private int flag;
   private StuffEnum stuffEnum;
   private ArmorMaterialEnum armorEnum;
   /**
    * Filled from the varargs tail of the constructor; each of the nineteen entries passes exactly
    * four stats.
    */
   private ObjectStateEnum[] objectStateEnum;
   
   /**
    * Chosen by overload resolution when the fourth argument is an ArmorMaterialEnum; the remaining
    * arguments arrive as the ose array.
    */
   UniqueItemEnum (int f, String n, StuffEnum se, ArmorMaterialEnum ase, ObjectStateEnum... ose)
   {
      name = n;
      stuffEnum = se;
      armorEnum = ase;
      objectStateEnum = ose;
      flag = f;
   }
   
   /**
    * The fourth argument is already an ObjectStateEnum, so it becomes the first stat, and the
    * material is fixed to PLATE.
    */
   UniqueItemEnum (int f, String n, StuffEnum se, ObjectStateEnum... ose)
   {
      name = n;
      stuffEnum = se;
      armorEnum = ArmorMaterialEnum.PLATE;
      objectStateEnum = ose;
      flag = f;
   }
   
   /**
    * nextRandomInt includes both bounds, so with nineteen entries the index runs from 0 to 18 and
    * every entry can be drawn. values() returns a new array on each call, so it is built twice
    * here.
    */
   public static UniqueItemEnum getRandom ()
   {
      return getRandom (UniqueItemEnum.values (), 0, UniqueItemEnum.values ().length -1);
   }
   
   /**
    * min and max are inclusive indices into list, and max must stay below list.length. For
    * example, getRandom(arr, 2, 4) returns arr[2], arr[3] or arr[4].
    */
   public static UniqueItemEnum getRandom (UniqueItemEnum[] list, int min, int max)
   {
      return list [FastMath.nextRandomInt (min, max)];
   }
   
   public boolean isArmor ()
   {
      return flag == 0;
   }
   
   public String getName() 
   {
      return name;
   }

   /**
    * The enum constant is shared, so renaming it here renames it for every holder of this entry.
    */
   public void setName(String name) 
   {
      this.name = name;
   }

   public StuffEnum getStuffEnum() 
   {
      return stuffEnum;
   }

   public void setStuffEnum(StuffEnum stuffEnum) 
   {
      this.stuffEnum = stuffEnum;
   }

   public ArmorMaterialEnum getArmorEnum() {
      return armorEnum;
   }

   public void setArmorEnum(ArmorMaterialEnum armorEnum) {
      this.armorEnum = armorEnum;
   }

   /**
    * Returns the internal array itself, so writing into it changes the stats of the shared
    * constant.
    */
   public ObjectStateEnum[] getObjectStateEnum() {
      return objectStateEnum;
   }

   public void setObjectStateEnum(ObjectStateEnum[] objectStateEnum) {
      this.objectStateEnum = objectStateEnum;
   }
   
   
}
