/*
 * Shared helpers for scripted AI controllers built on AbstractAiControl. yell sends idle hostile
 * characters near object after nearby non-enemy characters. invoke spawns minions at object's
 * location. execute builds a skill ActionRequest only when a target's health has dropped under a
 * threshold. sendTextLine broadcasts a message to all clients. nextInvokeTime keeps the value
 * given to the last invoke, and the one mr instance is reused for every broadcast.
 */
package AI;

import Controls.MonsterMakerObject;

import Entity.GameCharacter;
import Entity.Npc;

import Enum.FactionEnum;
import Enum.NpcEnum;
import Enum.SkillEnum;

import Main.Storage;

import Manager.GameManager;

import Requests.ActionRequest;
import Requests.MessageRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class SpecialAiControl extends AbstractAiControl {

    protected float invokeCycleTime = 5;// times between invocation wave in seconds
    protected float nextInvokeTime;
    protected boolean hasYelled;
    protected MessageRequest mr = new MessageRequest();

    public SpecialAiControl(GameCharacter owner) {
        super(owner);
    }

    /**
     * The victim list is built first so the method can return early when it is empty. Both passes
     * require the tier from GameManager.getTierFromY to match object's and a range of at most 80.
     * Idle hostiles are then assigned round-robin over the shuffled list: with 2 victims and 3
     * idle hostiles the targets go 0, 1, 0.
     */
    protected void yell() {// sets nearby idle enemies on random nearby non-enemy characters
        List<GameCharacter> list = new ArrayList();
        int tier = GameManager.getTierFromY(object);
        for (GameCharacter m : Storage.getGameManager().getGameCharactertList().values()) {
            if (m.isAlive()) {
                if (!FactionEnum.isAnEnnemy(m)) {
                    if (GameManager.getTierFromY(m) == tier) {
                        if (m.getRange(object) <= 80.0f) {
                            list.add(m);
                        }
                    }
                }
            }
        }
        if (list.isEmpty()) {
            return;
        }
        Collections.shuffle(list);
        int i = -1;
        for (GameCharacter m : Storage.getGameManager().getGameCharactertList().values()) {
            if (m.isAlive()) {
                if (FactionEnum.isAnEnnemy(m) && !m.isAggro()) {
                    if (object.getRange(m) <= 80.0f) {
                        i++;
                        m.setTarget(list.get(i));
                        m.setAggro();
                        if (i == list.size() - 1) {
                            i = -1;
                        }
                    }
                }
            }
        }
    }

    /**
     * Each summoned npc is created at object's level minus 2 from object's cloned location and
     * aimed at object's current target. A count of zero spawns nothing but still stores
     * nextInvokeTime.
     */
    protected void invoke(NpcEnum npcEnum, int count, float nextInvokeTime) {
        for (int i = 0; i < count; i++) {
            Npc npc = MonsterMakerObject.createAggressiveMob(true, false, npcEnum, object.getLvl() - 2, object.getLoc().clone(), object.getTarget(), 30, null);
            npc.setHasRewarded(true);
        }
        this.nextInvokeTime = nextInvokeTime;
    }

    protected void invoke() {
        invoke(NpcEnum.getRandomMinion(GameManager.getTierFromY(object)), 1, 10);
    }

    /**
     * Returns null unless p is non-null, alive and strictly below percentHp. With percentHp 30, a
     * target at 25 yields a request and one at exactly 30 does not. The request aims the skill at
     * p's id and location, is flagged as built from a SkillEnum, and leaves success false.
     */
    protected ActionRequest execute(SkillEnum skillEnum, float percentHp, GameCharacter p) {
        if (p != null && p.isAlive() && p.getPercentHp() < percentHp) {
            ActionRequest r = new ActionRequest();
            r.setWith(object, skillEnum, new int[][]{{object.getId(), -1, 0, p.getId()}}, p.getLoc());
            r.setActionFromSkillEnum(true);
            r.setSuccess(false);
            return r;
        }
        return null;
    }


    public void sendTextLine(String txt) {
        mr.setMsg(txt);
        mr.setColorId(9);
        Storage.getRequestManager().sendToAll(mr);
    }
}
