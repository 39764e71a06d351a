/*
 * Lists modifier state keys that act as ObjectStateUser. None of them has a default, so
 * getDefaultValue returns null for SPE, COEF and ACTIVE.
 */
package Enum;

import CustomListener.ObjectStateUser;

public enum ModifierStateEnum implements ObjectStateUser {

    SPE, COEF, ACTIVE;

    @Override
    public Object getDefaultValue() {
        return null;
    }
}
