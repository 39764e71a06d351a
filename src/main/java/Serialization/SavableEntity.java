/*
 * Base type for saved objects: a name plus a map of named float values. Subclasses keep numeric
 * state, such as the level, in that map through setValue and getValue.
 */
package Serialization;

import Enum.ObjectStateEnum;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

public abstract class SavableEntity implements Serializable {

    protected static final long serialVersionUID = 1L;
    protected String name;
    protected int maxNameLenght = 13;
    /**
     * Values stored by key, such as the level under ObjectStateEnum.LVL's name.
     */
    protected HashMap<String, Float> userData = new HashMap<String, Float>();

    public SavableEntity() {
    }

    public SavableEntity(String name) {
        this.name = name;
    }

    /**
     * Cuts a name longer than maxNameLenght to its first 13 characters, so a 20-character name
     * keeps characters 0 to 12; shorter names are returned unchanged.
     */
    private String formatName(String name) {
        String formatedName;
        if (name.length() > maxNameLenght) {
            formatedName = name.substring(0, maxNameLenght);
        } else {
            formatedName = name;
        }
        return formatedName;
    }

    public final void setValue(String key, float value) {
        userData.put(key, value);
    }

    /**
     * A key never set reads as 0, so an object with no stored level prints lvl=0.0.
     */
    public float getValue(String key) {
        if (userData.containsKey(key)) {
            return userData.get(key);
        } else {
            return 0;
        }
    }

    @Override
    public String toString() {
        return name;
    }

    public String printMe() {
        // The level is read through getValue, so a missing level shows as 0.0.
        return "name=" + name + ", lvl=" + getValue(ObjectStateEnum.LVL.name()) + ", userData=" + userData;
    }

    public String getName() {
        return name;
    }

    public HashMap<String, Float> getUserData() {
        return userData;
    }

    public void setUserData(HashMap<String, Float> userData) {
        this.userData = userData;
    }

    public void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
    }

    public void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
    }

    public void tl(Object obj) {
        // Writes to standard output, as addItem does for a full inventory.
        System.out.println(obj);
    }
}
