/*
 * A copy of a WQParameterOption that also tracks which entry is chosen, as an IndexedLabel, plus a
 * tag. The choice starts at the option's default entry.
 */
package hec.rss.wq.client.wqParameters;

import hec.wqengineimpl.parameter.WQParameterOption;

final class SelectableWQParameterOption extends WQParameterOption
{
	private IndexedLabel selectedOption;
	private String tag;
	
	public SelectableWQParameterOption(WQParameterOption option, String tag)
	{
		super(option.getId(), option.getName(), option.getDescription(), option.getOptions(), option.getDefaultOption());
		// The default index must be a valid position in the options list, and that entry must be a
		// String, or construction throws. For example, default 1 with options a and b gives
		// IndexedLabel(1, "b").
		int index = option.getDefaultOption();
		String label = (String) option.getOptions().get(index);
		this.selectedOption = new IndexedLabel(index, label);
		this.tag = tag;
	}
	
	public final void  setSelectedOption(IndexedLabel selectedOption)
	{
		this.selectedOption = selectedOption;
	}
	
	public final IndexedLabel getSelectedOption()
	{
		return selectedOption;
	}
	
	public final String getTag()
	{
		return tag;
	}
}
