/*
 * Stand-in for the maker's class hec.wqenginecore.dataSource.pairedData.PairedData (not
 * obtainable). Own code, written from the callers: paired data held in memory (not saved).
 */
package hec.wqenginecore.dataSource.pairedData;

import com.fasterxml.jackson.annotation.JsonIgnore;

import hec.io.PairedDataContainer;
import hec.wqenginecore.dataSource.Data;

public class PairedData extends Data {

	@JsonIgnore
	private transient PairedDataContainer pairedDataContainer;
	private Integer curve;
	private SelectionType selectionType = SelectionType.UseSelectedRecord;

	public PairedData() {
		super("Paired Data");
	}

	public PairedData(PairedDataContainer container, Integer curve) {
		this();
		pairedDataContainer = container;
		this.curve = curve;
	}

	public PairedDataContainer getPairedDataContainer() {
		return pairedDataContainer;
	}

	public Integer getCurve() {
		return curve;
	}

	public SelectionType getSelectionType() {
		return selectionType;
	}

	@Override
	public String getType() {
		return "PairedData";
	}

	@Override
	public boolean isEmpty() {
		return pairedDataContainer == null;
	}
}
