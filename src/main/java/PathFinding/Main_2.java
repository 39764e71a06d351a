/*
 * Runs a jME application that builds and initializes an MngManager at startup and then calls its
 * update on every frame.
 */
package PathFinding;

import Manager.GameManager;

import com.jme3.app.SimpleApplication;

public class Main_2 extends SimpleApplication {

    private MngManager wpm;

    
    public static void main(String[] args){
        Main_2 app = new Main_2();
        app.start();
    }

    @Override
    public void simpleInitApp() {
        wpm = new MngManager(this, GameManager.masterMng_T1, settings);
        wpm.initialize();
    }

    @Override
    public void simpleUpdate(float tpf) {
        wpm.update();
    }
    
 public void destroy(){
      super.destroy();
      // Ends the JVM after the engine's own shutdown, including any non-daemon threads still
      // running.
      System.exit(0);
      }
 
}
