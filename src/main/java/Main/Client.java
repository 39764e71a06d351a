/*
 * Starts the jME3 game client. main sets up logging, builds the window settings with four icon
 * sizes, and starts the application with the settings dialog shown. When the engine calls
 * simpleInitApp, it creates and attaches the app states in a fixed order, starts the Nifty GUI and
 * plays the theme. Each frame, the audio listener is moved to the camera. destroy stops the game
 * and network through quitGame before exiting the process, and logging requests are forwarded to
 * LoggerManager.
 */
package Main;

import Logger.LoggerManager;
import Logger.LoggerUser;

import Manager.AbstractManager;
import Manager.CfgManager;
import Manager.ClientSideGameManager;
import Manager.GameManager;
import Manager.NetWorkManager;
import Manager.NiftyManager;
import Manager.OnActionManager;
import Manager.SoundsManager;
import Manager.WorldManager;

import Tools.Tools_2;

import com.jme3.app.SimpleApplication;
import com.jme3.app.state.ScreenshotAppState;
import com.jme3.bullet.BulletAppState;
import com.jme3.font.BitmapText;
import com.jme3.system.AppSettings;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

public class Client extends SimpleApplication implements LoggerUser{

    /**
     *The NeworkManager for the current project
     */
    public NetWorkManager netWorkManager;
    public ClientSideGameManager gameManager;
    public NiftyManager niftyManager;
    public WorldManager worldManager;
    public ScreenshotAppState screenShotManager;
    public CfgManager cfgManager;
    public SoundsManager soundsManager;
    public BulletAppState bulletAppState;
    public static BitmapText debugText;
    public BitmapText guiLoc;

    /**
     * Starts the project
     *
     * @param args of the java application
     */
    public static void main(String[] args) {
        try{
            // The root java.util.logging level is lowered to WARNING before the client's own log
            // file is set up at the same level.
            Logger.getLogger("").setLevel(Level.WARNING);
            LoggerManager.initialiseLogger(Level.WARNING, "LogFile_Client", true);

            Client app = new Client();

            //Basic settings
            AppSettings settings = new AppSettings(true);
            // The settings object is published in Storage.settings before the icons, title and
            // dialog image are filled in below.
            Storage.settings = settings;

            // The icons run from 128 down to 16 pixels. If reading any file throws, the catch
            // below prints and logs the exception, and the client is never started.
            BufferedImage[] icons = {
                ImageIO.read(new File(GameManager.RELATIVE_PATH
                + GameManager.GOOD_SLASH + "Ressources"
                + GameManager.GOOD_SLASH + "Icons"
                + GameManager.GOOD_SLASH + "SysTrayIco_128.png")),
                ImageIO.read(new File(GameManager.RELATIVE_PATH
                + GameManager.GOOD_SLASH + "Ressources"
                + GameManager.GOOD_SLASH + "Icons"
                + GameManager.GOOD_SLASH + "SysTrayIco_64.png")),
                ImageIO.read(new File(GameManager.RELATIVE_PATH
                + GameManager.GOOD_SLASH + "Ressources"
                + GameManager.GOOD_SLASH + "Icons"
                + GameManager.GOOD_SLASH + "SysTrayIco_32.png")),
                ImageIO.read(new File(GameManager.RELATIVE_PATH
                + GameManager.GOOD_SLASH + "Ressources"
                + GameManager.GOOD_SLASH + "Icons"
                + GameManager.GOOD_SLASH + "SysTrayIco_16.png"))

            };

            settings.setIcons(icons);
            settings.setTitle("CHAOS - v3.2");
            settings.setSettingsDialogImage("/Interface/Gui/CHAOS-logo-NextGen.jpg");

            app.setSettings(settings);
            app.setPauseOnLostFocus(false);
            app.setDisplayStatView(false);
            app.setDisplayFps(false);

            // The jME settings dialog appears first; if the user cancels it, start returns without
            // initialising the game.
            app.setShowSettings(true);

            // start creates the display context; the engine then calls simpleInitApp once and
            // simpleUpdate on every frame.
            app.start();
        }catch(Exception e){
            e.printStackTrace();
            LoggerManager.tle(e);
        }
    }

    @Override
    public void simpleInitApp() {

        //---------CREATE THE MANAGERS----------------
        //screenshot manager
        Storage.app = this;
        // Storage.app and isClient are set before any manager is built, so they are in place when
        // the managers below are constructed.
        AbstractManager.isClient = true;
        screenShotManager = new ScreenshotAppState();
        stateManager.attach(screenShotManager);

        //bulletappmanager
        bulletAppState = new BulletAppState();
        stateManager.attach(bulletAppState);
        bulletAppState.setDebugEnabled(false);

        //GameManager
        gameManager = new ClientSideGameManager(this, settings);
        stateManager.attach(gameManager);


        //WorldManager
        worldManager = new WorldManager(this, gameManager.isUseDynlight());
        stateManager.attach(worldManager);


        //NetworkManager
        netWorkManager = new NetWorkManager(this);
        stateManager.attach(netWorkManager);

        //SoundsManager
        soundsManager = new SoundsManager(this);
        stateManager.attach(soundsManager);


        //NiftyManager
        niftyManager = new NiftyManager(this, settings, guiFont);
        stateManager.attach(niftyManager);

        gameManager.setInputManager(inputManager);

        /** CFG MANAGER */
        cfgManager = new CfgManager(this, GameManager.CFG_FULLPATH);
        stateManager.attach(cfgManager);



        // This manager is kept in Storage but not attached to the state manager, so the engine
        // does not update it.
        Storage.onActionManager = new OnActionManager(this);


        // The camera is set up for the GUI before the Nifty module starts and the theme begins to
        // play.
        gameManager.setUpCamForGUI();

        NiftyManager.nMod.start();
        soundsManager.playChaosTheme();

    }


    @Override
    public void destroy() {
        // quitGame runs before super.destroy so the game and network stop while the engine is
        // still up; System.exit then ends any threads still running.
        quitGame();
        super.destroy();

        System.exit(0);
    }

     public void quitGame(){
        try{
            // Each part is stopped only if it is active. Any exception is logged rather than
            // thrown, so destroy still reaches super.destroy.
            if(gameManager.isEnabled()){
                gameManager.stop();
             }
            if(NetWorkManager.started){
                netWorkManager.closeNetWork(true);
            }
        }catch(Exception ex){
            Tools_2.exceptionToLogger(ex);
        }

    }

    @Override
    public void simpleUpdate(float tpf){
        // Moving the audio listener with the camera every frame keeps positional sounds relative
        // to the current view.
        listener.setLocation(cam.getLocation());
        listener.setRotation(cam.getRotation());
    }

    @Override
    public void tl(Object o) {
        // Messages logged without a level are recorded at FINEST.
        tl(o, Level.FINEST);
    }

    @Override
    public void tl(Object o, Level lvl) {
        LoggerManager.tl(o, lvl);
    }
}
