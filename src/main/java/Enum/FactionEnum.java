/*
 * Defines factions with a grade from -100 to 100 and an optional display name, which is empty when
 * none is given. isAnEnnemy treats a character as hostile when its NPC definition's faction is
 * Chaos, Morph or UnderAll, which are exactly the negative-grade factions.
 */
package Enum;

import Entity.GameCharacter;

public enum FactionEnum {

   UnderAll(-100), Chaos(-100, "Chaos"), Morph(-75), Neutral(0), Merals(75, "Fort Merals"), Overall(100);

   private final int grade;
   private String displayName;

   private FactionEnum(int grade) {
      this(grade, "");
   }

   private FactionEnum(int grade, String displayName) {
      this.grade = grade;
      this.displayName = displayName;
   }

   public String getDisplayName() {
      return this.displayName;
   }

   public int getGrade() {
      return grade;
   }

   /**
    * Needs getNpcEnum() and its faction to be non-null. Neutral, Merals and Overall all give
    * false.
    */
   public static boolean isAnEnnemy(GameCharacter character) {
      return (character.getNpcEnum().getFaction().equals(Chaos) || character.getNpcEnum().getFaction().equals(Morph)
               || character.getNpcEnum().getFaction().equals(UnderAll));
   }

}
