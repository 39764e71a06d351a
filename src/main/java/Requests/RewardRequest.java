/*
 * Describes the rewards owed for one kill or event (xp, gain, flags for which rewards apply,
 * source NPC and level) and applies the xp part to a character, handling a level-up in place. One
 * object can be reused: reset clears the per-reward fields, and applyData sets lvlUp so the caller
 * can see whether a level was gained.
 */
package Requests;

import Entity.GameCharacter;

import Enum.ObjectStateEnum;
import Enum.TemplateEnum;

import com.jme3.network.serializing.Serializable;

@Serializable
public class RewardRequest extends Request {

    private int xpGain = 0, gain = 0;
    private boolean vpReward = false;
    private boolean xpReward = true, goldReward = true, lootReward = true;
    private int npcId = -1;
    private byte lvl = 1;
    private boolean lvlUp = false;
    private byte fortune;

    public RewardRequest() {
    }

    public RewardRequest(int id, int xpGain, int gain, boolean isVpReward, int npcId, byte lvl) {
        this.id = (short) id;
        this.xpGain = xpGain;
        this.gain = gain;
        this.vpReward = isVpReward;
        this.npcId = npcId;
        this.lvl = lvl;
        setReliable(true);
    }

    public boolean isLvlUp() {
        return lvlUp;
    }

    public void setLvlUp(boolean lvlUp) {
        this.lvlUp = lvlUp;
    }

    public int getXpGain() {
        return xpGain;
    }

    public void setXpGain(int xpGain) {
        this.xpGain = xpGain;
    }

    public void reset() {
        lvlUp = false;
        xpGain = 0;
        gain = 0;
        npcId = -1;
        xpReward = true;
        goldReward = true;
        lootReward = true;
        fortune = 0;
        // vpReward and lvl keep their previous values.
        id = -1;
    }

    public int getGain() {
        return gain;
    }

    public void setGain(int gain) {
        this.gain = gain;
    }

    public int getNpcId() {
        return npcId;
    }

    public void setNpcId(int npcId) {
        this.npcId = npcId;
    }

    public int getLvl() {
        return lvl;
    }

    public void setLvl(byte lvl) {
        this.lvl = lvl;
    }

    public boolean isXpReward() {
        return xpReward;
    }

    public void setXpReward(boolean xpReward) {
        this.xpReward = xpReward;
    }

    public boolean isGoldReward() {
        return goldReward;
    }

    public boolean isVpReward() {
        return vpReward;
    }

    public void setVpReward(boolean vpReward) {
        this.vpReward = vpReward;
    }

    public void setGoldReward(boolean goldReward) {
        this.goldReward = goldReward;
    }

    public boolean isLootReward() {
        return lootReward;
    }

    public void setLootReward(boolean lootReward) {
        this.lootReward = lootReward;
    }

    public float getFortune() {
        return fortune;
    }

    /**
     * Stored as a byte, so fractions are dropped: 2.7 is kept as 2.
     */
    public void setFortune(float fortune) {
        this.fortune = (byte) fortune;
    }

    public void applyData(GameCharacter user) {
        if (user.isAlive() && isXpReward()) {
            user.setValue(ObjectStateEnum.XP, (float) user.getXp() + xpGain);
            // Only one level is gained per call and xp is zeroed, so any surplus is lost: xp 90
            // plus a gain of 30 against a threshold of 100 gives level +1 and xp 0, not 20.
            if (user.getXp() >= user.getXpToLvlUp()) {
                setLvlUp(true);
                user.setValue(ObjectStateEnum.LVL, user.getLvl() + 1f);
                user.setValue(ObjectStateEnum.XP, 0f);
                // Raises by one each of the five states at ordinals 9 to 13 of ObjectStateEnum, so
                // reordering that enum changes which states grow.
                for (int i = 9; i < 14; i++) {
                    user.setValue(ObjectStateEnum.values()[i], user.getValue(ObjectStateEnum.values()[i]) + 1f);
                }
                // valueOf throws IllegalArgumentException if the template name matches no
                // TemplateEnum constant.
                ObjectStateEnum mainStat = TemplateEnum.valueOf(user.getTemplate().getName()).getMainStat();
                user.setValue(mainStat, (user.getValue(mainStat) + 1f));
                // HP and MP are refilled to their maxima last, after the stat increases above.
                user.setValue(ObjectStateEnum.HP, user.getMaxHp());
                user.setValue(ObjectStateEnum.MP, user.getMaxMp());
            }
        }
    }
}
