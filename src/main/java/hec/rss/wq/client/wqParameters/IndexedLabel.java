/*
 * A value pair of an integer index and its display text; toString returns the text, so lists and
 * combo boxes show the label. Two instances are equal only when both index and label match.
 */
package hec.rss.wq.client.wqParameters;

public final class IndexedLabel
{
	private int index;
	private String label;
	
	public IndexedLabel(int index, String label)
	{
		this.index = index;
		this.label = label;
	}
	
	public final int getIndex()
	{
		return index;
	}

	public final String getLabel()
	{
		return label;
	}

	@Override
	public final String toString()
	{
		return label;
	}

	@Override
	public final int hashCode()
	{
		final int prime = 31;
		int result = 1;
		
		result = prime * result + index;
		// For example, index 2 with a null label gives 31*1+2 = 33, then 31*33+0 = 1023.
		result = prime * result + ((label == null) ? 0 : label.hashCode());
		return result;
	}

	@Override
	public final boolean equals(Object obj)
	{
		if(this == obj) return true;
		if(obj == null) return false;
		if(getClass() != obj.getClass()) return false;
		final IndexedLabel other = (IndexedLabel)obj;
		if(index != other.index) return false;
		if(label == null)
		{
			if(other.label != null) return false;
		}
		else if(!label.equals(other.label)) return false;
		
		return true;
	}	
}
