/*
 * Orders strings alphabetically without regard to case, as a raw Comparator for sorting names.
 */
package hec.rss.wq.client.observeddataset;

import java.util.Comparator;

final class CaseInsensitiveComparator implements Comparator {

	/**
	 * Compares two strings lexicographically, ignoring case differences.
	 * @param string string to be compared
	 * @param anotherString string to be compared
	 * @return integer negative if string less than anotherString, positive if 
	 *   string is greater that anotherString and 0 if they are equal 
	 */
	public final int compareIgnoreCase(String string, String anotherString) {
		// For example, "apple" and "APPLE" compare as 0, and "a" comes before "B".
		return string.compareToIgnoreCase(anotherString);
	}

	/**
	 * Compare two String objects lexicographically and ignoring case
	 * differences.
	 * @param o1 the first String to be compared.
	 * @param o2 the second String to be compared.
	 * @return a negative integer, zero, or a positive integer as the first
	 *	 argument is less than, equal to, or greater than the second.
	 */
	@Override
	public final int compare(Object o1, Object o2) {
		// Both arguments must be Strings: any other type throws ClassCastException, and a null in
		// either position throws NullPointerException.
		return compareIgnoreCase((String) o1, (String) o2);
	}

}
