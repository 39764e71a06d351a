package GUI;

import de.lessvoid.nifty.builder.EffectBuilder;
import de.lessvoid.nifty.builder.HoverEffectBuilder;
import de.lessvoid.nifty.builder.ImageBuilder;
import de.lessvoid.nifty.builder.TextBuilder;

/**
 * Clickable image button with on, off and push images chosen by buttonType, plus an optional
 * caption.
 */
public class NiftyButton extends AbstractNiftyClickable {

	/**
	 * 
	 * @param id
	 *            the id of the button which is to be created. The id also
	 *            represents the label that is printed on the button unless the
	 *            (optional) Display attribute is set.
	 * @param w
	 *            the width of the button as String (eg '200px' or 20%). This
	 *            refers to the ratio relative to the parent element.
	 * @param h
	 *            the height of the button as String (eg '200px' or 20%). This
	 *            refers to the ratio relative to the parent element.
	 * @param method
	 *            the method that is called when the button is clicked.
	 * @param buttonType
	 *            type of button image. This is a based integer reference to the
	 *            Graphics. For instance buttonType = 1 sets the button style to
	 *            "small" (see //Interface//Gui//GUI_button_small). Invalid
	 *            types result in a default behavior (buttonType = 0). A list of
	 *            valid buttonTypes is given
	 *            <ul>
	 *            <li>0 : large button, default scale (GUI-button_on.png)</li>
	 *            <li>1 : small button, default scale (GUI-button_small_on.png)</li>
	 *            <li>2 : trash button, default scale (GUI-button_trash_on.png)</li>
	 *            <li>3 : close button, default scale
	 *            (GUI-button_close_on.png)</li>
	 *            <li>4 : TP button, default scale (GUI-button_TP_on.png)</li>
	 *            <li>5 : Lannetia button 1 (GUI-lannetia_button_1.png)</li>
	 *            <li>6 : Lannetia button 2 (GUI-lannetia_button_2.png)</li>
	 *            <li>7 : Lannetia button 3 (GUI-lannetia_button_3.png)</li>
	 *            <li>8 : prevPage button for skill trees (custom)
	 *            (GUI-button_prevpage.png)</li>
	 *            <li>9 : nextPage button for skill trees (custom)
	 *            (GUI-button_nextpage.png)</li>
	 *            <li>10: bid button for the black market(custom)
	 *            (GUI-blackmarket_bidbutton.png)</li>
	 *            <li>11: line-button for the arcanist UI (GUI-arcanist_line.png)
	 *            </li>
	 *            <li>12: value-button for the arcanist UI
	 *            (GUI-arcanist_value.png)</li>
	 *            <li>13: Filter / Sort button (GUI-button_sort.png)</li>
	 *            </ul>
	 *            Only types 0 and 1 print a label.
	 * @param display
	 *            (Optional) String representation of the label that is printed
	 *            on the button. Instead of the id-name the string in display
	 *            will be printed.
	 * @param scaleToDim
	 *            Forces the Nifty Sub-system to rescale the button to the given
	 *            width and height.
	 */
	public NiftyButton(String id, String w, String h, final String method, int buttonType, String display, final boolean scaleToDim) {

		// extend Panel Builder
		super(id, w, h);

		// set relative anchors
		alignCenter();
		valignCenter();
		String imageOn;
		String imageOff;
		String imagePush;
		// Picks the three image states. Types 3 and 10 have no separate push image and reuse
		// another state's image.
		switch (buttonType) {
		case (1):
			imageOn = "/Interface/Gui/GUI-button_small_on.png";
			imageOff = "/Interface/Gui/GUI-button_small_off.png";
			imagePush = "/Interface/Gui/GUI-button_small_push.png";
			break;
		case (2):
			imageOn = "/Interface/Gui/GUI-button_trash_on.png";
			imageOff = "/Interface/Gui/GUI-button_trash_off.png";
			imagePush = "/Interface/Gui/GUI-button_trash_push.png";
			break;
		case (3):
			imageOn = "/Interface/Gui/GUI-button_close_on.png";
			imageOff = "/Interface/Gui/GUI-button_close_off.png";
			imagePush = "/Interface/Gui/GUI-button_close_on.png";
			break;
		case (4):
			imageOn = "/Interface/Gui/GUI-button_TP_on.png";
			imageOff = "/Interface/Gui/GUI-button_TP_off.png";
			imagePush = "/Interface/Gui/GUI-button_TP_push.png";
			break;
		case (5):
			imageOn = "/Interface/Gui/LanneTia/GUI-lannetia_button_1_on.png";
			imageOff = "/Interface/Gui/LanneTia/GUI-lannetia_button_1_off.png";
			imagePush = "/Interface/Gui/LanneTia/GUI-lannetia_button_1_push.png";
			break;
		case (6):
			imageOn = "/Interface/Gui/LanneTia/GUI-lannetia_button_2_on.png";
			imageOff = "/Interface/Gui/LanneTia/GUI-lannetia_button_2_off.png";
			imagePush = "/Interface/Gui/LanneTia/GUI-lannetia_button_2_push.png";
			break;
		case (7):
			imageOn = "/Interface/Gui/LanneTia/GUI-lannetia_button_3_on.png";
			imageOff = "/Interface/Gui/LanneTia/GUI-lannetia_button_3_off.png";
			imagePush = "/Interface/Gui/LanneTia/GUI-lannetia_button_3_push.png";
			break;
		case (8):
			imageOn = "/Interface/Gui/GUI-button_prevpage_on.png";
			imageOff = "/Interface/Gui/GUI-button_prevpage_off.png";
			imagePush = "/Interface/Gui/GUI-button_prevpage_push.png";
			break;
		case (9):
			imageOn = "/Interface/Gui/GUI-button_nextpage_on.png";
			imageOff = "/Interface/Gui/GUI-button_nextpage_off.png";
			imagePush = "/Interface/Gui/GUI-button_nextpage_push.png";
			break;
		case (10):
			imageOn = "/Interface/Gui/BlackMarket/GUI-blackmarket_bidbutton_on.png";
			imageOff = "/Interface/Gui/BlackMarket/GUI-blackmarket_bidbutton_off.png";
			imagePush = "/Interface/Gui/BlackMarket/GUI-blackmarket_bidbutton_off.png";
			break;
		case (11):
			imageOn = "/Interface/Gui/Arcanist/GUI-arcanist_line_on.png";
			imageOff = "/Interface/Gui/Arcanist/GUI-arcanist_line_off.png";
			imagePush = "/Interface/Gui/Arcanist/GUI-arcanist_line_push.png";
			break;
		case (12):
			imageOn = "/Interface/Gui/Arcanist/GUI-arcanist_value_on.png";
			imageOff = "/Interface/Gui/Arcanist/GUI-arcanist_value_off.png";
			imagePush = "/Interface/Gui/Arcanist/GUI-arcanist_value_push.png";
			break;
		case (13):
			imageOn = "/Interface/Gui/GUI-button_sort_on.png";
			imageOff = "/Interface/Gui/GUI-button_sort_off.png";
			imagePush = "/Interface/Gui/GUI-button_sort_push.png";
			break;
		// Any unknown type, negative ones included, falls back to the large default button. Each
		// branch assigns all three images, which the anonymous builders below capture.
		default:
			imageOn = "/Interface/Gui/GUI-button_on.png";
			imageOff = "/Interface/Gui/GUI-button_off.png";
			imagePush = "/Interface/Gui/GUI-button_push.png";

		}

		// A transparent background keeps only the image visible.
		backgroundColor("#0000");
		// set image and link it with a method
		image(new ImageBuilder(id + "_but_image") {
			{
				// With scaleToDim the image is stretched to w x h; otherwise it is drawn at its
				// own size.
				if (scaleToDim) {
					imageMode("Resize");
				} else {
					imageMode("Normal");
				}
				filename(imageOff);
				valignCenter();
				alignCenter();
				childLayoutAbsolute();
				interactOnClick(method);
				width(w);
				height(h);

				onHoverEffect(new HoverEffectBuilder("changeImage") {
					{
						neverStopRendering(false);
						effectParameter("active", imageOn);
						effectParameter("inactive", imageOff);
					}
				});

				// Both states are the off image, so leaving hover always restores the off look.
				onEndHoverEffect(new HoverEffectBuilder("changeImage") {
					{
						neverStopRendering(false);
						effectParameter("active", imageOff);
						effectParameter("inactive", imageOff);
					}
				});

				// On click, the push image shows for 100 ms and then returns to the off image.
				onClickEffect(new EffectBuilder("changeImage") {
					{
						neverStopRendering(false);
						effectParameter("active", imagePush);
						effectParameter("inactive", imageOff);
						effectParameter("length", "100");
					}
				});

				// Produce audible feedback
				onClickEffect(new EffectBuilder("playSound") {
					{
						effectParameter("sound", "button_click");
					}
				});

				// add the label of the button as text
				if (buttonType < 2) {
					text(new TextBuilder(id + "_caption") {
						{
							x("0px");
							// The small button places its caption 5px from the top and the large
							// one 12px; both use the same font.
							if (buttonType == 1) {
								y("5px");
								font("Interface/Fonts/ChaosTitle15.fnt");
							} else {
								y("12px");
								font("Interface/Fonts/ChaosTitle15.fnt");
							}

							width("100%");
							height("100%");
							text(display);
							textHAlignCenter();
							wrap(true);
							color("#deff");
						}
					});

				}
			}
		});
	}

	/**
	 * Creates a button of default size at the given position.
	 */
	public NiftyButton(String id, String method, int imageType, String x, String y) {
		// Default size is 80% x 20% of the parent. The label is the id, and the image is not
		// rescaled.
		this(id, "80%", "20%", method, imageType, id, false);
		x(x);
		y(y);
	}

	public NiftyButton(String id, String method, int imageType, String x, String y, String w, String h) {
		// Only this overload and calls that pass scaleToDim as true resize the image to w and h.
		this(id, w, h, method, imageType, id, true);
		x(x);
		y(y);
	}

	public NiftyButton(String id, String method, int imageType) {
		this(id, "80%", "20%", method, imageType, id, false);
	}

	public NiftyButton(String id, String method) {
		// With no type given, the small button (type 1) is used.
		this(id, "80%", "20%", method, 1, id, false);
	}

	public NiftyButton(String id, String w, String h, String method) {
		this(id, w, h, method, 1, id, false);
	}

	public NiftyButton(String id, String w, String h, String method, String display) {
		this(id, w, h, method, 1, display, false);
	}

	public NiftyButton(String id, String w, String h, String method, String display, int imageType) {
		this(id, w, h, method, imageType, display, false);
	}

	public NiftyButton(String id, String w, String h, String method, int imageType) {
		this(id, w, h, method, imageType, id, false);
	}
}
