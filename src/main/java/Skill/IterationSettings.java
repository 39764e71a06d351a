/*
 * Groups a list of IterationParam with an order and a delay; the varargs-only constructor uses
 * order 0 and delay 0.
 */
package Skill;

import java.util.ArrayList;
import java.util.Arrays;

public class IterationSettings {
	private int order;
	private ArrayList<IterationParam> settings = new ArrayList<>();
	/** delay between current new order and previous one */
	private long delay;
	

	public IterationSettings(IterationParam ... param) {
		this.order = 0;
		delay = 0;
		// The varargs are copied into the list, which is empty when none are passed; getSettings
		// returns this same list, so a caller's changes to it show here.
		settings.addAll(Arrays.asList(param));
	}



	public IterationSettings(int order, long delay, IterationParam ... param) {
		this.order = order;
		this.delay = delay;
		settings.addAll(Arrays.asList(param));
	}
	// ------------------------------ <editor-fold defaultstate="collapsed" desc="Getters/Setters">

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	
	public long getDelay() {
		return delay;
	}

	public void setDelay(long delay) {
		this.delay = delay;
	}


	public ArrayList<IterationParam> getSettings() {
		return settings;
	}

	public void setSettings(ArrayList<IterationParam> settings) {
		this.settings = settings;
	}
	
	
	// </editor-fold>
	
}
