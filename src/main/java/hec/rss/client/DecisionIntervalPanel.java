/*
 * Edits a reservoir operation's decision schedule. A combo box picks one of three interval modes,
 * and a card panel below it shows the editor for that mode. The three sub-panels are built with a
 * reference back to this panel and read and write its _decisionSch directly, so the schedule must
 * be set before the controls are created, and all cards share it. Callers load the form through
 * fillForm with names and a schedule. savePanel writes the active card back and reports failure
 * only when the weekly schedule does not validate.
 */
package hec.rss.client;

import hec.rss.model.DecisionSch;
import hec.rss.model.ReservoirOp;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import rma.swing.DefaultJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.list.RmaListModel;

public class DecisionIntervalPanel extends DefaultJPanel implements OperationsTab
{

    RmaJComboBox _intervalOptionCombo;
    JPanel _cardPanel;
    /**
     * Starts as an empty schedule so the sub-panels, which read it while they are constructed,
     * never see null even if createControls runs before fillForm.
     */
    DecisionSch _decisionSch = new DecisionSch();

	public static final String everyTimeStepOption = "Every Time Step";
	public static final String regularIntervalOption = "Regular Interval";
	public static final String weeklyScheduleOption = "Weekly Schedule";
	/**
	 * The order fixes the meaning of the combo index and of the schedule's current decision
	 * interval: 0 is every time step, 1 is regular interval and 2 is weekly schedule. The same
	 * strings are used as the card names.
	 */
	private static String[] intervalOptions = { everyTimeStepOption, regularIntervalOption,
												weeklyScheduleOption};
	private EveryTimeStepPanel _everyTimeStepPanel;
	private RegularIntervalPanel _regularIntervalPanel;
	private WeeklySchedulePanel _weeklySchedulePanel;
	/**
	 * Package-visible and starts at 0; savePanel branches on it to choose which card to save, so
	 * it must match the card that is shown.
	 */
	int _currentCardPanel = 0;
	private int _currentDecisionInterval = 0;
	
    JLabel _reservoirNameLabel, _operationNameLabel;
    boolean _controlsCreated = false;
    
	public DecisionIntervalPanel()
	{
	}
	
	@Override
	public void clearForm()
	{
		if(!areControlsCreated()){
			return;
		}
	}
	
    /**
     * Stores the schedule before building controls because createControls and the sub-panel
     * constructors read it. A null schedule is logged and replaced with a new empty one, so later
     * code can always dereference it. The method ends by clearing the modified flag, since loading
     * a schedule is not an edit.
     */
    public void fillForm(String reservoirName, String operationSetName, DecisionSch decisionSch)
    {
        if(decisionSch == null) {
            System.out.println("Null Decision Schedule for Operation set " + operationSetName
                    + " for " + reservoirName + " reservoir in Constructor ResDecisionIntervalEditor class.");
            _decisionSch = new DecisionSch();
        }
        else {
            _decisionSch = decisionSch;
        }

        // Controls are built lazily on the first fill, and later fills reuse them.
        if(!areControlsCreated())
            createControls();

        _reservoirNameLabel.setText(reservoirName);
        _operationNameLabel.setText(operationSetName);
        fillForm();
        setModified(false);
    }

	@Override
	public void setReservoirOp(ReservoirOp op)
	{
	}

	@Override
	public boolean areControlsCreated()
	{
		return _controlsCreated;
	}

	@Override
	public void createControls()
	{
		if(_controlsCreated)
			return;
		
		// The model's entries come straight from intervalOptions, so combo index i is interval
		// code i.
		_intervalOptionCombo = new RmaJComboBox(new RmaListModel(false, intervalOptions));
		_intervalOptionCombo.setModifiable(true);

		_cardPanel = new JPanel(new CardLayout());
		_cardPanel.setBorder(BorderFactory.createLineBorder( Color.BLACK) );

		setLayout(new GridBagLayout());

		// The card panel sits in row 3, below the three label rows. It spans both columns and four
		// rows and takes all spare space through its weights.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.gridwidth = 2;
		gbc.gridheight = 4;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(5,5,5,5);
		add(_cardPanel, gbc);

		CardLayout layout = (CardLayout)_cardPanel.getLayout();

		_everyTimeStepPanel = new EveryTimeStepPanel(this);
		_regularIntervalPanel = new RegularIntervalPanel(this);
		_weeklySchedulePanel = new WeeklySchedulePanel(this);
		_cardPanel.add(everyTimeStepOption, _everyTimeStepPanel);
		_cardPanel.add(regularIntervalOption, _regularIntervalPanel);
		_cardPanel.add(weeklyScheduleOption, _weeklySchedulePanel);
		
		// clear the selection, then select the first option once the listener is
		// attached so that the first card is shown.
		_intervalOptionCombo.setSelectedIndex(-1);		
		_intervalOptionCombo.addActionListener(new IntervalOptionListener(this, layout));
		_intervalOptionCombo.setSelectedIndex(0);

		JLabel reservoir = new JLabel("Reservoir:");
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets(10,20,5,30);
		add(reservoir,c);

		_reservoirNameLabel = new JLabel();
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 0;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.insets = RmaInsets.insets(10,0,5,5);
		c.anchor = GridBagConstraints.NORTHWEST;
		add(_reservoirNameLabel,c);

		JLabel operationSet = new JLabel("Operation Set:");
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 1;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.insets = RmaInsets.insets(0,20,5,30);
		c.anchor = GridBagConstraints.NORTHWEST;
		add(operationSet,c);

		_operationNameLabel = new JLabel();
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 1;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.insets = RmaInsets.insets(0,0,5,5);
		c.anchor = GridBagConstraints.NORTHWEST;
		add(_operationNameLabel,c);

		JLabel intervalOption = new JLabel("Interval Option");
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 2;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.insets = RmaInsets.insets(0,20,5,30);
		c.anchor = GridBagConstraints.NORTHWEST;
		add(intervalOption,c);

		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 2;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.insets = RmaInsets.insets(5,0,5,100);
		c.anchor = GridBagConstraints.NORTHWEST;
		add(_intervalOptionCombo, c);

		// Replaces the default first-card selection with the schedule's stored interval; for
		// example, a stored 2 selects Weekly Schedule.
		_intervalOptionCombo.setSelectedIndex(_decisionSch.getCurrentDecisionInterval());
		_controlsCreated = true;
	}

	/**
	 * Refreshes the regular and weekly cards from the shared schedule, then selects the stored
	 * interval in the combo. The every-time-step card is not refilled here.
	 */
	private void fillForm()
	{
		_weeklySchedulePanel.fillForm();
		_regularIntervalPanel.fillForm();
		_currentDecisionInterval = _decisionSch.getCurrentDecisionInterval();
		_intervalOptionCombo.setSelectedIndex(_currentDecisionInterval);
	}
	
	/**
	 * Returns true without saving when the controls were never built. For cards 0 and 1 it records
	 * the card as the schedule's interval and saves that card. For card 2 it saves only when the
	 * weekly form validates; otherwise it shows an error dialog and returns false with the
	 * modified flag still set. Example: with card 2 active and an incomplete row, the schedule is
	 * left unchanged and false is returned.
	 */
	@Override
	public boolean savePanel()
	{
		if(!_controlsCreated)
			return true;

		if(_currentCardPanel == 0){
			_decisionSch.setCurrentDecisionInterval(_currentCardPanel);
			_everyTimeStepPanel.saveForm();
			setModified(false);
		}
		if(_currentCardPanel == 1){
			_decisionSch.setCurrentDecisionInterval(_currentCardPanel);
			_regularIntervalPanel.saveForm();
			setModified(false);
		}
		if(_currentCardPanel == 2){
			if(_weeklySchedulePanel.validateForm()){
				_decisionSch.setCurrentDecisionInterval(_currentCardPanel);
				_weeklySchedulePanel.saveForm();
				setModified(false);
			}
			if(!_weeklySchedulePanel.validateForm()){
				String errorMessage = "Times must be entered for the entire row to have a valid schedule.";
				String errorTitle = "Weekly Schedule Error";
				displayMsgDialog(errorMessage, errorTitle, JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		return true;
	}
	
    /**
     * Shows a modal message positioned over this panel; messageType is one of the JOptionPane
     * message constants.
     */
    final void displayMsgDialog(String message, String title, int messageType)
    {
        JOptionPane.showMessageDialog(this, message, title, messageType);
    }

}
