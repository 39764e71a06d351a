/*
 * Defines chest key tiers, each with an object count and a needs-key flag. Both fields have
 * setters that change the shared constant globally, and getRandom maps a float roll to a tier.
 */
package Enum;

public enum KeyTypeEnum {

   COMMON(1, false), RARE(2, true), ANCIENT(3, true);

   KeyTypeEnum(int objectCount, boolean needKey) {
      this.needKey = needKey;
      ObjectCount = objectCount;
   }

   boolean needKey = false;
   int ObjectCount = 1;

   public boolean isNeedKey() {
      return needKey;
   }

   public void setNeedKey(boolean needKey) {
      this.needKey = needKey;
   }

   public int getObjectCount() {
      return ObjectCount;
   }

   public void setObjectCount(int objectCount) {
      ObjectCount = objectCount;
   }

   /**
    * Thresholds are tested from lowest up: below 0.06 gives ANCIENT, from 0.06 to below 0.12 gives
    * RARE, and anything else gives COMMON. For example, 0.1 yields RARE.
    */
   public static KeyTypeEnum getRandom(float f) {
      if (f < 0.06f) {
         return ANCIENT;
      }
      if (f < 0.12f) {
         return RARE;
      }
      return COMMON;
   }
}
