/*
 * The losses of a reach: a constant flow, a ratio of the flow, or a function of the flow (a
 * table of flow and loss, plotted beside it). The radio buttons choose one; their listeners
 * enable that one's inputs. fill shows an element's losses, save sets them.
 */
package hec.rss.server;

import hec.gfx2d.G2dPanel;
import hec.rss.model.Element;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.UIManager;

import rma.swing.RmaJDecimalField;
import rma.swing.RmaJTable;

public class LossesPanel extends JPanel
{
	/** background of the loss table while it is not used */
	static final Color disabledBackground = UIManager.getColor("Panel.background");

	final JRadioButton constSeepRadio = new JRadioButton("Constant Loss (cfs):");
	final JRadioButton ratioRadio = new JRadioButton("Ratio of Flow:");
	final JRadioButton reFuncSeepRadio = new JRadioButton("Loss as a Function of Flow");
	final RmaJDecimalField constSeepText = new RmaJDecimalField(0, 8);
	final RmaJDecimalField ratioText = new RmaJDecimalField(0, 8);
	final RmaJTable reSeepTable = new RmaJTable(this, new String[] {"Flow (cfs)", "Loss (cfs)"});
	final PairedTableData _seepData = new PairedTableData("Loss");
	final G2dPanel reSeepPlot = new G2dPanel();

	public LossesPanel()
	{
		super(new BorderLayout(5, 5));
		ButtonGroup group = new ButtonGroup();
		JPanel choices = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(2, 5, 2, 5);
		JRadioButton[] radios = {constSeepRadio, ratioRadio, reFuncSeepRadio};
		RmaJDecimalField[] fields = {constSeepText, ratioText, null};
		for (int i = 0; i < radios.length; i++)
		{
			group.add(radios[i]);
			gbc.gridy = i;
			gbc.gridx = 0;
			choices.add(radios[i], gbc);
			if (fields[i] != null)
			{
				gbc.gridx = 1;
				choices.add(fields[i], gbc);
			}
		}
		JButton plot = new JButton("Plot");
		plot.addActionListener(new SeepReplotActionListener(this));
		gbc.gridx = 1;
		choices.add(plot, gbc);
		add(choices, BorderLayout.NORTH);
		JPanel function = new JPanel(new GridLayout(1, 2, 5, 5));
		function.add(RoutingPanel.LagKDPanel.tablePanel(reSeepTable, _seepData, reSeepPlot,
			new SeepTableEditorListener(this)));
		add(function, BorderLayout.CENTER);
		constSeepRadio.addActionListener(new ConstSeepRadioListener(this));
		ratioRadio.addActionListener(new RatioSeepRadioListener(this));
		reFuncSeepRadio.addActionListener(new ReFuncSeepRadioListener(this));
	}

	/** Shows the element's losses: its function when it has values, else its ratio or constant. */
	public void fill(Element element)
	{
		constSeepText.setValue(element.getLossConstant());
		ratioText.setValue(element.getLossFraction());
		_seepData.fill(reSeepTable, element.getLossValues());
		JRadioButton radio = element.getLossValues() != null && element.getLossValues().size() > 0 ? reFuncSeepRadio
			: element.getLossFraction() != 0 ? ratioRadio : constSeepRadio;
		radio.setSelected(true);
		radio.getActionListeners()[0].actionPerformed(null);
	}

	/** Sets the chosen losses on the element (the others are cleared). */
	public void save(Element element)
	{
		reSeepTable.commitEdit(true);
		_seepData.setData(reSeepTable, 0, 1);
		element.setLosses(constSeepRadio.isSelected() ? constSeepText.getValue() : 0,
			ratioRadio.isSelected() ? ratioText.getValue() : 0,
			reFuncSeepRadio.isSelected() ? _seepData.toPairedValues() : null);
	}

	/** Draws the loss function from the table. */
	void seepReplot()
	{
		reSeepTable.commitEdit(true);
		_seepData.setData(reSeepTable, 0, 1);
		_seepData.plot(reSeepPlot);
	}
}
