/*
 * Console harness that registers a swarm control and a blunt room control with one static
 * ScriptManager, then reads standard input on a separate thread. A line containing /start enables
 * the blunt room control and a line containing /open advances it to its next action. A static
 * clamp helper bounds a long to a range.
 */
package Controls;

import java.util.Scanner;

public class SpecialBluntRoomTest
{
    public static final ScriptManager scManager = new ScriptManager();
    public Scanner console;
    
    public static void main(String[] args)
    {
        final SpecialBluntRoomTest app = new SpecialBluntRoomTest();
        app.start();
        
        Thread consoleThread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                while(true)
                {
                    // Loops for the life of the program; nextLine throws NoSuchElementException
                    // once input is closed, which ends this thread.
                    app.parseLine(app.console.nextLine());
                }
            }
        });
        
        // The scanner is assigned before the thread starts because the thread's loop reads
        // app.console.
        app.console = new Scanner(System.in);
        consoleThread.start();
    }
    
    
    public void parseLine(String cmd)
    {
        // The blunt room control is the second one registered in start()
        SpecialBluntRoomScriptControl sc = ((SpecialBluntRoomScriptControl)scManager.getScriptControl(1));
        
        
        // Matching uses contains, so "/start now" also matches, and a line holding both commands
        // only enables.
        if(cmd.contains("/start"))
        {
            sc.setEnabled(true);
            
            
        } else
        
        if(cmd.contains("/open"))
        {
            sc.switchToNextAction();
        }
    }
    
    
    public void start()
    {
        scManager.registerScriptControl(new SwarmScriptControl("SCRIPT_SWARM_SHADOW", 1000L, 5000L, 10000L));
        scManager.registerScriptControl(new SpecialBluntRoomScriptControl());
    }   
    

    
    
   /**
    * Example: clamp(12, 0, 10) gives 10; if min exceeds max the max check runs last and wins, so
    * clamp(5, 8, 3) gives 3.
    */
   public static final long clamp(long input, long min, long max)
    {
        long res = input;

        if(input < min)
        {
            res = min;
        }
        
        if(input > max)
        {
            res = max;
        }

        return res;
    }
}
