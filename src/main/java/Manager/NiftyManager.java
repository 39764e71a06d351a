/*
 * Builds the game client's Nifty GUI screens and offers helpers to find, show, hide and relabel
 * elements on whichever screen is current. The constructor creates the screen controllers first,
 * then the shared static NiftyModule, then builds and attaches the start, option, character,
 * connect, credits, create, load and Ld screens in that order. The HUD is not among them:
 * buildNewHudScreen builds it separately, once a player and a game mode exist. Coordinates come
 * from the AppSettings resolution, and the HUD's contents depend on the type of GameManager.mod.
 * Skill slots made for the HUD are kept in niftySkillList for later tooltip updates and lookups.
 */
package Manager;

import Entity.Player;

import Enum.SkillEnum;
import Enum.TemplateEnum;

import GUI.NiftyBackedItem;
import GUI.NiftyButton;
import GUI.NiftyCharacterList;
import GUI.NiftyChatBox;
import GUI.NiftyGameSettingsWindow;
import GUI.NiftyMiniGroupSlot;
import GUI.NiftyModule;
import GUI.NiftyScreenWindow;
import GUI.NiftySkill;
import GUI.NiftyTextBox;
import GUI.NiftyWindow;

import Interaction.Quest;

import Mod.ClassicMod;
import Mod.DefenseMod;
import Mod.PvpMod;

import ScreenController.CharacterScreenController;
import ScreenController.CreateScreenController;
import ScreenController.DefaultScreenController;
import ScreenController.HudScreenController;
import ScreenController.LoadScreenController;
import ScreenController.OptionScreenController;
import ScreenController.StartScreenController;

import Serialization.SavablePlayer;

import Skill.AbstractSkill;

import Tools.DataManager;

import com.jme3.app.SimpleApplication;
import com.jme3.font.BitmapFont;
import com.jme3.system.AppSettings;

import de.lessvoid.nifty.builder.EffectBuilder;
import de.lessvoid.nifty.builder.HoverEffectBuilder;
import de.lessvoid.nifty.builder.ImageBuilder;
import de.lessvoid.nifty.builder.LayerBuilder;
import de.lessvoid.nifty.builder.PanelBuilder;
import de.lessvoid.nifty.builder.ScreenBuilder;
import de.lessvoid.nifty.builder.TextBuilder;
import de.lessvoid.nifty.controls.checkbox.builder.CheckboxBuilder;
import de.lessvoid.nifty.controls.slider.builder.SliderBuilder;
import de.lessvoid.nifty.controls.textfield.builder.TextFieldBuilder;
import de.lessvoid.nifty.elements.Element;
import de.lessvoid.nifty.elements.render.TextRenderer;
import de.lessvoid.nifty.screen.Screen;
import de.lessvoid.nifty.tools.Color;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Contain set of window methods using jNiftyGUI.
 */
public final class NiftyManager extends AbstractManager {

    /** Graphic settings. */
    public AppSettings settings;
    /** List of available window. */
    public HashMap<String, NiftyWindow> niftyWindowList = new HashMap<String, NiftyWindow>();
    /** Current Nifty module. */
    public static NiftyModule nMod;
    /** Splash screen interface controller. */
    public final StartScreenController startScreenController;
    /** Character screen interface controller. */
    public final CharacterScreenController characterScreenController;
    /** Loading screen interface controller. */
    public final LoadScreenController loadScreenController;
    /** Hud interface controller. */
    public final HudScreenController hudScreenController;
    /** Option interface controller. */
    public final OptionScreenController optionScreenController;
    /** Create character interface controller. */
    public final CreateScreenController createScreenController;
    /** Hud slot list. */
    public final TreeMap<String, NiftySkill> niftySkillList = new TreeMap<String, NiftySkill>();

    /**
     * Create a NiftyManager. Build each interface screens(start, option, loading, etc).
     *
     * @param app the main jMonkeyEngine application.
     * @param settings the graphic settings.
     * @param font the main font use for interfaces.
     */
    public NiftyManager(SimpleApplication app, AppSettings settings, BitmapFont font) {
        // AbstractManager receives the application first. The fields below, and the screen
        // builders that read them, are set up only after that.
        super(app);
        setEnabled(true);
        this.settings = settings;

        // The controllers are created before nMod and before any screen is built. Each build
        // method passes one of these final fields to controller(...). The character and create
        // builders also call methods on their controller while the builder runs: setCharacterList,
        // getCharacterList and getPopupPanel.
        startScreenController = new StartScreenController(app);
        characterScreenController = new CharacterScreenController(app);
        loadScreenController = new LoadScreenController(app);
        optionScreenController = new OptionScreenController(app);

        hudScreenController = new HudScreenController(app);
        createScreenController = new CreateScreenController(app);

        // nMod is static, so every NiftyManager shares it, and creating a second manager replaces
        // the module the first one built into. It must exist before the builds below, because each
        // build method passes nMod.getNifty() to build().
        nMod = new NiftyModule(app, false, false, settings, font);
        // Screens are built and attached one at a time in this order. The HUD is left out here;
        // buildNewHudScreen builds it later.
        nMod.attachNiftyScreen(buildStartScreen());
        nMod.attachNiftyScreen(buildOptionScreen());
        nMod.attachNiftyScreen(buildCharScreen());
        nMod.attachNiftyScreen(buildConnectScreen());
        nMod.attachNiftyScreen(buildCreditsScreen());
        nMod.attachNiftyScreen(buildCreateScreen());
        nMod.attachNiftyScreen(buildLoadScreen());
        nMod.attachNiftyScreen(buildLdScreen());
    }

    /**
     * Toggle a window state.
     *
     * @param id
     */
    public void toggleWindow(String id) {
        // Prints the id to standard output on every call. It then flips the element between shown
        // and enabled and hidden and disabled, so a hidden window also stops taking input. Two
        // calls with the same id restore the starting state.
        System.out.println("toggleWindow() : " + id);
        // The id must name an element on the current screen. getElement searches only that screen
        // and the result is dereferenced at once, so an id that exists only on another screen
        // cannot be toggled here.
        Element e = getElement(id);
        if (e.isVisible()) {
            e.setVisible(false);
            e.disable();
        } else {
            e.setVisible(true);
            e.enable();
        }
    }

    /**
     * Get a Nifty Element from the current active screen by a name/id.
     *
     * @param id
     * @return
     */
    public Element getElement(String id) {
        // Only Nifty's current screen is searched. The same id can therefore resolve to different
        // elements, or to none, depending on which screen is showing. Nifty's findElementByName
        // returns null when no element matches.
        Screen s = nMod.getNifty().getCurrentScreen();
        return s.findElementByName(id);
    }

    /**
     * Looks the id up on the current screen and returns that element's TextRenderer. Only text
     * elements carry one. The String overload of setTextToRenderer builds on this lookup.
     */
    public TextRenderer getTextRenderer(String id) {
        Element e = getElement(id);
        return e.getRenderer(TextRenderer.class);
    }

    /**
     * For callers that already hold the element, so there is no name lookup on the current screen.
     */
    public void setTextToRenderer(Element e, String txt) {
        e.getRenderer(TextRenderer.class).setText(txt);
    }

    /**
     * Combines the lookup with the text change. The id must name a text element on the current
     * screen, the same precondition as toggleWindow.
     */
    public void setTextToRenderer(String id, String txt) {
        getTextRenderer(id).setText(txt);
    }

    /**
     * The shared quest window is filled with the quest and the player's name before questFrame is
     * toggled, so it opens with fresh data. Because the second step is a toggle, calling this
     * while questFrame is already visible hides it.
     */
    public void showQuestDialog(Quest q, Player p) {
        NiftyModule.quest.updateQuest(q, p.getName());
        toggleWindow("questFrame");
    }

    /**
     * Character list tool box buidler.
     *
     * @return
     */
    public Screen buildCharScreen() {
        // Starts empty and goes straight into the NiftyCharacterList below. It is final so the
        // anonymous builder subclasses can capture it.
        final TreeMap<String, SavablePlayer> charList = new TreeMap<String, SavablePlayer>();

        // Each builder in this class uses double-brace initialisation. The inner braces are an
        // instance initialiser of an anonymous subclass, so every layout call runs while the
        // builder is constructed, and build(nMod.getNifty()) then turns the tree into a Screen.
        // Layers stack in declaration order, so the popup layer added last draws above the other
        // two.
        Screen screen = new ScreenBuilder("CharacterScreen") {{
                controller(characterScreenController);
                
                // Background layer. It holds the empty character frame at 40,20 and a full-window
                // border image drawn over it.
                layer(new LayerBuilder(){{
                    childLayoutAbsolute();
                    // Both content layers carry the same pair of 300 ms fades, one on screen start
                    // and one on screen end, so frame, list and buttons appear and disappear
                    // together.
                    onStartScreenEffect(new EffectBuilder("fade"){{
                        length(300);                        // Apply a fast FadeIn Effect
                        effectParameter("start", "#0");
                        effectParameter("end", "#f");
                    }});
                    onEndScreenEffect(new EffectBuilder("fade"){{
                        length(300);                        // Apply a fast FadeOut Effect
                        effectParameter("start", "#f");
                        effectParameter("end", "#0");
                    }});
                    // This layer has an absolute layout, so the frame image keeps its own size at
                    // the given offset. The border image is stretched to 100% by 100% of the
                    // window instead.
                    image(new ImageBuilder(){{
                        x("40"); y("20");                  
                        filename("/Interface/Gui/SelectScreen/GUI-character_frame_empty.png");
                    }});
                    image(new ImageBuilder(){{
                        width("100%"); height("100%");                  
                        filename("/Interface/Gui/GUI-border_fade.png");
                    }});
                }});

                // Second layer, holding the list, the buttons and the name label. It repeats the
                // fades so it stays in step with the background layer.
                layer(new LayerBuilder(){{
                    childLayoutAbsolute();
                    onStartScreenEffect(new EffectBuilder("fade"){{
                        length(300);                        // Apply a fast FadeIn Effect
                        effectParameter("start", "#0");
                        effectParameter("end", "#f");
                    }});
                    onEndScreenEffect(new EffectBuilder("fade"){{
                        length(300);                        // Apply a fast FadeOut Effect
                        effectParameter("start", "#f");
                        effectParameter("end", "#0");
                    }});

                    // A fixed 285 by 600 panel at 60,100 that centres the character list inside
                    // it. visibleToMouse(false) stops the container itself from taking mouse
                    // events; the list inside still receives them.
                    panel(new PanelBuilder("winCharCENTER") {{
                        x("60"); y("100");
                        width("285"); height("600");
                        childLayoutCenter();
                        visibleToMouse(false);
                        // The list is created and stored in the controller, then read back with
                        // getCharacterList. The panel added here is whatever the controller
                        // returns for it, and the list starts from the empty charList above.
                        characterScreenController.setCharacterList(new NiftyCharacterList("NiftyList", "100%", "100%", charList));
                        panel(characterScreenController.getCharacterList());
                    }});

                    // Bottom button group
                    panel(new PanelBuilder() {{
                        // Button group at 135,715. Its three 50-high buttons are stacked 60 pixels
                        // apart at y 0, 60 and 120, leaving a 10-pixel gap between them. Its
                        // height * takes the remaining space.
                        childLayoutAbsolute();
                        width("285");
                        height("*");
                        x("135"); y("715");
                        
                        NiftyButton createButton = new NiftyButton("Create", "138", "50", "createChar()", 0);
                        panel(createButton);
                        // Positions are set after the button has been added. Nifty builders become
                        // elements only at build(), so an x and y set afterwards still apply. The
                        // other buttons in this method follow the same pattern.
                        createButton.x("0");
                        createButton.y("0");

                        NiftyButton deleteButton = new NiftyButton("Delete", "138", "50", "supprChar()", 0);
                        panel(deleteButton);
                        deleteButton.x("0");
                        deleteButton.y("60");

                        NiftyButton backButton = new NiftyButton("Back", "138", "50", "leaveServer()", 0);
                        panel(backButton);
                        backButton.x("0");
                        backButton.y("120");
                    }});

                    // PLAY is placed against the whole window rather than a parent panel: centred
                    // horizontally and 90 pixels above the bottom edge.
                    NiftyButton playButton = new NiftyButton("PLAY", "138", "50", "join()", 0);
                    panel(playButton);
                    // Integer.parseInt("138")/2 is 69, half the button width. At 1280 by 720 this
                    // gives x = 640 - 69 = 571 and y = 720 - 90 = 630.
                    playButton.x(""+(settings.getWidth()/2-Integer.parseInt("138")/2));
                    playButton.y(""+(settings.getHeight()-90));

                    // txt_CharName starts empty, spans the full width and sits at height - 125. At
                    // a height of 720 that is y 595, 35 pixels above the PLAY button.
                    text(new TextBuilder("txt_CharName"){{
                        valignTop(); alignCenter();
                        color(Color.WHITE);height("25"); width("100%");
                        text("");font("Interface/Fonts/ChaosScore.fnt");
                        textHAlignCenter();
                        textVAlignCenter();
                        x("0");
                        y(""+(settings.getHeight()-125));

                    }});

                }});

                // The top layer centres the controller's popup panel. As the last layer, it draws
                // above the list and the buttons.
                layer(new LayerBuilder("layer2") {{
                    childLayoutCenter();
                    panel(characterScreenController.getPopupPanel());
                }}); 
            }
        }.build(nMod.getNifty());
        // bind is called directly on the new screen. The controller therefore holds the Nifty
        // instance and the screen as soon as this method returns, before the screen is ever shown.
        characterScreenController.bind(nMod.getNifty(), screen);
        return screen;
    }

    /**
     * Connect screen builder.
     *
     * @return
     */
    public Screen buildConnectScreen() {
        // Shares startScreenController with the start and credits screens. It has no start or end
        // effects, so it appears without a fade.
        Screen screen = new ScreenBuilder("ConnectScreen") {{
                controller(startScreenController);

                layer(new LayerBuilder() {{
                    childLayoutCenter();
                    
                    panel(new PanelBuilder() {{
                        // A 900 by 550 window centred by the layer. Its children use absolute
                        // layout, so the join-text image and the body use coordinates inside this
                        // frame.
                        backgroundImage("/Interface/Gui/GUI-window_main.jpg");
                        backgroundColor("#0000");
                        height("550"); width("900");

                        childLayoutAbsolute();
                            image(new ImageBuilder(){{
                                childLayoutCenter();
                                filename("/Interface/Gui/GUI-main_frame_joinTxt.png");
                                width("441"); height("96");
                                x("230");
                                // The image's y is a percentage of the frame height: 48% of 550 is
                                // 264. The body below starts at 64%, which is 352.
                                y("48%");
                            }});

                        // Body
                        panel(new PanelBuilder() {{
                            childLayoutAbsolute();
                            x("0");
                            y("64%");
                            width("100%"); height("*");

                            // Address entry pre-filled with localhost, sitting in the same body
                            // panel as the Connect button that follows it.
                            panel(new NiftyTextBox("IP", "", "localhost", "400", "0", "100", "50", Color.WHITE));
                            panel(new NiftyButton("Connect", "connect()", 1, "398", "70", "103", "34"));
                        }});

                        // Bottom left
                        panel(new NiftyButton("Back", "gotoScreen(StartScreen)", 1, "15", "493", "103", "34"));
                    }});
                }});

            }
        }.build(nMod.getNifty());
        return screen;
    }

    /**
     * Credits tool box builder.
     *
     * @return
     */
    public Screen buildCreditsScreen() {
        // Uses the same 900 by 550 frame as the connect screen. It holds only the credits image
        // and a Back action to StartScreen, and also uses startScreenController.
        Screen screen = new ScreenBuilder("CreditsScreen") {{
                controller(startScreenController);

                layer(new LayerBuilder() {{
                    childLayoutCenter();
                    panel(new PanelBuilder() {{
                        backgroundImage("/Interface/Gui/GUI-window_main.jpg");
                        backgroundColor("#0000");
                        height("550"); width("900");

                        childLayoutAbsolute();
                            image(new ImageBuilder(){{
                                childLayoutCenter();
                                filename("/Interface/Gui/GUI-Credits.png");
                                width("880"); height("224");
                                x("10");
                                y("235");
                            }});

                        // Bottom left
                        panel(new NiftyButton("Back", "gotoScreen(StartScreen)", 1, "15", "493", "103", "34"));
                    }});
                }});

            }
        }.build(nMod.getNifty());
        return screen;
    }

    /**
     * Option tool box builder. Retrieve datas used to display controls/toolpip for each option.
     *
     * @return
     */
    public Screen buildOptionScreen() {
        // Row height shared by the option labels and controls. The height arithmetic below repeats
        // it as the number 38, so the two have to change together.
        final String cHeight = "38px";

        // Lays out option groups from optionScreenController.getOptionList(), a map from group key
        // to a map of option name to value. Each value's runtime type decides which control the
        // row gets.
        Screen screen = new ScreenBuilder("OptionScreen") {{
                controller(optionScreenController);

                layer(new LayerBuilder() {{
                    childLayoutCenter();

                    // The NiftyScreenWindow exposes top, main and bot builders. top is set to 45%
                    // and bot to 0% further down, and every group and button goes into main.
                    NiftyScreenWindow window = new NiftyScreenWindow("winOption", "", "/Interface/Gui/GUI-window_main.jpg", "900px", "550px");

                    // Top
                        window.top.height("45%");
                    // Middle
                        int i = 0;
                        // main uses absolute layout, so each group panel is placed by its own x
                        // and y rather than stacked.
                        window.main.childLayoutAbsolute();
                            // Values and keys are read in two passes over the same map. i counts
                            // iterations, so keySet().toArray()[i] is the key of the current
                            // value. This relies on values() and keySet() of one map iterating in
                            // the same order, which holds as long as the map is not changed during
                            // the loop.
                            for (final HashMap h:optionScreenController.getOptionList().values()) {
                                final String keyMain = optionScreenController.getOptionList().keySet().toArray()[i].toString();

                                window.main.panel(new PanelBuilder("option_"+keyMain) {{
                                    y("25");
                                    // Groups whose key contains Graphic go in the left column at x
                                    // 90. Every other group is placed at the same x, 450, and all
                                    // groups start at y 25.
                                    if (keyMain.contains("Graphic")) x("90");
                                    else x("450");
                                    // The outer height is 38 per option plus 30. A group of 4
                                    // options gets 4*38 + 30 = 182px, while the inner panel below
                                    // gets exactly 4*38 = 152px.
                                    height(h.values().size()*38+30+"px");
                                    width("40%");
                                    childLayoutVertical();
                                    alignCenter();
                                            panel(new PanelBuilder() {{
                                                height(h.values().size()*38+"px");
                                                width("100%");
                                                childLayoutVertical();
                                                int j = 0;
                                                for (Object value:h.values()) {
                                                    // j mirrors i one level down: it picks the option
                                                    // name that belongs to the current value in the same
                                                    // way.
                                                    final String keyOff = h.keySet().toArray()[j].toString();
                                                    panel(new PanelBuilder("control_"+keyMain) {{
                                                        height("38px");
                                                        width("100%");
                                                        childLayoutHorizontal();
                                                        alignCenter();
                                                        valignCenter();
                                                                text(new TextBuilder() {{
                                                                    childLayoutCenter();
                                                                    height(cHeight);
                                                                    text(""+keyOff.toString());
                                                                    color("#ffff");
                                                                    width("50%");
                                                                    backgroundColor("#0004");
                                                                    font("Interface/Fonts/Default.fnt");
                                                                    textHAlignCenter();
                                                                    
                                                                    // Only Graphic options get a hover hint. The text
                                                                    // comes from OptionScreenController.toolTipList when
                                                                    // the option name is a key there; otherwise a fixed
                                                                    // performance warning is shown.
                                                                    if (keyMain.contains("Graphic")) {
                                                                        onHoverEffect(new HoverEffectBuilder("hint") {{
                                                                            if (OptionScreenController.toolTipList.containsKey(keyOff))
                                                                            effectParameter("hintText", (String) OptionScreenController.toolTipList.get(keyOff));
                                                                            else effectParameter("hintText", "Reduce performance on slow configuration.");
                                                                            // A hint delay of 0 shows the hint at once on hover,
                                                                            // and offsetX right places it to the right of the
                                                                            // label. The HUD hints use the same settings.
                                                                            effectParameter("hintDelay", "0");
                                                                            effectParameter("offsetX", "right");
                                                                        }});
                                                                    }
                                                                }});
                                                                // A Boolean value gets a checkbox and a Float value
                                                                // gets a slider. Any other type gets only the text
                                                                // label, with no control.
                                                                if (value instanceof Boolean) {
                                                                    // Control ids combine group key and option name
                                                                    // (check_<group>_<option>, slider_<group>_<option>),
                                                                    // so each control can be found by both names.
                                                                    control(new CheckboxBuilder("check_"+keyMain+"_"+keyOff) {{
                                                                        childLayoutCenter();
                                                                        height(cHeight);
                                                                        valignCenter();
                                                                        // The checkbox starts in the state of the stored
                                                                        // Boolean value.
                                                                        checked((Boolean) value);
                                                                    }});
                                                                }
                                                                else if (value instanceof Float) {
                                                                    panel(new PanelBuilder() {{
                                                                        childLayoutCenter();
                                                                        height("55");
                                                                        width("210");
                                                                        alignCenter();
                                                                        // The false argument picks Nifty's horizontal
                                                                        // slider. The 180-wide slider is centred in a 210 by
                                                                        // 55 panel.
                                                                        control(new SliderBuilder("slider_"+keyMain+"_"+keyOff, false) {{
                                                                            childLayoutHorizontal();
                                                                            height(cHeight);
                                                                            alignCenter();
                                                                            // The range is 0 to 100, with step 1 when dragging
                                                                            // and 10 per button press.
                                                                            min(0.f);
                                                                            max(100.f);
                                                                            width("180");
                                                                            valignCenter();
                                                                            buttonStepSize(10.f);
                                                                            // The starting position comes from the option name,
                                                                            // not from the stored Float. Names containing
                                                                            // OffGame or Ambient start at 50; every other name
                                                                            // starts at 15.000001.
                                                                            if (keyOff.contains("OffGame")) initial(50.f);
                                                                            else if (keyOff.contains("Ambient")) initial(50.f);
                                                                            else initial(15.000001f);
                                                                            stepSize(1);
                                                                        }});
                                                                    }});
                                                                }
                                                        }});
                                                    // j, and i below, are advanced at the end of each
                                                    // pass, after their key lookup, so each index stays
                                                    // in step with its iterator.
                                                    j++;
                                                }
                                            }});
                                }});
                                i++;
                            }
                            // Ok and Back share y 247 inside main: Ok at x 747 and Back at x 50.
                            // Ok's action is saveOption with gotoStartScreen as its argument,
                            // while Back only switches to StartScreen.
                            window.main.panel(new NiftyButton("Ok", "saveOption(gotoStartScreen)", 1, "747", "247", "103", "34"));                            
                            window.main.panel(new NiftyButton("Back", "gotoScreen(StartScreen)", 1, "50", "247", "103", "34"));

                    // Bot
                        window.bot.height("0%");

                    // The window builder is added to the layer only after all of its sub-builders
                    // are filled. This works because nothing is turned into elements until
                    // build().
                    panel(window);
                }});
            }
        }.build(nMod.getNifty());
        return screen;
    }

    /**
     * Baseline interface for ShittyMud when an instance is loading.
     * Does not use fixed size.
     *
     * @return load Screen
     */
    public Screen buildLoadScreen() {
        // A loading screen that scales with the window. Its three stacked panels take 60%, 20% and
        // 20% of the height, so no resolution arithmetic is needed.
        Screen screen = new ScreenBuilder("LoadScreen") {{

            controller(loadScreenController);

            layer(new LayerBuilder() {{

                // A vertical layout stacks the logo, the bar and the cancel panels top to bottom
                // over a solid background colour.
                childLayoutVertical();
                backgroundColor("#000F");
                valignBottom();

                // Only an end effect is defined. The layer fades out over 500 ms when the screen
                // is left, but appears without any fade.
                onEndScreenEffect(new EffectBuilder("fade") {{
                    length(500);
                    effectParameter("start", "#F");
                    effectParameter("end", "#0");
                }});

                // The logo image is centred in the upper 60% and keeps its own size, since no
                // width or height is set on it.
                panel(new PanelBuilder("loadingBackGround") {{
                    childLayoutCenter();
                    height("60%"); width("100%");
                    alignCenter(); valignCenter();

                    image(new ImageBuilder("backgroundImage") {{
                        alignCenter(); valignCenter();
                        filename("Interface/Gui/CHAOS-logo-NextGen.jpg");
                    }});
                }});

                // The bar area is 70% wide. Its upper half holds the bar images and its lower half
                // holds the message.
                panel(new PanelBuilder("loadingBarPanel") {{
                    childLayoutVertical();
                    height("20%"); width("70%");
                    alignCenter(); valignTop();
                    backgroundColor("#0000");

                    panel(new PanelBuilder() {{
                        childLayoutAbsolute();
                        height("50%");
                        // progressBar and progressBorder both sit at 0,0 in an absolute panel, so
                        // the border is drawn over the bar. Only the border has a width (100%) set
                        // here.
                        image(new ImageBuilder("progressBar") {{
                            x("0px"); y("0px");
                            childLayoutAbsolute();
                            filename("Interface/Gui/GUI-loading_inner.png");
                            // Nifty's resize image mode, with these slice sizes, lets the inner
                            // image be stretched without scaling its edges.
                            imageMode("resize:20,2,20,20,20,2,20,2,20,2,20,20");
                        }});

                        image(new ImageBuilder("progressBorder") {{
                            x("0px"); y("0px");
                            width("100%");
                            childLayoutAbsolute();
                            filename("Interface/Gui/GUI-loading_border.png");
                        }});
                    }});

                    // loadMessage starts with a default wait text and wraps within the lower half
                    // of the bar area.
                    text(new TextBuilder("loadMessage") {{
                        textVAlignTop(); textHAlignCenter();
                        height("50%");
                        wrap(true);
                        text("Now loading, please wait...");
                        font("Interface/Fonts/Default.fnt");
                        width("100%");
                    }});
                }});
            
                // The bottom fifth holds only the CANCEL button, whose action is cancelNetWork().
                panel(new PanelBuilder("cancelPanel") {{
                    childLayoutVertical();
                    height("20%"); width("70%");
                    alignCenter(); valignBottom();
                    panel(new NiftyButton("CANCEL", "138", "50", "cancelNetWork()", 0));
                }});
            }});
        }}.build(nMod.getNifty());
        return screen;
    }

    /**
     * Start screen builder.
     *
     * @return
     */
    public Screen buildStartScreen() {
        // Main menu in a 900 by 550 window that fades in and out over 300 ms. The two addresses it
        // shows are looked up once, while this builder runs, and are not refreshed afterwards.
        Screen screen = new ScreenBuilder("StartScreen") {{
                controller(startScreenController);

                layer(new LayerBuilder() {{

                    childLayoutCenter();
                    onStartScreenEffect(new EffectBuilder("fade"){{
                        length(300);                        // Apply a fast FadeIn Effect
                        effectParameter("start", "#0");
                        effectParameter("end", "#f");
                    }});
                    onEndScreenEffect(new EffectBuilder("fade"){{
                        length(300);                        // Apply a fast FadeOut Effect
                        effectParameter("start", "#f");
                        effectParameter("end", "#0");
                    }});

                    panel(new PanelBuilder() {{
                        height("550px"); width("900px");
                        backgroundImage("/Interface/Gui/GUI-window_main.jpg");
                        childLayoutAbsolute();

                        // Fixed version label in the bottom-left corner of the frame, at 12,518.
                        text(new TextBuilder(){{
                            x("12"); y("518");
                            font("Interface/Fonts/ChaosDialog.fnt");
                            text("v3.2");
                            width("100%");
                            textHAlignLeft(); textVAlignCenter();
                        }});

                        // The five menu buttons start at y 270. Each passes 0,0 as its own
                        // position, and the vertical layout stacks them in the order they are
                        // added.
                        panel(new PanelBuilder() {{
                            x("0"); y("270");
                            width("100%");
                            childLayoutVertical();

                            // Join, Options and Credits switch screens by name. The screen ids
                            // ConnectScreen, OptionScreen and CreditsScreen used in this class
                            // must keep exactly these names.
                            panel(new NiftyButton("Join", "gotoScreen(ConnectScreen)", 1, "0", "0", "103", "34"));
                            panel(new NiftyButton("Options", "gotoScreen(OptionScreen)", 1, "0", "0", "103", "34"));
                            panel(new NiftyButton("WebSite", "webSite()", 1, "0", "0", "103", "34"));
                            panel(new NiftyButton("Credits", "gotoScreen(CreditsScreen)", 1, "0", "0", "103", "34"));
                            panel(new NiftyButton("Quit", "quit()", 1, "0", "0", "103", "34"));
                        }});
                        // The label is right-aligned at x 795, and the two address lines below it
                        // sit at y 504 and 519.
                        text(new TextBuilder(){{
                            x("795"); y("484");
                            font("Interface/Fonts/ChaosDialog.fnt");
                            text("Your ip Adress");
                            textHAlignRight();
                            textVAlignCenter();
                        }});
                        text(new TextBuilder(){{
                            x("800"); y("504");
                            font("Interface/Fonts/ChaosDialog.fnt");
                            // The local host address as the JVM resolves it. If the host name
                            // cannot be resolved, the line shows N/A.
                            try {
                                String add = InetAddress.getLocalHost().getHostAddress();
                                text(add);
                            } catch (UnknownHostException ex) {
                                text("N/A");
                            }
                            textHAlignRight();
                            textVAlignCenter();
                            color("#0fef");
                        }});
                        text(new TextBuilder(){{
                            x("800"); y("519");
                            font("Interface/Fonts/ChaosDialog.fnt");
                            String add;
                            try {
                                // Address from DataManager. Any exception is logged at SEVERE and
                                // the line shows error, so a failed lookup does not stop the
                                // screen from being built.
                                add = DataManager.getNetIpAdress();
                            } catch (Exception ex) {
                                add = "error";
                                Logger.getLogger(NiftyManager.class.getName()).log(Level.SEVERE, null, ex);
                            }
                            text(add);
                            // textHAlignCenter is called after textHAlignLeft and overrides it, so
                            // this line is centred.
                            textHAlignLeft(); textHAlignCenter();
                            color("#0fef");
                        }});
                    }});
                }});

            }
        }.build(nMod.getNifty());
        return screen;
    }

    /**
     * Character creation screen builder.
     *
     * @return
     */
    public Screen buildCreateScreen() {
        // id is both the screen name and the prefix of every named element on it, for example
        // CreateScreen_textField. Code that looks these elements up must use the same prefix.
        final String id = "CreateScreen";
        Screen screen = new ScreenBuilder(id) {{
                controller(createScreenController);

                layer(new LayerBuilder() {{
                    childLayoutAbsolute();

                    onStartScreenEffect(new EffectBuilder("fade"){{
                        length(300);                        // Apply a fast FadeIn Effect
                        effectParameter("start", "#0");
                        effectParameter("end", "#f");
                    }});
                    onEndScreenEffect(new EffectBuilder("fade"){{
                        length(300);                        // Apply a fast FadeOut Effect
                        effectParameter("start", "#f");
                        effectParameter("end", "#0");
                    }});

                    // The whole layer reacts to the mouse. A click on, or hover over, any part of
                    // it moves focus to the name field, so typed keys go there.
                    visibleToMouse(true);
                    interactOnClick("setFocusTo("+id+"_textField)");
                    interactOnMouseOver("setFocusTo("+id+"_textField)");

                    image(new ImageBuilder() {{

                        // The logo sits 300 pixels from the right edge and the permadeath icon 510
                        // from it. At width 1280 that is x 980 and x 770, both at the top.
                        x(""+(settings.getWidth()-300)); y("0");
                        filename("Interface/Gui/CreateScreen/GUI-Chaos_logo.png");
                        imageMode("Resize"); width("250"); height("130");

                    }});

                    // Permadeath icon
                    image(new ImageBuilder(id+"_permaDeath") {{

                        x((settings.getWidth()-510)+""); y("0");
                        filename("Interface/Gui/CreateScreen/GUI-permadeath_icon.png");
                        imageMode("Normal"); width("150"); height("150");
                    }});

                    image(new ImageBuilder() {{

                        x("0"); y("0");
                        filename("Interface/Gui/CreateScreen/GUI-class_bg.png");
                        imageMode("Normal"); width("655"); height("81");

                    }});

                    // i counts every template, playable or not, but only playable ones get an
                    // icon. With x = 20 + i*70, a non-playable template leaves a 70-pixel gap at
                    // its place; for example, icons for indices 0, 1 and 3 land at x 20, 90 and
                    // 230.
                    int i = 0;
                    for (final TemplateEnum t:TemplateEnum.values()) {
                        
                        if (t.isPlayable()) {
                            String path = "/Interface/Gui/CreateScreen/GUI-icon_"+t.name().toLowerCase();
                            // Each icon has on and off images built from the lower-case template
                            // name, and carries the action loadTemplate(<name>) with the enum
                            // constant's name.
                            final NiftyBackedItem n = new NiftyBackedItem(t.name(), "62px", "62px", path+"_on.png", path+"_off.png", t, "loadTemplate("+t.name()+")");
                            n.x(""+(20+(i*70)));
                            n.y("22");
                            panel(n);
                        }
                        // Incremented outside the if, which is what makes skipped templates keep
                        // their slot position.
                        i++;
                    }

                    // The initial content shows the Guardian class image, and the next element
                    // shows Guardian's general description. Their ids, _template_name and
                    // _template_desc, let them be found by name.
                    image(new ImageBuilder(id+"_template_name") {{

                        x("0"); y("85");
                        filename("Interface/Gui/CreateScreen/GUI-class_guardian.png");
                        imageMode("Normal"); width("550"); height("150");

                    }});

                    // Class description
                    text(new TextBuilder(id+"_template_desc") {{

                        x("20"); y("205");
                        font("Interface/Fonts/ChaosDialog_bold.fnt");
                        color(Color.WHITE);
                        text(TemplateEnum.Guardian.getGeneralDesc());

                        textVAlignCenter();
                        textHAlignLeft();

                        height("170"); width("450");
                        wrap(true);
                    }});

                    // Authorized weapons and armor panel
                    panel(new PanelBuilder() {{
                        // An absolute panel at 20,315 holding the extra skill row, the weapon
                        // slots and the armor slots.
                        childLayoutAbsolute();
                        x("20"); y("315");

                        // Row for a skill with index 7, built like the six rows further down and
                        // showing AegisOfThorns' name and description as initial text. The loop
                        // further down uses indices 0 to 5, so no index 6 element exists on this
                        // screen.
                        PanelBuilder markPanel = new PanelBuilder() {{
                            width("500"); height("80");
                            childLayoutAbsolute();

                            image(new ImageBuilder(id+"_skill_"+7) {{
                                x("0"); y("0");
                                valignCenter(); alignCenter();
                                imageMode("Normal");
                                filename("/Interface/Hud/HUD-empty_slot.png");
                            }});

                            text(new TextBuilder(id+"_skill_name_"+7) {{
                                x("60"); y("0");

                                font("Interface/Fonts/ChaosTitle15.fnt");
                                color(NiftyModule.goldColor);
                                text(SkillEnum.AegisOfThorns.name());

                                textVAlignCenter();
                                textHAlignLeft();

                                width("425"); height("20");
                                wrap(true);
                            }});

                            // Description ids join id, _skill_desc and the index with no
                            // underscore before the number, unlike the name ids. Lookups must use
                            // this exact form.
                            text(new TextBuilder(id+"_skill_desc"+7) {{
                                x("60"); y("20");

                                font("Interface/Fonts/ChaosDialog.fnt");
                                color(Color.WHITE);
                                text(SkillEnum.AegisOfThorns.getDesc());

                                textVAlignCenter();
                                textHAlignLeft();

                                width("425"); height("60");
                                wrap(true);
                            }});
                        }};

                        // markPanel is positioned after it is added, which still applies because
                        // builders are resolved only at build().
                        panel(markPanel);
                        markPanel.y("0");
                        markPanel.x("0");

                        text(new TextBuilder() {{
                            x("0"); y("70");

                            font("Interface/Fonts/ChaosTitle15.fnt");
                            color(NiftyModule.goldColor);
                            text("Authorized Weapons");

                            textVAlignCenter();
                            textHAlignLeft();

                            height("20"); width("100");
                            wrap(true);
                        }});

                        // Five weapon slots, 58 pixels apart at x 0, 58, 116, 174 and 232 and y
                        // 95. Each id ends with its index, from _weapon_0 to _weapon_4.
                        for (int k=0;k<5;k++) {
                            final int j = k;
                            image(new ImageBuilder(id+"_weapon_"+j) {{
                                x((j*58)+""); y("95");
                                valignCenter(); alignCenter();
                                imageMode("Normal");
                                filename("/Interface/Hud/HUD-empty_slot.png");
                            }});
                        }

                        text(new TextBuilder() {{
                            x("0"); y("155");

                            font("Interface/Fonts/ChaosTitle15.fnt");
                            color(NiftyModule.goldColor);
                            text("Authorized Armors");

                            textVAlignCenter();
                            textHAlignLeft();

                            height("20"); width("100");
                            wrap(true);
                        }});

                        // Same spacing for the five armor slots, at y 180 with ids _armor_0 to
                        // _armor_4.
                        for (int k=0;k<5;k++) {
                            final int j = k;
                            image(new ImageBuilder(id+"_armor_"+j) {{
                                x((j*58)+""); y("180");
                                valignCenter(); alignCenter();
                                imageMode("Normal");
                                filename("/Interface/Hud/HUD-empty_slot.png");
                            }});
                        }
                    }});

                    // Info image near the bottom-left corner at a fixed y of 568, independent of
                    // the height setting. Its description text sits inside it at 180,652.
                    image(new ImageBuilder(id+"_template_god") {{

                        x("0"); y("568");
                        filename("Interface/Gui/CreateScreen/GUI-nerhacte_info.png");
                        imageMode("Normal"); width("394"); height("283");

                    }});

                    text(new TextBuilder(id+"_template_god_desc") {{

                        x("180"); y("652");
                        font("Interface/Fonts/ChaosDialog.fnt");
                        color(Color.WHITE);
                        // The initial text is the element's own id.
                        text(id+"_template_god_desc");

                        textVAlignCenter();
                        textHAlignLeft();

                        width("248"); height("175");
                        wrap(true);
                    }});

                    // Back returns to CharacterScreen. y = height - 34 - 10 leaves a 10-pixel
                    // margin under the 34-high button; for example, 720 - 44 = 676.
                    NiftyButton b = new NiftyButton("Back", "103", "34", "gotoScreen(CharacterScreen)", 1);
                    panel(b);
                        b.x("20");
                        b.y((settings.getHeight()-Integer.parseInt("34")-10)+"");

                    image(new ImageBuilder() {{

                        // The 233-wide name-choice image is placed at width/2 - 115, so it is
                        // centred: at 1280 by 720 it sits at 525,570. It moves focus to the text
                        // field just as the layer does.
                        x((settings.getWidth()/2-(115))+""); 
                        y((settings.getHeight()-150)+"");
                        filename("Interface/Gui/CreateScreen/GUI-name_choice.png");
                        imageMode("Normal"); width("233"); height("61");
                        visibleToMouse(true);
                        interactOnClick("setFocusTo("+id+"_textField)");
                        interactOnMouseOver("setFocusTo("+id+"_textField)");

                    }});

                    // Input panel
                    panel(new PanelBuilder() {{

                        childLayoutCenter();
                        alignLeft(); valignCenter();
                        width("200"); height("20");
                        // The 200-wide text field panel is at width/2 - 100, so it is centred too.
                        // It sits at height - 120, 30 pixels below the image's top edge.
                        x((settings.getWidth()/2-(100))+""); 
                        y((settings.getHeight()-120)+"");

                        // Create character name text input
                        control(new TextFieldBuilder(id+"_textField", "") {{
                            alignCenter(); valignCenter();
                            // The field itself limits names to 20 characters.
                            maxLength(20);
                            focusable(true);
                            color(Color.WHITE);    
                        }});
                    }});

                    // Center create button
                    panel(new PanelBuilder() {{
                        // width/2 - 69 centres the 138-wide Create button, 70 pixels above the
                        // bottom; at 1280 by 720 it sits at 571,650.
                        x((settings.getWidth()/2-(69))+"");
                        y((settings.getHeight()-70)+"");
                        childLayoutCenter();
                        alignCenter(); valignCenter();
                        panel(new NiftyButton("Create", "138", "50", "createCharacter()", 0));
                    }});

                    image(new ImageBuilder(id+"_skill_title") {{

                        // The skills title sits 425 pixels from the right edge at y 135, just
                        // above the first skill row at y 195.
                        x((settings.getWidth()-(425))+""); y("135");
                        filename("Interface/Gui/CreateScreen/GUI-skills.png");
                        imageMode("Normal"); width("400"); height("70");

                    }});

                    // Vertical step between the six skill rows, spread over the height left below
                    // y 240. At height 720: (720 - 240)/6 = 80, plus 5 gives h = 85.
                    int h = (int)((settings.getHeight()-240.f)/6.f) + 5;

                    for (int k=0;k<6;k++) {

                        final int j = k;
                        PanelBuilder p = new PanelBuilder() {{

                            width("500"); height("80");
                            childLayoutAbsolute();

                            image(new ImageBuilder(id+"_skill_"+j) {{
                                x("0"); y("0");
                                valignCenter(); alignCenter();
                                imageMode("Normal");
                                filename("/Interface/Hud/HUD-empty_slot.png");
                            }});

                            text(new TextBuilder(id+"_skill_name_"+j) {{
                                x("60"); y("0");

                                font("Interface/Fonts/ChaosTitle15.fnt");
                                color(NiftyModule.goldColor);
                                text(SkillEnum.AegisOfThorns.name());

                                textVAlignCenter();
                                textHAlignLeft();

                                width("425"); height("20");
                                wrap(true);
                            }});

                            text(new TextBuilder(id+"_skill_desc"+j) {{
                                x("60"); y("20");

                                font("Interface/Fonts/ChaosDialog.fnt");
                                color(Color.WHITE);
                                text(SkillEnum.AegisOfThorns.getDesc());

                                textVAlignCenter();
                                textHAlignLeft();

                                width("425"); height("60");
                                wrap(true);
                            }});
                        }};

                        // Row k sits at 195 + k*h. With h = 85 the rows start at 195, 280, 365,
                        // 450, 535 and 620, each 485 pixels from the right edge.
                        p.y((195+(k*h))+"");
                        p.x((settings.getWidth()-485)+"");
                        panel(p);

                    }
                }});

                // The popup layer comes last and centres the controller's popup panel above
                // everything else on this screen.
                layer(new LayerBuilder("layer2") {{
                    childLayoutCenter();
                    panel(createScreenController.getPopupPanel());
                }}); 
            }
        }.build(nMod.getNifty());
        // As with the character screen, bind runs right after build, so the controller has this
        // screen before it is shown.
        createScreenController.bind(nMod.getNifty(), screen);
        return screen;
    }

    /**
     * A single screen with one image filling 90% of the window over a backing colour, plus a BACK
     * action to StartScreen.
     */
    public Screen buildLdScreen() {
        Screen screen = new ScreenBuilder("LdScreen") {{
                // Gets a new DefaultScreenController of its own rather than one of the fields, so
                // no other code in this class holds that controller.
                controller(new DefaultScreenController(app));

                layer(new LayerBuilder("baseLayer") {{                    
                        childLayoutVertical();
                        height("100%"); width("100%");

                        backgroundColor("#0000");
                        alignCenter();
                        valignCenter();

                            panel(new PanelBuilder() {{                        
                                childLayoutCenter();
                                valignCenter();
                                alignCenter();
                                height("90%"); width("90%");
                                backgroundColor("#335f");
                                image(new ImageBuilder() {{                                     
                                        filename("Interface/LD.jpg");
                                        valignCenter();
                                        alignCenter();
                                        height("100%"); width("100%");

                                    
                                }});
                            
                            
                            }});

                            panel(new NiftyButton("BACK", "gotoScreen(StartScreen)", 0));
                }});

            }
        }.build(nMod.getNifty());
        return screen;
    }

    /**
     * Builds the in-game HUD for the current player and game mode. It must run once a player
     * exists, because the skill bar calls getPlayer().getSkillByIndex directly. It also needs
     * GameManager.mod set, because the mod's type decides which panels are created. Any exception
     * is printed and null is returned, so callers must check the result.
     */
    public Screen buildNewHudScreen() {

        Screen screen = null;
        // Cleared first so a rebuild does not keep slots from an earlier HUD. The map is filled
        // again while the skill bar is built.
        niftySkillList.clear();
        try {
            screen = new ScreenBuilder("HudScreen") {{

                // The same hudScreenController instance is reused on every rebuild.
                controller(hudScreenController);

                layer(new LayerBuilder("layer1") {{

                    childLayoutVertical();

                    // Fades in over 1000 ms when the screen starts. There is no end effect, unlike
                    // the menu screens.
                    onStartScreenEffect(new EffectBuilder("fade"){{             // fade screen transition display effect
                        length(1000);
                        effectParameter("start", "#0");
                        effectParameter("end", "#f");
                    }});
                            // Top panel with absolute layout. It holds the mini-group slots, the
                            // buff rows, the menu bar and the mode-specific panels.
                            panel(new PanelBuilder("top panel") { {
                                childLayoutAbsolute();

                                    panel(new PanelBuilder("miniGroupPanel") {{
                                        childLayoutAbsolute();
                                        alignLeft(); valignTop();
                                        height("240"); width("200");

                                        // Three mini-group slots. Their ids are a fixed prefix
                                        // plus the index 0 to 2.
                                        for (int i = 0; i < 3; i++) {

                                            NiftyMiniGroupSlot s = new NiftyMiniGroupSlot("Statham" + i);
                                            // Each slot goes through
                                            // hudScreenController.registerMiniGroupSlot, and the
                                            // returned value is what gets added to the panel.
                                            panel(hudScreenController.registerMiniGroupSlot(s));
                                            s.x("0");
                                            // Slots are 80 pixels apart (y 0, 80, 160), which
                                            // fills the 240-high panel.
                                            s.y(80*i+"");
                                        }
                                    }});

                                    // BUFF
                                    panel(new PanelBuilder("buffPanel") {{
                                        // buffPanel and debuffPanel start empty with horizontal
                                        // layouts, one above the other at y 0 and y 70, so any
                                        // children line up from left to right.
                                        childLayoutHorizontal();
                                        valignTop(); alignLeft();
                                        height("60"); width("50%");
                                        y("0"); x("300");
                                    }});

                                    // DEBUFF
                                    panel(new PanelBuilder("debuffPanel") {{
                                        childLayoutHorizontal();
                                        valignTop(); alignLeft();
                                        height("60"); width("50%");
                                        y("70"); x("300");
                                    }});

                                    // OPTION PANEL
                                    panel(new PanelBuilder("optionPanel") {{
                                        childLayoutAbsolute();
                                        // The menu bar is pinned to the top right: x = width - 340
                                        // for its 340-pixel width, which is 940 at width 1280.
                                        x((settings.getWidth()-340)+""); y("0");
                                        width("340px"); height("56px");
                                        backgroundImage("/Interface/Gui/GUI-menu.png");
                                        visibleToMouse(false);
                                        // Hovering the bar's background calls
                                        // resetFocusAndEvents() on the controller. The inner row
                                        // of buttons is the part that takes clicks.
                                        interactOnMouseOver("resetFocusAndEvents()");
                                        panel(new PanelBuilder() {{
                                            x("22px"); y("5px");
                                            visibleToMouse(true);
                                            childLayoutHorizontal();
                                                image(new ImageBuilder() {{
                                                    imageMode("Normal");
                                                    filename("/Interface/Gui/GUI-button_inventory.png");
                                                    // Each image button calls the named controller
                                                    // method on click and shows its hint with no delay.
                                                    interactOnClick("inventory()");
                                                    visibleToMouse(true);
                                                    childLayoutCenter();
                                                    onHoverEffect(new HoverEffectBuilder("hint") {{
                                                        effectParameter("hintText", "Inventory");
                                                        effectParameter("hintDelay", "0");
                                                        effectParameter("offsetX", "right");
                                                    }});
                                                }});
                                                image(new ImageBuilder() {{
                                                    imageMode("Normal");
                                                    filename("/Interface/Gui/GUI-button_lannetia.png");
                                                    interactOnClick("lanneTia()");
                                                    visibleToMouse(true);
                                                    childLayoutCenter();
                                                    onHoverEffect(new HoverEffectBuilder("hint") {{
                                                        effectParameter("hintText", "Skill book");
                                                        effectParameter("hintDelay", "0");
                                                        effectParameter("offsetX", "right");
                                                    }});
                                                }});
                                                // The group button exists only in PvpMod and the
                                                // quest book only in ClassicMod. The other buttons
                                                // are always present, so the row's width changes
                                                // with the mode.
                                                if (GameManager.mod instanceof PvpMod) {
                                                image(new ImageBuilder() {{
                                                    imageMode("Normal");
                                                    filename("/Interface/Gui/GUI-button_groups.png");
                                                    interactOnClick("pvpGroupTab()");
                                                    visibleToMouse(true);
                                                    childLayoutCenter();
                                                    onHoverEffect(new HoverEffectBuilder("hint") {{
                                                        effectParameter("hintText", "Pvp Group");
                                                        effectParameter("hintDelay", "0");
                                                        effectParameter("offsetX", "right");
                                                    }});
                                                }});
                                                }
                                                if (GameManager.mod instanceof ClassicMod) {
                                                image(new ImageBuilder() {{
                                                    imageMode("Normal");
                                                    filename("/Interface/Gui/GUI-button_questbook.png");
                                                    interactOnClick("questLog()");
                                                    visibleToMouse(true);
                                                    childLayoutCenter();
                                                    onHoverEffect(new HoverEffectBuilder("hint") {{
                                                        effectParameter("hintText", "Quest book");
                                                        effectParameter("hintDelay", "0");
                                                        effectParameter("offsetX", "right");
                                                    }});
                                                }});
                                                }
                                                image(new ImageBuilder() {{
                                                    imageMode("Normal");
                                                    filename("/Interface/Gui/GUI-button_report.png");
                                                    interactOnClick("scoreTab()");
                                                    visibleToMouse(true);
                                                    childLayoutCenter();
                                                    onHoverEffect(new HoverEffectBuilder("hint") {{
                                                        effectParameter("hintText", "Report");
                                                        effectParameter("hintDelay", "0");
                                                        effectParameter("offsetX", "right");
                                                    }});
                                                }});
                                                image(new ImageBuilder() {{
                                                    imageMode("Normal");
                                                    filename("/Interface/Gui/GUI-button_map.png");
                                                    interactOnClick("map()");
                                                    visibleToMouse(true);
                                                    childLayoutCenter();
                                                    onHoverEffect(new HoverEffectBuilder("hint") {{
                                                        effectParameter("hintText", "Map");
                                                        effectParameter("hintDelay", "0");
                                                        effectParameter("offsetX", "right");
                                                    }});
                                                }});
                                                image(new ImageBuilder() {{
                                                    imageMode("Normal");
                                                    filename("/Interface/Gui/GUI-button_trade.png");
                                                    interactOnClick("trade()");
                                                    visibleToMouse(true);
                                                    childLayoutCenter();
                                                    onHoverEffect(new HoverEffectBuilder("hint") {{
                                                        effectParameter("hintText", "Trade");
                                                        effectParameter("hintDelay", "0");
                                                        effectParameter("offsetX", "right");
                                                    }});
                                                }});
                                                // The settings button sits in its own 30 by 43 panel
                                                // that ignores the mouse. Only the image inside
                                                // reacts to it.
                                                panel(new PanelBuilder() {{
                                                    width("30px"); height("43px");
                                                    childLayoutCenter();
                                                    visibleToMouse(false);
                                                        image(new ImageBuilder() {{
                                                            imageMode("Normal");
                                                            filename("/Interface/Gui/GUI-system_button.png");
                                                            interactOnClick("settings()");
                                                            visibleToMouse(true);
                                                            onHoverEffect(new HoverEffectBuilder("hint") {{
                                                                effectParameter("hintText", "Option");
                                                                effectParameter("hintDelay", "0");
                                                                effectParameter("offsetX", "right");
                                                            }});
                                                        }});
                                                }});
                                        }});
                                    }});


                                    // Timer panel for DefenseMod and PvpMod only. x = width -
                                    // width/2 - 55 centres the 115-wide panel; for example, 1280 -
                                    // 640 - 55 = 585.
                                    if (GameManager.mod instanceof DefenseMod || GameManager.mod instanceof PvpMod) {

                                        // TIME PANEL
                                        panel(new PanelBuilder() {{
                                            x((settings.getWidth()-(settings.getWidth()/2)-55)+""); y("0");
                                            height("141"); width("115");
                                            imageMode("Normal");
                                            backgroundImage("/Interface/Gui/ForTheRealms/GUI-timer_background.png");
                                            visibleToMouse(true);
                                            childLayoutAbsolute();

                                            // TimePanel_Assault starts as fixed text across the
                                            // panel's full 115-pixel width at the top.
                                            text(new TextBuilder("TimePanel_Assault") {{
                                                x("0"); y("0");
                                                width("115"); wrap(false);
                                                text("Assault 00");
                                                font("Interface/Fonts/ChaosTitle15.fnt");
                                                color(NiftyModule.goldColor);
                                                alignCenter(); textHAlignCenter(); textVAlignCenter();
                                                visibleToMouse(false);
                                            }});
                                            image(new ImageBuilder("TimePanel_Image") {{
                                                x("22"); y("22");
                                                imageMode("Normal");
                                                filename("/Interface/Gui/ForTheRealms/GUI-timer_red.png");
                                                visibleToMouse(true);
                                                childLayoutAbsolute();
                                                // TimePanel_Timing starts at 999, is nested inside
                                                // TimePanel_Image at 10,40, and carries an empty
                                                // hint.
                                                text(new TextBuilder("TimePanel_Timing") {{
                                                    x("10"); y("40");
                                                    width("50"); wrap(false);
                                                    text("999");
                                                    font("Interface/Fonts/ChaosScore.fnt");
                                                    color(Color.BLACK);
                                                    alignCenter(); textHAlignCenter(); textVAlignCenter();
                                                    visibleToMouse(false);
                                                    onHoverEffect(new HoverEffectBuilder("hint") {{
                                                                effectParameter("hintText", "");
                                                                effectParameter("hintDelay", "0");
                                                                effectParameter("offsetX", "right");
                                                    }});
                                                }});

                                                // changeImage is a custom effect, so it runs only
                                                // when started as one. active shows the green timer
                                                // and inactive the red one; the red image is also
                                                // the default file.
                                                onCustomEffect(new EffectBuilder("changeImage"){{
                                                    effectParameter("active", "/Interface/Gui/ForTheRealms/GUI-timer_green.png");
                                                    effectParameter("inactive", "/Interface/Gui/ForTheRealms/GUI-timer_red.png");

                                                    neverStopRendering(false);
                                                    effectParameter("length", "infinite");
                                                }});
                                            }});
                                        }});
                                    }

                                    // DefenseMod-only block. The flag selection, mercenary data,
                                    // resource counter and command bar panels are all inside it.
                                    if (GameManager.mod instanceof DefenseMod) {

                                        // FLAG SELECTION PANEL
                                        panel(new PanelBuilder("FlagSelectionPanel") {{
                                            childLayoutAbsolute();
                                            x((settings.getWidth()-300)+""); y("70");
                                            width("278"); height("324");
                                            backgroundImage("/Interface/Gui/ForTheRealms/GUI-Banners_frame.png");
                                            visibleToMouse(false);
                                            // Like the menu bar, this panel calls
                                            // resetFocusAndEvents() when hovered and ignores the
                                            // mouse itself.
                                            interactOnMouseOver("resetFocusAndEvents()");

                                            text(new TextBuilder("FlagSelectionPanel_aimLeft") {{
                                                x("32"); y("62");
                                                width("50"); wrap(true);
                                                text("12");
                                                font("Interface/Fonts/ChaosScore.fnt");
                                                color(NiftyModule.goldColor);
                                                alignCenter(); textHAlignLeft(); textVAlignCenter();
                                                visibleToMouse(false);
                                            }});

                                            // Five rows, 40 pixels apart. Row j has its rune image
                                            // at y 96 + 40j, its HP bar at 116 + 40j and its HP
                                            // text at 112 + 40j, so row 2 uses 176, 196 and 192.
                                            // Every id ends with the row index.
                                            for (int i=0;i<5;i++) {

                                                final int j = i;
                                                image(new ImageBuilder("FlagSelectionPanel_aim_"+i) {{
                                                    x("60"); y((96+(j*40))+"");
                                                    filename("/Interface/Gui/LanneTia/GUI-lannetia_rune_full.png");

                                                    // A per-row custom changeImage effect that swaps
                                                    // between the full and cant rune images, with the
                                                    // full image as default.
                                                    onCustomEffect(new EffectBuilder("changeImage"){{
                                                        effectParameter("active", "/Interface/Gui/LanneTia/GUI-lannetia_rune_cant.png");
                                                        effectParameter("inactive", "/Interface/Gui/LanneTia/GUI-lannetia_rune_full.png");

                                                        neverStopRendering(false);
                                                        effectParameter("length", "infinite");
                                                    }});
                                                }});

                                                // HP BAR
                                                panel(new PanelBuilder("FlagSelectionPanel_aim_hpBar_"+i) {{
                                                    childLayoutCenter();
                                                    x("102"); y((116+(j*40))+"");
                                                    backgroundColor(NiftyModule.goldColor);
                                                    width("100"); height("10");
                                                }});

                                                text(new TextBuilder("FlagSelectionPanel_aim_hpText_"+i) {{
                                                    x("212"); y((112+(j*40))+"");
                                                    width("50"); wrap(true);
                                                    text("100");
                                                    font("Interface/Fonts/ChaosDialog.fnt");
                                                    color(Color.WHITE);
                                                    alignCenter(); textHAlignLeft(); textVAlignCenter();
                                                    visibleToMouse(false);
                                                }});
                                            }

                                            // The per-second text starts as fixed text, placed at
                                            // 128,299 in the lower part of the 324-high frame.
                                            text(new TextBuilder("FlagSelectionPanel_pointPerSecond") {{
                                                x("128"); y("299");
                                                width("50"); wrap(true);
                                                text("+50/s");
                                                font("Interface/Fonts/ChaosDialog.fnt");
                                                color("#0fef");
                                                alignCenter(); textHAlignLeft(); textVAlignCenter();
                                                visibleToMouse(false);
                                            }});
                                        }});

                                        // DATA PANEL
                                        panel(new PanelBuilder("DataPanel") {{
                                            // The data panel uses the same x and width as the flag
                                            // panel and sits below it: y 410 against 70 + 324 =
                                            // 394.
                                            childLayoutAbsolute();
                                            x((settings.getWidth()-300)+""); y("410");
                                            width("278"); height("294");
                                            backgroundImage("/Interface/Gui/ForTheRealms/GUI-Guards_frame.png");
                                            visibleToMouse(false);
                                            interactOnMouseOver("resetFocusAndEvents()");

                                            text(new TextBuilder("DataPanel_GuardLeft") {{
                                                x("10"); y("62");
                                                width("50"); wrap(false);
                                                text("12");
                                                font("Interface/Fonts/ChaosScore.fnt");
                                                color(NiftyModule.goldColor);
                                                alignCenter(); textHAlignLeft(); textVAlignCenter();
                                                visibleToMouse(false);
                                            }});
                                            // IMAGE
                                        image(new ImageBuilder() {{
                                            y("58"); x("78");
                                            width("48"); height("48");
                                            imageMode("Resize");
                                            filename("/Interface/Skills/MarkOfNerhacte.png");
                                            // Overlay layout puts the clickable panel over the
                                            // whole 48 by 48 icon.
                                            childLayoutOverlay();
                                            panel(new PanelBuilder() {{

                                                valignCenter(); alignCenter();
                                                // The action carries the enum constant's ordinal as
                                                // text, so buyMercenary receives its position in
                                                // DefenseMod.MeralsGuardEnum. Reordering that enum
                                                // changes which value each icon sends.
                                                interactOnClick("buyMercenary("+DefenseMod.MeralsGuardEnum.guard.ordinal() +")");
                                                backgroundColor("#0000");
                                                childLayoutOverlay();

                                                visibleToMouse(true);
                                                // The overlay is transparent. Hover start pulses it
                                                // toward #fff3 and hover end back to #0000, each
                                                // over 500 ms without cycling, so the two effects
                                                // together act as a highlight.
                                                onStartHoverEffect(new HoverEffectBuilder("colorPulsate"){{
                                                    effectParameter("period", "500");
                                                    effectParameter("startColor", "#0000");
                                                    effectParameter("endColor", "#fff3");
                                                    effectParameter("cycle", "false");
                                                }});
                                                onEndHoverEffect(new HoverEffectBuilder("colorPulsate"){{
                                                    effectParameter("period", "500");
                                                    effectParameter("startColor", "#fff3");
                                                    effectParameter("endColor", "#0000");
                                                    effectParameter("cycle", "false");
                                                }});
                                            }});
                                        }});

                                        // The second and third icons repeat the first 50 pixels
                                        // lower each time (y 108 and 158), and send the mage and
                                        // priest ordinals.
                                        image(new ImageBuilder() {{
                                            y("108"); x("78");
                                            width("48"); height("48");
                                            imageMode("Resize");
                                            filename("/Interface/Skills/MarkOfStabia.png");
                                            childLayoutOverlay();
                                                panel(new PanelBuilder() {{

                                                    valignCenter(); alignCenter();
                                                    backgroundColor("#0000");
                                                    childLayoutOverlay();

                                                    interactOnClick("buyMercenary("+DefenseMod.MeralsGuardEnum.mage.ordinal() +")");
                                                    visibleToMouse(true);
                                                    onStartHoverEffect(new HoverEffectBuilder("colorPulsate"){{
                                                        effectParameter("period", "500");
                                                        effectParameter("startColor", "#0000");
                                                        effectParameter("endColor", "#fff3");
                                                        effectParameter("cycle", "false");
                                                    }});
                                                    onEndHoverEffect(new HoverEffectBuilder("colorPulsate"){{
                                                        effectParameter("period", "500");
                                                        effectParameter("startColor", "#fff3");
                                                        effectParameter("endColor", "#0000");
                                                        effectParameter("cycle", "false");
                                                    }});
                                                }});
                                        }});

                                        image(new ImageBuilder() {{
                                            y("158"); x("78");
                                            width("48"); height("48");
                                            imageMode("Resize");
                                            filename("/Interface/Skills/MarkOfYshante.png");
                                            childLayoutOverlay();
                                                panel(new PanelBuilder() {{

                                                    valignCenter(); alignCenter();

                                                    interactOnClick("buyMercenary("+DefenseMod.MeralsGuardEnum.priest.ordinal() +")");
                                                    visibleToMouse(true);
                                                    backgroundColor("#0000");
                                                    childLayoutOverlay();

                                                    onStartHoverEffect(new HoverEffectBuilder("colorPulsate"){{
                                                        effectParameter("period", "500");
                                                        effectParameter("startColor", "#0000");
                                                        effectParameter("endColor", "#fff3");
                                                        effectParameter("cycle", "false");
                                                    }});
                                                    onEndHoverEffect(new HoverEffectBuilder("colorPulsate"){{
                                                        effectParameter("period", "500");
                                                        effectParameter("startColor", "#fff3");
                                                        effectParameter("endColor", "#0000");
                                                        effectParameter("cycle", "false");
                                                    }});
                                                }});
                                        }});

                                        // The upgrade icon at 77,222 keeps its natural size
                                        // (Normal mode) and calls upMercenary() with no argument.
                                        image(new ImageBuilder() {{
                                            x("77"); y("222");
                                            imageMode("Normal");
                                            filename("/Interface/Skills/Renew.png");
                                            childLayoutOverlay();
                                                panel(new PanelBuilder() {{
                                                    valignCenter(); alignCenter();

                                                    interactOnClick("upMercenary()");
                                                    visibleToMouse(true);
                                                    backgroundColor("#0000");
                                                    childLayoutOverlay();

                                                    onStartHoverEffect(new HoverEffectBuilder("colorPulsate"){{
                                                        effectParameter("period", "500");
                                                        effectParameter("startColor", "#0000");
                                                        effectParameter("endColor", "#fff3");
                                                        effectParameter("cycle", "false");
                                                    }});
                                                    onEndHoverEffect(new HoverEffectBuilder("colorPulsate"){{
                                                        effectParameter("period", "500");
                                                        effectParameter("startColor", "#fff3");
                                                        effectParameter("endColor", "#0000");
                                                        effectParameter("cycle", "false");
                                                    }});
                                                }});
                                        }});

                                        // MERC TEXT
                                        text(new TextBuilder("DataPanel_GuardCount") {{
                                            // The counts sit at x 211, level with the four icon
                                            // rows at y 70, 119, 167 and 235. Their initial values
                                            // are fixed text.
                                            x("211"); y("70");
                                            width("50"); wrap(true);
                                            text("12");
                                            font("Interface/Fonts/ChaosDialog_bold.fnt");
                                            color(Color.WHITE);
                                            alignCenter(); textHAlignCenter(); textVAlignCenter();
                                            visibleToMouse(false);
                                        }});
                                        text(new TextBuilder("DataPanel_MageCount") {{
                                            x("211"); y("119");
                                            width("50"); wrap(true);
                                            text("12");
                                            font("Interface/Fonts/ChaosDialog_bold.fnt");
                                            color(Color.WHITE);
                                            alignCenter(); textHAlignCenter(); textVAlignCenter();
                                            visibleToMouse(false);
                                        }});
                                        text(new TextBuilder("DataPanel_PriestCount") {{
                                            x("211"); y("167");
                                            width("50"); wrap(true);
                                            text("12");
                                            font("Interface/Fonts/ChaosDialog_bold.fnt");
                                            color(Color.WHITE);
                                            alignCenter(); textHAlignCenter(); textVAlignCenter();
                                            visibleToMouse(false);
                                        }});
                                        text(new TextBuilder("DataPanel_UpGradeCount") {{
                                            x("211"); y("235");
                                            width("50"); wrap(true);
                                            text("12");
                                            font("Interface/Fonts/ChaosDialog_bold.fnt");
                                            color(Color.WHITE);
                                            alignCenter(); textHAlignCenter(); textVAlignCenter();
                                            visibleToMouse(false);
                                        }});

                                        // Prices sit at x 135 (134 for the upgrade) in black,
                                        // between each icon and its count.
                                        text(new TextBuilder("DataPanel_GuardPrice") {{ 
                                            x("135"); y("81");
                                            width("50"); wrap(true);
                                            text("150");
                                            font("Interface/Fonts/ChaosDialog_bold.fnt");
                                            color(Color.BLACK);
                                            alignCenter(); textHAlignLeft(); textVAlignCenter();
                                            visibleToMouse(false);
                                        }});
                                        text(new TextBuilder("DataPanel_MagePrice") {{ 
                                            x("135"); y("128");
                                            width("50"); wrap(true);
                                            text("300");
                                            font("Interface/Fonts/ChaosDialog_bold.fnt");
                                            color(Color.BLACK);
                                            alignCenter(); textHAlignLeft(); textVAlignCenter();
                                            visibleToMouse(false);
                                        }});
                                        text(new TextBuilder("DataPanel_PriestPrice") {{ 
                                            x("135"); y("176");
                                            width("50"); wrap(true);
                                            text("500");
                                            font("Interface/Fonts/ChaosDialog_bold.fnt");
                                            color(Color.BLACK);
                                            alignCenter(); textHAlignLeft(); textVAlignCenter();
                                            visibleToMouse(false);
                                        }});
                                        text(new TextBuilder("DataPanel_UpgradePrice") {{ 
                                            x("134"); y("246");
                                            width("50"); wrap(true);
                                            text("500");
                                            font("Interface/Fonts/ChaosDialog_bold.fnt");
                                            color(Color.BLACK);
                                            alignCenter(); textHAlignLeft(); textVAlignCenter();
                                            visibleToMouse(false);
                                        }});
                                            
                                    }});


                                    // Resource counter 220 pixels left of the right edge. Its y of
                                    // 710 is fixed and does not follow the height setting.
                                    panel(new PanelBuilder("RessourcePanel") {{
                                            x((settings.getWidth()-220)+""); y("710");
                                            childLayoutAbsolute();
                                            imageMode("Normal");
                                            width("147"); height("47");
                                            backgroundImage("/Interface/Gui/ForTheRealms/GUI-InfluencePoints.png");
                                            visibleToMouse(true);

                                            text(new TextBuilder("RessourcePanel_MeralsRessource") {{ 
                                            x("70"); y("14");
                                            width("50"); wrap(true);
                                            text("99999");
                                            font("Interface/Fonts/ChaosDialog.fnt");
                                            color("#0fef");
                                            alignCenter(); textHAlignCenter(); textVAlignCenter();
                                            visibleToMouse(false);
                                        }});
                                    }});

                                    // COMMAND PANEL
                                    panel(new PanelBuilder("MercenaryCommandPanel") {{
                                        childLayoutAbsolute();

                                        // The command bar is centred the same way as the timer:
                                        // width - width/2 - 113 for its 226-pixel width, 150
                                        // pixels above the bottom. At 1280 by 720 that is 527,570.
                                        x((settings.getWidth()-(settings.getWidth()/2)-113)+""); y((settings.getHeight()-150)+"");
                                        width("226"); height("83");
                                        backgroundImage("/Interface/Gui/ForTheRealms/GUI-GuardsHUD.png");
                                        visibleToMouse(false);
                                        interactOnMouseOver("resetFocusAndEvents()");

                                        // IMAGE
                                            panel(new PanelBuilder() {{
                                                x("10px"); y("22px");
                                                visibleToMouse(false);
                                                childLayoutHorizontal();
                                                    image(new ImageBuilder() {{
                                                        imageMode("Normal");
                                                        filename("/Interface/Skills/ClearingThreat.png");
                                                        visibleToMouse(false);
                                                        childLayoutCenter();
                                                            panel(new PanelBuilder() {{                                                                                            
                                                                valignCenter(); alignCenter();
                                                                visibleToMouse(true);
                                                                // The four command icons form one horizontal row.
                                                                // Each transparent overlay plays button_click on
                                                                // click, pulses on hover, shows its hint and calls
                                                                // its own merco...Command() method.
                                                                interactOnClick("mercoAttackCommand()");
                                                                backgroundColor("#0000");
                                                                childLayoutOverlay();
                                                                onHoverEffect(new HoverEffectBuilder("hint") {{
                                                                    effectParameter("hintText", "Attack");
                                                                    effectParameter("hintDelay", "0");
                                                                    effectParameter("offsetX", "right");
                                                                }});
                                                                onClickEffect(new EffectBuilder("playSound"){{
                                                                    effectParameter("sound", "button_click");
                                                                }});
                                                                onStartHoverEffect(new HoverEffectBuilder("colorPulsate"){{
                                                                    effectParameter("period", "500");
                                                                    effectParameter("startColor", "#0000");
                                                                    effectParameter("endColor", "#fff3");
                                                                    effectParameter("cycle", "false");
                                                                }});
                                                                onEndHoverEffect(new HoverEffectBuilder("colorPulsate"){{
                                                                    effectParameter("period", "500");
                                                                    effectParameter("startColor", "#fff3");
                                                                    effectParameter("endColor", "#0000");
                                                                    effectParameter("cycle", "false");
                                                                }});
                                                            }});
                                                        }});
                                                        image(new ImageBuilder() {{
                                                            imageMode("Normal");
                                                            filename("/Interface/Skills/Protection.png");
                                                            visibleToMouse(false);
                                                            childLayoutCenter();
                                                            panel(new PanelBuilder() {{
                                                                valignCenter(); alignCenter();
                                                                visibleToMouse(true);
                                                                backgroundColor("#0000");
                                                                childLayoutOverlay();
                                                                interactOnClick("mercoProtectCommand()");
                                                                onHoverEffect(new HoverEffectBuilder("hint") {{
                                                                    effectParameter("hintText", "Defend");
                                                                    effectParameter("hintDelay", "0");
                                                                    effectParameter("offsetX", "right");
                                                                }});                 
                                                                onStartHoverEffect(new HoverEffectBuilder("colorPulsate"){{
                                                                    effectParameter("period", "500");
                                                                    effectParameter("startColor", "#0000");
                                                                    effectParameter("endColor", "#fff3");
                                                                    effectParameter("cycle", "false");
                                                                }});
                                                                onEndHoverEffect(new HoverEffectBuilder("colorPulsate"){{
                                                                    effectParameter("period", "500");
                                                                    effectParameter("startColor", "#fff3");
                                                                    effectParameter("endColor", "#0000");
                                                                    effectParameter("cycle", "false");
                                                                }});
                                                                onClickEffect(new EffectBuilder("playSound"){{
                                                                    effectParameter("sound", "button_click");
                                                                }});
                                                            }});
                                                        }});
                                                        image(new ImageBuilder() {{
                                                            imageMode("Normal");
                                                            filename("/Interface/Skills/Sanctuary.png");
                                                            visibleToMouse(false);
                                                            childLayoutCenter();
                                                            panel(new PanelBuilder() {{
                                                                valignCenter(); alignCenter();

                                                                backgroundColor("#0000");
                                                                childLayoutOverlay();
                                                                visibleToMouse(true);
                                                                interactOnClick("mercoStayCommand()");
                                                                onStartHoverEffect(new HoverEffectBuilder("colorPulsate"){{
                                                                    effectParameter("period", "500");
                                                                    effectParameter("startColor", "#0000");
                                                                    effectParameter("endColor", "#fff3");
                                                                    effectParameter("cycle", "false");
                                                                }});
                                                                onEndHoverEffect(new HoverEffectBuilder("colorPulsate"){{
                                                                    effectParameter("period", "500");
                                                                    effectParameter("startColor", "#fff3");
                                                                    effectParameter("endColor", "#0000");
                                                                    effectParameter("cycle", "false");
                                                                }});
                                                                onHoverEffect(new HoverEffectBuilder("hint") {{
                                                                    effectParameter("hintText", "Stay");
                                                                    effectParameter("hintDelay", "0");
                                                                    effectParameter("offsetX", "right");
                                                                }});
                                                                onClickEffect(new EffectBuilder("playSound"){{
                                                                    effectParameter("sound", "button_click");
                                                                }});
                                                            }});
                                                        }});
                                                        image(new ImageBuilder() {{
                                                            imageMode("Normal");
                                                            filename("/Interface/Skills/ChargeOfBromhar.png");
                                                            visibleToMouse(false);
                                                            childLayoutCenter();

                                                            panel(new PanelBuilder() {{
                                                                valignCenter(); alignCenter();
                                                                backgroundColor("#0000");
                                                                childLayoutOverlay();
                                                                interactOnClick("mercoFollowCommand()");
                                                                visibleToMouse(true);
                                                                onStartHoverEffect(new HoverEffectBuilder("colorPulsate"){{
                                                                    effectParameter("period", "500");
                                                                    effectParameter("startColor", "#0000");
                                                                    effectParameter("endColor", "#fff3");
                                                                    effectParameter("cycle", "false");
                                                                }});
                                                                onEndHoverEffect(new HoverEffectBuilder("colorPulsate"){{
                                                                    effectParameter("period", "500");
                                                                    effectParameter("startColor", "#fff3");
                                                                    effectParameter("endColor", "#0000");
                                                                    effectParameter("cycle", "false");
                                                                }});
                                                                onHoverEffect(new HoverEffectBuilder("hint") {{
                                                                    effectParameter("hintText", "Follow");
                                                                    effectParameter("hintDelay", "0");
                                                                    effectParameter("offsetX", "right");
                                                                }});
                                                                onClickEffect(new EffectBuilder("playSound"){{
                                                                    effectParameter("sound", "button_click");
                                                                }});
                                                            }});
                                                        }});
                                            }});
                                    }});
                                    }

                            }});

                            // Bottom user area, 170 high, with the chat box on the left and the
                            // action bar.
                            panel(new PanelBuilder("userPanel") {{

                                childLayoutAbsolute();
                                height("170px"); x("0"); y("0");

                                valignBottom();
                                visibleToMouse(false);

                                // The chat box is stored in the static NiftyModule.chat before it
                                // is added, so each HUD build replaces the one a previous build
                                // stored there.
                                NiftyModule.chat = new NiftyChatBox("ChatBox", "305", "170", "0", "0"); 
                                panel(NiftyModule.chat);

                                panel(new PanelBuilder(){{

                                    childLayoutOverlay();
                                    width("625px"); height("100px");
                                    valignBottom();
                                    backgroundImage("Interface/Hud/HUD-bot.png");
                                    // 625/2 is 312 in integer arithmetic, so at width 1280 the bar
                                    // starts at 328 and is centred.
                                    x((settings.getWidth()/2)-(625/2)+"");
                                    y("68");
                                    panel(new PanelBuilder() {{
                                        childLayoutAbsolute();

                                        x("0"); y("0");

                                        // Level text at 53,39 in dark text. The HP and MP value
                                        // texts at x 196 sit just right of the 100-wide bars that
                                        // start at x 97.
                                        text(new TextBuilder("text_Hud_LVL"){{
                                            text("99");
                                            y("39"); x("53");

                                            textHAlignCenter();
                                            textVAlignCenter();
                                            font("Interface/Fonts/ChaosScore.fnt");
                                            wrap(true);
                                            color("#000f");
                                            height("23px");
                                            width("30px");
                                        }});

                                        text(new TextBuilder("text_Hud_Hption"){{
                                            text("99");
                                            y("36"); x("196");

                                            textHAlignCenter();
                                            textVAlignCenter();
                                            font("Interface/Fonts/ChaosDialog.fnt");
                                            wrap(true);
                                            color("#ffff");
                                            height("23px");
                                            width("30px");
                                        }});

                                        text(new TextBuilder("text_Hud_Mption"){{
                                            text("99");
                                            y("61"); x("196");

                                            textHAlignCenter();
                                            textVAlignCenter();
                                            font("Interface/Fonts/ChaosDialog.fnt");
                                            wrap(true);
                                            color("#ffff");
                                            height("23px");
                                            width("30px");
                                        }});

                                        // HP and MP bars use Resize mode at 100 by 15, at y 39 and
                                        // y 64, level with their value texts.
                                        image(new ImageBuilder("image_Hud_HP"){{

                                            imageMode("Resize");
                                            height("15"); width("100");
                                            y("39"); x("97");

                                            filename("Interface/Hud/HUD-hpBar.png");
                                            valignCenter();
                                            alignLeft();

                                        }});

                                        image(new ImageBuilder("image_Hud_MP"){{

                                            imageMode("Resize");
                                            height("15"); width("100");
                                            y("64"); x("97");

                                            filename("Interface/Hud/HUD-mpBar.png");
                                            valignCenter();
                                            alignLeft();

                                        }});
            
                                        // Create skill bar

                                        for (int i=1; i<7; i++) { // Hard coded skilllBar size : 6

                                            final int j = i;
                                            // Slots 1 to 6 come from getSkillByIndex(j, false). A
                                            // null skill makes skill.getName() throw; the catch at
                                            // the end then makes the whole method return null.
                                            final AbstractSkill skill = getPlayer().getSkillByIndex(j, false);

                                            NiftySkill n = new NiftySkill(skill, j);
                                            // niftySkillList is keyed by skill name, so if two
                                            // slots hold skills with the same name, only the later
                                            // one stays in the map.
                                            niftySkillList.put(skill.getName(), n);
                                            // x = 190 + 49j gives 239 for slot 1, rising by 49 per
                                            // slot to 484 for slot 6.
                                            n.x(190+(49*j)+"");
                                            n.y("33");
                                            image(n);

                                        }

                                        // Extra skill slot at index -4
                                        final AbstractSkill skill = getPlayer().getSkillByIndex(-4, false);
                                        // The extra slot uses index -4 and sits at x 533, one
                                        // 49-pixel step after slot 6. It is registered in
                                        // niftySkillList like the others.
                                        NiftySkill n = new NiftySkill(skill, -4);
                                            niftySkillList.put(skill.getName(), n);
                                            n.x("533");
                                            n.y("33");
                                        image(n);

                                        // XP BAR
                                        image(new ImageBuilder("image_Hud_XP"){{
                                            // The XP bar is a 543 by 8 resized image across the
                                            // bottom of the bar at y 88.
                                            x("40"); y("88");
                                            imageMode("resize");
                                            width("543px"); height("8px");
                                            filename("Interface/Hud/HUD-xpBar.png");                                   
                                        }});
                                    }});

                                    // HudTop is the last child of the overlay panel, so it draws
                                    // over the bar's contents.
                                    image(new ImageBuilder("image_HudTop"){{
                                        
                                        filename("Interface/Hud/HUD-top.png");                                   
                                    }});
                                }});

                        }});
                }});

                // Window layer: a 100-high spacer, then a 700-high row split into two halves where
                // the shared NiftyModule windows are added.
                layer(new LayerBuilder("test"){{
                    childLayoutVertical();
                    onStartScreenEffect(new EffectBuilder("fade"){{             // fade screen transition display effect
                        length(1000);
                        effectParameter("start", "#0");
                        effectParameter("end", "#f");
                    }});
                        panel(new PanelBuilder(){{
                            height("100");
                            alignCenter(); valignCenter();
                            childLayoutAbsolute();

                        }});

                        panel(new PanelBuilder(){{
                            height("700"); width("100%");
                            alignCenter(); valignCenter();

                            childLayoutHorizontal();
                                panel(new PanelBuilder(){{
                                    width("50%"); height("100%");
                                    alignCenter();
                                    valignBottom();
                                    alignCenter();

                                    childLayoutAbsolute();
                                    // These NiftyModule fields are static, so every HUD build adds
                                    // the same builder objects.
                                    panel(NiftyModule.inventory);
                                    panel(NiftyModule.lanneTia);
                                    if (GameManager.mod instanceof ClassicMod) panel(NiftyModule.questLog);
                                    // DefenseMod leaves out the black market, map and reroll
                                    // windows. Only ClassicMod adds the quest log, the quest
                                    // window and the success panel.
                                    if (!(GameManager.mod instanceof DefenseMod)) {
                                        panel(NiftyModule.blackMarket);
                                        panel(NiftyModule.map);
                                    }
                                }});
                                panel(new PanelBuilder(){{
                                    width("50%"); height("100%");

                                    valignBottom();
                                    alignCenter();

                                    childLayoutAbsolute();
                                    if (GameManager.mod instanceof ClassicMod) panel(NiftyModule.quest);
                                    panel(NiftyModule.chest);
                                    panel(NiftyModule.merchant);
                                    panel(NiftyModule.dialog);
                                    panel(NiftyModule.teleporter);
                                    panel(NiftyModule.trade);
                                    panel(NiftyModule.helper);
                                    if (!(GameManager.mod instanceof DefenseMod)) panel(NiftyModule.reroll);
                                }});
                            }});

                }});
                // Popup layer above the windows. It holds the controller's popup, three help
                // panels hidden at start, the mode-specific panels and the game settings window.
                layer(new LayerBuilder("layer2") {{
                            childLayoutCenter();
                            panel(hudScreenController.getPopupPanel());

                            // Welcome screen
                            panel(new PanelBuilder("WelcomeScreen") {{
                                childLayoutAbsolute();
                                width("674px");

                                height("620px");
                                    image(new ImageBuilder("WelcomeScreen_bgImg"){{
                                        childLayoutCenter();
                                        x("0"); y("0");
                                        width("100%"); height("100%");
                                        filename("Interface/Gui/General/GUI-introClassic_frame.png");
                                    }});
                                // Each help panel's close button carries toggleWindow with that
                                // panel's own id, so the PanelBuilder id and this argument must
                                // match.
                                panel(new NiftyButton("closeButton_WelcomeScreen", "toggleWindow(WelcomeScreen)", 3, "618px", "10px", "26px", "26px"));
                                // Built hidden, so the panel shows only after it is toggled or
                                // shown by name.
                                visible(false);
                            }});

                            // Controls screen
                            panel(new PanelBuilder("ControlScreen") {{
                                childLayoutAbsolute();
                                width("674px");
                                height("620px");
                                backgroundImage("Interface/Gui/GUI-default_Controls_frame.png");

                                panel(new NiftyButton("closeButton_ControlScreen", "toggleWindow(ControlScreen)", 3, "618px", "10px", "26px", "26px"));
                                visible(false);

                            }});

                            // Command list screen
                            panel(new PanelBuilder("CommandScreen") {{
                                childLayoutAbsolute();
                                width("674");
                                height("620");
                                visible(false);
                                backgroundImage("Interface/Gui/GUI-commands_frame.png");
                                panel(new NiftyButton("closeButton_CommandScreen", "toggleWindow(CommandScreen)", 3, "618px", "10px", "26px", "26px"));

                                text(new TextBuilder("CommandScreen_cmd") {{
                                    childLayoutAbsolute();
                                    x("100");
                                    y("80");
                                    font("Interface/Fonts/ChaosDialog_bold.fnt");
                                    textHAlignLeft();
                                    textVAlignTop(); color(Color.WHITE);
                                    wrap(true);
                                    text("TO BE DONE");
                                }});
                                text(new TextBuilder("CommandScreen_text") {{
                                    childLayoutAbsolute();
                                    x("100");
                                    y("80");
                                    font("Interface/Fonts/ChaosDialog.fnt");
                                    textHAlignLeft();
                                    textVAlignTop(); color(Color.BLACK);
                                    wrap(true);
                                    text("TO BE DONE");


                                }});

                            }});
                            if (GameManager.mod instanceof ClassicMod) panel(NiftyModule.success);

                            if (GameManager.mod instanceof PvpMod) panel(NiftyModule.groupTab);

                            // DefenseMod gets battleReport and every other mode gets scoreTab, so
                            // exactly one of the two is on the HUD.
                            if (GameManager.mod instanceof DefenseMod) {
                                panel(NiftyModule.battleReport);
                            } else {
                            panel(NiftyModule.scoreTab);
                            }
                            // The game settings window is added last, so within this layer it
                            // draws above the other panels.
                            panel(new NiftyGameSettingsWindow());
                }});

                layer(new LayerBuilder("layer3") {{
                    childLayoutVertical();
                    alignCenter();
                    width("100%");
                    height("100%");

                    // A 30% spacer pushes screenLine down into the lower part of the vertical
                    // layout.
                    panel(new PanelBuilder(){{
                        childLayoutAbsolute();
                        height("30%");
                        width("100%");
                    }});

                    // screenLine has no initial text and takes the remaining height, centred. It
                    // ignores the mouse, so clicks pass through the message.
                    text(new TextBuilder("screenLine") {{
                        font("Interface/Fonts/ChaosScore.fnt"); 
                        color("#f02f");
                        
                        width("100%");
                        height("*");
                        textHAlignCenter();
                        textVAlignCenter();
                        wrap(true);
                        visibleToMouse(false);

                        // A custom fade from the text colour to #0000 over 4000 ms.
                        // neverStopRendering(true) keeps the faded state once it ends.
                        onCustomEffect(new EffectBuilder("fade"){{
                            effectParameter("start", "#f02f");
                            effectParameter("end", "#0000");
                            effectParameter("length", "4000");

                            neverStopRendering(true);
                        }});

                    }});
                }});

                // Mask layer for zone portals, built hidden over a solid background.
                layer(new LayerBuilder("zonePortalMaskLayer"){{

                    childLayoutVertical();
                    visible(false);

                    backgroundColor("#000f");
                    // The custom fade runs over 1000 ms and calls triggerZonePortal() when it
                    // ends.
                    onCustomEffect(new EffectBuilder("fade") {{
                        length(1000);
                        effectParameter("start", "#0");
                        effectParameter("end", "#f");
                        onEndEffectCallback("triggerZonePortal()");
                    }});
                    // When the layer is shown, the fade waits 2000 ms, fades from #f to #0, and
                    // then calls activateZonePortal().
                    onShowEffect(new EffectBuilder("fade") {{
                        neverStopRendering(true);     // keep calling this effect even after it has been stopped. once triggered this effect will always stay on top.
                        effectParameter("start", "#f");
                        effectParameter("end", "#0");
                        effectParameter("startDelay", "2000");
                        onEndEffectCallback("activateZonePortal()");
                    }});

                }});
            }}.build(nMod.getNifty());

            // bind runs only if build succeeded, since an exception skips straight to the catch.
            hudScreenController.bind(nMod.getNifty(), screen);
        } catch (Exception e) {
            // Any failure is printed and swallowed, and screen keeps its initial null.
            e.printStackTrace();
        }
        // Either the built HUD or null; callers must check before attaching or switching to it.
        return screen;
    }

//---------------------------------
// Methods
//---------------------------------

    /**
     * Clamp a value to 90% of the setting when the value exceeds the setting.
     *
     * @param coef unused
     * @param value current value
     * @param setting config settings
     * @return the value, or 90% of the setting if the value is larger
     */
    public int getConvertValue(float coef, float value, float setting)  {
        // Truncates to int either way. With setting 100: value 150 gives (int)90.0 = 90, value
        // 50.7 gives 50, and a value equal to the setting is returned as (int)value.
        if (setting < value) return (int)(setting*0.9f);
        else return (int)value;
    }

    /**
     * Visits the slots in the TreeMap's order of skill names. Only slots from the latest HUD build
     * are present, because each build clears the map.
     */
    public void updateSkillTooltip() {
        for (NiftySkill n:niftySkillList.values()) {
            n.updateToolTip();
        }
    }

    /**
     * Looks up by skill name, the key used when the HUD was built. It returns null for unknown
     * names or before any HUD has been built.
     */
    public NiftySkill getSkillSlot(String id) {
        return niftySkillList.get(id);
    }

    /**
     * @return complex set of nifty skillSlot
     */
    public TreeMap<String, NiftySkill> getNiftySkillList() {
        // Returns the live map rather than a copy, so callers see later rebuilds and can change
        // its contents.
        return niftySkillList;
    }

    /**
     * Returns 0 when there is no player. The int cast drops any fractional part of the stored
     * value.
     */
    public int getPlayerHp() {
        if (getPlayer() != null) return (int)getPlayer().getHp();
        return 0;
    }

    /**
     * Same null handling and truncation as getPlayerHp, for MP.
     */
    public int getPlayerMp() {
        if (getPlayer() != null) return (int)getPlayer().getMp();
        return 0;
    }

    /**
     * Asks the game manager on every call, so the result follows whichever player it holds at that
     * moment.
     */
    public Player getPlayer() {
        return getGameManager().getPlayer();
    }

    /**
     * Returns null for any id not present in niftyWindowList.
     */
    public NiftyWindow getNiftyWindow(String id) {
       return niftyWindowList.get(id);
    }
}
