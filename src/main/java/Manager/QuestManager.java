/*
 * Keeps the quest book: every tier 1 to 3 quest is built and registered by name at construction,
 * under the "QuestBook" event manager. Quest state changes arrive through update, and a completed
 * quest that is open in the quest log is redrawn there. For network sync, getNetworkData flattens
 * each quest objective into a row of tier, quest enum ordinal, objective id and current value.
 * setWithNetworkData reads rows in that same layout back into the matching quests. The lookups
 * find quests by name, by tier and first objective event, or by tier and GUI slot.
 */
package Manager;

import CustomListener.CustomStateEvent;
import CustomListener.StateObserver;

import Entity.QuestObjective;

import Enum.QuestEnum;
import Enum.QuestEventEnum;

import GUI.NiftyModule;

import Interaction.Quest;

import Serialization.SavableQuestManager;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Observable;

/**
 * Handles quests<br>
 * {@link #acceptQuest(Interaction.Quest) acceptQuest(Quest q)}: accepts a
 * quest<br>
 * {@link #getQuest(java.lang.String) getQuest(String name)}: lookups for the
 * quest named {@code name}<br>
 * {@link #isQuestDone(java.lang.String) isQuestDone(String name)}: checks if
 * quest named {@code name} is done
 *
 */
public class QuestManager extends EventManager<String, String, Quest> {

    /**
     * Gives each main quest event a GUI slot number; the constructor caps these values at 3.
     */
    private final EnumMap<QuestEventEnum, Integer> questEventEnumKeyMap = new EnumMap<QuestEventEnum, Integer>(QuestEventEnum.class);

    public QuestManager() {
        super("QuestBook");
        this.questEventEnumKeyMap.put(QuestEventEnum.dead, 0);
        this.questEventEnumKeyMap.put(QuestEventEnum.assasinate, 1);
        this.questEventEnumKeyMap.put(QuestEventEnum.duel, 2);
        this.questEventEnumKeyMap.put(QuestEventEnum.rescue, 3);
        this.questEventEnumKeyMap.put(QuestEventEnum.interact, 4);
        for (int i = 1; i <= 3; i++) {
            for (QuestEnum q : QuestEnum.getQuestTier(i)) {
                Quest quest = q.getQuestInstance();
                quest.setTier(i);
                // The cap makes interact (4) share slot 3 with rescue: min(3, 4) = 3, while duel
                // stays at min(3, 2) = 2.
                quest.setGuiIndex(Math.min(3, this.questEventEnumKeyMap.get(q.getMainEvent())));
                acceptQuest(quest);
            }
        }
    }

    @Override
    public void updateObjectList() {
    }

    public final void acceptQuest(Quest q) {
        super.registerObject(q.getName(), q);
        // The quest is registered before its observers are set up under the same name, so update
        // can later find it with getQuest(obs.getName()).
        q.iniObs(q.getName());
    }

    @Override
    public void update(final Observable something, final Object info) {
        // The base manager handles the event first; the quest log is only touched afterwards.
        super.update(something, info);
        CustomStateEvent<?> event = (CustomStateEvent<?>) info;
        StateObserver<?> obs = (StateObserver) something;
        Quest q = getQuest(obs.getName());

        // Only a "done" event refreshes the quest log, and only when the finished quest is the one
        // currently shown.
        if (event.getName().equals(QuestEventEnum.done.name())) {
            if (NiftyModule.questLog.isActiveQuest(obs.getName())) {
                NiftyModule.questLog.loadQuest(q);
            }
        }
    }

    @Override
    public void resetObserverObjectList() {
        for (Quest q : objectList.values()) {
            for (QuestObjective e : q.getEvents().values()) {
                // Detaches every observer from each objective's observable, so old listeners
                // receive no more quest events.
                e.getObj().getObservable().deleteObservers();
            }
        }
    }

    public SavableQuestManager getSavableQuestManager() {
        return new SavableQuestManager(this);
    }

    public void setWithNetworkData(final Object[] array) {
        Object[] b;
        for (Object o : array) {
            b = (Object[]) o;
            // Each row has the layout built by getNetworkData: [tier, quest enum ordinal,
            // objective id, value]. The tier is not read, and rows with a value of 0 or less are
            // skipped. For example, {2, 5, "kill", 3} finds the quest titled by
            // QuestEnum.values()[5] and sets its "kill" objective to 3.
            if ((int) b[3] > 0) {
                QuestEnum qe = QuestEnum.values()[(int) b[1]];
                Quest q = getQuest(qe.getTitle());
                String id = (String) b[2];
                q.setValue(id, (int) b[3]);
            }
        }
    }

    public Object[] getNetworkData() {
        ArrayList<Object[]> a = new ArrayList<Object[]>();
        for (Quest q : objectList.values()) {
            for (QuestObjective e : q.getEvents().values()) {
                // One row per objective, so a quest with three objectives adds three rows.
                a.add(new Object[]{q.getTier(), QuestEnum.valueOf(q.getQuestEnumName()).ordinal(), e.getId(), q.getCurrentValue(e.getId())});
            }
        }
        return a.toArray();
    }

    public Quest getQuestFromTier(final int tier, final QuestEventEnum e) {
        QuestEventEnum ee;
        for (Quest q : objectList.values()) {
            // Only the first objective, in getEvents() value order, decides the quest's event for
            // this match.
            ee = ((QuestObjective) q.getEvents().values().toArray()[0]).getEvent();
            if (ee.equals(e) && q.getTier() == tier) {
                return q;
            }
        }
        return null;
    }

    public Quest getQuestFromTier(final int tier, final int guiIndex) {
        for (Quest q : objectList.values()) {
            if (q.getGuiIndex() == guiIndex && q.getTier() == tier) {
                return q;
            }
        }
        return null;
    }

    public boolean isQuestDone(final String name) {
        if (this.objectList.get(name).isDone()) {
            return true;
        }
        return false;
    }

    public int getNbDoneQuest() {
        int count = 0;
        for (Quest q : objectList.values()) {
            if (q.isDone()) {
                count++;
            }
        }
        return count;
    }

    public boolean hasQuest(final String name) {
        return getQuest(name) != null;
    }

    public Quest getQuest(final String name) {
        return this.getObject(name);
    }
}
