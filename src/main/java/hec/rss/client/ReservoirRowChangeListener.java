/*
 * When a table change lands on a row whose column 2 holds a ReservoirElement, rebuilds column 2
 * for the NetworkRow rows that follow it. Each dam row gets a combo editor of that reservoir's
 * sorted dam elements, and each diverted outlet row gets one of its sorted diversions, both headed
 * by a blank entry. Any other NetworkRow has column 2 disabled and cleared.
 */
package hec.rss.client;

import hec.rss.model.DivertedOutletElement;
import hec.rss.model.Element;
import hec.rss.model.ReservoirDamElement;
import hec.rss.model.ReservoirElement;

import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import rma.util.RMASort;

final class ReservoirRowChangeListener
    implements TableModelListener
{
	private AssignNetworkElementsPanel _assignNetworkElementPanel;


	ReservoirRowChangeListener(
		AssignNetworkElementsPanel adaptee)
	{
		_assignNetworkElementPanel = adaptee;
	}

	public final void tableChanged(
		TableModelEvent e)
	{
		// Only the event's first row is examined, even when the change spans several rows.
		int rowIndex = e.getFirstRow();
		Object obj = _assignNetworkElementPanel._networkTable.getValueAt(rowIndex, 2);
		if (obj instanceof ReservoirElement)
		{
			ReservoirElement res = (ReservoirElement)obj;
			// Both lists are sorted and headed by their blank once per event, before any row is
			// touched, so every row below shows them in the same order.
			Vector damList = res.getElementsByClass(ReservoirDamElement.class, null);
			RMASort.quickSort(damList);
			// Index 0 holds the blank, so the real elements start at index 1.
			damList.add(0, "");
			Vector divList = res.getElementsByClass(DivertedOutletElement.class, null);
			RMASort.quickSort(divList);
			divList.add(0, "");

			int rowCount = _assignNetworkElementPanel._networkTable.getRowCount();
			Object o;
			// Starts just below the changed row; the loop ends at the last row or at the first row
			// whose column 0 is not a NetworkRow.
			for (int i = rowIndex + 1; i < rowCount; i++)
			{
				o = _assignNetworkElementPanel._networkTable.getValueAt(i, 0);
				if (o instanceof NetworkRow)
				{
					NetworkRow row = (NetworkRow)o;
					Element elem = row.element;		
					if (elem instanceof ReservoirDamElement)
					{
						_assignNetworkElementPanel._networkTable.setComboBoxRowEditor(i, 2, damList);
						_assignNetworkElementPanel._networkTable.setCellEnabled(true, i, 2);
						// A size of 2 means exactly one element besides the blank, so that element
						// is preselected. For example, one dam gives a blank plus the dam and
						// selects the dam; two dams give three entries and select the blank.
						if (damList.size() == 2)
						{
							// default the selection to the one thats not blank
							_assignNetworkElementPanel._networkTable.setValueAt(damList.get(1), i, 2);
						}
						else
						{
							// default the selection to blank
							_assignNetworkElementPanel._networkTable.setValueAt(damList.get(0), i, 2);
						}
					}
					else if (elem instanceof DivertedOutletElement)
					{
						_assignNetworkElementPanel._networkTable.setComboBoxRowEditor(i, 2, divList);
						_assignNetworkElementPanel._networkTable.setCellEnabled(true, i, 2);
						if (divList.size() == 2)
						{
							_assignNetworkElementPanel._networkTable.setValueAt(divList.get(1), i, 2);
						}
						else
						{
							_assignNetworkElementPanel._networkTable.setValueAt(divList.get(0), i, 2);
						}
					}
					else
					{
						// Rows that are neither dams nor diverted outlets get no choice: the cell
						// is locked and its value set to null.
						_assignNetworkElementPanel._networkTable.setCellEnabled(false, i, 2);
						_assignNetworkElementPanel._networkTable.setValueAt(null, i, 2);
					}
				}
				else
				{
					break;
				}
			}
		}
	}
}
