/*
 * Clipboard and drag-and-drop contents of the operations trees: the object copied or dragged
 * (a branch of an IF block, a tree node). Its one flavor gives the NodeInfo itself.
 */
package hec.rss.client;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

public class NodeInfo implements Transferable
{
	public static final DataFlavor dataFlavor = new DataFlavor(NodeInfo.class, "Operations Node");

	private final Object _draggable;

	public NodeInfo(Object draggable)
	{
		_draggable = draggable;
	}

	public Object getDraggable()
	{
		return _draggable;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors()
	{
		return new DataFlavor[] {dataFlavor};
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor)
	{
		return dataFlavor.equals(flavor);
	}

	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
	{
		if (!isDataFlavorSupported(flavor))
		{
			throw new UnsupportedFlavorException(flavor);
		}
		return this;
	}
}
