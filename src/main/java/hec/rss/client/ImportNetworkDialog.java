/*
 * Runs a six-step wizard that imports element properties from a network in another watershed
 * workspace into the network being edited. The panels are chained by name, and changingPanels
 * hands data forward on each forward move: the chosen elements, then the opened workspace, then
 * the source network, then the import list and target network, then the summary text. The fields
 * hold the state shared between steps, including the source workspace and network, which stay
 * loaded until closeWorkspace unloads them. On finish, importElements applies the resolved
 * records, grouping reservoir parts so each reservoir is imported once after everything else, and
 * shows the results as HTML. Dialog size and position are saved to application properties when
 * hidden and restored when the dialog is next built.
 */
package hec.rss.client;

import hec.client.SummaryWizardPanel;
import hec.clientapp.client.ClientApp;
import hec.clientapp.client.ClientWorkspace;
import hec.gui.ResultsDialog;
import hec.gui.WizardDialog;
import hec.gui.WizardPanel;
import hec.io.Identifier;
import hec.lang.NamedType;
import hec.rss.model.DiversionElement;
import hec.rss.model.DivertedOutletElement;
import hec.rss.model.ElementBinding;
import hec.rss.model.Element;
import hec.rss.model.JunctionElement;
import hec.rss.model.ReachElement;
import hec.rss.model.ReservoirConnections;
import hec.rss.model.ReservoirDamElement;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssSystem;
import hec.rss.model.StateRecord;

import java.awt.Cursor;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

import rma.util.RMAIO;

/**
 * The Class ImportNetworkDialog.
 */
public class ImportNetworkDialog extends WizardDialog {
	/**
	 * Step template; setTitle swaps the letter X for the current step digit, so step 4 shows "Step
	 * 4 of 6".
	 */
	private static final String TITLE = "Import Element Properties Wizard - Step X of 6";

	/** The _select elements panel. */
	protected SelectElementsWizardPanel _selectElementsPanel;

	/** The _select watershed panel. */
	protected SelectWatershedWizardPanel _selectWatershedPanel;

	/** The _select network panel. */
	protected SelectManagerWizardPanel _selectNetworkPanel;

	/** The _assign elements panel. */
	protected AssignNetworkElementsPanel _assignElementsPanel;

	/** The _resolve network panel. */
	protected ResolveNetworkPanel _resolveNetworkPanel;

	/** The _summary panel. */
	protected SummaryWizardPanel _summaryPanel;

	/** The _selected elements. */
	protected NamedType[] _selectedElements;

	/** The _import from wksp. */
	protected ClientWorkspace _importFromWksp;

	/** The _import from network. */
	protected RssSystem _importFromNetwork;

	/** The _import to network. */
	protected RssSystem _importToNetwork;

	/** The _sv list. */
	protected List<String> _svList = new ArrayList<String>();

	/** The _gv list. */
	protected List<String> _gvList = new ArrayList<String>();

	/**
	 * Instantiates a new import dialog.
	 * 
	 * @param owner
	 *            the owner
	 * @param modal
	 *            the modal
	 */
	public ImportNetworkDialog(Frame owner, boolean modal) {
		super(owner, modal);
	}

	/**
	 * Builds the controls.
	 */
	@Override
	protected void buildControls() {
		// The panels are added in wizard order, and each back and next name must match a name used
		// in changingPanels, or no data is handed forward on that move.
		super.buildControls();
		buildSelectElementsPanel();
		buildSelectWatershedPanel();
		buildSelectNetworkPanel();
		buildAssignElementsPanel();
		buildResolveElementsPanel();
		buildSummaryPanel();

		// pack gives a default size, which the saved width and height below replace only when both
		// properties exist.
		this.pack(); // sets initial size

		// These keys are the ones written by setVisible when the dialog is hidden, so geometry
		// carries over between uses.
		String savedWidth = ClientApp.app().getAppProp("ImportDialog.Width");
		String savedHeight = ClientApp.app().getAppProp("ImportDialog.Height");
		String savedX = ClientApp.app().getAppProp("ImportDialog.X");
		String savedY = ClientApp.app().getAppProp("ImportDialog.Y");

		if (savedWidth != null && savedHeight != null) {
			// The current width and height are passed alongside each saved string as the fallback
			// values.
			this.setSize(RMAIO.parseInt(savedWidth, this.getWidth()), RMAIO.parseInt(savedHeight, this.getHeight()));
		}
		// Centering runs first so the dialog has a position even when no saved X and Y exist; the
		// saved location below replaces it when both are present.
		this.setLocationRelativeTo(this.getParent()); // default location
		// upon creation

		if (savedX != null && savedY != null) {
			this.setLocation(RMAIO.parseInt(savedX, this.getX()), RMAIO.parseInt(savedY, this.getY()));
		}

		// Calls the superclass directly so the plain title is set without the step template
		// applied by the override below.
		super.setTitle("Import Element Properties");
	}

	/**
	 * Sets the title.
	 * 
	 * @param title
	 *            the new title
	 */
	@Override
	public void setTitle(String title) {
		// Ignores the title passed in and always shows the step template; charAt(0) is enough
		// because steps run only from 1 to 6.
		super.setTitle(TITLE.replace('X', String.valueOf(getCurrentStep()).charAt(0)));
	}

	/**
	 * Builds the select elements panel.
	 */
	protected void buildSelectElementsPanel() {
		_selectElementsPanel = new SelectElementsWizardPanel();
		// The first panel has no back name because nothing comes before it.
		_selectElementsPanel.setNextPanelName("SelectWatershed");
		addWizardPanel(_selectElementsPanel);
	}

	/**
	 * Builds the select watershed panel.
	 */
	protected void buildSelectWatershedPanel() {
		_selectWatershedPanel = new SelectWatershedWizardPanel();
		_selectWatershedPanel.setBackPanelName("SelectElements");
		_selectWatershedPanel.setNextPanelName("SelectManager");
		// The watershed panel needs the application server to list and open watersheds.
		_selectWatershedPanel.setAppServer(ClientApp.app().getAppServer());
		addWizardPanel(_selectWatershedPanel);
	}

	/**
	 * Builds the select network panel.
	 */
	protected void buildSelectNetworkPanel() {
		// Lists managers of the RssSystem class under the "rss" type, labelled as Networks, from
		// the workspace set in openWorkspace.
		_selectNetworkPanel = new SelectManagerWizardPanel(RssSystem.class.getName(), "rss", "Networks");
		_selectNetworkPanel.setPanelTitle("Select the Network to Import Elements from");
		_selectNetworkPanel.setBackPanelName("SelectWatershed");
		_selectNetworkPanel.setNextPanelName("AssignElements");
		addWizardPanel(_selectNetworkPanel);
	}

	/**
	 * Builds the assign elements panel.
	 */
	protected void buildAssignElementsPanel() {
		_assignElementsPanel = new AssignNetworkElementsPanel();
		_assignElementsPanel.setBackPanelName("SelectManager");
		_assignElementsPanel.setNextPanelName("ResolveElements");
		addWizardPanel(_assignElementsPanel);
	}

	/**
	 * Builds the resolve elements panel.
	 */
	protected void buildResolveElementsPanel() {
		_resolveNetworkPanel = new ResolveNetworkPanel();
		_resolveNetworkPanel.setBackPanelName("AssignElements");
		_resolveNetworkPanel.setNextPanelName("Summary");
		addWizardPanel(_resolveNetworkPanel);
	}

	/**
	 * Builds the summary panel.
	 */
	protected void buildSummaryPanel() {
		_summaryPanel = new SummaryWizardPanel();
		_summaryPanel.setPanelTitle("Import Summary");
		_summaryPanel.setBackPanelName("ResolveElements");
		// The summary panel is last, so it sets only a back name.
		addWizardPanel(_summaryPanel);
	}

	/**
	 * Gets the current step.
	 * 
	 * @return the current step
	 */
	protected int getCurrentStep() {
		WizardPanel wp = getCurrentPanel();
		int step = 1;
		// Compares panel references in wizard order; any panel not matched, including the summary,
		// is reported as step 6.
		if (wp == _selectElementsPanel) {
			step = 1;
		} else if (wp == _selectWatershedPanel) {
			step = 2;
		} else if (wp == _selectNetworkPanel) {
			step = 3;
		} else if (wp == _assignElementsPanel) {
			step = 4;
		} else if (wp == _resolveNetworkPanel) {
			step = 5;
		} else {
			step = 6;
		}
		return step;
	}

	/**
	 * Changing panels.
	 * 
	 * @param newPanelName
	 *            the new panel name
	 */
	protected void changingPanels(String newPanelName) {
		// Called while the old panel is still current, so this is the panel being left and
		// newPanelName is where the wizard goes next.
		WizardPanel wp = getCurrentPanel();
		try {
			// The wait cursor covers workspace and network loading; the finally block restores the
			// default cursor even if a load throws.
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			if (wp == _selectElementsPanel) {

				// Only forward moves carry data; moving back to an earlier panel matches none of
				// these names and changes nothing.
				if ("SelectWatershed".equals(newPanelName)) {
					// The same selection array is given to both later panels so assigning and
					// resolving work on identical elements.
					_selectedElements = _selectElementsPanel.getSelectedElements();
					_assignElementsPanel.setSelectedElements(_selectedElements);
					_resolveNetworkPanel.setSelectedElements(_selectedElements);
					// Preselects the application's own watershed and workspace as the default
					// import source.
					_selectWatershedPanel.setSelectedWatershedLocation(ClientApp.app().getWatershedLocation());
					_selectWatershedPanel.setSelectedWorkspace(ClientApp.Workspace().getIdentifier());
				}
			} else if (wp == _selectWatershedPanel) {
				if ("SelectManager".equals(newPanelName)) {
					openWorkspace();
				}
			} else if (wp == _selectNetworkPanel) {
				if ("AssignElements".equals(newPanelName)) {
					openNetwork();
				}
			} else if (wp == _assignElementsPanel) {
				if ("ResolveElements".equals(newPanelName)) {
					List importList;
					importList = _assignElementsPanel.getImportList();
					_resolveNetworkPanel.setImportFromElements(importList);
					// The resolve panel gets the target network here, since the network is set on
					// the dialog only through setNetwork.
					_resolveNetworkPanel.setImportToNetwork(_importToNetwork);
				}
			} else if (wp == _resolveNetworkPanel) {
				if ("Summary".equals(newPanelName)) {
					// The summary is rebuilt on every forward move into it, so it reflects any
					// changes made after going back.
					createSummaryText();
				}
			}
		} finally {
			this.setCursor(Cursor.getDefaultCursor());
		}
	}

	/**
	 * Open workspace.
	 */
	protected void openWorkspace() {
		// Keeps the previous reference so the three dependent panels are updated only when a
		// different workspace object comes back.
		ClientWorkspace wksp = _importFromWksp;
		_importFromWksp = _selectWatershedPanel.openSelectedWorkspace();
		if (wksp != _importFromWksp) {
			if (wksp != null && _importFromNetwork != null) {
				wksp.unloadManager("rss", _importFromNetwork.getIdentifier());
				_importFromNetwork = null;
			}
			_selectNetworkPanel.setWorkspace(_importFromWksp);
			_assignElementsPanel.setWorkspace(_importFromWksp);
			_resolveNetworkPanel.setWorkspace(_importFromWksp);
		}
	}

	/**
	 * Open network.
	 */
	protected void openNetwork() {
		Identifier id;
		// With nothing selected the method returns early, and both panels keep whatever source
		// network they had before.
		if ((id = _selectNetworkPanel.getSelectedIdentifier()) == null) {
			return;
		}

		if (_importFromNetwork != null) {
			// Picking another network unloads the old one before opening the new one, so at most
			// one source network is held; picking the same one reuses the loaded object.
			if (!id.equals(_importFromNetwork.getIdentifier())) {
				_importFromWksp.unloadManager("rss", _importFromNetwork.getIdentifier());
				_importFromNetwork = (RssSystem) _importFromWksp.openManager("rss", id);
			}
		} else {
			_importFromNetwork = (RssSystem) _importFromWksp.openManager("rss", id);
		}
		_assignElementsPanel.setImportFromNetwork(_importFromNetwork);
		_resolveNetworkPanel.setImportFromNetwork(_importFromNetwork);
	}

	/**
	 * Dialog canceled.
	 */
	protected void dialogCanceled() {
		try {
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// Cancelling releases the source network and workspace without importing anything.
			closeWorkspace();
		} finally {
			this.setCursor(Cursor.getDefaultCursor());
		}
	}

	/**
	 * Dialog finished.
	 */
	protected void dialogFinished() {
		// The import overwrites all data in the selected elements, so nothing happens unless the
		// user answers Yes.
		if (JOptionPane.showConfirmDialog(this,
				"Proceeding with the Import operation will\nreplace ALL information in the selected Elements.\nContinue?",
				"Continue with Import", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			// The cursor in effect before the import is saved and restored, rather than forcing
			// the default cursor.
			Cursor cursor = this.getCursor();
			try {
				this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				importElements();
				// The source workspace is closed only after the import, because importElements
				// still reads from the source elements.
				closeWorkspace();
				setVisible(false);
			} finally {
				this.setCursor(cursor);
			}
		}
	}

	/**
	 * Import success msg.
	 * 
	 * @param sb
	 *            the sb
	 * @param rec
	 *            the rec
	 */
	protected void importSuccessMsg(StringBuffer sb, StateRecord rec) {
		// Appends one HTML line naming the element type, the target element and the source element
		// it was copied from.
		sb.append(rec.element.getElementType());
		sb.append(" <b>");
		sb.append(rec.element.getName());
		sb.append("</b> imported successfully from <b>");
		sb.append(rec.source.getName());
		sb.append("</b><br>");
	}

	/**
	 * Import failed msg.
	 * 
	 * @param sb
	 *            the sb
	 * @param rec
	 *            the rec
	 */
	protected void importFailedMsg(StringBuffer sb, StateRecord rec) {
		// Same layout as the success line, wrapped in red and worded as a failure.
		sb.append("<font=+0 color=red>");
		sb.append(rec.element.getElementType());
		sb.append(" <b>");
		sb.append(rec.element.getName());
		sb.append("</b> failed to import from <b>");
		sb.append(rec.source.getName());
		sb.append("</b></font><br>");
	}

	/**
	 * Import elements.
	 */
	protected void importElements() {
		Element element = null;
		StateRecord rec = null;
		StringBuffer sb = new StringBuffer(1024);
		// Records come from the resolve panel's rule resolution list, so elements are imported
		// with their resolved rule connectivity.
		List importList = _resolveNetworkPanel.getRuleResolutionList();
		if (importList == null) {
			System.out.println("importElements: no Elements to import");
			// With no list there is nothing to report: no results dialog is shown and the target
			// network is left as it was.
			return;
		}

		// collect any reservoir connections for after all the other elements
		// imported
		HashMap<ReservoirElement, ReservoirConnections> conns = new HashMap<ReservoirElement, ReservoirConnections>();

		// Counts only elements actually attempted; records without a source or of an unknown type
		// get a message but add to neither count.
		int nImported = 0, nFailed = 0;
		for (int i = 0; i < importList.size(); ++i) {
			boolean success = false;
			try {
				rec = (StateRecord) importList.get(i);
				element = rec.element;
				// A record with no source is reported in red and skipped without an import
				// attempt.
				if (rec.source == null) {
					System.out.println("importElements: no Element to import From for " + element.getElementType()
							+ " " + element);
					sb.append("<font=+0 color=red> No Element to import from for ");
					sb.append(element.getElementType());
					sb.append(" <b>");
					sb.append(element.getName());
					sb.append("<b></font><br>");
					continue;
				}

				// Junctions, reaches and diversions are imported at once; reservoirs, dams and
				// diverted outlets are only gathered here.
				if (element instanceof JunctionElement) {
					success = importJunction(rec);
				} else if (element instanceof ReachElement) {
					success = importReach(rec);
				} else if (element instanceof ReservoirElement) {
					// All records for one reservoir share one ReservoirConnections entry, so a
					// reservoir with its dam and two outlets is imported once, not four times.
					ReservoirConnections connections = conns.get(element);
					if (connections == null) {
						connections = new ReservoirConnections((ReservoirElement) element);
						conns.put((ReservoirElement) element, connections);
					}
					connections.entries.add(rec);
					continue;
				} else if (element instanceof DiversionElement) {
					success = importDiversion(rec);
				} else if (element instanceof ReservoirDamElement || element instanceof DivertedOutletElement) {
					// A dam or diverted outlet is filed under its parent reservoir, which the code
					// casts directly to ReservoirElement.
					ReservoirElement reservoir = (ReservoirElement) element.getParent();
					ReservoirConnections connections = conns.get(reservoir);
					if (connections == null) {
						connections = new ReservoirConnections(reservoir);
						conns.put(reservoir, connections);
					}
					connections.entries.add(rec);
					continue;
				} else {
					System.out
							.println("importElement: unhandled element type " + String.valueOf(rec.source.getClass()));
					sb.append("<font=+0 color=red>Unknown Element type ");
					sb.append(element.getElementType());
					sb.append(" found during import process</font><br>");
					continue;
				}
			} catch (Exception ex) {
				System.out.println("importElement: Exception importing element " + element.getElementType() + " "
						+ element);
				ex.printStackTrace(System.out);
			}

			if (success) {
				importSuccessMsg(sb, rec);
				nImported++;
			} else {
				importFailedMsg(sb, rec);
				nFailed++;
			}
		} // importList.size()

		// process the accumulated reservoir importation
		Collection col = conns.values();
		Iterator it = col.iterator();
		while (it.hasNext()) {
			ReservoirConnections connections = (ReservoirConnections) it.next();
			// The reservoir may append its own detail lines to sb before the summary line below is
			// added.
			boolean success = importReservoir(connections, sb);
			for (int i = 0; i < connections.names.size(); i++) {
				// Collects state variable names and global variable labels, adding each name only
				// once; these lists are fields and are never cleared in this class, so they keep
				// growing over repeated imports.
				if (!_svList.contains(connections.names.get(i))) {
					_svList.add(connections.names.get(i).toString());
				}
			}
			for (int j = 0; j < connections.labels.size(); j++) {
				if (!_gvList.contains(connections.labels.get(j))) {
					_gvList.add(connections.labels.get(j).toString());
				}
			}
			// The first record always exists, since an entry is only created while adding a record
			// to it; it names the reservoir in the summary line.
			StateRecord entry = connections.entries.get(0);
			if (success) {
				importSuccessMsg(sb, entry);
				// Each reservoir counts as one element however many records it grouped.
				nImported++;
			} else {
				importFailedMsg(sb, entry);
				nFailed++;
			}
		}
		if (nFailed > 0) {
			// Headers are inserted at position 0 in reverse order, so the result reads "Import
			// Results", then "Imported 3 Elements", then "Failed to Import 1 Elements" for 3
			// successes and 1 failure.
			sb.insert(0, "Failed to Import " + nFailed + " Elements<br>");
		}
		sb.insert(0, "Imported " + nImported + " Elements<br>");
		sb.insert(0, "<html><h1>Import Results</h1>");
		System.out.println("importElements: imported " + nImported + " Elements");

		if (this._svList.size() != 0) {
			sb.append("<html><br><b>Caution: You may need to resolve the following imported State Variables:</b><br>");
			for (int j = 0; j < this._svList.size(); j++) {
				sb.append("<html>" + this._svList.get(j).toString() + "<br>");
			}
		}

		if (this._gvList.size() != 0) {
			sb.append("<html><br><b>Caution: You may need to resolve the following imported Global Variables:</b><br>");
			for (int j = 0; j < this._gvList.size(); j++) {
				sb.append("<html>" + this._gvList.get(j).toString() + "<br>");
			}
		}
		// Cleanup runs on the target network before the results are shown.
		_importToNetwork.cleanVectors();
		new ResultsDialog(this, sb.toString());
	}

	/**
	 * Import junction.
	 * 
	 * @param rec
	 *            the rec
	 * @return true, if successful
	 */
	protected boolean importJunction(StateRecord rec) {
		System.out.println("importJunction: processing " + rec.element);
		JunctionElement e = (JunctionElement) rec.element;
		// Each element type copies its own data from the source recorded in rec and reports
		// whether the copy succeeded.
		return e.importFrom(rec);
	}

	/**
	 * Import reach.
	 * 
	 * @param rec
	 *            the rec
	 * @return true, if successful
	 */
	protected boolean importReach(StateRecord rec) {
		System.out.println("importReach: processing " + rec.element);
		ReachElement e = (ReachElement) rec.element;
		return e.importFrom(rec);
	}

	/**
	 * Import diversion.
	 * 
	 * @param rec
	 *            the rec
	 * @return true, if successful
	 */
	protected boolean importDiversion(StateRecord rec) {
		System.out.println("importDiversion: processing " + rec.element);
		DiversionElement e = (DiversionElement) rec.element;
		return e.importFrom(rec);
	}

	/**
	 * Import reservoir.
	 * 
	 * @param connections
	 *            the connections
	 * @param sb
	 *            the sb
	 * @return true, if successful
	 */
	protected boolean importReservoir(ReservoirConnections connections, StringBuffer sb) {
		System.out.println("importReservoir: processing " + connections.reservoir);
		ReservoirElement e = connections.reservoir;
		// Unlike the single-element imports, the reservoir gets all its grouped records and the
		// message buffer.
		return e.importFrom(connections, sb);
	}

	/**
	 * Close workspace.
	 */
	protected void closeWorkspace() {
		// The network can only be unloaded through the workspace that opened it, so both must be
		// set.
		if (_importFromWksp != null && _importFromNetwork != null) {
			_importFromWksp.unloadManager("rss", _importFromNetwork.getIdentifier());
			_importFromNetwork = null;
		}
		// Runs even when no network was opened, so a workspace opened at step 2 is always
		// released.
		_selectWatershedPanel.closeSelectedWorkspace();
		_importFromWksp = null;
	}

	/**
	 * Sets the selected elements.
	 * 
	 * @param types
	 *            the new selected elements
	 */
	public void setSelectedElements(NamedType[] types) {
		// Preselects elements for step 1; the array is replaced by the panel's selection when the
		// user moves on to step 2.
		_selectedElements = types;
		_selectElementsPanel.setSelectedElements(types);
	}

	/**
	 * Sets the network to import into.
	 * 
	 * @param wsr
	 *            the wsr
	 */
	public void setNetwork(RssSystem wsr) {
		// Must be called before the wizard reaches the summary or is finished, because
		// createSummaryText and importElements dereference this network.
		_importToNetwork = wsr;
		// Refreshes the target network's time series proxies before the panels read it.
		_importToNetwork.updateTSProxyList();
		_assignElementsPanel.setImportInToNetwork(wsr);
		_selectElementsPanel.setImportIntoNetwork(wsr);
	}

	/**
	 * Creates the summary text.
	 */
	protected void createSummaryText() {
		StateRecord rec;
		StringBuffer sb = new StringBuffer(1000);
		sb.append("<html><h1> Summary</h1>");
		sb.append("<p>Current Network: ");
		sb.append(_importToNetwork.getName());
		sb.append("<p> Import from Watershed: ");
		// Assumes a workspace and source network are open, which holds once the wizard has passed
		// steps 2 and 3.
		sb.append(_importFromWksp.getTitleName());
		sb.append("<p> Import from Network: ");
		sb.append(_importFromNetwork.getName());
		sb.append("<p>");

		// Entries here are ElementBinding objects, unlike the StateRecord list used at import
		// time.
		List importList = _assignElementsPanel.getImportList();
		sb.append("<h1> Element Summary</h1><b>");
		// The first count is every element selected; the second is only those with a source
		// assigned.
		sb.append(_assignElementsPanel.getElementCount());
		sb.append(" elements selected, ");
		sb.append(importList.size());
		sb.append(" elements being imported.</b><p>");
		for (int i = 0; i < importList.size(); i++) {
			ElementBinding binding = (ElementBinding) importList.get(i);
			Element element = binding.element;
			// Dams and diverted outlets are prefixed with their reservoir's name, for example
			// "Lake's" before the element type, since their own names may not be unique.
			if (element instanceof ReservoirDamElement || element instanceof DivertedOutletElement) {
				sb.append(element.getParent().getName());
				sb.append("'s ");
			}
			sb.append(element.getElementType());
			sb.append(" <font=+0 color=blue>");
			sb.append(binding.element.getName());
			sb.append("</font> imported from <font=+0 color=blue>");
			sb.append(binding.source.getName());
			sb.append("</font><br>\n");
		}

		// Elements without a source are listed in red so the user sees what will not change.
		List notImported = _assignElementsPanel.getNotImportedList();
		if (notImported.size() > 0) {
			sb.append("<p><b>");
			sb.append(notImported.size());
			sb.append(" elements not being imported</b><p>");
			sb.append("<font=+0 color=red>");
			for (int i = 0; i < notImported.size(); i++) {
				ElementBinding binding = (ElementBinding) notImported.get(i);
				Element element = binding.element;
				if (element instanceof ReservoirDamElement || element instanceof DivertedOutletElement) {
					sb.append(element.getParent().getName());
					sb.append("'s ");
				}
				sb.append(element.getElementType());
				sb.append(" ");
				sb.append(binding.element.getName());
				sb.append("<br>\n");
			}
			sb.append("</font><br>");
		}

		sb.append("<h1> Rule Connectivity Summary</h1>");
		List importRules = _resolveNetworkPanel.getRuleResolutionList();
		if (importRules == null) {
			sb.append(" No Rules need their connectivity resolved.<br>");
		} else {
			// A rule needs resolving only when it has an owner whose type is not 5; if none does,
			// the short message is shown instead of counts.
			boolean ok = true;
			int nNeeded = 0, nResolved = 0;
			for (int i = 0; i < importRules.size(); i++) {
				rec = (StateRecord) importRules.get(i);
				// type 5 marks a rule whose connectivity needs no resolving
				if (rec.owner != null && rec.owner.getType() != 5) {
					ok = false;
					nNeeded++;
				}
			}
			if (ok) {
				sb.append(" No Rules need their connectivity resolved.<br>");
			} else {
				// Unresolved means owned, type other than 5 and no resolved value; every other
				// owned record, including type 5 ones, counts as resolved. Two owned type 2
				// records, one with a value and one without, give needed 2, resolved 1 and
				// unresolved 1.
				int nUnresolved = 0;
				for (int i = 0; i < importRules.size(); i++) {
					rec = (StateRecord) importRules.get(i);
					if (rec.owner != null) {
						if (rec.value == null && rec.owner.getType() != 5) {
							nUnresolved++;
						} else {
							nResolved++;
						}
					}
				}

				sb.append("<b>");
				sb.append(nNeeded);
				sb.append(" Rules needed to have their connectivity resolved,<br> ");
				sb.append(nResolved);
				sb.append(" Rules with resolved connectivity being imported.</b><p>");

				// Lists in blue only the owned records that have a resolved value, with the rule
				// and the value it resolved to.
				for (int i = 0; i < importRules.size(); i++) {
					rec = (StateRecord) importRules.get(i);
					if (rec.owner != null) {
						Element element = rec.element;
						boolean resolved = rec.value != null;
						if (resolved) {
							sb.append("<font=+0 color=blue>");
							sb.append(element.getName());
							if (resolved)
								sb.append("'s </font> Rule ");
							if (resolved)
								sb.append("<font=+1 color=blue>");
							sb.append(rec.owner.getRule().toString());
							if (resolved) {
								sb.append("</font>");
								sb.append(" connectivity resolved to ");
								sb.append("<font=+1 color=blue>");
							}
							if (rec.value != null) {
								sb.append(rec.value.toString());
								sb.append("</font>");
							}
							sb.append("<br>\n");
						}
					}
				}

				if (nUnresolved > 0) {
					sb.append("<p><b>");
					sb.append(nUnresolved);
					sb.append(" Rules have unresolved connectivity and will not be imported.</b><p> ");

					// Second pass lists in red the owned records with no resolved value.
					for (int i = 0; i < importRules.size(); i++) {
						rec = (StateRecord) importRules.get(i);
						if (rec.owner != null) {
							Element element = rec.element;
							boolean resolved = rec.value != null;
							if (!resolved && rec.owner.getType() != 5) {
								sb.append("<font=+0 color=red>");
								sb.append(element.getName());
								sb.append("'s Rule ");
								sb.append(rec.owner.getRule().toString());
								sb.append(" connectivity is not resolved.");
								sb.append("</font>");
								sb.append("<br>\n");
							}
						}
					}
				}
				if (nUnresolved > 0) {
					sb.append("<p><b>Rules needing their connectivity resolved will not be imported</b><br>");
				}
			}
		}

		sb.append("</html>");
		// The summary panel only displays this text; the import itself rebuilds its list from the
		// resolve panel.
		_summaryPanel.setSummaryText(sb.toString());
	}

	@Override
	public void setVisible(boolean tf) {
		// Showing or hiding happens first; geometry is saved only when hiding, to be restored by
		// buildControls next time.
		super.setVisible(tf);
		if (!tf) {
			ClientApp.app().putAppProp("ImportDialog.Width", String.valueOf(this.getWidth()));
			ClientApp.app().putAppProp("ImportDialog.Height", String.valueOf(this.getHeight()));
			ClientApp.app().putAppProp("ImportDialog.X", String.valueOf(this.getX()));
			ClientApp.app().putAppProp("ImportDialog.Y", String.valueOf(this.getY()));
		}
	}
}
