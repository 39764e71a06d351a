/*
 * Builds a hidden 665x620 arena group window with a list of ungrouped players, six group boxes and
 * a total player counter, and keeps their slot lines in step with a group table. The constructor
 * only declares element builders; customBind must run after the screen is built, because it
 * resolves playerPanel and limits, which the update methods read. buildPlayerHashMap turns a 6x4
 * table of player ids into groupMap, which maps each player to a group index or -1.
 * updatePvpGroupSlot then creates or moves one slot line per player. The queued element actions
 * are flushed before each group's lock icon and "n/4" count are refreshed from its child count.
 */
package GUI;

import Entity.GameCharacter;

import Enum.TemplateEnum;

import Main.Storage;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.builder.HoverEffectBuilder;
import de.lessvoid.nifty.builder.ImageBuilder;
import de.lessvoid.nifty.builder.PanelBuilder;
import de.lessvoid.nifty.builder.TextBuilder;
import de.lessvoid.nifty.elements.Element;
import de.lessvoid.nifty.elements.render.TextRenderer;
import de.lessvoid.nifty.render.NiftyImage;
import de.lessvoid.nifty.screen.Screen;
import de.lessvoid.nifty.tools.Color;

import java.util.HashMap;

public class NiftyPvpGroup extends NiftyWindow {

    private TextRenderer timerText;
    private Element limits;
    private Element playerPanel;
    /**
     * Filled in the constructor with one image per playable TemplateEnum value, keyed by the
     * lower-cased constant name, for example an enum constant named ABC gives the key "abc".
     */
    private HashMap<String, NiftyImage> templateImageMap = new HashMap<>();
    /**
     * Rebuilt from scratch on each buildPlayerHashMap call, so a player who has left the game's
     * player list drops out of it.
     */
    private HashMap<GameCharacter, Integer> groupMap = new HashMap<>();

    /**
     * Element ids built here are the only link to the elements later found by name:
     * "<id>_PlayersPanel", "<id>_GroupPanel_k", "<id>_GroupCount_k", "<id>_GroupLocked_k" and
     * "<id>_limit", with k from 0 to 5.
     */
    public NiftyPvpGroup() {
        super("PvpGroupTabFrame", "0", "0");
        childLayoutAbsolute();
        width("665");
        height("620");
        backgroundImage("/Interface/Gui/Pvp/GUI-groupTab_frame.png");
        visible(false);

        for (TemplateEnum e : TemplateEnum.values()) {
            if (e.isPlayable()) {
                templateImageMap.put(e.name().toLowerCase(), NiftyModule.nifty
                        .createImage("Interface/Gui/Map/GUI-" + e.getGod().toLowerCase() + "_ico.png", true));
            }
        }

        // The close button calls toggleWindow with this window's id.
        panel(new NiftyButton("closeButton_" + id, "toggleWindow(" + id + ")", 3, "635", "11", "26", "26"));

        // Column for players without a group; slot lines are stacked vertically in the inner named
        // panel.
        panel(new PanelBuilder() {
            {
                x("50");
                y("140");
                width("146");
                height("286");
                childLayoutVertical();
                panel(new PanelBuilder(NiftyPvpGroup.this.id + "_PlayersPanel") {
                    {
                        childLayoutVertical();
                    }
                });
            }
        });

        // Six group boxes: indices 0 to 2 go in the column at x=280 and indices 3 to 5 in the
        // column at x=471.
        for (int k = 0; k < 6; k++) {
            final int l = k;
            panel(new PanelBuilder() {
                {
                    childLayoutAbsolute();
                    if (l > 2) {
                        x("471");
                    } else {
                        x("280");
                    }
                    // Rows repeat every 136 pixels, for example l=4 gives y = 126 + 136 * (4 % 3)
                    // = 262.
                    y("" + (126 + 136 * (l % 3)));
                    width("127");
                    height("136");
                    // Count label starts at "0/4"; openAction and buildPlayerHashMap overwrite it.
                    text(NiftyPvpGroup.this.addTextBuilder("Interface/Fonts/ChaosDialog_bold.fnt", NiftyPvpGroup.this.id + "_GroupCount_" + l, "55", "10", "50", "0/4", NiftyModule.goldColor));

                    // The lock icon starts visible; setGroupLocked shows it only when its group
                    // holds exactly four slot lines.
                    image(new ImageBuilder(NiftyPvpGroup.this.id + "_GroupLocked_" + l) {
                        {
                            x("100");
                            y("0");
                            width("45");
                            height("40");
                            imageMode("Resize");
                            filename("/Interface/Hud/Item/ICO-locked.png");
                            visible(true);
                        }
                    });

                    panel(new PanelBuilder() {
                        {
                            childLayoutOverlay();
                            x("5");
                            y("35");
                            width("115");
                            height("80");
                            panel(new PanelBuilder(NiftyPvpGroup.this.id + "_GroupPanel_" + l) {
                                {
                                    childLayoutVertical();
                                }
                            });

                            // A transparent panel stacked over the slot list by the overlay
                            // layout, so a click anywhere in the box triggers the group change,
                            // with a short fade on hover.
                            panel(new PanelBuilder() {
                                {
                                    childLayoutVertical();
                                    backgroundColor("#0000");
                                    // The argument is one-based (box l=0 sends 1), while element
                                    // ids and groupMap values are zero-based.
                                    interactOnClick("changePlayerGroup(" + (l + 1) + ")");
                                    onStartHoverEffect(new HoverEffectBuilder("colorPulsate") {
                                        {
                                            effectParameter("period", "500");
                                            effectParameter("startColor", "#0000");
                                            effectParameter("endColor", "#fff3");
                                            effectParameter("cycle", "false");
                                        }
                                    });
                                    onEndHoverEffect(new HoverEffectBuilder("colorPulsate") {
                                        {
                                            effectParameter("period", "500");
                                            effectParameter("startColor", "#fff3");
                                            effectParameter("endColor", "#0000");
                                            effectParameter("cycle", "false");
                                        }
                                    });
                                }
                            });
                        }
                    });
                }
            });
        }

        // Total player counter; updatePvpGroupSlot replaces its text with the number of mapped
        // players over 12.
        TextBuilder t = addTextBuilder("Interface/Fonts/ChaosQuest.fnt", id + "_limit", "70", "468", "100", "12/12", NiftyModule.goldColor);
        t.textHAlignCenter();
        text(t);
        panel(new NiftyButton("Leave", "leaveGroup()", 1, "500", "560", "90", "34"));
        panel(new NiftyButton("Quit Arena", "quitArena()", 1, "75", "560", "90", "34"));
    }

    /**
     * Refreshes the lock and the count of every group from the current number of children in its
     * slot panel, for example 3 children gives "3/4" and a hidden lock.
     */
    @Override
    public void openAction() {
        super.openAction();

        for (int i = 0; i < 6; i++) {
            setGroupLocked(i, getGroup(i).getChildren().size() == 4);
            screen.findElementByName(id + "_GroupCount_" + i).getRenderer(TextRenderer.class).setText(getGroup(i).getChildren().size() + "/4");
        }

    }

    /**
     * Caches the player list panel and the total counter; updatePvpGroupSlot dereferences both, so
     * this must run first.
     */
    @Override
    public void customBind(Nifty nifty, Screen screen) {
        this.nifty = nifty;
        this.screen = screen;
        playerPanel = screen.findElementByName(id + "_PlayersPanel");
        limits = screen.findElementByName(id + "_limit");
    }

    /**
     * The parameters shadow the window's id inside the builder subclass. The text is centred as a
     * box but left-aligned within it.
     */
    public final TextBuilder addTextBuilder(final String font, final String id, final String x, final String y, final String width, final String text, final Color color) {
        return new TextBuilder(id) {
            {
                x(x);
                y(y);
                width(width);
                font(font);
                color(color);
                text(text);
                alignCenter();
                valignCenter();
                textHAlignLeft();
                textVAlignCenter();
            }
        };
    }

    public void setGroupLocked(int groupId, boolean value) {
        Element e = screen.findElementByName(id + "_GroupLocked_" + groupId);
        e.setVisible(value);
    }

    public Element getGroup(int slotId) {
        return screen.findElementByName(id + "_GroupPanel_" + slotId);
    }

    /**
     * Looks first under the ungrouped list, then across the whole screen, because slot lines moved
     * into a group panel are no longer under playerPanel; null means no line exists yet for that
     * player id.
     */
    public Element getSlot(int slotId) {
        Element e = playerPanel.findElementById("GroupCharacterSlot_" + slotId);
        if (e == null) {
            e = screen.findElementByName("GroupCharacterSlot_" + slotId);
        }
        return e;
    }

    public void addUnGroupPlayerLine(GameCharacter player) {
        addSlotLine(id + "_PlayersPanel", player);
    }

    public void addGroupPlayerLine(int groupId, GameCharacter player) {
        addSlotLine(id + "_GroupPanel_" + groupId, player);
    }

    public void addSlotLine(String parent, GameCharacter player) {
        GroupCharacterSlot playerSlot = new GroupCharacterSlot(player);
        playerSlot.build(nifty, screen, screen.findElementByName(parent));
    }

    /**
     * Queues a move only when the slot is not already a child of the target, so re-applying an
     * unchanged grouping does nothing.
     */
    public void moveSlotLineToParent(Element parent, Element slot) {
        if (parent.findElementById(slot.getId()) == null) {
            slot.markForMove(parent);
        }
    }

    /**
     * Re-lays out the parent straight after marking the slot, so its siblings close the gap.
     */
    public void removeSlotLine(Element slot) {
        slot.markForRemoval();
        slot.getParent().layoutElements();
    }

    /**
     * Expects list to have at least 6 rows of 4 entries each. The search stops at the first match,
     * so a player id listed twice goes to the lower group index.
     */
    public void buildPlayerHashMap(byte[][] list) {
        groupMap.clear();
        for (GameCharacter p : Storage.getGameManager().getPlayerList().values()) {
            boolean found = false;
            for (int i = 0; i < 6; i++) {
                for (int j = 0; j < 4; j++) {
                    // For example, if list[2][1] equals the player's id, groupMap gets player ->
                    // 2.
                    if (list[i][j] == p.getId()) {
                        groupMap.put(p, i);
                        found = true;
                        break;
                    }
                }
                if (found) {
                    break;
                }
            }
            // Players found in no row are kept in the ungrouped list under the value -1.
            if (!found) {
                groupMap.put(p, -1);
            }
        }
        updatePvpGroupSlot(groupMap);
        // Flushes the queued moves now, so the child counts read just below already reflect the
        // new grouping.
        nifty.executeEndOfFrameElementActions();
        //update group appearance
        for (int i = 0; i < 6; i++) {
            // A group with four slot lines is shown as full, with its lock icon visible.
            setGroupLocked(i, getGroup(i).getChildren().size() == 4);
            screen.findElementByName(id + "_GroupCount_" + i).getRenderer(TextRenderer.class).setText(getGroup(i).getChildren().size() + "/4");
        }
    }

    public void updatePvpGroupSlot(HashMap<GameCharacter, Integer> groupMap) {
        // Counts every mapped player, grouped or not, for example 9 players give "9/12".
        limits.getRenderer(TextRenderer.class).setText(groupMap.size() + "/12");
        for (GameCharacter player : groupMap.keySet()) {
            Element slot = getSlot(player.getId());
            int groupId = groupMap.get(player);
            // Without an existing line a new one is built under the right parent; otherwise the
            // existing line is moved, so each player keeps a single line.
            if (slot == null) {
                if (groupId == -1) {
                    addUnGroupPlayerLine(player);
                } else {
                    addGroupPlayerLine(groupId, player);
                }
            } else if (groupId == -1) {
                moveSlotLineToParent(playerPanel, slot);
            } else {
                moveSlotLineToParent(getGroup(groupId), slot);
            }
        }

    }

}
