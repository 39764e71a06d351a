/*
 * Holds a skill book's name, level, experience, template ordinal and an opaque network payload for
 * saving. It can be filled from explicit values or from a live SkillManager, and both paths end in
 * the first constructor.
 */
package Serialization;

import LanneTia.SkillManager;

public class SavableLanneTia extends SavableEntity {

    private int xp = 0;
    private float lvl = 1f;
    private final int templateOrdinal;
    private Object[] networkData;

    public SavableLanneTia(String name, float lvl, int xp, int templateOrdinal, Object[] data) {
        super(name);
        this.templateOrdinal = templateOrdinal;
        this.xp = xp;
        this.lvl = lvl;
        // A null payload becomes an empty array, so getNetWorkData never returns null and callers
        // can iterate it without a check.
        if (data != null) {
            networkData = data;
        } else {
            networkData = new Object[0];
        }
    }

    public SavableLanneTia(SkillManager book) {
        this(book.getName(), book.getBookLvl(), book.getXp(), book.getTemplateEnum().ordinal(), book.getNetworkData());
    }

    public Object[] getNetWorkData() {
        return networkData;
    }

    public int getXp() {
        return xp;
    }

    public float getLvl() {
        return lvl;
    }

    public int getTemplateOrdinal() {
        return templateOrdinal;
    }

}
