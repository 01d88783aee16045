/*
 * The release decision summary of a run computed in this session: for each reservoir reported, a
 * table of its steps in the window with the pool elevation, the release, the lower and upper
 * limits the rules set and the rule that controlled the release (in bold; empty when none did).
 * Close hides it.
 */
package hec.rss.client;

import hec.model.RunTimeStep;
import hec.rss.model.OpController;
import hec.rss.model.OpRule;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssModelVariableConstants;
import hec.rss.model.RssRun;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.table.DefaultTableModel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;

public class RSSDecisionSummaryReport extends RmaJDialog
{
	static final String[] COLUMNS = {"Date", "Elevation", "Release", "Lower Limit", "Upper Limit", "Controlling Rule"};
	final JTabbedPane _tabs = new JTabbedPane();

	public RSSDecisionSummaryReport(Frame owner, RssRun run, List<ReservoirElement> reservoirs, int firstStep, int lastStep)
	{
		super(owner, "Release Decision Summary - " + run.getName(), false);
		RunTimeStep step = new RunTimeStep(run.getRunTimeWindow());
		for (ReservoirElement res : reservoirs)
		{
			RmaJTable table = new RmaJTable(null, COLUMNS)
			{
				@Override
				public boolean isCellEditable(int row, int column)
				{
					return false;
				}
			};
			table.setAddRemoveEnabled(false);
			table.setDefaultRenderer(Object.class, new HtmlStrippingCellRenderer(this, table.getDefaultRenderer(Object.class)));
			OpController controller = res.getReservoirOp().getController();
			double[] elev = res.getStorageFunction().getTSArray(RssModelVariableConstants.ELEV);
			for (int i = firstStep; i <= lastStep && controller.releaseValues != null && i < controller.releaseValues.length; i++)
			{
				((DefaultTableModel) table.getModel()).addRow(new Object[] {step.dateTimeString(i), format(elev, i),
					format(controller.releaseValues, i), format(controller.lowerLimitSeries.array, i),
					format(controller.upperLimitSeries.array, i), ruleName(res, controller.controllingRules[i])});
			}
			_tabs.addTab(res.getName(), table.getScrollPane());
		}
		ButtonCmdPanel cmd = new ButtonCmdPanel(AbstractAlternativeEditor.CMD_CLOSE);
		cmd.addCmdPanelListener(new DialogCloseButtonListener(this));
		getContentPane().add(_tabs, BorderLayout.CENTER);
		getContentPane().add(cmd, BorderLayout.SOUTH);
		setSize(700, 450);
		setLocationRelativeTo(owner);
	}

	private static String format(double[] values, int i)
	{
		return values == null || i >= values.length || Math.abs(values[i]) >= Float.MAX_VALUE / 2 ? ""
			: String.format("%.2f", values[i]);
	}

	/** The name (bold) of the rule of the active operation set with the index; empty when there is none. */
	static String ruleName(ReservoirElement res, int index)
	{
		for (OpRule rule : res.getReservoirOp().getActiveOpSet().getRules(null))
		{
			if (rule.getIndex() == index)
			{
				return "<html><b>" + rule.getName() + "</b></html>";
			}
		}
		return "";
	}
}
