package Enum;

/**
 * Races of characters, creatures and world objects. Ordinals are saved with characters and sent
 * in login requests, so new races go at the end. The constant names are also path parts of the
 * model and sound assets.
 */
public enum RaceEnum {

    /**
     * Arguments: default run speed (100 is the normal human pace, 0 for objects that never move),
     * then the vital coefficient that multiplies the base hit points.
     */
    Human(100f, 1f),
    Skeleton(90f, 1f),
    CorruptedHuman(100f, 1.1f),
    Item(0f, 1f),
    Chaos(100f, 1.5f),
    Arachnid(120f, 0.9f),
    Swarm(120f, 0.5f),
    Merals(0f, 1f),
    Limon(80f, 0.8f),
    Soul(110f, 0.8f),
    ChaosItem(0f, 1f);
    private final float defaultRunSpeed;
    private final float vitalCoef;

    RaceEnum(float defaultRunSpeed, float vitalCoef) {
        this.defaultRunSpeed = defaultRunSpeed;
        this.vitalCoef = vitalCoef;
    }

    public float getDefaultRunSpeed() {
        return defaultRunSpeed;
    }

    public float getVitalCoef() {
        return vitalCoef;
    }
}
