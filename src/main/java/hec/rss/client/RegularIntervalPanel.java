/*
 * Edits the regular-interval settings of the parent panel's decision schedule with four combo
 * boxes: interval length, start hour, day of week and day of month. The constructor builds the
 * grid and then fills it. fillForm and saveForm copy combo selection indices to and from the
 * parent's _decisionSch with no conversion, so each stored value is a position in the matching
 * choice array. The day combos start disabled, and a listener on the interval combo reacts to
 * later interval changes.
 */
package hec.rss.client;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.list.RmaListModel;

class RegularIntervalPanel extends JPanel
{
	RmaJComboBox _intervalChoicesCombo;
	private RmaJComboBox _startHourChoicesCombo;
	RmaJComboBox _dayOfWeekChoicesCombo;
	RmaJComboBox _dayOfMonthChoicesCombo;
	/**
	 * The index is the stored regular type: 0 is "1 hr", 7 is "Daily" and 9 is "Monthly".
	 */
	private String[] _intervalChoices = {"1 hr", "2 hr", "3 hr", "4 hr", "6 hr", "8 hr", "12 hr", "Daily", "Weekly", "Monthly"};
	/**
	 * The index equals the hour of day; for example, index 6 is "0600".
	 */
	private String[] _startHourChoices = {"0000", "0100", "0200", "0300", "0400", "0500", "0600", "0700", "0800", "0900",
										 "1000", "1100", "1200", "1300", "1400", "1500", "1600", "1700", "1800", "1900",
										 "2000", "2100", "2200", "2300"};
	/**
	 * Index 0 is Sunday, running through 6 for Saturday.
	 */
	private String[] _dayOfWeekChoices = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
	/**
	 * The index is one less than the day; for example, index 14 is day 15.
	 */
	private String[] _dayOfMonthChoices = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", 
													"17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", 
													"30", "31"};
	/**
	 * The parent whose schedule this panel reads and writes; it is set once in the constructor.
	 */
	final DecisionIntervalPanel decisionPanel;
	
	/**
	 * The parent is stored before fillForm runs because fillForm reads the parent's schedule. The
	 * parent's _decisionSch must therefore already be non-null when this panel is created.
	 */
	RegularIntervalPanel(DecisionIntervalPanel a_decisionIntervalPanel)
	{
		super();
		decisionPanel = a_decisionIntervalPanel;
		createPanel();
		fillForm();
	}

  public void createPanel()
  {
     buildPanel();
  }
	
	/**
	 * Lays out a two-column grid with labels in column 0 and combos in column 1; the combos widen
	 * with the panel.
	 */
	protected void buildPanel()
	{
		setLayout(new GridBagLayout());
		
		// -- interval row -----------------------------------
		JLabel intervalLabel = new JLabel("Interval");
		GridBagConstraints gcon = new GridBagConstraints();
		{
			gcon.gridx = 0;
			gcon.gridy = 0;
			gcon.weightx = 0.0;
			gcon.anchor = GridBagConstraints.NORTHWEST;
			gcon.insets = new Insets(5,15,0,5);
			add(intervalLabel, gcon);
		}

		_intervalChoicesCombo = new RmaJComboBox( new RmaListModel(false, _intervalChoices) );
		_intervalChoicesCombo.setModifiable(true);
		_intervalChoicesCombo.setEditable(true);
		gcon = new GridBagConstraints();
		{
			gcon.gridx = 1;
			gcon.gridy = 0;
			gcon.weightx = 1.0;
			gcon.weighty = 0.0;
			gcon.fill = GridBagConstraints.HORIZONTAL;
			gcon.insets = RmaInsets.insets(5,0,5,5);
			gcon.anchor = GridBagConstraints.NORTHWEST;
			add(_intervalChoicesCombo, gcon);
		}
	
	    // -- start hour row -----------------------------------------
		JLabel startHourLabel = new JLabel("Start Hour");
		gcon = new GridBagConstraints();
		{
			gcon.gridx = 0;
			gcon.gridy = 1;
			gcon.weightx = 0.0;
			gcon.anchor = GridBagConstraints.NORTHWEST;
			gcon.insets = new Insets(0,15,0,5);
			add(startHourLabel, gcon);
		}

		_startHourChoicesCombo = new RmaJComboBox( new RmaListModel(false, _startHourChoices) );
		_startHourChoicesCombo.setModifiable(true);
		_startHourChoicesCombo.setIsEditable(true);
		gcon = new GridBagConstraints();
		{
			gcon.gridx = 1;
			gcon.gridy = 1;
			gcon.weightx = 1.0;
			gcon.weighty = 0.0;
			gcon.fill = GridBagConstraints.HORIZONTAL;
			gcon.insets = RmaInsets.insets(0,0,5,5);
			gcon.anchor = GridBagConstraints.NORTHWEST;
			add(_startHourChoicesCombo, gcon);
		}
			
	    // -- day of week row -----------------------------------
		JLabel dayOfWeekLabel = new JLabel("Day of Week");
		gcon = new GridBagConstraints();
		{
			gcon.gridx = 0;
			gcon.gridy = 2;
			gcon.weightx = 0.0;
			gcon.anchor = GridBagConstraints.NORTHWEST;
			gcon.insets = new Insets(0,15,0,5);
			add(dayOfWeekLabel, gcon);
		}

		_dayOfWeekChoicesCombo = new RmaJComboBox( new RmaListModel(false, _dayOfWeekChoices) );
		_dayOfWeekChoicesCombo.setModifiable(true);
		_dayOfWeekChoicesCombo.setIsEditable(true);
		_dayOfWeekChoicesCombo.setEnabled(false);
		gcon = new GridBagConstraints();
		{
			gcon.gridx = 1;
			gcon.gridy = 2;
			gcon.weightx = 1.0;
			gcon.weighty = 0.0;
			gcon.fill = GridBagConstraints.HORIZONTAL;
			gcon.insets = RmaInsets.insets(0,0,5,5);
			gcon.anchor = GridBagConstraints.NORTHWEST;
			add(_dayOfWeekChoicesCombo, gcon);
		}

	    // -- day of month row -----------------------------------
		JLabel dayOfMonthLabel = new JLabel("Day of Month");
		gcon = new GridBagConstraints();
		{
			gcon.gridx = 0;
			gcon.gridy = 3;
			gcon.weightx = 0.0;
			// Giving the last row all the vertical weight keeps the rows packed at the top and
			// pushes spare height below them.
			gcon.weighty = 1.0;
			gcon.anchor = GridBagConstraints.NORTHWEST;
			gcon.insets = new Insets(0,15,0,5);
			add(dayOfMonthLabel, gcon);
		}

		_dayOfMonthChoicesCombo = new RmaJComboBox( new RmaListModel(false, _dayOfMonthChoices) );
		_dayOfMonthChoicesCombo.setModifiable(true);
		_dayOfMonthChoicesCombo.setIsEditable(true);
		_dayOfMonthChoicesCombo.setEnabled(false);
		gcon = new GridBagConstraints();
		{
			gcon.gridx = 1;
			gcon.gridy = 3;
			gcon.weightx = 1.0;
			gcon.weighty = 1.0;
			gcon.fill = GridBagConstraints.HORIZONTAL;
			gcon.insets = RmaInsets.insets(0,0,5,5);
			gcon.anchor = GridBagConstraints.NORTHWEST;
			add(_dayOfMonthChoicesCombo, gcon);
		}
		
		// The first interval is selected before the listener is attached, so this initial
		// selection raises no event to it. Selections made afterwards, including the one in
		// fillForm, do reach it.
		_intervalChoicesCombo.setSelectedIndex(0);
		_intervalChoicesCombo.setModifiable(true);
		_intervalChoicesCombo.addActionListener(new RegularIntervalChoiceListener(this));
	}

	/**
	 * Resets to the first interval and first hour, and blanks and disables both day combos by
	 * setting their selection to -1.
	 */
	public void clearForm() 
	{
		_intervalChoicesCombo.setSelectedIndex(0);
		_startHourChoicesCombo.setSelectedIndex(0);
		_dayOfWeekChoicesCombo.setSelectedIndex(-1);
		_dayOfWeekChoicesCombo.setEnabled(false);
		_dayOfMonthChoicesCombo.setSelectedIndex(-1);
		_dayOfMonthChoicesCombo.setEnabled(false);
	}
	
	/**
	 * Loads each stored index into its combo, so the indices must lie inside the choice arrays;
	 * for example, a stored start hour of 23 shows "2300".
	 */
	public void fillForm()
	{
		_intervalChoicesCombo.setSelectedIndex(decisionPanel._decisionSch.getRegularType());
		_startHourChoicesCombo.setSelectedIndex(decisionPanel._decisionSch.getStartHour());
		_dayOfWeekChoicesCombo.setSelectedIndex(decisionPanel._decisionSch.getStartDOW());
		_dayOfMonthChoicesCombo.setSelectedIndex(decisionPanel._decisionSch.getStartDOM());
	}
	
	/**
	 * Writes the selected index of each combo back to the schedule. The day combos are included
	 * even when disabled, so whatever they currently show is saved.
	 */
	public void saveForm() 
	{
		decisionPanel._decisionSch.setRegularType(_intervalChoicesCombo.getSelectedIndex());
		decisionPanel._decisionSch.setStartHour(_startHourChoicesCombo.getSelectedIndex());
		decisionPanel._decisionSch.setStartDOW(_dayOfWeekChoicesCombo.getSelectedIndex());
		decisionPanel._decisionSch.setStartDOM(_dayOfMonthChoicesCombo.getSelectedIndex());
	}
}
