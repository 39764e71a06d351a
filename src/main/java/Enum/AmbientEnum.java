package Enum;

import Manager.GameManager;

import com.jme3.math.ColorRGBA;

/**
 * The look of each place: fog, lights and how far the camera sees. The name also picks the
 * ambient sound: TOWN, TOWN_MOD and ARENA_T1 have their own, every other name plays the dungeon
 * one.
 */
public enum AmbientEnum {

    /**
     * Arguments: fog colour, fog distance, fog density, ambient light colour, sun colour, torch
     * colour, camera far plane, and whether the place lies in the dungeon.
     */
    TOWN(new ColorRGBA(0.45f, 0.5f, 0.6f, 1f), 300f, 1.2f,
            new ColorRGBA(0.35f, 0.35f, 0.4f, 1f), new ColorRGBA(0.7f, 0.7f, 0.8f, 1f), new ColorRGBA(1f, 0.75f, 0.45f, 1f),
            400f, false),
    TOWN_MOD(new ColorRGBA(0.35f, 0.3f, 0.35f, 1f), 250f, 1.4f,
            new ColorRGBA(0.3f, 0.28f, 0.3f, 1f), new ColorRGBA(0.8f, 0.6f, 0.5f, 1f), new ColorRGBA(1f, 0.7f, 0.4f, 1f),
            350f, false),
    /**
     * PvP's town and its one-floor arena. Not a dungeon ambient: the emitters of both lie on
     * floor 0, which the town branch of the client's emitter loop shows.
     */
    ARENA_T1(new ColorRGBA(0.15f, 0.3f, 0.35f, 1f), 150f, 1.5f,
            new ColorRGBA(0.25f, 0.3f, 0.3f, 1f), new ColorRGBA(1f, 0.8f, 0.6f, 1f), new ColorRGBA(1f, 0.7f, 0.4f, 1f),
            250f, false),
    /**
     * The temple halls.
     */
    DUNGEON_T1(new ColorRGBA(0.1f, 0.09f, 0.08f, 1f), 120f, 1.8f,
            new ColorRGBA(0.2f, 0.18f, 0.16f, 1f), new ColorRGBA(0.3f, 0.27f, 0.25f, 1f), new ColorRGBA(1f, 0.7f, 0.4f, 1f),
            200f, true),
    /**
     * The catacombs.
     */
    DUNGEON_T2(new ColorRGBA(0.07f, 0.1f, 0.07f, 1f), 100f, 2f,
            new ColorRGBA(0.15f, 0.18f, 0.15f, 1f), new ColorRGBA(0.25f, 0.3f, 0.25f, 1f), new ColorRGBA(1f, 0.65f, 0.35f, 1f),
            180f, true),
    /**
     * The sanctuary, lit by the blue light of the Crystal.
     */
    DUNGEON_T3(new ColorRGBA(0.05f, 0.08f, 0.15f, 1f), 100f, 2f,
            new ColorRGBA(0.12f, 0.15f, 0.25f, 1f), new ColorRGBA(0.25f, 0.3f, 0.5f, 1f), new ColorRGBA(0.9f, 0.7f, 0.5f, 1f),
            180f, true),
    /**
     * The area corrupted by the Avatar of Chaos; only its ambient light and fog are applied, over
     * the current place.
     */
    AVATAR(new ColorRGBA(0.8f, 0.1f, 0.1f, 1f), 100f, 3f,
            new ColorRGBA(0.4f, 0.1f, 0.1f, 1f), new ColorRGBA(0.6f, 0.15f, 0.15f, 1f), new ColorRGBA(1f, 0.4f, 0.3f, 1f),
            180f, true);
    private final ColorRGBA fogColor;
    private final float fogDist;
    private final float fogInt;
    private final ColorRGBA ambientColor;
    private final ColorRGBA sunColor;
    private final ColorRGBA torchColor;
    private final float camFrustrumFar;
    private final boolean dungeonAmbient;

    AmbientEnum(ColorRGBA fogColor, float fogDist, float fogInt, ColorRGBA ambientColor, ColorRGBA sunColor, ColorRGBA torchColor,
            float camFrustrumFar, boolean dungeonAmbient) {
        this.fogColor = fogColor;
        this.fogDist = fogDist;
        this.fogInt = fogInt;
        this.ambientColor = ambientColor;
        this.sunColor = sunColor;
        this.torchColor = torchColor;
        this.camFrustrumFar = camFrustrumFar;
        this.dungeonAmbient = dungeonAmbient;
    }

    /**
     * The ambient of an instance tier, as given by GameManager.getInstanceTierFromY. Tier 0 is the
     * town of the running mod, tiers 1 to 3 the dungeon floors; deeper tiers keep the last floor's
     * ambient.
     */
    public static AmbientEnum getAmbient(int tier) {
        switch (tier) {
            case 0:
                return GameManager.mod.getModTownAmbient();
            case 1:
                return DUNGEON_T1;
            case 2:
                return DUNGEON_T2;
            default:
                return DUNGEON_T3;
        }
    }

    /**
     * Returns the shared colour; callers that change it must clone it first. The same holds for
     * the other colours.
     */
    public ColorRGBA getFogColor() {
        return fogColor;
    }

    public float getFogDist() {
        return fogDist;
    }

    /**
     * The fog density.
     */
    public float getFogInt() {
        return fogInt;
    }

    public ColorRGBA getAmbientColor() {
        return ambientColor;
    }

    public ColorRGBA getSunColor() {
        return sunColor;
    }

    public ColorRGBA getTorchColor() {
        return torchColor;
    }

    public float getCamFrustrumFar() {
        return camFrustrumFar;
    }

    /**
     * True for places inside the dungeon instance, where the floor is worked out from the height.
     */
    public boolean isDungeonAmbient() {
        return dungeonAmbient;
    }
}
