/*
 * Shows an observed station set in two tabs: a summary table of which constituents each active
 * station observes, and the station mappings panel. setObsStationSet builds a new table model
 * every time, but it refills the mappings panel only when the set differs from the one the panel
 * already holds, so showing the same set again keeps unsaved mapping edits. save writes the
 * mappings back into the stations and then queues an ObsStationSetRefresher on the Swing event
 * thread.
 */
package hec.rss.wq.client.observeddataset;

import hec.clientapp.model.ManagerProxyListContainer;
import hec.wqenginecore.observed.ObsStationSet;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import rma.swing.RmaInsets;
import rma.swing.RmaJPanel;
import rma.swing.RmaJTabbedPane;
import rma.swing.RmaJTable;
import rma.swing.table.MleHeadRenderer;

public class ObsStationSetSummaryPanel extends JPanel
{
	
	private RmaJTable _summaryTable;
	ObsStationSet _obsStationSet;
	private RmaJTabbedPane _tabbedPane;
	private ObsStationMappingsPanel _stationMappingsPanel;
	
	ObsStationSetSummaryPanel(ManagerProxyListContainer context)
	{
		super(new GridBagLayout());
		initComponents(context);
	}
		
	void setObsStationSet(ObsStationSet s)
	{
		_obsStationSet = s;
		
		ObsStationSetSummaryTableModel model = new ObsStationSetSummaryTableModel();
		model.setObsStationSet(s);
		
		// Compared by identity, so only a different set object reloads the mappings.
		if (s != _stationMappingsPanel.getSelectedSet())
		{
			_stationMappingsPanel.fillPanel(s);
		}

		_summaryTable.setModel(model);
		// Set again after each setModel call so that the new model's header keeps this renderer.
		_summaryTable.getTableHeader().setDefaultRenderer(new MleHeadRenderer());
	}

	private void initComponents(ManagerProxyListContainer context)
	{
		_tabbedPane 			= new RmaJTabbedPane();
		_summaryTable			= new RmaJTable();
        JPanel panel = new RmaJPanel(new GridBagLayout());
        _stationMappingsPanel	= new ObsStationMappingsPanel(context);
        GridBagConstraints c 	= new GridBagConstraints();
	
		c.gridx     = GridBagConstraints.RELATIVE;
		c.gridy     = GridBagConstraints.RELATIVE;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx   = 0.001;
		c.weighty   = 0.001;
		c.anchor    = GridBagConstraints.NORTHWEST;
		c.fill      = GridBagConstraints.BOTH;
		c.insets    = RmaInsets.INSETS5505;
		panel.add(_summaryTable.getScrollPane(), c);
        
        _tabbedPane.add(panel, "Summary Info");
        _tabbedPane.add(_stationMappingsPanel, "Station Mappings");
		
		c.gridx     = GridBagConstraints.RELATIVE;
		c.gridy     = GridBagConstraints.RELATIVE;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx   = 0.001;
		c.weighty   = 0.001;
		c.anchor    = GridBagConstraints.NORTHWEST;
		c.fill      = GridBagConstraints.BOTH;
		c.insets    = RmaInsets.INSETS5505;
		
		this.add(_tabbedPane, c);
	}

	public void save()
	{
		_stationMappingsPanel.savePanel();
		// Queued with invokeLater, so the refresh runs after the current event has finished.
		SwingUtilities.invokeLater(new ObsStationSetRefresher(this));
	}
}
