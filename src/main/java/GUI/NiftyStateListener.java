/*
 * Builds a wrapped, centered line of text that rewrites itself each time an observed State
 * changes. customBind must run before any update, because setText writes through the element that
 * customBind finds. The quest must also be set before an update. The State's value must be an
 * Integer, or the cast in update throws. observeState registers this listener on a State, and
 * releaseState unregisters it and clears the reference.
 */
package GUI;

import CustomListener.State;

import Interaction.Quest;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.builder.TextBuilder;
import de.lessvoid.nifty.elements.Element;
import de.lessvoid.nifty.elements.render.TextRenderer;
import de.lessvoid.nifty.screen.Screen;

import java.util.Observable;
import java.util.Observer;

public class NiftyStateListener extends TextBuilder implements Observer{
	
	private Element element;
	
    private String id;
    private State<?> s;
    
    private Quest quest;
    private boolean finalStep;

	public NiftyStateListener(String id, String text){
		super(id);
		
		this.id = id;
		this.text(text);
		font("Interface/Fonts/ChaosDialog.fnt");
		wrap(true);
		color("#ffff");
		width("95%");
		height("12px");
        textVAlignTop();
        textHAlignCenter();
	}

	public void customBind(Nifty nifty, Screen screen){
        // The lookup uses this builder's id, so the id given to the constructor must be the id of
        // the built text element.
        this.element = screen.findElementByName(getId());
	}

	@Override
	public void update(Observable o, Object arg) {

        // The event is looked up in the quest's events by the State's name. The text is the event
        // text, three spaces, the value, " / " and the end value; for example, value 3 with end
        // value 10 gives "<text>   3 / 10".
        this.setText(quest.getEvents().get(s.getName()).getText()+"   "+(Integer)s.getValue()+" / "+quest.getEndValue(s.getName()));
	}
	
	/**
	 * A second call replaces the reference without unregistering from the first State, so
	 * releaseState then detaches only the newer one.
	 */
	public void observeState(State<?> s){
		
		this.s = s;
		
		this.s.addObserver(this);
	}

	
	
	public void releaseState(){
		if(s!=null){
			s.deleteObserver(this);
			s=null;
		}
	}

	
	/**
	 * finalStep is only stored and returned here; nothing in this class reads it.
	 */
	public void setFinalStep(boolean value){
		finalStep = value;
	}

	/**
	 * @return the finalStep
	 */
	public boolean isFinalStep() {
		return finalStep;
	}
	
	
	public void setText(String s){
        element.getRenderer(TextRenderer.class).setText(s);
	}
	
	

	
	/**
	 * @return the element
	 */
	public Element getElement() {
		return element;
	}

	/**
	 * @param element the element to set
	 */
	public void setElement(Element element) {
		this.element = element;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the s
	 */
	public State<?> getS() {
		return s;
	}

	/**
	 * @param s the s to set
	 */
	public void setS(State<?> s) {
		this.s = s;
	}

	/**
	 * @return the quest
	 */
	public Quest getQuest() {
		return quest;
	}

	/**
	 * @param quest the quest to set
	 */
	public void setQuest(Quest quest) {
		this.quest = quest;
	}



	
	
}
