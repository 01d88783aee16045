/*
 * Edits a reservoir alternative's reverse reservoir yield analysis: a demand rule panel above a
 * maximum-iterations field and a clear-all button. fillPanel copies an RssAlt's analysis into both
 * parts. savePanel builds a new analysis from them and stores it on the alternative, replacing the
 * previous one. The iteration count falls back to 25 when there is no analysis or the panel is
 * cleared.
 */
package hec.rss.client;

import hec.lang.NamedType;
import hec.rss.model.ReverseReservoirYieldAnalysis;
import hec.rss.model.RssAlt;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJIntegerField;

public class ReverseReservoirYieldAnalysisPanel extends
        YieldAnalysisPanelBase {
    /**
     * The constructor attaches the clear-all listener only after buildControls has created the
     * demand panel and the iteration field.
     */
    ReverseReservoirYieldAnalysisPanel(AlternativeEditor editor) {
        super(editor);
        _editor = editor;
        buildControls();

        super.addClearAllActionListener();
    }

    /**
     * The demand panel gets weighty 1.0 and the iteration row 0.001, so nearly all extra height,
     * about 99.9%, goes to the demand panel.
     */
    private void buildControls() {
        GridBagConstraints gc = null;
        _demPanel = new ReverseYieldDemandRulePanel(_editor);
        gc = new GridBagConstraints();
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weightx = 1.0;
        gc.weighty = 1.0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.BOTH;
        gc.insets = RmaInsets.INSETS5505;
        add(_demPanel, gc);

        gc = new GridBagConstraints();
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weightx = 1.0;
        gc.weighty = 0.001;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = RmaInsets.insets(5, 5, 5, 5);
        add(createMaxIterationsPanel(), gc);
    }

    /**
     * Lays out the label, the iteration field and the inherited clear-all button in one row; only
     * the field stretches horizontally.
     */
    private JPanel createMaxIterationsPanel() {
        JPanel panel;
        GridBagConstraints gc;
        JLabel label;

        gc = new GridBagConstraints();
        panel = new JPanel(new GridBagLayout());

        label = new JLabel("Maximum Iterations:");
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = 1;
        gc.weightx = 0;
        gc.weighty = 0;
        gc.anchor = GridBagConstraints.WEST;
        gc.fill = GridBagConstraints.NONE;
        gc.insets = RmaInsets.INSETS0000;
        panel.add(label, gc);

        _maxIterationFld = new RmaJIntegerField();
        // Negative iteration counts are not accepted.
        _maxIterationFld.setMinValue(0);
        label.setLabelFor(_maxIterationFld);
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = 1;
        gc.weightx = 1.0;
        gc.weighty = 0;
        gc.anchor = GridBagConstraints.WEST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = RmaInsets.insets(5, 5, 0, 5);
        panel.add(_maxIterationFld, gc);

        // The clear-all button starts disabled here.
        _clearAll.setEnabled(false);
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weightx = 0.0;
        gc.weighty = 1.0;
        gc.anchor = GridBagConstraints.WEST;
        gc.fill = GridBagConstraints.NONE;
        gc.insets = RmaInsets.insets(5, 5, 0, 0);
        panel.add(_clearAll, gc);
        return (panel);
    }

    /**
     * Inputs that are not an RssAlt are ignored. The demand panel is filled even when the
     * alternative has no analysis, in which case it receives null.
     */
    public void fillPanel(NamedType alt) {
        if (!(alt instanceof RssAlt)) {
            return;
        }
        RssAlt realAlt = (RssAlt) alt;
        ReverseReservoirYieldAnalysis anal = realAlt.getReverseReservoirYieldAnalysis();
        ((ReverseYieldDemandRulePanel) _demPanel).fillPanel(anal, realAlt);
        if (anal != null) {
            _maxIterationFld.setValue(anal.getMaxIterations());
            return;
        }
        _maxIterationFld.setValue(25);
    }

    /**
     * Always creates a fresh analysis, so values not set by the field or the demand panel take
     * whatever the new analysis starts with. Always returns true.
     */
    public boolean savePanel(RssAlt currentAlternative) {
        ReverseReservoirYieldAnalysis anal = new ReverseReservoirYieldAnalysis(currentAlternative);
        anal.setMaxIterations(_maxIterationFld.getValue());
        ((ReverseYieldDemandRulePanel)_demPanel).savePanel(anal);
        currentAlternative.setReverseReservoirYieldAnalysis(anal);
        return true;
    }

    /**
     * Resets the iteration count to the same default of 25 that fillPanel uses when there is no
     * analysis.
     */
    public void clearPanel() {
        _demPanel.clearPanel();
        _maxIterationFld.setValue(25);
    }
}
