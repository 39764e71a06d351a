/*
 * Builds a 16x16 map marker whose background is the character's god icon, with an id tied to the
 * character id and a hint shown with no delay to its right.
 */
package GUI;

import Entity.GameCharacter;

import de.lessvoid.nifty.builder.HoverEffectBuilder;
import de.lessvoid.nifty.builder.PanelBuilder;

class MapCharacterSpot extends PanelBuilder{

	public MapCharacterSpot(final GameCharacter p){

		super("MapCharacterSpot_"+p.getId());
		width("16");
		height("16");
		visible(true);
		imageMode("Normal");
		backgroundImage("Interface/Gui/Map/GUI-"+p.getTemplateEnum().getGod().toLowerCase()+"_ico.png");
		onHoverEffect( new HoverEffectBuilder("hint") {{
			effectParameter("hintText", "");
			effectParameter("hintDelay", "0");
			effectParameter("offsetX", "right");
		  }}
	    );
	}

}
