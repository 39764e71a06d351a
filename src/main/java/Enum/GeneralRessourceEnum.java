/*
 * Keeps the global resource counters as shared enum constants. A count is never stored directly:
 * cryptedValue holds Integer.reverse(offSet + count). getCount reverses the bits back and
 * subtracts offSet, and add and remove read through getCount before writing through setCount. Each
 * constant owns an ObservableObject named after the constant, and clear() zeroes every count and
 * then drops all of its observers.
 */
package Enum;

import CustomListener.ObservableObject;

public enum GeneralRessourceEnum {

   VP("Point", 2567),
   IRON("Iron", 1655),
   SILVER("Silver", 5775),
   COPPER("Copper", 9802),

   ;

   private String name;
   private final short offSet;

   private Integer cryptedValue;

   private ObservableObject observable;

   private GeneralRessourceEnum(String name, int offSet) {
      this.name = name;
      this.offSet = (short) offSet;
      // Starting from Integer.reverse(offSet) makes getCount return 0 until something is set.
      this.cryptedValue = Integer.reverse(offSet);
      observable = new ObservableObject(name());
   }

   public static void clear() {
      for (GeneralRessourceEnum r : values()) {
         r.setCount(0);
         r.getObservable().deleteObservers();
      }
   }

   public void setCount(int count) {
      cryptValue(count);
   }

   public int getCount() {
      return unCryptValue().intValue() - offSet;
   }

   public void cryptValue(int value) {
      setCryptedValue(Integer.reverse(offSet + value));
   }

   public Integer unCryptValue() {
      return Integer.reverse(getCryptedValue());
   }

   public void add(int count) {
      setCount(getCount() + count);
   }

   /**
    * A removal larger than the current count is clamped to 0. For example, a count of 5 minus 8 is
    * stored as -3 and then reset to 0.
    */
   public void remove(int count) {
      setCount(getCount() - count);
      if (getCount() < 0) {
         setCount(0);
      }
   }

   /**
    * Returns offSet plus the count, not the count itself. For example, VP with count 3 gives 2567
    * + 3 = 2570.
    */
   public int getRessourceValue() {
      return unCryptValue();
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public Integer getCryptedValue() {
      return cryptedValue;
   }

   public void setCryptedValue(Integer cryptedValue) {
      this.cryptedValue = cryptedValue;
   }

   public short getOffSet() {
      return offSet;
   }

   public ObservableObject getObservable() {
      return observable;
   }

   public void setObservable(ObservableObject observable) {
      this.observable = observable;
   }

}
