/*
 * Holds a faction name and grade, built by copying another Faction, from a FactionEnum constant,
 * or from that constant's name. A PvP group id and a friendly-fire flag are kept as transient
 * fields with setters, and the PvP group id is read through getGroupId.
 */
package Entity;

import Enum.FactionEnum;

import java.util.logging.Level;

/**
 * Represent character's faction. Faction determine inter character's
 * interaction like dealing damages, trade, or trigger quest.
 *
 */
public class Faction extends Entity_2 {

    /**
     * -1 until a constructor copies a grade or setGrade is called.
     */
    private int grade = -1;

    /**
     * -1 means no PvP group has been assigned.
     */
    private transient int PvP_GroupId = -1;//unique serial for PVP
    private transient boolean friendlyFire = false;

    public Faction() {
    }

    /**
     * Copies only the name and grade; PvP group and friendly fire return to their defaults, and
     * the copy receives its own new instanceId from Entity_2.
     */
    public Faction(Faction faction) {
        this();
        this.name = faction.getName();
        this.grade = faction.getGrade();
        tl("constructor() : new Entity created, nbInstance = " + instanceId, Level.FINEST);
    }

    public Faction(FactionEnum faction) {
        this();
        this.name = faction.name();
        this.grade = faction.getGrade();
        tl("constructor() : new Entity created, nbInstance = " + instanceId, Level.FINEST);
    }

    /**
     * FactionEnum.valueOf throws IllegalArgumentException unless name exactly matches a constant,
     * including case.
     */
    public Faction(String name) {
        this(FactionEnum.valueOf(name));
    }

    //Setters&Getters start
    public int getGroupId() {
        // Getter for PvP_GroupId, despite the shorter name.
        return PvP_GroupId;
    }

    public void setPvP_GroupId(int PvP_GroupId) {
        this.PvP_GroupId = PvP_GroupId;
    }

    public boolean isFriendlyFire() {
        return friendlyFire;
    }

    public void setFriendlyFire(boolean friendlyFire) {
        this.friendlyFire = friendlyFire;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    //Setters&Getters stop
}
