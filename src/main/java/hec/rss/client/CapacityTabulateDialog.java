/*
 * The capacity of a controlled outlet by the number of gates open: a table (elevation, then the
 * capacity with 1 to all gates open) and a plot of each, which Plot copies into a plot window of
 * its own (PlotDialogCreator). It follows the outlet's card: edits there show here. Any button
 * hides it.
 */
package hec.rss.client;

import hec.gfx2d.G2dDialog;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.PairedDataSet;

import java.awt.BorderLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;

public class CapacityTabulateDialog extends RmaJDialog
{
	private final JControllerCardPanel _card;
	final RmaJTable _table = new RmaJTable(this);
	final G2dPanel _plot = new G2dPanel();

	public CapacityTabulateDialog(Window owner, JControllerCardPanel card)
	{
		super(owner, "Capacity by Gates Open", false);
		_card = card;
		_table.setModel(card._capacityExtTableModel);
		_table.setEditable(false);
		ButtonCmdPanel buttons = new ButtonCmdPanel(256);
		buttons.addCmdPanelListener(new CapacityTabulateButtonListener(this));
		JButton plot = new JButton("Plot...");
		plot.addActionListener(e -> popupPlot());
		JPanel south = new JPanel(new BorderLayout());
		south.add(plot, BorderLayout.WEST);
		south.add(buttons, BorderLayout.CENTER);
		getContentPane().add(ReservoirJFrame.tableAndPlot(_table.getScrollPane(), _plot), BorderLayout.CENTER);
		getContentPane().add(south, BorderLayout.SOUTH);
		setSize(700, 400);
		setLocationRelativeTo(owner);
	}

	/** plots the capacity with each number of gates open */
	void replot()
	{
		List<PairedDataSet> curves = new ArrayList<>();
		int gates = _card.getNumberOfGates();
		for (int g = 1; g <= gates; g++)
		{
			curves.add(JControllerCardPanel.curve(_card.completeRows(), g, g + (g == 1 ? " Gate" : " Gates")));
		}
		_plot.buildComponents(curves);
	}

	/** the plot in a window of its own; null (after a warning) when there is nothing to plot */
	G2dDialog popupPlot()
	{
		G2dDialog dialog = new PlotDialogCreator(this).createPopupPlot(_plot);
		if (dialog != null)
		{
			dialog.setVisible(true);
		}
		return dialog;
	}
}
