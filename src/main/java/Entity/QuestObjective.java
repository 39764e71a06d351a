/*
 * One quest step: a quest event watched on an observable object, with a start and an end counter
 * value, an owner, display text and a final-step flag. endValue is the only field that can change
 * after construction.
 */
package Entity;

import CustomListener.ObservableObject;

import Enum.QuestEventEnum;

public class QuestObjective {

    private final QuestEventEnum event;
    private final ObservableObject.ObservableObjectUser obj;
    private final int startValue;
    private int endValue;
    private final Object owner;
    private final String text;
    private final String id;
    private boolean finalStep;

    public QuestObjective(String text, QuestEventEnum event, ObservableObject.ObservableObjectUser obj, Integer startValue, Integer endValue, Object owner, boolean finalStep) {
        // The id joins the observable's name and the event name, such as "Guard_interact", so two
        // objectives on the same object and event share an id.
        id = obj.getObservable().getName() + "_" + event.name();
        this.text = text;
        // startValue and endValue are unboxed here, so a null for either throws
        // NullPointerException.
        this.startValue = startValue;
        this.endValue = endValue;
        this.event = event;
        this.obj = obj;
        this.owner = owner;
        this.finalStep = finalStep;
    }

    @Override
    public String toString() {
        return "QuestEvent [event=" + event + ", startValue=" + startValue + ", endValue=" + endValue + ", obj="
                + obj.getObservable().getName() + "]";
    }

    public boolean isFinalStep() {
        return finalStep;
    }

    public QuestEventEnum getEvent() {
        return event;
    }

    public ObservableObject.ObservableObjectUser getObj() {
        return obj;
    }

    public int getStartValue() {
        return startValue;
    }

    public int getEndValue() {
        return endValue;
    }

    public void setEndValue(int endValue) {
        this.endValue = endValue;
    }

    public Object getOwner() {
        return owner;
    }

    public String getText() {
        return text;
    }

    public String getId() {
        return id;
    }
}
