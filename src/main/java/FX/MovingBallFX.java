package FX;

import com.jme3.asset.AssetManager;
import com.jme3.effect.shapes.EmitterSphereShape;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector3f;
import com.jme3.renderer.queue.RenderQueue;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.shape.Sphere;

/**
 * FX DECL ARCH :
 * isUseLighting
 * instantiate MovingBallFX puis createInstance reçoit un Node du monde
 * buildUp reçoit (owner, target)
 * on redéfinit createShape, setupParticleEmitter et setupNodeAttachment
 * on redéfinit motionUpdate et endEffect
 * on redéfinit checkUpdateCondition
 * on redéfinit checkEndCondition
 */
public class MovingBallFX extends InteractionFX {

    /* ------------------------------------------- ATTRIBUTS ------------------------------------------- */
    private Vector3f dir;
    /**
     * The ball node holds the sphere, the emitter and the light control. It sits under node, so
     * the spin and lookAt turn only the ball, while node carries the travel.
     */
    private Node ball = new Node();
    private ExplodFX impactFX;
    private float spin;

    /* ------------------------------------------ CONSTRUCTEUR ----------------------------------------- */
    public MovingBallFX(Node rootNode, AssetManager assetManager, String name, ColorRGBA color, Material geomMat, Material particleMat, boolean useLighting) {


        super(rootNode, assetManager, name, color, geomMat, particleMat, useLighting);
        selfTiming = 0.2f;
        // The impact effect gets cloned color and materials, so each ball's explosion has its own
        // copies and does not share them with this effect.
        impactFX = new ExplodFX(rootNode,assetManager,"FireExplod",color.clone(),geomMat.clone(),particleMat.clone(),true);
    }


    /* -------------------------------- CLONING -------------------------------- */
    public MovingBallFX(Node rootNode, AssetManager assetManager, InteractionFX source) {
        this(rootNode, assetManager, source.soundName, source.getColor(), source.getMat_Graphic(), source.getMat_Emitter(), source.isUseLighting());
    }
    /**
     * Each call builds a new ball on the given world node, with this one's name, color, materials
     * and lighting flag. It also gets its own impact effect.
     */
    public MovingBallFX createInstance(Node worldNode) {

        MovingBallFX instance = new MovingBallFX(worldNode, assetManager, this);
        return instance;
    }
    /**
     *
     * UTILISATILE POUR CALCULER LE TRAJET DE LA BALLE
     */

    @Override
    public void buildUp(Node model, Node target) {
        super.buildUp(model, target);
        // This is the offset from the effect's node to the target in world space. It is only the
        // first value; motionUpdate recomputes it every frame.
        dir = target.getWorldTranslation().subtract(node.getWorldTranslation());
    }

    /**
     * A fresh explosion is built on rootNode, with the target as its model and no target of its
     * own.
     */
    @Override
    public void endEffect() {
        // dŽclencher l'explode
        impactFX.createInstance(rootNode).buildUp(target, null);

    }

    /* ----------------------------------------- ABSTRACT IMPLMENTATIONS --------------------------------- */

    public void createShape() {
        Sphere shape = new Sphere(50, 50, 1.0f);
        shape.setTextureMode(Sphere.TextureMode.Projected);
        Geometry geom = new Geometry("geom", shape);
        geom.setQueueBucket(RenderQueue.Bucket.Transparent);
        geom.setMaterial(mat_Graphic);

        ball.attachChild(geom);
    }

    public void setupParticleEmitter() {

        // A radius of 1.1 is just larger than the 1.0 sphere, so particles start slightly outside
        // the ball's surface.
        emitter.setShape(new EmitterSphereShape(Vector3f.ZERO, 1.1f));

        emitter.setImagesX(2);
        emitter.setImagesY(2);
        emitter.setLowLife(1.0f);
        emitter.setHighLife(3.0f);
        emitter.setGravity(0, -2, 0);

        emitter.setStartSize(1.5f);
        emitter.setEndSize(0.01f);

        emitter.setStartColor(color);
        emitter.setEndColor(ColorRGBA.Black);

        emitter.setParticlesPerSec(100.0f);
        emitter.setMaterial(mat_Emitter);
        emitter.setRotateSpeed(1.0f);
    }

    /**
     * The node is placed at the owner's local translation. This equals the owner's world position
     * only when the owner's parent adds no offset.
     */
    public void setupNodeAttachment() {

        // instanciation/initialisation
        ball.attachChild(emitter);
        ball.addControl(lightControl);

        // attachÉ au node comme rŽfŽrence pour la manipulation
        node.attachChild(ball);

        // attaché ˆ cette instance (dŽclenchŽe par tel charaëter, ou pas)
        rootNode.attachChild(node);

        // on place le node au niveau exact du lanceur
        node.setLocalTranslation(owner.getLocalTranslation());
    }

    /**
     * Each frame the ball spins about Z at one radian per second and moves 22 units per second
     * straight at the target's current position.
     */
    public void motionUpdate(float tpf) {
        // savoir la direction
        // la variable dir est déjà partiellement assignée dans le buildup à partir
        // de la portion utile de code étant commune entre ses déclinaisons
        spin += tpf;
        // The ball faces the target's current world position, then turns by the accumulated
        // spin about its own Z axis.
        ball.lookAt(target.getWorldTranslation(), Vector3f.UNIT_XYZ);
        ball.rotate(0, 0, spin);

        dir = target.getWorldTranslation().subtract(node.getWorldTranslation());
        // normalizeLocal and multLocal modify dir itself, so dir ends up as this frame's step.
        // Example: tpf 0.016 gives a step of about 0.35 units.
        node.move(dir.normalizeLocal().multLocal(tpf * 22));

    }

    @Override
    public boolean checkUpdateConditions() {
        // Updates continue only while radValue stays below 0.9.
        if (radValue >= 0.9f) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean checkEndConditions() {
        // The effect ends within 1.5 units of the target. A step at 22 units/s only spans that
        // 3-unit-wide sphere in one frame when tpf is above about 0.136 s.
        float dist = node.getWorldTranslation().distance(target.getWorldTranslation());
        if (dist <= 1.5f) {
            return true;
        } else {
            return false;
        }

    }

    /* -------------------------------- GETTERS ET SETTERS ---------------------------- */
    public Vector3f getDir() {
        return dir;
    }

    public void setDir(Vector3f dir) {
        this.dir = dir;
    }

    public Node getTarget() {
        return target;
    }

    public void setTarget(Node target) {
        this.target = target;
    }

    public Node getBall() {
        return ball;
    }

    public void setBall(Node ball) {
        this.ball = ball;
    }
}
