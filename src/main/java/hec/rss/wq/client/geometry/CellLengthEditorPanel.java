/*
 * Swing panel that edits the cell length limits of a water quality geometry, either as one global
 * minimum and maximum or as a per-reach table of minimum and maximum values. The constructor
 * builds the radio buttons, the global fields and the reach table, then wires both radios to
 * lengthRadioAction so the global fields are enabled only in global mode. fillPanel stores the
 * geometry, installs a CellLengthTableModel built from it and copies the stored type and global
 * limits into the controls. savePanel reads the controls back into the geometry's
 * ReachCellLengthDefinition and writes nothing until fillPanel has stored a geometry.
 */
package hec.rss.wq.client.geometry;

import hec.clientapp.client.ClientApp;
import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.rss.plugins.waterquality.model.ReachCellLengthDefinition;
import hec.rss.plugins.waterquality.model.ReachCellLengthDefinitionType;
import hec.rss.plugins.waterquality.model.RssWQGeometry;
import hec.rss.wq.messages.WqMessages;
import hec.rss.wq.model.WqGeometry;
import hec.wqenginecore.geometry.SubDomain;
import hec.wqengineimpl.geometry.WQSubDomainRef;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJTable;
import rma.util.RMAConst;
import rma.util.RMAIO;

public class CellLengthEditorPanel extends EnabledJPanel
{
	private JRadioButton _globalRadio;
	private EnabledJPanel _globalPanel;
	private RmaJDecimalField _minFld;
	private RmaJDecimalField _maxFld;
	JRadioButton _valByReachRadio;
	private RmaJTable _valByReachTable;
	/**
	 * Set only by fillPanel when it receives a non-null geometry; while it is null, savePanel
	 * commits table edits and returns true without writing anything.
	 */
	private WqGeometry _geometry;
	
	/**
	 * Column titles in the order reach, minimum, maximum, matching the column indexes 0, 1 and 2
	 * that savePanel reads.
	 */
	String[] _headers;
	
	/**
	 * The parent window is not used by the constructor.
	 */
	public CellLengthEditorPanel( Window parent)
	{
		super( new GridBagLayout());
				
		buildControls();
		addListeners();
	}
	
	private void buildControls()
	{
		int unitSystem = ClientApp.Workspace().getUnitSystem();
		
			// global or by reach
		_globalRadio = WqMessages.getMessages( "Geo.CellLengthEditor.Radio.Global").createJRadioButton();
		_globalRadio.setSelected( true);
		GridBagConstraints gbc = new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 
					GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
					RmaInsets.INSETS5505, 0, 0);
		add( _globalRadio, gbc);
		
		_globalPanel = new EnabledJPanel( new GridBagLayout());
		
		gbc = new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 
					GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
					RmaInsets.insets( 5, 20, 0, 5), 0, 0);
		
		add( _globalPanel, gbc);
		
		JLabel minLabel = WqMessages.getMessages( "Geo.CellLengthEditor.Label.Min").createJLabel();
	
		gbc = new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 
					1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
					RmaInsets.INSETS5505, 0, 0);
		_globalPanel.add( minLabel, gbc);
		
		_minFld = new RmaJDecimalField();
		// Both fields start at negative infinity, the same value fillPanel shows when the geometry
		// has no global limit stored.
		_minFld.setValue( new ParamDouble( Double.NEGATIVE_INFINITY, Parameter.PARAMID_LENGTH, unitSystem));
		minLabel.setLabelFor( _minFld);
		
		gbc = new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 
					GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
					RmaInsets.INSETS5505, 0, 0);
		
		_globalPanel.add( _minFld, gbc);
		
		JLabel maxLabel = WqMessages.getMessages( "Geo.CellLengthEditor.Label.Max").createJLabel();
		
		gbc = new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 
					1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
					RmaInsets.INSETS5505, 0, 0);
		_globalPanel.add( maxLabel, gbc);
		
		_maxFld = new RmaJDecimalField();
		_maxFld.setValue( new ParamDouble( Double.NEGATIVE_INFINITY, Parameter.PARAMID_LENGTH, unitSystem));
		maxLabel.setLabelFor( _maxFld);
		
		gbc = new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 
					GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
					RmaInsets.INSETS5505, 0, 0);
		_globalPanel.add( _maxFld, gbc);
		
		_valByReachRadio = WqMessages.getMessages( "Geo.CellLengthEditor.Radio.ValByReach").createJRadioButton();
		
		gbc = new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 
					GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
					RmaInsets.INSETS5505, 0, 0);
		add( _valByReachRadio, gbc);
		
		_headers = new String[] {
				WqMessages.getMessages("Geo.CellLengthEditor.Table.Reach").getText(),
				WqMessages.getMessages("Geo.CellLengthEditor.Table.Min").getText(),			  
				WqMessages.getMessages("Geo.CellLengthEditor.Table.Max").getText(),
												};
		
		_valByReachTable = new CellLengthTable( this,this, _headers);  
		
		// The reach column gets no parameter (-1), while the two limit columns are length
		// parameters so the units header renderer can label them in the workspace unit system.
		_valByReachTable.setColumnParameters( new int[] { -1, Parameter.PARAMID_LENGTH, Parameter.PARAMID_LENGTH});
		_valByReachTable.setUnitsHeaderRenderer();

		gbc = new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 
					GridBagConstraints.REMAINDER, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
					RmaInsets.insets( 5, 10, 0, 5), 0, 0);
		add( _valByReachTable.getScrollPane(), gbc);
		
		// The group makes the two radios mutually exclusive, with the global radio selected by
		// default.
		ButtonGroup group = new ButtonGroup();
		group.add( _globalRadio);
		group.add( _valByReachRadio);
		
		// Applies the enabled state for the default global selection once, before addListeners
		// attaches the radio listeners.
		lengthRadioAction();
	}
	
	private void addListeners()
	{
		_globalRadio.addActionListener( event -> lengthRadioAction());
		_valByReachRadio.addActionListener( event -> lengthRadioAction());
	}
	protected boolean savePanel()
	{
		// Commits any cell still being typed so the getValueAt reads below see it; this runs even
		// when no geometry is loaded.
		_valByReachTable.commitEdit( true );
		
		if ( _geometry == null )
			return true;
		
		RssWQGeometry rssGeo = _geometry.getRssWqGeometry();
		ReachCellLengthDefinition reachLengthDef = rssGeo.getReachLengthDefinition();
				
		// Any selection other than global is saved as SubDomain.
		if ( _globalRadio.isSelected() )
			reachLengthDef.setType(ReachCellLengthDefinitionType.Global);
		else
			reachLengthDef.setType(ReachCellLengthDefinitionType.SubDomain);
		
		// The global limits are saved whichever mode is selected, so they survive a switch to
		// per-reach mode.
		double maxVal = _maxFld.getValueUndefined();
		reachLengthDef.setGlobalMaximum(RMAConst.isValidValue( maxVal ) ? maxVal : null);
		
		double minVal = _minFld.getValueUndefined();
		reachLengthDef.setGlobalMinimum(RMAConst.isValidValue( minVal ) ? minVal : null);
		
		int count = _valByReachTable.getRowCount();
		
		for ( int n = 0; n < count; n++ )
		{
			// Column 0 holds the SubDomain for the row; rows without one are skipped, and its ref
			// is expected to be a WQSubDomainRef for the cast below.
			SubDomain reach = (SubDomain)_valByReachTable.getValueAt( n, 0 );
			
			if ( reach == null )
				continue;
			
				// values that do not parse as valid are stored as null
			Object minObj = _valByReachTable.getValueAt( n, 1 );
			Object maxObj = _valByReachTable.getValueAt( n, 2 );
			
			WQSubDomainRef subDomainRef = (WQSubDomainRef)reach.getRef();
			
			double minValue = RMAIO.parseDouble( minObj );
			double maxValue = RMAIO.parseDouble( maxObj );
			// Minimum and maximum are set independently per reach, so a row may keep a minimum
			// while its maximum is stored as null.
			reachLengthDef.setMinimum(subDomainRef,  RMAConst.isValidValue( minValue ) ? minValue : null );
			reachLengthDef.setMaximum(subDomainRef,  RMAConst.isValidValue( maxValue ) ? maxValue : null );
		}
		
		return true;
	}

	private void lengthRadioAction()
	{
		// The global fields follow the global radio; the table is not disabled here, only
		// repainted so its rendering reflects the selected mode.
		_globalPanel.setEnabled( _globalRadio.isSelected());
		_valByReachTable.repaint();  // refresh the table for the selected mode
	}
	
	public void fillPanel( WqGeometry geo)
	{
		// The table is cleared first, so a null geometry leaves it empty while _geometry keeps any
		// geometry stored by an earlier call.
		_valByReachTable.deleteCells();
		
		if ( geo != null )
		{
			_geometry = geo;
			
			int unitSystem = ClientApp.Workspace().getUnitSystem();
			
			RssWQGeometry rssGeo = geo.getRssWqGeometry();
			
			// A new model is built from the geometry on every fill; because setModel replaces the
			// previous one, the units header renderer and the double editors are applied again
			// right after.
			CellLengthTableModel model = new CellLengthTableModel( this, rssGeo );
			_valByReachTable.setModel( model );
		
			
			_valByReachTable.setUnitsHeaderRenderer();
			
			// Installs double editors on the minimum and maximum columns, 1 and 2.
			_valByReachTable.setDoubleCellEditor( 1, 2 );
	
			
			ReachCellLengthDefinition reachLengthDef = rssGeo.getReachLengthDefinition();
					
			ReachCellLengthDefinitionType definitionType = reachLengthDef.getType();
			
			// doClick with zero press time fires the action listeners, so lengthRadioAction
			// updates the global panel; any stored type other than Global, RAS included, selects
			// the per-reach radio.
			if ( ReachCellLengthDefinitionType.Global == definitionType)
			{
				_globalRadio.doClick(0);
				_globalRadio.setSelected( true );
			}
			else
			{
				_valByReachRadio.doClick(0);
				_valByReachRadio.setSelected( true );
			}

			double max = Double.NEGATIVE_INFINITY;
			
			Double globalMaximum = reachLengthDef.getGlobalMaximum();
			Double globalMinimum = reachLengthDef.getGlobalMinimum();
			
			// A missing global limit is shown as negative infinity, matching the initial field
			// value set in buildControls.
			double min = globalMinimum!=null ? globalMinimum.doubleValue() : Double.NEGATIVE_INFINITY;
			max = globalMaximum!=null ? globalMaximum.doubleValue() : Double.NEGATIVE_INFINITY;

			
			_maxFld.setValue( new ParamDouble( max, Parameter.PARAMID_LENGTH, unitSystem ));
			_minFld.setValue( new ParamDouble( min, Parameter.PARAMID_LENGTH, unitSystem ));
		}
	}
}
