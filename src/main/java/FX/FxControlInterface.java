package FX;

import com.jme3.scene.Node;

/**
 * The steps every FX control provides: InteractionFX builds an effect with createShape,
 * setupNodeAttachment and setupParticleEmitter, and moves it each frame with motionUpdate; copies
 * are made with createInstance.
 */
public interface FxControlInterface {

    /**
     * Creates a working copy of this effect in the given world node.
     *
     * @param node the node the copy belongs to
     * @return the new effect control
     */
    AbstractFxControl createInstance(Node node);

    void createShape();

    void setupNodeAttachment();

    void setupParticleEmitter();

    void motionUpdate(float tpf);
}
