package Main;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Moves the window it listens to when the mouse is dragged over it, so an undecorated window can
 * still be moved. It must be registered as both mouse listener and mouse motion listener.
 */
public class DragListener extends MouseAdapter {

    /**
     * Where the button went down, relative to the window.
     */
    private Point pressPoint;

    @Override
    public void mousePressed(MouseEvent e) {
        pressPoint = e.getPoint();
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        // The window follows the mouse, keeping the point that was grabbed under the cursor.
        Component window = e.getComponent();
        Point location = window.getLocation();
        window.setLocation(location.x + e.getX() - pressPoint.x, location.y + e.getY() - pressPoint.y);
    }
}
