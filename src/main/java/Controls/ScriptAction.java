/*
 * Defines a runnable script step whose fireConditions check decides whether it may run, counting
 * iterations against a limit and moving its status from READY to FIRED to ENDED. Subclasses supply
 * run(), and the owning control is attached through setsControl or setScriptControl. A limit of
 * zero or less means no cap, so every check fires. toString and the ended-state log both read the
 * owning control's name.
 */
package Controls;

public abstract class ScriptAction implements Runnable
{
    protected AbstractScriptControl sControl;
    protected String name;
    protected Object object;
    /**
     * Zero means fireConditions has not been called yet; the first call stamps the current
     * wall-clock time here.
     */
    protected long startTime = 0L;
    protected long fireTime;
    
    
    public enum ScriptActionStatusEnum
    {
        READY,
        FIRED,
        ENDED
    }
    
    
    private ScriptActionStatusEnum status = ScriptActionStatusEnum.READY;
    protected int MAX_ITERATION;
    protected int iteration = 0;
    
    
    public ScriptAction(String name, int nbIteration)
    {
        this.MAX_ITERATION = nbIteration;
        this.name = name;
    }
    

    /**
     * With MAX_ITERATION 4, calls one to four return true and leave iteration at 1 to 4, and the
     * fifth call sets ENDED, logs and returns false.
     */
    public boolean fireConditions()
    {
        if(this.startTime == 0L)
        {
            this.startTime = System.currentTimeMillis();
        }
        
        
        if(!this.useIteration())
        {
            this.setStatus(ScriptActionStatusEnum.FIRED);
            
            return true;
        } else
        
        if(this.iteration < MAX_ITERATION)
        {
            // Only the first counted pass changes the status, so later passes keep FIRED.
            if(this.getStatus().equalsIgnoreCase("READY"))
            {
                this.setStatus(ScriptActionStatusEnum.FIRED);
            }

            this.iteration++;
            
            return true;
        } else
        
        {
            this.setStatus(ScriptActionStatusEnum.ENDED);
            tl(this + " is " + this.getStatus());

            return false;
        }
    }
    
    
    public void reset()
    {
        this.setStatus(ScriptActionStatusEnum.READY);
        // The counter is set to the limit, not to zero, so with a positive limit the next
        // fireConditions call takes the ended branch and returns false.
        this.iteration = this.MAX_ITERATION;
        tl(this + " is reset.");
    }
    
    
    public void setStatus(ScriptActionStatusEnum status)
    {
        this.status = status;
    }

    
    public boolean useIteration()
    {
        return this.MAX_ITERATION > 0;
    }
    

    public String getStatus()
    {
        return this.status.name();
    }
    

    public String getName()
    {
        return this.name;
    }

    
    public AbstractScriptControl getsControl() 
    {
        return sControl;
    }

    
    public void setsControl(AbstractScriptControl sControl) 
    {
        this.sControl = sControl;
    }

    
    public Object getObject() 
    {
        return object;
    }

    
    public void setObject(Object object) 
    {
        this.object = object;
    }

    
    public int getMAX_ITERATION()
    {
        return MAX_ITERATION;
    }

    
    public void setMAX_ITERATION(int MAX_ITERATION)
    {
        this.MAX_ITERATION = MAX_ITERATION;
    }

    
    public int getIteration()
    {
        return iteration;
    }

    
    public void setIteration(int iteration)
    {
        this.iteration = iteration;
    }
    
    
    public void setScriptControl(AbstractScriptControl sc)
    {
        this.sControl = sc;
    }

    public long getFireTime()
    {
        return fireTime;
    }

    public void setFireTime(long fireTime)
    {
        this.fireTime = fireTime;
    }
    
    
    @Override
    public String toString() 
    {
        // Reads sControl.getName(), so an action must have its control set before it is printed or
        // logged.
        return "ScriptAction{" + "sControl=" + sControl.getName() + ", name=" + name + ", status=" + status + ", MAX_ITERATION=" + MAX_ITERATION + ", iteration=" + iteration + '}';
    }

    
    public void tl(Object o)
    {
        System.out.println(o);
    }
}
