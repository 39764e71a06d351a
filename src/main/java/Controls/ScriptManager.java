/*
 * Keeps registered script controls in registration order and is itself the Timer passed to them:
 * registering a control adds it, initialises it and then starts it with this manager.
 */
package Controls;

import java.util.ArrayList;
import java.util.Timer;

public class ScriptManager extends Timer 
{
    protected ArrayList<AbstractScriptControl> sControlList = new ArrayList<AbstractScriptControl>();
    
    public void registerScriptControl(AbstractScriptControl sControl)
    {
        sControlList.add(sControl);
        sControl.initialise();
        sControl.start(this);
    }
    
    public AbstractScriptControl getScriptControl(int index)
    {
        // Indexes follow registration order; an index outside the list throws
        // IndexOutOfBoundsException.
        return sControlList.get(index);
    }

    public void tl(Object o)
    {
        System.out.println(o);
    }
}
