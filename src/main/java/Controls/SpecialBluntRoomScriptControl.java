/*
 * Script control holding three countdown sections of 4, 2 and 5 iterations, each of whose runs
 * prints the seconds left before its section closes. The sections are handed to pushAction in
 * order, and switchToNextAction delegates to pollNextAction. The no-argument constructor uses 1000
 * for offset, minimum and maximum and is enabled at start.
 */
package Controls;

public class SpecialBluntRoomScriptControl extends AbstractScriptControl
{

    public SpecialBluntRoomScriptControl()
    {
        super("BluntRoomControl", 1000L, 1000L, 1000L, true);
    }
    
    public SpecialBluntRoomScriptControl(String name, long fireTimeOffSet, long fireTime_MIN, long fireTime_MAX, boolean enabledAtStart)
    {
        super(name, fireTimeOffSet, fireTime_MIN, fireTime_MAX, enabledAtStart);
    }

    
    @Override
    public void createActionList()
    {
        pushAction(new ScriptAction("Section 1", 4)
        {
            @Override
            public void run()
            {
                // Here name is the inherited action name such as "Section 1"; MAX_ITERATION + 1 -
                // iteration counts down, so with limit 4 iteration 1 prints 4s and iteration 4
                // prints 1s.
                tl("fermeture " + name + " dans " + (MAX_ITERATION + 1 - this.getIteration()) + "s");
            }
        });
        
        
        pushAction(new ScriptAction("Section 2", 2)
        {
            @Override
            public void run()
            {
                tl("fermeture " + name + " dans " + (MAX_ITERATION + 1 - this.getIteration()) + "s");
            }
        });
        
        
        pushAction(new ScriptAction("Section 3", 5)
        {
            @Override
            public void run()
            {
                tl("fermeture " + name + " dans " + (MAX_ITERATION + 1 - this.getIteration()) + "s");
            }
        });
    }
    
    
    
    public void switchToNextAction()
    {
        this.pollNextAction();
    }
}
