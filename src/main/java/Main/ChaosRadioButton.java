/*
 * Builds a borderless image radio button. It is placed at an offset from the given insets, shows
 * one image when clear and another when selected, and reports changes to the given item listener.
 * Mutual exclusion is left to the caller, which adds the buttons to a ButtonGroup.
 */
package Main;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

class ChaosRadioButton extends JRadioButton {
    public ChaosRadioButton(String assets, String text, int x, int y, Insets insets, InputStream imgPath, InputStream selectedPath, int w, int h, ItemListener itemListener) throws IOException {
        super( text );
        Dimension size = getPreferredSize();
        // The bounds are the empty-text preferred size plus w and h; for the launcher's 38 by 38
        // rows, each button is 38 pixels wider and taller than a bare radio button.
        setBounds( insets.left + x, insets.top + y, size.width + w, size.height +h);
        BufferedImage img = null;
        if( imgPath != null ){
            img = ChaosJavaLauncher.readImage( imgPath );
            setIcon( new ImageIcon( img ) );
        }

        img = null;
        if( selectedPath != null ){
            img = ChaosJavaLauncher.readImage( selectedPath );
            setSelectedIcon( new ImageIcon( img ) );
        }

        // The listener is attached before the caller can call setSelected, so an initial selection
        // made afterwards already fires it.
        addItemListener(itemListener);
        this.setPreferredSize(new Dimension(w, h));
        this.setFocusPainted( false );
        this.setContentAreaFilled( false );
        this.setHorizontalTextPosition( SwingConstants.CENTER );
        this.setForeground(Color.WHITE);
        this.setBackground(Color.BLACK);
        Border emptyBorder = BorderFactory.createEmptyBorder();
        this.setBorder( emptyBorder );
    }
}
