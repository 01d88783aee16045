/*
 * A table of the network's model variables (each series a compute makes or reads at an element:
 * flow, elevation, storage...), one row per element and parameter, filtered by the element's
 * type, a part of its name and the parameter. A subclass decides what choosing a row does.
 */
package hec.rss.client;

import hec.clientapp.model.TSRecordProxy;
import hec.lang.NamedType;
import hec.rss.model.DiversionElement;
import hec.rss.model.Element;
import hec.rss.model.Function;
import hec.rss.model.JunctionElement;
import hec.rss.model.ReachElement;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssModelVariableSet;
import hec.rss.model.RssNode;
import hec.rss.model.RssSystem;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

import rma.swing.RmaJComboBox;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;

public abstract class AbstractModelVariablePanel extends JPanel
{
	static final String ALL = "All";
	static final String[] ELEMENT_TYPES = {ALL, "Reservoir", "Reach", "Junction", "Diversion", "Node", "Other"};

	final RmaJComboBox<String> _typeFilterCombo = new RmaJComboBox<>(ELEMENT_TYPES);
	final RmaJTextField _nameFilterFld = new RmaJTextField(10);
	final RmaJComboBox<String> _paramFilterCombo = new RmaJComboBox<>(new String[] {ALL});
	final RmaJTable _elementTable = new RmaJTable(this, new String[] {"Element", "Type", "Parameter"});
	RssSystem _network;
	/** every model variable of the network, and those the filters let through (the table's rows) */
	final List<TSRecordProxy> _variables = new ArrayList<>();
	final List<TSRecordProxy> _shown = new ArrayList<>();

	protected AbstractModelVariablePanel()
	{
		super(new BorderLayout(5, 5));
		JPanel filters = new JPanel();
		filters.add(new JLabel("Element Type:"));
		filters.add(_typeFilterCombo);
		filters.add(new JLabel("Name Contains:"));
		filters.add(_nameFilterFld);
		filters.add(new JLabel("Parameter:"));
		filters.add(_paramFilterCombo);
		add(filters, BorderLayout.NORTH);
		_elementTable.setEditable(false);
		_elementTable.setAddRemoveEnabled(false);
		_elementTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		add(_elementTable.getScrollPane(), BorderLayout.CENTER);
		_typeFilterCombo.addItemListener(new AbstractModelFilterItemListener(this));
		_nameFilterFld.addFocusListener(new AbstractModelFocusAdapter(this));
		_nameFilterFld.addActionListener(e -> filterTable(_nameFilterFld));
		_paramFilterCombo.addActionListener(new ModelVariableFilterListener(this));
	}

	/** Lists the model variables of the network. */
	void setNetwork(RssSystem network)
	{
		_network = network;
		_variables.clear();
		_variables.addAll(modelVariables(network));
		TreeSet<String> params = new TreeSet<>();
		for (TSRecordProxy proxy : _variables)
		{
			params.add(paramName(proxy));
		}
		_paramFilterCombo.removeAllItems();
		_paramFilterCombo.addItem(ALL);
		for (String p : params)
		{
			_paramFilterCombo.addItem(p);
		}
		filterTable(null);
	}

	/** the series of the network that are model variables (none without a network) */
	static List<TSRecordProxy> modelVariables(RssSystem network)
	{
		List<TSRecordProxy> variables = new ArrayList<>();
		for (Object o : network == null ? new ArrayList<>() : network.getActiveTSProxies(null, 0))
		{
			if (o instanceof TSRecordProxy && RssModelVariableSet.getModelVariable(((TSRecordProxy) o).getVariableId()) != null)
			{
				variables.add((TSRecordProxy) o);
			}
		}
		return variables;
	}

	static String paramName(TSRecordProxy proxy)
	{
		return RssModelVariableSet.getParamName(proxy.getVariableId());
	}

	/** the name users see for the variable's location (a junction's name for its outflow) */
	String locationName(TSRecordProxy proxy)
	{
		return _network == null ? proxy.getName() : element(proxy) instanceof JunctionElement ? element(proxy).getFullName()
			: _network.getNameForKeyString(proxy.getName());
	}

	/**
	 * the element of the variable (the function's element for a function's series, the junction
	 * for the series of the node it flows into), or null
	 */
	Element element(TSRecordProxy proxy)
	{
		NamedType object = _network == null ? null : _network.getObjectForKeyString(proxy.getName());
		if (object instanceof RssNode && ((RssNode) object).getUpstreamElement() instanceof JunctionElement)
		{
			return ((RssNode) object).getUpstreamElement();
		}
		if (object instanceof Function)
		{
			return ((Function) object).getElement();
		}
		return object instanceof Element ? (Element) object : null;
	}

	String elementType(TSRecordProxy proxy)
	{
		NamedType object = _network == null ? null : _network.getObjectForKeyString(proxy.getName());
		if (object instanceof RssNode && !(element(proxy) instanceof JunctionElement))
		{
			return "Node";
		}
		Element e = element(proxy);
		Element top = e == null ? null : e.getTopParent();
		if (top instanceof ReservoirElement)
		{
			return "Reservoir";
		}
		if (top instanceof ReachElement)
		{
			return "Reach";
		}
		if (top instanceof JunctionElement)
		{
			return "Junction";
		}
		return top instanceof DiversionElement ? "Diversion" : "Other";
	}

	/** Shows the variables that pass the filters; source is the filter control that changed. */
	void filterTable(Object source)
	{
		String type = (String) _typeFilterCombo.getSelectedItem();
		String param = (String) _paramFilterCombo.getSelectedItem();
		String name = _nameFilterFld.getText().trim().toLowerCase(Locale.ENGLISH);
		_shown.clear();
		_elementTable.deleteCells();
		for (TSRecordProxy proxy : _variables)
		{
			String location = locationName(proxy);
			String elementType = elementType(proxy);
			if ((type == null || ALL.equals(type) || type.equals(elementType))
				&& (param == null || ALL.equals(param) || param.equals(paramName(proxy)))
				&& location.toLowerCase(Locale.ENGLISH).contains(name))
			{
				_shown.add(proxy);
				Vector<Object> row = new Vector<>();
				row.add(location);
				row.add(elementType);
				row.add(paramName(proxy));
				_elementTable.appendRow(row);
			}
		}
	}

	/** the variable of the selected row, or null */
	TSRecordProxy getSelectedVariable()
	{
		int row = _elementTable.getSelectedRow();
		return row < 0 || row >= _shown.size() ? null : _shown.get(row);
	}

	/** the variable of the network that the proxy name and variable id name, or null */
	TSRecordProxy findVariable(String proxyName, int variableId)
	{
		for (TSRecordProxy proxy : _variables)
		{
			if (proxy.getName().equals(proxyName) && proxy.getVariableId() == variableId)
			{
				return proxy;
			}
		}
		return null;
	}
}
