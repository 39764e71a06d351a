/*
 * Turns game items into flat Object arrays so that a trade between two clients can be serialized,
 * and rebuilds items from those arrays. registerTradeItem writes a 28-cell array into one of ten
 * slots, and cell 5 of that array holds a TradeObjectId ordinal that chooses the layout of the
 * later cells. getRegisteredTradeItem reads cell 5, then builds a fresh item through constructors
 * or reflection, using the public getters that read fixed cells. Status, both client ids and the
 * serial travel with the slots. Only enum ordinals are stored, so both ends must declare every
 * enum involved in the same order.
 */
package Requests;

import Enum.ArmorMaterialEnum;
import Enum.ObjectStateEnum;
import Enum.RankEnum;
import Enum.SkillEnum;
import Enum.SkillStateEnum;
import Enum.StuffEnum;

import Item.AbstractItem;
import Item.Armor;
import Item.ModifierItem;
import Item.Potion;
import Item.Rune;
import Item.Stuff;
import Item.Weapon;

import Tools.Tools_2;

import com.jme3.network.serializing.Serializable;

import java.util.HashMap;

/**
 * Class used to exchange item between two players.
 * This class handle an inner abstraction of all tradable item between two players.
 * Users can transform any abstractItem in this abstraction to exchange it on the network.
 * 
 * @see AbstractItem
 * 
 * 
 */
@Serializable
public class TradeRequest extends Request {
    
    /**
     * Holds one of the INI to ABORTED codes (0 to 5), stored as a byte.
     */
    private byte status;
    /**
     * Client ids are cast to byte, so values outside -128..127 wrap: 200 is stored as -56, and the
     * getters return -56.
     */
    private byte targetClientId;
    private byte userClientId;
    
    public final static transient byte INI = 0;
    public final static transient byte RUN = 1;
    public final static transient byte PENDING = 2;
    public final static transient byte LOCKED = 3;
    public final static transient byte ACCEPTED = 4;
    public final static transient byte ABORTED = 5;
    
    /**
     * Stays -1 unless the four-argument constructor or setSerial supplies a value.
     */
    private int serial  = -1;
    
    /**
     * Ten trade slots, so any index outside 0..9 throws ArrayIndexOutOfBoundsException in
     * register, remove and get. Each slot is null or an array built by registerTradeItem, unless
     * setItemList replaces the whole list.
     */
    private Object[] itemList = new Object[10];
    /**
     * This enumeration of object id is used to identify the inner representation of an item.
     */
    private static enum TradeObjectId {
        Stuff,QuestItem,ModifierItem,Potion,Rune,Scroll
    }
    
    
    /**
     * Empty constructor for serialization
     */
    public TradeRequest(){
        super();
    }
    
    /**
     * Creates a trade request
     * @param userClientId
     * @param targetClientId 
     */
    public TradeRequest(int userClientId, int targetClientId) {
        super();
        this.userClientId = (byte) userClientId;
        this.targetClientId = (byte) targetClientId;
        this.status = INI;
    }

    /**
     * Creates a trade request
     * @param userClientId
     * @param targetClientId
     * @param serial
     * @param status 
     */
    public TradeRequest(int userClientId, int targetClientId, int serial, int status) {
        super();
        this.userClientId = (byte) userClientId;
        this.targetClientId = (byte) targetClientId;
        this.status = (byte) status;
        this.serial = serial;
    }
    
    /**
     * Once the slot is cleared, getRegisteredTradeItem returns null for that index.
     */
    public void removeTradeItem(int index){
        itemList[index] = null;
    }
    
    
    /**
     * This methods is used to register an item as a tradeable item.
     * 
     * @param index
     * @param item 
     */
    public void registerTradeItem(int index,AbstractItem item){
        // Cells 0 to 4 are shared: level as a byte, quality, rank ordinal as a byte, unique name
        // and name. Cell 5 is the type id, and cells 6 to 27 depend on the type. Cells a type does
        // not use stay null.
        Object[] data = new Object [28];
        //common for all
        data[0] = (byte)item.getLvl();
        data[1] = item.getQual();
        data[2] = (byte)item.getRank().ordinal();
        data[3] = item.getUniqueName();
        data[4] = item.getName();
        
        // If the item matches none of the four branches, cell 5 stays null. Decoding then fails
        // when it unboxes that cell, logs the exception and returns null.
        if(item instanceof Stuff){
            data[5] = (byte)TradeObjectId.Stuff.ordinal();
            
            // Stuff layout: cell 6 is durability and cell 7 is the StuffEnum ordinal. Cells 8 and
            // 9 are filled for Armor only. Cells 10 to 27 hold eighteen stat values in the same
            // order that decoding reads them back.
            data[6] = ((Stuff)item).getDurability();
            data[7] = (byte)((Stuff)item).getStuffEnum().ordinal();
            
            // Stuff that is not Armor leaves cells 8 and 9 null. Decoding reads them only when the
            // slot class is not Weapon.
            if (item instanceof Armor) {
                data[8] = (byte)((Armor)item).getMaterial().ordinal();
                data[9] = ((Armor)item).getArmorIndice();
            }
            // Each stat is keyed by its display text, and the rebuilt map uses the same keys.
            // Decoding casts every stat to Float, so these values must be Floats.
            data[10] = ((Stuff)item).getValue(ObjectStateEnum.STRENGTH.getDisplayText());
            data[11] = ((Stuff)item).getValue(ObjectStateEnum.WILL.getDisplayText());
            data[12] = ((Stuff)item).getValue(ObjectStateEnum.DEXTERITY.getDisplayText());
            data[13] = ((Stuff)item).getValue(ObjectStateEnum.INTELLIGENCE.getDisplayText());
            data[14] = ((Stuff)item).getValue(ObjectStateEnum.SPIRIT.getDisplayText());
            data[15] = ((Stuff)item).getValue(ObjectStateEnum.RESPHY.getDisplayText());
            data[16] = ((Stuff)item).getValue(ObjectStateEnum.RESMAG.getDisplayText());
            data[17] = ((Stuff)item).getValue(ObjectStateEnum.CRITDMG.getDisplayText());
            data[18] = ((Stuff)item).getValue(ObjectStateEnum.CELERITY.getDisplayText());
            data[19] = ((Stuff)item).getValue(ObjectStateEnum.RUNSPEED.getDisplayText());
            data[20] = ((Stuff)item).getValue(ObjectStateEnum.REGENHP.getDisplayText());
            data[21] = ((Stuff)item).getValue(ObjectStateEnum.REGENMP.getDisplayText());
            data[22] = ((Stuff)item).getValue(ObjectStateEnum.MAXHP.getDisplayText());
            data[23] = ((Stuff)item).getValue(ObjectStateEnum.MAXMP.getDisplayText());
            data[24] = ((Stuff)item).getValue(ObjectStateEnum.FORTUNE.getDisplayText());
            data[25] = ((Stuff)item).getValue(ObjectStateEnum.DEFCOEF.getDisplayText());
            data[26] = ((Stuff)item).getValue(ObjectStateEnum.POWERCOEF.getDisplayText());
            data[27] = ((Stuff)item).getValue(ObjectStateEnum.CRITICS.getDisplayText());
            
        }
        else if(item instanceof ModifierItem){
            data[5] = (byte)TradeObjectId.ModifierItem.ordinal();
            
            // Cells 6 and 7 hold skill and skill-state ordinals. Rank is not repeated here;
            // decoding takes it from cell 2.
            data[6] = (byte)((ModifierItem)item).getSkillEnum().ordinal();
            data[7] = (byte)((ModifierItem)item).getSse().ordinal();
        }
        else if(item instanceof Potion){
            data[5] = (byte)TradeObjectId.Potion.ordinal();
            // The byte casts keep only the low 8 bits, so a charge of 300 is stored as 44. Cell 10
            // repeats the quality already held in cell 1.
            data[6] = (byte)((Potion)item).getPowerId();
            data[7] = (byte)((Potion)item).getCharge();
            data[8] = (byte)((Potion)item).getConsommableEnumOrdinal();
            data[9] = (byte)((Potion)item).getSkillEnum().ordinal();
            data[10] = ((Potion)item).getQual();
        }
        else if(item instanceof Rune){
            data[5] = (byte)TradeObjectId.Rune.ordinal();
            
            // Cell 6 is the consumable ordinal and cell 7 the charge, both truncated to a byte.
            data[6] = (byte)((Rune)item).getConsommableEnumOrdinal();
            data[7] = (byte)((Rune)item).getCharge();
        }
        
        // Replaces whatever the slot held before.
        itemList[index] = data;
    }
    
    /**
     * This cast runs outside the try block in getRegisteredTradeItem, so a slot holding a
     * non-array throws ClassCastException to the caller.
     */
    private Object[] getRegisteredObject(int index){
        return (Object[]) itemList[index];
    }
    
    /**
     * Returns a newly built item each time, not the object that was registered.
     */
    public AbstractItem getRegisteredTradeItem(int index){
        Object[] item = getRegisteredObject(index);
        if (item == null)
            return null;
        
        try {
            // Maps the stored ordinal back to a type, for example 3 gives Potion.
            TradeObjectId tId = TradeObjectId.values()[(Byte)item[5]];
            if(tId.equals(TradeObjectId.Stuff)){
                StuffEnum stuffEnum = getItemStuffEnum(item);
                
                //construction of the stuff
                HashMap<String,Float> stats = new HashMap<String, Float>();
                
                stats.put(ObjectStateEnum.STRENGTH.getDisplayText(), (Float)item[10]);
                stats.put(ObjectStateEnum.WILL.getDisplayText(), (Float)item[11]);
                stats.put(ObjectStateEnum.DEXTERITY.getDisplayText(), (Float)item[12]);
                stats.put(ObjectStateEnum.INTELLIGENCE.getDisplayText(), (Float)item[13]);
                stats.put(ObjectStateEnum.SPIRIT.getDisplayText(), (Float)item[14]);
                
                stats.put(ObjectStateEnum.RESPHY.getDisplayText(), (Float)item[15]);
                stats.put(ObjectStateEnum.RESMAG.getDisplayText(), (Float)item[16]);
                
                stats.put(ObjectStateEnum.CRITDMG.getDisplayText(), (Float)item[17]);
                stats.put(ObjectStateEnum.CELERITY.getDisplayText(), (Float)item[18]);
                stats.put(ObjectStateEnum.RUNSPEED.getDisplayText(), (Float)item[19]);
                
                stats.put(ObjectStateEnum.REGENHP.getDisplayText(), (Float)item[20]);
                stats.put(ObjectStateEnum.REGENMP.getDisplayText(), (Float)item[21]);
                
                stats.put(ObjectStateEnum.MAXHP.getDisplayText(), (Float)item[22]);
                stats.put(ObjectStateEnum.MAXMP.getDisplayText(), (Float)item[23]);
                
                stats.put(ObjectStateEnum.FORTUNE.getDisplayText(), (Float)item[24]);
                stats.put(ObjectStateEnum.DEFCOEF.getDisplayText(), (Float) item[25]);
                stats.put(ObjectStateEnum.POWERCOEF.getDisplayText(), (Float)item[26]);
                stats.put(ObjectStateEnum.CRITICS.getDisplayText(), (Float)item[27]);
                
                Stuff stuff; 
                // The slot's instance class picks the constructor. Weapon gets the nine-argument
                // signature without material and index; any other class gets the eleven-argument
                // one, which uses cells 8 and 9. getConstructor needs a public constructor with
                // exactly these boxed parameter types; otherwise it throws NoSuchMethodException,
                // which the catch below turns into null.
                if(stuffEnum.getSlot().getStuffInstanceClass().equals(Weapon.class)){
                        stuff = (Stuff) stuffEnum.getSlot().getStuffInstanceClass().
                                        getConstructor(String.class, StuffEnum.class, Integer.class, Float.class, RankEnum.class, Float.class, HashMap.class,Float.class,String.class).
                                        newInstance(getName(item),stuffEnum,getItemLvl(item),getItemQual(item),RankEnum.values()[getItemRank(item)],new Float(1.0f),stats,getDurability(item),(String)item[3]);
                }else{
                        stuff = (Stuff) stuffEnum.getSlot().getStuffInstanceClass().
                                        getConstructor(String.class, StuffEnum.class, ArmorMaterialEnum.class,Integer.class, Float.class, RankEnum.class, Float.class, HashMap.class,Float.class,Integer.class,String.class ).
                                        newInstance(getName(item),stuffEnum,getArmorMaterial(item),getItemLvl(item),getItemQual(item),RankEnum.values()[getItemRank(item)],new Float(1.0f),stats,getDurability(item),getArmorIndice(item),(String)item[3] );
                }
                //end of stuff construction
                
                return stuff;
            }
            else if(tId.equals(TradeObjectId.ModifierItem)){
                // Rank comes from shared cell 2, skill from cell 6 and skill state from cell 7.
                ModifierItem mod = new ModifierItem(SkillEnum.values()[(Byte)item[6]],SkillStateEnum.values()[(Byte)item[7]],RankEnum.values()[(Byte)item[2]]);
                return mod;
            }
            else if(tId.equals(TradeObjectId.Potion)){
                // Power id, charge and consumable ordinal are widened from bytes; the skill
                // ordinal is in cell 9 and quality in cell 10.
                Potion conso = new Potion((Integer)((Byte)item[6]).intValue(), ((Byte)item[7]).intValue(), ((Byte)item[8]).intValue(), SkillEnum.values()[((Byte)item[9]).intValue()], (Float)item[10]);
                return conso;
            }
            else if(tId.equals(TradeObjectId.Rune)){
                Rune rune = new Rune((Integer)((Byte)item[6]).intValue(), ((Byte)item[7]).intValue());
                return rune;
            }
        } catch (Exception e) {
            // Any failure is logged here and the method falls through to return null: a wrong
            // cast, an ordinal out of range, a null unboxed or a reflection error.
            Tools_2.exceptionToLogger(e);
        }
        
        return null;
    }
    
    /**
     * These helpers read fixed cells of an array built in the Stuff layout. Cell 7 holds a
     * StuffEnum ordinal only for Stuff.
     */
    public StuffEnum getItemStuffEnum(Object[] item){
        return StuffEnum.values()[(Byte)item[7]];
    }
    
    public Integer getItemLvl(Object[] item){
        return ((Byte)item[0]).intValue();
    }
    
    public Float getItemQual(Object[] item){
        return (Float)item[1];
    }
    
    public Integer getItemRank(Object[] item){
        return ((Byte)item[2]).intValue();
    }
    
    /**
     * Cell 6 is durability only in the Stuff layout; in other layouts it holds a byte, and this
     * Float cast fails.
     */
    public Float getDurability(Object[] item){
        return (Float)item[6];
    }
    
    public String getName(Object[] item){
        return (String) item[4]; 
    }
    
    /**
     * Cells 8 and 9 are filled only for Armor. On any other array the unboxing throws
     * NullPointerException.
     */
    public Integer getArmorIndice(Object[] item){
        return ((Byte)item[9]).intValue();
    }
    
    public ArmorMaterialEnum getArmorMaterial(Object[] item){
        return ArmorMaterialEnum.values()[(Byte)item[8]];
    }

    @Override
    public String toString() {
        // Prints the slots through Tools_2.printTab, so empty slots show as null.
        return "TradeRequest{" + "status=" + status + ", targetClientId=" + targetClientId + ", userClientId=" + userClientId + ", serial=" + serial + ", itemList=" + Tools_2.printTab(itemList) + '}';
    }
    
    public int getTargetClientId() {
        // Widens the stored byte, so a wrapped id comes back negative.
        return targetClientId;
    }

    public void setTargetClientId(int targetClientId) {
        this.targetClientId = (byte)targetClientId;
    }

    public int getUserClientId() {
        return userClientId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(Byte status) {
        this.status = status;
    }
    
    /**
     * Keeps only the low 8 bits of the Integer, so 260 becomes 4.
     */
    public void setStatus(Integer status) {
        this.status = status.byteValue();
    }

  
    public int getSerial() {
        return serial;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }

    /**
     * Returns the field itself, so writes through it change this request's slots.
     */
    public Object[] getItemList() {
        return itemList;
    }

    public void setItemList(Object[] itemList) {
        this.itemList = itemList;
    }
    
}
