/*
 * Dialog that lets the user pick one time step not already in use and reports the choice through a
 * property change event rather than a return value. The constructor builds the layout first and
 * then wires the command buttons. The OK command fires ADD_ROUTING_PROPERTY with the chosen
 * TimeStepUtil and closes the dialog, while the other handled command just closes it. Callers must
 * register their property listener before showing the dialog, because a modal setVisible(true)
 * blocks until one of those commands disposes it.
 */
package hec.rss.server.routing;

import hec.rss.model.TimeStepUtil;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.border.TitledBorder;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJPanel;

/**
 * Dialog for adding new routing
 */
public class AddRoutingDialog extends RmaJDialog {
	
	/**
	 * Property name that listeners filter on; the event's new value is the selected TimeStepUtil.
	 */
	public static final String ADD_ROUTING_PROPERTY = "AddRouting";
	
	private static final String TITLE = "New Routing";
	
	// GUI elements
	private RmaJPanel _panel;
	private RmaJComboBox<TimeStepUtil> _timeStepCombo;
	private ButtonCmdPanel _commandPanel;
	
	// Control variables
	/**
	 * Was the Ok button pressed?
	 */
	private boolean _okPressed = false;
	
	/**
	 * Basic Constructor
	 * @param parent The parent Window to this dialog; this dialog might be displayed
	 *        relative to that window
	 * @param title The title of the dialog; if <code>null</code> the default value is used
	 * @param modal Should the dialog be modal?
	 * @param currentTimeSteps Time steps that are excluded from the selectable ones
	 */
	public AddRoutingDialog(Window parent, String title, boolean modal, List<TimeStepUtil> currentTimeSteps) {
		// A null title falls back to TITLE.
		super(parent, (title != null ? title : TITLE), modal);
		
		buildGui(currentTimeSteps);
        // This must follow buildGui, because it registers on _commandPanel, which buildGui
        // creates; in the other order it would throw a NullPointerException.
        addListeners();
	}
	
    /**
     * Adds listeners
     */
    private void addListeners() {
    	_commandPanel.addCmdPanelListener( (ev) -> {
    		// Command ID 8 leads to okAction and ID 4 to closeDialog; any other ID from the panel
    		// is ignored and the dialog stays open.
    		switch(ev.getID()) {
	    		case 8:
	    			okAction();
	    			break;
	    		case 4:
	    			closeDialog();
	    			break;
	    		default:
	    			break;
    		}
    	});
    }
	
    /**
     * Actions after the ok button was pressed
     */
    private void okAction() {
    	_okPressed = true;
    	
    	// The old value is null so the event is not dropped as unchanged, since Component skips
    	// firing only when both values are non-null and equal.
    	firePropertyChange(ADD_ROUTING_PROPERTY, null, (TimeStepUtil) _timeStepCombo.getSelectedItem());
    	closeDialog();
    }
    
    /**
     * Close the dialog
     */
    private void closeDialog() {
		// Hiding and then disposing frees the window; for a modal dialog this also returns control
		// to the caller blocked in setVisible(true).
		setVisible(false);
		dispose();
	}
    
    /**
	 ********************************************************* GUI Building Methods **************************************************************
	 */
    
    /**
     * Build GUI
     */
    private void buildGui(List<TimeStepUtil> currentTimeSteps) {
    	setMinimumSize(new Dimension(200, 100));
    	// The layout must be set before any add call, and _panel must exist before the filler
    	// panel and time step controls are added into it.
    	buildGridBagLayout();
    	buildPanel();
    	buildEmptyPanel();
    	buildTimeStepControls(currentTimeSteps);
    	buildButtonCommandPanel();
    }
    
    /**
     * builds the panel used for entering the data
     */
	private void buildPanel() {
		_panel = new RmaJPanel();
		_panel.setLayout(new GridBagLayout());
		_panel.setBorder(new TitledBorder("Routing Options"));
		_panel.setSize(new Dimension(200, 100));
		_panel.setMinimumSize(new Dimension(200, 100));
		
		GridBagConstraints c = new GridBagConstraints();
		
		c.gridx = 0;
		c.gridy = 0;
		// Weights of 1 give the options panel all extra space, while the command panel below has
		// weighty 0 and keeps its preferred height.
		c.weighty = 1;
		c.weightx = 1;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.BOTH;
		c.insets = RmaInsets.insets(5, 5, 5, 5);
		// JDialog forwards add and setLayout to its content pane, so this panel and the command
		// panel share the same GridBagLayout.
		this.add(_panel, c);
	}
	
	/**
     * builds an empty filler panel below the input controls
     */
	private void buildEmptyPanel() {
		RmaJPanel emptyPanel = new RmaJPanel();
		
		GridBagConstraints c = new GridBagConstraints();
		
		c.gridx = 0;
		// Row 1, spanning both columns with weighty 1, soaks up spare height and keeps the label
		// and combo pinned to the top row.
		c.gridy = 1;
		c.gridwidth = 2;
		c.weighty = 1;
		c.weightx = 1;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.BOTH;
		c.insets = RmaInsets.insets(0, 0, 0, 0);
		_panel.add(emptyPanel, c);
	}
	
	/**
     * Builds the input components for selecting the time step
     */
    private void buildTimeStepControls(List<TimeStepUtil> currentTimeSteps) {
    	JLabel timeStepLabel = buildTimeStepLabel();
        buildTimeStepCombo(timeStepLabel, currentTimeSteps);
    }
    
    /**
     * @return Label for the TimeStep JComboBox
     */
    private JLabel buildTimeStepLabel() {
    	JLabel timeStepLabel = new JLabel("Time Step:");
		// Together with setLabelFor in buildTimeStepCombo, the T mnemonic moves focus to the combo
		// box.
		timeStepLabel.setDisplayedMnemonic('T');
		
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = RmaInsets.insets(5, 10, 0, 0);
		_panel.add(timeStepLabel, c);
		
		return timeStepLabel;
    }
    
    /**
     * @param timeStepLabel The Label that this combo box corresponds to
     */
    private void buildTimeStepCombo(JLabel timeStepLabel, List<TimeStepUtil> currentTimeSteps) {
    	
		// The combo is filled once at construction, so later changes to the routing list do not
		// appear in it.
		_timeStepCombo = new RmaJComboBox<>(getAvailableTimeSteps(currentTimeSteps));
		_timeStepCombo.setModifiable(true);
		
		timeStepLabel.setLabelFor(_timeStepCombo);
		
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = RmaInsets.insets(5, 5, 0, 0);
		_panel.add(_timeStepCombo, c);
    }
    
    private TimeStepUtil[] getAvailableTimeSteps(List<TimeStepUtil> currentTimeSteps) {
    	
    	// The list is copied into an ArrayList because Arrays.asList is fixed-size and removeAll
    	// on it would throw once an element is removed; with all steps A, B, C and current steps
    	// [B], the combo offers A and C.
    	List<TimeStepUtil> allTSs = new ArrayList<>(Arrays.asList(TimeStepUtil.getAllTimeSteps()));
    	allTSs.removeAll(currentTimeSteps);
    	
    	return allTSs.toArray(new TimeStepUtil[0]);
    }
    
    /**
     * Builds the command panel
     */
    private void buildButtonCommandPanel() {
        _commandPanel = new ButtonCmdPanel(12);
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 1;
        c.weighty = 0;
        c.weightx = 1;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.SOUTHEAST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(5, 5, 5, 5);
        this.getContentPane().add(_commandPanel, c);
    }
    
    
    
    //GridBagLayout
    private void buildGridBagLayout() {
        setLayout(new GridBagLayout());
    }
    
    /**
     * Was the ok button pressed
     *
     * @return true if it was
     */
    public boolean isOkPressed() {
        return _okPressed;
    }
}
