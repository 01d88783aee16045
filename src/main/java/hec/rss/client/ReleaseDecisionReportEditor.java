/*
 * The options of the release decision report of a computed run: the time window (the entire run
 * or the one typed, within the run's) and the reservoirs reported (at least one). OK checks and
 * keeps them (save); the report is then shown for them (RSSDecisionSummaryReport).
 */
package hec.rss.client;

import hec.heclib.util.HecTime;
import hec.model.RunTimeWindow;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssRun;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJDialog;
import rma.util.RMAIO;

public class ReleaseDecisionReportEditor extends RmaJDialog
{
	boolean _canceled = true;
	final JRadioButton _entireRunRadio = new JRadioButton("Entire Run", true);
	final JRadioButton _timeWindowRadio = new JRadioButton("Time Window");
	final JTextField _startField = new JTextField(14);
	final JTextField _endField = new JTextField(14);
	final CopySimulationDataDialog.RunTable _reservoirTable = new CopySimulationDataDialog.RunTable();
	private final RssRun _run;
	private final List<ReservoirElement> _reservoirs = new ArrayList<>();
	/** What save kept: the reservoirs reported and the window's first and last steps. */
	final List<ReservoirElement> _selectedReservoirs = new ArrayList<>();
	int _firstStep;
	int _lastStep;

	public ReleaseDecisionReportEditor(Frame owner, RssRun run)
	{
		super(owner, "Release Decision Report", true);
		_run = run;
		RunTimeWindow window = run.getRunTimeWindow();
		_startField.setText(window.getStartTime().dateAndTime(104));
		_endField.setText(window.getEndTime().dateAndTime(104));
		ButtonGroup group = new ButtonGroup();
		group.add(_entireRunRadio);
		group.add(_timeWindowRadio);
		_entireRunRadio.addActionListener(new ReleaseDecisionTimeWindowListener(this));
		_timeWindowRadio.addActionListener(new ReleaseDecisionTimeWindowListener(this));
		JPanel times = new JPanel(new GridLayout(0, 1));
		times.add(_entireRunRadio);
		JPanel windowRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
		windowRow.add(_timeWindowRadio);
		windowRow.add(new JLabel("Start:"));
		windowRow.add(_startField);
		windowRow.add(new JLabel("End:"));
		windowRow.add(_endField);
		times.add(windowRow);
		_reservoirTable.setColumnLabel(CopySimulationDataDialog.RUN_COL, "Reservoir");
		_reservoirTable.setColumnLabel(CopySimulationDataDialog.COPY_COL, "Report");
		for (Object o : run.getNetwork().getElementVectorByClass(ReservoirElement.class))
		{
			_reservoirs.add((ReservoirElement) o);
			((DefaultTableModel) _reservoirTable.getModel()).addRow(new Object[] {Boolean.TRUE, ((ReservoirElement) o).getName()});
		}
		ButtonCmdPanel cmd = new ButtonCmdPanel(AbstractAlternativeEditor.CMD_OK | AbstractAlternativeEditor.CMD_CANCEL);
		cmd.addCmdPanelListener(new ReleaseDecisionButtonListener(this));
		getContentPane().add(times, BorderLayout.NORTH);
		getContentPane().add(_reservoirTable.getScrollPane(), BorderLayout.CENTER);
		getContentPane().add(cmd, BorderLayout.SOUTH);
		timeWindowOptionAction();
		setSize(560, 350);
		setLocationRelativeTo(owner);
	}

	/** Asks for the options and shows the report of the run for them. */
	static RSSDecisionSummaryReport report(Frame owner, RssRun run)
	{
		ReleaseDecisionReportEditor editor = new ReleaseDecisionReportEditor(owner, run);
		editor.setVisible(true);
		if (editor._canceled)
		{
			return null;
		}
		RSSDecisionSummaryReport report = new RSSDecisionSummaryReport(owner, run, editor._selectedReservoirs, editor._firstStep,
			editor._lastStep);
		report.setVisible(true);
		return report;
	}

	/** The typed window is editable only when chosen. */
	void timeWindowOptionAction()
	{
		_startField.setEnabled(_timeWindowRadio.isSelected());
		_endField.setEnabled(_timeWindowRadio.isSelected());
	}

	/** Whether a reservoir is checked and the typed window (when chosen) is within the run's; else a message. */
	boolean checkData()
	{
		_reservoirTable.commitEdit(true);
		boolean any = false;
		for (int row = 0; row < _reservoirTable.getRowCount(); row++)
		{
			any |= Boolean.TRUE.equals(_reservoirTable.getValueAt(row, CopySimulationDataDialog.COPY_COL));
		}
		if (!any)
		{
			RMAIO.postError(this, "Please check a reservoir to report");
			return false;
		}
		if (_timeWindowRadio.isSelected())
		{
			RunTimeWindow window = _run.getRunTimeWindow();
			HecTime start = new HecTime(_startField.getText().trim());
			HecTime end = new HecTime(_endField.getText().trim());
			if (!start.isDefined() || !end.isDefined() || !start.lessThan(end) || start.lessThan(window.getLookbackTime())
				|| end.greaterThan(window.getEndTime()))
			{
				RMAIO.postError(this, "The time window must be a start before an end within the run's, "
					+ window.getLookbackTime().dateAndTime(104) + " to " + window.getEndTime().dateAndTime(104));
				return false;
			}
		}
		return true;
	}

	/** Keeps the checked reservoirs and the window's steps. */
	void save()
	{
		_selectedReservoirs.clear();
		for (int row = 0; row < _reservoirTable.getRowCount(); row++)
		{
			if (Boolean.TRUE.equals(_reservoirTable.getValueAt(row, CopySimulationDataDialog.COPY_COL)))
			{
				_selectedReservoirs.add(_reservoirs.get(row));
			}
		}
		RunTimeWindow window = _run.getRunTimeWindow();
		_firstStep = _timeWindowRadio.isSelected() ? window.getStepAtTime(new HecTime(_startField.getText().trim())) : window.getNumLookbackSteps() + 1;
		_lastStep = _timeWindowRadio.isSelected() ? window.getStepAtTime(new HecTime(_endField.getText().trim())) : window.getNumSteps();
	}
}
