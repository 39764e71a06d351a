/*
 * Defines a short hit effect made only of particles: a small spherical burst of sparks plus one
 * expanding shockwave particle, both lasting selfTiming seconds. createInstance copies a
 * template's sound name, color, materials and lighting flag into a new instance for a given world
 * node. setupNodeAttachment then hangs the effect under the target. No geometry is built and
 * nothing moves per frame.
 */
package FX;

import com.jme3.asset.AssetManager;
import com.jme3.effect.ParticleEmitter;
import com.jme3.effect.ParticleMesh;
import com.jme3.effect.shapes.EmitterSphereShape;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector3f;
import com.jme3.renderer.queue.RenderQueue;
import com.jme3.scene.Node;

public class StandardHitFX extends InteractionFX {

    /* ------------------------------------------- ATTRIBUTS ------------------------------------------- */
    private ParticleEmitter shockwave = new ParticleEmitter("Shockwave", ParticleMesh.Type.Triangle, 1);

    /* ------------------------------------------ CONSTRUCTEUR ----------------------------------------- */
    public StandardHitFX(Node rootNode, AssetManager assetManager, String name, ColorRGBA color, Material geomMat, Material particleMat, boolean useLighting) {


        super(rootNode, assetManager, name, color, geomMat, particleMat, useLighting);
        // Both emitters use this value as a fixed particle lifetime, with low and high life equal.
        selfTiming = 0.3f;
    }

    /* -------------------------------- CLONING -------------------------------- */
    public StandardHitFX(Node rootNode, AssetManager assetManager, InteractionFX source) {
        this(rootNode, assetManager, source.soundName, source.getColor(), source.getMat_Graphic(), source.getMat_Emitter(), source.isUseLighting());
    }

    public StandardHitFX createInstance(Node worldNode) {

        StandardHitFX instance = new StandardHitFX(worldNode, assetManager, this);
        return instance;
    }


    /* ----------------------------------------- ABSTRACT IMPLMENTATIONS --------------------------------- */

    public void createShape() {

        // amené par le materials il est créé dans le rootNode
    }

    public void setupParticleEmitter() {

        emitter.setShape(new EmitterSphereShape(Vector3f.ZERO, 0.2f));

        emitter.setImagesX(2);
        emitter.setImagesY(2);
        emitter.setLowLife(selfTiming);
        emitter.setHighLife(selfTiming);

        emitter.setStartSize(0.25f);
        emitter.setEndSize(0.05f);
        emitter.setGravity(0, 0, 0);
        // Particles start at 0.5 units per second along Z, and a velocity variation of 1
        // randomizes their direction fully.
        emitter.getParticleInfluencer().setInitialVelocity(Vector3f.UNIT_Z.mult(0.5f));
        emitter.getParticleInfluencer().setVelocityVariation(1f);

        // Multiplying by 2 makes the sparks start brighter than the base color and fade toward an
        // over-bright white.
        emitter.setStartColor(color.mult(2.0f));
        emitter.setEndColor(ColorRGBA.White.mult(2.0f));

        emitter.setParticlesPerSec(10f);
        emitter.setMaterial(mat_Emitter);
        emitter.setRotateSpeed(1.0f);

        shockwave.setMaterial(shockwave_mat);
        shockwave.setImagesX(1);
        shockwave.setImagesY(1);
        shockwave.setStartColor(color);
        shockwave.setEndColor(ColorRGBA.Black);

        shockwave.setStartSize(0.1f);
        shockwave.setEndSize(1.0f);
        shockwave.setGravity(0, 0, 0);
        shockwave.setLowLife(selfTiming);
        shockwave.setHighLife(selfTiming);
        shockwave.setRotateSpeed(1f);
        shockwave.setParticlesPerSec(1f);
        // Emits the single particle at once instead of waiting for the 1-per-second rate, so the
        // shockwave appears immediately and grows from size 0.1 to 1.0 over selfTiming.
        shockwave.emitAllParticles();
        shockwave.setQueueBucket(RenderQueue.Bucket.Transparent);
    }

    public void setupNodeAttachment() {


        // dans ce FX il y a plusieurs Geoms (emitter et shockwave) attachés au node



        // instanciation/initialisation
        node.attachChild(emitter);
        node.attachChild(shockwave);
        // Attaching under the target rather than the root node makes the burst follow the hit
        // character.
        target.attachChild(node);

    }

    public void motionUpdate(float tpf) {
        // pas besoin
    }
}
