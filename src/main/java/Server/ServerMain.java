/*
 * Boots the game server as a jME application. main reads command-line switches into static
 * GameManager settings, mutes the root logger, builds the app with its settings and opens the
 * launcher frame. simpleInitApp builds the managers in a fixed order: physics, game manager, mod,
 * world, instances, request manager, then entities. It reports each stage to the launcher's
 * progress bar, starts networking and sync, and adds a system tray menu. simpleUpdate refreshes an
 * on-screen status text in display mode, and static fields carry the context, flags and launcher
 * frame between these steps.
 */
package Server;

import Controls.MonsterMakerObject;

import Logger.LoggerManager;
import Logger.LoggerUser;

import Main.ChaosJavaLauncher;
import Main.Storage;

import Manager.GameManager;
import Manager.RequestManager;
import Manager.ServerSideGameManager;
import Manager.WorldManager;

import Mod.ClassicMod;

import Tools.Tools_2;

import com.jme3.app.SimpleApplication;
import com.jme3.bullet.BulletAppState;
import com.jme3.font.BitmapText;
import com.jme3.light.AmbientLight;
import com.jme3.math.Vector3f;
import com.jme3.system.AppSettings;
import com.jme3.system.JmeContext;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class ServerMain extends SimpleApplication implements LoggerUser {

    public RequestManager requestManager;
    public ServerSideGameManager gameManager;
    public BulletAppState bulletAppState;
    public WorldManager worldManager;
    private TrayIcon trayIcon;
    public BitmapText guiLoc;
    public final static JmeContext.Type CONTEXT_HEADLESS = JmeContext.Type.Headless;
    public final static JmeContext.Type CONTEXT_DISPLAY = JmeContext.Type.Display;
    /**
     * Only compared against CONTEXT_DISPLAY and CONTEXT_HEADLESS: main applies window settings,
     * and simpleInitApp builds the status text, only when this is CONTEXT_DISPLAY.
     */
    public static JmeContext.Type serverContext = CONTEXT_DISPLAY;
    public boolean isReady = true;
    public static ChaosJavaLauncher chaosLauncherFrame;
    public static ServerMain server;
    public static boolean lightServer = false;
    /**
     * When true, progress goes to chaosLauncherFrame, and that frame is disposed once
     * initialisation finishes.
     */
    public static boolean showGUI = true;
    /**
     * Set by the -admin switch; it decides whether the tray menu gets the Console entry.
     */
    public static boolean useConsole = false;

    public static void main(String[] arg) {
        if (arg.length > 0) {
            // Each argument is checked on its own and in order, so later switches override earlier
            // ones. With "-def -pdm" the mode is defense and hardcore ends up true, because -pdm
            // runs after -def cleared it. Unknown arguments are ignored.
            for (String cmd : arg) {
                if (cmd.equalsIgnoreCase("-admin")) {
                    useConsole = true;
                }
                if (cmd.equalsIgnoreCase("-pdm")) {
                    GameManager.GAME_HARDCORE = true;
                }

                if (cmd.equalsIgnoreCase("-d1")) {
                    GameManager.GAME_DIFFICULTY = GameManager.GAME_NORMAL;
                } else if (cmd.equalsIgnoreCase("-d2")) {
                    GameManager.GAME_DIFFICULTY = GameManager.GAME_HARD;
                } else if (cmd.equalsIgnoreCase("-d3")) {
                    GameManager.GAME_DIFFICULTY = GameManager.GAME_HELL;
                }
                if (cmd.equalsIgnoreCase("-pvp")) {
                    GameManager.GAME_MODE = GameManager.GAME_PVP;
                } else if (cmd.equalsIgnoreCase("-def")) {
                    GameManager.GAME_MODE = GameManager.GAME_DEF;
                    // Defense mode forces hardcore off, but only at the point where this argument
                    // is read.
                    GameManager.GAME_HARDCORE = false;
                } else if (cmd.equalsIgnoreCase("-pve")) {
                    GameManager.GAME_MODE = GameManager.GAME_PVE;
                }
            }
        }
        // Turning the root java.util.logging logger off mutes engine output before the project's
        // own logger is configured.
        Logger.getLogger("").setLevel(Level.OFF);
        LoggerManager.initialiseLogger(Level.FINE, "LogFile_Server", true);

        server = new ServerMain();
        // Keeps the server simulating while its window has no focus.
        server.setPauseOnLostFocus(false);
        AppSettings settings = new AppSettings(true);
        // Window size, windowed mode and title apply only to the display context. The settings
        // dialog is suppressed so startup needs no user input.
        if (serverContext.equals(CONTEXT_DISPLAY)) {
            settings.setResolution(800, 600);
            settings.setFullscreen(false);
            settings.setTitle("CHAOS - v3.2");
            server.setShowSettings(false);

        }
        server.setSettings(settings);
        try {
            // Kept in a static field because updateProgressBar and simpleInitApp use it later.
            // Construction failures are only logged.
            chaosLauncherFrame = new ChaosJavaLauncher("Chaos v3.2 - Server settings");
        } catch (HeadlessException ex) {
            LoggerManager.tle(ex);
        } catch (IOException ex) {
            LoggerManager.tle(ex);
        }

    }

    @Override
    public void simpleInitApp() {
        flyCam.setMoveSpeed(100f);
        // Set before the mod is loaded, so that later code can reach the app through Storage.
        Storage.app = this;
        GameManager.loadMod();
        tl("GAME PVP = " + (GameManager.GAME_MODE == GameManager.GAME_PVP), Level.FINE);
        tl("GAME HARDCORE = " + GameManager.GAME_HARDCORE, Level.FINE);
        bulletAppState = new BulletAppState();
        stateManager.attach(bulletAppState);
        // Physics accuracy comes from GameManager.PHYSIC_TPF, so physics steps use the game's
        // fixed tick.
        bulletAppState.getPhysicsSpace().setAccuracy(GameManager.PHYSIC_TPF);
        updateProgressBar(10);
        // Teams are prepared before the game manager is built and initialised. The mod is
        // initialised only after that manager is attached.
        GameManager.mod.prepareTeamManager();

        gameManager = new ServerSideGameManager(this);
        updateProgressBar(15);
        gameManager.initialise();
        stateManager.attach(gameManager);
        GameManager.mod.initialise();
        worldManager = new WorldManager(this, false);
        stateManager.attach(worldManager);
        gameManager.setUseDynlight(false);
        updateProgressBar(20);
        // Instances are created first, town only if the mod says so. The dungeon and the town are
        // then looked up by name in instanceList and loaded. The world node joins the scene only
        // after both are loaded.
        gameManager.createInstance(GameManager.mod.isTownOnly());
        updateProgressBar(40);
        gameManager.loadInstance(gameManager.instanceList.get("DUNGEON"), false, false);
        updateProgressBar(60);
        gameManager.loadInstance(gameManager.instanceList.get("TOWN"), false, false);
        rootNode.attachChild(getWorldManager().worldNode);
        rootNode.addLight(new AmbientLight());
        updateProgressBar(70);
        worldManager.loadEmitters(gameManager.getGameMapList());
        updateProgressBar(80);
        requestManager = new RequestManager(this);
        // generatedGameSerial runs before the request manager receives the game manager.
        // MonsterMakerObject gets its network interface and character map before entities are
        // loaded below.
        gameManager.generatedGameSerial();
        requestManager.setGameManager(gameManager);
        stateManager.attach(requestManager);
        MonsterMakerObject.setNetWorkInterface(getRequestManager());
        MonsterMakerObject.setObjectMap(gameManager.getGameCharactertList());


        updateProgressBar(85);
        gameManager.loadEntity();
        updateProgressBar(90);
        GameManager.mod.createPowerUp();
        // Quest item handling runs only when the active mod is a ClassicMod.
        if (GameManager.mod instanceof ClassicMod) {
            worldManager.manageQuestItem();
        }
        gameManager.setRequestManager(requestManager);
        updateProgressBar(95);

        // In headless mode the camera is fixed and the far plane is cut to 1, so almost nothing
        // falls in view. Otherwise a status text is placed at the top-left, since its y equals the
        // window height, and the thread count display is set at half the width.
        if (serverContext.equals(CONTEXT_HEADLESS)) {
            cam.setLocation(new Vector3f(0, 35, 50));
            cam.lookAt(new Vector3f(0, -1, 0), Vector3f.UNIT_Y);
            flyCam.setEnabled(false);
            cam.setFrustumFar(1f);
        } else {
            cam.setFrustumFar(500f);
            guiLoc = new BitmapText(guiFont);
            guiLoc.setSize(15);
            guiLoc.setLocalTranslation(0, settings.getHeight(), 0);
            guiNode.attachChild(guiLoc);
            gameManager.displayThreadCount(settings.getWidth() / 2, 1, 0);
            flyCam.setDragToRotate(true);
        }
        updateProgressBar(95);
        // Networking starts only once the world and entities exist. Sync control follows, and the
        // mod is attached as an app state last.
        requestManager.runServer();
        gameManager.startSyncControl();
        stateManager.attach(GameManager.mod);
        addToSysTray("Chaos Server v3.2", null);
        updateProgressBar(100);
        if (showGUI) {
            // The launcher is a Swing frame, so it is disposed on the Swing event thread rather
            // than on the render thread running this method.
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    chaosLauncherFrame.dispose();
                }
            });
        }
    }

    @Override
    public void simpleUpdate(float tpf) {
        // Rebuilt every frame from camera position, connection count and creation counters.
        // Skipped in headless mode, where guiLoc is never created.
        if (serverContext.equals(CONTEXT_DISPLAY)) {
            guiLoc.setText((int) cam.getLocation().x + ", " + (int) cam.getLocation().y + ", " + (int) cam.getLocation().z + System.lineSeparator()
                    + "Connected Client : " + requestManager.getMyServer().getConnections().size() + System.lineSeparator()
                    + "Created TD : " + gameManager.getBuilder().getCreatedTD() + System.lineSeparator()
                    + "Created Spot : " + GameManager.nbSpot + System.lineSeparator()
                    + "Created Npc : " + GameManager.nbMob);
        }
    }

    /**
     * Removes the tray icon before exiting the JVM, so the icon does not linger in the tray.
     */
    public void closeServer() {
        SystemTray.getSystemTray().remove(trayIcon);
        System.exit(0);
    }

    public void updateProgressBar(int value) {
        if (showGUI) {
            chaosLauncherFrame.updateProgressBar(value);
        }
    }

    public void addToSysTray(String title, String imgPath) {
        //init dimension.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        int width = (int) screenSize.getWidth();
        int height = (int) screenSize.getHeight();

        PopupMenu menu = new PopupMenu();

        final JFrame consoleFrame = new JFrame("Chaos 3.2 - Server CommandLine");
        // Places the console 75 pixels left of the horizontal screen centre, at half the screen
        // height.
        consoleFrame.setLocation(width / 2 - 75, height / 2);
        final JTextField txt = new JTextField();
        JButton execute = new JButton("Execute");
        execute.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                tl("commandLine :" + txt.getText(), Level.FINE);
                // The typed text goes to the request manager's console parser, with -1 as the
                // second argument. A false result replaces the field's text with "fail".
                boolean success = Storage.getGameManager().getRequestManager().getConsole().parse(txt.getText(), -1);
                if (!success) {
                    txt.setText("fail");
                }
            }
        });
        consoleFrame.getContentPane().add(txt, BorderLayout.CENTER);
        consoleFrame.getContentPane().add(execute, BorderLayout.EAST);
        consoleFrame.setSize(new Dimension(300, 75));

        MenuItem console = new MenuItem("Console");
        console.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                toggleConsole(consoleFrame);

            }
        });
        MenuItem quit = new MenuItem("Close Server");
        MenuItem reload = new MenuItem("Reload Server");
        quit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                closeServer();
            }
        });
        reload.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                if (Tools_2.promptDialog("Chaos Server, Reload Sequence",
                        "This action will log out all players and reset in-game progress."
                        + "Continue ?") == 0) {
                    Storage.getGameManager().restart();
                }
            }
        });
        // The Console entry appears only when the server was started with -admin.
        if (useConsole) {
            menu.add(console);
            menu.addSeparator();
        }

        menu.add(quit);

        BufferedImage img;
        try {
            // Read from SysTrayIco.png relative to the working directory. Without tray support no
            // icon is added and trayIcon stays null. Any read or tray error is logged rather than
            // thrown.
            img = ImageIO.read(new File("SysTrayIco.png"));

            if (SystemTray.isSupported()) {
                trayIcon = new TrayIcon(img, title, menu);
                trayIcon.setImageAutoSize(true);
                SystemTray systemTray = SystemTray.getSystemTray();
                systemTray.add(trayIcon);
            }
        } catch (Exception e) {
            Tools_2.exceptionToLogger(e);
        }
    }

    public void toggleConsole(JFrame consoleFrame) {
        consoleFrame.setVisible(!consoleFrame.isVisible());
    }

    public RequestManager getRequestManager() {
        return requestManager;
    }

    public void setRequestManager(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    public BulletAppState getBulletAppState() {
        return bulletAppState;
    }

    public void setBulletAppState(BulletAppState bulletAppState) {
        this.bulletAppState = bulletAppState;
    }

    public WorldManager getWorldManager() {
        return worldManager;
    }

    public void setWorldManager(WorldManager worldManager) {
        this.worldManager = worldManager;
    }

    /**
     * Messages without a level are logged at FINEST.
     */
    public void tl(Object o) {
        tl(o, Level.FINEST);
    }

    public void tl(Object o, Level lvl) {
        LoggerManager.tl(o, lvl);
    }
}
