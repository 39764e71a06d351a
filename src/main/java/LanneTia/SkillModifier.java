/*
 * Holds the tunable values of one skill in one skill state inside a StateObserver keyed by
 * ModifierStateEnum, and derives point and percentage costs from the SPE value. The constructor
 * must create the observer through iniObs before createAllState seeds one state per enum value,
 * because createState writes into that observer. setSpe keeps costC and costNextC in step with
 * SPE, while setValue on SPE alone leaves them stale. getNetWorkCode packs the identity and two
 * values into four bytes.
 */
package LanneTia;

import CustomListener.State;
import CustomListener.StateObserver;

import Enum.ModifierStateEnum;
import Enum.SkillEnum;
import Enum.SkillStateEnum;

import Skill.AbstractSkill;

public final class SkillModifier
		implements StateObserver.ObserverUser<StateObserver<ModifierStateEnum>, ModifierStateEnum> {

	private transient StateObserver<ModifierStateEnum> observer;

	private transient SkillEnum skillEnum;
	private transient SkillStateEnum skillStateEnum;
	private transient float pointWon;
	private transient float costC;
	private transient float costNextC;
	private transient int guiId;

	/**
	 * skillEnum and skillStateEnum are assigned before createAllState because the seeding reads
	 * both; the observer name is the skill name, an underscore, then the state name.
	 */
	public SkillModifier(SkillStateEnum e, AbstractSkill skill, float pointWon) {
		super();
		skillEnum = skill.getSkillEnum();
		skillStateEnum = e;
		this.pointWon = pointWon;
		iniObs(skill.getName() + "_" + e.name());
		createAllState(ModifierStateEnum.values());
	}

	public <H> void createState(ModifierStateEnum key, State<H> s) {
		s.setOwner(this);
		observer.addNewState(key, s);
	}

	public <H> void createState(ModifierStateEnum key, H value) {
		this.createState(key, new State<>(key.name(), value));
	}

	/**
	 * COEF and ACTIVE are seeded from skillEnum for the current skillStateEnum, and every other
	 * key, SPE included, starts at 0f, so a fresh modifier has a value modifier of 0 and a point
	 * cost of 0.
	 */
	public <H> void createAllState(ModifierStateEnum[] objectStates) {
		for (ModifierStateEnum e : objectStates) {
			if (e.equals(ModifierStateEnum.COEF)) {
				this.createState(e, skillEnum.getCoef(skillStateEnum));
			} else if (e.equals(ModifierStateEnum.ACTIVE)) {
				this.createState(e, Float.valueOf(skillEnum.isActive(skillStateEnum)));
			} else {
				this.createState(e, 0f);
			}
		}
	}

	public void iniObs(String name) {
		observer = new StateObserver<>(name);
	}

	/**
	 * Byte order is skill ordinal, state ordinal, SPE, ACTIVE; the casts drop any fraction, so SPE
	 * 3.7 is sent as 3, and values above 127 wrap, so 200 becomes -56.
	 */
	public Byte[] getNetWorkCode() {
		return new Byte[] { (byte) skillEnum.ordinal(), (byte) skillStateEnum.ordinal(), (byte) getSpe().floatValue(),
				(byte) getValue(ModifierStateEnum.ACTIVE).floatValue() };
	}

	public Float getValueModifier() {
		return getValue(ModifierStateEnum.SPE) * getValue(ModifierStateEnum.COEF);
	}

	public void setSpe(float v) {
		setValue(ModifierStateEnum.SPE, v);
		updateCost();
	}

	/**
	 * Triangular number giving the total points to reach level v, e.g. v = 3 gives 3*4/2 = 6.
	 */
	public float computeCostP(float v) {
		return (v * (v + 1)) / 2;
	}

	/**
	 * Percentages of pointWon: with SPE 3 and pointWon 20, costP 6 gives costC 30 and costNextP 4
	 * gives costNextC 20; pointWon 0 yields Infinity, or NaN when the cost is 0.
	 */
	public void updateCost() {
		setCostC((getCostP() / pointWon) * 100);
		setCostNextC((getCostNextP() / pointWon) * 100);
	}

	public String printMe() {
		return "SkillModifier [skillEnum=" + skillEnum + ", skillStateEnum=" + skillStateEnum
				+ ", costP=" + getCostP() + ", costC=" + costC
				+ ", costNextC=" + costNextC + "]";
	}

	@Override
	public String toString() {
		return observer.getName();
	}
	
	
	public String getName() {
		return observer.getName();
	}

	public Float getActiveValue() {
		return getValue(ModifierStateEnum.ACTIVE);
	}

	public boolean isActive() {
		return getValue(ModifierStateEnum.ACTIVE) == 1f;
	}

	public Float getSpe() {
		return getValue(ModifierStateEnum.SPE);
	}

	public void setCoef(float v) {
		setValue(ModifierStateEnum.COEF, v);
	}

	public void setValue(ModifierStateEnum e, float v) {
		observer.setValue(e, Float.valueOf(v));
	}

	public Float getValue(ModifierStateEnum e) {
		return (Float) observer.getState(e).getValue();
	}

	public StateObserver<ModifierStateEnum> getObserver() {
		return observer;
	}

	public float getCostP() {
		return computeCostP(getSpe());
	}

	/**
	 * Equals computeCostP(v+1) - computeCostP(v), the points for one more level: 10 - 6 = 4 at SPE
	 * 3.
	 */
	public float getCostNextP() {
		return getSpe() + 1;
	}

	public float getCostC() {
		return costC;
	}

	public void setCostC(float costC) {
		this.costC = costC;
	}

	public float getCostNextC() {
		return costNextC;
	}

	public void setCostNextC(float costNextC) {
		this.costNextC = costNextC;
	}

	public int getGuiId() {
		return guiId;
	}

	public void setGuiId(int guiId) {
		this.guiId = guiId;
	}

	public float getPointWon() {
		return pointWon;
	}

	public void setPointWon(float pointWon) {
		this.pointWon = pointWon;
	}

	public SkillStateEnum getSkillStateEnum() {
		return skillStateEnum;
	}

	public void setSkillStateEnum(SkillStateEnum skillStateEnum) {
		this.skillStateEnum = skillStateEnum;
	}

	public SkillEnum getSkillEnum() {
		return skillEnum;
	}

	public void setSkillEnum(SkillEnum skillEnum) {
		this.skillEnum = skillEnum;
	}

}
