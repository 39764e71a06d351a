/*
 * A shared readable object that shows a dialog through its ActionDialog interaction. Each
 * interaction plays the animation and opens the dialog. The first reader also gains a random 2 to
 * 6 percent of their skill manager's maximum XP, and the book then records that the bonus has been
 * given.
 */
package Entity;

import Interaction.ActionDialog;

import Logger.LoggerManager;

import Main.Storage;

import Manager.GameManager;

import com.jme3.asset.AssetManager;
import com.jme3.math.FastMath;
import com.jme3.scene.Geometry;
import com.jme3.scene.shape.Box;

import java.util.logging.Level;

public class GameBook extends AbstractGameWorldObject {

    /**
     * Set per book instance after the first grant, so later readers, including other characters,
     * get no XP.
     */
    private boolean xpGranted;

    public GameBook(String name, String modelName, AssetManager assetManager, ActionDialog actionDialog) {
        super(name, modelName, assetManager);
        shared = true;
        interaction = actionDialog;
        objectClassId = (byte) ObjectClassId.BOOK.ordinal();

        if (GameManager.isClient) {
            customControl.setAudio(Storage.getSoundsManager().getRegSound("Magic").clone());
            model.attachChild(customControl.getAudio());
        }
    }

    public GameBook(AssetManager assetManager, ActionDialog actionDialog) {
        this("Ancient Book", "Book/Book", assetManager, actionDialog);
    }

    @Override
    public void interactWith(GameCharacter asker) {
        super.interactWith(asker);
        // The dialog opens on every interaction, after the shared animation call.
        interaction.use(this, asker);
        if (!xpGranted) {
            // FastMath.nextRandomInt includes both bounds, so xp is a whole number from 2 to 6.
            float xp = FastMath.nextRandomInt(2, 6);
            tl("You learn more about the world. Your LanneTia earns " + (int) (xp) + "% xp.",
                    Level.INFO, LoggerManager.LOG_COLOR.HUD_DIALOGUE_COLOR.getColor());
            // Example: maxXp 1000 and xp 4 give (int)(1000 * 0.04) = 40 XP.
            asker.getSkillManager().addXp((int) (asker.getSkillManager().getMaxXp() * (xp / 100f)));
            xpGranted = true;
        }
    }

    @Override
    public void forceInteract(boolean playSound) {

    }

    @Override
    public void createCapsuleGeometry() {
        // yOffSet 11 raises the 0.5-unit selection cube far above the model origin.
        yOffSet = 11f;
        selectBox = new Geometry(name, new Box(0.25f, 0.25f, 0.25f));
        selectBox.setMaterial(mat);
    }

}
