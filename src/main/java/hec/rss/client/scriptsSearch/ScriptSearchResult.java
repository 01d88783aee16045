/*
 * One line of a state-variable script that holds the searched text: the variable, which of its
 * scripts, the line's text and its number (from 1).
 */
package hec.rss.client.scriptsSearch;

import hec.rss.model.StateVariable;

public class ScriptSearchResult
{
	private final StateVariable _stateVariable;
	private final StateVariableScriptType _type;
	private final String _lineText;
	private final int _lineNumber;

	public ScriptSearchResult(StateVariable stateVariable, StateVariableScriptType type, String lineText,
		int lineNumber)
	{
		_stateVariable = stateVariable;
		_type = type;
		_lineText = lineText;
		_lineNumber = lineNumber;
	}

	public StateVariable getStateVariable()
	{
		return _stateVariable;
	}

	public StateVariableScriptType getType()
	{
		return _type;
	}

	public String getLineText()
	{
		return _lineText;
	}

	public int getLineNumber()
	{
		return _lineNumber;
	}
}
