/*
 * Builds and shows a draggable server settings window. Its controls write the chosen settings into
 * static GameManager fields and then start the server. The constructor loads every image from
 * Ressources/ServerGUI under the working directory, places each control at fixed pixel positions
 * on a null layout, and groups the radio buttons so that one difficulty and one mode stay
 * selected. The RUN button copies the hardcore box, locks every control and calls
 * ServerMain.server.start. readImage is the image loader that the three custom control classes
 * also use.
 */
package Main;

import Manager.GameManager;

import Server.ServerMain;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * ChaosJavaLauncher -> Creates a windows that holds server parameters<br>
 */
public class ChaosJavaLauncher  extends JFrame {

    /** Progress bar of the launcher */
    public JProgressBar bar = new JProgressBar();
    /**
     * The insets are captured while the field initializers run, before any component is added;
     * every setBounds call below offsets its coordinates by these values.
     */
    private Insets insets = getContentPane().getInsets();

    /**
     * Java Graphics Helper
     */
    private Dimension insetsSizeHelper;
    /**
     * To move the windows
     */
    private DragListener drag = new DragListener();

    //IMG
    /** Object used to load resources*/
    private FileInputStream is;
    /** Image of the component */
    private BufferedImage img;
    /** Ressources path */
    private String assets = System.getProperty("user.dir") + File.separator+"Ressources"+File.separator+"ServerGUI"+File.separator;

     /**
     * Java Launcher for StandaloneServer
     * @param title of the windows
     * @throws HeadlessException
     * @throws IOException in case of failure while loading an image
     */
    public ChaosJavaLauncher(String title) throws HeadlessException, IOException {
        super(title);


        // The listener is registered for both button and motion events, because dragging needs the
        // press point and then the later moves; the frame may have no title bar to drag.
        addMouseListener(drag);
        addMouseMotionListener(drag);

        setResizable(false);
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        setSize(359, 508);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        int width = (int) screenSize.getWidth();
        int height = (int) screenSize.getHeight();
        // This centres the 359 by 508 window, since 179 and 254 are about half of each size. On a
        // 1920 by 1080 screen, the window lands at 960 - 179 = 781 and 540 - 254 = 286.
        setLocation(width / 2 - 179, height / 2 - 254);
        // With no layout manager, each component appears only where its setBounds call put it.
        setLayout(null);

        /*
         * MyIcon!
         */
        File ico = new File(assets+"GUI-permadeath_icon_small_on.png");
        is = new FileInputStream(ico);
        // readImage closes each stream, so reusing the is field for the next file leaves the
        // earlier stream closed.
        img = readImage(is);
        setIconImage(img);

        /*
         * Creates a label to get the background!
         */

        File compBg = new File(assets+"GUI-ServerSettings.png");
        is = new FileInputStream(compBg);
        img = readImage(is);
        JLabel background = new JLabel(new ImageIcon(img));
        // The background label takes the image's own size, so the artwork defines the drawn area
        // inside the frame.
        insetsSizeHelper = background.getPreferredSize();
        background.setBounds(insets.left, insets.top, insetsSizeHelper.width, insetsSizeHelper.height);



        //### COMPONENTS ###

        ChaosButton close = new ChaosButton(assets, "", 310, 15, insets, new FileInputStream(new File(assets+"GUI-button_close_off.png")), null,
                new FileInputStream(new File(assets+"GUI-button_close_on.png")), 26, 26, new ActionListener() {

                    // This ends the whole JVM instead of disposing the frame, which matches
                    // EXIT_ON_CLOSE.
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        System.exit(0);
                    }
                });
        getContentPane().add(close);


        // Two separate groups allow one difficulty and one mode to be selected at the same time.
        ButtonGroup bg_diff = new ButtonGroup();
        ButtonGroup bg_mode = new ButtonGroup();


        final ChaosCheckBox cb_pdm = new ChaosCheckBox(assets, "", 242, 330, insets, new FileInputStream(new File(assets+"GUI-permadeath_icon_small_off.png")),
                new FileInputStream(new File(assets+"GUI-permadeath_icon_small_on.png")), 44, 44, new ItemListener() {

                    // This listener does nothing; the hardcore flag is read from isSelected only
                    // when RUN is pressed.
                    @Override
                    public void itemStateChanged(ItemEvent e) {
                    }
                });
        getContentPane().add(cb_pdm);

        final ChaosRadioButton rb_diffNormal = new ChaosRadioButton(assets, "", 30, 302, insets, new FileInputStream(new File(assets+"GUI-checkbox_off.png")),
                new FileInputStream(new File(assets+"GUI-checkbox_on1.png")), 38, 38, new ItemListener() {

                    @Override
                    public void itemStateChanged(ItemEvent e) {
                        // The difficulty listeners do not check the state change, so they also run
                        // when their button is deselected, unlike the mode listeners below.
                        GameManager.GAME_DIFFICULTY = 1;

                    }
                });
        // The listener is already attached, so selecting Normal here also sets GAME_DIFFICULTY to
        // 1 before the window is shown.
        rb_diffNormal.setSelected(true);
        final ChaosRadioButton rb_diffHard = new ChaosRadioButton(assets, "", 30, 342, insets, new FileInputStream(new File(assets+"GUI-checkbox_off.png")),
                new FileInputStream(new File(assets+"GUI-checkbox_on1.png")), 38, 38, new ItemListener() {

                    @Override
                    public void itemStateChanged(ItemEvent e) {
                        GameManager.GAME_DIFFICULTY = 2;

                    }
                });
        final ChaosRadioButton rb_diffNightmare = new ChaosRadioButton(assets, "", 30, 380, insets, new FileInputStream(new File(assets+"GUI-checkbox_off.png")),
                new FileInputStream(new File(assets+"GUI-checkbox_on1.png")), 38, 38, new ItemListener() {

                    @Override
                    public void itemStateChanged(ItemEvent e) {
                        GameManager.GAME_DIFFICULTY = 3;

                    }
                });
        bg_diff.add(rb_diffNormal);
        bg_diff.add(rb_diffHard);
        bg_diff.add(rb_diffNightmare);
        getContentPane().add(rb_diffNormal);
        getContentPane().add(rb_diffHard);
        getContentPane().add(rb_diffNightmare);


        final ChaosRadioButton rb_pve = new ChaosRadioButton(assets, "", 30, 148, insets, new FileInputStream(new File(assets+"GUI-checkbox_off.png")),
                new FileInputStream(new File(assets+"GUI-checkbox_on1.png")), 38, 38, new ItemListener() {

                    @Override
                    public void itemStateChanged(ItemEvent e) {
                        // Only the SELECTED event writes, so the deselect event that the group
                        // sends to the old choice leaves GAME_MODE unchanged.
                        if(e.getStateChange() == ItemEvent.SELECTED){
                            GameManager.GAME_MODE = 0;
                        }

                    }
                });
        // This fires the listener above immediately, so GAME_MODE starts at 0.
        rb_pve.setSelected(true);
        // The middle row stores 2 and the bottom row stores 1, so the stored values do not follow
        // the on-screen order.
        final ChaosRadioButton rb_def = new ChaosRadioButton(assets, "", 30, 184, insets, new FileInputStream(new File(assets+"GUI-checkbox_off.png")),
                new FileInputStream(new File(assets+"GUI-checkbox_on1.png")), 38, 38, new ItemListener() {

                    @Override
                    public void itemStateChanged(ItemEvent e) {
                        if(e.getStateChange() == ItemEvent.SELECTED){
                            GameManager.GAME_MODE = 2;
                        }
                    }
                });
        final ChaosRadioButton rb_pvp = new ChaosRadioButton(assets, "", 30, 222, insets, new FileInputStream(new File(assets+"GUI-checkbox_off.png")),
                new FileInputStream(new File(assets+"GUI-checkbox_on1.png")), 38, 38, new ItemListener() {

                    @Override
                    public void itemStateChanged(ItemEvent e) {
                        if(e.getStateChange() == ItemEvent.SELECTED){
                            GameManager.GAME_MODE = 1;
                        }
                        
                    }
                });
        bg_mode.add(rb_pve);
        bg_mode.add(rb_def);
        bg_mode.add(rb_pvp);
        getContentPane().add(rb_pve);
        getContentPane().add(rb_def);
        getContentPane().add(rb_pvp);


        // RUN gets three images, one each for normal, pressed and rollover, and its text is drawn
        // centred over them in white.
        final ChaosButton but_start = new ChaosButton(assets,"RUN", 185, 437, insets, new FileInputStream(new File(assets+"GUI-button_small_off.png")),
                new FileInputStream(new File(assets+"GUI-button_small_push.png")),
                new FileInputStream(new File(assets+"GUI-button_small_on.png")), 103, 34, new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // The hardcore flag is copied only here. Toggling the box earlier writes
                        // nothing, and the box is disabled straight after.
                        GameManager.GAME_HARDCORE = cb_pdm.isSelected();
                        rb_diffNormal.setEnabled(false);
                        rb_diffHard.setEnabled(false);
                        rb_diffNightmare.setEnabled(false);
                        cb_pdm.setEnabled(false);
                        // Disabling RUN and every setting control stops settings from
                        // changing once the server starts.
                        ((Component) e.getSource()).setEnabled(false);
                        rb_pvp.setEnabled(false);
                        rb_pve.setEnabled(false);
                        rb_def.setEnabled(false);
                        // This is called on the Swing event thread after every control is locked,
                        // so the settings can no longer be changed through this window.
                        ServerMain.server.start(ServerMain.serverContext);
                    }
                });
        getContentPane().add(but_start);


        bar.setMinimum(0);
        bar.setMaximum(100);
        bar.setOrientation(JProgressBar.HORIZONTAL);
        bar.setBackground(Color.BLACK);
        bar.setBorderPainted(false);
        bar.setForeground(Color.CYAN);
        bar.setPreferredSize(new Dimension(142, 9));
        Dimension size = bar.getPreferredSize();
        // The bar sits at x 42 and y 465 inside the insets, is 142 by 9 pixels, and is drawn cyan
        // on black without a border.
        bar.setBounds(45 - 3 + insets.left, 465 + insets.top, size.width, size.height);
        getContentPane().add(bar);



        //############

        //Make the windows transparent
        getContentPane().add(background);
        // The background label was added after every control, so it is last in the container's
        // order and is painted beneath them.
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice gd = ge.getDefaultScreenDevice();

        // setUndecorated must run before the frame becomes displayable, so it precedes the
        // deferred setVisible. Without translucency support, the frame keeps its title bar and
        // opaque background.
        if (!gd.isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.TRANSLUCENT)) {
            System.err.println("Translucency is not supported");
        } else {
            this.setUndecorated(true);
            this.setBackground(new Color(0, 0, 0, 0));
        }
        // Showing is queued on the event dispatch thread, so it happens after the constructor
        // returns.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                setVisible(true);
            }
        });

    }

    /**
     * Used to edit the ProgressBar<br>
     *
     * @param value of the ProgressBar
     */
    public void updateProgressBar(int value) {
        // The bar's range is 0 to 100, and its default model clamps any value outside that range
        // to the nearer end.
        this.bar.setValue(value);
    }

    /**
     * Reads an image and closes its stream, also when reading fails.
     */
    static BufferedImage readImage(InputStream in) throws IOException {
        try {
            // ImageIO.read does not close the stream, and it returns null when no installed reader
            // recognises the data. The finally block closes the stream on success, on null and on
            // exception alike.
            return ImageIO.read(in);
        } finally {
            in.close();
        }
    }
}
