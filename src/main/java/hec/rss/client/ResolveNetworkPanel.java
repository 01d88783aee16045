/*
 * Wizard page that lists each connectivity rule of the imported elements that points at another
 * element, and lets the user pick the matching element in the receiving network.
 * setImportFromElements adds one model row per rule. For each new row, fillSelectionCombo builds a
 * candidate list, installs it as that row's combo-box editor in column 4, stores it in
 * _elementListMap and often preselects a best guess. The user edits column 4 directly or uses the
 * Select button, which opens a SelectElementDialog on the lead row's candidates.
 * getRuleResolutionList then turns every holder, shown or hidden, into a StateRecord carrying the
 * chosen value.
 */
package hec.rss.client;

import hec.clientapp.client.ClientWorkspace;
import hec.clientapp.model.TSRecordProxy;
import hec.gui.WizardPanel;
import hec.lang.NamedType;
import hec.model.ModelVariable;
import hec.model.TSLocation;
import hec.rss.model.ConnectivityRule;
import hec.rss.model.Dam;
import hec.rss.model.DivertedOutletElement;
import hec.rss.model.Element;
import hec.rss.model.ElementBinding;
import hec.rss.model.Function;
import hec.rss.model.IndependentVariable;
import hec.rss.model.Junction;
import hec.rss.model.JunctionElement;
import hec.rss.model.ReleaseFuncOpRule;
import hec.rss.model.ReservoirDamElement;
import hec.rss.model.ReservoirElement;
import hec.rss.model.Routing;
import hec.rss.model.RssModelVariableSet;
import hec.rss.model.RssNode;
import hec.rss.model.RssSystem;
import hec.rss.model.StateRecord;
import hec.rss.model.Storage;
import hec.rss.model.StorageZone;
import hec.rss.model.TSProxyBinding;

import java.awt.CardLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.util.RMASort;

/**
 * The table sits in a card layout: the "table" card when at least one rule needs resolving,
 * otherwise the "label" card with a notice.
 */
public class ResolveNetworkPanel extends WizardPanel
{
  public static final String PANEL_NAME = "ResolveElements";

  /** Panel title label */
  private JLabel _panelTitle;
  /**
   * Read-only display of the workspace title, set through setWorkspace.
   */
  private RmaJTextField _watershedNameTxt;

  /** Table of rule references to resolve */
  RmaJTable _networkTable;

  /** Import table model */
  private ResolveNetworkTableModel _networkTableModel;

  /** Select Element Button. */
  JButton _selectElementButton;

  /** Card layout switcher. */
  private JLabel _noResolvingLabel;
  private JPanel _cardPanel;

  /** The network being imported from */
  private RssSystem _importFromNetwork;

  /** The active dialog. */
  private SelectElementDialog _selectElementDialog;
  /**
   * Candidate list per displayed table row, keyed by the index getRowCount()-1 returns right after
   * the row is added. The same list backs that row's combo editor, and selectElementAction uses it
   * to reject choices not offered for a row.
   */
  private Map<Integer, List> _elementListMap = new HashMap<Integer, List>();

  public ResolveNetworkPanel()
  {
    super(new GridBagLayout());
    buildControls();
  }

  protected void buildControls()
  {
    _panelTitle = new JLabel("Resolve Network Connectivity");
    Font oldFont = _panelTitle.getFont();
    _panelTitle.setFont(new Font(oldFont.getName(), Font.BOLD, oldFont.getSize()));

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.insets(4,4,4,4);
    add(_panelTitle, gbc);

    JLabel label = new JLabel("Watershed:");
    GridBagConstraints gbcLabel = new GridBagConstraints();
    gbcLabel.gridwidth = GridBagConstraints.RELATIVE;
    gbcLabel.anchor = GridBagConstraints.NORTHWEST;
    gbcLabel.fill = GridBagConstraints.NONE;
    gbcLabel.insets = RmaInsets.insets(5,5,0,5);
    add(label,gbcLabel);

    _watershedNameTxt = new RmaJTextField();
    _watershedNameTxt.setEditable(false);
    GridBagConstraints gbc2 = new GridBagConstraints();
    gbc2.gridwidth = GridBagConstraints.REMAINDER;
    gbc2.anchor = GridBagConstraints.NORTHWEST;
    gbc2.fill = GridBagConstraints.HORIZONTAL;
    gbc2.insets = RmaInsets.insets(5,5,0,5);
    add(_watershedNameTxt, gbc2);


    _cardPanel = new JPanel(new CardLayout());

    gbc.weighty = 1.0;
    gbc.weightx = 1.0;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = RmaInsets.insets(5,5,0,5);
    add(_cardPanel, gbc);


    JPanel networkTablePanel = new JPanel(new GridBagLayout());
    _cardPanel.add("table", networkTablePanel);
    _networkTable = new RmaJTable(this,
        new String[] {"Import from\nNetwork Element"," \nRule","" +
        " \nReferences Element", "Select\nNetwork Element"})
    {
    };
    // Column 4 of the model holds the chosen element and is the only editable column, so all
    // selection code writes to index 4.
    _networkTableModel = new ResolveNetworkTableModel(this);
    _networkTable.setModel(_networkTableModel);

    // Whole-row multi-selection lets one dialog choice be applied to several rows at once in
    // selectElementAction.
    _networkTable.setCellSelectionEnabled(false);
    _networkTable.setRowSelectionAllowed(true);
    _networkTable.setMlHeaderRenderer();
    _networkTable.setAddRemoveEnabled(false);
    int rHeight = _networkTable.getRowHeight();
    _networkTable.setRowHeight(rHeight+5);
    
    GridBagConstraints tableGbc = new GridBagConstraints();
    tableGbc.gridwidth = GridBagConstraints.REMAINDER;
    tableGbc.gridx = 0;
    tableGbc.gridy = 0;
    tableGbc.weightx = 1.0;
    tableGbc.weighty = 1.0;
    tableGbc.anchor = GridBagConstraints.NORTHWEST;
    tableGbc.fill = GridBagConstraints.BOTH;
    tableGbc.insets = RmaInsets.INSETS5505;
    networkTablePanel.add(_networkTable.getScrollPane(), tableGbc);

    // Select element button:
    _selectElementButton = new JButton("Select Network Element");
    _selectElementButton.setEnabled(false);
    tableGbc.gridx = 0;
    tableGbc.gridy = 1;
    tableGbc.weightx = 0.0;
    tableGbc.weighty = 0.0;
    tableGbc.anchor = GridBagConstraints.SOUTH;
    tableGbc.fill = GridBagConstraints.NONE;
    tableGbc.insets = RmaInsets.INSETS5505;
    networkTablePanel.add(_selectElementButton, tableGbc);


    // Card shown by setImportFromElements when no imported element carries a connectivity rule.
    _noResolvingLabel = new JLabel("<html><b>No Unresolved Network Connectivity</b></html>");
    _noResolvingLabel.setHorizontalAlignment(JLabel.CENTER);
    _cardPanel.add("label",_noResolvingLabel);

    _selectElementButton.addActionListener(new SelectElementActionListener(this));

    _networkTable.getSelectionModel().addListSelectionListener(
        new NetworkTableSelectionListener(this));
  }

  /**
   * Offers the lead selected row's candidates in the dialog, then writes the chosen element into
   * column 4 of every selected row whose own candidate list contains it.
   */
  public void selectElementAction()
  {
    int selRow = _networkTable.getSelectedRow();
    if (selRow == -1) return;

    // Candidate elements for this row:
    Integer in = new Integer(selRow);
    // May be null when the lead row's rule type produced no candidate list.
    List elements = _elementListMap.get(in);

    // Use an existing select Element dialog or get a new one:
    if (_selectElementDialog == null)
    {
      // The dialog is built once and reused; its owner is taken from the enclosing window, which
      // this cast requires to be an ImportNetworkDialog.
      ImportNetworkDialog parentDialog = (ImportNetworkDialog) SwingUtilities.windowForComponent(this);
      _selectElementDialog = new SelectElementDialog(parentDialog);
    }
    _selectElementDialog.setElements(elements);

    // Show the dialog and read the result:
    _selectElementDialog.setVisible(true);
    if (_selectElementDialog.isCanceled()) return;

    // Get the selected element and some more parameters:
    Object selected = _selectElementDialog.getSelectedElement();
    int [] selRows = _networkTable.getSelectedRows();
    boolean foundInvalid = false;
    _networkTable.commitEdit(true);
    // Example: rows 0 and 2 are selected and reservoir R is chosen, but only row 0's list holds R.
    // Row 0 gets R, row 2 is left unchanged and one warning is shown. Rows with no list are
    // skipped without a warning.
    for (int i=0; i<selRows.length; i++)
    {
      in = new Integer(selRows[i]);
      List pairElements = _elementListMap.get(in);
      if(pairElements != null)
      {
        if(pairElements.contains(selected))
        {
          _networkTable.setValueAt(selected, selRows[i], 4);
        }
        else
        {
          foundInvalid = true;
        }
      }
    }
    _networkTable.repaint();
    if(foundInvalid)
    {
      JOptionPane.showMessageDialog(this,
          "The selected Element was invalid for one or more rows.");
    }

  }

  public String getPanelName()
  {
    return PANEL_NAME;
  }

  /**
   * A null workspace blanks the watershed field instead of failing.
   */
  public void setWorkspace(ClientWorkspace workspace)
	{
		if (workspace != null)
	  {
	    _watershedNameTxt.setText(workspace.getTitleName());
	  }
	  else
	  {
	    _watershedNameTxt.setText("");
	  }
	}

  /**
   * Set the network that is getting imported from and clear
   * the selected network elements.
   * @param importFromNetwork - the network from which
   * data is imported.
   */
  public void setImportFromNetwork(RssSystem importFromNetwork)
  {
    this._importFromNetwork = importFromNetwork;
    // Clearing column 4 also drops any best-guess preselections made by fillSelectionCombo.
    for (int i = 0; i < _networkTable.getRowCount(); i++)
    {
      _networkTable.setValueAt(null, i, 4);
    }
  }

  /**
   * Set the network that we are importing into.
   * @param importToNetwork
   */
  public void setImportToNetwork(RssSystem importToNetwork)
  {
    for (int i = 0; i < _networkTable.getRowCount(); i++)
    {
    }
  }

  /**
   * Takes the selected elements; each must be an Element.
   * @param selected
   */
  public void setSelectedElements(NamedType[] selected)
  {
    for (int i = 0; i < selected.length; i++)
    {
      Element e = (Element) selected[i];
    }
  }

  /**
   * Rebuilds the table from a list of ElementBinding objects; entries of any other type are
   * ignored.
   */
  public void setImportFromElements(List importList)
  {
    // Map keys are row indices, so old entries must go before rows are re-added from index 0.
    _elementListMap.clear();
    _networkTable.clearAllComboBoxRowEditorValues(4);
    _networkTable.commitEdit(false);
    _networkTable.deleteCells();
    boolean resolveFound = false;

    // For all unresolved elements:
    for(int i=0; i < importList.size(); i++) {
      Object obj = importList.get(i);
      if(obj instanceof ElementBinding) {
        ElementBinding eb = (ElementBinding) obj;
        Element e = eb.source;
        List connectivityRefs = e.getRuleConnectivityRefs();
        // A binding with no rule refs still gets a holder with a null rule. It is hidden from the
        // table by getRowCount but still returned by getRuleResolutionList, so the binding is
        // carried through.
        if(connectivityRefs == null || connectivityRefs.size() == 0) {
          _networkTableModel.addRuleRef(null, eb);
        }
        else {
          // Loop for all unresolved connectivity rules:
          for(int j=0; j < connectivityRefs.size(); j++) {
            ConnectivityRule cr = (ConnectivityRule) connectivityRefs.get(j);
            _networkTableModel.addRuleRef(cr, eb);
            // Must follow addRuleRef immediately, since fillSelectionCombo addresses the new row
            // as getRowCount()-1. Candidates come from the import-into element's system.
            fillSelectionCombo(eb.element, cr);
            resolveFound = true;
          }
        }
      }
    }
    // Repaint the table.
    _networkTable.repaint();

    // Switch layout to the table:
    if(resolveFound && _networkTableModel.getRowCount() > 0) {
      ((CardLayout) _cardPanel.getLayout()).show(_cardPanel, "table");
      return;
    }
    // Switch layout to the Label:
    ((CardLayout) _cardPanel.getLayout()).show(_cardPanel, "label");
  }

  /**
   * Go get the list of candidates, if any.  Fill out the selection
   * combobox for the last row.  The list depends on the type of rule.
   * @param sourceElement
   * @param rule
   */
  protected void fillSelectionCombo(Element sourceElement, ConnectivityRule rule)
  {
    // Without a rule or a source element, the row gets no combo editor and no map entry.
    if (rule == null || sourceElement == null)
    {
      return;
    }
    Vector eg = null;
    RssSystem system = sourceElement.getSystem();
    switch (rule.getType())
    {
      // Type 0 offers the nodes downstream of the source element.
      case 0:
        Vector d_nodes = new Vector();
        ArrayList downstreamNodeList = new ArrayList();
        system.getDownstreamNodeList(sourceElement, downstreamNodeList);
        d_nodes.addAll(downstreamNodeList);
        eg = d_nodes;
        break;

      // Type 1 offers every node of the system.
      case 1:
        eg = system.getNodeVector();
        break;

      // Type 2 offers time-series records as three-item vectors built by getModelVariableNodes.
      case 2:
        IndependentVariable iv = (IndependentVariable) rule.getTarget();
        eg = getModelVariableNodes(iv, sourceElement);
        if (eg == null)
        {
          break;
        }

        String funcOfStr;
        // The function-of text is built the same way as column 3 of the table model: from a
        // ReleaseFuncOpRule, or else from the rule cast to StorageZone.
        if (rule.getRule() instanceof ReleaseFuncOpRule)
        {
          funcOfStr =
          ((IndependentVariable) rule.getTarget()).buildFunctionOfString((ReleaseFuncOpRule) rule.getRule());
        }
        else
        {
          funcOfStr =
          ((IndependentVariable) rule.getTarget()).buildFunctionOfString((StorageZone) rule.getRule());
        }
        if (funcOfStr != null)
        {
          String [] items = null;
          String selItem = null;
          for (int i = 0; i < eg.size(); i++)
          {
            selItem = eg.get(i).toString();
            // Each record is a Vector, whose toString gives "[proxy, type, variable]". Stripping
            // the brackets and splitting on commas yields the proxy text in items[0] and the
            // variable in items[2]. Items after the first keep the leading space of the ", "
            // separator.
            if (selItem.startsWith("[") && selItem.endsWith("]"))
            {
              // verify that the function of string contains the item.
              items = selItem.substring(1).substring(0,
                          selItem.substring(1).length() - 1).split(",");
              if (items != null && items.length >= 3)
              {
                // The first record whose proxy and variable texts both occur in the function-of
                // text is preselected on the new last row. The list then goes on through the
                // shared sorting and editor setup below.
                if ((funcOfStr.indexOf(items[0]) >= 0) && funcOfStr.indexOf(items[2]) >= 0)
                {
                  _networkTable.setValueAt(eg.get(i), (_networkTable.getRowCount() - 1),
                    4);
                  break;
                }
              }
            }
          }
        }
        break;

      // Type 3 offers the downstream nodes of every junction element in the system.
      case 3:
        Vector juncNodes = system.getElementVectorByClass(JunctionElement.class);
        eg = new Vector(juncNodes.size());
        JunctionElement jct;
        for (int i = 0; i < juncNodes.size(); i++)
        {
          jct = (JunctionElement) juncNodes.get(i);
          Vector nds = jct.getDownstreamNodes(null);
          eg.addAll(nds);
        }
        break;

      // Type 4 offers reservoirs. It installs its own editor and returns early, so the shared tail
      // below never runs for it.
      case 4:
        Vector rsvrs = system.getElementVectorByClass(ReservoirElement.class);
        RMASort.quickSort(rsvrs);
        // The blank entry at index 0 allows an empty choice, which is why the match loops start at
        // 1.
        rsvrs.add(0,"");
        int newRow = _networkTable.getRowCount()-1;
        _networkTable.setComboBoxRowEditor(newRow,
            4, rsvrs);
        _elementListMap.put(newRow, rsvrs);

        // Match the target reservoir by name, first exactly, then ignoring case.
        if (rule.getTarget() instanceof ReservoirElement)
        {
          ReservoirElement res = (ReservoirElement) rule.getTarget();
          boolean found = false;
          // Example: target name "Lake A" matches a reservoir named "Lake A" in the first pass; a
          // reservoir named "LAKE A" is only found by the case-insensitive second pass.
          for (int i = 1; i < rsvrs.size(); i++)
          {
            ReservoirElement element = (ReservoirElement) rsvrs.get(i);
            if (res.getName().equals(element.getName()))
            {
              //We found a match!
              _networkTable.setValueAt(element, (_networkTable.getRowCount()-1),
                  4);
              found = true;
              break;
            }
          }
          if (!found)
          {
            //Ok try again more fuzzy.
            for (int i = 1; i < rsvrs.size(); i++)
            {
              ReservoirElement element = (ReservoirElement) rsvrs.get(i);
              if (res.getName().equalsIgnoreCase(element.getName()))
              {
                //We found a match, but not by case!
                _networkTable.setValueAt(element, (_networkTable.getRowCount()-1),
                4);
                found = true;
                break;
              }
            }
          }
          return;
        }
        return;

      // Type 5 gets an empty list, so its combo offers only the blank entry.
      case 5:
        eg = new Vector(); //No values for now.

        break;

      // Unknown types leave eg null: no editor, no map entry and no preselection.
      default:
        break;
    }
    // Shared tail: sort the candidates, prepend a blank choice, install them as the last row's
    // editor and record them in the map.
    if (eg != null)
    {
      RMASort.quickSort(eg);
      eg.add(0,"");
      int newRowIndex = (_networkTable.getRowCount()-1);
      _networkTable.setComboBoxRowEditor(newRowIndex,
          4, eg);
      _elementListMap.put(newRowIndex, eg);

      //See if we can set a best guess for this...
      if (rule.getTarget() instanceof RssNode)
      {
        RssNode res = (RssNode) rule.getTarget();
        boolean found = false;
        for (int i = 1; i < eg.size(); i++)
        {
          RssNode element = (RssNode) eg.get(i);
          if (res.toString().equals(element.toString()))
          {
            //We found a match!
            _networkTable.setValueAt(element, (_networkTable.getRowCount()-1),
                4);
            found = true;
            break;
          }
        }
        if (!found)
        {
          //Ok try again more fuzzy.
          for (int i = 1; i < eg.size(); i++)
          {
            RssNode element = (RssNode) eg.get(i);
            if (res.toString().equalsIgnoreCase(element.toString()))
            {
              //We found a match!
              _networkTable.setValueAt(element, (_networkTable.getRowCount()-1),
                  4);
              found = true;
              break;
            }
          }
        }
        return;
      }
    }
  }

  /**
  * Use the function parameters to help with filling the selection list
  * box for selecting a node.
  * @param iv
  * @param fromElement
  * @return Vector where each element is a Vector having three items:
  * #1 = TS record proxy
  * #2 = element type of the proxy's top parent element
  * #3 = model variable.
  */
  public Vector getModelVariableNodes(IndependentVariable iv, Element fromElement) {
    RssSystem importSystem = fromElement.getSystem();
    // Dam and diverted-outlet elements are judged by their parent's element type.
    if (fromElement instanceof ReservoirDamElement ||
        fromElement instanceof DivertedOutletElement) {
      fromElement = fromElement.getParent();
    }
    String elementType = fromElement.getElementType();
    String modelVariable = iv.getModelVariable().toString();
    // Both filters are lowercased, so type "Reservoir" becomes "reservoir" and matches a source of
    // "Reservoir" or "reservoir".
    String elementFilterString = getFilterString(elementType);
    String varFilterString = getFilterString((modelVariable));
    Vector proxies = importSystem.getActiveTSProxies(null, 1);
    // The vector from the first call is passed into the second, whose result replaces it.
    proxies = importSystem.getActiveTSProxies(proxies, 0);
    // Elements with type id 1 are narrowed by filterProxyVec to proxies of a few element and
    // function kinds.
    if(fromElement.getElementTypeId() == 1) {
      proxies = filterProxyVec(proxies, importSystem);
    }

    TSRecordProxy proxy;

    Vector variables = new Vector(proxies.size());
    Vector rec;
    Element e;
    Element topE;
    ModelVariable mv;
    String elementFrom;
    int varId;
    for(int i=0; i < proxies.size(); i++) {
      proxy = (TSRecordProxy) proxies.elementAt(i);
      if(proxy == null) {
        continue;
      }
      // Proxies that resolve to no computing element cannot be matched on type, so they are
      // dropped.
      e = getElementForTSProxy(importSystem, proxy);
      if (e == null)
      {
        //Null elements can be ignored with this case since we cannot
        //match on the element.
        continue;
      }
      topE = e.getTopParent();
      elementFrom = topE.getElementType();
      // This changes the shared proxy object itself, so its full name stays set after this method
      // returns.
      proxy.setFullName(importSystem.getNameForKeyString(proxy.getName()));
      varId = proxy.getVariableId();
      mv = RssModelVariableSet.getModelVariable(varId);
      if(passesFilter(elementFrom, elementFilterString) &&
          passesFilter(mv.toString(), varFilterString)
          ) {
        rec = new Vector(3);
        rec.add(proxy);
        rec.add(elementFrom);
        rec.add(mv);
        variables.add(rec);
      }
    }
    return variables;
  }

  /**
   * Get the element for the Rss Ts record proxy.  A node maps to
   * the adjacent element that computes it.
   * @param system
   * @param proxy
   * @return
   */
  private Element getElementForTSProxy(RssSystem system, TSRecordProxy proxy)
  {
    if (proxy == null)
    {
      return null;
    }
    TSLocation loc = proxy.getParent();
    if (loc == null) return null;
    Element topE;
    if (loc instanceof Element)
    {
      topE = ((Element)loc);
    }
    else if (loc instanceof Function)
    {
      topE = ((Function)loc).getElement();
    }
    else if (loc instanceof RssNode)
    {
      // The upstream element is tried first and kept only if it computes the node; otherwise the
      // downstream element is tried under the same test; otherwise null.
      topE = ((RssNode)loc).getUpstreamElement();
      if (topE == null || !topE.isNodeComputed((RssNode)loc))
      {
        topE = ((RssNode)loc).getDownstreamElement();
        if (topE == null || !topE.isNodeComputed((RssNode)loc))
        {
          topE = null;
        }
      }
    }
    else
    {
      topE = null;
    }
    return topE;
  }

  /**
   * Keep only proxies whose element is a reservoir dam or diverted
   * outlet, or has a storage, junction, dam or routing function.
   * @param proxies
   * @return
   */
  private Vector filterProxyVec(List proxies, RssSystem system)
  {
    TSRecordProxy proxy;
    Element e;
    Vector eg;
    eg = new Vector(proxies.size());
    String proxyName;
    for (int i = 0; i < proxies.size(); i++)
    {
      proxy = (TSRecordProxy) proxies.get(i);
      // Get the main element:
      e = getElementForTSProxy(system, proxy);
      if (e == null) continue;
      if(e instanceof ReservoirDamElement ||
          e instanceof DivertedOutletElement ||
          e.getFunction() instanceof Storage ||
          e.getFunction() instanceof Junction ||
          e.getFunction() instanceof Dam ||
          e.getFunction() instanceof Routing) {
        proxyName = system.getNameForKeyString(proxy.getName());
        if (proxyName.indexOf("Gate") >= 0)
        {
          System.out.println("filterProxyVec:proxy="+proxy.getName()+" "+proxy.toString());
        }
        eg.add(proxy);
      }
    }
    return eg;
  }

  /**
   * Determine whether the source string passes
   * the filter string.
   * @param source
   * @param filter
   * @return True if the filter string matches
   * otherwise false.
   */
  private boolean passesFilter(String source, String filter) {
    // If the filter string is null or zero length, then it passes:
    if(filter == null || filter.length() == 0) {
      return true;
    }
    // If the filter is non-null, and the source is null then this is a failure:
    if(source == null) {
      return false;
    }
    // Do a lowercase comparison of the two strings:
    source = source.toLowerCase();
    // The source must start with the filter.
    return source.startsWith(filter);
  }

    /**
   * Get a filter string for something like kind of element,
   * or model variable, etc.  The filter string is a lower case
   * String representing the input name.
   * @param name
   * @return
   */
  private String getFilterString(String name) {
    // A null name gives an empty filter, which passesFilter treats as matching everything.
    String filterStr = "";
    if(name != null) {
      filterStr = name.toLowerCase();
    }
    return filterStr;
  }

	/**
	 * Check the panel to see if all the required fields have been
	 * entered. This panel is always valid.
	 */
	public boolean isValidPanel()
	{
    return true;
	}

  /**
   * Builds one StateRecord per holder, including hidden holders that have a null rule. The kind of
   * record depends on what column 4 holds.
   */
  public List getRuleResolutionList()
  {
    _networkTable.commitEdit(true);
    int cnt = _networkTableModel.getItemCount();
    List list = new ArrayList(cnt);

    // getCell reads by raw list index rather than displayed row, so hidden holders are reached
    // too; for them the cell reads as "".
    for (int i =0; i<cnt; i++) {
      ConnectivityRule cr = _networkTableModel.getRuleRef(i);
      ElementBinding eb = _networkTableModel.getElements(i);
      StateRecord stateRecord = null;
      Object o = _networkTableModel.getCell(i, 4);
      if(o instanceof RssNode
          || o instanceof ReservoirElement) {
        stateRecord = new StateRecord(cr, o);
      }
      else if(o instanceof List) {
        // A list here is a record from getModelVariableNodes: index 0 is the proxy and index 2 is
        // the model variable.
        List eg = (List) o;
        Object proxy = eg.get(0);
        TSProxyBinding tp = new TSProxyBinding();
        tp.proxy = (TSRecordProxy) proxy;
        tp.variable = (ModelVariable) eg.get(2);
        // This uses the same lookup as the candidate filtering, which for a node takes the
        // adjacent element that computes it.
        tp.element = getElementForTSProxy(eb.element.getSystem(), (TSRecordProxy) proxy);
        stateRecord = new StateRecord(cr, tp);
      }
      else {
        // A blank choice, an untouched row or a hidden holder yields a record holding only the
        // rule, which may be null.
        stateRecord  = new StateRecord(cr);
      }
      // Every record also receives the binding's data, whatever was chosen.
      stateRecord.copyFrom(eb);
      list.add(stateRecord);
    }
    return list;
  }

  /**
   * Get the element for the Rss Ts record proxy.
   * @param proxy
   * @return
   */
  private Element getElementForTSProxy(TSRecordProxy proxy)
  {
    if (proxy == null)
    {
      return null;
    }
    TSLocation loc = proxy.getParent();
    if (loc == null) return null;
    Element topE;
    if (loc instanceof Element)
    {
      topE = ((Element)loc);
    }
    else if (loc instanceof Function)
    {
      topE = ((Function)loc).getElement();
    }
    else if (loc instanceof RssNode)
    {
      topE = ((RssNode)loc).getUpstreamElement();
      if (topE == null)
      {
        topE = ((RssNode)loc).getDownstreamElement();
      }
    }
    else
    {
      topE = null;
    }
    return topE;
  }
}
