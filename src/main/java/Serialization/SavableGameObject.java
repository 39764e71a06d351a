package Serialization;

import Enum.ObjectStateEnum;

public class SavableGameObject extends SavableEntity {

    /**
     * Basic Object with lvl value
     */
    public SavableGameObject() {
    }

    /**
     * The level is not a field. It is stored in userData under LVL.
     */
    public SavableGameObject(String name, float lvl) {
        super(name);
        setValue(ObjectStateEnum.LVL.name(), lvl);
    }

    /**
     * Just a name with a lvl = 1
     *
     * @param name
     */
    public SavableGameObject(String name) {
        this(name, 1);
    }
}
