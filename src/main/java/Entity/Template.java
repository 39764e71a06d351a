/*
 * Holds a character's combat kit: an array of regular skills plus primary, defense and mark
 * skills, two resistance values and an aggro coefficient. It is built either from a TemplateEnum
 * entry, given directly or by name, which creates fresh Skill_2 instances and assigns shortcut
 * labels, or from another Template by wrapping each of its skills in a new Skill_2.
 * bindToGameCharacter is then called to set the owning character on every skill. The selection
 * methods scan skillTab for skills that are not on cooldown and choose by interaction type or by
 * the sign and size of the power value.
 */
package Entity;

import Enum.InteractionEnum;
import Enum.SkillEnum;
import Enum.TemplateEnum;

import Skill.AbstractSkill;
import Skill.Skill_2;

import java.util.logging.Level;

public class Template extends Entity_2{

    /**
     * Possible values of mode; mode starts as OFFENSIVE.
     */
    public static final int DEFENSIVE = 0;
    public static final int OFFENSIVE = 1;

    protected int mode = OFFENSIVE; // Défensif/Offensif

    protected AbstractSkill             primarySkill, defenseSkill, markSkill;
    protected AbstractSkill[]           skillTab;
    protected boolean                   markActivated;
    /**
     * getPhysicResist reads index 0 and getMagicResist reads index 1.
     */
    protected float                     resist[]            = new float[2];
    protected float                     genAggroCoef        = 1;

    public Template() {
        super();
    }

    public Template(Template template) {
        super();
        this.name               = template.getName();
        // Each source skill is passed to a new Skill_2; the defense skill is then set not to lock
        // actions, while the mark skill is set to lock them.
        this.primarySkill       = new Skill_2(template.getPrimarySkill());
        this.defenseSkill       = new Skill_2(template.getDefenseSkill());
        this.defenseSkill.setActionLocker(false);
        this.markSkill         = new Skill_2(template.getMarkSkill());
        this.markSkill.setActionLocker(true);

        this.resist[0] = template.getResist()[0];
        this.resist[1] = template.getResist()[1];

        byte i = 0;
        skillTab = new AbstractSkill[template.getSkillTab().length];
        // Fills skillTab in the same order as the source template's array.
        for(AbstractSkill s: template.getSkillTab()) {
            skillTab[i] = new Skill_2(s);
            i++;
        }
        tl("constructor() : new Entity created, nbInstance = " + instanceId, Level.FINEST);
    }

    public Template(TemplateEnum template) {
        super();
        this.name = template.name();
        int i;
        i = 0;
        // Shortcut labels count from 1, so the first skill gets SKILL_1 and the third gets
        // SKILL_3.
        skillTab = new AbstractSkill[template.getSkills().length];
        for(SkillEnum e: template.getSkills()) {
            skillTab[i]  = new Skill_2(e);
            skillTab[i].setShortCutRef("SKILL_"+(i+1));
            i++;
        }
        // primarySkill stays null when the enum gives none, which is why bindToGameCharacter
        // checks it and getOffensiveSkill can return null.
        if(template.getPrimarySkill() != null) {
            this.primarySkill           = new Skill_2(template.getPrimarySkill());
            this.primarySkill.setShortCutRef("PRIMARY_SKILL");
        }
        this.defenseSkill               = new Skill_2(SkillEnum.Defense);
        // The first god name found decides the mark; e.g. a string containing both Stabia and
        // Aelien yields MarkOfStabia because Stabia is tested earlier.
        if(template.getGod().contains("Nerhacte"))
            this.markSkill              = new Skill_2(SkillEnum.MarkOfNerhacte);
        else if(template.getGod().contains("Stabia"))
            this.markSkill              = new Skill_2(SkillEnum.MarkOfStabia);
        else if(template.getGod().contains("Yshante"))
            this.markSkill              = new Skill_2(SkillEnum.MarkOfYshante);
        else if(template.getGod().contains("Bromhar"))
            this.markSkill              = new Skill_2(SkillEnum.MarkOfBromhar);
        else if(template.getGod().contains("Aelien"))
            this.markSkill              = new Skill_2(SkillEnum.MarkOfAelien);
        // Fallback when the god string matches none of the listed names, so markSkill is never
        // null after this constructor.
        if(this.markSkill == null)
            this.markSkill              = new Skill_2(SkillEnum.MarkOfNerhacte);
        this.markSkill.setActionLocker(true);
        this.markSkill.setShortCutRef("MARK");
        this.resist[0] = template.getResist()[0];
        this.resist[1] = template.getResist()[1];
        this.genAggroCoef = template.getGenAggroCoef();
        tl("constructor() : new Entity created, nbInstance = " + instanceId, Level.FINEST);
    }

    public Template(String name) {
        // TemplateEnum.valueOf throws IllegalArgumentException when the name matches no constant.
        this(TemplateEnum.valueOf(name));
    }

    public void bindToGameCharacter(GameCharacter object) {
        // Null entries in skillTab are skipped; defense and mark skills are used without a null
        // check.
        for(AbstractSkill s: getSkillTab())
            if(s != null)
                s.setOwner(object);
        if(primarySkill != null)
            primarySkill.setOwner(object);
        defenseSkill.setOwner(object);
        markSkill.setOwner(object);
    }

    public AbstractSkill geRezSkill() {
        AbstractSkill skill = null;
        // Keeps overwriting, so the last I_REZ skill in the array that is off cooldown is
        // returned, or null if none is.
        for(AbstractSkill s:skillTab)
            if(s.getInteractionEnum().equals(InteractionEnum.I_REZ) && !s.isCoolDown())
                skill = s;
        return skill;
    }

    public AbstractSkill getLowHealSkill() {
        // Picks the negative power closest to zero, from -1000 up; e.g. powers -50, -20, -80
        // select -50, then -20 (since -20 >= -50), and -80 is rejected. Ties go to the later
        // skill.
        float tempPower = -1000;
        AbstractSkill skill = null;
        for(AbstractSkill s:skillTab)
            if(s.getPower() < 0 && s.getPower() >= tempPower && !s.isCoolDown())
            {
                skill = s;
                tempPower = s.getPower();
            }
        return skill;
    }

    public AbstractSkill getOffensiveSkill() {
        AbstractSkill skill = null;
        // The last off-cooldown I_DMG skill wins; when none qualifies, primarySkill is returned
        // instead.
        for(AbstractSkill s:skillTab)
            if(s.getInteractionEnum().equals(InteractionEnum.I_DMG) && !s.isCoolDown())
                skill = s;
        if(skill == null)
            skill = primarySkill;
        return skill;
    }

    public AbstractSkill getBestHealSkill() {
        // Picks the lowest power below 1, so powers 0.5, -20, -80 select 0.5, then -20, then -80.
        // Ties keep the earlier skill because the test is strict.
        float tempPower = 1;
        AbstractSkill skill = null;
        for(AbstractSkill s:skillTab)
            if(s.getPower() < tempPower && !s.isCoolDown())
            {
                skill = s;
                tempPower = s.getPower();
            }
        return skill;
    }
    //----------------------------------- Getters and setters --------------------------------------//
    public TemplateEnum getTemplateEnum() {
        // Works when name is a TemplateEnum constant, as the enum constructor sets it from name();
        // any other name makes valueOf throw.
        return TemplateEnum.valueOf(name);
    }

    public AbstractSkill getSkill1() {
        // Throws ArrayIndexOutOfBoundsException when the template has fewer skills than the
        // requested slot.
        return skillTab[0];
    }

    public AbstractSkill getSkill2() {
        return skillTab[1];
    }

    public AbstractSkill getSkill3() {
        return skillTab[2];
    }

    public AbstractSkill getSkill4() {
        return skillTab[3];
    }

    public AbstractSkill getSkill5() {
        return skillTab[4];
    }

    public AbstractSkill getSkill6() {
        return skillTab[5];
    }

    public AbstractSkill getPrimarySkill() {
        return primarySkill;
    }

    public AbstractSkill getDefenseSkill() {
        return defenseSkill;
    }

    public AbstractSkill getMarkSkill() {
        return markSkill;
    }

    public void setMarkSkill(AbstractSkill markSkill) {
        this.markSkill = markSkill;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public float[] getResist() {
        // Returns the internal array, so writes through it change this template's resistances.
        return resist;
    }

    public void setResist(float[] resist) {
        this.resist = resist;
    }

    public float getPhysicResist() {
        return resist[0];
    }

    public float getMagicResist() {
        return resist[1];
    }

    public float getGenAggroCoef() {
        return genAggroCoef;
    }

    public AbstractSkill[] getSkillTab() {
        return skillTab;
    }

    public boolean isMarkActivated() {
        return markActivated;
    }

    public void setMarkActivated(boolean markActivated) {
        this.markActivated = markActivated;
    }
}
