/*
 * Exercises CreateScreenController.createCharacter against a screen that holds only its name
 * field, with an account that already holds Aldric. Every test starts with no account file on
 * disk. The file's bytes, and whether its directory existed, are recorded once before the class
 * and restored once after it, so an existing account file survives the run.
 */
package ScreenController;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Enum.FactionEnum;
import Enum.RaceEnum;
import Enum.TemplateEnum;
import GUI.NiftyModule;
import Serialization.SavableAccount;
import Serialization.SavablePlayer;
import Tools.DataManager;
import com.jme3.app.SimpleApplication;
import com.jme3.asset.DesktopAssetManager;
import com.jme3.input.InputManager;
import com.jme3.input.dummy.DummyKeyInput;
import com.jme3.input.dummy.DummyMouseInput;
import com.jme3.niftygui.NiftyJmeDisplay;
import com.jme3.renderer.Camera;
import com.jme3.renderer.ViewPort;
import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.builder.LayerBuilder;
import de.lessvoid.nifty.builder.ScreenBuilder;
import de.lessvoid.nifty.controls.TextField;
import de.lessvoid.nifty.controls.textfield.builder.TextFieldBuilder;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Set;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The create screen's Create button: a name under three letters, with a non-letter or already taken
 * (in any case) is refused, a good one is saved with the account into Ressources/Character/players.kob,
 * where the next start reads it back. Runs on a headless Nifty; the account file of the working
 * directory is put back as it was.
 */
class CreateCharacterTest {

    /**
     * Resolved against the working directory, so the tests touch the same file the game uses from
     * there.
     */
    private static final Path KOB = Paths.get(DataManager.pathChar, "players.kob");
    /**
     * Null means no file existed before the run, so teardown deletes whatever the tests left.
     */
    private static byte[] kept;
    /**
     * Lets teardown remove the directory only when the run created it.
     */
    private static boolean dirExisted;

    private CreateScreenController controller;
    private TextField nameField;

    /** The camera, GUI viewport and asset manager the controllers read when they are built. */
    static class App extends SimpleApplication {
        App() {
            // The true flag makes the asset manager load jME's default loaders and locators.
            assetManager = new DesktopAssetManager(true);
            cam = new Camera(1280, 1024);
            guiViewPort = new ViewPort("gui", cam);
        }

        @Override
        public void simpleInitApp() {
        }
    }

    @BeforeAll
    static void keepAccountFile() throws IOException {
        dirExisted = Files.isDirectory(KOB.getParent());
        kept = Files.exists(KOB) ? Files.readAllBytes(KOB) : null;
    }

    @AfterAll
    static void restoreAccountFile() throws IOException {
        if (kept != null) {
            Files.write(KOB, kept);
        } else {
            Files.deleteIfExists(KOB);
            if (!dirExisted) {
                // Throws if anything else was left in the directory.
                Files.deleteIfExists(KOB.getParent());
            }
        }
    }

    @BeforeEach
    void openCreateScreen() throws IOException {
        App app = new App();
        controller = new CreateScreenController(app);
        Nifty nifty = NiftyJmeDisplay.newNiftyJmeDisplay(app.getAssetManager(),
                new InputManager(new DummyMouseInput(), new DummyKeyInput(), null, null), null, app.getGuiViewPort()).getNifty();
        nifty.loadStyleFile("nifty-default-styles.xml");
        nifty.loadControlFile("nifty-default-controls.xml");
        new ScreenBuilder("CreateScreen") {{
            layer(new LayerBuilder() {{
                childLayoutCenter();
                control(new TextFieldBuilder("CreateScreen_textField"));
            }});
        }}.build(nifty);
        nifty.gotoScreen("CreateScreen");
        controller.nifty = nifty;
        // Set by hand because this screen has no template buttons; the saved character must be an
        // Archmage.
        controller.selectedTemplate = TemplateEnum.Archmage;
        nameField = nifty.getCurrentScreen().findNiftyControl("CreateScreen_textField", TextField.class);
        // A fresh account per test, holding one Guardian named Aldric for the duplicate-name case.
        NiftyModule.savableAccount = new SavableAccount();
        NiftyModule.savableAccount.addPlayer(new SavablePlayer("Aldric", FactionEnum.Merals, RaceEnum.Human, TemplateEnum.Guardian, 1, false));
        // Removes any file an earlier test saved, so each test can check whether it wrote one
        // itself.
        Files.deleteIfExists(KOB);
    }

    private void create(String name) {
        nameField.setText(name);
        controller.createCharacter();
    }

    @Test
    void nameUnderThreeLettersWithANonLetterOrTakenIsRefused() {
        // The empty name and "Ab" are too short, "Al1ce" has a digit, and the lower-case "aldric"
        // clashes with the stored name regardless of case.
        for (String name : new String[]{"", "Ab", "Al1ce", "aldric"}) {
            create(name);
            assertEquals(Set.of("Aldric"), NiftyModule.savableAccount.getPlayers().keySet(), name);
            assertFalse(Files.exists(KOB), name);
        }
    }

    @Test
    void goodNameIsSavedIntoTheAccountFileAndReadBack() {
        create("Bertram");

        // Reads the file from disk, so this checks what was written rather than the in-memory
        // account.
        SavableAccount read = DataManager.loadAcount();
        assertEquals(Set.of("Aldric", "Bertram"), read.getPlayers().keySet());
        SavablePlayer bertram = read.getPlayers().get("Bertram");
        assertTrue(bertram.isTemplateElligible(new TemplateEnum[]{TemplateEnum.Archmage}));
        assertTrue(bertram.getInventory().getInventory().size() >= 4, "armour, staff, potions and runes");
    }

    @Test
    void characterThatCannotBeSavedIsNotKept() throws IOException {
        // A directory at the file's path makes the save fail, and the character must then be
        // dropped from the account too. The directory is empty, so Files.delete removes it.
        Files.createDirectories(KOB);
        try {
            create("Bertram");
            assertEquals(Set.of("Aldric"), NiftyModule.savableAccount.getPlayers().keySet());
        } finally {
            Files.delete(KOB);
        }
    }
}
