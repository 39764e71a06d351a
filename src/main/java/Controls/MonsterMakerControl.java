package Controls;

/**
 * Script that makes monsters again and again. Its single action never ends; each time it fires it
 * runs preGenerateMonster, generateMonster and postGenerateMonster, and it fires again only once
 * the action's next fire time, drawn between fireTime_MIN and fireTime_MAX, is reached.
 */
public abstract class MonsterMakerControl extends AbstractScriptControl {

    public MonsterMakerControl(String name, long fireTimeOffSet, long fireTime_MIN, long fireTime_MAX, boolean enabledAtStart) {
        super(name, fireTimeOffSet, fireTime_MIN, fireTime_MAX, enabledAtStart);
    }

    @Override
    public void createActionList() {
        // An iteration count of 0 turns the limit off, so the action stays current forever.
        pushAction(new ScriptAction(name, 0) {
            @Override
            public void run() {
                preGenerateMonster();
                generateMonster();
                postGenerateMonster();
            }
        });
    }

    @Override
    public boolean fireConditions() {
        return super.fireConditions() && (action == null || System.currentTimeMillis() >= action.getFireTime());
    }

    protected abstract void preGenerateMonster();

    protected abstract void generateMonster();

    protected abstract void postGenerateMonster();
}
