/*
 * Shows and edits the compute options of the current ResSim workspace in a Swing preferences
 * panel, reading them from the server-side RssRmiWorkspace over RMI and writing them back. The
 * constructor builds every control once. fillPanel copies the server values into the fields, and
 * two client properties into check boxes. savePanel does the reverse: it writes the client
 * properties first, marks the workspace modified, then pushes a RssComputeOptions object to the
 * server. Each call looks up the workspace again through ClientApp.Workspace() and its "rss"
 * child, so only the widgets persist between calls, and a RemoteException becomes an error dialog
 * rather than being thrown.
 */
package hec.rss.client;

import hec.clientapp.client.ClientApp;
import hec.clientapp.client.ClientWorkspace;
import hec.properties.HECProperties;
import hec.rss.RssRmiWorkspace;
import hec.rss.server.RssComputeOptions;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.rmi.RemoteException;
import java.text.DecimalFormat;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import rma.swing.DefaultJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJButton;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJLabel;

public class ResSimComputeOptionsPanel extends DefaultJPanel
{
	/**
	 * These three fields are package-private, unlike the other controls, so other classes in
	 * hec.rss.client can reach them directly.
	 */
	RmaJIntegerField _minPassesText; // Minimum compute passes text field
	RmaJDecimalField _storErrFacText; // Storage calculation error tolerance factor
	RmaJIntegerField _substepsText; // Max sub-steps for storage calculation
	private RmaJButton _resetButton; // button used to reset values to defaults
	private RmaJButton _rocEditButton; // button to edit global ROC options
	private RmaJCheckBox _saveGCReleaseCheck; // Save the release values back to the guide curve (DSS)
	private Properties _props; // Properties
	private RmaJCheckBox _computeTestingCheck;
	private RmaJCheckBox _computeEngineDebugCheck;
	private RmaJCheckBox _noSyHydroRoutingSteps;
	private RmaJCheckBox _invalidGvIsErrorCheck;
	private RmaJCheckBox _iterOpRulesCheck;

	/**
	 * Constructor
	 *
	 * Instantiate a ResSimComputeOptionsPanel
	 * 
	 */
	public ResSimComputeOptionsPanel()
	{
		super();
		
		// Every widget exists once construction finishes, so fillPanel and savePanel can use the
		// fields without null checks.
		buildControls(); // create user interface
	}

	/**
	 * Build the UI and layout the controls.
	 */
	protected void buildControls()
	{
		JPanel panel;

		//Set the layout
		setLayout (new GridBagLayout());
		
		// WATERSHED OPTIONS PANEL
		
		//Create the panel
		panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder("Watershed Options"));
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = GridBagConstraints.RELATIVE;
		c.gridy = GridBagConstraints.RELATIVE;
		// REMAINDER gives each of the three sub-panels (watershed, global, buttons) its own row in
		// this panel, so they stack top to bottom in the order they are added.
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1;
		c.weighty = 1;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = RmaInsets.INSETS0505;
		this.add(panel, c);
		
		// Label
		RmaJLabel minPassesLabel = new RmaJLabel("Minimum Number of Compute Passes");
		minPassesLabel.setToolTipText("Increasing the number of compute passes may provide better results with complex downstream operation or large diversions at the expense of additional compute time.");
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth =1;
		c.weightx = 0;
		c.weighty = 0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = RmaInsets.INSETS0505;
		panel.add(minPassesLabel, c);
		// Text field
		_minPassesText = new RmaJIntegerField();
		// Sets a lower bound of 2 on the compute-pass field; the bound for sub-steps below is 1.
		_minPassesText.setMinValue(2);
		// The preferred height comes from the field itself and only the width is forced to 150;
		// the same Dimension is passed to the other two fields, so all three ask for equal width.
		Dimension size = _minPassesText.getPreferredSize();
		size.width=150;
		_minPassesText.setPreferredSize(size);
		// A fresh constraints object per component keeps settings such as weighty or insets from
		// carrying over from the previous add.
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 0;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = RmaInsets.INSETS0505;
		c.weightx = 1;
		panel.add(_minPassesText, c);

		RmaJLabel storErrFacLabel = new RmaJLabel("Error Tolerance Factor for Storage Calculation");
		storErrFacLabel.setToolTipText("Recommended Range 0.001 to 0.00000001, reservoirs with outlet capacity that varies rapidly with elevation may require smaller tolerance.");
		// Create a label
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 1;
		c.weightx = 0;
		c.weighty = 0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = RmaInsets.insets(5,5,0,5);
		panel.add(storErrFacLabel, c);

		// Create an text field
		_storErrFacText = new RmaJDecimalField();
		// The minimum of 1e-15 sits well below the 0.00000001 end of the range in the tooltip.
		_storErrFacText.setMinValue(1.e-15);
		DecimalFormat df = _storErrFacText.getDecimalFormatter();
		// Fifteen fraction digits let a value as small as the 1e-15 minimum be formatted in plain
		// decimal form instead of being rounded away.
		df.setMaximumFractionDigits(15);
		_storErrFacText.setDecimalFormat(df);
		_storErrFacText.setPreferredSize(size);
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 1;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = RmaInsets.insets(5,5,0,5);
		c.weightx = 1;
		panel.add(_storErrFacText, c);

		// Max substeps
		RmaJLabel substepsLabel = new RmaJLabel("Max sub-steps for Storage Calculation");
		substepsLabel.setToolTipText("Additional sub-steps may be required when small error tolerance is used.");
		// Create a label
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 2;
		c.gridwidth = 1;
		c.weightx = 0;
		c.weighty = 0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = RmaInsets.insets(5,5,0,5);
		panel.add(substepsLabel, c);

		// Text field
		_substepsText = new RmaJIntegerField();
		_substepsText.setMinValue(1);
		_substepsText.setPreferredSize(size);
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 2;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = RmaInsets.insets(5,5,0,5);
		c.weightx = 1;
		panel.add(_substepsText, c);
		
		// Save Release to Guide Curve
		_saveGCReleaseCheck = new RmaJCheckBox("Save Release to Guide Curve to DSS");
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 3;
		c.weightx = 0;
		c.weighty = 0;
		// Spanning two columns lets the check box run under both the label column and the field
		// column.
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = RmaInsets.INSETS0505;
		panel.add(_saveGCReleaseCheck, c);
		
//		No system power in routing steps requirement
		_noSyHydroRoutingSteps = new RmaJCheckBox("Do Not Include System Hydropower in Requirement for Number of Routing Steps");
		// Reuses the constraints object from the row-3 check box; every setting is reassigned
		// here, so nothing leaks. Rows 4 to 6 hold nothing in this panel, and GridBagLayout gives
		// empty rows no height, so rows 7 to 9 sit directly below row 3.
		c.gridx = 0;
		c.gridy = 7;
		c.weightx = 0;
		c.weighty = 0;
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = RmaInsets.INSETS0505;
		panel.add(_noSyHydroRoutingSteps, c);
//		invalid global variable is error
		_invalidGvIsErrorCheck = new RmaJCheckBox("Invalid value for a Global Variable will stop the compute");
		c.gridx = 0;
		c.gridy = 8;
		c.weightx = 0;
		c.weighty = 0;
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = RmaInsets.INSETS0505;
		panel.add(_invalidGvIsErrorCheck, c);
		
		_iterOpRulesCheck = new RmaJCheckBox("Iterate Operating Rules and Uncontrolled Flows Together."); //Iterate Rules and Uncontrolled Flows Together
		_iterOpRulesCheck.setToolTipText("Iterating rule evaluations with uncontrolled flow may yield more precise reservoir operations, but it can increase computation time");
		c.gridx = 0;
		c.gridy = 9;
		c.weightx = 0;
		c.weighty = 0;
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = RmaInsets.INSETS0505;
		panel.add(_iterOpRulesCheck, c);
		

		// GLOBAL PANEL - Not tied to any specific ResSim watershed
		panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder("Global Options"));
		c = new GridBagConstraints();
		c.gridx = GridBagConstraints.RELATIVE;
		c.gridy = GridBagConstraints.RELATIVE;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1;
		c.weighty = 1;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = RmaInsets.INSETS5505;
		this.add(panel, c);
		
//		Show compute testing settings only when a testing configuration is used.
		_computeTestingCheck = new RmaJCheckBox("Enable Compute Testing Options");
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 5;
		c.weightx = 0;
		c.weighty = 0;
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = RmaInsets.INSETS0505;
		// Boolean.getBoolean is true only when the JVM system property is set to "true", ignoring
		// case. The check box is always created, so fillPanel and savePanel can touch it even when
		// it is never added to the panel.
		if (Boolean.getBoolean("computeTesting"))
			panel.add(_computeTestingCheck, c);

//		Show this check box only when the ResSim.HasComputeEngineDebug system property is set, else skip/hide it.
		_computeEngineDebugCheck = new RmaJCheckBox("Enable Compute Engine Debug Output");
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 6;
		c.weightx = 0;
		c.weighty = 0;
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = RmaInsets.INSETS0505;
		// Only the display depends on this system property; fillPanel and savePanel read and write
		// computeDebugOutput whenever client properties exist, whether the box is shown or not.
		if (Boolean.getBoolean("ResSim.HasComputeEngineDebug"))
			panel.add(_computeEngineDebugCheck, c);
		
		////////////////////////////////////////////////////////////////////////
		//Button Panel
		panel = new JPanel(new GridBagLayout());
		// Add to this panel
		// Put components in the panel
		c = new GridBagConstraints();
		c.gridx = GridBagConstraints.RELATIVE;
		c.gridy = GridBagConstraints.RELATIVE;
		c.gridwidth = GridBagConstraints.REMAINDER;
		// With weightx and weighty of 1 and a SOUTHEAST anchor, the button panel takes the
		// leftover space and sits in the lower right corner.
		c.anchor = GridBagConstraints.SOUTHEAST;
		c.fill = GridBagConstraints.NONE;
		c.insets = RmaInsets.insets(5,5,5,5);
		c.weightx = 1;
		c.weighty = 1;
		this.add(panel, c);
		
		// Reset button.
		_resetButton = new RmaJButton("Reset Defaults");
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.SOUTHEAST;
		c.fill = GridBagConstraints.NONE;
		c.insets = RmaInsets.insets(5,5,5,5);		
		panel.add(_resetButton, c);
		// The listener receives this panel, which gives it access to the panel's fields and
		// methods.
		_resetButton.addActionListener(new ResSimComputeOptionsListener(this));
		
		//edit global rate of change options
		_rocEditButton = new RmaJButton("Edit Global ROC Options");
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 0;
		c.anchor = GridBagConstraints.SOUTHEAST;
		c.fill = GridBagConstraints.NONE;
		c.insets = RmaInsets.insets(5,5,5,5);
		panel.add(_rocEditButton, c);
		// The ROC button gets its own listener type, also built with this panel.
		_rocEditButton.addActionListener(new ComputeOptionsEditListener(this));
	}
	
	/**
	 * Method to get the current RssRmiWorkspace
	 * 
	 * @return RssRmiWorkspace
	 */
	final RssRmiWorkspace getRssRmiWorkspace()
	{
		// Return the current ResSim RssRmiWorkspace
		ClientWorkspace egg = ClientApp.Workspace(); // get the current workspace
		// With no open client workspace there is nothing to query, so callers must handle null.
		if (egg == null)
		{
			return null;
		}
		// The "rss" child is cast to RssRmiWorkspace; the cast result may still be null if the
		// child is absent.
		return (RssRmiWorkspace) egg.getChildWorkspace("rss");
	}
	
	/**
	 * Override the getName method to return what we want displayed on the user
	 * interface
	 * 
	 * @return Name of this panel.
	 */
	@Override
	public String getName()
	{
		// Return a name that appears on the preference panel
		return "ResSim Compute";
	}
	
	/**
	 * Set the Properties object used by an options panel.
	 * 
	 * @param props
	 *            Properties
	 */
	public void setProperties(Properties props)
	{
		_props = props;
	}
	
	/**
	 * Refresh the panel.
	 */
	public void refresh()
	{

	}
	
	/**
	 * Fill the panel using the server's delegate object.
	 */
	public void fillPanel()
	{
		// Without a ResSim workspace the method returns silently and the fields keep whatever they
		// showed before.
		RssRmiWorkspace rssRmiWorkspace=getRssRmiWorkspace();
		if (rssRmiWorkspace == null)
			return;
		// Query server for option values.
		RssComputeOptions options;
		try
		{
			// Remote call to the server; on failure the dialog shows and the method returns before
			// any field changes, so the panel is never half filled from a failed read.
			options = rssRmiWorkspace.getRssComputeOptions();
		} 
		catch (RemoteException e)
		{
			StringBuilder sb = new StringBuilder();
			sb.append("An error occurred while trying to get the ResSim Compute Options from the server.\n").append(e.getMessage());
			JOptionPane.showMessageDialog(this, sb.toString(), "Error!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Set the panel values.
		_minPassesText.setValue(options.getMinComputePasses());
		// Sub-steps are set before the tolerance here, the reverse of the on-screen order; each
		// setter is independent, so the order has no effect.
		_substepsText.setValue(options.getStorCalcSubSteps());
		_storErrFacText.setValue(options.getStorCalcErrTolFac());
		_saveGCReleaseCheck.setSelected(options.saveReleaseToGuideCurve());
		_noSyHydroRoutingSteps.setSelected(options.noSysHydroRoutingSteps());
		_invalidGvIsErrorCheck.setSelected(options.invalidGlobalVariableIsError());
		_iterOpRulesCheck.setSelected(options.getIterateRulesAndUncontrolledFlowsTogether());
//		compute testing check box
        HECProperties props = ClientApp.app().getProperties();
		// Both conditions must hold: client properties must exist and the computeTesting system
		// property must be on, matching the rule that decides whether the box is shown.
		if (props != null && Boolean.getBoolean("computeTesting"))
		{
			String propValue = props.getProp("computeTestingEnabled");
			// Boolean.parseBoolean returns false for null or for any text other than "true"
			// ignoring case, so a missing property leaves the box unchecked.
			_computeTestingCheck.setSelected(Boolean.parseBoolean(propValue));
		}
//		debug output check box
		if (props != null)
		{
			String propValue = props.getProp("computeDebugOutput");
			_computeEngineDebugCheck.setSelected(Boolean.parseBoolean(propValue));
		}
	}
	
	/**
	 * Save the panel to the server's delegate object.
	 * 
	 * @return True if successful, False otherwise
	 */
	@Override
	public boolean savePanel()
	{
//		compute testing check box
        HECProperties props = ClientApp.app().getProperties();
		// Client properties are written before any workspace check, so they are kept even when the
		// method later returns false.
		if (props != null && Boolean.getBoolean("computeTesting"))
		{
			props.setProp("computeTestingEnabled", String.valueOf(_computeTestingCheck.isSelected()));
		}
//		debug output check box
		if (props != null)
		{
			props.setProp("computeDebugOutput", String.valueOf(_computeEngineDebugCheck.isSelected()));
		}
		
		ClientWorkspace egg = ClientApp.Workspace();
		if (egg == null)
		{
			// Problem
			return false;
		}
		// Mark the containing application window as modified
		egg.setModified(true);
		
		RssRmiWorkspace rssWorkspace=(RssRmiWorkspace)egg.getChildWorkspace("rss");
		if (rssWorkspace==null)
			return false; // no ResSim workspace available
		
		// Save the element values in this panel to the server object
		RssComputeOptions options = getOptions();
		// Initialize if this is first set call
		if (options == null)
		{
			// The fallback object gets whatever values the RssComputeOptions constructor assigns
			// for the options this panel does not set.
			options = new RssComputeOptions();
		}

		// Set values on the server side object
		options.setMinComputePasses(_minPassesText.getValue());
		options.setStorCalcErrTolFac(_storErrFacText.getValue());
		options.setStorCalcSubSteps(_substepsText.getValue());
		options.setSaveReleaseToGuideCurve(_saveGCReleaseCheck.isSelected());
		options.setNoSysHydroRoutingSteps(_noSyHydroRoutingSteps.isSelected());
		options.setInvalidGlobalVariableIsError(_invalidGvIsErrorCheck.isSelected());
		options.setIterateRulesAndUncontrolledFlowsTogether(_iterOpRulesCheck.isSelected());
		
		// Apply to server side database
		try
		{
			// Sends the whole options object in one remote call; on failure the dialog shows and
			// false is returned, though the client properties and the modified flag are already
			// set.
			rssWorkspace.setRssComputeOptions(options);
		} 
		catch (RemoteException e)
		{
			StringBuilder sb = new StringBuilder();
			sb.append("An error occurred while trying to save the ResSim Compute Options to the server.\n").append(e.getMessage());
			JOptionPane.showMessageDialog(this, sb.toString(), "Error!", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// True means the client properties were written and the server accepted the options.
		return true;
	}
	
	/**
	 * Method to get the RssComputeOptions object that is stored in the
	 * server-side RssRmiWorkspace. If a RemoteException is thrown while using
	 * the RssRmiWorkspace interface, an error dialog is shown and null is
	 * returned.
	 * 
	 * @return The RssComputeOptions object or null if not found
	 */
	private RssComputeOptions getOptions()
	{
		// Return a RssComputeOptions object that is stored in the server database.
		ClientWorkspace egg = ClientApp.Workspace();
		if (egg == null)
		{
			return null;
		}
		// Repeats the workspace lookup done by getRssRmiWorkspace, and gives null for both a
		// missing client workspace and a missing "rss" child.
		RssRmiWorkspace rssWorkspace = (RssRmiWorkspace) egg.getChildWorkspace("rss");
		if (rssWorkspace == null)
		{
			return null;
		}
		try
		{
			// Returns the server's object directly; savePanel changes it and sends it back through
			// setRssComputeOptions.
			return rssWorkspace.getRssComputeOptions();
		} 
		catch (RemoteException e)
		{
			StringBuilder sb = new StringBuilder();
			// A failed read shows an error dialog here, so callers receiving null must not show a
			// second one.
			sb.append("An error occurred while trying to get the ResSim Compute Options to the server.\n").append(e.getMessage());
			JOptionPane.showMessageDialog(this, sb.toString(), "Error!", JOptionPane.ERROR_MESSAGE);
			return null;
		}
	}
	
}
