/*
 * Covers two effect behaviours: a control carried along when its node is cloned builds its physics
 * ghost for the clone, and an instance made from IceFX gets a node named after the effect with an
 * _FX suffix.
 */
package FX;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.jme3.asset.AssetManager;
import com.jme3.asset.DesktopAssetManager;
import com.jme3.bullet.PhysicsSpace;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector3f;
import com.jme3.scene.Node;
import org.junit.jupiter.api.Test;

class AbstractFxControlTest {

    @Test
    void theGhostOfAClonedFxBelongsToTheCloneThatCarriesTheSkillData() {
        Node prototype = new Node("Provocation_FX");
        prototype.addControl(new EmitterControlFX(500, null, false, null));
        // clone(false) gives fx its own copy of the control, and the triggerRange user data is set
        // only on the clone, which is the node the ghost's user object must point to rather than
        // the prototype.
        Node fx = prototype.clone(false);
        fx.setUserData("triggerRange", 10f);

        EmitterControlFX control = fx.getControl(EmitterControlFX.class);
        control.buildGhost(new PhysicsSpace(new Vector3f(-100, -100, -100), new Vector3f(100, 100, 100), PhysicsSpace.BroadphaseType.DBVT), 1f);

        assertSame(fx, control.ghost.getUserObject());
    }

    @Test
    void aCopyOfAnEffectIsNamedAsTheEffect() {
        AssetManager assets = new DesktopAssetManager(true);
        Node root = new Node("root");
        // The two materials handed to IceFX are one Unshaded material and a clone of it;
        // DesktopAssetManager(true) loads the platform config so the engine's material definition
        // can be found.
        Material mat = new Material(assets, "Common/MatDefs/Misc/Unshaded.j3md");
        IceFX ice = new IceFX(root, assets, "Ice", ColorRGBA.White, mat, mat.clone(), false);

        assertEquals("Ice_FX", ice.createInstance(root).getNode().getName());
    }
}
