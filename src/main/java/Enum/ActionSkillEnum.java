package Enum;

/**
 * How a skill is carried out. Every skill is DIRECT.
 */
public enum ActionSkillEnum {

    DIRECT
}
