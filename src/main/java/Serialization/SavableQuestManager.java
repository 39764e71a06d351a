/*
 * Wraps the quest manager's network payload under the fixed name "QuestManager" for saving. A null
 * payload is replaced by an empty array.
 */
package Serialization;

import Manager.QuestManager;

public class SavableQuestManager extends SavableEntity {

    private Object[] networkData;

    public SavableQuestManager(Object[] data) {
        super("QuestManager");
        if (data != null) {
            networkData = data;
        } else {
            networkData = new Object[0];
        }
    }

    public SavableQuestManager(QuestManager questManager) {
        this(questManager.getNetworkData());
    }

    public Object[] getNetWorkData() {
        return networkData;
    }

}
