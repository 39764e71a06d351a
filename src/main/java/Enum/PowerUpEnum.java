/*
 * Lists pickup effects, each tied to a skill, two effect names, a cycle value and its own apply
 * body. Six of the apply bodies send a world action request through
 * GameManager.mod.getGameManager() with the picking character as both caster and target at its own
 * location. Heal and Energy variants pass a negative amount. Ressource instead grants a bonus
 * sized by the active game mode, and FrozenTrap is cast on the user by another character. The
 * static arrays and the getRandom methods choose which effect a pickup gets.
 */
package Enum;

import Entity.GameCharacter;

import Manager.GameManager;

import Mod.ClassicMod;
import Mod.DefenseMod;
import Mod.PvpMod;

import Trigger.PowerUp;

import com.jme3.math.FastMath;

public enum PowerUpEnum {

    Heal(SkillEnum.Heal, "PUP_Heal_FX", "Heal", 60, true) {
                @Override
                public void apply(GameCharacter user, PowerUp powerUp) {
                    // The amount is 30% of max HP, negated: maxHp 500 gives (int) -150.0 = -150.
                    GameManager.mod.getGameManager().manageWorldActionRequest(powerUp.getPowerUpEnum().getSkillEnum(), user, user, user.getLoc(), (int) (user.getMaxHp() * -0.3f));
                }
            },
    HealGroup(SkillEnum.Heal, "PUP_HealGroup_FX", "Heal", 180, true) {
                @Override
                public void apply(GameCharacter user, PowerUp powerUp) {
                    // The amount is the whole max HP, negated, so maxHp 500 gives -500.
                    GameManager.mod.getGameManager().manageWorldActionRequest(powerUp.getPowerUpEnum().getSkillEnum(), user, user, user.getLoc(), (int) (-user.getMaxHp()));
                }
            },
    Speed(SkillEnum.BuffRunSpeed, "PUP_Speed_FX", "BuffBook", 60, true) {
                @Override
                public void apply(GameCharacter user, PowerUp powerUp) {
                    // Passes a fixed amount of 25 with the run speed buff skill.
                    GameManager.mod.getGameManager().manageWorldActionRequest(powerUp.getPowerUpEnum().getSkillEnum(), user, user, user.getLoc(), 25);
                }
            },
    RandomBuff(SkillEnum.BuffWill, "PUP_Random_FX", "BuffBook", 180, true) {
                @Override
                public void apply(GameCharacter user, PowerUp powerUp) {
                    // Ignores the declared skill (BuffWill) and casts a random buff. The flag is
                    // true only when GAME_MODE is GAME_PVP.
                    GameManager.mod.getGameManager().manageWorldActionRequest(SkillEnum.getRandomBuff(GameManager.GAME_MODE == GameManager.GAME_PVP), user, user, user.getLoc(), 0);
                }
            },
    Energy(SkillEnum.Energy, "PUP_Energy_FX", "Energy", 60, true) {
                @Override
                public void apply(GameCharacter user, PowerUp powerUp) {
                    // Half of max MP, negated and truncated toward zero: maxMp 301 gives (int)
                    // -150.5 = -150.
                    GameManager.mod.getGameManager().manageWorldActionRequest(powerUp.getPowerUpEnum().getSkillEnum(), user, user, user.getLoc(), (int) (user.getMaxMp() * -0.5f));
                }
            },
    EnergyGroup(SkillEnum.Energy, "PUP_Energy_FX", "Energy", 180, true) {
                @Override
                public void apply(GameCharacter user, PowerUp powerUp) {
                    GameManager.mod.getGameManager().manageWorldActionRequest(powerUp.getPowerUpEnum().getSkillEnum(), user, user, user.getLoc(), (int) (-user.getMaxMp()));
                }
            },
    Ressource(SkillEnum.Energy, "PUP_Ressource_FX", "BuffBook", 600, true) {
                @Override
                public void apply(GameCharacter user, PowerUp powerUp) {
                    // The checks run in order, and the first matching mod type sets the bonus; a
                    // mod of any other type gets no bonus.
                    if (GameManager.mod instanceof DefenseMod) {
                        DefenseMod mod1 = (DefenseMod) GameManager.mod;
                        // The bonus rises by 50 every three rushes: rush number 6 gives 50 + 2 *
                        // 50 = 150.
                        GameManager.mod.managePowerUpRessourceBonus(user, 50 + ((mod1.getRushNumber() / 3) * 50));
                    } else if (GameManager.mod instanceof PvpMod) {
                        GameManager.mod.managePowerUpRessourceBonus(user, 25);
                    } else if (GameManager.mod instanceof ClassicMod) {

                        // Scales with the user's tier and the difficulty, e.g. tier 2 at
                        // difficulty 3 gives 100 * 2 * 3 = 600.
                        GameManager.mod.managePowerUpRessourceBonus(user, 100 * GameManager.getTierFromY(user) * GameManager.GAME_DIFFICULTY);
                    }
                }
            },
    /**
     * Has cycle 0 and appears only in TRAP_LIST, so picks from POWERUP_LIST or POWERUP_PVP_LIST
     * never return it, while getRandom() over all values can.
     */
    FrozenTrap(SkillEnum.EnergyBlast, "PUP_FrozenTrap_FX", "EnergyBlast", 0, true) {
                @Override
                public void apply(GameCharacter user, PowerUp powerUp) {
                    // The caster is found by the name "Soul Eater" and the user is the target. The
                    // amount is positive, 15% of max HP times difficulty, e.g. maxHp 400 at
                    // difficulty 2 gives 120.
                    GameManager.mod.getGameManager().manageWorldActionRequest(powerUp.getPowerUpEnum().getSkillEnum(), GameManager.mod.getGameManager().getGameCharacter("Soul Eater"), user, user.getLoc(), (int) (user.getMaxHp() * 0.15f * GameManager.GAME_DIFFICULTY));
                }

                @Override
                public void fade() {
                }
            };
    /**
     * skillEnum, fxName, impactFX and cycle have setters, and each constant is one shared
     * instance, so a set call changes that power-up everywhere from then on.
     */
    private SkillEnum skillEnum;
    private String fxName;
    private String impactFX;
    private float cycle;
    private boolean customApply;
    /**
     * Leaves out FrozenTrap; the PvP list below also leaves out Speed.
     */
    public static final PowerUpEnum[] POWERUP_LIST = new PowerUpEnum[]{
        Ressource,
        EnergyGroup,
        Energy,
        RandomBuff,
        Speed,
        HealGroup,
        Heal};

    public static final PowerUpEnum[] POWERUP_PVP_LIST = new PowerUpEnum[]{
        Ressource,
        EnergyGroup,
        Energy,
        RandomBuff,
        HealGroup,
        Heal
    };

    public static final PowerUpEnum[] TRAP_LIST = new PowerUpEnum[]{
        FrozenTrap
    };

    PowerUpEnum(SkillEnum skillEnum, String fxName, String impactFX, float cycle, boolean hasCustomApply) {
        this.skillEnum = skillEnum;
        this.fxName = fxName;
        this.cycle = cycle;
        this.impactFX = impactFX;
        this.customApply = hasCustomApply;
    }

    /**
     * Abstract, so every constant must supply its own body.
     */
    public abstract void apply(GameCharacter user, PowerUp powerUp);

    /**
     * Does nothing by default; a constant may override it.
     */
    public void fade() {
    }

    public static PowerUpEnum getRandomPowerUp() {
        return getRandom(POWERUP_LIST);
    }

    public static PowerUpEnum getRandomPowerUpForPvp() {
        return getRandom(POWERUP_PVP_LIST);
    }

    private static PowerUpEnum getRandom(PowerUpEnum[] list) {
        // Uses the full index range, since nextRandomInt treats both bounds as inclusive.
        return getRandom(list, 0, list.length - 1);
    }

    public static PowerUpEnum getRandom() {
        // Draws from every constant, FrozenTrap included.
        return getRandom(PowerUpEnum.values(), 0, PowerUpEnum.values().length - 1);
    }

    public static PowerUpEnum getRandom(PowerUpEnum[] list, int min, int max) {
        // min and max are inclusive indices and must lie inside the array, or the indexing fails.
        return list[FastMath.nextRandomInt(min, max)];
    }

    /**
     * <code>getImpactFX</code>
     *
     * @return the impactFX
     */
    public String getImpactFX() {
        return impactFX;
    }

    /**
     * <code>setImpactFX</code>
     *
     * @param impactFX the impactFX to set
     */
    public void setImpactFX(String impactFX) {
        this.impactFX = impactFX;
    }

    /**
     * <code>hasCustomApply</code>
     *
     * @return the customApply
     */
    public boolean hasCustomApply() {
        return customApply;
    }

    /**
     * <code>getSkillEnum</code>
     *
     * @return the skillEnum
     */
    public SkillEnum getSkillEnum() {
        return skillEnum;
    }

    /**
     * <code>setSkillEnum</code>
     *
     * @param skillEnum the skillEnum to set
     */
    public void setSkillEnum(SkillEnum skillEnum) {
        // All apply bodies except RandomBuff and Ressource read the skill back through
        // getSkillEnum, so changing it changes which skill they cast.
        this.skillEnum = skillEnum;
    }

    /**
     * <code>getFxName</code>
     *
     * @return the fxName
     */
    public String getFxName() {
        return fxName;
    }

    /**
     * <code>setFxName</code>
     *
     * @param fxName the fxName to set
     */
    public void setFxName(String fxName) {
        this.fxName = fxName;
    }

    /**
     * <code>getCycle</code>
     *
     * @return the cycle
     */
    public float getCycle() {
        return cycle;
    }

    /**
     * <code>setCycle</code>
     *
     * @param cycle the cycle to set
     */
    public void setCycle(float cycle) {
        this.cycle = cycle;
    }
}
