/*
 * A tab of the alternative editor: it is shown under its tab name, learns the network of the
 * alternative being edited, fills its controls from an alternative, saves them back into one (false
 * when the values cannot be saved, which stops the save) and clears them when no alternative is
 * selected.
 */
package hec.rss.client;

import hec.lang.NamedType;
import hec.rss.model.RssAlt;
import hec.rss.model.RssSystem;

public interface AlternativePanel
{
	/** the title of the panel's tab */
	String getTabname();

	/** the network of the alternative being edited (null when none is selected) */
	void setSystem(RssSystem system);

	/** copies the alternative's values into the panel */
	void fillPanel(NamedType object);

	/** copies the panel's values into the alternative; false when they cannot be saved */
	boolean savePanel(RssAlt alt);

	/** empties the panel */
	void clearPanel();
}
