/*
 * Sends the set of auras active on a character as an array of SkillEnum ordinals and makes the
 * receiving character match it. set packs the character's aura map into the array, leaving it null
 * when no aura is active; apply compares the old and new aura names, detaches the effect nodes of
 * auras that are gone and loads a model for each new one.
 */
package Requests;

import Entity.GameCharacter;

import Enum.SkillEnum;

import Main.Storage;

import com.jme3.network.serializing.Serializable;
import com.jme3.scene.Spatial;

import java.util.ArrayList;

@Serializable
public class AuraUpdateRequest extends Request {

    private byte[] auraArray;

    public AuraUpdateRequest() {
    }

    public AuraUpdateRequest(GameCharacter m) {
        super(m.getId());
        set(m);
    }

    public byte[] getAuraArray() {
        return auraArray;
    }

    public void setAuraArray(byte[] buffNameArray) {
        this.auraArray = buffNameArray;
    }

    /**
     * Final because the constructor calls it. Each ordinal is cast to byte, so it must stay below
     * 128 or apply will index SkillEnum with a negative value.
     */
    public final void set(GameCharacter m) {
        this.setId(m.getId());
        this.auraArray = null;
        if (!m.getAuraIdList().isEmpty()) {
            this.auraArray = new byte[m.getAuraIdList().size()];
            int i = 0;
            for (SkillEnum s : m.getAuraIdList().values()) {
                auraArray[i++] = (byte) s.ordinal();
            }
        }
    }

    public void apply(GameCharacter p) {
        if (auraArray == null) {
            if (!p.getAuraIdList().isEmpty()) {
                p.getAuraNode().detachAllChildren();
                p.getAuraIdList().clear();
            }
        } else {
            ArrayList<String> oldList = new ArrayList<String>();
            ArrayList<String> oldListTemp = new ArrayList<String>();
            ArrayList<String> newList = new ArrayList<String>();
            for (SkillEnum s : p.getAuraIdList().values()) {
                oldList.add(s.name());
            }
            oldListTemp.addAll(oldList);
            // The map is cleared and rebuilt keyed by ordinal, so it ends up holding exactly the
            // received auras.
            p.getAuraIdList().clear();
            for (byte auraId : auraArray) {
                SkillEnum s = SkillEnum.values()[auraId];
                p.getAuraIdList().put((int) auraId, s);
                newList.add(s.name());
            }
            // remove the effects of auras that are gone
            oldListTemp.removeAll(newList);
            if (!oldListTemp.isEmpty()) {
                for (String s : oldListTemp) {
                    Spatial auraFx = p.getAuraNode().getChild(s + "_FX");
                    if (auraFx != null) {
                        auraFx.removeFromParent();
                    }
                }
            }
            // attach the effects of newly added auras
            newList.removeAll(oldList);
            for (String s : newList) {
                // Effect nodes are named after the enum, e.g. aura X loads Models/FX/Aura/X.j3o as
                // child X_FX; the check avoids attaching a second copy.
                if (p.getAuraNode().getChild(s + "_FX") == null) {
                    Spatial auraFx = Storage.app.getAssetManager().loadModel("Models/FX/Aura/" + s + ".j3o");
                    auraFx.setName(s + "_FX");
                    p.getAuraNode().attachChild(auraFx);
                }
            }
        }
    }
}
