/*
 * Carries a skill book's network data, level and xp over the network and writes them into a
 * SkillManager; the SavablePlayer constructor reads all three from the player's saved LanneTia
 * data.
 */
package Requests;

import Serialization.SavablePlayer;

import LanneTia.SkillManager;

import com.jme3.network.serializing.Serializable;

@Serializable
public class LanneTiaUpdateRequest extends Request {

    private Object[] data;
    private byte lvl, xp;

    public LanneTiaUpdateRequest() {
    }

    public LanneTiaUpdateRequest(Object[] data, float lvl, float xp) {
        this();
        this.data = data;
        // A float cast to byte keeps only the low eight bits of its int value, so a level of 130
        // arrives as -126.
        this.lvl = (byte) lvl;
        this.xp = (byte) xp;

    }

    public LanneTiaUpdateRequest(SavablePlayer player) {
        this(player.getSavableLanneTia().getNetWorkData(),
                player.getSavableLanneTia().getLvl(),
                player.getSavableLanneTia().getXp());
    }

    public void applyData(SkillManager book) {
        book.setBookLvl(lvl);
        book.setXp(xp);
        book.setWithNetworkData(data);
        book.updateConcentrationAndPoint();
    }
}
