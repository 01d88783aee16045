/*
 * Lets the user pick observed data through three cascading combos: element type, then element,
 * then observed time series. Choosing a type refills the element list with that type's elements
 * that have observed data, and clears the series list. Choosing an element rebuilds the series
 * list from the element's computed records whose keys appear in its observed-data names. The
 * getters read the current selections for the owning dialog. setIndependentVariable replays a
 * saved variable by selecting each level in the same order, relying on the listeners to fill the
 * next combo.
 */
package hec.rss.plugins.opsupport.client;

import hec.clientapp.model.TSRecordProxy;
import hec.rss.model.Element;
import hec.rss.model.RssSystem;
import hec.rss.plugins.opsupport.model.ObsDataProxy;
import hec.rss.plugins.opsupport.model.OpSupportModelVariable;
import hec.rss.plugins.opsupport.model.OsiIndependentVariable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.list.RmaListModel;

class OsiObsDataPanel extends JPanel
{
	private RmaJComboBox<Object> _elementTypeCombo;
	private RmaJComboBox<Element> _elementCombo;
	private RmaJComboBox<ObsDataProxy> _obsDataCombo;

	/**
	 * Supplies the network that fillElementCombo reads elements from.
	 */
	final OSModelVariableDlg owner;

	OsiObsDataPanel(OSModelVariableDlg owner)
	{
		super(new GridBagLayout());
		this.owner = owner;
		// Controls are built before listeners are attached, so the initial cleared selection at
		// the end of buildControls triggers no action.
		buildControls();
		addListeners();
	}


	/**
	 *  Builds the dialog components for the panel.
	 */
	protected void buildControls()
	{

		JLabel elementTypeLabel = new JLabel("Element Type:");
		elementTypeLabel.setDisplayedMnemonic('T');
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.weightx = 0;
		gridBagConstraints.weighty = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.insets = RmaInsets.INSETS5505;
		add(elementTypeLabel, gridBagConstraints);

		// Positions in this array line up with OpSupportModelVariable.ELEM_TYPE_CLASSSTR, which
		// elementTypeComboAction indexes by the selected position.
		String[] elementTypes = OpSupportModelVariable.ELEM_TYPE_STRARRAY;
		_elementTypeCombo = new RmaJComboBox(elementTypes);
		elementTypeLabel.setLabelFor(_elementTypeCombo);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.weighty = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = RmaInsets.INSETS5505;
		add(_elementTypeCombo, gridBagConstraints);

		JLabel elementLabel = new JLabel("Element:");
		elementLabel.setDisplayedMnemonic('E');
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.weightx = 0;
		gridBagConstraints.weighty = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.insets = RmaInsets.INSETS5505;
		add(elementLabel, gridBagConstraints);

		_elementCombo = new RmaJComboBox<>();
		elementLabel.setLabelFor(_elementCombo);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.weighty = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = RmaInsets.INSETS5505;
		add(_elementCombo, gridBagConstraints);

		JLabel obsDataLabel = new JLabel("Observed Data:");
		obsDataLabel.setDisplayedMnemonic('O');
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.weightx = 0;
		gridBagConstraints.weighty = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.insets = RmaInsets.INSETS5505;
		add(obsDataLabel, gridBagConstraints);

		_obsDataCombo = new RmaJComboBox<>();
		obsDataLabel.setLabelFor(_obsDataCombo);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.weighty = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = RmaInsets.INSETS5505;
		add(_obsDataCombo, gridBagConstraints);

		// VERTICAL GLUE
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.weightx = 0;
		// Every other cell has zero vertical weight, so this empty label takes all spare height
		// and keeps the rows at the top.
		gridBagConstraints.weighty = 0.001;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.insets = RmaInsets.INSETS5505;
		add(new JLabel(), gridBagConstraints);

		// Starts with no type chosen, so isValidPanel fails until the user picks one.
		_elementTypeCombo.setSelectedIndex(-1);
	}

	/**
	 *  Add listeners associated with this panel.
	 */
	protected void addListeners()
	{
		_elementTypeCombo.addActionListener(event -> elementTypeComboAction());

		_elementCombo.addActionListener(event -> elementListComboAction());
	}


	private void elementListComboAction()
	{
		// Clears the list first so every early return below leaves the series combo empty instead
		// of stale.
		_obsDataCombo.removeAllItems();

		Element elem = (Element) _elementCombo.getSelectedItem();
		if (elem == null) {
			return;
		}
		Vector<String> obsDataName = elem.getObsDataVector();
		if (obsDataName == null || obsDataName.isEmpty()) {
			return;
		}


		// Refreshes the element's proxies before its computed records are read.
		elem.updateTSProxyList();
		Vector compTSList = elem.getComputedTSRecordProxies();
		if (compTSList == null) {
			return;
		}
		RssSystem rssSystem = elem.getSystem();
		List<ObsDataProxy> obsDataProxyList = new ArrayList<>();
		for(int i=0; i<compTSList.size(); i++){
			TSRecordProxy proxy = (TSRecordProxy)compTSList.get(i);
			if(proxy != null){
				String displayName = rssSystem.getNameForKeyString(proxy.getName());
				// The display key has the form "name - parameter", where the name is resolved
				// through the system.
				String displayKey = displayName + " - " +proxy.getParamName();
				// Matches against the observed-data names using "recordName:variableId"; for
				// example, a proxy named N with variable id 3 matches only if "N:3" is in the
				// vector.
				String obsName = proxy.getName()+":"+proxy.getVariableId();
				if(obsDataName.contains(obsName)){
					obsDataProxyList.add(new ObsDataProxy(displayKey, proxy.getParamName(), proxy));
				}
			}
		}
		RmaListModel<ObsDataProxy> listModel = new RmaListModel<>(true, obsDataProxyList);
		_obsDataCombo.setModel(listModel);

	}

	private void elementTypeComboAction()
	{
		int selectedIndex;
		// A negative selected index means no type is chosen, so both dependent combos are emptied.
		if ((selectedIndex = _elementTypeCombo.getSelectedIndex()) < 0) {
			clearElementCombo();
			clearObsDataCombo();
			return;
		}

		// The selected position picks the matching class string used to look up elements.
		fillElementCombo(OpSupportModelVariable.ELEM_TYPE_CLASSSTR[selectedIndex]);
		clearObsDataCombo();
		// Leaves both dependent combos unselected, so the user must choose again after a type
		// change.
		_elementCombo.setSelectedIndex(-1);
		_obsDataCombo.setSelectedIndex(-1);
	}

	private void clearObsDataCombo()
	{
		_obsDataCombo.removeAllItems();

	}

	private void clearElementCombo()
	{
		_elementCombo.removeAllItems();
	}

	private void fillElementCombo(String elemType)
	{
		RssSystem network = owner.getNetwork();

		// This list contains RssElement.
		List elemList = network.getElementVectorByClass(elemType);
		_elementCombo.removeAllItems();

		// A null list leaves the element combo empty after the removeAllItems above.
		if (elemList != null) {
			// only elements that have observed data
			List<Element> filteredList = (List<Element>) elemList.stream()
					.filter(e -> {
						// Keeps only elements with a non-empty observed-data vector, which is the
						// same test elementListComboAction applies before building the series
						// list.
						Vector<String> compTSList = ((Element) e).getObsDataVector();
						if (compTSList != null && !compTSList.isEmpty()) {
							return true;
						}
						return false;
					}).collect(Collectors.toList());
			RmaListModel<Element> listModel = new RmaListModel<>(true, filteredList);
			_elementCombo.setModel(listModel);
		}
	}

	public String getTimeSeriesName() {
		ObsDataProxy compTS = (ObsDataProxy) _obsDataCombo.getSelectedItem();
		if (compTS != null) {
			// Returns the underlying record name, not the display key shown in the combo.
			return compTS.getTSRecordProxy().getName();
		}
		return null;
	}

	public String getParameterName() {
		ObsDataProxy compTS = (ObsDataProxy) _obsDataCombo.getSelectedItem();
		if (compTS != null) {
			return compTS.getTSRecordProxy().getParamName();
		}
		return null;
	}

	public String getElementType() {
		// Returns the type label itself, which setIndependentVariable later passes back to
		// setSelectedItem.
		String elemType = (String) _elementTypeCombo.getSelectedItem();
		if (elemType != null) {
			return elemType;
		}
		return null;
	}

	public void setIndependentVariable(OsiIndependentVariable indVar) {
		if (indVar == null) {
			return;
		}
		// observed data independent variable type
		if (indVar.getType() == OsiIndependentVariable.OBS_TYPE) {
			// The order matters: selecting the type fills the element combo through its listener,
			// and selecting the element then fills the series combo; the series lookup would find
			// an empty list if it ran earlier.
			_elementTypeCombo.setSelectedItem(indVar.getElementType());
			setElementById(indVar.getElementId());
			setTsProxy(indVar.getObsTimeSeriesName(), indVar.getObsParameterName());
		}
	}

	private void setTsProxy(String tsName, String parameter)
	{
		// A linear search; if nothing matches, the current selection is left as it is.
		int len = _obsDataCombo.getItemCount();
		for (int i=0; i<len; i++) {
			ObsDataProxy proxy = _obsDataCombo.getItemAt(i);
			// Both the record name and the parameter must match, because one record name can
			// appear with several parameters.
			if (proxy.getTSRecordProxy().getName().equals(tsName) && proxy.getParameter().equals(parameter)) {
				_obsDataCombo.setSelectedIndex(i);
				break;
			}
		}
	}

	private void setElementById(int index)
	{
		int len = _elementCombo.getItemCount();
		for(int i = 0; i<len; i++) {
			Element elem = _elementCombo.getItemAt(i);
			// Compares against Element.getIndex, the same value getElementId reports, so a stored
			// id restores the same element.
			if (elem.getIndex() == index) {
				_elementCombo.setSelectedIndex(i);
				break;
			}
		}
	}

	public int getElementId() {
		Element elem = (Element) _elementCombo.getSelectedItem();
		if (elem != null) {
			return elem.getIndex();
		}
		// -1 signals that no element is selected.
		return -1;
	}

	/**
	 * Determine if the panel is in a valid state.
	 * <p>
	 * Valid does not mean it contains the "right" data but rather according to this
	 * dialog that the data in the panel is valid for further processing.
	 * @return true if in a valid state.
	 */
	public boolean isValidPanel() {
		String msg = null;
		// Checks the levels in cascade order, so only the first missing choice is reported, in an
		// informational dialog, before false is returned.
		if (_elementTypeCombo.getSelectedIndex() < 0) {
			msg = "No Element Type Selected";
		}
		else if (_elementCombo.getSelectedIndex() < 0) {
			msg = "No Element Selected";
		}
		else if (_obsDataCombo.getSelectedIndex() < 0) {
			msg = "No Observed Data Selected";
		}

		if (msg != null) {
			JOptionPane.showMessageDialog(this, msg, "Incomplete Form", JOptionPane.INFORMATION_MESSAGE);
			return false;
		}

		return true;
	}
}
