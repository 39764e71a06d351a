/*
 * Builds a score window with a countdown label, a close button and a fixed number of rows, each
 * holding seven text columns named by column and row. updateScoreTab clears every row, then fills
 * rows from a score matrix, looking up each character by the id in the row's first entry.
 * customBind caches the timer renderer, and openAction shows the timer only in one game mode.
 */
package GUI;

import Entity.GameCharacter;

import Main.Storage;

import Manager.GameManager;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.builder.PanelBuilder;
import de.lessvoid.nifty.builder.TextBuilder;
import de.lessvoid.nifty.elements.Element;
import de.lessvoid.nifty.elements.render.TextRenderer;
import de.lessvoid.nifty.screen.Screen;
import de.lessvoid.nifty.tools.Color;

public class NiftyScoreTab extends NiftyWindow{

    /**
     * Rows are built once. updateScoreTab needs matrix.length ≤ lineCount and powers at least as
     * long as matrix.
     */
    private int lineCount;
    /**
     * Null until customBind runs. updateScoreTabTimer skips the update while it is null.
     */
    private TextRenderer timerText;

    public NiftyScoreTab() {
        // Default frame with twelve rows.
        this("ScoreTabFrame", "/Interface/Gui/General/GUI-scoreTab_frame.png", 12); 
    }

    public NiftyScoreTab(String frameName, String backGroundImage, final int lineCount) {
        super(frameName, "0", "0");
        this.lineCount = lineCount;
        childLayoutAbsolute();
        width("665");
        height("620");
        backgroundImage(backGroundImage);
        visible(false);
        text(
            new TextBuilder(id + "_timer"){
            {
                text("Time left :");
                font("Interface/Fonts/ChaosScore.fnt");
                wrap(false);
                width("342");
                color("#ffff");
                textHAlignLeft();
                x("225");
                y("113");
             }
        });
        panel(new NiftyButton("closeButton_"+id, "toggleWindow("+id+")", 3, "635", "11", "26", "26"));
        for (int i = 0; i < lineCount; i++) {
            final int j = i;
            panel(new PanelBuilder(id+"_line_"+j) {
            {
                childLayoutAbsolute();
                x("0");
                // Rows step 25 px from 194, with an extra pixel every second row through integer
                // division. Row 3 sits at 194+75+1 = 270, and row 11 at 194+275+5 = 474.
                y((194+j*25+j/2)+""); 
                
                // Cell names follow id_text_<column>_<row>, the pattern getText rebuilds to find
                // them.
                text(addTextBuilder(id+"_text_Player_"+j, "85", "50", "", j));
                text(addTextBuilder(id+"_text_Class_"+j, "228", "75", "", j));
                text(addTextBuilder(id+"_text_Lvl_"+j, "338", "20", "", j));
                text(addTextBuilder(id+"_text_Power_"+j, "400", "50", "", j));
                text(addTextBuilder(id+"_text_Kill_"+j, "471", "50", "", j));
                text(addTextBuilder(id+"_text_Death_"+j, "526", "50", "", j));
                text(addTextBuilder(id+"_text_VP_"+j, "582", "50", "", j));
            }
            });
        }
    }
    
    public TextBuilder addTextBuilder(final String id, final String x, final String width, final String text, final int j) {
        TextBuilder ret = new TextBuilder(id){{
                x(x);
                y("0");
                width(width);
                font("Interface/Fonts/ChaosDialog.fnt");
                // Even rows use black text and odd rows use white.
                if(j%2 == 0){
                    color(Color.BLACK);
                } else {
                    color(Color.WHITE);
                }
                text(text);
                alignCenter();
                valignCenter();
                textHAlignCenter();
                textVAlignCenter();
        }};
        return ret;
    }

    @Override
    public void openAction() {
        super.openAction();
        // Only mode 1 shows the timer. Modes 0 and 2 hide it, and any other mode leaves its
        // visibility unchanged.
        switch (GameManager.GAME_MODE) {
            case 0:
                screen.findElementByName(id+"_timer").setVisible(false);
                break;

            case 1:
                screen.findElementByName(id+"_timer").setVisible(true);
                break;

            case 2:
                screen.findElementByName(id+"_timer").setVisible(false);
                break;

            default:
                break;
        }
    }
    
    /**
     * All rows are cleared first, so rows beyond matrix.length end up blank. Row i takes matrix[i]
     * and powers[i] as its power value.
     */
    public void updateScoreTab(short[][] matrix, int[] powers) {
        for (int i = 0; i < lineCount; i++) {
            clearScoreLine(i);
        }
        for (int i = 0; i < matrix.length; i++) {
            updateScoreLine(i, matrix[i], powers[i]);
        }
    }
    
    public void updateScoreTabTimer(int timeLeft){
        // Seconds are split into minutes and a remainder, so 125 gives "Time Left : 2 min 5 sec".
        if(timerText!=null)
            timerText.setText("Time Left : "+ timeLeft / 60 + " min " + timeLeft % 60 + " sec");
    }

    public TextRenderer getText(int lineId, String name) {
        // lineId must be below lineCount. For any other row, findElementByName finds nothing and
        // getRenderer is called on null.
        Element e = screen.findElementByName(id+"_text_"+name+"_"+lineId);
        return e.getRenderer(TextRenderer.class);
    }

    public void clearScoreLine(int lineId){
        this.getText(lineId, "Player").setText("");
        this.getText(lineId, "Class").setText("");
        this.getText(lineId, "Lvl").setText("");
        this.getText(lineId, "Power").setText("");
        this.getText(lineId, "Kill").setText("");
        this.getText(lineId, "Death").setText("");
        this.getText(lineId, "VP").setText("");
    }
    
    public void updateScoreLine(int lineId, short[] scoreLine, int power){
        // scoreLine[0] is the character id. An unknown character leaves the row blank, since it was
        // just cleared.
        GameCharacter p = Storage.getGameManager().getGameCharacter(scoreLine[0]);
        if(p!=null){
            this.getText(lineId, "Player").setText(p.getName());
            this.getText(lineId, "Class").setText(p.getTemplateEnum().name());
            // Entries 1 to 4 give the value shown in brackets beside the level, then kills, deaths
            // and victory points, so scoreLine needs at least five entries. A level-7 character
            // with entry 1 set to 3 shows "7 (3)".
            this.getText(lineId, "Lvl").setText(""+p.getLvl()+" ("+scoreLine[1]+")");
            this.getText(lineId, "Power").setText("" + power);
            this.getText(lineId, "Kill").setText(""+ scoreLine[2]);
            this.getText(lineId, "Death").setText("" +scoreLine[3]);
            this.getText(lineId, "VP").setText("" + scoreLine[4]);
        }
    }

    @Override
    public void customBind(Nifty nifty, Screen screen) {
        this.nifty = nifty;
        this.screen = screen;
        // Caches the timer renderer. The screen, which openAction and getText need, is also set
        // here.
        timerText = screen.findElementByName(id+"_timer").getRenderer(TextRenderer.class);
    }

}
