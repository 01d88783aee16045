/*
 * Holds the model's variables in a fixed order that the equations use as positions. indexOf maps
 * variables to those positions, and sortByMaster reorders a given array to follow them.
 */
package hec.rss.model.rs4engine;

import java.util.ArrayList;

/**
 * List of the <code>NamedValues</code> variables of the model.
 *
 */
@SuppressWarnings("serial")
public class RSVarList
extends ArrayList<NamedValues> {

    /** Orders the <code>given</code> elements by their position in this list.
     *
     * @param given given elements.
     * @return The given elements, sorted by their index in this list.
     */
    public NamedValues[] sortByMaster(NamedValues[] given) {
        int count = 0;
        if (given != null && given.length > 0)
            count = given.length;
        final NamedValues[] RET = new NamedValues[count];
        final int[] sorted = indexOf(given);
        for (int row = 0; row < count; ++ row) {
            final int ROW = sorted[row];
            int shift = 0;
            // Counting the entries with a smaller index gives each element's rank. Example:
            // indices 5, 2, 9 give ranks 1, 0, 2, so the result is given[1], given[0], given[2].
            // Elements missing from the list have index -1 and sort first. Two equal indices share
            // one slot, which leaves another slot null.
            for (int col = 0; col < count; ++ col)
                if (sorted[col] < ROW)
                    ++ shift;
            RET[shift] = given[row];
        }
        return (RET);
    }

    /** Return the indices of a collection of <code>NamedValues</code> elements in this collection.
     *
     * @param members List of items to be indexed.
     * @return Corresponding indices.
     */
    public int[] indexOf(NamedValues[] members) {
        final int count = members == null ? 0 : members.length;
        final int[] RET = new int[count];
        for (int memberCnt = 0; memberCnt < count; ++ memberCnt)
            RET[memberCnt] = indexOf(members[memberCnt]);
        return (RET);
    }

}
