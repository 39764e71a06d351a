/*
 * Builds a vertical panel with a title label above a text field of at most 20 characters, sized
 * and placed by the caller. The two shorter constructors supply position "0","0" and black as the
 * text color.
 */
package GUI;

import de.lessvoid.nifty.builder.PanelBuilder;
import de.lessvoid.nifty.builder.TextBuilder;
import de.lessvoid.nifty.controls.textfield.builder.TextFieldBuilder;
import de.lessvoid.nifty.tools.Color;

public class NiftyTextBox extends PanelBuilder{

	public NiftyTextBox(String id, String title, String input, String w, String h){
		this(id, title,input, "0","0",w,h,Color.BLACK);
	}
	
	public NiftyTextBox(String id,String title, String input,String x, String y, String w, String h){
		this(id, title,input, x,y,w,h,Color.BLACK);
	}
	
	public NiftyTextBox(String id,String title, String input,String x, String y, String w, String h, Color color){
		super("NiftyTextBox_"+id);
		width(w);
		height(h);
		x(x);
		y(y);

		childLayoutVertical();
		alignCenter();
		valignCenter();

		visibleToMouse(true);

		// The label's id "label" is fixed, so every text box built here uses the same label id.
		text( new TextBuilder("label"){{
			height("30%");
			childLayoutCenter();
			textHAlignCenter();
			textVAlignCenter();
			text(title);
			font("Interface/Fonts/Default.fnt");
			wrap(true);
			color(color);
			visibleToMouse(false);
		}});
		panel(new PanelBuilder(){{
			height("70%");
			childLayoutCenter();
			backgroundImage("Interface/Gui/GUI-textbox.png");
			// These later calls replace the 70% height set above with a fixed 44px by 234px box.
			height("44px");
			width("234px");
			alignCenter();
			valignCenter();
			visibleToMouse(true);
			// The field takes the caller's bare id, while the outer panel is prefixed with
			// "NiftyTextBox_". Hovering calls setFocus with that bare id.
			control( new TextFieldBuilder(id,input){{
				
				
				height("50%");
				width("80%");
				
				alignCenter();
				valignCenter();
				maxLength(20);
				focusable(true);
				visibleToMouse(true);
				this.interactOnMouseOver("setFocus("+id+")");
				
			}});
		}});
	}
	
	
}
