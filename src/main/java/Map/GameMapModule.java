/*
 * Describes one cell of a dungeon plan: its row and column, a cell value, start, end and entrance
 * flags, a visit counter and a map of exits to neighbouring modules keyed by an integer code. Each
 * new module takes the next number from a static counter as its id, and resetInstanceId restarts
 * that numbering. getDirCode combines the exit keys into one number by adding them.
 */
package Map;

import com.jme3.math.Vector3f;

import java.util.HashMap;

public class GameMapModule {

    /**
     * Shared by all instances; it counts modules created since the last reset, not modules still
     * in use.
     */
    private static int nbInstance;
    private int id = -1;
    private int value = -1;
    private int r = 0;
    private int c = 0;
    private int z = 0;
    private boolean start = false;
    private boolean end = false;
    private boolean entrance = false;
    /**
     * Raised by addOneVisit; setVisited can overwrite it.
     */
    private int visited = 0;
    private int stepId = -1;
    /**
     * Keyed by exit code, with one neighbour per code.
     */
    private HashMap<Integer, GameMapModule> exits = new HashMap<>();
    private int accessCode = 0;
    private boolean extraExitAdded = false;
    private String name;
    private int moduleDecli = 0;
    private int rotationCoef = 1;
    /**
     * This field and spotLvl stay -1 until a setter assigns them.
     */
    private int mapBaseLvl = -1;
    private int spotLvl = -1;

    public GameMapModule() {
        // Ids run 0, 1, 2 and so on from the last resetInstanceId, and setId can overwrite them
        // afterwards.
        id = nbInstance;
        nbInstance++;
    }

    public GameMapModule(int rowIndex, int colIndex, int value) {
        this();
        r = rowIndex;
        c = colIndex;
        this.value = value;
    }

    public static void resetInstanceId() {
        nbInstance = 0;
    }

    public void addExit(int code, GameMapModule m) {
        // An existing code keeps its first module; a later add with the same code is ignored
        // rather than replacing it.
        if (!exits.containsKey(code)) {
            exits.put(code, m);
        }
    }
    
    public void addOneVisit(){
        visited++;
    }
    
    public void removeExit(final GameMapModule m){        
        // Removes every exit under which m was added.
        exits.values().removeIf(e -> e == m);
    }
    
    @Override
    public String toString() {
        // The exits part prints the summed direction code, not the list of neighbours.
        return "Mod [id=" + id + ", name=" + name + ", value=" + value + ", r=" + r + ", c=" + c + ", start=" + start + ", end=" + end + ", visited=" + visited + ", exits=" + getDirCode() + ",rotation=" + rotationCoef + ", lvl=" + spotLvl + "]";
    }

    // <editor-fold defaultstate="collapsed" desc="Accessors">
    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getR() {
        return r;
    }

    public void setR(int r) {
        this.r = r;
    }

    public int getC() {
        return c;
    }

    public void setC(int c) {
        this.c = c;
    }

    public boolean isStart() {
        return start;
    }

    public void setStart(boolean start) {
        this.start = start;
    }

    public boolean isEnd() {
        return end;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }
    
    public int getId() {
        return id;
    }

    public boolean isEntrance() {
        return entrance;
    }

    public void setEntrance(boolean entrance) {
        this.entrance = entrance;
    }

    public Vector3f getLoc() {
        // The row goes to x and the column to z, with y at 0; the z field is not used, and each
        // call builds a new vector.
        return new Vector3f(r, 0, c);
    }
    
    public int getVisited() {
        return visited;
    }
    
    public void setVisited(int visited){
        this.visited = visited;
    }
    
    public void setId(int id) {
        this.id = id;
    }

    public int getStepId() {
        return stepId;
    }

    public void setStepId(int stepId) {
        this.stepId = stepId;
    }

    public HashMap<Integer, GameMapModule> getExits() {
        // Returns the map object itself, so changes made by the caller alter this module's exits
        // and its direction code.
        return exits;
    }

    public void setExits(HashMap<Integer, GameMapModule> exits) {
        this.exits = exits;
    }
    
    public int getAccessCode(){
        return accessCode;
    }
    
    public void setAccessCode(int accessCode){
        this.accessCode = accessCode;
    }
    
    public int getDirCode(){
        // Adds up the keys, so exits with codes 1 and 4 give 5, and an empty exit map gives 0.
        int code=0;
        for(Integer i : exits.keySet()){
            code +=i;
        }
        return code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isExtraExitAdded() {
        return extraExitAdded;
    }

    public void setExtraExitAdded(boolean extraExitAdded) {
        this.extraExitAdded = extraExitAdded;
    }

    public int getModuleDecli() {
        return moduleDecli;
    }

    public void setModuleDecli(int moduleDecli) {
        this.moduleDecli = moduleDecli;
    }

    public int getRotationCoef() {
        return rotationCoef;
    }

    public void setRotationCoef(int rotationCoef) {
        this.rotationCoef = rotationCoef;
    }

    public void setMapBaseLvl(int mapBaseLvl) {
        this.mapBaseLvl = mapBaseLvl;
    }

    public int getMapBaseLvl() {
        return mapBaseLvl;
    }

    public int getSpotLvl() {
        return spotLvl;
    }

    public void setSpotLvl(int spotLvl) {
        this.spotLvl = spotLvl;
    }

    public int getZ() {
        return z;
    }

    public void setZ(int z) {
        this.z = z;
    }
    // </editor-fold>
}
