/* Stand-in for the maker's class hec.dataui.tx.awt.ScrollViewData (not obtainable). The project
 * only names the type (a field that is never set), so it has no members. */
package hec.dataui.tx.awt;

public class ScrollViewData
{
}
