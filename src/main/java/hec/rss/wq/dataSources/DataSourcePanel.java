/*
 * The editing panel of one kind of data source (DSS record, constant, elevation, table, Excel,
 * lat-long, ambient). fillPanel binds a data object of the panel's kind and shows it; save writes
 * the edits back into it. Some panels save through a method of their own (savePanel, saveForm)
 * instead, so save does nothing unless a panel overrides it.
 */
package hec.rss.wq.dataSources;

public interface DataSourcePanel<T> {

	/**
	 * Shows the data and binds it as the object later edits are saved into; null clears the panel.
	 */
	void fillPanel(T data);

	default void save() {
	}
}
