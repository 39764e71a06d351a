/*
 * Runnable that carries a Nifty window element and the element that triggered it; subclasses must
 * override run, since the base run throws UnsupportedOperationException.
 */
package GUI;

import de.lessvoid.nifty.elements.Element;

public class NiftyAction implements Runnable{

    protected Element window;
    protected Element triggered;
    
    public Element getTriggered() {
        return triggered;
    }

    public void setTriggered(Element triggered) {
        this.triggered = triggered;
    }
    
    public Element getWindow() {
        return window;
    }

    public void setWindow(Element window) {
        this.window = window;
    }
        
    @Override
    public void run() { 
        throw new UnsupportedOperationException("Not supported yet."); 
    }
            
}
