/*
 * Serializable quest item that stores only which QuestItemEnum constant it represents, kept as a
 * byte ordinal.
 */
package Serialization;

import Enum.QuestItemEnum;

public class SavableQuestItem extends SavableItem {

    private byte questItemEnumOrdinal;

    public SavableQuestItem() {

    }

    public SavableQuestItem(int questItemEnumOrdinal) {
        // The cast keeps only the low 8 bits of the given ordinal.
        this.questItemEnumOrdinal = (byte) questItemEnumOrdinal;
    }

    public SavableQuestItem(QuestItemEnum questItemEnum) {
        this.questItemEnumOrdinal = (byte) questItemEnum.ordinal();
    }

    public int getQuestItemEnumOrdinal() {
        return questItemEnumOrdinal;
    }

    public void setQuestItemEnumOrdinal(byte questItemEnumOrdinal) {
        this.questItemEnumOrdinal = questItemEnumOrdinal;
    }

}
