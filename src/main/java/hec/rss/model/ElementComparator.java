/*
 * Orders elements by name followed by class name, ignoring case, so an equal name and class form
 * one key in ElementGraph's maps.
 */
package hec.rss.model;

import java.util.Comparator;

final class ElementComparator implements Comparator
{
	public final int compareElements(Element elem1, Element elem2)
	{
		String eId1 = elem1.getName() + elem1.getClass().getName();
		String eId2 = elem2.getName() + elem2.getClass().getName();
		return (eId1.compareToIgnoreCase(eId2));
	}
	@Override
	public final int compare(Object elet1, Object elet2)
	{
		return compareElements((Element) elet1, (Element) elet2);
	}
}
