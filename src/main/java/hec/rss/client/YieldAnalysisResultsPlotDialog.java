/*
 * Shows yield-analysis results in separate plot viewports: a factor series, a flow convergence
 * series and a storage convergence series, each drawn only while its check box is ticked. Every
 * check box or radio change rebuilds the whole plot layout from scratch through
 * plotSelectedCurves. The two radio buttons switch the factor data between trial factors and its
 * second view by calling setTrialFactors before replotting. Whether the factor data reports
 * storage decides the "Storage" or "Flow" wording in the labels.
 */
package hec.rss.client;

import hec.gfx2d.G2dDialog;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.ViewportLayout;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.border.TitledBorder;

import rma.services.ServiceLookup;
import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJPanel;
import rma.swing.RmaJRadioButton;

class YieldAnalysisResultsPlotDialog extends G2dDialog {

	private RmaJRadioButton _trialFactorsRad, _ruleDemandRad;
	private RmaJCheckBox _plotFlowFactor, _plotFlowConvergence, _plotStorageConvergence;
	private RmaJPanel _radioPanel;
    private final YieldFlowFactorData _flowFactor;
	private final YieldStorageConvergenceData _storageConvergence;
	private final YieldFlowConvergenceData _flowConvergence;
	/**
	 * Either "Storage" or "Flow", chosen once from the factor data before any control is built,
	 * and used in the check box and border titles.
	 */
	private String _storOrFlowString;

    YieldAnalysisResultsPlotDialog(YieldFlowFactorData flowFactor, YieldStorageConvergenceData storageConvergence,
		YieldFlowConvergenceData flowConvergence) {
		_flowFactor = flowFactor;
		_storageConvergence = storageConvergence;
		_flowConvergence = flowConvergence;


		if (_flowFactor.isStorage()) {
			_storOrFlowString = "Storage";
		} else {
			_storOrFlowString = "Flow";
		}

        // Order matters: controls must exist before listeners are added, and
        // flowFactorRadioChanged pushes the initial Trial Factors choice into the data before
        // anything is drawn; the plotSelectedCurves call that follows redraws the same layout.
        buildControls();
		addActionListeners();
		flowFactorRadioChanged();
        plotSelectedCurves();

        this.setSize(1000, 800);
    }

	/**
	 * The results of the reverse water-account yield analysis of the run computed (its
	 * iterations); null, with a message, when the run's alternative has none or it did not run.
	 */
	static YieldAnalysisResultsPlotDialog open(java.awt.Frame owner, hec.rss.model.RssRun run) {
		hec.rss.model.ReverseWaterAccountYieldAnalysis analysis = run.getAlternative().getReverseWaterAccountYieldAnalysis();
		hec.rss.model.YieldAnalysisData data = analysis == null ? null : analysis.getYieldAnalysisData();
		if (data == null || data.getStartScale(1) == Double.NEGATIVE_INFINITY) {
			rma.util.RMAIO.postError(owner, analysis == null ? "The alternative " + run.getAlternative().getName() + " has no yield analysis"
				: "The run " + run.getName() + " has no yield analysis results; compute it first");
			return null;
		}
		// the account keeps the scale of the last iteration: its storage at a scale of 1 is the base
		YieldStorageConvergenceData storage = new YieldStorageConvergenceData(data);
		hec.rss.model.WaterAccount account = run.getAlternative().getWaterAccountSet().getWaterAccountSet(analysis.getWaterAccountIndex());
		YieldAnalysisResultsPlotDialog dialog = new YieldAnalysisResultsPlotDialog(new YieldFlowFactorData(data, true,
			account.getMaxStorage() / data.getStartScale(storage.getIterationCount())), storage, new YieldFlowConvergenceData(data));
		dialog.setTitle("Yield Analysis Results - " + run.getName());
		dialog.setLocationRelativeTo(owner);
		dialog.setVisible(true);
		return dialog;
	}

	private void buildControls() {
		add(createTopPanel(), BorderLayout.NORTH);
	}

	private void addActionListeners() {
		_plotFlowFactor.addActionListener((ActionEvent ae) -> {
            flowFactorSelectionChanged();
        });
		_plotStorageConvergence.addActionListener((ActionEvent ae) -> {
            plotSelectedCurves();
        });
		_plotFlowConvergence.addActionListener((ActionEvent ae) -> {
            plotSelectedCurves();
        });

		_trialFactorsRad.addActionListener((ActionEvent ae) -> {
            flowFactorRadioChanged();
        });
		_ruleDemandRad.addActionListener((ActionEvent ae) -> {
            flowFactorRadioChanged();
        });
	}

	private void flowFactorRadioChanged() {
		// True for Trial Factors and false for the second option, so the data always matches the
		// selected radio button.
		_flowFactor.setTrialFactors(_trialFactorsRad.isSelected());
		plotSelectedCurves();
	}

    private RmaJPanel createTopPanel() {

		GridBagConstraints gbc;

		_plotFlowFactor = new RmaJCheckBox("Plot " +_storOrFlowString+ " Factor");
		_plotFlowConvergence = new RmaJCheckBox("Plot Flow Convergence");
		_plotStorageConvergence = new RmaJCheckBox("Plot Storage Convergence");

		// All three check boxes start ticked, so the first plot shows every series.
		_plotFlowFactor.setSelected(true);
		_plotFlowConvergence.setSelected(true);
		_plotStorageConvergence.setSelected(true);

		RmaJPanel topPanel = new RmaJPanel(new GridBagLayout());

        // One constraints object is reused for every cell; GridBagLayout copies constraints when a
        // component is added, so later edits do not affect earlier cells.
        gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(5, 5, 5, 5);
        topPanel.add(_plotFlowFactor, gbc);

		gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(5, 5, 5, 5);
        topPanel.add(_plotStorageConvergence, gbc);

		gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(5, 5, 5, 5);
        topPanel.add(_plotFlowConvergence, gbc);

        // This empty panel is the only cell with horizontal weight, so it absorbs spare width and
        // pushes the radio panel to the right edge.
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(5, 5, 5, 5);
		RmaJPanel blankPanel = new RmaJPanel(new GridBagLayout());
        topPanel.add(blankPanel, gbc);

		gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        // A gridwidth of 0 is GridBagConstraints.REMAINDER, making the radio panel the last cell
        // in its row.
        gbc.gridwidth = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(5, 5, 5, 5);
        topPanel.add(createRadioButtonPanel(), gbc);

		// The BorderLayout north slot keeps the row at its preferred height when the dialog grows.
		RmaJPanel panel = new RmaJPanel(new BorderLayout());
		panel.add(topPanel, BorderLayout.NORTH);

        return panel;
    }

	private RmaJPanel createRadioButtonPanel() {

		_radioPanel = new RmaJPanel(new GridBagLayout());
		_radioPanel.setBorder(new TitledBorder("" +_storOrFlowString+ " Factor Display Options"));

		_trialFactorsRad = new RmaJRadioButton("Trial Factors");
		_trialFactorsRad.setSelected(true);
		GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(0, 5, 0, 5);
        _radioPanel.add(_trialFactorsRad, gbc);

		String radText;
		// The second option reads Pool Storage for storage data and Rule Demand otherwise.
		if (_flowFactor.isStorage()) {
			radText = "Pool Storage";
		} else {
			radText = "Rule Demand";
		}
		_ruleDemandRad = new RmaJRadioButton(radText);
		gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(0, 5, 0, 5);
        _radioPanel.add(_ruleDemandRad, gbc);

		ButtonGroup radioButtonGroup = new ButtonGroup();
		radioButtonGroup.add(_trialFactorsRad);
		radioButtonGroup.add(_ruleDemandRad);

		return _radioPanel;
	}

	private void flowFactorSelectionChanged() {
		boolean state = _plotFlowFactor.isSelected();
		// Sets the options panel's enabled state to match the factor check box, then replots.
		_radioPanel.setEnabled(state);
		plotSelectedCurves();
	}

	private void plotSelectedCurves() {
		// A fresh layout is built on every call, so viewports appear only for ticked series, in
		// the order factor, flow convergence, storage convergence, which differs from the check
		// box order.
		PlotLayout plotLayout = new PlotLayout();
		if (_plotFlowFactor.isSelected()) {
			addYieldPlotViewport(_flowFactor, plotLayout);
		}
		if (_plotFlowConvergence.isSelected()) {
			addYieldPlotViewport(_flowConvergence, plotLayout);
		}
		if (_plotStorageConvergence.isSelected()) {
			addYieldPlotViewport(_storageConvergence, plotLayout);
		}
		G2dPanel plotPanel = getPlotpanel();
		plotPanel.setVisible(false);
		plotPanel.buildComponents(plotLayout);
		// Sets a major tic spacing of 1.0 on the first axis of the new layout.
		plotPanel.getAxisTics(0).getAxis().setMajorTicInterval(1.0);
		ServiceLookup.getUnitsDisplayService().updateUnitSystem(plotPanel);
		plotPanel.setVisible(true);
	}

    /**
     * Adds one viewport per series, labels its Y1 and X1 axes from the data, and puts every curve
     * on Y1 with its own line properties; a series with zero curves still gets an empty labelled
     * viewport.
     */
    private void addYieldPlotViewport(YieldPlotData yieldSeries, PlotLayout plotLayout) {
		int numberOfCurves = yieldSeries.getCurveCount();

		ViewportLayout vp = plotLayout.addViewport();
		vp.setAxisLabel("Y1", yieldSeries.getYAxisLabel());
		vp.setAxisLabel("X1", yieldSeries.getXAxisLabel());
		vp.setAxisName("Y1", yieldSeries.getAxisName());

		for (int i = 0; i < numberOfCurves; i++) {
			G2dLineProperties props = yieldSeries.getCurveProperties(i);
			vp.addCurve("Y1", yieldSeries.getCurveData(i), props);
		}
	}
}
