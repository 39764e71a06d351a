/*
 * Carries one use of a skill by a character over the network: the acting id, the action, target
 * ids, weapon speed and bonus, skill score and a world location, plus result fields and displayed
 * numbers set through setters. The action is either a SkillEnum ordinal (setWith with a SkillEnum)
 * or a skill template index (the constructors and setWith with an AbstractSkill). Enum values
 * travel as byte ordinals and are turned back into enums only in getMsg, so both ends must share
 * the same enum order.
 */
package Requests;

import Entity.GameCharacter;

import Enum.SkillEnum;

import Skill.AbstractSkill;

import com.jme3.math.Vector3f;
import com.jme3.network.serializing.Serializable;

@Serializable
public class ActionRequest extends Request {

    /**
     * Stored as a byte ordinal and read back by index in getMsg, so reordering constants changes
     * existing messages; none must stay first because hasMsg treats ordinal 0 as no message.
     */
    public enum MessageType {

        none, power, power_Crit, power_Crit_Abs, power_Less
    }

    public enum FightStatus {

        Nothing, Start, Fire, Impact, Fake
    }

    /**
     * The int setter narrows to a byte, so values outside -128..127 wrap, e.g. 130 becomes -126.
     */
    private byte positionalId;
    private short action;// SkillEnum ordinal or skill template index
    private short parentAction = -1;
    private int targetList[][];
    /**
     * Boxed byte; the setter keeps only the low 8 bits of its Integer, so 300 becomes 44, and a
     * null argument throws NullPointerException.
     */
    private Byte actionAnimId = (byte) 0;
    private boolean success = false;
    private String msg = null;
    private float weaponBonus;
    private float weaponSpeed = 1.5f;
    private short skillScore;
    private float[] loc = new float[3];
    private Byte res = -1;
    private short customPower = 0;
    private float customDuration = 0;
    private transient float basePower;// transient, not sent over the network
    private byte requestFightStatus = (byte) FightStatus.Nothing.ordinal();
    private boolean actionFromSkillEnum;
    /**
     * The three displayed values are shorts filled through int setters, so anything above 32767
     * wraps, e.g. 40000 becomes -25536.
     */
    private short displayedValue;
    private short displayedCriticValue;
    private short displayedAbsValue;
    private byte msgTypeOrdinal = 0;

    public ActionRequest() {
    }

    /**
     * Narrows id and action to short and keeps targetList and loc by reference, so later changes
     * the caller makes to those arrays show up here. An action below -5 is raised to -5, e.g. -7
     * is stored as -5.
     */
    public ActionRequest(int id, int action, int[][] targetList, float wpSpeed, float wpBonus, short skillScore, float[] loc) {
        this.action = (short) action;
        this.id = (short) id;
        this.weaponBonus = wpBonus;
        this.weaponSpeed = wpSpeed;
        this.skillScore = skillScore;
        this.targetList = targetList;
        this.loc = loc;
        this.setReliable(true);
        actionFromSkillEnum = false;
        if (action < -5) {
            System.out.print("lpop");
            this.action = -5;
        }
    }

    /**
     * Uses the skill's template index as the action, not its SkillEnum ordinal, and copies the
     * vector components into a fresh array; loc must not be null because its fields are read
     * directly.
     */
    public ActionRequest(GameCharacter user, AbstractSkill skill, int[][] targetList, Vector3f loc) {
        this(user.getId(), skill.getTemplateTabIndex(), targetList, user.getWeaponSpeed(), user.getWeaponBonus(), skill.getScore(), new float[]{loc.x, loc.y, loc.z});
    }

    public ActionRequest(int id, int action, int[][] targetList, float wpSpeed, float wpBonus, short skillScore, Vector3f loc) {
        this(id, action, targetList, wpSpeed, wpBonus, skillScore, new float[]{loc.x, loc.y, loc.z});
    }

    /**
     * Refills a possibly reused request: action becomes the enum ordinal and skillScore is reset
     * to 0. Unlike the constructor it does not clamp the action and leaves success, res, the
     * displayed values and actionFromSkillEnum as an earlier use left them. A null loc keeps the
     * previous location array.
     */
    public void setWith(GameCharacter user, SkillEnum skillEnum, int[][] targetList, Vector3f loc) {
        this.action = (short) skillEnum.ordinal();
        this.id = (short) user.getId();
        this.weaponBonus = user.getWeaponBonus();
        this.weaponSpeed = user.getWeaponSpeed();
        this.skillScore = 0;
        this.targetList = targetList;
        if (loc != null) {
            this.loc = new float[]{loc.x, loc.y, loc.z};
        }
        if (action < -5) {
            System.out.print("lpop");
        }
    }

    /**
     * Runs the SkillEnum version first to fill id, weapon stats, targets and location, then
     * overwrites action with the template index and sets the score; swapping the order would leave
     * the enum ordinal as the action.
     */
    public void setWith(GameCharacter user, AbstractSkill skill, int[][] targetList, Vector3f loc) {
        setWith(user, skill.getSkillEnum(), targetList, loc);
        this.action = (short) skill.getTemplateTabIndex();
        this.skillScore = skill.getScore();
    }

    public float getCustomDuration() {
        return customDuration;
    }

    public void setCustomDuration(float customDuration) {
        this.customDuration = customDuration;
    }

    public int getPositionalId() {
        return positionalId;
    }

    public void setPositionalId(int positionalId) {
        this.positionalId = (byte) positionalId;
    }

    public short getDisplayedValue() {
        return displayedValue;
    }

    public void setDisplayedValue(int displayedValue) {
        this.displayedValue = (short) displayedValue;
    }

    public short getDisplayedCriticValue() {
        return displayedCriticValue;
    }

    public void setDisplayedCriticValue(int displayedCriticValue) {
        this.displayedCriticValue = (short) displayedCriticValue;
    }

    public short getDisplayedAbsValue() {
        return displayedAbsValue;
    }

    public void setDisplayedAbsValue(int displayedAbsValue) {
        this.displayedAbsValue = (short) displayedAbsValue;
    }

    public byte getMsgTypeOrdinal() {
        return msgTypeOrdinal;
    }

    public void setMsgTypeOrdinal(MessageType msg) {
        this.msgTypeOrdinal = (byte) msg.ordinal();
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = (short) action;
        if (action < -5) {
            System.out.print("lpop");
        }
    }

    public int getParentAction() {
        return parentAction;
    }

    public void setParentAction(int parentAction) {
        this.parentAction = (short) parentAction;
    }

    /**
     * Builds a log line from the stored type. For power_Crit with displayedValue 120 and
     * displayedCriticValue -30 it gives "A use S on B for 120 (+30)." because the critical part is
     * printed as an absolute value; power_Crit_Abs also inserts the absorbed amount after a minus
     * sign. An ordinal outside the enum, possible through setMsgType, throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getMsg(String user, String target, String skill) {
        MessageType msgType = MessageType.values()[msgTypeOrdinal];
        switch (msgType) {
            case power:
                return user + " use " + skill + " on " + target + " for " + displayedValue + ".";
            case power_Crit:
                return user + " use " + skill + " on " + target + " for " + displayedValue + " (+" + Math.abs(displayedCriticValue) + ").";
            case power_Crit_Abs:
                return user + " use " + skill + " on " + target + " for " + displayedValue + " (-" + displayedAbsValue + ")" + " (+" + Math.abs(displayedCriticValue) + ").";
            case power_Less:
                return user + " use " + skill + " on " + target + ".";
            default:
                return user + " use " + skill + " on " + target + ".";
        }
    }

    /**
     * True for every type but none, including power_Less, which prints no number.
     */
    public boolean hasMsg() {
        return msgTypeOrdinal != 0;
    }

    public void setMsgType(int msgType) {
        this.msgTypeOrdinal = (byte) msgType;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public float getWeaponBonus() {
        return weaponBonus;
    }

    public int[][] getTargetList() {
        return targetList;
    }

    public void setTargetList(int[][] targetList) {
        this.targetList = targetList;
    }

    public float[] getLoc() {
        return loc;
    }

    /**
     * Writes into the current array instead of replacing it, so an array passed to a constructor
     * or to setLoc(float[]) is changed as well.
     */
    public void setLoc(float x, float y, float z) {
        this.loc[0] = x;
        this.loc[1] = y;
        this.loc[2] = z;
    }

    public void setLoc(float[] loc) {
        this.loc = loc;
    }

    public Byte getRes() {
        return res;
    }

    public void setRes(Byte res) {
        this.res = res;
    }

    public Float getBasePower() {
        return basePower;
    }

    public void setBasePower(float basePower) {
        this.basePower = basePower;
    }

    public int getActionAnimId() {
        return actionAnimId;
    }

    public void setActionAnimId(Integer actionAnimId) {
        this.actionAnimId = actionAnimId.byteValue();
    }

    public byte getRequestFightStatus() {
        return requestFightStatus;
    }

    public void setRequestFightStatus(FightStatus status) {
        this.requestFightStatus = (byte) status.ordinal();
    }

    public boolean isActionFromSkillEnum() {
        return actionFromSkillEnum;
    }

    public void setActionFromSkillEnum(boolean actionFromSkillEnum) {
        this.actionFromSkillEnum = actionFromSkillEnum;
    }

    public float getWeaponSpeed() {
        return weaponSpeed;
    }

    public void setWeaponBonus(float weaponBonus) {
        this.weaponBonus = weaponBonus;
    }

    public void setWeaponSpeed(float weaponSpeed) {
        this.weaponSpeed = weaponSpeed;
    }

    public int getCustomPower() {
        return customPower;
    }

    public void setCustomPower(int customPower) {
        this.customPower = (short) customPower;
    }

    @Override
    public String toString() {
        return "ActionRequest{" + "action=" + action + ", targetList.size=" + targetList + ", actionAnimId=" + actionAnimId + ", success=" + success + ", msg=" + msg + ", weaponBonus=" + weaponBonus + ", skillScore=" + skillScore + '}';
    }
}
