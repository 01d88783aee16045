/*
 * The editor of a gated intake: the number of port levels and, in a table of as many rows, the
 * centerline elevation of each port level (bottom first). Leaving the number field resizes the
 * table; saving takes the elevations of its rows (an empty cell is 0).
 */
package hec.rss.client;

import hec.rss.model.GatedIntakeControlDevice;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaJIntegerField;

public class WaterControlDeviceGatedIntakePanel extends WaterControlDevicePanel<GatedIntakeControlDevice>
{
	final RmaJIntegerField _numberPortLevelsTxt = new RmaJIntegerField();
	final ReservoirJFrame.NumberedTable _portTable = new ReservoirJFrame.NumberedTable("Port Level",
		"Centerline Elevation (ft)");

	public WaterControlDeviceGatedIntakePanel()
	{
		super(new BorderLayout());
		_numberPortLevelsTxt.setColumns(5);
		_numberPortLevelsTxt.addFocusListener(new GatedIntakePortFocusAdapter(this));
		_portTable.addTableChangeListener(e -> setModified(true));
		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(new JLabel("Number of Port Levels:"));
		top.add(_numberPortLevelsTxt);
		add(top, BorderLayout.NORTH);
		add(_portTable.getScrollPane(), BorderLayout.CENTER);
	}

	@Override
	protected void fillForm(GatedIntakeControlDevice device)
	{
		double[] elevations = device.getPortCenterlines();
		_numberPortLevelsTxt.setValue(elevations.length);
		_portTable.setNumRows(elevations.length);
		_portTable.setColumn(1, elevations);
	}

	@Override
	protected void saveForm(GatedIntakeControlDevice device)
	{
		double[] elevations = _portTable.column(1);
		for (int i = 0; i < elevations.length; i++)
		{
			elevations[i] = Double.isNaN(elevations[i]) ? 0.0 : elevations[i];
		}
		device.setPortCenterlines(elevations);
	}
}
