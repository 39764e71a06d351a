/*
 * Reliable message carrying a new name, which applyData copies onto the object when it is a
 * GameCharacter.
 */
package Requests;

import Entity.GameCharacter;

import com.jme3.network.serializing.Serializable;

@Serializable
public class RenameRequest extends Request {

    String name;

    public RenameRequest() {
    }

    public RenameRequest(String name) {
        this.name = name;
        this.setReliable(true);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "RenameRequest{" + "name=" + name + '}';
    }

    public void applyData(Object object) {
        // Objects of any other type are left untouched, and no error is raised.
        if (object instanceof GameCharacter) {
            GameCharacter data = (GameCharacter) object;
            data.setName(name);
        }
    }
}
