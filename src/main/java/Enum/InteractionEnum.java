package Enum;

/**
 * The kind of an interaction (skill or effect): damage, buff, crowd control, and so on. Only the
 * names are used; they also serve as keys of combat events, so they must stay distinct from the
 * EffectDefinitionEnum names.
 */
public enum InteractionEnum {

    I_DMG,
    I_BUFF,
    I_CC,
    I_DEBUFF,
    I_HEAL,
    I_NULL,
    I_REZ,
    I_DEFENSE,
    I_SDMG,
    I_DEAD
}
