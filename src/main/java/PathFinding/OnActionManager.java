/*
 * Binds named key or mouse triggers to Callables. Each registration adds the input mapping,
 * listens to it with this object, stores the Callable under the name and appends the name to a
 * newline-separated record of mappings. On a press, onAction passes the name to fireAction, which
 * enqueues the stored Callable on the application from a new thread so that it runs on the
 * application's update loop.
 */
package PathFinding;

import com.jme3.app.SimpleApplication;
import com.jme3.input.InputManager;
import com.jme3.input.controls.ActionListener;
import com.jme3.input.controls.KeyTrigger;
import com.jme3.input.controls.MouseButtonTrigger;
import com.jme3.input.controls.Trigger;

import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * Maps key and mouse triggers to actions enqueued on the application.
 */
public class OnActionManager implements ActionListener {

    private InputManager inputManager;
    private SimpleApplication app;
    private HashMap<String, Callable> actionList = new HashMap();
    private String mappingTrack = "";
    
    public OnActionManager(SimpleApplication app) {

        inputManager = app.getInputManager();
        this.app = app;
    }

    @Override
    public void onAction(String binding, boolean value, float tpf) {
        // Only the press (value true) fires an action; releases are ignored.
        if (value) {
            fireAction(binding);
        }
    }

    public void registerAction(String name, KeyTrigger key, Callable action) {
        inputManager.addMapping(name, new Trigger[]{key});
        inputManager.addListener(this, new String[]{name});
        // Registering the same name again replaces the stored Callable, while the name is appended
        // to mappingTrack a second time.
        actionList.put(name, action);
                                mappingTrack += name + System.getProperty("line.separator");
    }

    public void registerMouseAction(String name, MouseButtonTrigger key, Callable action) {
        inputManager.addMapping(name, new Trigger[]{key});
        inputManager.addListener(this, new String[]{name});
        actionList.put(name, action);
        mappingTrack += name + System.getProperty("line.separator");
    }

    public void fireAction(final String name) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                app.enqueue(actionList.get(name));
            }
        });
        t.start();
    }
    
    public void tl(Object o){
        System.out.println(o.toString());
    }

    /**
     * Every registered name in registration order, one per line, duplicates included.
     */
    public String getMappingTrack() {
        return mappingTrack;
    }
    
}
