/*
 * Stand-in for the maker's interface hec.wqenginecore.observed.ObsStation (not obtainable). Own
 * code, written from the callers: an observed-data station and its variables; tells listeners of
 * changes to its "active" property.
 */
package hec.wqenginecore.observed;

import java.beans.PropertyChangeListener;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import hec.wqenginecore.metstation.Station;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME)
public interface ObsStation extends Station {

	/** The live list of the variables. */
	List<ObsVariable> getVariables();

	void addVariable(ObsVariable variable);

	void removeVariable(ObsVariable variable);

	void addPropertyChangeListener(PropertyChangeListener listener);
}
