/* Stand-in for the maker's class hec.util.XMLUtilities (not obtainable): JDOM 1 helpers for
 * writing XML. Own code, written from the callers. A description is a child <Description>
 * holding the text; an array is one child <Value index="i"> per element, holding the value. */
package hec.util;

import org.jdom.Element;

public final class XMLUtilities
{
	private XMLUtilities()
	{
	}

	/** Adds to parent a Description child holding text. */
	public static void saveDescription(Element parent, String text)
	{
		Element description = new Element("Description");
		description.setText(text);
		parent.addContent(description);
	}

	/** Adds to parent one Value child per element of values (none for null). */
	public static void createArrayElements(Element parent, int[] values)
	{
		for (int i = 0; values != null && i < values.length; i++)
		{
			addValue(parent, i, Integer.toString(values[i]));
		}
	}

	/** Adds to parent one Value child per element of values (none for null). */
	public static void createArrayElements(Element parent, double[] values)
	{
		for (int i = 0; values != null && i < values.length; i++)
		{
			addValue(parent, i, Double.toString(values[i]));
		}
	}

	private static void addValue(Element parent, int index, String text)
	{
		Element value = new Element("Value");
		value.setAttribute("index", Integer.toString(index));
		value.setText(text);
		parent.addContent(value);
	}
}
