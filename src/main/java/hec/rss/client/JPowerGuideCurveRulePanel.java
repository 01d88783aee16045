/*
 * Editor of a power guide curve rule: the release toward the guide curve, shaped through the day by
 * the rule's generation pattern (edited in the generation pattern dialog).
 */
package hec.rss.client;

import hec.rss.model.ResGuideCurve;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class JPowerGuideCurveRulePanel extends RulePanel
{
	public JPowerGuideCurveRulePanel(Component parent)
	{
		super(parent);
		JButton pattern = new JButton("Generation Pattern...");
		pattern.addActionListener(new PowerGuideCurveGenerationPatternListener(this));
		JPanel top = new JPanel();
		top.add(new JLabel("Release toward the guide curve, spread over the day by:"));
		top.add(pattern);
		getRuleContentPanel().add(top, BorderLayout.NORTH);
	}

	void showGenerationPatternDlg()
	{
		if (_currentRuleRef == null)
		{
			return;
		}
		ResGuideCurve rule = (ResGuideCurve) _currentRuleRef.getRule();
		PowerGenerationDialog dialog = new PowerGenerationDialog(SwingUtilities.getWindowAncestor(this),
			rule.getPowerPatternContainer());
		dialog.setVisible(true);
		if (!dialog.isCanceled())
		{
			rule.setPowerPatternContainer(dialog.getPatternContainer());
			setModified(true);
		}
	}
}
