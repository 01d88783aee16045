/*
 * Geometry editor tab that chooses whether cells keep the RAS spacing or use adjusted lengths, and
 * hosts buttons for editing cell lengths, editing reservoir layer heights and showing a cell
 * length table. fillPanel loads a WqGeometry through a ManagerProxyWrapper, keeps it as the
 * current geometry and selects the radio that matches the stored ReachCellLengthDefinition type.
 * savePanel writes the RAS type back when that radio is chosen. cellsRadioAction enables the
 * edit-lengths button only while the panel is enabled and the adjust radio is selected, and is
 * reapplied after construction, after each radio click, after fillPanel and after setEnabled.
 * tabChanged closes the dialog opened by the show-table action.
 */
package hec.rss.wq.client.geometry;

import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;
import hec.rss.plugins.waterquality.model.ReachCellLengthDefinition;
import hec.rss.plugins.waterquality.model.ReachCellLengthDefinitionType;
import hec.rss.plugins.waterquality.model.RssWQGeometry;
import hec.rss.wq.client.geometry.actions.AdjustCellsLengthAction;
import hec.rss.wq.client.geometry.actions.ReservoirLayerHeightAction;
import hec.rss.wq.client.geometry.actions.ShowTableCellLengthAction;
import hec.rss.wq.messages.WqMessages;
import hec.rss.wq.model.ManagerProxyWrapper;
import hec.rss.wq.model.WqGeometry;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import rma.swing.RmaInsets;

public class CellsPanel extends AbstractEditorPanel implements GeometryEditorTab
{
	private String _tabName;
	private JRadioButton _rasCellSpacingRadio;
	private JRadioButton _adjustCellSpacingRadio;
	private JButton _editLayersBtn;
	private JButton _showTableBtn;
	private JButton _editLengthsBtn;
	private ShowTableCellLengthAction _showTableAction;
	
	/**
	 * Passed to the show-table action, which is given the editor rather than this panel.
	 */
	private GeometryEditor _editor;

	/**
	 * Last geometry loaded by fillPanel; getGeometry exposes it, and the edit actions are built
	 * with this panel as their argument.
	 */
	private WqGeometry _currentGeo;

	public CellsPanel( GeometryEditor editor )
	{
		super( new GridBagLayout());
		_editor = editor;
		buildControls();
		addListeners();
	}
	
	private void buildControls()
	{
		_tabName = WqMessages.getMessages( "Geo.Cells.TabName").getText();
		
		JPanel cellsPanel = new JPanel( new GridBagLayout());
		cellsPanel.setBorder( BorderFactory.createTitledBorder( WqMessages.getMessages( "Geo.Cells.Border.Cells").getText()));
		
		GridBagConstraints gbc = new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 
					GridBagConstraints.REMAINDER, 1, 0.001, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
					RmaInsets.INSETS5505, 0, 0);
		add( cellsPanel, gbc);
		
		JLabel spacerLbl = new JLabel();
		
		gbc = new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 
					GridBagConstraints.REMAINDER, 1, 0.001, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
					RmaInsets.INSETS5505, 0, 0);
		add( spacerLbl, gbc);
		
		_rasCellSpacingRadio = WqMessages.getMessages( "Geo.Cells.Radio.RasCell").createJRadioButton();
		_rasCellSpacingRadio.setSelected( true );
		gbc = new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 
					GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
					RmaInsets.INSETS5505, 0, 0);
		cellsPanel.add( _rasCellSpacingRadio, gbc);
		
		
		_adjustCellSpacingRadio = WqMessages.getMessages( "Geo.Cells.Radio.Adjust").createJRadioButton();
		gbc = new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 
					1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
					RmaInsets.INSETS5555, 0, 0);
		cellsPanel.add( _adjustCellSpacingRadio, gbc);
		
		_editLengthsBtn = WqMessages.getMessages( "Geo.Cells.Button.Edit").createJButton();
		AdjustCellsLengthAction aclAction = new AdjustCellsLengthAction( this );
		// setAction configures the button from the action's properties, so the text created from
		// the message key may be replaced by the action's own.
		_editLengthsBtn.setAction(aclAction);
		
		gbc = new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 
					GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
					RmaInsets.INSETS5555, 0, 0);
		cellsPanel.add( _editLengthsBtn, gbc);
		
		JPanel reservoirLayersPanel = new JPanel( new GridBagLayout());
		reservoirLayersPanel.setBorder( BorderFactory.createTitledBorder( WqMessages.getMessages( "Geo.Cells.Border.Layers").getText()));
		
		gbc = new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 
					1, 1, 0.001, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
					RmaInsets.INSETS5505, 0, 0);
		add( reservoirLayersPanel, gbc);
		
		JLabel spacerLbl2 = new JLabel();
		
		gbc = new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 
					GridBagConstraints.REMAINDER, 1, 0.001, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
					RmaInsets.INSETS5505, 0, 0);
		add( spacerLbl2, gbc);
		
		_editLayersBtn = WqMessages.getMessages( "Geo.Cells.Button.Edit").createJButton();
		ReservoirLayerHeightAction rlhAction = new ReservoirLayerHeightAction(this);
		_editLayersBtn.setAction( rlhAction );


		gbc = new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 
					GridBagConstraints.REMAINDER, 1, 0.001, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
					RmaInsets.INSETS5555, 0, 0);
		reservoirLayersPanel.add( _editLayersBtn, gbc);
		
		_showTableBtn = WqMessages.getMessages( "Geo.Cells.Button.ShowTable").createJButton();
		_showTableAction = new ShowTableCellLengthAction(_editor);
		_showTableBtn.setAction( _showTableAction);
		
		// This is the only component with a vertical weight, so extra height goes to its row and,
		// with the northwest anchor, the other controls stay at the top.
		gbc = new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 
					GridBagConstraints.REMAINDER, 1, 0.0, 0.001, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
					RmaInsets.INSETS5505, 0, 0);
		add( _showTableBtn, gbc);
		
		ButtonGroup bg = new ButtonGroup();
		bg.add( _rasCellSpacingRadio);
		bg.add( _adjustCellSpacingRadio);
				
		// Applies the button rule for the default RAS selection, leaving the edit-lengths button
		// disabled at start.
		cellsRadioAction();
	}
	
	private void addListeners()
	{
		_rasCellSpacingRadio.addActionListener( event -> cellsRadioAction());
		_adjustCellSpacingRadio.addActionListener( event -> cellsRadioAction());
	}
	
	private void cellsRadioAction()
	{
		_editLengthsBtn.setEnabled( isEnabled() && _adjustCellSpacingRadio.isSelected());
	}	
	
	@Override
	public String getTabname()
	{
		return _tabName;
	}
	
	@Override
	public void setEnabled(boolean enabled)
	{
		// The base class changes enabled state first; cellsRadioAction then reapplies the radio
		// rule to the edit-lengths button.
		super.setEnabled(enabled);
		cellsRadioAction();
	}
	
	public void fillPanel( NamedType object )
	{
		// The manager is loaded with two null arguments and cast to WqGeometry; for any other kind
		// of object _currentGeo keeps its previous value.
		if ( object instanceof ManagerProxyWrapper ) 
			_currentGeo = (WqGeometry) ((ManagerProxyWrapper)object).getManagerProxy().loadManager( null, null );
		
		if ( _currentGeo != null )
		{
			RssWQGeometry rssGeo = _currentGeo.getRssWqGeometry();
			
			if ( rssGeo != null )
			{
				ReachCellLengthDefinition  reachLengthDef = rssGeo.getReachLengthDefinition();
				ReachCellLengthDefinitionType rclType =  reachLengthDef.getType();
				// Only the RAS type selects the RAS radio; Global and SubDomain types both show as
				// adjusted spacing.
				if ( ReachCellLengthDefinitionType.RAS == rclType )
					_rasCellSpacingRadio.setSelected( true );
				else
					_adjustCellSpacingRadio.setSelected( true );
			}
			
			cellsRadioAction();
		}
	}
	
	@Override
	public boolean savePanel( NamedType object)
	{
		// A WqGeometry passed in takes precedence over the geometry loaded by fillPanel.
		WqGeometry geo = _currentGeo;
		
		if ( object instanceof WqGeometry )
			geo = (WqGeometry) object;
		
		if ( geo == null )
			return true;
		
		if ( geo != null && geo.getRssWqGeometry() != null )
		{
			ReachCellLengthDefinition  reachLengthDef = geo.getRssWqGeometry().getReachLengthDefinition();
			
			// Only the RAS choice is written; when the adjust radio is selected the stored type is
			// left as it was, so a stored RAS type stays RAS.
			if ( _rasCellSpacingRadio.isSelected() )
				reachLengthDef.setType( ReachCellLengthDefinitionType.RAS );
		}
		
		return true;
	}
	
	public int getTabMnemonic()
	{
		// The mnemonic comes from the same message key as the tab name.
		return WqMessages.getMessages( "Geo.Cells.TabName").getMnemonic();
	}
	
	public WqGeometry getGeometry()
	{
		return _currentGeo;
	}
	
	@Override
	public void tabChanged()
	{
		// Closes the cell length table dialog whenever the editor reports a tab change, so it does
		// not stay open for another tab.
		_showTableAction.closeDialog();	
	}
}
