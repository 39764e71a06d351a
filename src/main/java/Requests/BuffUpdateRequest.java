/*
 * Carries one buff as ObjectStateEnum and SkillEnum ordinals plus a power value, and adds it to a
 * character on arrival.
 */
package Requests;

import Entity.GameCharacter;

import Enum.ObjectStateEnum;
import Enum.SkillEnum;

import com.jme3.network.serializing.Serializable;

@Serializable
public class BuffUpdateRequest extends Request {

    private byte objectStateEnumOrdinal;
    private byte skillEnumOrdinal;
    private float power;

    public BuffUpdateRequest() {
    }

    public BuffUpdateRequest(byte objectStateEnumOrdinal, byte skillEnumOrdinal, float power) {
        this.objectStateEnumOrdinal = objectStateEnumOrdinal;
        this.skillEnumOrdinal = skillEnumOrdinal;
        this.power = power;
    }

    public BuffUpdateRequest(int id, byte objectStateEnumOrdinal, byte skillEnumOrdinal, float power) {
        super(id);
        this.objectStateEnumOrdinal = objectStateEnumOrdinal;
        this.skillEnumOrdinal = skillEnumOrdinal;
        this.power = power;
    }

    /**
     * Both ordinals index the enums' values(), so sender and receiver need the same enum order,
     * and an out-of-range byte throws ArrayIndexOutOfBoundsException.
     */
    public void applyData(GameCharacter p) {
        p.addBuff(ObjectStateEnum.values()[objectStateEnumOrdinal], SkillEnum.values()[skillEnumOrdinal], power);
    }
}
