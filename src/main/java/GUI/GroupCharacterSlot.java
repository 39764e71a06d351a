/*
 * Builds one 100x22 list row for a character: a 16x16 icon chosen from the lower-cased name of the
 * character's god, followed by the character's name in white. The panel id embeds the character
 * id, so each character yields a distinct element.
 */
package GUI;

import Entity.GameCharacter;

import de.lessvoid.nifty.builder.ImageBuilder;
import de.lessvoid.nifty.builder.PanelBuilder;
import de.lessvoid.nifty.builder.TextBuilder;
import de.lessvoid.nifty.tools.Color;

class GroupCharacterSlot extends PanelBuilder{

	public GroupCharacterSlot(final GameCharacter p){

		super("GroupCharacterSlot_"+p.getId());
		width("100");
		height("22");
		visible(true);
		childLayoutHorizontal();
		imageMode("Normal");
		
		// -------------------------------- BMP ----------------------------------------
		image(new ImageBuilder(){{
	                    y("0");
	                    
	                    width("16");
	                    height("16");
	                    imageMode("Normal");
	                    // image à remplacer
	                    filename("Interface/Gui/Map/GUI-"+p.getTemplateEnum().getGod().toLowerCase()+"_ico.png");

		}});
		
		// -------------------------------- ID ----------------------------------------
		text(new TextBuilder() {{
			y("0");
			width("100");
			font("Interface/Fonts/ChaosDialog.fnt");
			color(Color.WHITE);
			// The name is read once, when the builder is constructed.
			text(p.getName());
			alignCenter();
			textVAlignTop();
			textHAlignLeft();
		}});
		
	}

}
