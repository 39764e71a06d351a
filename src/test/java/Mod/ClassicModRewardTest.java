/*
 * Runs the PvE mod on a never-started server application. A RequestManager subclass collects every
 * message sent to one, to all, or to all but one in sent, its server is a proxy that answers null
 * to every call, and the mod's server commands are registered on the console. One test checks kill
 * experience and the level-up at the threshold; the other checks /release with and without
 * hardcore mode.
 */
package Mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Controls.CharacterAnimationControl;
import Controls.MoveControl;
import Entity.GameCharacter;
import Entity.Npc;
import Entity.Player;
import Enum.NpcEnum;
import Main.Storage;
import Manager.Console;
import Manager.GameManager;
import Manager.RequestManager;
import Manager.ServerSideGameManager;
import Requests.MessageRequest;
import Requests.RewardRequest;
import com.jme3.app.SimpleApplication;
import com.jme3.network.AbstractMessage;
import com.jme3.network.HostedConnection;
import com.jme3.network.Server;
import com.jme3.scene.Node;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The PvE mod on the server: kill rewards and the release of a dead player. What the server would
 * send is kept in a list instead of going on the network.
 */
class ClassicModRewardTest {

    /**
     * Shared by both tests; lastMessage reads from the end, so only the newest MessageRequest
     * counts.
     */
    static final List<AbstractMessage> sent = new ArrayList<>();
    static ServerSideGameManager gameManager;
    static Console console = new Console();

    @BeforeAll
    static void server() {
        SimpleApplication app = new SimpleApplication() {
            @Override
            public void simpleInitApp() {
            }
        };
        Storage.app = app;
        GameManager.GAME_MODE = GameManager.GAME_PVE;
        GameManager.loadMod();
        gameManager = new ServerSideGameManager(app);
        app.getStateManager().attach(gameManager);
        app.getStateManager().attach(new RequestManager(app) {
            @Override
            public void sendToOne(int id, AbstractMessage r) {
                sent.add(r);
            }

            @Override
            public void sendToAll(AbstractMessage r) {
                sent.add(r);
            }

            @Override
            public void sendToAllButOne(HostedConnection source, AbstractMessage r) {
                sent.add(r);
            }

            @Override
            public Server getMyServer() {
                return (Server) Proxy.newProxyInstance(Server.class.getClassLoader(), new Class<?>[]{Server.class}, (o, m, a) -> null);
            }
        });
        // Registers the mod's server commands, /release among them, on the console the tests parse
        // with.
        GameManager.mod.buildConsoleModServerCommand(console);
    }

    @AfterAll
    static void noApplication() {
        // These statics outlive the class: hardcore goes back to false and Storage.app is cleared.
        GameManager.GAME_HARDCORE = false;
        Storage.app = null;
    }

    /** A character standing in the first dungeon tier. */
    private static <T extends GameCharacter> T inTier1(T c) {
        c.setModel(new Node(c.getName()));
        // Both tests stand characters at y = -1200, the first tier.
        c.setLoc(new com.jme3.math.Vector3f(0, -1200, 0));
        c.initSkill();
        gameManager.getGameCharactertList().put(c.getId(), c);
        return c;
    }

    private static String lastMessage() {
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (sent.get(i) instanceof MessageRequest) {
                return ((MessageRequest) sent.get(i)).getMsg();
            }
        }
        return null;
    }

    @Test
    void aKillGivesXpByLevelGapAndALevelAtTheThreshold() {
        Player p = inTier1(new Player("Slayer", NpcEnum.Warrior));
        Npc mob = inTier1(new Npc(NpcEnum.Battler));
        mob.setLvlAndUpdate(4); // three levels above: rank 3
        p.setXp(50);
        GameManager.mod.manageXpReward(0, p, mob);
        int gain = p.getXp() - 50;
        // The gain must equal what the monster gives at rank 3, and 50 plus the gain must stay
        // under the threshold so the level stays at 1.
        assertEquals(mob.getGivenXp(3), gain);
        assertTrue(gain > 0 && p.getLvl() == 1);

        Npc big = inTier1(new Npc(NpcEnum.Battler));
        big.setLvlAndUpdate(4);
        // Experience sits one below the threshold and health at 1, so the next kill must raise the
        // level to 2, reset experience to 0, refill health and send a RewardRequest flagged as a
        // level-up.
        p.setXp(p.getXpToLvlUp() - 1);
        p.setHp(1);
        sent.clear();
        GameManager.mod.manageXpReward(0, p, big);
        assertEquals(2, p.getLvl());
        assertEquals(0, p.getXp());
        assertEquals(p.getMaxHp(), p.getHp());
        assertTrue(sent.stream().anyMatch(m -> m instanceof RewardRequest && ((RewardRequest) m).isLvlUp()));
    }

    @Test
    void aDeadPlayerIsReleasedWithATenthOfHisHealthButNotInHardcore() {
        Player p = inTier1(new Player("Fallen", NpcEnum.Priest));
        p.setHp(0);
        p.setCustomAnimControl(new CharacterAnimationControl(p)); // what build() adds
        p.setMoveControl(new MoveControl(p));

        GameManager.GAME_HARDCORE = true;
        // In hardcore mode the player stays dead and gets the lost-soul message.
        console.parse("/release town", p.getId());
        assertFalse(p.isAlive());
        assertEquals("Your soul is lost for eternity. Rest in peace...", lastMessage());

        GameManager.GAME_HARDCORE = false;
        console.parse("/release town", p.getId());
        // Health is a tenth of max health, cut to an int, so 250 gives 25; the command itself is
        // echoed back as the last message.
        assertEquals((int) (p.getMaxHp() * 0.1f), (int) p.getHp());
        assertEquals("/release town", lastMessage());
    }
}
