/*
 * One clickable row of a Nifty list: a main line in the given colour above a secondary line,
 * followed by a small permadeath icon chosen by a flag, with a white border on hover. Clicking
 * calls setSelectedItem with the backed object's toString text.
 */
package GUI;

import de.lessvoid.nifty.builder.HoverEffectBuilder;
import de.lessvoid.nifty.builder.ImageBuilder;
import de.lessvoid.nifty.builder.PanelBuilder;
import de.lessvoid.nifty.builder.TextBuilder;

public class NiftyItemList extends AbstractNiftyClickable {
	public NiftyItemList(String id, String mainInfo, String secondInfo, String w, String h, Object backedItem, final String color, final boolean permaDeath) {
		super(id, w, h);
		item = backedItem;
		// A null item yields the literal text "null", which is also what the click handler
		// receives.
		if (item != null) {
			toolTipText = item.toString();
		} else {
			toolTipText = "null";
		}
		this.childLayoutHorizontal();
		this.alignLeft();
		this.valignCenter();
		this.visibleToMouse(true);
		// The text goes into the call string unquoted, so the controller gets it as raw parameter
		// text.
		this.interactOnClick("setSelectedItem(" + toolTipText + ")");

		onHoverEffect(new HoverEffectBuilder("border") {
			{
				this.neverStopRendering(false);
				effectParameter("border", "1px");
				effectParameter("color", "#ffff");
			}
		});

		this.panel(new PanelBuilder() {
			{
				this.childLayoutVertical();
				this.valignCenter();
				this.alignCenter();

				this.text(new TextBuilder() {
					{
						text(mainInfo);
						font("Interface/Fonts/ChaosScore.fnt");
						wrap(true);
						textVAlignBottom();
						color(color);
					}
				});
				this.text(new TextBuilder() {
					{
						text(secondInfo);
						font("Interface/Fonts/ChaosDialog_bold.fnt");
						wrap(true);
						textVAlignTop();
						color("#0ddf");
					}
				});

			}
		});

		this.image(new ImageBuilder(id + "_img_icoPerma") {
			{
				this.childLayoutCenter();
				this.alignCenter();
				this.valignCenter();
				// The flag only selects which icon file is loaded; the row cannot switch icons
				// after it is built.
				if (permaDeath)
					filename("/Interface/Gui/SelectScreen/GUI-permadeath_icon_small_on.png");
				else
					filename("/Interface/Gui/SelectScreen/GUI-permadeath_icon_small_off.png");
			}
		});

	}

	Object item;
	/**
	 * Fixed at construction, so a later setItem changes item but not the tooltip text or the click
	 * parameter.
	 */
	final String toolTipText;

	public NiftyItemList(String id, Object backedItem) {
		// Short form: the id is the main text, the second line is empty, the row is 20% wide and
		// full height, the text is white and the permadeath icon is off.
		this(id, id, "", "20" + "%", "100" + "%", backedItem, "#ffff", false);
	}

	public Object getItem() {
		return item;
	}

	public void setItem(Object item) {
		this.item = item;
	}

}
