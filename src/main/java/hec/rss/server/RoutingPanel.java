/*
 * Editor of a reach's routing per routing time step: the list of time steps with a routing of
 * their own (TIME_STEP_ALL, the routing of every other step, is always there and cannot be
 * deleted), and the routing method and parameters of the selected step. Null, Muskingum, Lag and
 * K (LagKDPanel) and coefficient routings are edited here; a routing of another method keeps its
 * parameters. The panel works on copies: setRoutings takes them from the reach, getRoutings gives
 * them back (the reach editor sets them on the reach). Selecting a step fires "TimeStepProperty"
 * with the step, which the Routing menu's items follow.
 */
package hec.rss.server;

import hec.gfx2d.G2dPanel;
import hec.rss.model.CoefRouting;
import hec.rss.model.Function;
import hec.rss.model.LagAndKRouting;
import hec.rss.model.MuskingumRouting;
import hec.rss.model.NullRouting;
import hec.rss.model.ReachElement;
import hec.rss.model.Routing;
import hec.rss.model.RssTSLocationObject;
import hec.rss.model.TimeStepUtil;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.CellEditorListener;

import rma.swing.RmaJDecimalField;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJPanel;
import rma.swing.RmaJTable;
import rma.util.RMAIO;

public class RoutingPanel extends RmaJPanel
{
	static final String NULL = "Null";
	static final String MUSKINGUM = "Muskingum";
	static final String LAG_AND_K = "Lag and K";
	static final String COEFFICIENT = "Coefficient";
	/** the card of a routing whose method is not edited here */
	private static final String OTHER = "Other";

	private final TreeMap<TimeStepUtil, Routing> _routings = new TreeMap<>();
	private final DefaultListModel<TimeStepUtil> _stepModel = new DefaultListModel<>();
	final JList<TimeStepUtil> _stepList = new JList<>(_stepModel);
	final JComboBox<String> _methodCombo = new JComboBox<>(new String[] {NULL, MUSKINGUM, LAG_AND_K, COEFFICIENT});
	private final CardLayout _cards = new CardLayout();
	private final JPanel _cardPanel = new JPanel(_cards);
	final RmaJDecimalField _muskingumK = new RmaJDecimalField(0, 8);
	final RmaJDecimalField _muskingumX = new RmaJDecimalField(0, 8);
	final RmaJIntegerField _subreaches = new RmaJIntegerField(1, 8);
	final LagKDPanel _lagKPanel = new LagKDPanel();
	final JTextField _coefficients = new JTextField(20);
	private final JLabel _otherLabel = new JLabel();
	/** the step whose routing the form shows */
	private TimeStepUtil _shown;
	private boolean _filling;

	public RoutingPanel()
	{
		super(new BorderLayout(5, 5));
		_stepList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_stepList.setFixedCellWidth(140);
		JScrollPane steps = new JScrollPane(_stepList);
		steps.setBorder(BorderFactory.createTitledBorder("Routing Time Steps"));
		add(steps, BorderLayout.WEST);

		JPanel method = new JPanel(new BorderLayout(5, 5));
		JPanel top = new JPanel();
		top.add(new JLabel("Method:"));
		top.add(_methodCombo);
		method.add(top, BorderLayout.NORTH);
		_cardPanel.add(new JLabel("The outflow is the inflow."), NULL);
		JPanel musk = new JPanel(new GridLayout(3, 2, 5, 5));
		musk.add(new JLabel("Muskingum K (hr):"));
		musk.add(_muskingumK);
		musk.add(new JLabel("Muskingum X:"));
		musk.add(_muskingumX);
		musk.add(new JLabel("Number of Subreaches:"));
		musk.add(_subreaches);
		JPanel muskTop = new JPanel(new BorderLayout());
		muskTop.add(musk, BorderLayout.NORTH);
		_cardPanel.add(muskTop, MUSKINGUM);
		_cardPanel.add(_lagKPanel, LAG_AND_K);
		JPanel coef = new JPanel();
		coef.add(new JLabel("Coefficients (current step first):"));
		coef.add(_coefficients);
		_cardPanel.add(coef, COEFFICIENT);
		_cardPanel.add(_otherLabel, OTHER);
		method.add(_cardPanel, BorderLayout.CENTER);
		add(method, BorderLayout.CENTER);

		_stepList.addListSelectionListener(e -> {
			if (!e.getValueIsAdjusting() && _stepList.getSelectedValue() != null
				&& _stepList.getSelectedValue() != _shown)
			{
				commitForm();
				show(_stepList.getSelectedValue());
				firePropertyChange("TimeStepProperty", null, _stepList.getSelectedValue());
			}
		});
		_methodCombo.addActionListener(e -> methodAction());
	}

	/** Takes copies of the reach's routings; the function routes every step without one of its own. */
	public void setRoutings(ReachElement reach)
	{
		_routings.clear();
		for (Map.Entry<TimeStepUtil, Routing> e : reach.getTimeStepRoutings().entrySet())
		{
			_routings.put(e.getKey(), (Routing) e.getValue().clone());
		}
		if (!_routings.containsKey(TimeStepUtil.TIME_STEP_ALL))
		{
			Function f = reach.getFunction();
			_routings.put(TimeStepUtil.TIME_STEP_ALL, f instanceof Routing ? (Routing) f.clone() : new NullRouting());
		}
		_shown = null;
		refreshSteps(TimeStepUtil.TIME_STEP_ALL);
		setModified(false);
	}

	/** copies of the edited routings by time step */
	public Map<TimeStepUtil, Routing> getRoutings()
	{
		commitForm();
		TreeMap<TimeStepUtil, Routing> copy = new TreeMap<>();
		_routings.forEach((step, routing) -> copy.put(step, (Routing) routing.clone()));
		return copy;
	}

	public List<TimeStepUtil> getRoutingTimeSteps()
	{
		return new ArrayList<>(_routings.keySet());
	}

	public TimeStepUtil getSelectedTimeStep()
	{
		return _stepList.getSelectedValue();
	}

	/** the routing of the selected step, with the form's values */
	public RssTSLocationObject getSelectedFunction()
	{
		commitForm();
		return _routings.get(getSelectedTimeStep());
	}

	/** Adds a step with a Null routing and selects it. */
	public void addRoutingTimeStep(TimeStepUtil timeStep)
	{
		addRoutingTimeStep(timeStep, new NullRouting());
	}

	/** Adds (or replaces) the step's routing and selects the step. */
	public void addRoutingTimeStep(TimeStepUtil timeStep, Function routing)
	{
		commitForm();
		_routings.put(timeStep, (Routing) routing);
		_shown = null;
		refreshSteps(timeStep);
		setModified(true);
	}

	/** Deletes the routing of the step (not that of every step) and selects every step's. */
	public void deleteRoutingTimeStep(TimeStepUtil timeStep)
	{
		if (timeStep == TimeStepUtil.TIME_STEP_ALL || _routings.remove(timeStep) == null)
		{
			return;
		}
		_shown = null;
		refreshSteps(TimeStepUtil.TIME_STEP_ALL);
		setModified(true);
	}

	private void refreshSteps(TimeStepUtil select)
	{
		_filling = true;
		_stepModel.clear();
		_routings.keySet().forEach(_stepModel::addElement);
		_filling = false;
		_stepList.setSelectedValue(select, true);
	}

	/** the method (card) of the routing */
	private static String methodOf(Routing routing)
	{
		if (routing instanceof NullRouting)
		{
			return NULL;
		}
		if (routing instanceof LagAndKRouting)
		{
			return LAG_AND_K;
		}
		if (routing instanceof CoefRouting)
		{
			return COEFFICIENT;
		}
		return routing != null && routing.getClass() == MuskingumRouting.class ? MUSKINGUM : OTHER;
	}

	/** Shows the routing of the step in the form. */
	private void show(TimeStepUtil timeStep)
	{
		_filling = true;
		_shown = timeStep;
		Routing routing = _routings.get(timeStep);
		String method = methodOf(routing);
		_methodCombo.setEnabled(!OTHER.equals(method));
		if (OTHER.equals(method))
		{
			_otherLabel.setText(routing + " routing: its parameters are kept as they are.");
		}
		else
		{
			_methodCombo.setSelectedItem(method);
		}
		_cards.show(_cardPanel, method);
		if (routing instanceof LagAndKRouting)
		{
			_lagKPanel.fill((LagAndKRouting) routing);
		}
		else if (routing instanceof CoefRouting)
		{
			_coefficients.setText(Arrays.stream(((CoefRouting) routing).getCoefArray()).mapToObj(Double::toString)
				.collect(Collectors.joining(", ")));
		}
		else if (MUSKINGUM.equals(method))
		{
			MuskingumRouting musk = (MuskingumRouting) routing;
			_muskingumK.setValue(musk.getmuskingumK()[0]);
			_muskingumX.setValue(musk.getmuskingumX()[0]);
			_subreaches.setValue(musk.getnumberReaches());
		}
		_filling = false;
	}

	/** A new method for the shown step: a routing of that method with its defaults. */
	private void methodAction()
	{
		if (_filling || _shown == null)
		{
			return;
		}
		String method = (String) _methodCombo.getSelectedItem();
		if (method.equals(methodOf(_routings.get(_shown))))
		{
			return;
		}
		Routing routing = LAG_AND_K.equals(method) ? new LagAndKRouting() : COEFFICIENT.equals(method)
			? new CoefRouting() : MUSKINGUM.equals(method) ? new MuskingumRouting() : new NullRouting();
		_routings.put(_shown, routing);
		show(_shown);
		setModified(true);
	}

	/** Writes the form into the routing of the shown step. */
	void commitForm()
	{
		Routing routing = _shown == null ? null : _routings.get(_shown);
		if (routing instanceof LagAndKRouting)
		{
			_lagKPanel.save((LagAndKRouting) routing);
		}
		else if (routing instanceof CoefRouting)
		{
			List<Double> coef = new ArrayList<>();
			for (String s : _coefficients.getText().split("[,\\s]+"))
			{
				double c = RMAIO.parseDouble(s, Double.NaN);
				if (!Double.isNaN(c))
				{
					coef.add(c);
				}
			}
			if (!coef.isEmpty())
			{
				((CoefRouting) routing).setCoefArray(coef.stream().mapToDouble(Double::doubleValue).toArray());
			}
		}
		else if (MUSKINGUM.equals(methodOf(routing)))
		{
			MuskingumRouting musk = (MuskingumRouting) routing;
			musk.setmuskingumK(new double[] {_muskingumK.getValue()});
			musk.setmuskingumX(new double[] {_muskingumX.getValue()});
			musk.setnumberReaches(_subreaches.getValue());
		}
	}

	/**
	 * The lag and K of a Lag and K routing: constants, or tables by flow (used instead of the
	 * constants when they have values), each table plotted below it.
	 */
	static class LagKDPanel extends JPanel
	{
		final RmaJDecimalField _lagField = new RmaJDecimalField(0, 8);
		final RmaJDecimalField _kField = new RmaJDecimalField(0, 8);
		final RmaJTable _lagTable = new RmaJTable(this, new String[] {"Flow (cfs)", "Lag (hr)"});
		final RmaJTable _kTable = new RmaJTable(this, new String[] {"Flow (cfs)", "K (hr)"});
		final PairedTableData _lagData = new PairedTableData("Lag");
		final PairedTableData _kData = new PairedTableData("K");
		private final G2dPanel _lagPlot = new G2dPanel();
		private final G2dPanel _kPlot = new G2dPanel();

		LagKDPanel()
		{
			super(new BorderLayout(5, 5));
			JPanel constants = new JPanel();
			constants.add(new JLabel("Lag (hr):"));
			constants.add(_lagField);
			constants.add(new JLabel("K (hr):"));
			constants.add(_kField);
			add(constants, BorderLayout.NORTH);
			JPanel tables = new JPanel(new GridLayout(1, 2, 5, 5));
			tables.add(tablePanel(_lagTable, _lagData, _lagPlot, new LagKDEditorListener(this)));
			tables.add(tablePanel(_kTable, _kData, _kPlot, new LagKDEditListener(this)));
			add(tables, BorderLayout.CENTER);
		}

		/**
		 * the table with number editors that tell the listener of each edit, and its plot, drawn
		 * again whenever the table changes
		 */
		static JPanel tablePanel(RmaJTable table, PairedTableData data, G2dPanel plot, CellEditorListener listener)
		{
			table.setDoubleCellEditor(0, 1);
			for (int c = 0; c < 2; c++)
			{
				table.getColumnModel().getColumn(c).getCellEditor().addCellEditorListener(listener);
			}
			table.getModel().addTableModelListener(e -> {
				data.setData(table, 0, 1);
				data.plot(plot);
			});
			JPanel panel = new JPanel(new GridLayout(2, 1, 5, 5));
			panel.add(table.getScrollPane());
			panel.add(plot);
			return panel;
		}

		void fill(LagAndKRouting routing)
		{
			_lagField.setValue(routing.getLag());
			_kField.setValue(routing.getK());
			_lagData.fill(_lagTable, routing.getLagValues());
			_kData.fill(_kTable, routing.getKValues());
		}

		void save(LagAndKRouting routing)
		{
			_lagTable.commitEdit(true);
			_kTable.commitEdit(true);
			_lagData.setData(_lagTable, 0, 1);
			_kData.setData(_kTable, 0, 1);
			routing.setLag(_lagField.getValue());
			routing.setK(_kField.getValue());
			routing.setLagValues(_lagData.toPairedValues());
			routing.setKValues(_kData.toPairedValues());
		}
	}
}
