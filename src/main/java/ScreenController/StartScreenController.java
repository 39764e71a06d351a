/*
 * Backs the start menu: it launches a local server process, connects to a server, quits, opens a
 * web page in the system browser, and cancels a connection. NetWorkManager.serverIsRunning is a
 * static flag that stops a second launch, and quit checks it to warn that the server keeps
 * running. When the screen opens, the saved account is loaded into NiftyModule, and a new account
 * is created and saved if none is found.
 */
package ScreenController;

import GUI.NiftyModule;

import Main.Client;
import Main.Storage;

import Manager.NetWorkManager;

import Serialization.SavableAccount;

import Tools.DataManager;
import Tools.Tools_2;

import com.jme3.app.SimpleApplication;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.controls.TextField;
import de.lessvoid.nifty.screen.Screen;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *
 * set menu window
 */
public class StartScreenController extends AbstractCustomScreenController {

    public StartScreenController(SimpleApplication app) {
        super(app);
    }

    public void host(String dedicated) {
        // The flag is only set by this method from runExe's result, so a failed launch allows
        // another try.
        if (NetWorkManager.serverIsRunning) {
            tl("A server is already running !");
            return;
        }
        try {
            // Only "true", in any letter case, picks dedicated mode; every other value picks
            // normal mode. A null argument throws inside the try and is logged.
            if (dedicated.equalsIgnoreCase("true")) {
                tl("Running server in Dedicated Mode");
                NetWorkManager.serverIsRunning = DataManager.runExe("server", "");
                // quit ends the process with System.exit, so in dedicated mode the server process
                // runs on without a client.
                quit();
            } else {
                tl("Running server in Normal Mode");
                NetWorkManager.serverIsRunning = DataManager.runExe("server", "-hl");
                // In normal mode the client then joins the server it just started, on the same
                // port 5050 that connect uses.
                getNetWorkManager().run("localhost", 5050);
            }
        } catch (Exception ex) {
            Logger.getLogger(StartScreenController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void connect() throws Exception {
        // The text of the "IP" field is passed on unchecked; exceptions from run reach the caller.
        String ip = screen.findNiftyControl("IP", TextField.class).getText();
        getNetWorkManager().run(ip, 5050);
    }

    public void quit() {
        tl("Quitting the game");
        if (NetWorkManager.serverIsRunning) {
            // The warning is shown before the exit so the player learns the server survives.
            Tools_2.promptInfo("Leaving the Game", "Server will still be active after quitting the game");
        }

        ((Client) Storage.app).quitGame();
        // Exits the JVM, so no code after this call runs.
        System.exit(0);
    }

    public void webSite() {
        try {
            // new URL selects the URL overload, which converts to a URI; a malformed address or a
            // browser failure is only logged.
            openWebpage(new URL("http://www.studio.example"));
        } catch (Exception ex) {
            Logger.getLogger(StartScreenController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private void openWebpage(URI uri) throws IOException {
        Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
        // Nothing happens, and nothing is reported, when the platform has no desktop support or
        // cannot browse.
        if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {
            desktop.browse(uri);
        }
    }

    private void openWebpage(URL url) throws IOException, URISyntaxException {
        openWebpage(url.toURI());
    }

    public void cancel() {
        // The network is closed before returning to the start screen.
        getNetWorkManager().closeNetWork(true);
        nifty.gotoScreen("StartScreen");
    }

    public void setFocus(String id) {
        // Expects an element with this id on the current screen.
        screen.findElementByName(id).setFocus();
    }

    public void onStartScreen() {
        // Loading Account
        NiftyModule.savableAccount = DataManager.loadAcount();
        // When no account is found, a fresh one is saved at once, so the next load finds it.
        if (NiftyModule.savableAccount == null) {
            NiftyModule.savableAccount = new SavableAccount();
            DataManager.saveAccount(NiftyModule.savableAccount);
        }
    }

    public void onEndScreen() {
    }

    @Override
    public void customBind(Nifty nifty, Screen screen) {
    }

    @Override
    public void updateInteractMode() {
        // Calling this always throws UnsupportedOperationException.
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
