/*
 * The pump of an outlet (a pump, or the pump part of a reversible plant): its number of pumps with
 * each pump's operating limits (smallest and largest flow; a table of as many rows, resized on
 * leaving the number field), and its pumping capacity: a constant or a table by pool elevation
 * (with its plot), chosen in a combo box that shows the card of the choice.
 */
package hec.rss.client;

import hec.rss.model.AdjustableFlow;
import hec.rss.model.Element;
import hec.rss.model.PumpFlow;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaJDecimalField;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJPanel;

/**
 * Loads a pump's settings from an element into the form and writes them back. fillForm and
 * saveForm both reach the pump through the element's AdjustableFlow function. A constant capacity
 * of NaN stands for "capacity by pool elevation", so the combo choice survives a save and reload.
 * The fields are package-visible so that the focus, combo and cell-editor listener classes can
 * read and change them.
 */
public class JPumpCardPanel extends RmaJPanel implements ReservoirJFrame.Card
{
	/**
	 * These two strings are both the combo items and the card names in m_capacityCardPanel, so
	 * each item must match a card added under the same name.
	 */
	static final String CONSTANT = "Constant";
	static final String ELEVATION = "Pool Elevation";
	final RmaJIntegerField m_numPumpsTxt = new RmaJIntegerField();
	final ReservoirJFrame.NumberedTable m_operatingLimitsTable = new ReservoirJFrame.NumberedTable("Pump",
		"Minimum Flow (cfs)", "Maximum Flow (cfs)");
	final JComboBox<String> m_capacityComboBox = new JComboBox<>(new String[] {CONSTANT, ELEVATION});
	final JPanel m_capacityCardPanel = new JPanel(new CardLayout());
	final RmaJDecimalField _constantCapacity = new RmaJDecimalField();
	final PairedValuesPanel _capacity = new PairedValuesPanel(new String[] {"Elevation", "Capacity"},
		new String[] {"ft", "cfs"});

	public JPumpCardPanel()
	{
		super(new BorderLayout());
		m_numPumpsTxt.setColumns(5);
		m_numPumpsTxt.addFocusListener(new PumpNumPumpsFocusListener(this));
		m_operatingLimitsTable.addTableChangeListener(e -> setModified(true));
		m_capacityComboBox.addActionListener(new PumpCapacityComboListener(this));
		m_capacityComboBox.addActionListener(e -> ReservoirJFrame.markModified(m_capacityComboBox));
		// Edits in the capacity table go to a listener that holds this panel, which can call
		// plotData to redraw the plot.
		_capacity._tablePanel.addCellEditorListener(new JPumpCardEditorListener(this));
		_constantCapacity.setColumns(10);
		JPanel constant = new JPanel(new FlowLayout(FlowLayout.LEFT));
		constant.add(new JLabel("Capacity (cfs):"));
		constant.add(_constantCapacity);
		m_capacityCardPanel.add(constant, CONSTANT);
		m_capacityCardPanel.add(_capacity, ELEVATION);
		JPanel pumps = new JPanel(new BorderLayout());
		pumps.setBorder(BorderFactory.createTitledBorder("Pumps and Operating Limits"));
		JPanel count = new JPanel(new FlowLayout(FlowLayout.LEFT));
		count.add(new JLabel("Number of Pumps:"));
		count.add(m_numPumpsTxt);
		pumps.add(count, BorderLayout.NORTH);
		pumps.add(m_operatingLimitsTable.getScrollPane(), BorderLayout.CENTER);
		pumps.setPreferredSize(new java.awt.Dimension(300, 160));
		JPanel capacity = new JPanel(new BorderLayout());
		capacity.setBorder(BorderFactory.createTitledBorder("Pumping Capacity"));
		JPanel by = new JPanel(new FlowLayout(FlowLayout.LEFT));
		by.add(new JLabel("Capacity by:"));
		by.add(m_capacityComboBox);
		capacity.add(by, BorderLayout.NORTH);
		capacity.add(m_capacityCardPanel, BorderLayout.CENTER);
		add(pumps, BorderLayout.NORTH);
		add(capacity, BorderLayout.CENTER);
	}

	void plotData()
	{
		_capacity.pairedValuesReplot();
	}

	@Override
	public void fillForm(Element element)
	{
		PumpFlow pump = ((AdjustableFlow) element.getFunction()).getPump();
		m_numPumpsTxt.setValue(pump.getNumberOfPumps());
		m_operatingLimitsTable.setNumRows(pump.getNumberOfPumps());
		m_operatingLimitsTable.setColumn(1, pump.getPumpMinFlows());
		m_operatingLimitsTable.setColumn(2, pump.getPumpMaxFlows());
		// A stored NaN selects Pool Elevation, and any other value selects Constant. For example,
		// 500.0 shows the Constant card with 500 in the field.
		boolean constant = !Double.isNaN(pump.getConstantCapacity());
		m_capacityComboBox.setSelectedItem(constant ? CONSTANT : ELEVATION);
		// The field is cleared first so that a value from a previously shown element doesn't
		// remain when this pump's capacity is NaN.
		_constantCapacity.setText("");
		if (constant)
		{
			_constantCapacity.setValue(pump.getConstantCapacity());
		}
		// The elevation table is filled whichever choice is shown, so it keeps its values if the
		// user switches cards.
		_capacity.setPairedValues(pump.getPumpCapacityValues());
	}

	@Override
	public void saveForm(Element element)
	{
		PumpFlow pump = ((AdjustableFlow) element.getFunction()).getPump();
		// The pump count saved is the table's row count, not the value typed in the number field.
		pump.setPumps(m_operatingLimitsTable.getRowCount(), m_operatingLimitsTable.column(1),
			m_operatingLimitsTable.column(2));
		// Saving under Pool Elevation writes NaN, which matches the test in fillForm.
		pump.setConstantCapacity(CONSTANT.equals(m_capacityComboBox.getSelectedItem()) ? _constantCapacity.getValue()
			: Double.NaN);
		// The table is saved in both modes, so it persists alongside a constant capacity.
		double[][] v = _capacity.getValues();
		pump.setPumpCapacityValues(v[0], v[1]);
	}
}
