/*
 * Builds a vertical panel with one NiftyTeleporterButton per map entry, in ascending key order
 * because the map is a TreeMap. Each button's id is its key as text, and clicking it calls
 * teleporterAction with that key.
 */
package GUI;

import de.lessvoid.nifty.builder.PanelBuilder;

import java.util.Map;
import java.util.TreeMap;

final class NiftyTeleporterList extends PanelBuilder {
	
	TreeMap<Integer, String> list = new TreeMap<Integer, String>();

	public NiftyTeleporterList(TreeMap<Integer, String> list) {
		super("NiftyTeleporterList");
		
		width("90%");
		height("80%");
		childLayoutVertical();
		valignTop();
		alignCenter();
		
		this.list = list;
		
		// A null map builds no buttons.
		if(list!=null){
			buildNiftyItemList();
		}
	}
	
	
	
	
	public final void buildNiftyItemList(){
				
		for (Map.Entry<Integer, String> entry : list.entrySet()) {
			panel(new NiftyTeleporterButton(entry.getKey() +"", "100%", "14%", "teleporterAction("+entry.getKey()+")", list.get(entry.getKey())));
		}
	}

	/**
	 * @return the list
	 */
	public TreeMap<Integer, String> getList() {
		return list;
	}


	/**
	 * @param list the list to set
	 */
	public void setList(TreeMap<Integer, String> list) {
		// This replaces only the stored map; buttons that were already added stay as they are.
		this.list = list;
	}
	
	
}
