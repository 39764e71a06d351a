/*
 * Stores a modifier's skill, skill state and rank as enum ordinals packed into bytes.
 */
package Serialization;

import Enum.RankEnum;
import Enum.SkillEnum;
import Enum.SkillStateEnum;

public class SavableModifier extends SavableItem {

    private byte skillEnumOrdinal;
    private byte skillStateEnumOrdinal;
    private byte rankOrdinal;

    public SavableModifier() {
    }

    public SavableModifier(int skillEnumOrdinal, int skillStateEnumOrdinal, int rankOrdinal) {
        // Ordinals depend on the order in which the constants are declared, so reordering an enum
        // changes what saved data means. Values above 127 wrap to negative bytes.
        this.skillEnumOrdinal = (byte) skillEnumOrdinal;
        this.skillStateEnumOrdinal = (byte) skillStateEnumOrdinal;
        this.rankOrdinal = (byte) rankOrdinal;
    }
    
    public SavableModifier(SkillEnum skillEnum, SkillStateEnum skillStateEnum, RankEnum rank){
        // Converts each enum to its ordinal() before narrowing.
        this(skillEnum.ordinal(), skillStateEnum.ordinal(), rank.ordinal());
    }

    public int getSkillEnumOrdinal() {
        return skillEnumOrdinal;
    }

    public int getSkillStateEnumOrdinal() {
        return skillStateEnumOrdinal;
    }

    public int getRankEnumOrdinal() {
        return rankOrdinal;
    }
}
