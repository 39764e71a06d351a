/*
 * Builds and drives one skill-modifier row in a Nifty screen. The constructor lays out three step
 * buttons wired to minorMethod, majorMethod and maxMethod with the row id, plus a rune image and
 * text fields whose ids all end with that id. customBind must run after the screen is built to
 * look those elements up. setE must be called before update, setBonus or setBase, because they
 * read the unit from e. The state methods setOn, setOff, setCant and setFull then switch button
 * visibility, text colors and the rune image together.
 */
package GUI;

import Enum.SkillStateEnum;

import Tools.Tools_2;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.builder.ImageBuilder;
import de.lessvoid.nifty.builder.PanelBuilder;
import de.lessvoid.nifty.builder.TextBuilder;
import de.lessvoid.nifty.elements.Element;
import de.lessvoid.nifty.elements.render.ImageRenderer;
import de.lessvoid.nifty.elements.render.TextRenderer;
import de.lessvoid.nifty.render.NiftyImage;
import de.lessvoid.nifty.screen.Screen;
import de.lessvoid.nifty.tools.Color;

class ModPanel extends PanelBuilder {

    /* -------------------------------------------------- ATTRIBUTS ----------------------------------------- */
    private String name;
    /**
     * Arbitrary object attached by callers; this class only stores and returns it.
     */
    private Object mod;
    /**
     * These element references stay null until customBind finds them, and every method that
     * renders into one throws a NullPointerException before that.
     */
    private Element modName;
    private Element base;
    private Element bonus;
    private Element spe;
    private Element cost;
    private Element centerTextName;
    /**
     * Found under text_name_<id> and text_bonus_<id>; update and setOff write the row name and
     * value there.
     */
    private Element centerValue;
    private Element butMajor;
    private Element butMax;
    private Element butMinor;
    /**
     * Looked up as rune_<id>, so the runeIco builder given to the constructor needs that id for
     * setRune to work.
     */
    private Element rune;
    private Element desc;
    
    /**
     * Suffix of every child element id and the argument passed to the button callbacks.
     */
    private int id;
    /**
     * Skill state that supplies the unit and description; it must be set with setE before any
     * value is formatted.
     */
    private SkillStateEnum e;
    
    
    	/**
	 * Les images utilisees pour les runes
	 */
	public static final NiftyImage img_runeOn              = NiftyModule.nifty.createImage("Interface/Gui/LanneTia/GUI-lannetia_rune_on.png", false);
	/**
	 * These images are created when the class loads, so NiftyModule.nifty must already exist
	 * before ModPanel is first touched.
	 */
	public static final NiftyImage img_runeOff             = NiftyModule.nifty.createImage("Interface/Gui/LanneTia/GUI-lannetia_rune_off.png", false);
	public static final NiftyImage img_runeCant            = NiftyModule.nifty.createImage("Interface/Gui/LanneTia/GUI-lannetia_rune_cant.png", false);
	public static final NiftyImage img_runeFull            = NiftyModule.nifty.createImage("Interface/Gui/LanneTia/GUI-lannetia_rune_full.png", false);

    /* ---------------------------------------------- CONSTRUCTEUR ---------------------------------------- */
    public ModPanel(int id, String name, ImageBuilder runeIco){

            // The panel's own id is the display name, while the child ids use the numeric id.
            super(name);
            this.name = name;
            this.id = id;
                        
            // -----------------------------------------------------------
            childLayoutAbsolute();
            // Absolute layout: every child below is placed at explicit pixel offsets inside a
            // 94-pixel-high row.
            height("94");
            width("100%");
            
            // -------------------------------- BUTTONS ----------------------------------
            panel(new NiftyButton("butMinor_"+id, "minorMethod("+id+")", 5, "217", "10", "26", "26"));
            panel(new NiftyButton("butMajor_"+id, "majorMethod("+id+")", 6, "244", "10", "26", "26"));
            panel(new NiftyButton("butMax_"+id, "maxMethod("+id+")", 7, "271", "10", "26", "26"));

            // -------------------------------- RUNES ----------------------------------------
            image(runeIco);

            // -------------------------------- NAMEoo ----------------------------------------
            text(new TextBuilder("modName_"+id) {{
                 x("44px");
                 y("10px");
                 
                 font("Interface/Fonts/ChaosTitle15.fnt");
                 color(NiftyModule.goldColor);

                 textHAlignLeft();
                 textVAlignTop();
                 // Every text starts out showing the name; update and the setters replace it once
                 // the elements are bound.
                 text(name);
             }});
             
             text(new TextBuilder("spe_"+id) {{
                 x("170px");
                 y("14px");
                 
                 font("Interface/Fonts/ChaosDialog_bold.fnt");
                 color(Color.WHITE);
                 
                 textHAlignRight();
                 textVAlignTop();
                 text(name);
             }});
             
             text(new TextBuilder("desc_"+id) {{
                 x("37px");
                 y("35px");
                 
                 width("260px");
                 
                 font("Interface/Fonts/ChaosDialog.fnt");
                 color(Color.BLACK);
                 
                 textHAlignLeft();
                 valignCenter();
                 // Wraps inside 260 pixels so a long description spans several lines.
                 wrap(true);

                 text("Un text de blabla pour check la longueur Un text de blabla pour check la longueur");
             }});
             
            // --------------------------------- VALUES ---------------------------------------
            // -------------------------------- BONUS ----------------------------------------
            text(new TextBuilder("base_"+id) {{
                 // The base, bonus and cost values share y 72 and are placed at x 83, 171 and 257.
                 x("83px");
                 y("72px");
                 font("Interface/Fonts/ChaosDialog.fnt");
                 color(NiftyModule.blueColor);
                 
                 textHAlignRight();
                 valignCenter();
                 text(name);
             }});
             
             text(new TextBuilder("bonus_"+id) {{
                 x("171px");
                 y("72px");
                 font("Interface/Fonts/ChaosDialog.fnt");
                 color(NiftyModule.blueColor);
                 
                 textHAlignRight();
                 valignCenter();
                 text(name);
             }});

             
             // -------------------------------- COST ----------------------------------------
             text(new TextBuilder("cost_"+id) {{
                 x("257px");
                 y("72px");
                 font("Interface/Fonts/ChaosDialog.fnt");
                 color(NiftyModule.blueColor);
                 
                 textHAlignRight();
                 valignCenter();
                 text(name);
             }});

            // -----------------------------------------------------------
		
    }

    /**
     * Empties the texts instead of changing their visibility, so a later update refills them in
     * place.
     */
    public void hideValue(){
        
        setText(bonus, "");
        setText(base, "");
        setText(cost, "");
        
    }
    
    
    /**
     * Refreshes every text of the row. The bonus field shows nextBonus + value while base shows
     * bonus: with bonus 10, nextBonus 12 and value 3, base shows 10 and bonus shows 15.
     */
    public void update(String name, float bonus, float nextBonus, float spe, Color color, float value, int cost){
        
        setModName(name);
        setBonus(nextBonus + value);
        setSpe(spe);
        // setColor tints only the name and spe texts; the center name gets the same color below,
        // and the center value is forced to white.
        setColor(color);
        setBase(bonus);
        setCost(cost);

        // The sign is dropped only for the center display: value -3 shows there as 3, while
        // setBonus above already used the signed value.
        value = Math.abs(value);

        setText(getCenterTextNameElement(), name);
        
        // A unit of "s" in any case makes the value be divided by 1000 before fCut formats it with
        // 1, so 2500 becomes 2.5 followed by the unit; other units format the raw value.
        if(e.getUnit().equalsIgnoreCase("s")){
        
            setText(getCenterValueElement(), getValueToSecond(value), e.getUnit());
            
        }else{
        
            setText(getCenterValueElement(), Tools_2.fCut(value), e.getUnit());
        
        }
        
        getCenterTextNameElement().getRenderer(TextRenderer.class).setColor(color);
        getCenterValueElement().getRenderer(TextRenderer.class).setColor(Color.WHITE);
    
    }

    /* ----------------------------------------------- ALTERATION ---------------------------------------- */
    public void customBind(Nifty nifty, Screen screen) {
        
        // Each lookup uses the same id suffix the builders above were given; an element that is
        // not found leaves its field null.
        modName = screen.findElementByName("modName_"+getModId());
        spe = screen.findElementByName("spe_"+getModId());
        base = screen.findElementByName("base_"+getModId());
        bonus = screen.findElementByName("bonus_"+getModId());
        cost = screen.findElementByName("cost_"+getModId());
        
        centerTextName = screen.findElementByName("text_name_"+getModId());
        centerValue = screen.findElementByName("text_bonus_"+getModId());
        
        butMinor = screen.findElementByName("butMinor_"+getModId());
        butMajor = screen.findElementByName("butMajor_"+getModId());
        butMax = screen.findElementByName("butMax_"+getModId());
        
        rune = screen.findElementByName("rune_"+getModId());
        
        desc = screen.findElementByName("desc_"+getModId());
        
    }
    
    public void showAllButton(){
        
        butMinor.setVisible(true);
        butMajor.setVisible(true);
        butMax.setVisible(true);
        
    }
    
    public void hideAllButton(){

        butMinor.setVisible(false);
        butMajor.setVisible(false);
        butMax.setVisible(false);
        
    }
    
    public void hideMinorButton(){
        
        butMinor.setVisible(false);
        
    }
    
    /**
     * Hides both the major and max buttons and re-shows minor, leaving only the minor button
     * available.
     */
    public void hideMajorButton(){
        
        butMajor.setVisible(false);
        butMax.setVisible(false);  
        butMinor.setVisible(true);
        
    }
    
    /**
     * Rune Full + Bonus CACH + Spe VISIBLE
     */
    public void setFull(){
        
        // Leaves only the minor button, hides the bonus and cost texts, shows spe and desc, and
        // sets the full rune.
        hideMajorButton();
        
        spe.setVisible(true);
        bonus.setVisible(false);
        desc.setVisible(true);        
        cost.setVisible(false);
        
        setRune(2);
        
    }
    
    /**
     * Rune Cant + Bonus VISIBLE + Spe VISIBLE
     */
    public void setCant(boolean hideMinor){

        // la couleur du coÃ»t
        cost.getRenderer(TextRenderer.class).setColor(NiftyModule.redColor);
        
        spe.setVisible(true);
        desc.setVisible(true);
        bonus.setVisible(true);
        cost.setVisible(true);
        // Runs after the visibility changes; when hideMinor is true the minor button is hidden as
        // well, so no button remains.
        hideMajorButton();
        
        if(hideMinor){
            
            hideMinorButton();

        }
        
        setRune(0);
        
    }

    /**
     * Rune On + Bonus VISIBLE + BUTTONS VISIBLE + Spe VISIBLE
     */
    public void setOn(){
        
        // la couleur du coÃ»t
        cost.getRenderer(TextRenderer.class).setColor(NiftyModule.blueColor);
        
        spe.setVisible(true);
        desc.setVisible(true);
        bonus.setVisible(true);
        cost.setVisible(true);
        showAllButton();
        
        setRune(1);
    
    }
    
    /**
     * Rune off + BUTTONS CACH + textes en gris
     */
    public void setOff(){
        
        // Grays the name and spe texts, then the center texts; bonus, cost and desc keep whatever
        // visibility the previous state set.
        setColor(NiftyModule.grayColor);
        hideAllButton();
        setRune(-1);
        
        getCenterTextNameElement().getRenderer(TextRenderer.class).setColor(NiftyModule.grayColor);
        getCenterValueElement().getRenderer(TextRenderer.class).setColor(NiftyModule.grayColor);
        
    }

    public void adaptText(SkillStateEnum e, String skillName){
        
        // The description comes only from the given state's getDesc.
        desc.getRenderer(TextRenderer.class).setText(e.getDesc());
        
    }
        
    /* ------------------------------------------------------------------------------------------------------------ */
    public int getModId() {
        return id;
    }

    /* ------------------------------------------------------------------------------------------------------------ */
    public void setId(int id) {
        this.id = id;
    }

    /* ------------------------------------------------------------------------------------------------------------ */
    public Element getCenterTextNameElement() {
        return centerTextName;
    }

    /* ------------------------------------------------------------------------------------------------------------ */
    public void setCenterTextNameElement(Element centerTextName) {
        this.centerTextName = centerTextName;
    }

    /* ------------------------------------------------------------------------------------------------------------ */
    public Element getCenterValueElement() {
        return centerValue;
    }

    /* ------------------------------------------------------------------------------------------------------------ */
    public void setCenterValueElement(Element centerValue) {
        this.centerValue = centerValue;
    }

    /* ------------------------------------------------------------------------------------------------------------ */
    public String getValueToSecond(float value){

        return Tools_2.fCut(value / 1000, 1);
    }

    /* ------------------------------------------------------------------------------------------------------------ */
    public void setText(Element element, Object value){

        setText(element, value, "");
    }

    /* ------------------------------------------------------------------------------------------------------------ */
    public void setText(Element element, Object value, String unit){

        // Concatenation turns any value into text: value 2.5 with unit "s" yields "2.5s", and a
        // null value shows as "null".
        element.getRenderer(TextRenderer.class).setText(value + "" + unit);
    }

    /* ------------------------------------------------------------------------------------------------------------ */
    public void setColor(Color color){

        modName.getRenderer(TextRenderer.class).setColor(color);
        spe.getRenderer(TextRenderer.class).setColor(color);
    }

    /* ------------------------------------------------------------------------------------------------------------ */
    public void setModName(String name){

        setText(modName, name);
    }

    /* ------------------------------------------------------------------------------------------------------------ */
    public void setBonus(float value){
        
        // Same unit rule as in update: "s" divides the value by 1000 before formatting.
        if(e.getUnit().equalsIgnoreCase("s")){
        
            setText(bonus, getValueToSecond(value), e.getUnit());
        
        }else{
        
            setText(bonus, Tools_2.fCut(value), e.getUnit());
        
        }
        
    }

    /* ------------------------------------------------------------------------------------------------------------ */
    public void setBase(float value){

        if(e.getUnit().equalsIgnoreCase("s")){
        
            setText(base, getValueToSecond(value), e.getUnit());
            
        }else{
        
            setText(base, Tools_2.fCut(value), e.getUnit());
        
        }
        
    }

    /* ------------------------------------------------------------------------------------------------------------ */
    public void setSpe(float value){

        // The cast truncates toward zero, so 7.9 shows as "7/10".
        setText(spe, ""+(int) value+"/10");
    }

    /* ------------------------------------------------------------------------------------------------------------ */
    public void setRune(int value){
        
        // -1 selects off, 0 cant, 1 on and 2 full; any other value falls back to the off image.
        switch(value){
        
            case -1:
                
                rune.getRenderer(ImageRenderer.class).setImage(img_runeOff);
                break;
            
            case 0: 
                
                rune.getRenderer(ImageRenderer.class).setImage(img_runeCant);
                break;
            
            case 1: 
                    
                rune.getRenderer(ImageRenderer.class).setImage(img_runeOn);
                break;
                
            case 2: 
                    
                rune.getRenderer(ImageRenderer.class).setImage(img_runeFull);
                break;
                
            default: 
                    
                rune.getRenderer(ImageRenderer.class).setImage(img_runeOff);
        
        }
         
    }

    /* ------------------------------------------------------------------------------------------------------------ */
    public void setCost(int value){

        // The int goes through the Object overload with an empty unit, so 12 shows as "12".
        setText(cost, value);
        
    }



    /* ------------------------------------------------------------------------------------------------------------ */
    public SkillStateEnum getE() {
        return e;
    }

    /* ------------------------------------------------------------------------------------------------------------ */
    public void setE(SkillStateEnum e) {
        this.e = e;
    }

    /* ------------------------------------------------------------------------------------------------------------ */
    public String getName() {
        return name;
    }

    /* ------------------------------------------------------------------------------------------------------------ */
    public void setName(String name) {
        this.name = name;
    }

    /* ------------------------------------------------------------------------------------------------------------ */
    public Object getMod() {
        return mod;
    }

    /* ------------------------------------------------------------------------------------------------------------ */
    public void setMod(Object mod) {
        this.mod = mod;
    }

    /* ------------------------------------------------------------------------------------------------------------ */
    public Element getModName() {
        return modName;
    }

    /* ------------------------------------------------------------------------------------------------------------ */
    public void setModName(Element modName) {
        this.modName = modName;
    }

}
