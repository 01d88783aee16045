/*
 * The seepage of a reservoir's pool: a constant flow, or a flow by pool elevation (a table with
 * its plot). The constant's field is enabled for a constant, the table and plot for a function.
 */
package hec.rss.client;

import hec.gfx2d.G2dPanel;
import hec.rss.model.Element;
import hec.rss.model.Storage;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import rma.swing.RmaJDecimalField;
import rma.swing.RmaJPanel;
import rma.swing.RmaJTable;

public class JSeepageCardPanel extends RmaJPanel implements ReservoirJFrame.Card
{
	final JRadioButton constSeepRadio = new JRadioButton("Constant Seepage (cfs):");
	final JRadioButton reFuncSeepRadio = new JRadioButton("Seepage by Elevation");
	final RmaJDecimalField constSeepText = new RmaJDecimalField();
	final PairedValuesPanel _values = new PairedValuesPanel(new String[] {"Elevation", "Seepage"},
		new String[] {"ft", "cfs"});
	final RmaJTable reSeepTable = _values.getTable();
	final G2dPanel reSeepPlot = _values.getPlot();
	/**
	 * Kept as fields, rather than only registered, so that fillForm can call the listener for the
	 * loaded mode directly.
	 */
	private final ConstSeepageRadioListener _constListener = new ConstSeepageRadioListener(this);
	private final ReFuncSeepageRadioListener _funcListener = new ReFuncSeepageRadioListener(this);

	public JSeepageCardPanel()
	{
		super(new BorderLayout());
		ButtonGroup group = new ButtonGroup();
		group.add(constSeepRadio);
		group.add(reFuncSeepRadio);
		constSeepRadio.addActionListener(_constListener);
		reFuncSeepRadio.addActionListener(_funcListener);
		// Registered after the mode listeners, so a click on either radio button also marks the
		// card changed.
		constSeepRadio.addActionListener(e -> setModified(true));
		reFuncSeepRadio.addActionListener(e -> setModified(true));
		constSeepText.setColumns(10);
		_values._tablePanel.addCellEditorListener(new SeepageEditorListener(this));
		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(constSeepRadio);
		top.add(constSeepText);
		top.add(reFuncSeepRadio);
		add(top, BorderLayout.NORTH);
		add(_values, BorderLayout.CENTER);
	}

	/**
	 * Redraws the plot from the elevation-seepage table.
	 */
	void seepReplot()
	{
		_values.pairedValuesReplot();
	}

	@Override
	public void fillForm(Element element)
	{
		Storage storage = (Storage) element.getFunction();
		boolean constant = storage.isConstantSeepage();
		constSeepRadio.setSelected(constant);
		reFuncSeepRadio.setSelected(!constant);
		(constant ? _constListener : _funcListener).actionPerformed(null);
		// Both the constant and the table are loaded whatever the mode, so switching radio buttons
		// shows the values already stored for the other mode.
		constSeepText.setValue(storage.getSeepageConstant());
		_values.setPairedValues(storage.getSeepageValues());
	}

	@Override
	public void saveForm(Element element)
	{
		Storage storage = (Storage) element.getFunction();
		// The constant is saved with the flag even when the function is selected, so it is kept
		// for later.
		storage.setConstantSeepage(constSeepRadio.isSelected(), constSeepText.getValue());
		// v[0] holds the elevations and v[1] the seepage flows, in table order.
		double[][] v = _values.getValues();
		storage.setSeepageValues(v[0], v[1]);
	}
}
