/*
 * The reservoir editor (one frame for the program). A selector of the network's reservoirs above
 * two tabs: Physical, the reservoir's physical tree (ResPhysicalJTree) beside the editor card of
 * the selected node (the card named by the node's getPanelName), and Operations. A card shows its
 * node's element when the node is selected and writes its edits back into the network when
 * another node or reservoir is selected, on Save and on closing; a card written back marks the
 * network modified. Closing asks to save a modified network (through the network mode).
 */
package hec.rss.client;

import hec.rss.model.ContinuousIntakeControlDevice;
import hec.rss.model.Element;
import hec.rss.model.GatedIntakeControlDevice;
import hec.rss.model.ReservoirElement;
import hec.rss.model.ReservoirOutletElement;
import hec.rss.model.RssSystem;
import hec.rss.model.Spillway;
import hec.rss.model.TailElevContainer;
import hec.rss.model.TailwaterElevation;
import hec.rss.model.WaterControlDevice;
import hec.rss.model.WaterControlDeviceType;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.TreePath;

import hec.model.PairedValues;
import rma.lang.Modifiable;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJPanel;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;

public class ReservoirJFrame extends JFrame
{
	/** An editor card: shows an element, writes its edits back into it. */
	interface Card extends Modifiable
	{
		void fillForm(Element element);

		void saveForm(Element element);
	}

	private static ReservoirJFrame _instance;

	private RSimNetworkMode _mode;
	private RssSystem _system;
	final JComboBox<ReservoirElement> _reservoirCombo = new JComboBox<>();
	final ReservoirTreeModel _treeModel = new ReservoirTreeModel();
	final ResPhysicalJTree _tree = new ResPhysicalJTree(_treeModel);
	final JTabbedPane _tabs = new JTabbedPane();
	/** the Operations tab: holds the reservoir's operations panel */
	final JPanel _operationsTab = new JPanel(new BorderLayout());
	final JOperationsPanel _operationsPanel = new JOperationsPanel();
	private final JPanel _cardPanel = new JPanel(new CardLayout());
	final Map<String, Card> _cards = new HashMap<>();
	Card _currentCard;
	private Element _currentElement;
	private boolean _filling;

	public static ReservoirJFrame getInstance()
	{
		if (_instance == null)
		{
			_instance = new ReservoirJFrame();
		}
		return _instance;
	}

	private ReservoirJFrame()
	{
		super("Reservoir Editor");
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new ReservoirFrameWindowListener(this));
		_reservoirCombo.addActionListener(e -> {
			if (!_filling)
			{
				showReservoir((ReservoirElement) _reservoirCombo.getSelectedItem());
			}
		});
		_tree.addTreeSelectionListener(e -> showCard(e.getNewLeadSelectionPath()));
		_cardPanel.add(new JPanel(), "");
		JSplitPane physical = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(_tree), _cardPanel);
		physical.setDividerLocation(240);
		_tabs.addTab("Physical", physical);
		_tabs.addTab("Operations", _operationsTab);
		_operationsTab.add(_operationsPanel, BorderLayout.CENTER);
		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(new JLabel("Reservoir:"));
		top.add(_reservoirCombo);
		JPanel bottom = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton save = new JButton("Save Network");
		save.addActionListener(e -> {
			commitCard();
			if (_mode != null)
			{
				_mode.saveNetwork();
			}
		});
		bottom.add(save);
		JButton close = new JButton("Close");
		close.addActionListener(e -> ReservoirJFrame_WindowClosing(null));
		bottom.add(close);
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(_tabs, BorderLayout.CENTER);
		getContentPane().add(bottom, BorderLayout.SOUTH);
		setSize(1000, 650);
	}

	/** Shows the reservoir of the network of the network mode (that saves it). */
	public void open(RSimNetworkMode mode, ReservoirElement reservoir)
	{
		commitCard();
		_mode = mode;
		_system = reservoir.getSystem();
		_filling = true;
		_reservoirCombo.removeAllItems();
		for (Element e : _system.getElementVector())
		{
			if (e instanceof ReservoirElement)
			{
				_reservoirCombo.addItem((ReservoirElement) e);
			}
		}
		_reservoirCombo.setSelectedItem(reservoir);
		_filling = false;
		showReservoir(reservoir);
		setVisible(true);
		toFront();
	}

	/** Shows the reservoir's tree, its root selected. */
	private void showReservoir(ReservoirElement reservoir)
	{
		commitCard();
		_tree.clearSelection();
		if (reservoir != null)
		{
			_treeModel.setReservoir(reservoir);
			_tree.setSelectionRow(0);
		}
		_operationsPanel.setReservoirOp(reservoir == null ? null : reservoir.getReservoirOp());
	}

	/** Writes the shown card into its element when it was edited (the network is then modified). */
	void commitCard()
	{
		_operationsPanel.savePanel();
		if (_currentCard != null && _currentElement != null && _currentCard.isModified())
		{
			_currentCard.saveForm(_currentElement);
			_currentCard.setModified(false);
			_system.setModified(true);
		}
	}

	/** Shows the card of the path's node, after writing back the card shown before. */
	private void showCard(TreePath path)
	{
		commitCard();
		_currentCard = null;
		_currentElement = null;
		Object node = path == null ? null : path.getLastPathComponent();
		String name = node instanceof AbstractElementTreeNode ? ((AbstractElementTreeNode) node).getPanelName() : "";
		Card card = name.isEmpty() ? null : _cards.computeIfAbsent(name, this::createCard);
		if (card != null)
		{
			_currentElement = ((AbstractElementTreeNode) node).getElement();
			card.fillForm(_currentElement);
			card.setModified(false);
			_currentCard = card;
			if (((Component) card).getParent() == null)
			{
				_cardPanel.add((Component) card, name);
			}
		}
		((CardLayout) _cardPanel.getLayout()).show(_cardPanel, card == null ? "" : name);
	}

	/** The card of a panel name. */
	private Card createCard(String name)
	{
		switch (name)
		{
			case "StoragePanel": return new JStorageCardPanel();
			case "EvapPanel": return new JEvaporationCardPanel();
			case "SeepPanel": return new JSeepageCardPanel();
			case "LeakPanel": return new JLeakageCardPanel();
			case "OutletPanel": return new JControllerCardPanel();
			case "PumpPanel": return new JPumpCardPanel();
			case "PowerPanel": return new TabbedCard(new String[] {"Capacity", "Power Plant"},
				new JControllerCardPanel(), new EfficiencyHillCurvePanel());
			case "ReversiblePump": return new TabbedCard(new String[] {"Capacity", "Power Plant", "Pump"},
				new JControllerCardPanel(), new EfficiencyHillCurvePanel(), new JPumpCardPanel());
			case "WaterControlDevicePanel": return new DeviceCard();
			case "TailElevPanel": return new TailwaterCard();
			case "SpillPanel": return new PairedCard(new String[] {"Elevation", "Flow"}, new String[] {"ft", "cfs"},
				e -> ((Spillway) e.getFunction()).getRatingValues(),
				(e, v) -> ((Spillway) e.getFunction()).setRatingValues(v[0], v[1]));
			case "ForebayHLPanel": return new PairedCard(new String[] {"Flow", "Head Loss"}, new String[] {"cfs", "ft"},
				e -> e.getForebayHeadLoss().getLossValues(), (e, v) -> e.getForebayHeadLoss().setLossValues(v[0], v[1]));
			default: return new DescriptionCard(name.equals("DamPanel") || name.equals("RoutingPanel"));
		}
	}

	/** The window closes: the shown card is written back, and a modified network may be saved. */
	void ReservoirJFrame_WindowClosing(WindowEvent e)
	{
		commitCard();
		if (_system != null && _system.isModified() && _mode != null)
		{
			int answer = JOptionPane.showConfirmDialog(this, "Save changes to network \"" + _system.getName() + "\"?",
				"Save Changes", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
			if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION
				|| answer == JOptionPane.YES_OPTION && !_mode.saveNetwork())
			{
				return;
			}
		}
		setVisible(false);
	}

	/** a table (left) beside its plot, the table 300 pixels wide at first */
	static JSplitPane tableAndPlot(Component table, Component plot)
	{
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, table, plot);
		split.setDividerLocation(300);
		split.setResizeWeight(0.4);
		return split;
	}

	/** Marks the nearest modifiable container of the component modified. */
	static void markModified(Component c)
	{
		for (Container p = c.getParent(); p != null; p = p.getParent())
		{
			if (p instanceof Modifiable)
			{
				((Modifiable) p).setModified(true);
				return;
			}
		}
	}

	/** The name and description of the element; a dam's (or routing's) pulse routing options. */
	static final class DescriptionCard extends RmaJPanel implements Card
	{
		private final JLabel _name = new JLabel();
		final RmaJTextField _description = new RmaJTextField(40);
		private final JLabel _pulse = new JLabel();
		private Element _element;

		DescriptionCard(boolean pulseRouting)
		{
			super(new BorderLayout());
			JPanel fields = new JPanel(new GridLayout(0, 1, 5, 5));
			fields.add(_name);
			JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));
			row.add(new JLabel("Description:"));
			row.add(_description);
			fields.add(row);
			if (pulseRouting)
			{
				JButton options = new JButton("Pulse Routing Options...");
				options.addActionListener(e -> editPulseRouting());
				row = new JPanel(new FlowLayout(FlowLayout.LEFT));
				row.add(options);
				row.add(_pulse);
				fields.add(row);
			}
			add(fields, BorderLayout.NORTH);
		}

		private void editPulseRouting()
		{
			if (!(_element instanceof ReservoirOutletElement))
			{
				return;
			}
			PulseRoutingOptionsDialog dialog = new PulseRoutingOptionsDialog(getInstance(),
				(ReservoirOutletElement) _element);
			dialog.setVisible(true);
			if (!dialog._isCanceled && dialog._saved && _element.getSystem() != null)
			{
				_element.getSystem().setModified(true);
			}
			String typed = _description.getText();
			fillForm(_element);
			_description.setText(typed);
		}

		@Override
		public void fillForm(Element element)
		{
			_element = element;
			_name.setText(element.getElementType() + ": " + element.getName());
			_description.setText(element.getDescription());
			if (element instanceof ReservoirOutletElement)
			{
				ReservoirOutletElement outlet = (ReservoirOutletElement) element;
				_pulse.setText(outlet.getUseDefaultPulseFlow() ? "Default pulse flow"
					: "Pulse flow " + outlet.getPulseFlow() + " cfs");
			}
		}

		@Override
		public void saveForm(Element element)
		{
			element.setDescription(_description.getText());
		}
	}

	/** A table of paired values (x, y) of the element, with its plot. */
	static final class PairedCard extends RmaJPanel implements Card
	{
		final PairedValuesPanel _values;
		private final Function<Element, PairedValues> _get;
		private final BiConsumer<Element, double[][]> _set;

		PairedCard(String[] names, String[] units, Function<Element, PairedValues> get,
			BiConsumer<Element, double[][]> set)
		{
			super(new BorderLayout());
			_values = new PairedValuesPanel(names, units);
			_get = get;
			_set = set;
			add(_values, BorderLayout.CENTER);
		}

		@Override
		public void fillForm(Element element)
		{
			_values.setPairedValues(_get.apply(element));
		}

		@Override
		public void saveForm(Element element)
		{
			_set.accept(element, _values.getValues());
		}
	}

	/** The tailwater of a dam, outlet group or outlet: a constant elevation or a rating (flow, elevation). */
	static final class TailwaterCard extends RmaJPanel implements Card
	{
		final JRadioButton _constant = new JRadioButton("Constant Elevation");
		final JRadioButton _rating = new JRadioButton("Rating Curve");
		final RmaJDecimalField _elevation = new RmaJDecimalField();
		final PairedValuesPanel _values = new PairedValuesPanel(new String[] {"Flow", "Elevation"},
			new String[] {"cfs", "ft"});

		TailwaterCard()
		{
			super(new BorderLayout());
			ButtonGroup group = new ButtonGroup();
			group.add(_constant);
			group.add(_rating);
			_constant.addActionListener(e -> setModified(true));
			_rating.addActionListener(e -> setModified(true));
			_elevation.setColumns(10);
			JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
			top.add(_constant);
			top.add(_elevation);
			top.add(_rating);
			add(top, BorderLayout.NORTH);
			add(_values, BorderLayout.CENTER);
		}

		/** the tailwater of the element itself, else of its function */
		static TailwaterElevation tailwater(Element element)
		{
			Object owner = element instanceof TailElevContainer ? element : element.getFunction();
			return owner instanceof TailElevContainer ? ((TailElevContainer) owner).getTailwaterElevation() : null;
		}

		@Override
		public void fillForm(Element element)
		{
			TailwaterElevation tw = tailwater(element);
			boolean rating = tw != null && tw.getType() == TailwaterElevation.RATING;
			_rating.setSelected(rating);
			_constant.setSelected(!rating);
			_elevation.setValue(tw == null ? 0.0 : tw.getConstantElevation());
			_values.setPairedValues(tw == null ? new PairedValues() : tw.getRating());
		}

		@Override
		public void saveForm(Element element)
		{
			TailwaterElevation tw = tailwater(element);
			if (tw == null)
			{
				return;
			}
			tw.setType(_rating.isSelected() ? TailwaterElevation.RATING : TailwaterElevation.CONSTANT);
			tw.setConstantElevation(_elevation.getValue());
			double[][] v = _values.getValues();
			tw.setRating(v[0], v[1]);
		}
	}

	/** Cards shown as tabs (a power plant's capacity and plant): each edits the same element. */
	static final class TabbedCard extends RmaJPanel implements Card
	{
		final Card[] _parts;

		TabbedCard(String[] titles, Card... parts)
		{
			super(new BorderLayout());
			_parts = parts;
			JTabbedPane tabs = new JTabbedPane();
			for (int i = 0; i < parts.length; i++)
			{
				tabs.addTab(titles[i], (Component) parts[i]);
			}
			add(tabs, BorderLayout.CENTER);
		}

		@Override
		public boolean isModified()
		{
			for (Card part : _parts)
			{
				if (part.isModified())
				{
					return true;
				}
			}
			return super.isModified();
		}

		/** marking is passed up from the parts, clearing down to them */
		@Override
		public void setModified(boolean modified)
		{
			super.setModified(modified);
			for (Card part : modified ? new Card[0] : _parts)
			{
				part.setModified(false);
			}
		}

		@Override
		public void fillForm(Element element)
		{
			for (Card part : _parts)
			{
				part.fillForm(element);
			}
		}

		@Override
		public void saveForm(Element element)
		{
			for (Card part : _parts)
			{
				if (part.isModified())
				{
					part.saveForm(element);
				}
			}
		}
	}

	/** The water control device of the element: its type and the panel of that type. */
	static final class DeviceCard extends RmaJPanel implements Card
	{
		final JComboBox<WaterControlDeviceType> _type = new JComboBox<>(WaterControlDeviceType.values());
		WaterControlDevicePanel<? extends WaterControlDevice> _panel;
		private final JPanel _holder = new JPanel(new BorderLayout());
		private boolean _filling;

		DeviceCard()
		{
			super(new BorderLayout());
			JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
			top.add(new JLabel("Type:"));
			top.add(_type);
			add(top, BorderLayout.NORTH);
			add(_holder, BorderLayout.CENTER);
			_type.addActionListener(e -> {
				if (!_filling)
				{
					showPanel((WaterControlDeviceType) _type.getSelectedItem());
					setModified(true);
				}
			});
		}

		@Override
		public boolean isModified()
		{
			return super.isModified() || _panel != null && _panel.isModified();
		}

		@Override
		public void setModified(boolean modified)
		{
			super.setModified(modified);
			if (_panel != null && !modified)
			{
				_panel.setModified(false);
			}
		}

		private void showPanel(WaterControlDeviceType type)
		{
			_holder.removeAll();
			_panel = WaterControlDevicePanelFactory.createPanel(type);
			_holder.add(_panel, BorderLayout.CENTER);
			_holder.revalidate();
			_holder.repaint();
		}

		@Override
		public void fillForm(Element element)
		{
			WaterControlDevice device = element.getWaterControlDevice();
			_filling = true;
			_type.setSelectedItem(device.getDeviceType());
			_filling = false;
			showPanel(device.getDeviceType());
			_panel.fill(device);
		}

		/** a device of another type than the element's replaces it, under the same name */
		@Override
		public void saveForm(Element element)
		{
			WaterControlDevice device = element.getWaterControlDevice();
			WaterControlDeviceType type = (WaterControlDeviceType) _type.getSelectedItem();
			if (device.getDeviceType() != type)
			{
				WaterControlDevice other = type == WaterControlDeviceType.GATED_INTAKE ? new GatedIntakeControlDevice()
					: new ContinuousIntakeControlDevice();
				other.setName(device.getName());
				element.setWaterControlDevice(other);
				device = other;
			}
			_panel.save(device);
		}
	}

	/** A table whose first column numbers its rows, as many as asked (a pump's, a port level's). */
	static final class NumberedTable extends RmaJTable
	{
		NumberedTable(String... columnNames)
		{
			super(null, columnNames);
			setColumnEnabled(false, 0);
			setDoubleCellEditor(1, columnNames.length - 1);
		}

		/** keeps the first rows' values, adds empty rows or drops the last ones */
		void setNumRows(int rows)
		{
			commitEdit(true);
			DefaultTableModel model = (DefaultTableModel) getModel();
			model.setRowCount(rows);
			for (int i = 0; i < rows; i++)
			{
				model.setValueAt(i + 1, i, 0);
			}
		}

		/** the values of the column by row (NaN for an empty cell) */
		double[] column(int column)
		{
			commitEdit(true);
			double[] values = new double[getRowCount()];
			for (int i = 0; i < values.length; i++)
			{
				values[i] = PairedValuesTablePanel.number(getModel().getValueAt(i, column));
			}
			return values;
		}

		/** shows the values in the column, one row each (NaN as an empty cell) */
		void setColumn(int column, double[] values)
		{
			for (int i = 0; i < values.length && i < getRowCount(); i++)
			{
				getModel().setValueAt(Double.isNaN(values[i]) ? null : values[i], i, column);
			}
		}
	}
}
