/*
 * Catalogues the kinds of equipment the game can generate, each with a display name, ten stat
 * coefficients, the character templates allowed to use it and the slot it fills. Random pickers
 * draw from the weapon group, the armor group, all constants, or a template-filtered weapon list.
 * list_qualif supplies three name suffixes per stat, keyed by ObjectStateEnum ordinal.
 * Coefficients are read either by named getters or by index through getStatPowerCoef, both using
 * the same ten-position order.
 */
package Enum;

import com.jme3.math.FastMath;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Constants giving nine numbers use the shorter constructor, where the eighth number is spd, the
 * ninth is AF and def becomes 0, so DAGGER gets spd 0.7, AF 0, def 0. SHIELD, BOOK and ESSENCE
 * give ten numbers, so SHIELD gets spd 0, AF 2, def 1.
 */
public enum StuffEnum {
	//one Handed weapon (Strength coef, dex, wil,int,spi, res, mres, spd, AF, Def, template list, slot)
	DAGGER("Dagger",			1,	1,	1,		1,	1,	1,	1	,0.7f,	0,	TemplateEnum.L_WEAPON_USER,SlotEnum.AMBIDEXTRY),
	SWORD("Sword",				1,	1,	1,		1,	1,	1,	1	,0.8f,	0,	new TemplateEnum[]{TemplateEnum.Executor, TemplateEnum.Guardian, TemplateEnum.Archmage},SlotEnum.AMBIDEXTRY),
	AXE("Axe",					1,	1,	1,		1,	1,	1,	1	,0.9f,	0,	TemplateEnum.H_WEAPON_USER,SlotEnum.AMBIDEXTRY),
	HAMMER("Hammer",			1,	1,	1,		1,	1,	1,	1	,1f,	0,	new TemplateEnum[]{TemplateEnum.Executor, TemplateEnum.Guardian, TemplateEnum.Priest},SlotEnum.AMBIDEXTRY),
	//shield (Strength coef, dex, wil, int, spi, res, mres, spd, AF, def, template list, slot)
	SHIELD("Shield",			1,	1,	1,		1,	1,	1,	1	,0,		2,	1,	TemplateEnum.SHIELD_USER,SlotEnum.LHAND),
	/**
	 * Ten numbers, so spd 0, AF 0.5 and def 0.4.
	 */
	BOOK("Book",			1,	1,	1,		1,	1,	1,	1	,0,		0.5f,	0.4f,TemplateEnum.BOOK_USER,SlotEnum.LHAND),

	//two handed weapon (Strength coef, dex, wil, int, spi, res, mres, spd, AF, Def, template list, slot)
	HAST("Hast",				1,	1,	1,		1,	1,	1,	1	,1.1f,	0,	TemplateEnum.TH_WEAPON_USER,SlotEnum.RHAND),
	THAXE("Broad Axe",			1,	1,	1,		1,	1,	1,	1	,1.2f,	0,	TemplateEnum.TH_WEAPON_USER,SlotEnum.RHAND),
	THHAMMER("Sledge Hammer",	1,	1,	1,		1,	1,	1,	1	,1.3f,	0,	TemplateEnum.TH_WEAPON_USER,SlotEnum.RHAND),
	STAFF("Staff",				1,	1,	1,		1,	1,	1,	1	,1.2f,	0,	TemplateEnum.STAFF_USER,SlotEnum.RHAND),

	//(Strength coef, dex, wil, int, spi, res, mres, spd, AF, Def, template list, slot)
	SCEPTER("Scepter",			1,	1,	1,		1,	1,	1,	1	,1f,	0,	new TemplateEnum[]{TemplateEnum.Archmage,TemplateEnum.Priest},SlotEnum.RHAND),
	ESSENCE("Essence",			1,	1,	1,		1,	1,	1,	1	,0,		0.5f,	0.4f,new TemplateEnum[]{TemplateEnum.Archmage},SlotEnum.LHAND),

	//Armor (Strength coef, dex, wil, int, spi, res, mres, spd, AF, Def, template list, slot)
	HELM("Helm",			1,	1,	1,		1,	1,	1,	1,	0,		1,	TemplateEnum.values(),SlotEnum.HEAD),
	NECKLACE("Necklace",	1,	1,	1,		1,	1,	1,	1,	0,		0,	TemplateEnum.values(),SlotEnum.NECKLACE),
	RING("Ring",			1,	1,	1,		1,	1,	1,	1,	0,		0,	TemplateEnum.values(),SlotEnum.RING),
	SHOULDERS("Shoulders",	1,	1,	1,		1,	1,	1,	1,	0,		1,	TemplateEnum.values(),SlotEnum.SHOULDERS),
	ARMOR("Armor",			1,	1,	1,		1,	1,	1,	1,	0,		1,	TemplateEnum.values(),SlotEnum.ARMOR),
	GLOVES("Gloves",		1,	1,	1,		1,	1,	1,	1,	0,		1,	TemplateEnum.values(),SlotEnum.GLOVES),
	BOOTS("Boots",			1,	1,	1,		1,	1,	1,	1,	0,		1,	TemplateEnum.values(),SlotEnum.BOOTS);


	/**
	 * Ten entries in the order strength, dexterity, will, intelligence, spirit, resPhy, resMag,
	 * spd, AF, def; the getters and getStatPowerCoef index into this order.
	 */
	private final float[] statPowerCoef;
	private final String name;
	private final SlotEnum slot;
	// the qualifier arrays must be initialized before list_qualif below
	private static String[] strength_qualif={"of Strength","of Brutality","of Savagery"};
	private static String[] dexterity_qualif={"of Accuracy","of Excellence","of Destiny"};
	private static String[] will_qualif={"of Zeal","of Temerity","of Courage"};
	private static String[] intelligence_qualif={"of Knowledge","of Power","of Mastery"};
	private static String[] spirit_qualif={"of Serenity","of Wisdom","of Purity"};
	private static String[] resPhy_qualif={"of Stamina","of Resilience","of Immunity"};
	/**
	 * Holds the same three texts as resPhy_qualif, so both resistances produce identical suffixes.
	 */
	private static String[] resMag_qualif={"of Stamina","of Resilience","of Immunity"};
	private static String[] maxHP_qualif={"of Health","of Health","of Health"};
	private static String[] maxMP_qualif={"of Energy","of Energy","of Energy"};
	private static String[] regenHP_qualif={"of Rejuvenation","of Rejuvenation","of Rejuvenation"};
	private static String[] regenMP_qualif={"of Recovery","of Recovery","of Recovery"};
	private static String[] critics_qualif={"of Precision","of Precision","of Precision"};
	private static String[] critDmg_qualif={"of Cruelty","of Cruelty","of Cruelty"};
	private static String[] celerity_qualif={"of Celerity","of Celerity","of Celerity"};
	private static String[] runspeed_qualif={"of Velocity","of Velocity","of Velocity"};
	private static String[] fortune_qualif={"of Chance","of Chance","of Chance"};
	private static String[] offensive_qualif={"of Might","of Might","of Might"};
	private static String[] defensive_qualif={"of Defiance","of Defiance","of Defiance"};
	/**
	 * Filled once by the anonymous subclass's instance initializer. Each value has three suffixes,
	 * and later entries in some arrays repeat the first.
	 */
	public static HashMap<Integer,String[]> list_qualif = new HashMap<Integer,String[]>(){
		private static final long serialVersionUID = 1L;
		{	
			put(ObjectStateEnum.STRENGTH.ordinal(),strength_qualif);
			put(ObjectStateEnum.DEXTERITY.ordinal(),dexterity_qualif);
			put(ObjectStateEnum.WILL.ordinal(),will_qualif);
			put(ObjectStateEnum.INTELLIGENCE.ordinal(),intelligence_qualif);
			put(ObjectStateEnum.SPIRIT.ordinal(),spirit_qualif);
			put(ObjectStateEnum.RESPHY.ordinal(),resPhy_qualif);
			put(ObjectStateEnum.RESMAG.ordinal(),resMag_qualif);
			put(ObjectStateEnum.MAXHP.ordinal(),maxHP_qualif);
			put(ObjectStateEnum.MAXMP.ordinal(),maxMP_qualif);
			put(ObjectStateEnum.REGENHP.ordinal(),regenHP_qualif);
			put(ObjectStateEnum.REGENMP.ordinal(),regenMP_qualif);
			put(ObjectStateEnum.CRITICS.ordinal(),critics_qualif);
			put(ObjectStateEnum.CRITDMG.ordinal(),critDmg_qualif);
			put(ObjectStateEnum.CELERITY.ordinal(),celerity_qualif);
			put(ObjectStateEnum.RUNSPEED.ordinal(),runspeed_qualif);
			put(ObjectStateEnum.FORTUNE.ordinal(),fortune_qualif);
			put(ObjectStateEnum.POWERCOEF.ordinal(),offensive_qualif);
			put(ObjectStateEnum.DEFCOEF.ordinal(),defensive_qualif);

		}};
	private final TemplateEnum[] templateList;
	StuffEnum(String name, float strength, float dexterity, float will,float intelligence,float spirit,
			float resPhy,float resMag,float spd,float AF,float def, TemplateEnum[] templateList, SlotEnum slot){
		// Packs the coefficients in the fixed order that the getters' hard-coded indices rely on.
		this.statPowerCoef=new float[]{strength,dexterity,will,intelligence,spirit,resPhy,resMag,spd,AF,def};
		this.name=name;
		this.templateList=templateList;

		this.slot=slot;
	}
	StuffEnum(String name, float strength, float dexterity, float will,float intelligence,float spirit,
			float resPhy,float resMag,float spd,float AF, TemplateEnum[] templateList, SlotEnum slot){
		// Supplies 0 for def, so the nine-number constants still get a ten-entry coefficient
		// array.
		this(name,  strength,  dexterity,  will, intelligence, spirit,
				resPhy, resMag, spd, AF, 0, templateList, slot);
	}
	/**
	 * Collects every weapon-group constant whose template list contains the given template, then
	 * picks one of them at random. If nothing matches, it returns DAGGER instead of failing. For
	 * Priest, HAMMER and SCEPTER are matched by their explicit arrays.
	 */
	public static StuffEnum getAvailableWeapon(TemplateEnum template){
		ArrayList<StuffEnum> temp=new ArrayList<StuffEnum>();
		// WEAPON_SLOTS also holds SHIELD, BOOK and ESSENCE, so the result can be a left-hand item
		// rather than a weapon.
		for(StuffEnum s: WEAPON_SLOTS){
			for(TemplateEnum t: s.getTemplateList()){
				// A template listed twice for one constant adds that constant twice, which doubles
				// its chance of being picked.
				if(t.equals(template)){
					temp.add(s);
				}}}
		if(temp.size()>0){
			// FastMath.nextRandomInt includes both bounds, so size()-1 is the last valid index.
			// With three matches, the index is 0, 1 or 2.
			return temp.get(FastMath.nextRandomInt(0, temp.size()-1));
		}else{return DAGGER;}

	}
	public static StuffEnum getRandomArmor(){
		return getRandom(StuffEnum.ARMOR_SLOTS);
	}
	public static StuffEnum getRandomWeapon(){
		return getRandom(StuffEnum.WEAPON_SLOTS);
	}
	private static StuffEnum getRandom(StuffEnum[] list){
		return getRandom(list, 0, list.length-1);
	}
	public static StuffEnum getRandom(){
		return getRandom(values(),0,values().length-1);
	}
	/**
	 * Both min and max are inclusive and must be valid indices of list.
	 */
	public static StuffEnum getRandom(StuffEnum[] list, int min, int max){
		return list[FastMath.nextRandomInt(min, max)];
	}
	// true for two-handed weapons
	public boolean isThandedWeapon(){
		// Only these four count as two-handed. SCEPTER also uses RHAND but returns false here.
		return equals(HAST)||equals(STAFF)||equals(THHAMMER)||equals(THAXE);
	}
	/**
	 * These static arrays are built after all constants exist, in textual order. That is why the
	 * constants can appear here.
	 */
	private final static StuffEnum[] WEAPON_SLOTS={DAGGER,SWORD,AXE,HAMMER,HAST,THAXE,THHAMMER,STAFF,SCEPTER,SHIELD,BOOK,ESSENCE};
	private final static StuffEnum[] ARMOR_SLOTS={HELM,NECKLACE,RING,SHOULDERS,ARMOR,GLOVES,BOOTS};

	public float getStrengthCoef(){
		return statPowerCoef[0];
	}
	public String getName(){
		return name;
	}
	public float getDexterityCoef(){
		return statPowerCoef[1];
	}
	public float getWillCoef(){
		return statPowerCoef[2];
	}
	public float getIntelligenceCoef(){
		return statPowerCoef[3];
	}
	public float getSpiritCoef(){
		return statPowerCoef[4];
	}
	public float getResPhyCoef(){
		return statPowerCoef[5];
	}
	public float getResMagCoef(){
		return statPowerCoef[6];
	}
	public float getSpdCoef(){
		return statPowerCoef[7];
	}
	public float getAFCoef(){
		return statPowerCoef[8];
	}
	public float getDefenseCoef(){
		return statPowerCoef[9];
	} 
	/**
	 * Returns the stored array itself, so changes made by a caller are seen by every later caller.
	 */
	public TemplateEnum[] getTemplateList() {
		return templateList;
	}
	/**
	 * index must be between 0 and 9, in the order set in the constructor. Any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public float getStatPowerCoef(int index) {
		return statPowerCoef[index];
	}
	public SlotEnum getSlot() {
		return slot;
	}

}
