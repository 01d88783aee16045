/*
 * Editor of an induced surcharge rule: its release is read from ESRD curves or from the induced
 * surcharge function, each edited on its card; the surcharge plot draws the function's release
 * over elevation for chosen inflows.
 */
package hec.rss.client;

import hec.rss.model.InducedSurchargeOpRule;
import hec.rss.model.OpRule;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

/**
 * Both cards are filled from the rule and saved into it on every save, whichever input is chosen;
 * the radio choice only decides which card is shown, the input type stored and whether the ESRD
 * card's falling pool option is copied.
 */
public class JInducedSurchargeRulePanel extends RulePanel
{
	/**
	 * These two texts are both the radio labels and the names the cards are registered under, so
	 * selectInputTypeAction can pass either one to CardLayout.show.
	 */
	static final String ESRD = "ESRD Curves";
	static final String FUNCTION = "Induced Surcharge Function";

	final JRadioButton _esrdRadio = new JRadioButton(ESRD);
	final JRadioButton _functionRadio = new JRadioButton(FUNCTION);
	final JPanel _cards = new JPanel(new CardLayout());
	/**
	 * Each card gets this panel as its owner; field initializers run after super(parent), so the
	 * rule panel already exists when they are built.
	 */
	final ESRDCurvesPanel _esrdPanel = new ESRDCurvesPanel(this);
	final InducedSurchargeFunctionPanel _functionPanel = new InducedSurchargeFunctionPanel(this);

	public JInducedSurchargeRulePanel(Component parent)
	{
		super(parent);
		ButtonGroup group = new ButtonGroup();
		group.add(_esrdRadio);
		group.add(_functionRadio);
		JButton plot = new JButton("Surcharge Plot...");
		JPanel top = new JPanel();
		top.add(_esrdRadio);
		top.add(_functionRadio);
		top.add(plot);
		_cards.add(_esrdPanel, ESRD);
		_cards.add(_functionPanel, FUNCTION);
		getRuleContentPanel().add(top, BorderLayout.NORTH);
		getRuleContentPanel().add(_cards, BorderLayout.CENTER);
		// One listener serves both radios, so a change in either reaches the same handler.
		InducedSurchargeInputTypeListener input = new InducedSurchargeInputTypeListener(this);
		_esrdRadio.addActionListener(input);
		_functionRadio.addActionListener(input);
		// The rule is saved before the dialog opens so the plot shows the values now in the
		// editor, not the ones last stored; it needs a rule loaded into _currentRuleRef.
		plot.addActionListener(e -> {
			saveRule(rule());
			new InducedSurchargePlotDialog(SwingUtilities.getWindowAncestor(this), rule()).setVisible(true);
		});
		// setSelected fires no action event, so this only sets the initial choice; the ESRD card
		// shows because CardLayout first shows the card added first.
		_esrdRadio.setSelected(true);
	}

	InducedSurchargeOpRule rule()
	{
		return (InducedSurchargeOpRule) _currentRuleRef.getRule();
	}

	/** Shows the card of the input chosen. */
	void selectInputTypeAction()
	{
		((CardLayout) _cards.getLayout()).show(_cards, _esrdRadio.isSelected() ? ESRD : FUNCTION);
		// Every switch marks the rule modified, including the call made from fillRule.
		setModified(true);
	}

	@Override
	protected void fillRule(OpRule rule)
	{
		InducedSurchargeOpRule surcharge = (InducedSurchargeOpRule) rule;
		(surcharge.getInputType() == InducedSurchargeOpRule.INPUT_FUNCTION ? _functionRadio : _esrdRadio).setSelected(true);
		// Called by hand because setSelected fires no action event, so the card would not follow
		// the radio otherwise.
		selectInputTypeAction();
		_esrdPanel.fill(surcharge);
		_functionPanel.fill(surcharge);
	}

	@Override
	protected boolean saveRule(OpRule rule)
	{
		InducedSurchargeOpRule surcharge = (InducedSurchargeOpRule) rule;
		// The type stored follows the radio alone: FUNCTION when that one is on, ESRD in every
		// other case.
		surcharge.setInputType(_functionRadio.isSelected() ? InducedSurchargeOpRule.INPUT_FUNCTION : InducedSurchargeOpRule.INPUT_ESRD);
		_esrdPanel.save(surcharge);
		_functionPanel.save(surcharge);
		// In function mode the rule keeps whatever falling pool option it already had.
		if (_esrdRadio.isSelected())
		{
			surcharge.setFallingPoolOption(_esrdPanel._fallingPoolOption);
		}
		// Never refuses the entries, so a save through this panel always reports success.
		return true;
	}
}
