package Map;

import Logger.LoggerManager;

import Manager.GameManager;

import java.util.logging.Level;

/**
 * Generate Matrixs to be used for Dungeon building.
 */
public class DungeonBuilder {

    private MapMatrix plan;

    /**
     * Indexed 0..15; any other value throws ArrayIndexOutOfBoundsException.
     */
    private static int[] rotationTable = new int[]{0, 3, 2, 2, 1, 1, 1, 1, 0, 3, 0, 2, 0, 3, 0, 0};
    /**
     * Maximum row or column count.
     */
    private final int MAX_SIZE;
    private final int spotMaxLvl;
    private final int spotMinLvl;
    private int bossAdded;

    /**
     * Default size is 4x4
     */
    public DungeonBuilder() {
        // Size 4, spot levels 1 to 10.
        this(4, 1, 10);
    }

    public DungeonBuilder(int maxSize,int spotMinLvl, int spotMaxLvl) {
        this.MAX_SIZE = maxSize;
        this.spotMaxLvl = spotMaxLvl;
        this.spotMinLvl = spotMinLvl;
        // Writes a static global, so the last builder constructed sets the game max level.
        GameManager.GAME_MAX_LVL = spotMaxLvl;
    }

    /**
     * Create a new empty matrix
     *
     * @param row
     * @param col
     * @param levelZ
     * @return
     */
    public MapMatrix createPlan(int row, int col, int levelZ) {
        plan = new MapMatrix(row, col, levelZ, spotMinLvl, spotMaxLvl);
        return plan;
    }

    /**
     * Create a new empty matrix of size MAX_SIZE x MAX_SIZE on the specify
     * level Z
     *
     * @param levelZ
     * @return
     */
    public MapMatrix createPlan(int levelZ) {
        plan = new MapMatrix(MAX_SIZE, MAX_SIZE, levelZ, spotMinLvl, spotMaxLvl);
        return plan;
    }

    public void buildPlanFromMatrix(final String [][][] matrix){
        plan = new MapMatrix(matrix);
        tl("buildPlanFromMatrix() : plan successfully builded !", Level.FINE);
         plan.printModuleList();
        
    }
    
    public int getCreatedTD() {
        if (plan != null) {
            // Returns the first dimension of the matrix, or 0 before any plan exists.
            return plan.getMatrix().length;
        }
        return 0;
    }

    public MapMatrix getPlan() {
        return plan;
    }

    public void setPlan(MapMatrix plan) {
        this.plan = plan;
    }

    public static int getRotationFromTable(int b) {
        return rotationTable[b];
    }

    public int getBossCount() {
        return bossAdded;
    }

    public boolean isBossAdded() {
        // True only at exactly 3; further calls to setBossAdded make it false again.
        return bossAdded == 3;
    }
    
    
    public void resetBossCount() {
        bossAdded = 0;
    }

    public void setBossAdded() {
        bossAdded++;
    }

    
    public int getSpotMaxLvl() {
        return spotMaxLvl;
    }

    /**
     * @return the spotMinLvl
     */
    public int getSpotMinLvl() {
        return spotMinLvl;
    }

    public void tl(final Object o, final Level lvl) {
        LoggerManager.tl(o, lvl);
    }

    public void tl(final Object o) {
        tl(o, Level.FINEST);
    }
}
