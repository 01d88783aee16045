/*
 * The run-control tab of the alternative editor: the compute time step of the alternative. The
 * step is kept in the alternative as a count and a unit code (1 minutes, 2 hours, 3 days), which
 * getTimestep and getTimeStepIncrement give for the selected step; other tabs (the water-quality
 * compute options) check their own steps against getSelectedTimeStep.
 */
package hec.rss.client;

import hec.lang.NamedType;
import hec.rss.model.RssAlt;
import hec.rss.model.RssSystem;
import hec.rss.model.TimeStepUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.time.Duration;

import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaJComboBox;

public class AltRunControlPanel extends JPanel implements AlternativePanel
{
	/** the step a new alternative computes with */
	static final TimeStepUtil DEFAULT_TIME_STEP = TimeStepUtil.TIME_STEP_1HOUR;

	final RmaJComboBox<TimeStepUtil> _timeStepCombo;
	private final AlternativeEditor _editor;

	AltRunControlPanel(AlternativeEditor editor)
	{
		super(new GridBagLayout());
		_editor = editor;
		_timeStepCombo = new RmaJComboBox<TimeStepUtil>(
			TimeStepUtil.getTimeSteps(t -> t.getDuration().compareTo(Duration.ZERO) > 0));
		_timeStepCombo.setSelectedItem(DEFAULT_TIME_STEP);
		_timeStepCombo.addActionListener(e -> _editor.setModified(true));
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(5, 5, 0, 5);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.weighty = 1.0;
		JLabel label = new JLabel("Time Step:");
		label.setLabelFor(_timeStepCombo);
		add(label, gbc);
		gbc.weightx = 1.0;
		add(_timeStepCombo, gbc);
	}

	@Override
	public String getTabname()
	{
		return "Run Control";
	}

	@Override
	public void setSystem(RssSystem system)
	{
	}

	@Override
	public void fillPanel(NamedType object)
	{
		if (!(object instanceof RssAlt))
		{
			return;
		}
		RssAlt alt = (RssAlt) object;
		TimeStepUtil step = TimeStepUtil.fromDuration(toDuration(alt.getTimeStep(), alt.getTimeStepIncrement()));
		_timeStepCombo.setSelectedItem(step == TimeStepUtil.TIME_STEP_UNDEFINED ? DEFAULT_TIME_STEP : step);
	}

	@Override
	public boolean savePanel(RssAlt alt)
	{
		if (alt != null)
		{
			alt.setTimeStep(getTimestep(), getTimeStepIncrement());
		}
		return true;
	}

	@Override
	public void clearPanel()
	{
		_timeStepCombo.setSelectedItem(DEFAULT_TIME_STEP);
	}

	/** the selected time step */
	public TimeStepUtil getSelectedTimeStep()
	{
		TimeStepUtil step = (TimeStepUtil) _timeStepCombo.getSelectedItem();
		return step != null ? step : DEFAULT_TIME_STEP;
	}

	/** the count of units of the selected step (6 for 6 hours) */
	public int getTimestep()
	{
		long minutes = getSelectedTimeStep().getDuration().toMinutes();
		if (minutes % 1440 == 0)
		{
			return (int) (minutes / 1440);
		}
		if (minutes % 60 == 0)
		{
			return (int) (minutes / 60);
		}
		return (int) minutes;
	}

	/** the unit of the selected step: 1 minutes, 2 hours, 3 days */
	public int getTimeStepIncrement()
	{
		long minutes = getSelectedTimeStep().getDuration().toMinutes();
		if (minutes % 1440 == 0)
		{
			return 3;
		}
		return minutes % 60 == 0 ? 2 : 1;
	}

	/** the duration of count units of increment (null for an unknown unit) */
	static Duration toDuration(int count, int increment)
	{
		switch (increment)
		{
		case 1:
			return Duration.ofMinutes(count);
		case 2:
			return Duration.ofHours(count);
		case 3:
			return Duration.ofDays(count);
		default:
			return null;
		}
	}
}
