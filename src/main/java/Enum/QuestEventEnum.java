/*
 * Lists the kinds of quest event. getEvent returns the first kind, in declaration order, whose
 * name occurs in the string, or null.
 */
package Enum;

import CustomListener.CustomStateEvent;

public enum QuestEventEnum {
	dead,
	count,
	speak,
	explore,
	pick,
	interact,
	done,
	assasinate,
	rescue,
	duel;
	
	
	public interface QuestEventUser {
		public <T> void notifyEventObserver(CustomStateEvent<T> event);
	}
	
	public static QuestEventEnum getEvent(String s) {
		for(QuestEventEnum e : QuestEventEnum.values())
			if(s.contains(e.name()))
				return e;
		return null;
	}
}
