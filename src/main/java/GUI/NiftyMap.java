/*
 * Builds a hidden map window with absolute layout. It holds a frame, a title, difficulty and
 * death-mode icons, and a rowCol by rowCol grid of 124-pixel tiles whose offsets depend on
 * gameType. customBind looks up the title and fills both icons and their hover hints from
 * GameManager settings. It must run before openAction or updateMatrix, which use the stored
 * screen. When gameType is 1, openAction fills the tiles for the player's current floor from the
 * matrix given to setWithMatrix; for any other type it hides the title. updatePlayerPos creates,
 * moves, shows or hides player markers, scaling world x and z by locCoef and adding the grid's
 * offsets.
 */
package GUI;

import Entity.GameCharacter;

import Main.Storage;

import Manager.GameManager;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.builder.HoverEffectBuilder;
import de.lessvoid.nifty.builder.ImageBuilder;
import de.lessvoid.nifty.builder.PanelBuilder;
import de.lessvoid.nifty.effects.EffectEventId;
import de.lessvoid.nifty.effects.Effect;
import de.lessvoid.nifty.effects.impl.Hint;
import de.lessvoid.nifty.elements.Element;
import de.lessvoid.nifty.elements.render.ImageRenderer;
import de.lessvoid.nifty.screen.Screen;
import de.lessvoid.nifty.tools.SizeValue;

public class NiftyMap extends NiftyWindow {

    private final int mapRange = 124;
    /**
     * xOffset and yOffset shift both the tile grid and the player markers, and locCoef scales
     * world coordinates to pixels. All three stay 0 for gameType 3 and for unknown types.
     */
    private int xOffset = 0;
    private int yOffset = 0;
    private float locCoef = 0;
    private Element title;
    /**
     * rowCol is the number of tiles per side. matrix is indexed [i][j][floor] by updateMatrix.
     */
    private int rowCol;
    private String[][][] matrix;
    private int gameType;

    /**
     * The ordinal plus one equals GameManager.GAME_DIFFICULTY, which customBind uses to pick the
     * hint name.
     */
    public enum DifficultyEnum {

        Normal,
        Hard,
        Nightmare
    }

    public NiftyMap(int rowCol, int gameType) {
        super("GameMapFrame", "0", "0", "620", "6");
        width("674");
        height("620");
        this.gameType = gameType;
        this.childLayoutAbsolute();
        this.rowCol = rowCol;
        // gameType 2 has a negative yOffset, so grid row 0 starts 30 pixels above the window's top
        // edge.
        switch (gameType) {
            case 1:
                this.backgroundImage("/Interface/Gui/Map/GUI-map_frame.png");
                xOffset = 86;
                yOffset = 86;
                locCoef = 0.59615f;
                break;
            case 2:
                this.backgroundImage("/Interface/Gui/Map/GUI-pvpMap_frame.png");
                xOffset = 63;
                yOffset = -30;
                locCoef = 1.4712f;
                break;
            case 3:
                this.backgroundImage("/Interface/Gui/Map/GUI-map_frame.png");

                break;
            default:
                break;
        }
        // The id is suffixed with the window id so customBind can find it; openAction replaces the
        // file per floor.
        image(new ImageBuilder("title_" + id) {
            {
                x("155px");
                y("32px");
                imageMode("Normal");
                childLayoutAbsolute();
                filename("/Interface/Gui/Map/GUI-questlog_title1.png");

            }
        });

        // Both icons start with an empty hint and a placeholder image, and customBind replaces
        // both. customBind reads the hint with get(0), so the onHover Hint effect must stay the
        // first one.
        image(new ImageBuilder("mt_diff_image_" + id) {
            {
                x("540");
                y("37");
                width("62");
                height("62");
                imageMode("Normal");
                filename("/Interface/Gui/SelectScreen/GUI-permadeath_icon_small_off.png");
                onHoverEffect(new HoverEffectBuilder("hint") {
                    {
                        effectParameter("hintText", "");
                        effectParameter("hintDelay", "0");
                        effectParameter("offsetX", "right");
                    }
                });
            }
        });
        image(new ImageBuilder("mt_hardcore_image_" + id) {
            {
                x("60");
                y("46");
                width("44");
                height("44");
                imageMode("Normal");
                filename("/Interface/Gui/SelectScreen/GUI-permadeath_icon_small_on.png");
                onHoverEffect(new HoverEffectBuilder("hint") {
                    {
                        effectParameter("hintText", "");
                        effectParameter("hintDelay", "0");
                        effectParameter("offsetX", "right");
                    }
                });
            }
        });

        // Tile i,j goes to column i and row j. For gameType 1, tile 2,1 sits at x 86+2*124=334 and
        // y 86+124=210. The 97% sub-panel leaves a small gap between neighbouring tiles.
        for (int i = 0; i < rowCol; i++) {
            for (int j = 0; j < rowCol; j++) {
                // Final copies are needed because the anonymous builders' initializer blocks
                // cannot capture the changing loop variables.
                final int k = i;
                final int l = j;
                PanelBuilder e = new PanelBuilder("mapPanel_" + i + "_" + j) {
                    {
                        childLayoutCenter();
                        width("124");
                        height("124");
                        panel(new PanelBuilder("mapSubPanel_" + k + "_" + l) {
                            {
                                childLayoutCenter();
                                width("97%");
                                height("97%");
                                image(new ImageBuilder("mapSubImage_" + k + "_" + l) {
                                    {
                                        childLayoutCenter();
                                        filename("/Interface/Gui/Map/T11R0.png");
                                        imageMode("Resize");
                                    }
                                });
                            }
                        });
                    }
                };

                e.x(xOffset + i * 124 + "");
                e.y(yOffset + j * 124 + "");
                panel(e);
            }
        }
        visible(false);
    }

    @Override
    public void customBind(Nifty nifty, Screen screen) {
        this.nifty = nifty;
        this.screen = screen;
        title = screen.findElementByName("title_" + id);
        Element element = screen.findElementByName("mt_diff_image_" + id);
        // The star image uses GAME_DIFFICULTY as its file number, while the hint uses it minus one
        // as an enum index: 1 gives Normal and 3 gives Nightmare. Any value outside 1 to 3 throws
        // ArrayIndexOutOfBoundsException.
        element.getRenderer(ImageRenderer.class).setImage(NiftyModule.nifty.createImage("/Interface/Gui/Map/GUI-star_diff" + Manager.GameManager.GAME_DIFFICULTY + ".png", false));
        Effect e = element.getEffectManager().getEffects(EffectEventId.onHover, Hint.class).get(0);
        e.getParameters().put("hintText", "Difficulty : " + DifficultyEnum.values()[Manager.GameManager.GAME_DIFFICULTY - 1].name());

        element = screen.findElementByName("mt_hardcore_image_" + id);
        element.getRenderer(ImageRenderer.class).setImage(NiftyModule.nifty.createImage("/Interface/Gui/SelectScreen/GUI-permadeath_icon_small_" + (Manager.GameManager.GAME_HARDCORE ? "on" : "off") + ".png", false));
        e = element.getEffectManager().getEffects(EffectEventId.onHover, Hint.class).get(0);
        e.getParameters().put("hintText", (Manager.GameManager.GAME_HARDCORE ? "Permanent Death" : "Classic Death"));
    }

    @Override
    public void openAction() {
        if (gameType == 1) {
            // The floor is the instance tier from the player's y minus one, clamped at 0. Tier 3
            // gives floor 2 and title image 3; tiers 0 and 1 both give floor 0 and title 1. The
            // matrix must already be set.
            int floor = Math.max(0, GameManager.getInstanceTierFromY(Storage.getPlayer().getLoc().y) - 1);
            updateMatrix(floor);
            title.getRenderer(ImageRenderer.class).setImage(NiftyModule.nifty.createImage("/Interface/Gui/Map/GUI-questlog_title" + (floor + 1) + ".png", false));
        } else {
            title.hide();
        }
    }

    /**
     * Stores the array reference that updateMatrix reads.
     */
    public void setWithMatrix(String[][][] matrix) {
        this.matrix = matrix;
    }

    /**
     * The marker is built into the GameMapFrame element of HudScreen, found through
     * NiftyModule.nifty rather than the stored screen.
     */
    public void addPlayerSpot(GameCharacter player) {
        MapCharacterSpot playerSpot = new MapCharacterSpot(player);
        playerSpot.build(NiftyModule.nifty, NiftyModule.nifty.getScreen("HudScreen"), NiftyModule.nifty.getScreen("HudScreen").findElementByName("GameMapFrame"));

    }

    /**
     * Entry [i][j][z] drives the sub-panel named with j first and i second. Only the text before
     * the first '#' counts, and the word null in any letter case hides the tile.
     */
    public void updateMatrix(int z) {
        for (int i = 0; i < rowCol; i++) {
            for (int j = 0; j < rowCol; j++) {
                Element e = screen.findElementByName("mapSubPanel_" + j + "_" + i);
                if (matrix[i][j][z].split("#")[0].equalsIgnoreCase("null")) {
                    e.hide();
                } else {
                    // The file name is T plus characters 1-2 and 7-8 of that text, so a11bcdeR0
                    // would load T11R0.png. Text shorter than 9 characters throws
                    // StringIndexOutOfBoundsException.
                    String fileName = "T" + matrix[i][j][z].split("#")[0].substring(1, 3) + matrix[i][j][z].split("#")[0].substring(7, 9);
                    e.findElementById("mapSubImage_" + j + "_" + i).getRenderer(ImageRenderer.class).setImage(NiftyModule.nifty.createImage("/Interface/Gui/Map/" + fileName + ".png", false));

                    e.show();
                }
            }
        }
    }

    public void removePlayerSlot(Element slot) {
        // Relaying out the parent after marking removal lets the remaining markers reposition.
        slot.markForRemoval();
        slot.getParent().layoutElements();
    }

    /**
     * Builds two lines: name, template name and level, then the location with 1000 subtracted from
     * y before truncation. For example, y 1005.7 shows as 5. The text goes into the first onHover
     * Hint.
     */
    public void updateToolTip(Element e, GameCharacter p) {
        String s = "";
        s += p.getName() + " - " + p.getTemplate().getName() + " " + p.getLvl();
        s += System.getProperty("line.separator");
        s += "Loc " + (int) p.getLoc().x + ", " + (int) (p.getLoc().y - 1000) + ", " + (int) p.getLoc().z;
        Effect eff = e.getEffectManager().getEffects(EffectEventId.onHover, Hint.class).get(0);
        eff.getParameters().put("hintText", s);
    }

    /**
     * The marker id is MapCharacterSpot_ plus the player id. If no marker exists, it is only
     * created, neither placed nor shown on this call, and a later call positions it. World x sets
     * left and world z sets top: with gameType 1, x 100 gives (int)(86+59.615)=145.
     */
    public void updatePlayerPos(GameCharacter player, boolean visible) {
        Element e = screen.findElementByName("MapCharacterSpot_" + player.getId());
        if (e != null) {
            if (visible) {
                e.setConstraintY(new SizeValue((int) (yOffset + player.getLoc().z * (locCoef)) + ""));
                e.setConstraintX(new SizeValue((int) (xOffset + player.getLoc().x * (locCoef)) + ""));
                updateToolTip(e, player);
                // The marker and then its parent are relaid out so the new constraints take effect
                // before it is shown.
                e.layoutElements();
                e.getParent().layoutElements();
            }

            e.setVisible(visible);
        } else {
            addPlayerSpot(player);
        }
    }
}
