/*
 * Keeps a character's skill book: a tab-ordered map of skills, plus one SkillModifier for each
 * modifiable setting of each registered skill, held in the inherited event manager and looked up
 * by skill name joined to state name. Book level fixes the points won, and
 * updateConcentrationAndPoint turns every modifier's costs into points and concentration used and
 * left. Spending goes through setSpe, which checks those totals. A skill's final value combines
 * its base value, its hidden value once specialised, and the modifier's bonus. XP levels the book
 * up, and each modifier's spe and activity can be written to four-byte arrays and read back.
 */
package LanneTia;

import CustomListener.CustomStateEvent;

import Entity.GameCharacter;

import Enum.ModifierStateEnum;
import Enum.SkillEnum;
import Enum.SkillStateEnum;
import Enum.TemplateEnum;

import Item.ModifierItem;

import Logger.LoggerManager;

import Manager.EventManager;

import Serialization.SavableLanneTia;

import Skill.AbstractSkill;
import Skill.Skill_2;

import java.util.ArrayList;
import java.util.Observable;
import java.util.TreeMap;
import java.util.logging.Level;

public final class SkillManager extends EventManager<String, ModifierStateEnum, SkillModifier> {

    /**
     * a map of skill with integer wich represent order in the skill book tabs.
     */
    private transient TreeMap<Integer, AbstractSkill> skillList = new TreeMap<>();

    /**
     * 10 is the spe cap, which setSpe and setSpeToMax also use.
     */
    private final transient int maxSpeLadder = 10;
    /**
     * Derived totals, rebuilt by updateConcentrationAndPoint from the modifiers' costs; a value
     * set through setPointUsed or setPointLeft is overwritten on the next rebuild.
     */
    private transient float pointUsed = 0;
    private transient float pointLeft = 0;

    private float score = 0;
    private float bonus = 0;
    /**
     * Concentration is a fixed budget of 100: concLeft is 100 minus the summed concentration cost
     * of every modifier.
     */
    private float concUsed = 0;
    private float concLeft = 0;
    /**
     * addXp stops adding XP once bookLvl equals this value, 50 by default.
     */
    private float maxBookLvl = 50f;

    private float nbModFullAtMaxLvl = 18;

    /**
     * Works out to 18 * 55 / 2500 = 0.396; setBookLvl multiplies the squared level by it, so level
     * 10 gives ceil(39.6) = 40 points won.
     */
    private float internalCoef
            = nbModFullAtMaxLvl * 55 / 2500f;

    /**
     * Skill shown in the GUI; train, unTrain and setSpeToMax act on it, so it must be set with
     * setGui_CurrentSkill before they are called.
     */
    private AbstractSkill gui_CurrentSkill;
    private TemplateEnum templateEnum;

    private int xp;
    /**
     * Multiplier applied by addXp; the product is truncated back into the int xp.
     */
    private float xpCoef = 1;
    private float bookLvl;
    private float pointWon;

    public SkillManager() {
        super("LanneTia");
    }

    /**
     * used on item take
     *
     * @param item
     * @param user
     * @return
     */
    public boolean consumeAndDestroyItem(ModifierItem item, GameCharacter user) {
        // The item names its modifier through its skill enum and state; if there is no such
        // modifier, or it is already active, the item stays and false is returned.
        SkillModifier mod = getMod(item.getSkillEnum().name(), item.getSse());
        if (mod == null) {
            return false;
        }
        if (mod.isActive()) {
            tl("The modifier is already activated.", Level.INFO);
            return false;
        }
        // Activation sets ACTIVE to 1 and restarts spe at 0. The item is removed only on this
        // path, and the result is the modifier's active state read after the change.
        mod.setValue(ModifierStateEnum.ACTIVE, 1);
        mod.setSpe(0);
        user.getItemManager().remove(item);
        return mod.isActive();
    }

    public void train(SkillStateEnum e) {
        // Only active modifiers move, one spe level at a time; setSpe still enforces points,
        // activity and the 0 to maxSpeLadder range.
        if (getMod(gui_CurrentSkill.getName(), e).isActive()) {
            setSpe(gui_CurrentSkill.getName(), getSpe(gui_CurrentSkill.getSkillEnum(), e) + 1, e);
        }

    }

    public void unTrain(SkillStateEnum e) {
        // At spe 0 the request becomes -1, which setSpe ignores.
        if (getMod(gui_CurrentSkill.getName(), e).isActive()) {
            setSpe(gui_CurrentSkill.getName(), getSpe(gui_CurrentSkill.getSkillEnum(), e) - 1, e);
        }
    }

    public Integer getSpe(SkillEnum s, SkillStateEnum e) {
        // The modifier is looked up by the enum's name, so the skill must be registered under that
        // same name.
        return getMod(s.name(), e).getSpe().intValue();
    }

    /**
     * build a book from a character's template and skills
     * @param m
     */
    public void buildWith(GameCharacter m) {
        this.templateEnum = m.getTemplateEnum();
        for (AbstractSkill skill : m.getSkills().values()) {
            registerModifierFor(skill);
        }
        // Level 1 sets pointWon here, but point and concentration totals keep their old values
        // until updateConcentrationAndPoint runs.
        setBookLvl(1);
    }
    
/**
 * build a book from a template
 * @param template 
 */
    public void buildWith(TemplateEnum template) {
        this.templateEnum = template;
        for (SkillEnum skill : template.getSkills()) {
            // Each template skill enum is wrapped in a new Skill_2 so it can be registered like a
            // character's skill.
            registerModifierFor(new Skill_2(skill));
        }
        setBookLvl(1);
    }
    
            

    public SavableLanneTia getSavableLanneTia() {
        return new SavableLanneTia(this);
    }

    @Override
    public void update(Observable something, Object info) {
        // The cast expects every notification to carry a CustomStateEvent; totals are rebuilt
        // before the event is forwarded, so listeners read current points and concentration.
        CustomStateEvent<?> modifierEvent = (CustomStateEvent<?>) info;

        updateConcentrationAndPoint();

        //propagate the event to the skill book to know where chanage come from.
        getListenerLink().fireListenerEvent(modifierEvent);

    }

    public void loadBook(Object o) {

        if (o instanceof SavableLanneTia) {
            SavableLanneTia loadedBook = (SavableLanneTia) o;
            // Level is set first because it fixes pointWon, which the final
            // updateConcentrationAndPoint hands to every modifier before summing costs; network
            // data restores spe and activity in between.
            setBookLvl((int) loadedBook.getLvl());
            setXp(loadedBook.getXp());
            if (loadedBook.getNetWorkData() != null) {
                setWithNetworkData(loadedBook.getNetWorkData());
            }
            updateConcentrationAndPoint();
        } else {
            tl("loadBook() : invalid Class object");
        }

    }

    public void registerModifierFor(AbstractSkill skill) {

        // Skills are keyed by template tab index, so a later skill with the same index replaces
        // the earlier one in this map.
        skillList.put(skill.getTemplateTabIndex(), skill);

        for (ModifierSetting e : skill.getSkillEnum().getSettings().values()) {
            // Only modifiable settings get a SkillModifier, and each one starts with the current
            // pointWon.
            if (e.isModifiable()) {
                SkillModifier mod = new SkillModifier(e.getSkillStateEnum(), skill, getPointWon());
                super.registerObject(mod.getName(), mod);

            }
        }
    }

    public String printAllSkill() {
        String s = "";

        for (AbstractSkill skill : skillList.values()) {
            s += printSkill(skill);
            s += "\n";
        }

        return s;
    }

    public String printSpe() {
        String speList = "";

        for (SkillModifier mod : getObjectList().values()) {
            // Lists only active modifiers with at least one spe level, one per line.
            if (mod.getSpe() > 0 && mod.isActive()) {
                speList += mod.getName() + " " + mod.getSpe() + System.lineSeparator();
            }
        }
        return "New spe :" + System.lineSeparator() + speList;
    }

    public String printSkillForGUI(AbstractSkill skill) {
        String s = skill.getName() + "\n" + "\n";
        float conc = 0;
        for (ModifierSetting m : skill.getSkillEnum().getSettings().values()) {

            SkillStateEnum e = m.getSkillStateEnum();
            if (m.isModifiable()) {

                // Settings whose isActive value is negative are left out of both the listing and
                // the concentration sum.
                if (skill.getSkillEnum().isActive(e) >= 0) {
                    s += e.name() + "  =  " + getValue(skill, e);
                    conc += getMod(skill.getName(), e).getCostC();
                    s += "\n";
                }
            }
        }
        s += "\n ______________________"
                + "\n"
                + "\nCONC  = " + fCut(conc, 1);
        return s;
    }

    /**
     * Formats with String.format in the default locale, so the decimal mark can differ;
     * fCut(3.14159f, 2) gives "3.14" in a locale that uses a dot.
     */
    public static String fCut(float f, int place) {
        return String.format("%." + place + "f", f);
    }

    public static String fCut(float f) {
        return String.format("%.1f", f);
    }

    public void respe() {
        // Resets every registered modifier, active or not, to spe 0.
        for (SkillModifier mod : getObjectList().values()) {
            mod.setSpe(0);
        }
    }

    public String printSkill(AbstractSkill skill) {
        String s = skill.getClass().getSimpleName() + " " + skill.getName() + " [";
        for (SkillStateEnum e : SkillStateEnum.values()) {
            // Modifiable states that apply to the skill show the computed value from getValue; all
            // others show the raw state held by the skill's observer.
            if (e.isModifiable() && skill.getSkillEnum().isActive(e) >= 0) {
                s += e.name() + "=" + getValue(skill, e);
            } else {
                s += e.name() + "=" + skill.getObserver().getState(e).getValue();
            }
            s += "\n";
        }

        return "printSkill() : " + s + "]";
    }

    public void updateConcentrationAndPoint() {
        // Totals are zeroed and rebuilt from scratch, so repeated calls do not accumulate.
        pointUsed = 0;
        concUsed = 0;

        //should be run after bonus change to get correct values. 
        for (SkillModifier e : getObjectList().values()) {
            // Each modifier gets the current pointWon before its costs are refreshed and summed.
            e.setPointWon(getPointWon());
            e.updateCost();
            concUsed += e.getCostC();
            pointUsed += e.getCostP();
        }

        concLeft = 100 - concUsed;

        // Example: pointWon 40 and point costs summing to 25 leave pointLeft at 15.
        pointLeft = getPointWon() - pointUsed;
    }

    private boolean isActive(String skillName, SkillStateEnum e) {

        return getMod(skillName, e).isActive();

    }

    public void setSpeToMax(SkillStateEnum e) {

        // Nothing is spent when no points remain or the modifier is already at maxSpeLadder.
        if (getPointLeft() == 0) {
            return;
        }
        SkillModifier mod = getMod(gui_CurrentSkill.getName(), e);
        if (mod.getSpe() == maxSpeLadder) {

            return;
        }

        float costActual = mod.getCostP();
        // The current cost is already counted in pointUsed, so it is added back. The highest level
        // from maxSpeLadder down whose total cost fits is kept. For example, 5 points left and a
        // current cost of 3 give a cap of 8.
        float cap = getPointLeft() + costActual;

        // Counting down finds the highest affordable level, and setSpe then repeats its own
        // checks; if no level from 1 up fits, nothing changes.
        for (int i = maxSpeLadder; i >= 1; i--) {
            if (mod.computeCostP(i) <= cap) {
                setSpe(gui_CurrentSkill.getName(), i, e);
                return;
            }
        }

    }

    public void setSpe(String skillName, int value, SkillStateEnum e) {
        // Negative values are ignored, and values above maxSpeLadder are clamped below.
        if (value < 0) {
            return;
        }

        // Non-modifiable states are only logged.
        if (e.isModifiable()) {
            //check if there is enough point, unless it's idem or lower than actual value
            if (value > getMod(skillName, e).getSpe()) {
                // Only raises are checked, and the check compares pointLeft with the cost of one
                // more step from the current spe.
                if (pointLeft < getMod(skillName, e).getCostNextP()) {
                    tl("not enough points");
                    return;
                }
            }

            // Inactive modifiers cannot change spe in either direction.
            if (!isActive(skillName, e)) {
                tl(getMod(skillName, e).getObserver().getName() + " is not active !");
                return;
            }

            // Example: a request of 12 is stored as 10.
            value = Math.min(maxSpeLadder, value);
            getMod(skillName, e).setSpe(value);

        } else {
            tl(e + " is not a correct modifier");
        }
    }

    /**
     * return an object array of 4 bytes byte[skill][modifier][spe][value] driven
     * by the fact that skillName_modifierName are unique containing byte data.
     *
     * @return
     */
    public Object[] getNetworkData() {

        // Entries follow the iteration order of the registered modifiers, and only modifiable
        // states are sent, which is what setWithNetworkData accepts.
        ArrayList<Byte[]> networkData = new ArrayList<>();
        for (SkillModifier s : getObjectList().values()) {

            if (s.getSkillStateEnum().isModifiable()) {
                networkData.add(s.getNetWorkCode());
            }
        }
        // The end result is an object array of byte[], read from skillmodifier

        return networkData.toArray();

    }

    /**
     * Set the skill book according to network data
     *
     * @param array object array of 4 bytes byte[skill][modifier][spe][value]
     */
    public void setWithNetworkData(Object[] array) {

        for (Object o : array) {
            // An entry is skipped, and the rest still load, when it is not a Byte[], has fewer
            // than four bytes, holds a null, or has a skill, state or spe index out of range.
            if (!(o instanceof Byte[]) || !isValidNetworkCode((Byte[]) o)) {
                tl("setWithNetWorkData() : ignored malformed entry", Level.FINEST);
                continue;
            }
            Byte[] code = (Byte[]) o;
            // Byte 1 is the state ordinal and byte 0 the skill ordinal, so sender and receiver
            // must share the same enum order.
            SkillStateEnum e = SkillStateEnum.values()[code[1]];
            if (e.isModifiable()) {
                SkillEnum s = SkillEnum.values()[code[0]];

                SkillModifier m = getMod(s.name(), e);
                if (m != null) {
                    // Spe and activity are written straight to the modifier, without the point and
                    // activity checks of setSpe.
                    m.setSpe(code[2]);
                    m.setValue(ModifierStateEnum.ACTIVE, code[3]);
                } else {
                    tl("setWithNetWorkData() : ignored " + s.name() + " " + e.name(), Level.FINEST);
                }
            }
        }
    }

    private boolean isValidNetworkCode(Byte[] code) {
        if (code.length < 4) {
            return false;
        }
        // Spe is limited to 0..maxSpeLadder; byte 3, the activity value, is not range-checked.
        for (int i = 0; i < 4; i++) {
            if (code[i] == null) {
                return false;
            }
        }
        return code[0] >= 0 && code[0] < SkillEnum.values().length
                && code[1] >= 0 && code[1] < SkillStateEnum.values().length
                && code[2] >= 0 && code[2] <= maxSpeLadder;
    }

    @Override
    public void updateObjectList() {

    }

    /**
     * give a amount of XP for this command.
     *
     * @param diffRank
     * @param npcEnumTypeOrdinal
     * @return how much xp is gained.
     */
    public int getXpFromParam(int diffRank, int npcEnumTypeOrdinal) {
        // Example: diffRank 2 and ordinal 3 give 0.5 * (2*2 + 6) * (1 + 2*0.5) = 10, ordinal 1
        // gives 5, and the result is truncated to int.
        float i = 6;
        float j = 2;
        return (int) (0.5f * (j * diffRank + i) * (1 + (npcEnumTypeOrdinal - 1) * 0.5f));
    }

    /**
     * add xp scaled by the xp gain coef, lvl up when the max xp is reached and
     * fire an event on the xp property.
     *
     * @param value
     */
    public void addXp(int value) {

        // A book at maxBookLvl gains nothing and fires no event.
        if (bookLvl == maxBookLvl) {
            return;
        }

        // The compound assignment casts the float sum back to int, so 10 XP at a coef of 1.25 adds
        // 12.
        xp += value * xpCoef;
        // At most one level is gained per call, even when xp passes several thresholds; the
        // surplus waits for the next addXp call.
        if (xp >= getMaxXp()) {
            lvlUp();
        }

        fireEvent(new CustomStateEvent<>("xp", this, null, null, null, null));
    }

    /**
     * lvl up the Book, update the point gained.
     */
    private void lvlUp() {

        // The threshold is taken at the current level before it is raised, so 230 xp at level 1
        // keeps 230 - 225 = 5.
        xp = Math.max(0, xp - getMaxXp());

        setBookLvl((int) getBookLvl() + 1);

        // The xp event fires here and again in addXp, and totals are recomputed because setBookLvl
        // has just raised pointWon.
        fireEvent(new CustomStateEvent<>("xp", this, null, null, null, null));

        updateConcentrationAndPoint();
        tl("Your Skills'Book reach lvl " + (int) getBookLvl(), Level.INFO, LoggerManager.LOG_COLOR.IMPORTANT_COLOR.getColor());

    }

    @Override
    public String toString() {

        return super.getName();
    }

    public String printMe() {

        return "SkillManager [pointUsed=" + pointUsed + ", pointLeft=" + pointLeft + ", concUsed=" + concUsed + ", concLeft=" + concLeft + ", xp=" + xp + ", bookLvl=" + bookLvl + ", pointWon=" + pointWon + ", name=" + getName() + ", listenerLink=" + getListenerLink() + "]";
    }

    public float getXpGainCoef() {
        return xpCoef;
    }

    public void setXpGainCoef(float xpCoef) {
        this.xpCoef = xpCoef;
    }

    /**
     * compute the skill total cost.
     *
     * @param skill
     * @return
     */
    public float getSkillCost(AbstractSkill skill) {
        float cost = 0;

        for (SkillModifier e : getObjectList().values()) {

            // Sums concentration cost, not points, over every modifier whose skill enum matches,
            // so skills sharing an enum add together.
            if (e.getSkillEnum().equals(skill.getSkillEnum())) {
                cost += e.getCostC();
            }
        }
        return cost;
    }

    public Float getPower(SkillEnum skillEnum) {

        // Maps the enum name to a tab index through the template's skill order, then reads that
        // skill; templateEnum must already be set by buildWith or setTemplateEnum.
        return getPower(templateEnum.getSkillOrder(skillEnum.name()));
    }

    public Float getPower(int index) {

        return getPower(getSkill(index));
    }

    public Float getPower(AbstractSkill skill) {

        return getValue(skill, SkillStateEnum.Power);

    }

    public AbstractSkill getSkill(int index) {

        return skillList.get(index);
    }

    public AbstractSkill getSkill(String name) {

        // Names match case-insensitively in tab order, the first match wins, and an unknown name
        // throws NullPointerException instead of returning null.
        for (AbstractSkill s : skillList.values()) {
            if (s.getName().equalsIgnoreCase(name)) {
                return s;
            }
        }
        throw new NullPointerException("skill " + name + " not found !");
    }

    public TreeMap<Integer, AbstractSkill> getSkillList() {
        // Returns the live map, so changes made by callers affect this book.
        return skillList;
    }

    public void setSkillList(TreeMap<Integer, AbstractSkill> skillList) {
        this.skillList = skillList;
    }

    public Float getValue(SkillEnum s, SkillStateEnum e) {

        return getValue(getSkill(s.name()), e);

    }

    public Float getValue(AbstractSkill skill, SkillStateEnum e) {
        // Example: base 2, hidden 3, spe 0 gives 2 + bonus; any spe of 1 or more adds the hidden
        // value once, giving 5 + bonus, because the spe factor is capped at 1.
        if (getMod(skill.getName(), e) != null) {

            return skill.getValue(e)
                    + skill.getHiddenValue(e) * Math.min(1, getMod(skill.getName(), e).getSpe())
                    + getBonus(skill, e);

        } else {
            // States without a modifier fall back to the enum's value.
            return skill.getSkillEnum().getValue(e);
        }

    }

    public Float getBonus(AbstractSkill skill, SkillStateEnum e) {

        // Scales base plus hidden value by the modifier's value modifier; it needs a registered
        // modifier, which getValue checks before calling.
        return (skill.getValue(e) + skill.getHiddenValue(e)) * getMod(skill.getName(), e).getValueModifier();
    }

    public SkillModifier getMod(String skillName, SkillStateEnum e) {
        return getObject(skillName + "_" + e.name());
    }

    public void setXp(int xp) {
        this.xp = xp;
    }

    public int getXp() {
        return xp;
    }

    public float getPointUsed() {
        return pointUsed;
    }

    public void setPointUsed(float pointUsed) {
        this.pointUsed = pointUsed;
    }

    public float getPointWon() {
        return pointWon;
    }

    public void setPointWon(float pointWon) {
        this.pointWon = pointWon;
    }

    public float getPointLeft() {
        return pointLeft;
    }

    public void setPointLeft(float pointLeft) {
        this.pointLeft = pointLeft;
    }

    public float getBookLvl() {
        return bookLvl;
    }

    public void setBookLvl(int lvl) {
        this.bookLvl = lvl;
        // pointWon grows with the square of the level and is rounded up; totals are not rebuilt
        // here, so lvlUp and loadBook call updateConcentrationAndPoint afterwards.
        this.pointWon = (int) Math.ceil(bookLvl * bookLvl * internalCoef);
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public float getBonus() {
        return bonus;
    }

    public void setBonus(float bonus) {
        this.bonus = bonus;
    }

    public float getConcUsed() {
        return concUsed;
    }

    public void setConcUsed(float concUsed) {
        this.concUsed = concUsed;
    }

    public float getConcLeft() {
        return concLeft;
    }

    public void setConcLeft(float concLeft) {
        this.concLeft = concLeft;
    }

    public float getMaxBookLvl() {
        return maxBookLvl;
    }

    public void setMaxBookLvl(float maxBookLvl) {
        this.maxBookLvl = maxBookLvl;
    }

    /**
     * the computed coef used to compute point bonus on lvl up.
     *
     * @return
     */
    public float getInternalCoef() {
        return internalCoef;
    }

    public void setInternalCoef(float internalCoef) {
        this.internalCoef = internalCoef;
    }

    /**
     * returns the max SPE ladder which is the limit / 10 for each spe
     *
     * @return the MaxSpeLadder
     */
    public int getMaxSpeLadder() {
        return maxSpeLadder;
    }

    public AbstractSkill getGui_CurrentSkill() {
        return gui_CurrentSkill;
    }

    public void setGui_CurrentSkill(AbstractSkill gui_CurrentSkill) {
        this.gui_CurrentSkill = gui_CurrentSkill;
    }

    public TemplateEnum getTemplateEnum() {
        return templateEnum;
    }

    public void setTemplateEnum(TemplateEnum templateEnum) {
        this.templateEnum = templateEnum;
    }

    /**
     * the maximal value for XP
     *
     * @return max XP for current level.
     */
    public int getMaxXp() {
        float x = getBookLvl();
        // Example: level 1 needs (1 + 50 + 400) * 0.5 = 225 after truncation, and level 10 needs
        // 500.
        return (int) ((x * x + x * 50 + 400) * 0.5f);
    }

}
