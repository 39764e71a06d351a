/*
 * Builds a spinning, transparent sphere effect. The constructor stores the material and world
 * node, then creates an empty j3o node and immediately builds the sphere into it. Each motion
 * update turns that node by tpf radians on all three axes.
 */
package FX;

import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.renderer.queue.RenderQueue;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.shape.Sphere;

public class ShieldFX extends EmitterControlFX {

    private Material mat_Graphic;

    public ShieldFX(Node worldNode, float selfTiming, ColorRGBA lightColor, Material mat) {
        super(selfTiming, lightColor);
        mat_Graphic = mat;
        rootNode = worldNode;
        // j3o must exist before createShape runs, because createShape attaches the sphere geometry
        // to it.
        j3o = new Node();
        createShape();
    }

    @Override
    public final void createShape() {

        Sphere shape = new Sphere(24, 24, initialRadius);
        shape.setTextureMode(Sphere.TextureMode.Projected);
        Geometry geo = new Geometry("geom_FX", shape);
        geo.setQueueBucket(RenderQueue.Bucket.Transparent);
        geo.setMaterial(mat_Graphic);

        j3o.attachChild(geo);
    }

    @Override
    public void motionUpdate(float tpf) {
        // fluctuations rapides
        j3o.rotate(tpf, tpf, tpf);
    }
}
