/*
 * Builds the water-quality compute-options tab of the alternative editor and moves values between
 * its controls and an RssAlt's AltWaterQualityOptions. fillPanel copies stored options into the
 * controls. When the stored time step is -1, it takes the step from the editor's run-control panel
 * instead. savePanel first checks the selected time step against the run-control step and only
 * then writes every control back. getTimestep and getTimeStepIncrement turn the combo item's text
 * into a count and a unit code. These codes use the same numbering as fillPanel's switch, so a
 * saved value reloads to the same combo entry.
 */
package hec.rss.wq.client;

import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;
import hec.rss.client.AlternativeEditor;
import hec.rss.client.AlternativePanel;
import hec.rss.model.RssAlt;
import hec.rss.model.RssSystem;
import hec.rss.model.TimeStepUtil;
import hec.rss.wq.messages.WqMessages;
import hec.rss.wq.model.AltWaterQualityOptions;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.time.Duration;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.UIManager;

import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJIntegerField;
import rma.util.RMAIO;

/**
 * Holds the alternative given to the last fillPanel call, so that savePanel(RssAlt) can fall back
 * to it when passed null.
 */
public	class AltWqComputeOptionsPanel extends AbstractEditorPanel	implements AlternativePanel
{
	private   RmaJComboBox<TimeStepUtil>	_timeStepCombo;
    private   JRadioButton 		_preserveConcentrationRadio;
    private   JRadioButton		_conserveMassRadio;
    private   JRadioButton 		_firstOrderRadio;
    private   JRadioButton		_secondOrderRadio;
    private   JRadioButton      _coupledFlowWQComputeRadio;
    private   JRadioButton      _uncoupledFlowWQComputeRadio;
    private   RmaJIntegerField _outputSelectedFld;

    private EnabledJPanel _coupleComputePanel;
    private EnabledJPanel _continunityErroPanel;
    private EnabledJPanel _solutionSchemePanel;
    private EnabledJPanel _outputSelectedPanel;
    
	private EnabledJPanel _threadPanel;
    private RmaJIntegerField _numThreadsFld;
	private RssAlt _alternative;
	private AlternativeEditor _editor;

	/** a lang 'name' for the tab */
	private static final String tabName = WqMessages.getMessages( "Alt.ComputeOptionsPanel.Tabname" ).getText();
	/**
	 * @return	tabname of the tab that the panel will be in
	 */
	@Override
	public String getTabname()	    { return tabName; }

	/**
	 * buildControls must run before addListeners, because the listener is attached to the combo
	 * that buildControls creates; reversing the order would dereference a null field.
	 */
	public AltWqComputeOptionsPanel( AlternativeEditor editor )
	{
		super(new GridBagLayout() );
	  	_editor = editor;
	  	buildControls();
	  	addListeners();
	}
	

	/**
	 * Lays out a time-step row followed by five stacked sub-panels: coupling, continuity error,
	 * solution scheme, output interval and thread count. Each radio pair gets a default selection
	 * here, and clearPanel restores the same defaults.
	 */
	protected void buildControls()
	{
		GridBagConstraints gbcLeft ;
		JLabel	 label;
		
	    // The filter passed to TimeStepUtil.getTimeSteps decides which time steps appear as combo
	    // items.
	    final TimeStepFilter loopFilter = new TimeStepFilter();
	  
	    label = WqMessages.getMessages("Alt.ComputeOptionsPanel.Label.TimeStep").createJLabel();
		gbcLeft = new GridBagConstraints( GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0,
														 GridBagConstraints.WEST, GridBagConstraints.NONE, RmaInsets.INSETS5505, 0, 0 );	
		this.add( label, gbcLeft );
	

 		_timeStepCombo = new RmaJComboBox<TimeStepUtil>( TimeStepUtil.getTimeSteps( loopFilter ) );
        _timeStepCombo.setModifiable( true );
 		label.setLabelFor( _timeStepCombo );

		gbcLeft = new GridBagConstraints( GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 0.0, 0.0,
														 GridBagConstraints.WEST, GridBagConstraints.NONE, RmaInsets.INSETS5505, 0, 0 );	
		this.add( _timeStepCombo, gbcLeft );

		
		// Coupling panel, with the uncoupled choice selected until an alternative is loaded.
		_coupleComputePanel = new EnabledJPanel(new GridBagLayout());
		
		String key = "Alt.ComputeOptionsPanel.Panel.Couple.Title";
		String text = WqMessages.getMessages( key ).getText();
		_coupleComputePanel.setBorder(BorderFactory.createTitledBorder(text));
		
		GridBagConstraints constraints =
			new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE,
					GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505, 0, 0);

		add(_coupleComputePanel, constraints);
		_uncoupledFlowWQComputeRadio = WqMessages.getMessages("Alt.ComputeOptionsPanel.Radio.UncoupleCompute").createJRadioButton( );
		_uncoupledFlowWQComputeRadio.setSelected( true );
		constraints = new GridBagConstraints( GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 0.001, 0.0,
				 GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, RmaInsets.INSETS5505, 0, 0 );
		_coupleComputePanel.add(_uncoupledFlowWQComputeRadio,constraints );
		_coupledFlowWQComputeRadio = WqMessages.getMessages("Alt.ComputeOptionsPanel.Radio.CoupleCompute").createJRadioButton( );
		constraints = new GridBagConstraints( GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 0.001, 0.0001,
				 GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, RmaInsets.INSETS5505, 0, 0 );
		_coupleComputePanel.add(_coupledFlowWQComputeRadio,constraints );

		// Continuity-error panel; preserving concentration is the default, and conserving mass is
		// the alternative.
		_continunityErroPanel = new EnabledJPanel(new GridBagLayout());
		
		key = "Alt.ComputeOptionsPanel.Panel.ContErr.Title";
		text = WqMessages.getMessages( key ).getText();
		_continunityErroPanel.setBorder(BorderFactory.createTitledBorder(text));
		
		constraints =
			new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE,
					GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505, 0, 0);

		add(_continunityErroPanel, constraints);
		_preserveConcentrationRadio = WqMessages.getMessages("Alt.ComputeOptionsPanel.Radio.PreserveConcentration").createJRadioButton( );
		_preserveConcentrationRadio.setSelected( true );
		constraints = new GridBagConstraints( GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 0.001, 0.0,
				 GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, RmaInsets.INSETS5505, 0, 0 );
		_continunityErroPanel.add(_preserveConcentrationRadio,constraints );

		_conserveMassRadio = WqMessages.getMessages("Alt.ComputeOptionsPanel.Radio.ConserveMass").createJRadioButton( );
		constraints = new GridBagConstraints( GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 0.001, 0.0001,
				 GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, RmaInsets.INSETS5505, 0, 0 );
		_continunityErroPanel.add(_conserveMassRadio,constraints );

		// Solution-scheme panel; each radio button sits in the first column with an explanatory
		// label to its right in the same row.
		_solutionSchemePanel = new EnabledJPanel(new GridBagLayout());
		
		key = "Alt.ComputeOptionsPanel.Panel.UltimateLimiter.Title";
		text = WqMessages.getMessages( key ).getText();
		_solutionSchemePanel.setBorder(BorderFactory.createTitledBorder(text));
		
		constraints =
			new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE,
					GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505, 0, 0);

		add(_solutionSchemePanel, constraints );

		_firstOrderRadio = WqMessages.getMessages("Alt.ComputeOptionsPanel.Radio.UlimitOn").createJRadioButton( );
		_firstOrderRadio.setSelected( true );
		constraints = new GridBagConstraints( GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0,
				 GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505, 0, 0 );
		_solutionSchemePanel.add(_firstOrderRadio,constraints );

		label = WqMessages.getMessages("Alt.ComputeOptionsPanel.Label.UllimitOn").createJLabel();
		constraints = new GridBagConstraints( GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 0.001, 0.0,
				 GridBagConstraints.WEST, GridBagConstraints.NONE, RmaInsets.INSETS5505, 0, 0 );
		_solutionSchemePanel.add(label,constraints );
		
		_secondOrderRadio = WqMessages.getMessages("Alt.ComputeOptionsPanel.Radio.UlimitOff").createJRadioButton( );
		
		constraints = new GridBagConstraints( GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.001,
				 GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505, 0, 0 );
		_solutionSchemePanel.add(_secondOrderRadio,constraints );
		
		label = WqMessages.getMessages("Alt.ComputeOptionsPanel.Label.UllimitOff").createJLabel();
		constraints = new GridBagConstraints( GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 0.001, 0.0,
				 GridBagConstraints.WEST, GridBagConstraints.NONE, RmaInsets.INSETS5505, 0, 0 );
		_solutionSchemePanel.add(label,constraints );
		
		
		// Output-interval field; lower bound 1, matching the value clearPanel resets it to.
		_outputSelectedPanel = new EnabledJPanel(new GridBagLayout());
    
	    constraints = new GridBagConstraints( GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 0.001, 0.0,
	    		GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, RmaInsets.insets( 5, 5, 0, 5 ), 0, 0 );
		add(_outputSelectedPanel,constraints );
		
		label = WqMessages.getMessages("Alt.OutputOptionsPanel.Label.StepsBetweenOutput").createJLabel();
		constraints = new GridBagConstraints( GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, RmaInsets.INSETS5505, 0, 0);
		_outputSelectedPanel.add(label, constraints );
		
		
		_outputSelectedFld = new RmaJIntegerField( 1, 10 );
		_outputSelectedFld.setMinValue( 1 );
		_outputSelectedFld.setEmptyOk(false);
		label.setLabelFor( _outputSelectedFld );
		
		constraints = new GridBagConstraints( GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 1.0, 0.0001,
				 GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505, 0, 0 );
		_outputSelectedPanel.add(_outputSelectedFld,constraints );
	
		_threadPanel = new EnabledJPanel(new GridBagLayout());
		constraints = new GridBagConstraints( GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 0.001, 0.001,
	    		GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, RmaInsets.insets( 5, 5, 0, 5 ), 0, 0 );
		add(_threadPanel,constraints );
		
		
		label = WqMessages.getMessages("Alt.ComputeOptionsPanel.Label.NumThreads").createJLabel();
		constraints = new GridBagConstraints( GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, RmaInsets.INSETS5505, 0, 0);
		_threadPanel.add(label, constraints );
		
		// The upper bound is computed once, while the panel is being built, so later changes to
		// the system property or processor count do not affect an existing panel.
		_numThreadsFld = new RmaJIntegerField( 1, 10 );
		_numThreadsFld.setMinValue( 1 );
		_numThreadsFld.setMaxValue( getMaxNumberThreads() );
		_numThreadsFld.setEmptyOk(false);
		label.setLabelFor( _numThreadsFld );
		
		constraints = new GridBagConstraints( GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 1.0, 0.0001,
				 GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505, 0, 0 );
		_threadPanel.add(_numThreadsFld,constraints );

		
		// Each ButtonGroup makes its pair mutually exclusive, so that selecting one radio clears
		// the other. Without the groups, both buttons of a pair could be on at once, and savePanel
		// would still read only one of them.
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add( _uncoupledFlowWQComputeRadio );
		buttonGroup.add( _coupledFlowWQComputeRadio );
		ButtonGroup concentration = new ButtonGroup();
		concentration.add( _preserveConcentrationRadio );
		concentration.add(  _conserveMassRadio);	
		ButtonGroup solutionScheme = new ButtonGroup();
		solutionScheme.add( _firstOrderRadio );
		solutionScheme.add( _secondOrderRadio );
	}
	
	private void addListeners() {
		// The listener is handed this panel; timeStepComboAction is the hook on the panel that
		// clears the combo's highlight.
		_timeStepCombo.addItemListener(new TimeStepComboListener(this));
	}
	
	/**
	 * Clears the yellow warning background that fillPanel sets when no time step could be
	 * determined.
	 */
	protected void timeStepComboAction() {
		resetTimeStepComboBackground();
	}

	protected void resetTimeStepComboBackground() {
		_timeStepCombo.setBackground(UIManager.getColor("ComboBox.background"));
	}
	
	/**
	 * Reads the WQ.MaxThreadCount system property; when the property is absent, negative or
	 * unparsable, Integer.getInteger returns the default -1. In that case the limit becomes twice
	 * the available processors, so 8 processors give a maximum of 16. Non-negative property values
	 * are used as given.
	 */
	private int getMaxNumberThreads() {
		int maxNumberThreads = Integer.getInteger("WQ.MaxThreadCount", -1);
		
		if (maxNumberThreads < 0) {
			int numberProcessors = Runtime.getRuntime().availableProcessors();
			maxNumberThreads = 2 * numberProcessors;
		}
		
		return maxNumberThreads;
	}
	
	
	/**
	 * Ignores anything that is not an RssAlt. The alternative is remembered even when it has no
	 * water-quality options, and in that case the controls keep their current values.
	 */
	@Override
	public void fillPanel( NamedType object )
	{
		if( object instanceof RssAlt == false )
			return;
		 _alternative = (RssAlt) object;
		
		boolean isNull;
		int timestepIncrement;
		int timestep;
		Duration duration;

		if( _alternative.hasWaterQualityOptions() )
		{
			AltWaterQualityOptions wqOpt = _alternative.getWaterQualityOptions();
			timestep = wqOpt.getTimestep();
			timestepIncrement = wqOpt.getTimestepIncrement();
			// -1 in either field marks the step as unset; both values are then replaced together
			// from the run-control panel so that count and unit stay consistent.
			isNull = (timestep == -1) || (timestepIncrement == -1);
			if (isNull) {
				timestep = _editor.getRunControlPanel().getTimestep();
				timestepIncrement = _editor.getRunControlPanel().getTimeStepIncrement();
			}
			// Unit codes: 0 means seconds, 1 minutes, 2 hours and 3 days. For example, step 15 with
			// code 1 becomes 15 minutes and selects the matching combo item. Any other code selects
			// TIME_STEP_ALL.
			switch (timestepIncrement) {
			case 0:
				duration = Duration.ofSeconds(timestep);
				break;
			case 1:
				duration = Duration.ofMinutes(timestep);
				break;
			case 2:
				duration = Duration.ofHours(timestep);
				break;
			case 3:
				duration = Duration.ofDays(timestep);
				break;
			default:
				duration = TimeStepUtil.TIME_STEP_ALL.getDuration();
				break;
			}	
			// The step can still be -1 after the fallback. The combo is then left empty and shown
			// in yellow, and savePanel will refuse to save until the user picks a step.
			if (timestep != -1) {
				_timeStepCombo.setSelectedItem(TimeStepUtil.fromDuration(duration));
				resetTimeStepComboBackground();
			}
			else {
				_timeStepCombo.setBackground(Color.YELLOW);
				_timeStepCombo.setSelectedIndex(-1);
			}
		
			// Thread count and output interval are copied in unchanged; the field bounds set in
			// buildControls are not applied here.
			int numberThreads = wqOpt.getNumberThreads();
			_numThreadsFld.setValue( numberThreads );		
			_outputSelectedFld.setValue(wqOpt.getNumberOutputTimeSteps());
			boolean firstOrderSolution;
			boolean preserveConcentration = wqOpt.getPreserveConcentration();
			if( preserveConcentration )
				 _preserveConcentrationRadio.setSelected(true);
			else
				
				 _conserveMassRadio.setSelected(true);
			firstOrderSolution = wqOpt.getFirstOrderSolution();
			if( firstOrderSolution )
				 _firstOrderRadio.setSelected(true);
			else
				 _secondOrderRadio.setSelected(true);
			boolean coupledFlowWQCompute;
			coupledFlowWQCompute = wqOpt.getCoupledFlowWQCompute();
			if(coupledFlowWQCompute)
				_coupledFlowWQComputeRadio.setSelected(true);
				
			else
				 _uncoupledFlowWQComputeRadio.setSelected(true);
			
		}
	}
	/**
	 * Saves the contents of the panel into the given alternative.
	 */
	@Override
	public boolean savePanel( NamedType object )
	{
		// Returning true for other object types means this tab never blocks a save of something it
		// does not edit.
		if( object instanceof RssAlt )
			return savePanel( (RssAlt)object ); 
		else
			return true;
	}

	@Override
	public void setSystem( RssSystem system )
	{
	}

	/**
	 * Returns false only when the time-step check fails, and in that case nothing is written.
	 * Alternatives without water-quality options are left untouched, and the method still reports
	 * success.
	 */
	@Override
	public boolean savePanel( RssAlt alt )
	{
		if( alt == null )
			alt = _alternative;
		if( alt == null )
			return true;
	
		//	save data
		if(  alt.hasWaterQualityOptions() == true )
		{
			if ( ! checkTimeStepCombo() ) return false;
			AltWaterQualityOptions wqOptions = alt.getWaterQualityOptions();
			// Count and unit are parsed from the combo item's text rather than taken from its
			// Duration.
			wqOptions.setTimestep(getTimestep());
			wqOptions.setTimestepIncrement(getTimeStepIncrement());
			wqOptions.setNumberThreads(_numThreadsFld.getValue() );
			wqOptions.setNumberOutputTimeSteps(_outputSelectedFld.getValue());
			wqOptions.setPreserveConcentration( _preserveConcentrationRadio.isSelected());
			wqOptions.setFirstOrderSolution( _firstOrderRadio.isSelected());
		    wqOptions.setCoupledFlowWQCompute(_coupledFlowWQComputeRadio.isSelected());
		}

		return true;
	}
	
	/**
	 * @return true if time step is OK
	 */
	private boolean checkTimeStepCombo() {
		// Accepts a step only if one is selected, it is no longer than the run-control step, and
		// it divides that step evenly. With a 1-hour run-control step (3600 s), 15 minutes (900 s)
		// passes because 3600 % 900 = 0. 7 minutes (420 s) fails because 3600 % 420 = 240, and 2
		// hours fails because it is longer. Each failure shows a message dialog.
		TimeStepUtil timeStep = (TimeStepUtil) _timeStepCombo.getSelectedItem();
		
		// Check if something is selected
		if (timeStep == null) {
			JOptionPane.showMessageDialog(this,
				WqMessages.getMessages("Alt.ComputeOptionsPanel.Msg.NoTimeStepSelected").getText(),
				WqMessages.getMessages("Alt.ComputeOptionsPanel.Msg.NoTimeStepSelected.Title").getText(),
				JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		
		Duration flowDuration = timeStep.getDuration();
		TimeStepUtil runControlTimeStep = _editor.getRunControlPanel().getSelectedTimeStep();
		Duration runControlDuration = runControlTimeStep.getDuration();
		
		// Check if step size is O.K.
		int durationCompared = flowDuration.compareTo(runControlDuration);
		// Compared in whole seconds, so steps that differ only below one second are treated as
		// equal lengths.
		boolean isWholeMultiple = (runControlDuration.getSeconds() % flowDuration.getSeconds() == 0);
		if (durationCompared > 0 || ! isWholeMultiple) {
			JOptionPane.showMessageDialog(this,
					WqMessages.getMessages("Alt.ComputeOptionsPanel.Msg.InvalidTimeStep").
					format(new Object[]{timeStep.toString(), runControlTimeStep.toString()}),
					WqMessages.getMessages("Alt.ComputeOptionsPanel.Msg.InvalidTimeStep.Title").getText(),
					JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		
		return true;
	}

	  /**
	   * Returns the number before the first space of the selected item's text; for "15 Minutes"
	   * this is 15. The result is 1 when nothing is selected or the text has no space, and
	   * RMAIO.parseInt is given 1 as its fallback as well.
	   */
	  public int getTimestep() {
		    int selectedIndex = this._timeStepCombo.getSelectedIndex();
		    TimeStepUtil timeStepUtil = selectedIndex >= 0 ? this._timeStepCombo
		      .getItemAt(selectedIndex) : null;
		    int output = 1;
		    if (timeStepUtil != null) {
		      String str = timeStepUtil.toString();
		      int idx = str.indexOf(' ');
		      if (idx >= 0) {
		        output = RMAIO.parseInt(str.substring(0, idx),
		          1);
		      }
		    }
		    return output;
		  }

		  /**
		   * Maps the word after the first space, ignoring case: Hour or Hours to 2, Minute or
		   * Minutes to 1, Day or Days to 3 and Second or Seconds to 0. Any other word keeps the
		   * default 2. The default also applies when nothing is
		   * selected.
		   */
		  public int getTimeStepIncrement() {
		    int selectedIndex = this._timeStepCombo.getSelectedIndex();
		    TimeStepUtil timeStepUtil = selectedIndex >= 0 ? this._timeStepCombo
		      .getItemAt(selectedIndex) : null;
		    int output = 2;
		    if (timeStepUtil != null) {
		      String str = timeStepUtil.toString();
		      int idx = str.indexOf(' ');
		      if (idx >= 0) {
		        String increment = str.substring(idx).trim();
		        if ("Hour".equalsIgnoreCase(increment)
		          || "Hours".equalsIgnoreCase(increment)) {
		          output = 2;
		        } else if (("Minute".equalsIgnoreCase(increment))
		          || ("Minutes".equalsIgnoreCase(increment))) {
		          output = 1;
		        } else if (increment.equalsIgnoreCase("Day")
		          || increment.equalsIgnoreCase("Days")) {
		          output = 3;
		        } else if (increment.equalsIgnoreCase("Second")
		          || increment.equalsIgnoreCase("Seconds")) {
		          output = 0;
		        }
		      }
		    }

		    return output;
		  }
	/**
	 * clear the current contents of the panel so that it correctly reflects
	 * 	the contents of the new alternative.
	 */
	@Override
	public void clearPanel()
	{
		 // Index -1 leaves the combo with no selection; the yellow background and the remembered
		 // alternative are not reset here.
		 _timeStepCombo.setSelectedIndex(-1);
		 // These selections and values restore the defaults chosen in buildControls.
		 _preserveConcentrationRadio.setSelected(true);
		 _firstOrderRadio.setSelected(true);
		 _numThreadsFld.setValue( 1 );
		_outputSelectedFld.setValue(1);
		 _uncoupledFlowWQComputeRadio.setSelected(true);
	}
}
