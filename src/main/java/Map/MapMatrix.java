/*
 * Generates a random dungeon plan on a row × column × floor grid of GameMapModule cells, then
 * names each linked cell after a rotated map model. build() runs build(floor) for each floor. From
 * a random start, build(floor) calls chooseDir() until the floor holds MAP_MAX_STEP modules,
 * backtracking through history at dead ends. Along the way, search() and computeChoice() gather
 * unvisited neighbours and sometimes link visited ones, and visit() links both sides with paired
 * exit codes. feedWithMapEnum() then picks names from each module's exits. Walk state (curMod,
 * history, step counters, lastDirCode) carries across floors, and the grid can be exported as
 * strings and read back.
 */
package Map;

import Enum.MapEnum;

import Logger.LoggerManager;
import Logger.LoggerUser;

import Manager.GameManager;

import Tools.Tools_2;

import com.jme3.math.FastMath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;

public class MapMatrix implements LoggerUser {

    /**
     * Grid sizes; every loop in the class runs over these, so they must match the dimensions of
     * matrix.
     */
    private int row;
    private int col;
    private int level;
    /**
     * Indexed [row][col][floor]; every cell holds a module once a constructor has run, so lookups
     * inside the bounds never see null.
     */
    private GameMapModule[][][] matrix;
    /**
     * Stamped on each module as its stepId; build() sets it to 1 and it then keeps counting across
     * all floors.
     */
    private int step;		//forward step
    /**
     * Grows by one for each consecutive dead-end call of chooseDir() and picks how far back in
     * history to step; it is reset to 0 once a new path opens.
     */
    private int bStep;		//backward step
    /**
     * While walking forward this equals history.size(), which lets chooseDir() use totalStep -
     * bStep as a history index when backtracking.
     */
    private int totalStep;
    private GameMapModule startMod = null;
    private GameMapModule endMod = null;
    /**
     * Module the walk currently stands on; search(), computeChoice() and visit() all read or move
     * it.
     */
    private GameMapModule curMod = null;
    private int curLevel = 0;
    private int spotMinLvl;
    private int spotMaxLvl;
    /**
     * True while chooseDir() is retracing history; visit() and computeChoice() then add no exits.
     */
    private boolean backSequence = false;
    private float CREATE_NEW_EXIT_RATE = 0.5f;		//probability to create a new exit (0.5f = 1/2)
    /**
     * Used as a switch rather than a probability: each extra dead end made in build(floor)
     * subtracts 1. Starting from 1f, the first success brings it to 0, and createExtraT10()
     * refuses every later call for the rest of the object's life.
     */
    private float CREATE_NEW_T10_RATE = 1f;		//probability to create a new T10
    /**
     * Module count per floor, start included, at which the walk stops; it is also the denominator
     * of the ratio in buildMapSpotLvl().
     */
    private int MAP_MAX_STEP = 6;
    private GameMapModule temp;
    /**
     * Module chosen for the next move, or the backtrack target; it is shared between chooseDir()
     * and visit().
     */
    private GameMapModule dirPRes;
    /**
     * Modules placed on the current floor; it is raised only by forward moves, never by
     * backtracking.
     */
    private int floorModCount = 0;

    /**
     * Ids of every module entered, in order, including revisits made while backtracking.
     */
    private ArrayList<Integer> history = new ArrayList<Integer>();
    /**
     * Built afresh by each search(); it maps a direction key to an unvisited neighbour.
     */
    private HashMap<Integer, GameMapModule> choice = new HashMap<Integer, GameMapModule>();
    /**
     * Choice key of the last direction taken, 0 before any. build(floor) does not reset it, so a
     * new floor's first move already follows the previous floor's heading.
     */
    private int lastDirCode = 0;
    /**
     * Perpendicular subset of choice, used only when chooseDir() decides to turn.
     */
    private HashMap<Integer, GameMapModule> tempChoice = new HashMap<Integer, GameMapModule>();

    /**
     * Single floor, with spot levels limited to 1 to 10.
     */
    public MapMatrix(int row, int col) {
        this(row, col, 1, 1, 10);
    }

    public MapMatrix(int row, int col, int levelZ, int spotMinLvl, int spotMaxLvl) {
        this.row = row;
        this.col = col;
        this.level = levelZ;
        this.spotMinLvl = spotMinLvl;
        this.spotMaxLvl = spotMaxLvl;
        // fillWith() must run after matrix is allocated; every cell gets a fresh module with value
        // -1.
        this.matrix = new GameMapModule[row][col][level];
        fillWith(-1);

    }

    /**
     * Reads the format written by getExportedMatrix(): each string is a name, an R, a rotation and
     * then # and a stepId. The array must be non-empty in all three dimensions.
     */
    public MapMatrix(String[][][] importedMatrix) {
        this.row = importedMatrix.length;
        this.col = importedMatrix[0].length;
        this.level = importedMatrix[0][0].length;
        this.matrix = new GameMapModule[row][col][level];

        for (int z = 0; z < level; z++) {
            for (int i = 0; i < row; i++) {
                for (int j = 0; j < col; j++) {
                    tl("MapMatrix() : mapModule " + importedMatrix[i][j][z]);
                    matrix[i][j][z] = new GameMapModule();
                    matrix[i][j][z].setZ(z);
                    if (importedMatrix[i][j][z] != null) {
                        // Splits on every capital R, so a string holding more than one R gives
                        // more than two parts and the module keeps only its floor. For example
                        // "abcR2#7" gives name "abc", rotation 2, stepId 7.
                        String[] name = importedMatrix[i][j][z].split("R");
                        if (name.length == 2) {
                            String[] param = name[1].split("#");
                            matrix[i][j][z].setName(name[0]);
                            matrix[i][j][z].setRotationCoef(Integer.parseInt(param[0]));
                            matrix[i][j][z].setStepId(Integer.parseInt(param[1]));

                        }

                    } else {
                        // Null cells become "empty" modules with no name parsing.
                        matrix[i][j][z].setName("empty");
                        tl("MapMatrix() : mapModule ignored");
                    }
                }
            }
        }
    }

    /**
     * Returns the single-exit module on the given floor that lies farthest from origin, using
     * startMod when origin is null. Distances are truncated to int and only a strictly larger one
     * replaces the current pick, so ties keep the first cell in row order and the result is null
     * if no module qualifies.
     */
    public GameMapModule getDistantT1(GameMapModule origin, int level) {
        int distance = 0;
        GameMapModule tempMod = null;
        if (origin == null) {
            origin = this.startMod;
        }
        for (int i = 0; i < this.row; i++) {
            for (int j = 0; j < this.col; j++) {
                GameMapModule m = matrix[i][j][level];
                if (m.getExits().size() == 1) {
                    int tempDistance = (int) origin.getLoc().distance(m.getLoc());
                    if (tempDistance > distance) {
                        tempMod = m;
                        distance = tempDistance;
                    }
                }
            }
        }
        return tempMod;
    }

    /**
     * Walks one floor from a random start until it holds MAP_MAX_STEP modules, marks the last
     * module as the end, then tries to hang one extra dead end off a corridor or junction.
     */
    public void build(int floor) {
        floorModCount = 1;
        this.curLevel = floor;

        // The start may be any cell of the floor, including one already visited on an earlier
        // build of the same floor.
        this.startMod = this.getRandomGameMapModule(this.curLevel);
        this.curMod = this.startMod;
        this.startMod.setStart(true);
        // Unlike later modules, which get their level from buildMapSpotLvl(), the start's level
        // comes from GameManager for the one-based floor number.
        this.startMod.setSpotLvl((int) GameManager.getMinLvl(floor + 1, GameManager.GAME_DIFFICULTY));
        this.startMod.setVisited(1);
        this.startMod.setStepId(this.step);
        this.startMod.setZ(this.curLevel);
        // Seeds history so that history.size() equals totalStep once it is incremented below.
        this.history.add(this.startMod.getId());
        this.totalStep++;
        tl("Map stepId " + this.startMod.getStepId() + ", lvl " + this.startMod.getSpotLvl() + " (N/A)", Level.FINER);
        this.step++;
        // Ends when floorModCount equals MAP_MAX_STEP, the start included, or when every cell of the
        // floor is taken; backtracking moves return false and add nothing.
        do {
            if (this.chooseDir()) {
                floorModCount++;
            }
        } while (floorModCount != MAP_MAX_STEP && floorModCount < this.row * this.col);
        // curMod is the module of the last forward move, or wherever the last backtrack left it.
        this.curMod.setEnd(true);

        // Each unvisited cell tries north, south, east and west in that order and stops at the
        // first success. The code pair passed to createExtraT10() is the exit code on the new cell
        // and the one on the neighbour back toward it, for example 1000 and 10 for north.
        for (int i = 0; i < this.row; i++) {
            for (int j = 0; j < this.col; j++) {
                GameMapModule m = matrix[i][j][this.curLevel];
                if (createExtraT10(m, m.getR() - 1, m.getC(), this.curLevel, 1000, 10)) {		//N
                    CREATE_NEW_T10_RATE -= 1f;
                } else if (createExtraT10(m, m.getR() + 1, m.getC(), this.curLevel, 10, 1000)) {		//S
                    CREATE_NEW_T10_RATE -= 1f;
                } else if (createExtraT10(m, m.getR(), m.getC() + 1, this.curLevel, 100, 1)) {		//E
                    CREATE_NEW_T10_RATE -= 1f;
                } else if (createExtraT10(m, m.getR(), m.getC() - 1, this.curLevel, 1, 100)) {		//W
                    CREATE_NEW_T10_RATE -= 1f;
                }
            }
        }

        // Cleared so the next floor's build(floor) and getDistantT1() do not fall back to this
        // floor's start.
        this.startMod = null;
        this.endMod = null;
    }

    /**
     * Must run after every floor is built, because naming depends on each module's final exits.
     */
    private void finaliseBuild() {
        this.feedWithMapEnum();
        tl("build() : Plan generated in " + this.totalStep + " steps.", Level.FINE);
        // The estimate is five minutes per grid cell, for example 4 × 4 × 2 cells gives 160.
        tl("build() : Estimated time for full explore = " + (this.row * this.col * this.level * 5) + " minute(s).", Level.FINE);
    }

    public void build() {
        tl("build() : Starting generating new Plan", Level.FINE);
        // Counters are reset only here, not per floor, so stepIds keep rising from floor to floor.
        this.step = 1;
        this.bStep = 0;
        for (int i = 0; i < this.level; i++) {
            this.build(i);
        }
        this.finaliseBuild();

    }

    /**
     * Links unvisited module m as a dead end to the neighbour at (r, c, z), but only if that
     * neighbour has two or three exits and is not start, end or entrance. m gets a level one above
     * the neighbour's and a new stepId. Out-of-grid coordinates give a null neighbour and false.
     */
    private boolean createExtraT10(GameMapModule m, int r, int c, int z, int code, int reverseCode) {
        if (CREATE_NEW_T10_RATE == 0) {
            return false;
        }
        // Only cells the walk never reached qualify; the call below then marks m visited.
        if (m.getVisited() != 0) {
            return false;
        }
        GameMapModule testMod = this.getGameMapModule(r, c, z);
        if (testMod != null && (testMod.getExits().size() == 2 || testMod.getExits().size() == 3) && !testMod.isEnd() && !testMod.isEntrance() && !testMod.isStart()) {
            m.addExit(code, testMod);
            this.step++;
            m.setStepId(this.step);
            m.setSpotLvl(testMod.getSpotLvl() + 1);
            // Only the pure level assignment in buildSpotLvlFromStepId() reads this base level.
            m.setMapBaseLvl(testMod.getStepId() + 1);
            m.setZ(z);
            testMod.addExit(reverseCode, m);
            m.addOneVisit();
            tl("createExtraT10() : from " + testMod.getId() + ", to " + m.getId(), Level.FINE);
            return true;
        }
        return false;
    }

    /**
     * Pick a random map name per module group, without repeating a map on the same level,
     * and assign it to every module that has exits.
     */
    private void feedWithMapEnum() {
        // randomList holds the candidates for one cell, while choosenMap records the names already
        // used on the current floor.
        ArrayList<MapEnum> randomList = new ArrayList<MapEnum>();
        ArrayList<MapEnum> choosenMap = new ArrayList<MapEnum>();
        tl("feedWithMapEnum() : processing...");
        for (int z = 0; z < this.level; z++) {
            // Cleared per floor, so a model may repeat on different floors but not within one.
            choosenMap.clear();
            for (int i = 0; i < this.row; i++) {
                for (int j = 0; j < this.col; j++) {
                    randomList.clear();
                    String mapName = "";
                    GameMapModule m = matrix[i][j][z];
                    // Cells with no exits were never linked and keep their name.
                    if (!m.getExits().isEmpty()) {
                        String binary = "" + m.getDirCode();
                        // For example a dir code of 1010 parses to 10, which is the index into the
                        // rotation table.
                        Integer b = Integer.parseInt(binary, 2);		//dir code digits read as a binary number

                        m.setRotationCoef(DungeonBuilder.getRotationFromTable(b));
                        switch (m.getExits().size()) {
                            case 1:
                                // A one-exit start becomes T11D, and a one-exit entrance or end
                                // becomes T13D; other single-exit modules become T10D.
                                if (m.isStart()) {
                                    mapName = "T11D";
                                } else if (m.isEntrance() || m.isEnd()) {
                                    mapName = "T13D";
                                } else {
                                    mapName = "T10D";
                                }
                                break;
                            case 2:
                                // With this class's exit codes (north 1000, south 10, east 100,
                                // west 1), 1010 and 101 are the opposite-side pairs, so they pick
                                // T20D; any other pair picks T21D.
                                if (m.getDirCode() == 1010 || m.getDirCode() == 101) {
                                    mapName = "T20D";
                                } else {
                                    mapName = "T21D";
                                }
                                break;
                            case 3:
                                mapName = "T30D";
                                break;
                            case 4:
                                mapName = "T40D";
                                break;
                        }

                        // For example floor z = 0 with rotation 2 yields "T13D001R2".
                        if (mapName.contains("T13D")) {			//T13 are always with same set
                            matrix[i][j][z].setName("T13D00" + (m.getZ() + 1) + "R" + matrix[i][j][z].getRotationCoef());
                        } else if (mapName.contains("T11D")) {
                            matrix[i][j][z].setName("T11D00" + (m.getZ() + 1) + "R" + matrix[i][j][z].getRotationCoef());
                        } else {
                            // Candidates are enum names containing the family prefix and not yet
                            // used on this floor.
                            for (MapEnum map : MapEnum.values()) {
                                if (map.name().contains(mapName) && !choosenMap.contains(map)) {
                                    randomList.add(map);
                                }
                            }
                            if (!randomList.isEmpty()) {
                                MapEnum mapEnum = randomList.get(Tools_2.rand(0, randomList.size() - 1));
                                choosenMap.add(mapEnum);
                                matrix[i][j][z].setName(mapEnum.getModelName() + "R" + matrix[i][j][z].getRotationCoef());
                            } else {
                                tl("feedWithMapEnum(" + matrix[i][j][z].getName() + ") : no match in MapEnum.", Level.WARNING);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills choice with each in-bounds neighbour computeChoice() accepts, keyed by the code that
     * neighbour will hold back toward curMod: 10 for north, 1 for east, 1000 for south, 100 for
     * west. Each getX call also stores on the neighbour the exit code curMod uses toward it. That
     * stored value stays valid only until the next search, because the same module lies in a
     * different direction from each of its neighbours.
     */
    private void search() {
        choice.clear();

        temp = computeChoice(getNorth(), 10);
        if (temp != null) {
            choice.put(10, temp);
        }
        temp = computeChoice(getEast(), 1);
        if (temp != null) {
            choice.put(1, temp);
        }
        temp = computeChoice(getSouth(), 1000);
        if (temp != null) {
            choice.put(1000, temp);
        }
        temp = computeChoice(getWest(), 100);
        if (temp != null) {
            choice.put(100, temp);
        }
        tl("search() : choice =" + choice);
    }

    /**
     * Makes one walk step and returns true only for a forward move to a new module. It returns
     * false when it backtracks one history entry or when every cell is visited, in which case
     * curMod goes back to startMod.
     */
    private boolean chooseDir() {
        search();

        if (choice.isEmpty()) {			//no way out
            tl("chooseDir() : isFinished =" + this.isFinished());
            if (this.isFinished()) {
                this.curMod = this.startMod;
                return false;
            }

            //go back 1 step level in history
            bStep++;
            backSequence = true;
            int index = 0;
            int moduleId = 0;
            try {
                index = this.totalStep - bStep;
                moduleId = history.get(index);
                dirPRes = this.getGameMapModule(moduleId);
                this.visit(dirPRes);
            } catch (Exception e) {
                this.printMe();
                tl(index, Level.FINER);
                tl(moduleId, Level.FINER);
                tl(history, Level.FINER);
                System.exit(0);
            }
            return false;
        }
        // The backtrack moves appended bStep entries to history, so adding bStep back to totalStep
        // restores totalStep == history.size().
        if (bStep != 0) {			//reset when found new path
            this.totalStep += bStep;
            bStep = 0;
            backSequence = false;
        }

        // There is a 50% chance to try a perpendicular turn; otherwise the walk tries to keep its
        // heading.
        boolean turnAround = FastMath.nextRandomFloat() < 0.5f;
        tempChoice.clear();

        //pick the next direction
        if (lastDirCode == 0) {			//no previous direction
            Set<Integer> keyList = choice.keySet();
            int key = (Integer) keyList.toArray()[Tools_2.rand(0, choice.size() - 1)];
            lastDirCode = key;
            dirPRes = choice.get(key);
        } else if (turnAround) {
            //turn to a direction perpendicular to the last one
            switch (lastDirCode) {
                case 1:
                    if (choice.get(10) != null) {
                        tempChoice.put(10, choice.get(10));
                    }
                    if (choice.get(1000) != null) {
                        tempChoice.put(1000, choice.get(1000));
                    }
                    break;
                case 10:
                    if (choice.get(1) != null) {
                        tempChoice.put(1, choice.get(1));
                    }
                    if (choice.get(100) != null) {
                        tempChoice.put(100, choice.get(100));
                    }
                    break;
                case 100:
                    if (choice.get(10) != null) {
                        tempChoice.put(10, choice.get(10));
                    }
                    if (choice.get(1000) != null) {
                        tempChoice.put(1000, choice.get(1000));
                    }
                    break;
                case 1000:
                    if (choice.get(1) != null) {
                        tempChoice.put(1, choice.get(1));
                    }
                    if (choice.get(100) != null) {
                        tempChoice.put(100, choice.get(100));
                    }
                    break;
            }

            // The first entry in HashMap iteration order is taken and lastDirCode is left
            // unchanged.
            if (tempChoice.isEmpty()) {		//no perpendicular exit, take the first available one
                dirPRes = (GameMapModule) choice.values().toArray()[0];
            } else {
                Set<Integer> keyList = tempChoice.keySet();
                int key = (Integer) keyList.toArray()[Tools_2.rand(0, tempChoice.size() - 1)];
                lastDirCode = key;
                dirPRes = tempChoice.get(key);
            }

        } else {		//keep the last direction
            dirPRes = choice.get(lastDirCode);
        }
        // Covers both the case where the last heading is not among the unvisited neighbours and a
        // turn that found none.
        if (dirPRes == null) {
            dirPRes = (GameMapModule) choice.values().toArray()[0];
        }

        // visit() must run before buildMapSpotLvl(), which stamps the module now in curMod.
        this.visit(dirPRes);
        this.buildMapSpotLvl();

        totalStep++;
        step++;
        tl("chooseDir() : step =" + step + ", bStep=" + bStep + ", totalStep=" + totalStep);
        return true;
    }

    /**
     * Gives each visited module a level of z * 10 plus ten times its base level over the number of
     * visited modules on floors 0..z. For example on floor 1 with 12 modules counted so far and a
     * base level of 6, this gives 0.5 * 10 + 10 = 15.
     */
    private void buildSpotLvlFromStepId() {
        float[] nbModPerLevel = new float[this.level];
        for (int z = 0; z < this.level; z++) {
            for (int i = 0; i < this.row; i++) {
                for (int j = 0; j < this.col; j++) {
                    GameMapModule m = matrix[i][j][z];
                    if (m.getVisited() > 0) {
                        nbModPerLevel[z]++;
                    }
                }
            }
        }
        float modCount = 0;
        for (int z = 0; z < this.level; z++) {
            modCount += nbModPerLevel[z];
            for (int i = 0; i < this.row; i++) {
                for (int j = 0; j < this.col; j++) {
                    GameMapModule m = matrix[i][j][z];
                    if (m.getVisited() > 0) {
                        float maxLvl = z * 10 + 10;
                        float ratio = m.getMapBaseLvl() / modCount;
                        float mapLvl = ratio * 10 + maxLvl - 10;
                        m.setSpotLvl((int) mapLvl);
                        tl("buildSpotLvlFromStepId() : Floor " + z + ", Map MapBaseLvl " + m.getMapBaseLvl() + ", StepId " + m.getStepId() + ", lvl " + m.getSpotLvl() + " ( " + ratio + ")", Level.FINER);
                    }
                }
            }
        }
    }

    /**
     * Sets the new curMod's level from how far the floor walk has got, plus 10 per floor and 30
     * per difficulty step above 1. floorModCount has not yet counted this module.
     */
    private void buildMapSpotLvl() {
        float ratio = floorModCount / (float) MAP_MAX_STEP;
        // For example on floor 1 at difficulty 2 with floorModCount 5: ratio 0.833, ceil gives 9,
        // then 9 + 10 + 30 = 49.
        int lvl = (int) Math.ceil(ratio * 10);
        curMod.setStepId(step);
        curMod.setSpotLvl(lvl + (10 * curLevel) + (GameManager.GAME_DIFFICULTY - 1) * 30);
        tl("Map stepId " + step + ", lvl " + curMod.getSpotLvl() + " ( " + ratio + ")", Level.FINER);
    }

    /**
     * Moves curMod to the given module and records it in history; on a forward move it also links
     * the two modules with each other's exit codes.
     */
    private void visit(GameMapModule dirPRes) {
        history.add(dirPRes.getId());
        if (!backSequence) {
            curMod.addExit(dirPRes.getAccessCode(), dirPRes);
            tl("visit() : curMod =" + curMod);

            dirPRes.addOneVisit();
            // The access code set by search() gives curMod's exit, and its reverse gives the new
            // module's exit back, for example 1000 and 10 for a move north.
            dirPRes.addExit(reverseExitCode(dirPRes.getAccessCode()), curMod);
            tl("visit() : dirPRes =" + dirPRes);
        }
        curMod = dirPRes;
        curMod.setZ(this.curLevel);
    }

    /**
     * Pairs each exit code with the one on the opposite side: 1 with 100 and 10 with 1000. Any
     * other code logs and returns 0.
     */
    private int reverseExitCode(int code) {
        switch (code) {
            case 1:
                return 100;
            case 10:
                return 1000;
            case 100:
                return 1;
            case 1000:
                return 10;
            default:
                tl("reverseExitCode() : wrong code " + code, Level.FINE);
                return 0;
        }
    }

    /**
     * Joins curMod and an already visited neighbour with a second link, forming a loop. accesCode
     * is the neighbour's code back toward curMod, and the neighbour's stored access code gives
     * curMod's side.
     */
    private void addExtraExit(GameMapModule mod, int accesCode) {
        curMod.addExit(mod.getAccessCode(), mod);
        mod.addExit(accesCode, curMod);
        curMod.setExtraExitAdded(true);
        mod.setExtraExitAdded(true);
        tl("computeChoice() : add extra exit from " + curMod.getId() + " to " + mod.getId(), Level.FINE);
    }

    /**
     * Compute choice according to probability + add extra directions.
     *
     * @param mod neighbour module, null if out of bounds
     * @param accesCode exit code from the neighbour back to the current module
     * @return the neighbour if it was never visited, null otherwise
     */
    private GameMapModule computeChoice(GameMapModule mod, int accesCode) {
        // Returns an unvisited neighbour as a move candidate. A visited neighbour never becomes a
        // candidate, but while walking forward it gets an extra link about half the time, if
        // neither side is the start, neither has four exits and the two are not linked yet.
        if (mod == null || mod.isStart() || mod.isEnd()) {
            return null;
        }

        if (mod.getVisited() == 0) {
            return mod;
        }

        if (!backSequence) {

            //choose between adding an exit or not
            if (FastMath.nextRandomFloat() > CREATE_NEW_EXIT_RATE) {
                return null;
            }

            //test if an exit from/to is possible
            if (curMod.isEnd() || curMod.isEnd() || curMod.isStart() || curMod.getExits().size() == 4) {
                return null;
            }

            if (mod.isEnd() || mod.isEnd() || mod.isStart() || mod.getExits().size() == 4) {
                return null;
            }
            if (curMod.getExits().containsValue(mod)) {
                return null;
            }
            this.addExtraExit(mod, accesCode);
        }

        // Visited neighbours always yield null, whether or not an extra exit was added.
        return null;
    }

    /**
     * Return null if out of matrix bound.
     */
    private GameMapModule getNorth() {
        // A row index of -1 or row throws and is caught here, which reports the grid edge as null.
        try {
            GameMapModule m = matrix[curMod.getR() - 1][curMod.getC()][curLevel];
            // Exit code curMod will use toward its north neighbour; visit() and addExtraExit()
            // read it back.
            m.setAccessCode(1000);
            return m;
        } catch (Exception e) {
            tl("getNorth() : bound reached " + curMod);
            return null;
        }
    }

    /**
     * Return null if out of matrix bound.
     */
    private GameMapModule getEast() {
        try {
            GameMapModule m = matrix[curMod.getR()][curMod.getC() + 1][curLevel];
            m.setAccessCode(100);
            return m;
        } catch (Exception e) {
            tl("getEast() : bound reached " + curMod);
            return null;
        }
    }

    /**
     * Return null if out of matrix bound.
     */
    private GameMapModule getSouth() {
        try {
            GameMapModule m = matrix[curMod.getR() + 1][curMod.getC()][curLevel];
            m.setAccessCode(10);
            return m;
        } catch (Exception e) {
            tl("getSouth() : bound reached " + curMod);
            return null;
        }
    }

    /**
     * Return null if out of matrix bound.
     */
    private GameMapModule getWest() {
        try {
            GameMapModule m = matrix[curMod.getR()][curMod.getC() - 1][curLevel];
            m.setAccessCode(1);
            return m;
        } catch (Exception e) {
            tl("getWest() : bound reached " + curMod);
            return null;
        }
    }

    /**
     * Each string is name#stepId; names set by feedWithMapEnum() already contain "R" and a
     * rotation, so the String constructor can parse the result.
     */
    public String[][][] getExportedMatrix() {
        String[][][] matrixForExport = new String[row][col][this.level];
        for (int z = 0; z < level; z++) {
            for (int i = 0; i < row; i++) {
                for (int j = 0; j < col; j++) {
                    matrixForExport[i][j][z] = matrix[i][j][z].getName() + "#" + matrix[i][j][z].getStepId();
                }
            }
        }
        return matrixForExport;
    }

    /**
     * Logs one line of two-digit module ids per grid row, then counts the modules with one to four
     * exits whose stepId is at least 0. With zero columns the substring call throws.
     */
    public void printPlanModId(int level) {
        String val;
        Integer[] t = new Integer[]{0, 0, 0, 0};
        for (int i = 0; i < this.row; i++) {
            val = "";
            for (int j = 0; j < this.col; j++) {
                GameMapModule m = matrix[i][j][level];
                val += String.format("%02d", m.getId()) + ", ";
                // Modules without exits give k = -1 and are not counted.
                int k = m.getExits().size() - 1;
                if (k > -1 && m.getStepId() >= 0) {
                    t[k]++;
                }
            }
            val = val.substring(0, val.lastIndexOf(','));
            tl("printPlanModId() : " + val, Level.FINER);
        }
        tl("printPlanModId() : [T1, T2, T3, T4]=" + Tools_2.printTab(t), Level.FINER);
    }

    /**
     * Same layout as printPlanModId(), printing stepIds instead.
     */
    public void printPlanStepId(int level) {
        String val;
        Integer[] t = new Integer[]{0, 0, 0, 0};
        for (int i = 0; i < this.row; i++) {
            val = "";
            for (int j = 0; j < this.col; j++) {
                GameMapModule m = matrix[i][j][level];
                val += String.format("%02d", m.getStepId()) + ", ";
                int k = m.getExits().size() - 1;
                if (k > -1 && m.getStepId() >= 0) {
                    t[k]++;
                }
            }
            val = val.substring(0, val.lastIndexOf(','));
            tl("printPlanStepId() : " + val, Level.FINER);
        }
        tl("printPlanStepId() : [T1, T2, T3, T4]=" + Tools_2.printTab(t), Level.FINER);

    }

    /**
     * Same layout as printPlanModId(), printing spot levels instead.
     */
    public void printPlanLevel(int level) {
        String val;
        Integer[] t = new Integer[]{0, 0, 0, 0};
        for (int i = 0; i < this.row; i++) {
            val = "";
            for (int j = 0; j < this.col; j++) {
                GameMapModule m = matrix[i][j][level];
                val += String.format("%02d", m.getSpotLvl()) + ", ";
                int k = m.getExits().size() - 1;
                if (k > -1 && m.getStepId() >= 0) {
                    t[k]++;
                }
            }
            val = val.substring(0, val.lastIndexOf(','));
            tl("printPlanLevel() : " + val, Level.FINER);
        }
        tl("printPlanLevel() : [T1, T2, T3, T4]=" + Tools_2.printTab(t), Level.FINER);

    }

    public void printPlanLevel() {
        for (int z = 0; z < this.level; z++) {
            printPlanLevel(z);
        }

    }

    public void printMe() {
        for (int z = 0; z < this.level; z++) {
            this.printPlanLevel(z);
            this.printPlanStepId(z);
            this.printPlanModId(z);
        }

    }

    /**
     * Counts floor 0 module names per MapEnum name by substring match, where each module adds to
     * the first enum name it contains in HashMap iteration order. Unused names stay at 0.
     */
    public HashMap<String, Integer> getMapEnumList() {
        HashMap<String, Integer> map = new HashMap<String, Integer>();
        for (MapEnum e : MapEnum.values()) {
            map.put(e.name(), 0);
        }
        String s, e;
        //parse matrix and check
        for (int i = 0; i < this.row; i++) {
            for (int j = 0; j < this.col; j++) {
                GameMapModule m = matrix[i][j][0];
                s = m.getName();
                if (s != null) {
                    for (Iterator<String> it2 = map.keySet().iterator(); it2.hasNext();) {
                        e = it2.next();
                        if (s.contains(e)) {
                            map.put(e, map.get(e) + 1);
                            break;
                        }
                    }
                }
            }
        }
        return map;
    }

    /**
     * Counts floor 0 modules by family in the order T10, T11, T13, T20, T21, T30, T40; the first
     * matching family wins and unnamed modules are skipped.
     */
    public int[] getTdByGroup() {
        int t[] = new int[7];
        for (int i = 0; i < this.row; i++) {
            for (int j = 0; j < this.col; j++) {
                GameMapModule m = matrix[i][j][0];
                if (m.getName() != null) {
                    if (m.getName().contains("T10")) {
                        t[0]++;
                    } else if (m.getName().contains("T11")) {
                        t[1]++;
                    } else if (m.getName().contains("T13")) {
                        t[2]++;
                    } else if (m.getName().contains("T20")) {
                        t[3]++;
                    } else if (m.getName().contains("T21")) {
                        t[4]++;
                    } else if (m.getName().contains("T30")) {
                        t[5]++;
                    } else if (m.getName().contains("T40")) {
                        t[6]++;
                    }
                }
            }
        }
        return t;
    }

    public void printModuleList() {
        for (int z = 0; z < this.level; z++) {
            tl(System.lineSeparator() + "printModuleList() : Level " + z + System.lineSeparator(), Level.FINER);
            for (int i = 0; i < this.row; i++) {
                for (int j = 0; j < this.col; j++) {
                    if (matrix[i][j][z].getVisited() > 0) {
                        tl("printModuleList(" + String.format("%02d", matrix[i][j][z].getId()) + ") : " + matrix[i][j][z], Level.FINER);
                    }
                }
            }
        }
    }

    /**
     * Replaces every cell with a new module at its row and column, dropping all exits and visits.
     * It is final because the constructor calls it.
     */
    public final void fillWith(int value) {
        for (int z = 0; z < this.level; z++) {
            for (int i = 0; i < this.row; i++) {
                for (int j = 0; j < this.col; j++) {
                    matrix[i][j][z] = new GameMapModule(i, j, value);
                }
            }
        }
    }

    /**
     * True only when every cell on every floor, not just the current one, has been visited.
     */
    public boolean isFinished() {
        for (int z = 0; z < this.level; z++) {
            for (int i = 0; i < this.row; i++) {
                for (int j = 0; j < this.col; j++) {
                    if (matrix[i][j][z].getVisited() == 0) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Picks any cell of the given floor, visited or not.
     */
    public GameMapModule getRandomGameMapModule(int level) {
        return matrix[Tools_2.rand(0, row - 1)][Tools_2.rand(0, col - 1)][level];
    }

    /**
     * Linear scan that returns the first module with this id, or null with a warning.
     */
    public GameMapModule getGameMapModule(int id) {
        for (int z = 0; z < this.level; z++) {
            for (int i = 0; i < this.row; i++) {
                for (int j = 0; j < this.col; j++) {
                    if (matrix[i][j][z].getId() == id) {
                        return matrix[i][j][z];
                    }
                }
            }
        }
        tl("getGameMapModule() : GameMapModule not found " + id, Level.WARNING);
        return null;
    }

    /**
     * Out-of-range indices are caught and give null, which createExtraT10() relies on for edge
     * cells.
     */
    public GameMapModule getGameMapModule(int row, int col, int level) {
        try {
            return matrix[row][col][level];
        } catch (Exception e) {
            tl("getGameMapModule() : GameMapModule not found", Level.WARNING);
            return null;
        }
    }

    public int getRow() {
        return row;
    }

    public int getCol() {
        return col;
    }

    /**
     * Returns the live array, so changes made through it alter this plan directly.
     */
    public GameMapModule[][][] getMatrix() {
        return matrix;
    }

    public int getStep() {
        return step;
    }

    public int getbStep() {
        return bStep;
    }

    public int getTotalStep() {
        return totalStep;
    }

    public int getValue(int row, int col, int level) {
        return matrix[row][col][level].getValue();
    }

    public void setValue(int row, int col, int level, int value) {
        matrix[row][col][level].setValue(value);
    }

    public GameMapModule getStartMod() {
        return startMod;
    }

    public void setStartMod(GameMapModule startMod) {
        this.startMod = startMod;
    }

    public GameMapModule getEndMod() {
        return endMod;
    }

    public void setEndMod(GameMapModule endMod) {
        this.endMod = endMod;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getSpotMinLvl() {
        return spotMinLvl;
    }

    public void setSpotMinLvl(int spotMinLvl) {
        this.spotMinLvl = spotMinLvl;
    }

    public int getSpotMaxLvl() {
        return spotMaxLvl;
    }

    public void setSpotMaxLvl(int spotMaxLvl) {
        this.spotMaxLvl = spotMaxLvl;
    }

    public void tl(Object o, Level lvl) {
        LoggerManager.tl(o, lvl);
    }

    /**
     * Single-argument form logs at FINEST.
     */
    public final void tl(Object o) {
        this.tl(o, Level.FINEST);
    }

}
