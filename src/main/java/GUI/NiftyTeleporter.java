/*
 * Builds a hidden teleporter window that holds a message text and one button per destination, then
 * drives those buttons and the text from game state. The constructors chain down to the full form,
 * which adds the text panel and a NiftyTeleporterList built from the given map. customBind stores
 * the screen and finds the text element. update and activateTp use the screen and the text without
 * a null check, so binding must come first. Opening the window passes the screen to
 * GameManager.mod.manageTeleporter.
 */
package GUI;

import Manager.GameManager;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.builder.PanelBuilder;
import de.lessvoid.nifty.builder.TextBuilder;
import de.lessvoid.nifty.elements.Element;
import de.lessvoid.nifty.elements.render.TextRenderer;
import de.lessvoid.nifty.screen.Screen;

import java.util.Collection;
import java.util.TreeMap;

public class NiftyTeleporter extends NiftyWindow{


	
	private Element text;
	private NiftyTeleporterList niftyTeleporterList;
	
	public NiftyTeleporter(TreeMap<Integer, String> list){
		this("0px","0px", list);
	}
	

	public NiftyTeleporter(String x, String y, TreeMap<Integer, String> list){
		this("teleporterFrame","TELEPORTER","Drenel RuneGath", "", x, y, list);
	}

	public NiftyTeleporter(String id, String windowTitle, String title, String dialog, String x, String y, TreeMap<Integer, String> list){
		super(id, windowTitle, title, dialog, x, y);
						
		backgroundImage("/Interface/Gui/GUI-TP_frame.png");
		
		main.childLayoutVertical();
		main.alignCenter();
		
		PanelBuilder textPanel = new PanelBuilder("textPanel"){{
			childLayoutVertical();
			alignCenter();
			height("40%");
			// customBind finds this element as id+"_text", so the name matches only when the
			// default id "teleporterFrame" is used.
			text(new TextBuilder("teleporterFrame_text"){{
		        text("Just choose a destination, you will be there in a blink of eyes !");
		        font("Interface/Fonts/ChaosDialog.fnt");
		        wrap(true);
		        color("#000f");
		        width("90%");
		        textHAlignCenter();
		    }});
		}};
		
		// These list values become button labels, and updateList later looks the buttons up by
		// the list keys.
		niftyTeleporterList = new NiftyTeleporterList(list);
		main.panel(textPanel);
		main.panel(niftyTeleporterList);
		
		visible(false);
	}

	
	@Override
	public void openAction(){
		super.openAction();
		// The base open action runs first, then the screen goes to the game manager.
		GameManager.mod.manageTeleporter(screen);
	}
	
	public void update(float timing, boolean enabled){
		// Looks up the destination button whose key is 1 inside the frame named "teleporterFrame",
		// and shows it only while enabled.
		Element e = screen.findElementByName("teleporterFrame").findElementById("1");
		e.setVisible(enabled);
		if(enabled){
			// timing is in seconds and is split into whole minutes and the remaining seconds; for
			// example, 125.7 gives "2 minute(s) 5 second(s)".
			text.getRenderer(TextRenderer.class).setText( "Join now the Arena and show us your talent !" + System.getProperty("line.separator") 
					+ (int) (timing/60) +" minute(s) "+ (int)(timing%60) + " second(s) till the end of this round.");
		}
		else
			text.getRenderer(TextRenderer.class).setText("Get ready to fight, chosen one..." + System.getProperty("line.separator")
					+ "The battle will start in " + (int) (timing/60) +" minute(s) "+ (int)(timing%60) + " second(s) !");
		// Line wrapping is set and both the text and its parent are laid out again, so the
		// two-line message fits.
		text.getRenderer(TextRenderer.class).setLineWrapping(true);
		text.layoutElements();
		text.getParent().layoutElements();
	}
	
	
	/**
	 * Does nothing until customBind has set screen. Names with no element are skipped. Every key
	 * that has an element must parse as an integer, or parseInt throws.
	 */
	public void updateList(Collection<Integer> activatedlist){
		for(Object key :niftyTeleporterList.getList().keySet()){
			String s = String.valueOf(key);
			if(screen!=null){
				Element element = screen.findElementByName(s);
				if(element != null){
					if(activatedlist.contains(Integer.parseInt(s))){
						element.show();
					}
					else{
						element.hide();
					}
				}
			}
		}
	}
	
	/**
	 * This lookup has no null check, unlike updateList, so an unknown name throws.
	 */
	public void activateTp(String name){
		Element element = screen.findElementByName(name);
		element.show();
	}
	
	
	@Override
    public void customBind(Nifty nifty, Screen screen){
		this.screen = screen;
		this.nifty = nifty;
		this.text = screen.findElementByName(id+"_text");
    }
	
	
	public Screen getScreen() {
		return screen;
	}


	public void setScreen(Screen screen) {
		this.screen = screen;
	}


	public Nifty getNifty() {
		return nifty;
	}


	public void setNifty(Nifty nifty) {
		this.nifty = nifty;
	}


}
