/*
 * A vertical panel builder, aligned top and centred, that holds a String-keyed TreeMap of items.
 * Subclasses turn the map into child elements in buildNiftyItemList, and the accessors read or
 * replace it.
 */
package GUI;

import de.lessvoid.nifty.builder.PanelBuilder;

import java.util.TreeMap;

public abstract class NiftyList<T> extends PanelBuilder {

    protected TreeMap<String, T> list;

    public NiftyList(String id, String w, String h, TreeMap<String, T> list) {
        super(id);
        this.width(w);
        this.height(h);
        this.childLayoutVertical();
        this.valignTop();
        this.alignCenter();
        this.list = list;
    }

    public abstract void buildNiftyItemList();

    public TreeMap<String, T> getList() {
        return list;
    }

    public void setList(TreeMap<String, T> list) {
        this.list = list;
    }
}
