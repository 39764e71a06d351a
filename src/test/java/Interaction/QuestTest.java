/*
 * Shows a headless HUD with Nifty modules assigned to NiftyModule's static fields, puts a fresh
 * QuestManager on the client-side game manager from Storage, and drives quests through them. The
 * first test kills Fallen placed at tier 1 depth until Bash1 is done, then hands it in twice; the
 * second marks a tier quest completed and reads the log's objective text. GameManager.loadMod runs
 * first because the tier depth is read from GameManager.mod.
 */
package Interaction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Entity.Npc;
import Enum.NpcEnum;
import Enum.QuestEnum;
import Enum.TemplateEnum;
import GUI.NiftyInventory;
import GUI.NiftyModule;
import GUI.NiftyQuest;
import GUI.NiftyQuestLog;
import Main.Storage;
import Manager.GameManager;
import Manager.QuestManager;
import ScreenController.HeadlessHud;
import com.jme3.math.Vector3f;
import com.jme3.scene.Node;
import de.lessvoid.nifty.elements.render.TextRenderer;
import org.junit.jupiter.api.Test;

/**
 * A quest of the book progresses with the deaths of its monsters in its tier, is done at its
 * count, and completing it at the quest giver pays its gold reward into the vault, once. The quest
 * log shows a quest completed before as completed.
 */
class QuestTest {

    @Test
    void killsProgressTheQuestAndCompletingItPaysTheReward() {
        GameManager.loadMod();
        HeadlessHud h = new HeadlessHud(TemplateEnum.Guardian);
        h.show(NiftyModule.inventory = new NiftyInventory(), NiftyModule.quest = new NiftyQuest(QuestEnum.Interact1.getQuestInstance()),
                NiftyModule.questLog = new NiftyQuestLog());
        QuestManager book = new QuestManager();
        Storage.getClientSideGameManager().setQuestManager(book);
        NiftyModule.questLog.setWith(1);
        Quest bash = book.getQuest(QuestEnum.Bash1.getTitle());
        // The height of tier 1: ZoffSetFromTown below zero, then half of the mod's getTdHeight
        // further down, so the monsters below die inside that tier.
        float tier1 = -GameManager.ZoffSetFromTown - GameManager.mod.getTdHeight() / 2;

        // Five deaths, with the quest checked as not done before each one, so it becomes done on
        // exactly the fifth.
        for (int i = 0; i < 5; i++) {
            assertFalse(bash.isDone());
            Npc fallen = new Npc(NpcEnum.Fallen);
            fallen.setModel(new Node("Fallen"));
            fallen.setLoc(new Vector3f(0, tier1, 0));
            // The location set just before dead() decides which tier's quests the death counts
            // for.
            fallen.dead();
        }
        assertTrue(bash.isDone());

        // quest() opens the panel on bash so NiftyModule.quest carries the id to complete; the
        // second completion must leave the gold at one reward, not two.
        h.hud.quest(bash, new Vector3f());
        h.hud.completeQuest(NiftyModule.quest.getId());
        assertTrue(bash.isCompleted());
        assertEquals(bash.getNumReward(), NiftyModule.chestManager.getGold());
        h.hud.completeQuest(NiftyModule.quest.getId());
        assertEquals(bash.getNumReward(), NiftyModule.chestManager.getGold());
    }

    @Test
    void theQuestLogOpensOnAQuestCompletedBefore() {
        GameManager.loadMod();
        HeadlessHud h = new HeadlessHud(TemplateEnum.Guardian);
        h.show(NiftyModule.inventory = new NiftyInventory(), NiftyModule.questLog = new NiftyQuestLog());
        QuestManager book = new QuestManager();
        Storage.getClientSideGameManager().setQuestManager(book);
        book.getQuestFromTier(1, 0).setCompleted(true);
        h.player.setModel(new Node("Hero")); // in town

        // The objective line is read with getOriginalText, the text set on the element before any
        // rendering changes.
        h.hud.questLog();
        assertEquals("This Quest have been completed !",
                h.screen.findElementById(NiftyModule.questLog.getId() + "_text_objective0").getRenderer(TextRenderer.class).getOriginalText());
    }
}
