/*
 * The junction editor: its information (name, description, stream station), its local inflows
 * and its rating curve with the vertical datum of its stages. Apply and OK write the form into
 * the junction and its Junction function and mark the network changed (it is saved with the
 * network); Cancel and closing the window drop what was not applied.
 */
package hec.rss.server;

import hec.model.PairedValues;
import hec.rss.model.FunctionFactory;
import hec.rss.model.Junction;
import hec.rss.model.JunctionElement;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJDialog;

public class JunctionDialog extends RmaJDialog
{
	private final JunctionElement _junction;
	final JnctInfo _info = new JnctInfo();
	final JnctLocalFlow _localFlow = new JnctLocalFlow();
	final JRatingCurvePanelWithVerticalDatum _ratingPanel = new JRatingCurvePanelWithVerticalDatum();
	final ButtonCmdPanel _buttons = new ButtonCmdPanel(8 | 2 | 4);

	public JunctionDialog(Frame parent, JunctionElement junction)
	{
		super(parent, "Junction Editor - " + junction.getName(), false);
		_junction = junction;
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new JunctionDialogWindowListener(this));
		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab("Information", _info);
		tabs.addTab("Local Flow", _localFlow);
		tabs.addTab("Rating Curve", _ratingPanel);
		getContentPane().add(tabs, BorderLayout.CENTER);
		getContentPane().add(_buttons, BorderLayout.SOUTH);
		_buttons.addCmdPanelListener(e -> {
			if (e.getID() == 8)
			{
				handleOkAction();
			}
			else if (e.getID() == 2)
			{
				handleApplyAction();
			}
			else
			{
				handleCancelAction();
			}
		});
		_info.fill(junction);
		_localFlow.fill(junction);
		Junction function = junction.getFunction() instanceof Junction ? (Junction) junction.getFunction() : null;
		_ratingPanel.fill(function == null ? null : function.getRatingValues());
		_ratingPanel.setVerticalDatum(function == null ? null : function.getVerticalDatumSettings());
		pack();
		setLocationRelativeTo(parent);
	}

	/** Writes the form into the junction; false when the name is not accepted. */
	boolean handleApplyAction()
	{
		if (!_info.save(_junction))
		{
			return false;
		}
		_localFlow.save(_junction);
		if (!(_junction.getFunction() instanceof Junction))
		{
			_junction.setFunction(FunctionFactory.newFunction(_junction, "Junction"));
		}
		Junction function = (Junction) _junction.getFunction();
		PairedValues rating = _ratingPanel.getRating();
		function.setRatingValues(rating == null ? new double[0] : rating.getXValues(),
			rating == null ? new double[0] : rating.getYValues());
		function.setVerticalDatumSettings(_ratingPanel.getVerticalDatum());
		_junction.getSystem().setModified(true);
		setTitle("Junction Editor - " + _junction.getName());
		return true;
	}

	void handleOkAction()
	{
		if (handleApplyAction())
		{
			handleCancelAction();
		}
	}

	void handleCancelAction()
	{
		setVisible(false);
		dispose();
	}
}
