/*
 * Named ranges exposed as floats: NONE is 0, INFINITE is -1, the rest rise from 5 to 68.
 */
package Enum;

public enum RangeEnum implements ModifierInterface{
    
    INFINITE(-1),NONE(0),VSHORT(5),SHORT(20),MEDIUM(32),LONG(44),VLONG(56),EXTREM(68);
    
    private final float value;
    
    private RangeEnum(float value) {
        this.value=value;
    }

    @Override
    public float getValue() {
        return value;
    }
    
}
