/*
 * Serializable base for interactions, which are triggered through use overloads taking a user and
 * an asker plus a cooldown trigger, all left to subclasses. It keeps shared settings: cooldown
 * flag, realm restriction code, reuse delay, targeting type, power and effect, along with text
 * helpers that fill the [asker] and [racial] placeholders. The owner is transient and isn't
 * restored on deserialization, while the custom writeObject and readObject append the id and the
 * name after the default fields.
 */
package Interaction;

import Effect.AbstractEffect;

import Entity.Entity_2;
import Entity.GameCharacter;

import Enum.DurationEnum;
import Enum.InteractionEnum;
import Enum.TargetingTypeEnum;

import Requests.ActionRequest;

import com.jme3.math.Vector3f;

import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public abstract class Interaction_2 extends Entity_2 implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int INT_DEFENSIVE = 1;
    public static final int INT_OFFENSIVE = 0;
    public static final int INT_DEF_OFF = 2;
    public static final int INT_OFF_DEF = 3;

    protected transient GameCharacter owner;

    /**
     * Outcome of applying an interaction, each with a message fragment; NOTHING carries empty
     * text.
     */
    public static enum InteractionResult {

        NOTHING(""),
        RESIST("resists !"),
        IMMUNE("is immune !"),
        DEFENSE("block the attack !"),
        CRITIK("recieved a critical effect !"),
        NA("cannot be affected by this effect !");

        private InteractionResult(String text) {
            this.text = text;
        }
        private String text;

        public String getText() {
            return text;
        }
    }

    /**
     * Contract for world objects a character can interact with and that report a location and a
     * name.
     */
    public interface InteractionUser {

        public void interactWith(GameCharacter user);

        public Vector3f getLoc();

        public String getName();
    }
    protected boolean coolDown = false;
    protected int realmOnly = 0; // 1 = ally only, 2 = ennemy only
    /**
     * Holds a DurationEnum's power, set through setReUse.
     */
    protected long reUse;
    protected InteractionEnum interactionEnum;
    protected TargetingTypeEnum stt;
    protected int power;
    protected AbstractEffect effect;

    abstract public Byte use(GameCharacter user, GameCharacter asker);

    abstract public Byte use(Class<? extends Entity_2> user, GameCharacter asker);

    abstract public <H> Byte use(H user, GameCharacter asker);

    abstract public Byte use(GameCharacter user, GameCharacter asker, ActionRequest ar);

    abstract public void fireCD();

    /**
     * The score this interaction sends with an action request; none by default.
     */
    public short getScore() {
        return 0;
    }

    /**
     * Replaces every [asker] occurrence, e.g. "Hello [asker]" with Bob gives "Hello Bob".
     */
    public String adaptText(String asker, String text) {
        return text.replace("[asker]", asker);
    }

    /**
     * Fills [asker] with the character's name first, then [racial] with its race name.
     */
    public String adaptText(GameCharacter asker, String text) {
        String editedText;
        editedText = adaptText(asker.getName(), text);
        if (asker instanceof GameCharacter) {
            editedText = editedText.replace("[racial]", asker.getRace().getName());
        }
        return editedText;
    }

    public GameCharacter getOwner() {
        return owner;
    }

    public void setOwner(GameCharacter owner) {
        this.owner = owner;
    }

    public AbstractEffect getEffect() {
        return effect;
    }

    public void setEffect(AbstractEffect effect) {
        this.effect = effect;
    }

    public boolean isCoolDown() {
        return coolDown;
    }

    public void setCoolDown(boolean coolDown) {
        this.coolDown = coolDown;
    }

    /**
     * True only for codes 1 and 2; 0 or any other value means no realm restriction.
     */
    public boolean isRealmOnly() {
        return isRealmOnly(realmOnly);
    }

    public static boolean isRealmOnly(int value) {
        return value == 1 || value == 2;
    }

    public void setRealmOnly(int realmOnly) {
        this.realmOnly = realmOnly;
    }

    public int getRealmOnly() {
        return realmOnly;
    }

    public long getReUse() {
        return reUse;
    }

    public void setReUse(DurationEnum reUse) {
        this.reUse = reUse.getPower();
    }

    public TargetingTypeEnum getStt() {
        return stt;
    }

    /**
     * readObject consumes the default fields, then the int id, then chars, so both methods must
     * change together.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeInt(getId());
        // writeChars writes two bytes per char with no length prefix, so the reader can't tell
        // where the name ends.
        out.writeChars(name);
    }

    // The name is read char by char until the end of the stream is reached
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();

        // Restores the id written by writeObject.
        instanceId = in.readInt();

        String s = "";

        // Reads at most 100 chars and assigns name only in the catch: a 5-char name hits
        // EOFException on the sixth read, so name becomes those 5 chars.
        try {
            for (int i = 0; i < 100; i++) {
                s += in.readChar();
            }
        } catch (EOFException e) {
            name = s;
        }
    }
}
