/*
 * A search request: the text to look for.
 */
package hec.rss.client.scriptsSearch;

public class ScriptSearchCriteria
{
	private final String _searchText;

	public ScriptSearchCriteria(String searchText)
	{
		_searchText = searchText;
	}

	public String getSearchText()
	{
		return _searchText;
	}
}
