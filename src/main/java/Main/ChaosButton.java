/*
 * Builds a borderless image button for the launcher window. The constructor places the button at
 * an offset from the given insets and loads up to three icons, for normal, pressed and rollover,
 * from streams. It then attaches the action listener. ChaosJavaLauncher.readImage decodes and
 * closes each non-null stream; a null stream leaves that icon unset.
 */
package Main;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

class ChaosButton extends JButton {

    public ChaosButton(String assets, String text, int x, int y, Insets insets, InputStream imgPath, InputStream pressedImgPath, InputStream rollOverImgPath, int w, int h, ActionListener actionListener) throws IOException {
        super(text);
        Dimension size = getPreferredSize();
        // The bounds are the preferred size that the text alone needs, plus w and h. The launcher
        // passes empty text, so w and h supply most of the size; for example, the close button at
        // 310, 15 is 26 pixels wider and taller than an empty button.
        setBounds(insets.left + x, insets.top + y, size.width + w, size.height + h);
        BufferedImage img = null;
        if (imgPath != null) {
            img = ChaosJavaLauncher.readImage(imgPath);
            setIcon(new ImageIcon(img));
        }

        img = null;
        if (pressedImgPath != null) {
            img = ChaosJavaLauncher.readImage(pressedImgPath);
            setPressedIcon(new ImageIcon(img));
        }

        img = null;
        if (rollOverImgPath != null) {
            img = ChaosJavaLauncher.readImage(rollOverImgPath);
            setRolloverIcon(new ImageIcon(img));
        }
        addActionListener(actionListener);
        // The preferred size is set to exactly w by h only after the bounds are fixed. It
        // therefore affects layout managers but not the absolute placement chosen above.
        this.setPreferredSize(new Dimension(w, h));
        this.setFocusPainted(false);
        this.setContentAreaFilled(false);
        this.setHorizontalTextPosition(SwingConstants.CENTER);
        this.setForeground(Color.WHITE);
        this.setBackground(Color.BLACK);
        Border emptyBorder = BorderFactory.createEmptyBorder();
        this.setBorder(emptyBorder);

    }
}
