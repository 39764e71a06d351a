/*
 * Forms a static cluster of seven randomly rotated, scaled and placed translucent ice blocks, with
 * slow particles drifting around them. createShape attaches the blocks straight to the effect
 * node. setupNodeAttachment adds the emitter and light control and hangs the node on the owner.
 * The base class fades the colours over selfTiming, and motionUpdate adds no movement.
 */
package FX;

import Tools.Tools_2;

import com.jme3.asset.AssetManager;
import com.jme3.effect.shapes.EmitterSphereShape;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector3f;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.shape.Box;

import java.util.ArrayList;

public class IceFX extends InteractionFX {

    public IceFX(Node rootNode,  AssetManager assetManager, String name, ColorRGBA color, Material geomMat, Material particleMat, boolean useLighting) {
        super( rootNode, assetManager, name, color, geomMat, particleMat, useLighting);

        // A selfTiming of 4 gives a fade of 45 degrees of intensity per second and matches the 4 s
        // particle life below.
        selfTiming=4;
    }

    public IceFX(Node rootNode,  AssetManager assetManager, InteractionFX source) {
        // Unlike the other effects, this clones the colour and both materials. The fade then
        // writes into this instance's own copies and leaves the source's objects untouched.
        this(rootNode, assetManager, source.soundName, 
             source.getColor().clone(), 
             source.getMat_Graphic().clone(), 
             source.getMat_Emitter().clone(), 
             source.isUseLighting());
    }

    // createinstance, return new instance
@Override    
    public IceFX createInstance(Node node){
        IceFX instance=new IceFX(node, assetManager, this);
        return instance;
    }

@Override
    public final void createShape() {
        // randomly rotated, scaled and placed ice blocs
        ArrayList<Geometry> iceBlocList=new ArrayList<>();
        // One mesh shared by all seven geometries.
        Box bloc=new Box(0.4f, 0.4f, 0.4f);
        for(int i=0;i<7;i++){
            iceBlocList.add(new Geometry("bloc"+i, bloc));
            iceBlocList.get(i).setQueueBucket(com.jme3.renderer.queue.RenderQueue.Bucket.Transparent);
            iceBlocList.get(i).setMaterial(mat_Graphic);
            node.attachChild(iceBlocList.get(i));
            // Angles passed to rotate are in radians.
            iceBlocList.get(i).rotate(Tools_2.rand(0, 100), Tools_2.rand(0, 100), Tools_2.rand(0, 100));
            // The random bounds shrink with i, from (17, 5) for the first block to (11, -1) for
            // the last, and the result is divided by 10 for the scale.
            iceBlocList.get(i).setLocalScale(Tools_2.rand(17-i,5-i)/10f);
            // (i-2)/2 is integer division, so for i = 0..6 the heights are -1, 0, 0, 0, 1, 1, 2.
            iceBlocList.get(i).setLocalTranslation(Tools_2.rand(-8,8)/10f, (i-2)/2,Tools_2.rand(-8,8)/10f);

        }

    }

@Override
    public final void setupNodeAttachment(){
        node.addControl(lightControl);
        node.attachChild(emitter);
        owner.attachChild(node);
    }

@Override
    public final void setupParticleEmitter(){

        // Particles spawn within 2 units of the centre, around the whole block cluster.
        emitter.setShape(new EmitterSphereShape(Vector3f.ZERO, 2f));
        emitter.setImagesX(2); emitter.setImagesY(2);
        emitter.setLowLife(4);
        emitter.setHighLife(4);
        emitter.setStartSize(0.3f);
        emitter.setEndSize(0.01f);
        emitter.setGravity(0, 1, 0);
        emitter.getParticleInfluencer().setVelocityVariation(1);
        emitter.setStartColor(ColorRGBA.White.mult(2));
        // During the fade intensityUpdate replaces this each frame with color*radValue.
        emitter.setEndColor(color);
        emitter.setParticlesPerSec(20);
        emitter.setMaterial(mat_Emitter);
        emitter.setRotateSpeed(1);
    }

@Override
    public void motionUpdate(float tpf){
        // no motion
    }
}
