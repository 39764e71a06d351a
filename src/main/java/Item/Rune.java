/*
 * Represents a consumable rune with no skill, whose name, description, base price and icon all
 * come from its ConsommableEnum entry. Saving writes a fixed powerId of 1, an empty skill name and
 * a customPower of 1. Restoring reads level, rank, quality and charge back but passes customPower
 * 0f.
 */
package Item;

import Enum.RankEnum;

import Serialization.SavableConsommable;

public class Rune extends ConsommableItem {

    public Rune(Integer consoEnumOrdinal, Integer charge) {
        
        this(consoEnumOrdinal, charge, 1, RankEnum.WHITE, 1, 0f);
        this.name = this.consoEnum.getDisplayName();
    }
    
    public Rune(int consoEnumOrdinal, int charge, int lvl, RankEnum rank, float qual, float customPower) {
        super(consoEnumOrdinal, null, charge, lvl, rank, qual, customPower);
        this.name = this.consoEnum.getDisplayName();
    }
    
    public Rune(SavableConsommable sc) {
        // The rank is rebuilt by indexing RankEnum.values() with its saved ordinal, so ranks must
        // keep their declaration order.
        this(sc.getConsoEnumOrdinal(), sc.getCharge(), sc.getLvl(), RankEnum.values()[sc.getRank()], sc.getQual(), 0f);
    }

    @Override
    public SavableConsommable getSavableItem()   {
        return new SavableConsommable(1, this.consoEnum.ordinal(), "", this.charge, this.lvl, this.rank.ordinal(), this.qual, 1);
    }
    
    @Override
    public String printMe(Object... param) {

        String s = this.name + System.getProperty("line.separator");

        s += this.consoEnum.getDesc();
        s += System.getProperty("line.separator") + System.getProperty("line.separator");
        s += "Charge left  " + this.charge;

        return s;
    }

    @Override
    public int getCost(boolean pvp) {
        return this.consoEnum.getBasePrice();
    }

    @Override
    public String getFormatedIcoName() {
        return this.consoEnum.name().toLowerCase();
    }
}
