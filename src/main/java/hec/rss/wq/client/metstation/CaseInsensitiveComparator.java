/*
 * Orders strings alphabetically ignoring case, so "apple" comes before "Banana". Elements that are
 * not Strings fail the cast, and a null first argument fails the comparison.
 */
package hec.rss.wq.client.metstation;

import java.util.Comparator;

final class CaseInsensitiveComparator implements Comparator
 {
   public final int compareStrings(String str1, String str2)
   {
     return str1.compareToIgnoreCase(str2);
   }

   @Override
   public final int compare(Object str1, Object str2)
   {
     return compareStrings((String)str1, (String)str2);
   }
 }
