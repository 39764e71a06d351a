package Skill;

/**
 * One entry of an IterationSettings group. Nothing reads an entry's content yet.
 */
public class IterationParam {
}
