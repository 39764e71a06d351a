/*
 * Login message built one of two ways: from credentials and a character name, or as a full
 * character snapshot taken from a saved player and account. The snapshot copies the ids, name,
 * stat values, level, experience, faction, race, template, serial, last location, and the network
 * data and level of the player's lanne-tia object. The saved player itself is transient, so it is
 * not among the serialized fields. On the receiving side, applyData writes the copied stats back
 * into a map by position.
 */
package Requests;

import Enum.ObjectStateEnum;

import Serialization.SavableAccount;
import Serialization.SavablePlayer;

import com.jme3.network.serializing.Serializable;

import java.util.HashMap;

@Serializable
public final class LoginRequest extends Request {

    private String login;
    private String pass;
    private String charName;
    private String gameSerial;
    private String accountId;
    private String charId;
    private short[] lastLoc;
    private boolean AdminMode;
    private boolean publicMode;
    /**
     * Level, experience, faction, race and template stay floats as read from the player and are
     * truncated toward zero by their int getters, so a level of 3.9 reads back as 3.
     */
    private float lvl;
    private float xp;
    private float faction;
    private float race;
    private float template;
    /**
     * Values of the player's user data, in that collection's iteration order; applyData pairs them
     * with keys by that position.
     */
    private Object[] stats;
    private Object[] spe;
    private int lanneTiaLvl;
    private transient SavablePlayer player;

    public LoginRequest() {
    }

    public LoginRequest(SavablePlayer player, SavableAccount account) {
        charId = player.getUUID();
        accountId = account.getUUID();
        this.player = player;
        charName = player.getName();
        stats = player.getUserData().values().toArray();
        lvl = player.getValue(ObjectStateEnum.LVL.name());
        xp = player.getValue(ObjectStateEnum.XP.name());
        faction = player.getValue(ObjectStateEnum.FACTION.name());
        race = player.getValue(ObjectStateEnum.RACE.name());
        template = player.getValue(ObjectStateEnum.TEMPLATE.name());
        gameSerial = player.getGameSerial();
        lastLoc = player.getLastLoc();
        spe = player.getSavableLanneTia().getNetWorkData();
        // A snapshot login is never in admin mode and is always public; login and pass get fixed
        // values rather than values taken from the account.
        AdminMode = false;
        publicMode = true;
        login = "plop";
        pass = "0000";
        // The lanne-tia level is truncated to int here, while the other numeric fields stay floats
        // until read.
        lanneTiaLvl = (int) player.getSavableLanneTia().getLvl();
        System.out.println(toString());
    }

    /**
     * Credential login fills no snapshot, so stats, spe, lastLoc and the ids stay null and the
     * numbers stay zero; applyData would then throw on any non-empty map.
     */
    public LoginRequest(String login, String pass, String charName, boolean publicMode) {
        this.login = login;
        this.pass = pass;
        this.charName = charName;
        AdminMode = false;
        this.publicMode = publicMode;
    }

    public void applyData(HashMap<String, Float> data) {
        // The i-th key of the map's key set receives stats[i]. The map must have no more entries
        // than stats, and each entry used must be a Float, or the loop throws. Only existing keys
        // are overwritten, so the map's size and key order hold through the loop.
        for (int i = 0; i < data.size(); i++) {
            String key = (String) data.keySet().toArray()[i];
            data.put(key, (Float) stats[i]);
        }
    }

    public int getLanneTiaLvl() {
        return lanneTiaLvl;
    }

    public String getCharName() {
        return charName;
    }

    public void setCharName(String charName) {
        this.charName = charName;
    }

    /**
     * @return the level
     */
    public int getLvl() {
        return (int) lvl;
    }

    public int getFaction() {
        return (int) faction;
    }

    public int getRace() {
        return (int) race;
    }

    public int getTemplate() {
        return (int) template;
    }

    public int getXp() {
        return (int) xp;
    }

    /**
     * @return the login
     */
    public String getLogin() {
        return login;
    }

    /**
     * @param login the login to set
     */
    public void setLogin(String login) {
        this.login = login;
    }

    /**
     * @return the pass
     */
    public String getPass() {
        return pass;
    }

    /**
     * @param pass the pass to set
     */
    public void setPass(String pass) {
        this.pass = pass;
    }

    /**
     * @return the AdminMode
     */
    public boolean isAdminMode() {
        return AdminMode;
    }

    /**
     * @param AdminMode the AdminMode to set
     */
    public void setAdminMode(boolean AdminMode) {
        this.AdminMode = AdminMode;
    }

    /**
     * @return the publicMode
     */
    public boolean isPublicMode() {
        return publicMode;
    }

    /**
     * @param publicMode the publicMode to set
     */
    public void setPublicMode(boolean publicMode) {
        this.publicMode = publicMode;
    }

    public SavablePlayer getSavablePlayer() {
        return player;
    }

    public Object[] getCharacterData() {
        return stats;
    }

    /**
     * @return the gameSerial
     */
    public String getGameSerial() {
        return gameSerial;
    }

    /**
     * @param gameSerial the gameSerial to set
     */
    public void setGameSerial(String gameSerial) {
        this.gameSerial = gameSerial;
    }

    /**
     * @return the lastLoc
     */
    public short[] getLastLoc() {
        return lastLoc;
    }

    /**
     * @param lastLoc the lastLoc to set
     */
    public void setLastLoc(short[] lastLoc) {
        this.lastLoc = lastLoc;
    }

    /**
     * @return the spe
     */
    public Object[] getSpe() {
        return spe;
    }

    /**
     * @return the accountId
     */
    public String getAccountId() {
        return accountId;
    }

    /**
     * @param accountId the accountId to set
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * @return the charId
     */
    public String getCharId() {
        return charId;
    }

    /**
     * @param charId the charId to set
     */
    public void setCharId(String charId) {
        this.charId = charId;
    }

    @Override
    public String toString() {
        return "LoginRequest{" + "login=" + login + ", pass=" + pass + ", charName=" + charName + ", AdminMode=" + AdminMode + ", publicMode=" + publicMode + ", lvl=" + lvl + ", xp=" + xp + ", faction=" + faction + ", race=" + race + ", template=" + template + '}';
    }

}
