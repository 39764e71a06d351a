/*
 * Network message holding a snapshot of defense-mode state, packed into eleven byte slots, five
 * short slots, and five-entry per-target arrays for hp and aggro. Each setter narrows its int
 * argument into one fixed slot and the matching getter widens it back, so a value survives the
 * trip only if it fits that slot's type. The bulk set method, which the full constructor calls,
 * fills twelve slots. Guard, mage and priest counts and guard-left are written only through their
 * own setters.
 */
package Requests;

import com.jme3.network.serializing.Serializable;

@Serializable
public class DefenseInfoRequest extends Request {

    /**
     * Byte slots by setter: 0 cool-down, 1 cycle, 2 next rush, 3 charge count, 4 reset, 5 guard
     * count, 6 mage count, 7 priest count, 8 guard left, 9 max guard, 10 guard upgrade count.
     */
    private byte info[] = new byte[11];
    /**
     * Short slots: 0 merals points, 1 rush number, 2 mob level, 3 guard level, 4 merals points per
     * second.
     */
    private short info2[] = new short[5];
    /**
     * Per-target hp values, with aggro flags in the next array; ids run from 0 to 4, and any other
     * id given to the aim setters or getters throws ArrayIndexOutOfBoundsException.
     */
    private byte info3[] = new byte[5];
    private boolean info4[] = new boolean[5];

    public DefenseInfoRequest() {
    }

    public DefenseInfoRequest(int coolDownTiming, int cycleTiming, int nextRushTiming, int meralsPoints, int meralsPointPerSecond, int mobLvl, int rushNumber, int chargeCount, int resetTiming, int guardLvl, int maxGuard, int upgradeCount) {
        set(coolDownTiming, cycleTiming, nextRushTiming, meralsPoints, meralsPointPerSecond, mobLvl, rushNumber, chargeCount, resetTiming, guardLvl, maxGuard, upgradeCount);
    }

    public final void set(int coolDownTiming, int cycleTiming, int nextRushTiming, int meralsPoints, int meralsPointPerSecond, int mobLvl, int rushNumber, int chargeCount, int resetTiming, int guardLvl, int maxGuard, int upgradeCount) {
        setCoolDownTiming(coolDownTiming);
        setCycleTiming(cycleTiming);
        setNextRushTiming(nextRushTiming);
        setMeralsPoint(meralsPoints);
        setMobLvl(mobLvl);
        setRushNumber(rushNumber);
        setChargeCount(chargeCount);
        setResetTiming(resetTiming);
        setGuardLvl(guardLvl);
        setMaxGuard(maxGuard);
        setMeralsPointPerSecond(meralsPointPerSecond);
        setGuardUpgradeCount(upgradeCount);
    }

    public void setCoolDownTiming(int value) {
        // The cast keeps only the low eight bits, so values outside -128..127 wrap: 200 is stored
        // as -56, and getCoolDownTiming then returns -56.
        info[0] = (byte) value;
    }

    public void setCycleTiming(int value) {
        info[1] = (byte) value;
    }

    public void setNextRushTiming(int value) {
        info[2] = (byte) value;
    }

    public void setChargeCount(int value) {
        info[3] = (byte) value;
    }

    public void setResetTiming(int value) {
        info[4] = (byte) value;
    }

    public void setGuardCount(int value) {
        info[5] = (byte) value;
    }

    public void setMageCount(int value) {
        info[6] = (byte) value;
    }

    public void setPriestCount(int value) {
        info[7] = (byte) value;
    }

    public void setGuardLeft(int value) {
        info[8] = (byte) value;
    }

    public void setMaxGuard(int value) {
        info[9] = (byte) value;
    }

    public void setGuardUpgradeCount(int value) {
        info[10] = (byte) value;
    }

    public void setMeralsPoint(int value) {
        // The short slots narrow the same way: 40000 is stored and read back as -25536.
        info2[0] = (short) value;
    }

    public void setRushNumber(int value) {
        info2[1] = (short) value;
    }

    public void setMobLvl(int value) {
        info2[2] = (short) value;
    }

    public void setGuardLvl(int value) {
        info2[3] = (short) value;
    }

    public void setMeralsPointPerSecond(int value) {
        info2[4] = (short) value;
    }

    public void setAimHp(int id, byte percentOn100Hp) {
        info3[id] = percentOn100Hp;
    }

    public void setAimAggro(int id, boolean value) {
        info4[id] = value;
    }

    public int getCoolDownTiming() {
        return info[0];
    }

    public int getCycleTiming() {
        return info[1];
    }

    public int getNextRushTiming() {
        return info[2];
    }

    public int getChargeCount() {
        return info[3];
    }

    public int getResetTiming() {
        return info[4];
    }

    public int getGuardCount() {
        return info[5];
    }

    public int getMageCount() {
        return info[6];
    }

    public int getPriestCount() {
        return info[7];
    }

    public int getGuardLeft() {
        return info[8];
    }

    public int getMaxGuard() {
        return info[9];
    }

    public int getGuardUpgradeCount() {
        return info[10];
    }

    public int getMeralsPoint() {
        return info2[0];
    }

    public int getRushNumber() {
        return info2[1];
    }

    public int getMobLvl() {
        return info2[2];
    }

    public int getGuardLvl() {
        return info2[3];
    }

    public int getMeralsPointPerSecond() {
        return info2[4];
    }

    public int getAimHp(int id) {
        return info3[id];
    }

    public boolean isAimAggro(int id) {
        return info4[id];
    }
}
