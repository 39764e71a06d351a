/*
 * Shows the battle report window built on NiftyScoreTab: the number of assaults survived, the
 * victory points earned and the medal tier won. The constructor lays out the Quit and Reload
 * buttons, three text fields and a medal image, all hidden and named after the tab id. customBind
 * must run before any update method, because it fetches the renderers those methods write to.
 * updateWith is the entry point: it shows the assault count, picks the medal tier and computes the
 * victory points, which getRewardedVictoryPoints later parses back from the displayed text.
 */
package GUI;

import Item.Medal;

import Manager.GameManager;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.builder.ImageBuilder;
import de.lessvoid.nifty.builder.TextBuilder;
import de.lessvoid.nifty.elements.render.ImageRenderer;
import de.lessvoid.nifty.elements.render.TextRenderer;
import de.lessvoid.nifty.screen.Screen;

public class NiftyBattleReport extends NiftyScoreTab {

    private TextRenderer assaultRenderer;
    private TextRenderer victoryRenderer;
    private TextRenderer medalRenderer;
    private ImageRenderer medalImageRenderer;
    private Medal rewardMedal;
    /**
     * This is the bronze threshold and also the block size in the victory point formula.
     */
    private int minimumRewardRush = 15;
    /**
     * Only its getter and setter touch this flag.
     */
    private boolean medalRewarded = false;

    public NiftyBattleReport() {
        super("BattleReportFrame", "/Interface/Gui/ForTheRealms/GUI-BattleReport_frame.png", 4);
        panel(new NiftyButton("Quit", "logOut()", 1, "135", "560", "103", "34"));
        panel(new NiftyButton("Reload", "reloadDefenseMod()", 1, "430", "560", "103", "34"));
        text(new TextBuilder(id + "_assault") {
            {
                alignCenter();
                textHAlignCenter();
                width("66");
                font("Interface/Fonts/ChaosScore.fnt");
                x("180");
                y("382");
                text("0");
                color(NiftyModule.blueColor);
            }
        });
        text(new TextBuilder(id + "_victory") {
            {
                alignCenter();
                textHAlignCenter();
                font("Interface/Fonts/ChaosScore.fnt");
                x("180");
                y("470");
                width("66");
                text("0");
                color(NiftyModule.blueColor);
            }
        });
        text(new TextBuilder(id + "_medal") {
            {
                alignCenter();
                textHAlignCenter();
                font("Interface/Fonts/ChaosTitle15.fnt");
                x("449");
                y("387");
                width("66");
                text("Nothing");
                color(NiftyModule.blueColor);
            }
        });
        image(new ImageBuilder(id + "_image") {
            {
                childLayoutCenter();
                x("363");
                y("362");
                filename("/Interface/Hud/ICO-MissingIco.png");
            }
        });
        // The report stays hidden until it is opened.
        visible(false);
    }

    /**
     * The tier depends on the count: above 30 is Gold (Medal 50), 23 to 30 is Silver (30), 15 to
     * 22 is Bronze (15), and anything lower is Nothing with a null medal. The displayed tier name
     * is compared first, so the image and Medal are replaced only when the tier changes; going
     * from 25 to 28 keeps the existing Silver medal.
     */
    public void updateMedal(int assaultNumber) {

        // The medal text field doubles as the record of the current tier.
        String s = medalRenderer.getOriginalText();

        if (assaultNumber > 30) {
            if (!s.equalsIgnoreCase("Gold")) {
                rewardMedal = new Medal(50f);
                medalImageRenderer.setImage(NiftyModule.nifty.createImage("/Interface/Gui/ForTheRealms/GoldStar.png", false));
                updateMedalRenderer("Gold");
            }
        } else if (assaultNumber > 22) {
            if (!s.equalsIgnoreCase("Silver")) {
                medalImageRenderer.setImage(NiftyModule.nifty.createImage("/Interface/Gui/ForTheRealms/SilverStar.png", false));
                updateMedalRenderer("Silver");
                rewardMedal = new Medal(30f);
            }
        } else if (assaultNumber >= minimumRewardRush) {
            if (!s.equalsIgnoreCase("Bronze")) {
                medalImageRenderer.setImage(NiftyModule.nifty.createImage("/Interface/Gui/ForTheRealms/BronzeStar.png", false));
                updateMedalRenderer("Bronze");
                rewardMedal = new Medal(15f);
            }
        } else if (!s.equalsIgnoreCase("Nothing")) {
            medalImageRenderer.setImage(NiftyModule.nifty.createImage("/Interface/Hud/ICO-MissingIco.png", false));
            updateMedalRenderer("Nothing");
            rewardMedal = null;
        }
    }

    public void updateAssaultRenderer(int value) {
        assaultRenderer.setText("" + value);
    }

    public void updateMedalRenderer(String text) {
        medalRenderer.setText(text);
    }

    public void updateVictoryRenderer(int value) {
        victoryRenderer.setText("" + value);
    }

    @Override
    public void openAction() {
        screen.findElementByName(id + "_timer").setVisible(false);
        runSoundFromController("window_default_open");
    }

    @Override
    public void customBind(Nifty nifty, Screen screen) {
        // Storing these in the inherited fields lets openAction find elements on the screen.
        this.nifty = nifty;
        this.screen = screen;
        assaultRenderer = screen.findElementByName(id + "_assault").getRenderer(TextRenderer.class);
        victoryRenderer = screen.findElementByName(id + "_victory").getRenderer(TextRenderer.class);
        medalRenderer = screen.findElementByName(id + "_medal").getRenderer(TextRenderer.class);
        medalImageRenderer = screen.findElementByName(id + "_image").getRenderer(ImageRenderer.class);
    }

    public void updateWith(int rushNumber) {
        updateAssaultRenderer(rushNumber);
        updateMedal(rushNumber);
        // The count earns 500 points per full block of minimumRewardRush, plus 50 per assault
        // beyond the threshold times (difficulty − 1). For 32 assaults at difficulty 3: 32/15 = 2,
        // giving 1000, plus 17 × 50 × 2 = 1700, so 2700 in total. At difficulty 1 there is no
        // bonus.
        updateVictoryRenderer(((rushNumber / minimumRewardRush) * 500) + (Math.max(0, rushNumber - minimumRewardRush) * 50 * (GameManager.GAME_DIFFICULTY - 1)));
    }

    public int getRewardedVictoryPoints() {
        // This parses the displayed text, so it depends on customBind; before any update it reads
        // the initial "0".
        return Integer.parseInt(victoryRenderer.getOriginalText());
    }

    public Medal getRewardMedal() {
        return rewardMedal;
    }

    public void setRewardMedal(Medal rewardMedal) {
        this.rewardMedal = rewardMedal;
    }

    /**
     * This puts zero on screen for assaults and points. The medal drops to Nothing and null unless
     * the tier already reads Nothing, in which case rewardMedal is left as it is; medalRewarded is
     * not touched.
     */
    public void resetReward() {
        updateWith(0);
    }

    public boolean isMedalRewarded() {
        return medalRewarded;
    }

    public void setMedalRewarded(boolean medalRewarded) {
        this.medalRewarded = medalRewarded;
    }
}
