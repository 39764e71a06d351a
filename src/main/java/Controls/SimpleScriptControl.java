/*
 * Script control with an empty action list, built either from explicit fire-time bounds or from
 * one value that serves as offset, minimum and maximum at once.
 */
package Controls;

public class SimpleScriptControl extends AbstractScriptControl
{

    public SimpleScriptControl(String name, long fireTimeOffSet, long fireTime_MIN, long fireTime_MAX, boolean enabledAtStart)
    {
        super(name, fireTimeOffSet, fireTime_MIN, fireTime_MAX, enabledAtStart);
    }

    public SimpleScriptControl(String name, long fireTimeOffSet, boolean enabledAtStart)
    {
        this(name, fireTimeOffSet, fireTimeOffSet, fireTimeOffSet, enabledAtStart);
    }
    
    
    @Override
    public void createActionList()
    {
    }
}
