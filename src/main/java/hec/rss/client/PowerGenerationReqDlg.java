/*
 * A modal-capable dialog that shows and edits the generation requirement settings of a
 * PowerGenerationOptions object. A caller passes the object to setHydropowerRule, calls fillPanel
 * to load its integer codes into six combo boxes, then shows the dialog. While it is open, combo
 * events re-enable the day pickers and swap the specification list between its monthly and
 * seasonal forms. The save button runs saveAndClose, which turns each selection back into a code
 * and writes it into the same object. The cancel button leaves the object as it was, and
 * isCanceled tells the caller which way the dialog closed.
 */
package hec.rss.client;

import hec.rss.model.PowerGenerationOptions;
import hec.rss.model.WeekDays;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.list.RmaListModel;

/**
 * The dialog is its own listener for both the combo box events (actionPerformed) and the button
 * panel commands (buttonCmdActionPerformed).
 */
public class PowerGenerationReqDlg 
    extends RmaJDialog
    implements ActionListener, ButtonCmdPanelListener
{
    /**
     * Serves both as the index of "Monthly" in VARIATION and as the code passed to
     * setRequirementVariation.
     */
    private static final int MONTHLY = 0;
    /**
     * Index of "Seasonally" in VARIATION and the code stored for any selection that is not the
     * monthly entry.
     */
    private static final int SEASONALLY = 1;
    private static final String[] VARIATION = {"Monthly", "Seasonally"};
    /**
     * Middle entries shared by both specification lists; entry 0 saves as code 11 and entry 1 as
     * 12, and only entry 1 contains "Weekly", which enables the day combos.
     */
    private static final String[] TOTAL_PWR_SPEC = {
        "Daily Total MWH",
        "Weekly Total MWH"
    };
    /**
     * First entry of the monthly list; saves as code 10, which it shares with PLANT_FACTOR_ST.
     */
    private static final String PLANT_FACTOR_MT = "Plant Factor - Monthly Total";
    /**
     * First entry of the seasonal list; fillPanel picks it over PLANT_FACTOR_MT for code 10 only
     * when the variation is not monthly.
     */
    private static final String PLANT_FACTOR_ST = "Plant Factor - Season Total";
    /**
     * Last entry of the monthly list; saved as code 13.
     */
    private static final String MONTHLY_TOTAL_PWR_SPEC = "Monthly Total MWH";
    /**
     * Last entry of the seasonal list; saved as code 14.
     */
    private static final String SEASONAL_TOTAL_PWR_SPEC = "Season Total MWH";
    /**
     * The position of each entry equals the generation period code: 0 time-step, 1 daily, 2
     * weekly.
     */
    private static final String[] PERIOD_OPTIONS = {
        "Each Time-Step", "Daily", "Weekly"
    };
    
    /**
     * Starts true, so any way of closing other than the save button reads as canceled.
     */
    boolean                 m_cancled = true;
    /**
     * saveAndClose writes into this object directly, so it must be set through setHydropowerRule
     * before the save button is pressed.
     */
    PowerGenerationOptions        m_hydropowerRule = null;
    
    /**
     * The same {0} appears twice so both places get the same word, "month" or "season".
     */
    MessageFormat           m_labelFormat = 
        new MessageFormat("<HTML>Week belongs to a {0}<br>when this day is in the {0}:</HTML>");
    JLabel                  m_monthSeasonLabel;
    RmaJComboBox            m_requirementVariesCombo = 
        new RmaJComboBox( 
            new RmaListModel(false, VARIATION));
    /**
     * Starts with the monthly list; RequirementVariation_ActionPerformed replaces its contents
     * when the variation changes.
     */
    RmaJComboBox            m_requirementSpecifiedCombo = 
        new RmaJComboBox( 
            new RmaListModel(false, generateMonthlyTotalPowerStrings()));
    /**
     * Disabled and cleared in buildControls; enabled only while a weekly specification is
     * selected.
     */
    RmaJComboBox            m_startingDayCombo = 
            new RmaJComboBox( 
                new RmaListModel(false, WeekDays.DAY_NAMES));
    RmaJComboBox            m_weekCombo = 
        new RmaJComboBox( 
            new RmaListModel(false, WeekDays.DAY_NAMES));
    RmaJComboBox            m_periodCombo =
        new RmaJComboBox(
            new RmaListModel(false, PERIOD_OPTIONS));
    /**
     * Enabled only while the period combo shows "Weekly".
     */
    RmaJComboBox            m_startingPeriodCombo = 
            new RmaJComboBox( 
                new RmaListModel(false, WeekDays.DAY_NAMES));

    
    public PowerGenerationReqDlg() {
        buildControls();
    }

    public PowerGenerationReqDlg(JFrame owner, String title, boolean modal) {
        super(owner, title, modal);
        buildControls();
    }

    public PowerGenerationReqDlg(JDialog owner, String title, boolean modal) {
        super(owner, title, modal);
        buildControls();
    }

    /**
     * Lays out four rows in the content pane: row 0 holds the variation combo, row 1 the
     * specification panel, row 2 the period panel and row 3 the buttons. One constraints object is
     * reused, and each set call rewrites all of its fields, so every add has to follow its own
     * set.
     */
    private void buildControls(){
        Container   container = getContentPane();
        container.setLayout( new GridBagLayout());
        RmaGridBagConstraints constraints = new RmaGridBagConstraints();
        
        //  requirement varies and specification fields
        {
            JPanel      panel = new JPanel( new GridBagLayout());
            constraints.set(0, 0, 1, 1, 1., 0.,
                    GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL,
                    RmaInsets.INSETS0000, 0, 0);
            
            // The panel is added before it is filled; the constraints are then reset for the
            // panel's own grid.
            container.add( panel, constraints);
            //  requirement varies
            JLabel  label = new JLabel("Requirement Varies");
            constraints.set(0, 0, 1, 1, 0., 0.,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    RmaInsets.INSETS5500, 0, 0);
            panel.add( label, constraints);
            
            constraints.set(1, 0, 1, 1, 1., 0.,
                    GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL,
                    RmaInsets.INSETS5505, 0, 0);
            panel.add( m_requirementVariesCombo, constraints);
            
            //  specification
            panel = new JPanel( new GridBagLayout());
            label = new JLabel("Requirement Specified as:");
            constraints.set(0, 0, 1, 1, 0., 0.,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    RmaInsets.INSETS0500, 0, 0);
            panel.add( label, constraints);
            
            constraints.set(1, 0, 1, 1, 1., 0.,
                    GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL,
                    RmaInsets.INSETS5505, 0, 0);
            panel.add( m_requirementSpecifiedCombo, constraints);
            
            //  starting day and week
            label = new JLabel("Starting Day:");
            constraints.set(0, 1, 1, 1, 0., 0.,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    RmaInsets.INSETS5500, 0, 0);
            panel.add( label, constraints);
            
            constraints.set(1, 1, 1, 1, 1., 0.,
                    GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL,
                    RmaInsets.INSETS5505, 0, 0);
            panel.add( m_startingDayCombo, constraints);
            
            m_monthSeasonLabel = 
                new JLabel(m_labelFormat.format(new String[]{"season"}));
            constraints.set(0, 2, 1, 1, 0., 0.,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    RmaInsets.INSETS5500, 0, 0);
            panel.add( m_monthSeasonLabel, constraints);
            
            constraints.set(1, 2, 1, 1, 1., 0.,
                    GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL,
                    RmaInsets.INSETS5505, 0, 0);
            panel.add( m_weekCombo, constraints);
            panel.setBorder( 
                    BorderFactory.createTitledBorder("Requirement Specification") );
            
            // Placed at container row 1 only after its children are added, with constraints reset
            // for the container grid.
            constraints.set(0, 1, 1, 1, 1., 0.,
                    GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL,
                    RmaInsets.INSETS0505, 0, 0);
            container.add( panel, constraints);
        }
        //  generation period
        {
            JPanel panel = new JPanel( new GridBagLayout());
            panel.setBorder( BorderFactory.createTitledBorder("Period over which Generation Requirement is satisfied"));
            
            // This is the only row with a vertical weight of 1, so it takes any extra height.
            constraints.set(0, 2, 1, 1, 1., 1.,
                    GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL,
                    RmaInsets.INSETS0505, 0, 0);
            container.add( panel, constraints);
            
            //  period
            JLabel  label = new JLabel("Period:");
            constraints.set(0, 0, 1, 1, 0., 0.,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    RmaInsets.INSETS0500, 0, 0);
            panel.add( label, constraints);
            
            constraints.set(1, 0, 1, 1, 1., 0.,
                    GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL,
                    RmaInsets.INSETS5505, 0, 0);
            panel.add( m_periodCombo, constraints);
            
            label = new JLabel("Starting Day of Period:");
            constraints.set(0, 1, 1, 1, 0., 0.,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    RmaInsets.INSETS5550, 0, 0);
            panel.add( label, constraints);
            
            constraints.set(1, 1, 1, 1, 1., 0.,
                    GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL,
                    RmaInsets.INSETS5555, 0, 0);
            panel.add( m_startingPeriodCombo, constraints);        
            
        }

        //  dialog command buttons
        ButtonCmdPanel  buttonPanel = new ButtonCmdPanel( 12 );
        // Button presses arrive in buttonCmdActionPerformed.
        buttonPanel.addCmdPanelListener( this );
        constraints.set(0, 3, 1, 1, 1., 0.,
                GridBagConstraints.SOUTHWEST,
                GridBagConstraints.HORIZONTAL,
                RmaInsets.INSETS5555, 0, 0);
        container.add( buttonPanel, constraints);
        
        //  set values and action listeners
        m_requirementVariesCombo.addActionListener( this );
        m_requirementSpecifiedCombo.addActionListener( this );
        m_startingDayCombo.addActionListener( this );
        m_weekCombo.addActionListener( this );
        m_periodCombo.addActionListener( this );
        m_startingPeriodCombo.addActionListener( this );
        
        // An index of -1 leaves the combo with no selection until fillPanel or the user sets one.
        m_startingPeriodCombo.setEnabled( false );
        m_startingPeriodCombo.setSelectedIndex( -1 );

        m_weekCombo.setEnabled( false );
        m_weekCombo.setSelectedIndex( -1 );
        m_startingDayCombo.setEnabled(false);
        m_startingDayCombo.setSelectedIndex( -1 );
        
        setResizable( false );
    }
    
    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Routes each event by the identity of its source; only the variation, specification and
        // period combos have handlers, and the others return without doing anything.
        Object  source = e.getSource();
        if (source == m_requirementVariesCombo) {
            RequirementVariation_ActionPerformed();
            return;
        }
        if (source == m_requirementSpecifiedCombo) {
            RequirementSpecification_ActionPerformed();
            return;
        }
        if (source == m_startingDayCombo) {
            return;
        }
        if (source == m_weekCombo) {
            return;
        }
        if (source == m_periodCombo) {
            PeriodCombo_ActionPerfomred();
            return;
        }
        if (source == m_startingPeriodCombo) {
            return;
        }
    }

    /**
     * Enables the starting day and week combos only when the selected text contains "Weekly". For
     * example, "Weekly Total MWH" enables them, while "Daily Total MWH" or no selection disables
     * them; their current selection is left as it is.
     */
    private void RequirementSpecification_ActionPerformed() {
        String      value = (String) m_requirementSpecifiedCombo.getSelectedItem();
        boolean     b = value != null && value.indexOf("Weekly") >= 0;
        m_startingDayCombo.setEnabled(b);
        m_weekCombo.setEnabled(b);
    }
    
    /**
     * Rebuilds the specification list for the chosen variation, so the plant factor and total
     * entries match it, and rewrites the week label with "month" or "season". Any item other than
     * the monthly entry counts as seasonal. The first entry is then selected.
     */
    private void RequirementVariation_ActionPerformed() {
        RmaListModel    model = (RmaListModel) m_requirementSpecifiedCombo.getModel();
        if (m_requirementVariesCombo.getSelectedItem() == VARIATION[MONTHLY]) {
            model.setAll( generateMonthlyTotalPowerStrings());
            m_monthSeasonLabel.setText( m_labelFormat.format( new String[]{"month"} ));
        } else {
            model.setAll( generateSeasonlTotalPowerStrings());
            m_monthSeasonLabel.setText( m_labelFormat.format( new String[]{"season"} ));
        }
        int index = (m_requirementSpecifiedCombo.getItemCount() >= 0) ? 0 : -1;
        m_requirementSpecifiedCombo.setSelectedIndex( index);
    }

    /* (non-Javadoc)
     * @see rma.swing.ButtonCmdPanelListener#buttonCmdActionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void buttonCmdActionPerformed(ActionEvent e) {
        // Event id 8 saves and closes, id 4 cancels, and any other id is ignored.
        int     id = e.getID();
        
        if (id == 8) {
            saveAndClose();
            return;
        }
        if (id == 4) {
            closeAndCancel();
            return;
        }
    }
    
    /**
     * With no rule set, only hides the dialog. Otherwise clears the canceled flag first, then writes
     * every combo into the rule as an integer code and hides the dialog. The specification is
     * matched against the label constants; for example,
     * "Season Total MWH" becomes 14 and either plant factor label becomes 10. If no label matches,
     * for instance with no selection, the code is 1.
     */
    protected void saveAndClose() {
        if (m_hydropowerRule == null) {
            setVisible( false);
            return;
        }
        m_cancled = false;
        
        //      get RequirementVaries
        if (m_requirementVariesCombo.getSelectedItem() == VARIATION[MONTHLY]) {
            m_hydropowerRule.setRequirementVariation(MONTHLY);
        } else {
            m_hydropowerRule.setRequirementVariation(SEASONALLY);
        }
        //  get Power requirement specification
        int     reqSpecification = 1;
        Object  value = m_requirementSpecifiedCombo.getSelectedItem();
        if (value == MONTHLY_TOTAL_PWR_SPEC) {
            reqSpecification = 13;
        } else if (value == SEASONAL_TOTAL_PWR_SPEC) {
            reqSpecification = 14;
        } else if (value == PLANT_FACTOR_MT  || value == PLANT_FACTOR_ST) { 
            reqSpecification = 10;
        } else if (value == TOTAL_PWR_SPEC[0]) {
            reqSpecification = 11;
        } else if (value == TOTAL_PWR_SPEC[1]) {
            reqSpecification = 12;
        }
        m_hydropowerRule.setPowerReqSpecification( reqSpecification);

        //  set starting day
        int startingDay = WeekDays.parseDay( (String) m_startingDayCombo.getSelectedItem());
        m_hydropowerRule.setStartingDay( startingDay);
        
       
        //  get the day the week belongs to (seasons)
        int dayInPeriod = WeekDays.parseDay( (String) m_weekCombo.getSelectedItem());
        m_hydropowerRule.setDayBelongsToTerm( dayInPeriod);
        
        //  get the starting day of the generation period
        int     startingDayOfPeriod = WeekDays.parseDay( (String)m_startingPeriodCombo.getSelectedItem());
        m_hydropowerRule.setStartDayOfPeriod( startingDayOfPeriod);
        
        // The period code defaults to 0 when the selection matches none of PERIOD_OPTIONS.
        value = m_periodCombo.getSelectedItem();
        int period = 0;
        if (value == PERIOD_OPTIONS[0]) {
            period = 0;
        } else if (value == PERIOD_OPTIONS[1]) {
            period = 1;
        } else if (value == PERIOD_OPTIONS[2]) {
            period = 2;
        }
            
        m_hydropowerRule.setGenerationPeriod( period);
        // The dialog is hidden rather than disposed, so the caller can still read isCanceled and
        // the dialog can be shown again.
        setVisible( false);
    }
    /**
     * Hides the dialog without writing anything to the rule.
     */
    protected void closeAndCancel() {
        m_cancled = true;
        setVisible(false);
    }
    
    /**
     * Returns false only after the save button has run saveAndClose since the last cancel.
     */
    public boolean isCanceled() {
        return m_cancled;
    }
    
    /**
     * Keeps the reference itself; saveAndClose changes this object in place, not a copy held by
     * the dialog.
     */
    public void setHydropowerRule( PowerGenerationOptions hydropowerRule) {
        m_hydropowerRule = hydropowerRule;
    }
    
    /**
     * Loads the rule's codes into the combos and does nothing when no rule is set. The variation
     * is selected first so its handler can install the matching list before a specification code
     * is looked up; "Monthly Total MWH" (13), for example, exists only in the monthly list.
     */
    public void fillPanel() {
        if (m_hydropowerRule == null)
            return;
        
        //  requirement varies
        if (m_hydropowerRule.getRequirementVariation() == MONTHLY) {
            m_requirementVariesCombo.setSelectedItem( VARIATION[MONTHLY]);
        } else {
            m_requirementVariesCombo.setSelectedItem(VARIATION[SEASONALLY]);
        }
        //  get specification
        String  value = null;
        int     specification = m_hydropowerRule.getPowerReqSpecification();
        switch (specification) {
        case 11:
            value = TOTAL_PWR_SPEC[0];
            m_requirementSpecifiedCombo.setSelectedItem( value);
            break;
        case 12:
            value = TOTAL_PWR_SPEC[1];
            m_requirementSpecifiedCombo.setSelectedItem( value);
            break;
        case 10:
            // Code 10 is shared by both plant factor labels, so the stored variation decides which
            // label to select.
            if (m_hydropowerRule.getRequirementVariation() == MONTHLY) {
                value = PLANT_FACTOR_MT;
            } else {
                value = PLANT_FACTOR_ST;
            }
            m_requirementSpecifiedCombo.setSelectedItem( value);
            break;
        case 13:
            value = MONTHLY_TOTAL_PWR_SPEC;
            m_requirementSpecifiedCombo.setSelectedItem( value);
            break;
        case 14:
            value = SEASONAL_TOTAL_PWR_SPEC;
            m_requirementSpecifiedCombo.setSelectedItem( value);
            break;
        // An unrecognized specification code falls back to the first list entry, the plant factor
        // label.
        default:
            m_requirementSpecifiedCombo.setSelectedIndex(0);
            break;
        } 
        //  get period specification
        int     period = 0;
        // Period codes 0 to 2 map to PERIOD_OPTIONS by position; any other value selects "Each
        // Time-Step".
        period = m_hydropowerRule.getGenerationPeriod();
        switch (period) {
        case 0:
            value = PERIOD_OPTIONS[0];
            m_periodCombo.setSelectedItem( value);
            break;
        case 1:
            value = PERIOD_OPTIONS[1];
            m_periodCombo.setSelectedItem( value);
            break;
        case 2:
            value = PERIOD_OPTIONS[2];
            m_periodCombo.setSelectedItem( value);
            break;
        default:
            m_periodCombo.setSelectedIndex(0);
            break;
        }
        //  set starting day
        value = WeekDays.getDayName(m_hydropowerRule.getStartingDay());
        m_startingDayCombo.setSelectedItem( value);
        
        //  get day belonging to "period"
        value = WeekDays.getDayName(m_hydropowerRule.getDayBelongsToTerm());
        m_weekCombo.setSelectedItem( value);
        
        //  get starting day of generation period
        value = WeekDays.getDayName( m_hydropowerRule.getStartDayOfPeriod());
        m_startingPeriodCombo.setSelectedItem( value);
        
        //  write the generation period back to the rule
        m_hydropowerRule.setGenerationPeriod( period);
    }
    
    /**
     * Enables the starting period combo only when the period text contains "Weekly"; "Daily",
     * "Each Time-Step" or no selection disables it.
     */
    private void PeriodCombo_ActionPerfomred() {
        String  item = (String) m_periodCombo.getSelectedItem();
        boolean b = item != null && item.indexOf("Weekly") >= 0;
        m_startingPeriodCombo.setEnabled( b);        
    }
    
    /**
     * Builds a four-entry list (2 shared + 2): the monthly plant factor, "Daily Total MWH",
     * "Weekly Total MWH" and the monthly total. Index 0 is the entry selected by default in
     * fillPanel and after a variation change.
     */
    private String[] generateMonthlyTotalPowerStrings() {
        int             count = TOTAL_PWR_SPEC.length + 2;
        String[]    powerSpecs = new String[count];
        powerSpecs[0] = PLANT_FACTOR_MT;
        System.arraycopy(TOTAL_PWR_SPEC, 0, powerSpecs, 1, TOTAL_PWR_SPEC.length);
        powerSpecs[count-1] = MONTHLY_TOTAL_PWR_SPEC;
        return powerSpecs;
    }
    
    /**
     * Same four-slot layout as the monthly list, with the seasonal plant factor first and the
     * season total last.
     */
    private String[] generateSeasonlTotalPowerStrings() {
        int         count = TOTAL_PWR_SPEC.length + 2;
        String[]    powerSpecs = new String[count];
        powerSpecs[0] = PLANT_FACTOR_ST;
        System.arraycopy(TOTAL_PWR_SPEC, 0, powerSpecs, 1, TOTAL_PWR_SPEC.length);
        powerSpecs[count-1] = SEASONAL_TOTAL_PWR_SPEC;
        return powerSpecs;
    }

    /**
     * Opens the dialog on its own with no rule attached, so fillPanel is never called; a failure
     * to set the system look and feel is only printed, and the dialog is still shown.
     */
    public static void main(String[] args) {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        PowerGenerationReqDlg  dlg = new PowerGenerationReqDlg();
        dlg.setLocation( 200, 200);
        dlg.pack();
        dlg.setVisible( true);
        
    }
}
