/*
 * Stand-in for the maker's class hec.watershed.client.HecModelDrawingAttributeSet (not
 * obtainable). Own code, written from the callers: the drawing attributes of one model's map
 * layer, a name and named on/off switches (_attributes, e.g. "Diversions", "Junctions"), with the
 * icon a subclass shows for each. An attribute not set counts as on. clone() copies the switches.
 */
package hec.watershed.client;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Icon;

public abstract class HecModelDrawingAttributeSet implements Cloneable {

	/** The switches by name (a subclass may also keep other values here, e.g. "name"). */
	protected Map<String, Object> _attributes = new LinkedHashMap<>();
	private String _name;

	public HecModelDrawingAttributeSet() {
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	/** The icon shown for an attribute; none here. */
	public Icon getIcon(String name) {
		return null;
	}

	public void setAttribute(String name, boolean on) {
		_attributes.put(name, on);
	}

	/** Whether an attribute is on (one never set is). */
	public boolean getAttribute(String name) {
		Object on = _attributes.get(name);
		return on == null || Boolean.TRUE.equals(on);
	}

	@Override
	public HecModelDrawingAttributeSet clone() {
		try {
			HecModelDrawingAttributeSet copy = (HecModelDrawingAttributeSet) super.clone();
			copy._attributes = new LinkedHashMap<>(_attributes);
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String toString() {
		return _name != null ? _name : getClass().getSimpleName();
	}
}
