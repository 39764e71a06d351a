/*
 * Base for charge-counted consumables: each instance holds a ConsommableEnum kind, a skill, a
 * charge count and a custom power whose meaning is left to the skill. The kind is chosen by its
 * ordinal, so the enum's constant order is part of the constructor contract. The nested enum
 * carries a price, display name and description for each kind, and groups the kinds into runes and
 * potions for membership tests and random rune picks. Subclasses must set the name, because the
 * constructor passes null to the base.
 */
package Item;

import Entity.Entity_2;
import Entity.GameCharacter;

import Enum.ObjectStateEnum;
import Enum.RankEnum;
import Enum.SkillEnum;

import Requests.ActionRequest;

import java.util.Arrays;
import java.util.Random;

/**
 * Un consommable est un item à charges. Une charge est consommée à chaque
 * utilisation.
 */
public abstract class ConsommableItem extends AbstractItem {

    protected SkillEnum skillEnum; //Skill métier
    protected int charge; //Charge de l'item
    protected float customPower; //Points ou tout autre valeur interprêtable par le skill state
    protected ObjectStateEnum objectStateEnum; //signification du skill
    protected ConsommableEnum consoEnum;
    protected int powerId = 1;

    /**
     * Constant order matters because items select a kind by ordinal: Potion_Heal 0, Potion_Energy
     * 1, Elixir 2, Medal 3, then the four runes 4 to 7.
     */
    public enum ConsommableEnum {
        /**
         * Heal.
         */
        Potion_Heal {
            @Override
            public void customApply(GameCharacter user, GameCharacter asker) {
            }
        },
        /**
         * Energy.
         */
        Potion_Energy {
            @Override
            public void customApply(GameCharacter user, GameCharacter asker) {
            }
        },
        /**
         * Elixir.
         */
        Elixir {
            @Override
            public void customApply(GameCharacter user, GameCharacter asker) {
            }
        },
        /**
         * Medal of boost; increase xp gain.
         */
        Medal(0, "Medal of Courage", "Grants for 1 hour a signifiant xp bonus to your lanneTia.") {
            @Override
            public void customApply(GameCharacter user, GameCharacter asker) {
            }
        },
        /**
         * Utiliser pour tp.
         */
        Rune_Portal(1000, "Rune of Portal", "Teleport the user to Fort Merals.") {
            @Override
            public void customApply(GameCharacter user, GameCharacter asker) {
            }
        },
        /**
         * Utiliser pour lier le respawn d'un joueur.
         */
        Rune_Soul(2000, "Rune of Soul", "Bind your soul to this area.") {
            @Override
            public void customApply(GameCharacter user, GameCharacter asker) {
            }
        },
        /**
         * Utiliser pour ressusciter une cible alliée.
         */
        Rune_Rez(3500, "Rune of Resurrection",
                "Resurrect a dead friendly target." + System.getProperty("line.separator") + "Cannot be used in PermaDeath mode.") {
            @Override
            public void customApply(GameCharacter user, GameCharacter asker) {
            }
        },
        /**
         * Utiliser pour respe le joueur.
         */
        Rune_Respe(15000, "Rune of Skill", "Reset your LanneTia.") {
            @Override
            public void customApply(GameCharacter user, GameCharacter asker) {
            }
        };

        /**
         * Kinds built with this constructor keep the default base price of 100 and have no display
         * name or description.
         */
        ConsommableEnum() {
        }

        /**
         * Runs after the field initializers, so these values replace the default price of 100.
         */
        ConsommableEnum(int basePrice, String displayName, String desc) {
            this.basePrice = basePrice;
            this.displayName = displayName;
            this.desc = desc;
        }

        public abstract void customApply(GameCharacter user, GameCharacter asker);
        private int basePrice = 100;
        private String displayName;
        private String desc;

        private static final Random rand = new Random();
        /**
         * Medal sits in neither list, so isPotion and isRune are both false for it.
         */
        private static ConsommableEnum[] runeList = new ConsommableEnum[]{Rune_Portal, Rune_Soul, Rune_Rez, Rune_Respe};
        private static ConsommableEnum[] potionList = new ConsommableEnum[]{Potion_Heal, Potion_Energy, Elixir};

        public static ConsommableEnum getRandomRune() {
            // Each of the four runes is equally likely.
            return runeList[rand.nextInt(runeList.length)];
        }

        public boolean isPotion() {
            // Builds a list view of the potion array on each call and checks membership by
            // equality.
            return Arrays.asList(potionList).contains(this);
        }

        public boolean isRune() {
            return Arrays.asList(runeList).contains(this);
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getDesc() {
            return desc;
        }

        public int getBasePrice() {
            return basePrice;
        }

        /**
         * Changes the price on the shared enum constant, so every item of that kind sees the new
         * value.
         */
        public void setBasePrice(int basePrice) {
            this.basePrice = basePrice;
        }

    }

    public ConsommableItem(int consoEnumOrdinal, SkillEnum skillEnum, int charge, int lvl,
            RankEnum rank, float qual, float customPower) {
        // The name is null here, so getShortName returns null until a subclass assigns one.
        super(/*name*/null, lvl, rank, qual);
        this.skillEnum = skillEnum;
        this.charge = charge;
        this.customPower = customPower;
        // An ordinal outside 0..7 throws ArrayIndexOutOfBoundsException.
        this.consoEnum = ConsommableEnum.values()[consoEnumOrdinal];
    }

    /**
     * Augmente le nombre de charge de 1.
     */
    public void addCharge() {
        this.charge++;
    }

    /**
     * Enleve le nombre de charge de 1.
     */
    public void removeCharge() {
        // No bound is applied: removing a charge from 0 gives -1.
        this.charge--;
    }

    @Override
    public String getShortName() {
        return this.name;
    }

    @Override
    public void fireCD() {
    }

    @Override
    public Byte use(GameCharacter user, GameCharacter asker, ActionRequest ar) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Byte use(GameCharacter user, GameCharacter asker) {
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

    public SkillEnum getSkillEnum() {
        return skillEnum;
    }

    public void setSkillEnum(SkillEnum skillEnum) {
        this.skillEnum = skillEnum;
    }

    public int getCharge() {
        return charge;
    }

    public void setCharge(int charge) {
        this.charge = charge;
    }

    public float getCustomPower() {
        return customPower;
    }

    public int getConsommableEnumOrdinal() {
        // Returns the same index the constructor accepts, so it can be passed back to rebuild the
        // same kind.
        return this.consoEnum.ordinal();
    }

    public ObjectStateEnum getObjectStateEnum() {
        return objectStateEnum;
    }

}
