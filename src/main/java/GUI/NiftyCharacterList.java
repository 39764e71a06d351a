/*
 * Fills the list with one row per saved player, in the map's sorted key order. Each row shows the
 * name (with " - RIP" when perma-killed), the template and the LanneTia level.
 */
package GUI;

import Enum.ObjectStateEnum;
import Enum.TemplateEnum;

import Manager.GameManager;

import Serialization.SavablePlayer;

import java.util.TreeMap;

public class NiftyCharacterList extends NiftyList<SavablePlayer> {

	public NiftyCharacterList(String id, String w, String h, TreeMap<String, SavablePlayer> list) {
		super(id, w, h, list);
	}

	@Override
	public void buildNiftyItemList() {
		for (SavablePlayer p : list.values()) {
			// The stored TEMPLATE value is cast to an index into TemplateEnum.values(), so 2.0
			// selects the third constant.
			NiftyItemList item = new NiftyItemList(p.printMe(), p.isPermaKilled() ? p.getName() + " - RIP" : p.getName(), TemplateEnum.values()[(int) p.getValue(ObjectStateEnum.TEMPLATE.name())].name() + " lvl "
					+ (int) p.getSavableLanneTia().getLvl(), "100%", "60", p, p.isPermaDeath() ? "#ffcc00" : "#FFFF", p.isPermaDeath());
			panel(item);
			// highlight characters whose mode differs from the current game mode
			if (GameManager.GAME_HARDCORE != p.isPermaDeath()) {
				item.backgroundColor("#f003");
			}
		}
	}
}
