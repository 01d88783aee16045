/*
 * A modal dialog in which the user picks a parameter's time-series source: either a DSS record or
 * one of the supplied state variables. A type combo box drives a CardLayout panel. Each card is
 * registered under its enum constant's toString, so changing the selection swaps in the DSS panel
 * or the state variable panel. On OK the dialog reads the panel matching the current type, passes
 * the result to that type's callback, and disposes. Cancel only disposes. Callers can preselect a
 * source with one of the fill overloads before showing the dialog.
 */
package hec.rss.wq.client.wqParameters;

import hec.rss.model.StateVariable;
import hec.rss.wq.messages.WqMessages;
import hec.rss.wq.dataSources.dss.DssPlotPanel;
import hec.wqenginecore.StateVariableIdentifier;
import hec.wqenginecore.dataSource.timeSeries.DssData;
import hec.wqenginecore.parameter.WQParameterTimeSeriesType;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJPanel;

final class ParameterSetTimeSeriesEditor extends RmaJDialog
{
	private RmaJComboBox<WQParameterTimeSeriesType> _typeComboBox;
	private ButtonCmdPanel _okCancelPanel;
	private DssPlotPanel _dssPanel;
	private RmaJPanel _cardPanel;
	private StateVariablePanel _stateVariablePanel;
	
	/**
	 * Called at most once each, and only from the OK handler, depending on which type is selected
	 * at that moment.
	 */
	private final Consumer<DssData> _dssSelectedAction;
	private final Consumer<StateVariable> _stateVariableSelectedAction;
	/**
	 * Read by buildCardPanel, so it has to be assigned before buildComponents runs.
	 */
	private final List<StateVariable> _stateVariables;
	
	ParameterSetTimeSeriesEditor(Window owner, List<StateVariable> stateVariables, Consumer<DssData> dssSelectedAction,
			Consumer<StateVariable> stateVariableSelectedAction)
	{
		super(owner, WqMessages.getMessages("Parameter.TimeSeriesEditor.Title").getText(), true);
		this.setSize(730, 500);
		this.setMinimumSize( new Dimension( 440, 220));
		
		_dssSelectedAction = dssSelectedAction;
		_stateVariableSelectedAction = stateVariableSelectedAction;
		_stateVariables = stateVariables;
		
		// buildComponents creates the combo box and button panel, so it must run before
		// addListeners, which attaches to them.
		buildComponents();
		addListeners();
	}
	
	private void addListeners()
	{
		// Also fires on programmatic setSelectedItem calls made after construction, which is how
		// the fill overloads switch cards.
		_typeComboBox.addActionListener(e->
		{
			CardLayout cardLayout = (CardLayout)_cardPanel.getLayout();
			// The card name is the enum's toString and must match the names used in
			// buildCardPanel. requireNonNull throws if the selection has been cleared.
			cardLayout.show(_cardPanel, Objects.requireNonNull(_typeComboBox.getSelectedItem()).toString());
		});
		
		// button 8 is OK, button 4 is Cancel
		_okCancelPanel.getButton(8).addActionListener(e->
		{
			// If the selection is neither constant, no callback runs but the dialog still closes.
			if(_typeComboBox.getSelectedItem() == WQParameterTimeSeriesType.DSS)
			{
				// A fresh DssData is built from whatever path and file the DSS panel holds when OK
				// is pressed.
				DssData data = new DssData();
				data.setDssPath(_dssPanel.getDssPath());
				data.setDssFilePath(_dssPanel.getDssFilePath());
				_dssSelectedAction.accept(data);			
			}
			else if(_typeComboBox.getSelectedItem() == WQParameterTimeSeriesType.StateVariable)
			{
				_stateVariableSelectedAction.accept(_stateVariablePanel.getSelectedStateVariable());				
			}
			this.dispose();
		});
		
		// Cancel closes the dialog without invoking either callback.
		_okCancelPanel.getButton(4).addActionListener(e-> this.dispose());
	}
	
	private void buildComponents()
	{
		// Every component below uses gridwidth REMAINDER, which ends its row, so the input row,
		// card panel and buttons stack vertically.
		this.setLayout(new GridBagLayout());
		
		GridBagConstraints gbc_base = new GridBagConstraints();
	
		RmaJPanel inputPanel = new RmaJPanel( new GridBagLayout());
		JLabel label = WqMessages.getMessages("Parameter.TimeSeriesEditor.TypeLabel").createJLabel();
		gbc_base.gridx = GridBagConstraints.RELATIVE;
		gbc_base.gridy = GridBagConstraints.RELATIVE;
		gbc_base.gridwidth = 1;
		gbc_base.weightx = 0;
		gbc_base.weighty = 0;
		gbc_base.anchor = GridBagConstraints.WEST;
		gbc_base.fill = GridBagConstraints.NONE;
		gbc_base.insets = RmaInsets.INSETS5505;
		inputPanel.add( label, gbc_base );
		
		_typeComboBox = new RmaJComboBox<WQParameterTimeSeriesType>();
		_typeComboBox.setModel(new DefaultComboBoxModel<WQParameterTimeSeriesType>(WQParameterTimeSeriesType.values()));
		gbc_base.gridx = GridBagConstraints.RELATIVE;
		gbc_base.gridy = GridBagConstraints.RELATIVE;
		gbc_base.gridwidth = GridBagConstraints.REMAINDER;
		// The small weight gives the combo's cell the row's spare width, and its NORTHWEST anchor
		// keeps label and combo together on the left.
		gbc_base.weightx = 0.001;
		gbc_base.weighty = 0;
		gbc_base.anchor = GridBagConstraints.NORTHWEST;
		gbc_base.fill = GridBagConstraints.NONE;
		gbc_base.insets = RmaInsets.INSETS5505;
		inputPanel.add(_typeComboBox, gbc_base);	
		
		gbc_base.gridx = GridBagConstraints.RELATIVE;
		gbc_base.gridy = GridBagConstraints.RELATIVE;
		gbc_base.gridwidth = GridBagConstraints.REMAINDER;
		gbc_base.weightx = 0;
		gbc_base.weighty = 0;
		gbc_base.anchor = GridBagConstraints.CENTER;
		gbc_base.fill = GridBagConstraints.NONE;
		gbc_base.insets = RmaInsets.INSETS0000;
		// With zero weights and CENTER anchor, the input row is centred horizontally and takes no
		// extra height.
		this.add( inputPanel, gbc_base );
		
		_cardPanel = buildCardPanel();
		gbc_base.gridx = GridBagConstraints.RELATIVE;
		gbc_base.gridy = GridBagConstraints.RELATIVE;
		gbc_base.gridwidth = GridBagConstraints.REMAINDER;
		gbc_base.weightx = 1;
		// Only the card panel has full weight in both directions, so it absorbs resizing of the
		// dialog.
		gbc_base.weighty = 1;
		gbc_base.anchor = GridBagConstraints.NORTHWEST;
		gbc_base.fill = GridBagConstraints.BOTH;
		gbc_base.insets = RmaInsets.INSETS5505;
		this.add( _cardPanel, gbc_base);
		
		_okCancelPanel =  new ButtonCmdPanel();
		gbc_base.gridx = GridBagConstraints.RELATIVE;
		gbc_base.gridy = GridBagConstraints.RELATIVE;
		gbc_base.gridwidth = GridBagConstraints.REMAINDER;
		gbc_base.weightx = 1;
		gbc_base.weighty = 0.001;
		gbc_base.anchor = GridBagConstraints.SOUTHEAST;
		gbc_base.fill = GridBagConstraints.HORIZONTAL;
		gbc_base.insets = RmaInsets.INSETS5555;
		this.add( _okCancelPanel, gbc_base);
		
		// Listeners are not attached yet, so no card switch fires here. The DSS card shows anyway
		// because CardLayout displays the first card added.
		_typeComboBox.setSelectedItem(WQParameterTimeSeriesType.DSS);
		setModified(false);
	}
	
	/**
	 * Creates _dssPanel and _stateVariablePanel as side effects; the OK handler and the fill
	 * overloads read those fields later.
	 */
	private RmaJPanel buildCardPanel() 
	{
		CardLayout layout = new CardLayout();
		RmaJPanel panel = new RmaJPanel(layout);
		_dssPanel = new DssPlotPanel(false, false);
		_stateVariablePanel = new StateVariablePanel(_stateVariables);
		panel.add(_dssPanel, WQParameterTimeSeriesType.DSS.toString());
		panel.add(_stateVariablePanel, WQParameterTimeSeriesType.StateVariable.toString());
		return panel;
	}
	
	/**
	 * Because listeners exist by now, selecting the type here also brings the state variable card
	 * to the front before its selection is set.
	 */
	final void fill(StateVariableIdentifier pathname)
	{
		_typeComboBox.setSelectedItem(WQParameterTimeSeriesType.StateVariable);
		_stateVariablePanel.setSelectedStateVariable(pathname);
	}
	
	/**
	 * Switches to the DSS card through the combo listener, then loads the given data into the DSS
	 * panel.
	 */
	final void fill(DssData data)
	{
		_typeComboBox.setSelectedItem(WQParameterTimeSeriesType.DSS);
		_dssPanel.fillPanel(data);
	}
}
