/*
 * Untradeable, unsellable item that names a skill and one skill state, the modifier, chosen from
 * the skill's settings by rank. Its non-PvP cost grows with the square of the rank's ordinal,
 * while its PvP cost is flat.
 */
package Item;

import Entity.Entity_2;
import Entity.GameCharacter;

import Enum.RankEnum;
import Enum.SkillEnum;
import Enum.SkillStateEnum;

import Requests.ActionRequest;

import Serialization.SavableModifier;

import LanneTia.ModifierSetting;

public class ModifierItem extends AbstractItem {
    
    private final SkillEnum skillEnum;
    private final SkillStateEnum sse;
    
    public ModifierItem(SkillEnum skillEnum, RankEnum rank) {
        // Level is fixed at 100 and quality at 1.
        super("Mod-" + skillEnum.name(), 100, rank, 1f);
        this.skillEnum = skillEnum;
        this.rank = rank;
        SkillStateEnum skillStateEnum = SkillStateEnum.Power;
        this.uniqueItem = false;
        this.uniqueName = null;
        // Power is the fallback; the first setting whose rank equals this rank's ordinal replaces
        // it.
        for (ModifierSetting m : skillEnum.getSettings().values()) {
            if (m.getRank() == rank.ordinal()) {
                skillStateEnum = m.getSkillStateEnum();
                break;
            }
        }
        sse = skillStateEnum;
        this.canBeTraded = false;
        this.canBeSold = false;
    }
    
    public ModifierItem(SavableModifier mod) {
        // Enums are restored by ordinal, so their constant order must stay stable for saved
        // modifiers to load as the same skill and rank.
        this(SkillEnum.values()[mod.getSkillEnumOrdinal()],
                SkillStateEnum.values()[mod.getSkillStateEnumOrdinal()],
                RankEnum.values()[mod.getRankEnumOrdinal()]);
    }
    
    public ModifierItem(SkillEnum skillEnum, SkillStateEnum skillStateEnum, RankEnum rank) {
        this(skillEnum, rank);
    }
    
    @Override
    public String toString() {
        return "Activate the modifier [" + sse.name() + "] for skill [" + skillEnum.name() + "]";
    }
    
    @Override
    public SavableModifier getSavableItem() {
        return new SavableModifier(skillEnum, sse, rank);
    }
    
    public SkillEnum getSkillEnum() {
        return skillEnum;
    }
    
    public SkillStateEnum getSse() {
        return sse;
    }
    
    @Override
    public int getCost(boolean pvp) {
        if (!pvp) {
            // Rank ordinal squared times 24000: ordinal 2 gives 96000 and ordinal 0 gives 0; the
            // inherited sell price for ordinal 2 is then 7680.
            return (int) (Math.pow(rank.ordinal(), 2) * 24000); //Metier
        }
        return 80000; //PvP
    }
    
    @Override
    public String getShortName() {
        return sse.name();
    }
    
    @Override
    public String getFormatedIcoName() {
        return "Mod-" + skillEnum.name();
    }
    
    @Override
    public String getDisplayName() {
        // Always built from the skill name; a unique name has no effect here.
        return "Modifier " + skillEnum.name();
    }
    
    @Override
    public Byte use(GameCharacter user, GameCharacter asker) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public void fireCD() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public Byte use(GameCharacter user, GameCharacter asker, ActionRequest ar) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public Byte use(Class<? extends Entity_2> user, GameCharacter asker) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public <H> Byte use(H user, GameCharacter asker) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
}
