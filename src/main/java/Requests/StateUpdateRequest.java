/*
 * Snapshots a GameCharacter's health, mana, level, skill book level, target, jump, fight state,
 * last effect and status flags into short and byte fields for sending, and applies such a snapshot
 * to a character on the other side. The GameCharacter constructors fill the fields through set,
 * which also records clientAuthority. applyData then uses forClient and clientAuthority to decide
 * whether health and mana are copied outright or only used to revive a dead character.
 */
package Requests;

import Entity.GameCharacter;
import Entity.GameObject;

import Enum.EffectDefinitionEnum;

import Manager.GameManager;

import StateEnum.FightState;

import com.jme3.network.serializing.Serializable;

@Serializable
public class StateUpdateRequest extends Request {

    private boolean jump;
    /**
     * Health and mana travel as shorts, so values above 32767 wrap when narrowed.
     */
    private short hp, mp, maxHp, maxMp;
    private byte fightState = 0, sbLvl;
    private short targetId;
    private byte effectId = 0, lvl;
    /**
     * clientAuthority is only set by set(GameCharacter, boolean); the field-by-field constructor
     * leaves it false.
     */
    private boolean phaseShift, selectable, frozen, clientAuthority;

    public StateUpdateRequest() {
    }

    public StateUpdateRequest(int id, int targetId, byte lvl,byte sbLvl, int hp, int mp, int maxHp, int maxMp, boolean jump, byte fightState, byte effectId, boolean isPhaseShift, boolean frozen, boolean isSelectable) {
        this();
        set(id, targetId, lvl, sbLvl, hp, mp, maxHp, maxMp, jump, fightState, effectId, isPhaseShift, frozen, isSelectable);
    }

    public StateUpdateRequest(GameCharacter character, boolean clientAuthority) {
        this();
        set(character, clientAuthority);
    }

    public StateUpdateRequest(GameCharacter character) {
        this(character, false);
    }

    private void set(int id, int targetId, byte lvl, byte sbLvl, int hp, int mp, int maxHp, int maxMp, boolean jump, byte fightState, byte effectId, boolean isPhaseShift, boolean frozen, boolean isSelectable) {
        this.id = (short) id;
        this.hp = (short) hp;
        this.mp = (short) mp;
        this.maxHp = (short) maxHp;
        this.maxMp = (short) maxMp;
        this.targetId = (short) targetId;
        this.jump = jump;
        this.fightState = fightState;
        this.effectId = effectId;
        this.lvl = lvl;
        this.sbLvl = sbLvl;
        this.phaseShift = isPhaseShift;
        this.selectable = isSelectable;
        this.frozen = frozen;
    }

    public final void set(GameCharacter character) {
        set(character, false);
    }

    public final void set(GameCharacter character, boolean clientAuthority) {
        // -1 stands for no target.
        int target = -1;
        if (character.getTarget() != null) {
            target = character.getTarget().getId();
        }
        set(character.getId(), target, (byte) character.getLvl(), (byte)character.getSkillManager().getBookLvl(), (int) character.getHp(), (int) character.getMp(), (int) character.getMaxHp(), (int) character.getMaxMp(),
                character.isJumping(), character.getFightState().getValue(), (byte) character.getLastAppliedEffectId(), character.isPhaseShift(), character.isFrozen(), character.isSelectable());
        // Assigned after the private set, which does not touch this field.
        this.clientAuthority = clientAuthority;
    }

    public byte getEffectId() {
        return effectId;
    }

    public void setEffectId(byte effectId) {
        this.effectId = effectId;
    }

    public boolean isPhaseShift() {
        return phaseShift;
    }

    public void setPhaseShift(boolean phaseShift) {
        this.phaseShift = phaseShift;
    }

    public byte getSbLvl() {
        return sbLvl;
    }

    public byte getLvl() {
        return lvl;
    }

    public void setLvl(int lvl) {
        this.lvl = (byte) lvl;
    }

    /**
     * Based on the snapshot's hp, not on any character.
     */
    public boolean isAlive() {
        return hp > 0;
    }

    public boolean isJump() {
        return jump;
    }

    public void setJump(boolean jump) {
        this.jump = jump;
    }

    public int getTargetId() {
        return targetId;
    }

    public short getHp() {
        return hp;
    }

    public short getMaxHp() {
        return maxHp;
    }

    public void setMaxHp(short maxHp) {
        this.maxHp = maxHp;
    }

    public short getMaxMp() {
        return maxMp;
    }

    public void setMaxMp(short maxMp) {
        this.maxMp = maxMp;
    }

    public void setHp(short hp) {
        this.hp = hp;
    }

    public short getMp() {
        return mp;
    }

    public void setMp(short mp) {
        this.mp = mp;
    }

    @Override
    public String toString() {
        // The stored fightState byte is used directly as an index into FightState.values().
        return "StateUpdateRequest{" + "id=" + id + ", targetId=" + targetId + ", jump=" + jump + ", hp=" + hp + ", mp=" + mp + ", fightState=" + FightState.values()[fightState] + ", effectID = " + effectId + '}';
    }

    public void applyData(GameCharacter character, boolean forClient) {
        // On the client, or when the sender had authority, health and mana are copied exactly.
        // Otherwise only a locally dead character with positive snapshot hp is revived, with max
        // hp set before hp, and mana is left alone.
        if (forClient || clientAuthority) {
            character.setMaxHp(maxHp);
            character.setMaxMp(maxMp);
            character.setHp(hp);
            character.setMp(mp);
        } else {
            if (!character.isAlive() && hp > 0) {
                character.setMaxHp(maxHp);
                character.setHp(hp);
            }
            // Skill book level is synced only on the non-authoritative path, and is skipped for
            // characters without a SkillManager.
            if (character.getSkillManager() != null) {
                character.getSkillManager().setBookLvl(sbLvl);
            }
        }

        character.setPhaseShift(phaseShift);
        character.setFrozen(frozen);
        character.setSelectable(selectable);

        // Each snapshot with jump set starts the jump animation again.
        if (this.jump) {
            character.getCustomAnimControl().jump();
        }
        // The name colour update runs before setLvlAndUpdate so it still receives the old level
        // alongside the new one, for example 4 and 5.
        if (character.getLvl() != lvl) {
            if (GameManager.isClient) {
                GameManager.updateTextNodeColor(character.getTxt_Name(), character.getLvl(), lvl);
            }
            character.setLvlAndUpdate(lvl);
        }
        // 0 resets a character that is not already NORMAL, and 1 puts it in aggro; any other value
        // changes nothing here.
        switch (fightState) {
            case 0:
                if (!character.getFightState().equals(FightState.NORMAL)) {
                    character.reset();
                }
                break;
            case 1:
                character.setAggro();
                break;
        }
        // Graphical effects are cleared only on the client, only for the RESET effect, and only
        // when one of the three effect nodes has children. The last applied effect is then set to
        // -1.
        if (GameManager.isClient && (effectId != -1) && effectId == (byte) EffectDefinitionEnum.RESET.ordinal()) {
            if (!character.getEffectNode().getChildren().isEmpty() || !character.getCenterEffectNode().getChildren().isEmpty() || !character.getGroundEffectNode().getChildren().isEmpty()) {
                character.clearGraphicalEffect();
                character.setLastAppliedEffectId((byte) -1);
            }
        }
    }

    public void applyData(GameCharacter character) {
        applyData(character, false);
    }

    /**
     * Throws ClassCastException when obj is not a GameCharacter.
     */
    public void applyData(GameObject obj) {
        applyData((GameCharacter) obj);
    }
}
