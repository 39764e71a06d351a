/*
 * Monster maker control that is enabled at start and whose pre-generation, generation and
 * post-generation hooks do nothing; it only forwards its timing values to MonsterMakerControl.
 */
package Controls;

public final class SwarmScriptControl extends MonsterMakerControl
{

    public SwarmScriptControl(String name, long fireTimeOffSet, long fireTime_MIN, long fireTime_MAX)
    {
        super(name, fireTimeOffSet, fireTime_MIN, fireTime_MAX, true);
    }
 

    @Override
    protected void preGenerateMonster()
    {

    }

    
    @Override
    protected void generateMonster()
    {

    }

    
    @Override
    protected void postGenerateMonster()
    {

    }
}
