/*
 * A search request of the state-variable scripts: the text, whether its case must match, and
 * which of the scripts (initialization, main, cleanup) are searched.
 */
package hec.rss.client.scriptsSearch;

public class ScriptSearchOptions extends ScriptSearchCriteria
{
	private final boolean _matchCase;
	private final boolean _searchInit;
	private final boolean _searchMain;
	private final boolean _searchCleanup;

	public ScriptSearchOptions(String searchText, boolean matchCase, boolean searchInit, boolean searchMain,
		boolean searchCleanup)
	{
		super(searchText);
		_matchCase = matchCase;
		_searchInit = searchInit;
		_searchMain = searchMain;
		_searchCleanup = searchCleanup;
	}

	public boolean isMatchCase()
	{
		return _matchCase;
	}

	public boolean isSearchInit()
	{
		return _searchInit;
	}

	public boolean isSearchMain()
	{
		return _searchMain;
	}

	public boolean isSearchCleanup()
	{
		return _searchCleanup;
	}
}
