/*
 * A check box of a water-account plot bound to one series (setCurve; none at first). When the user
 * switches it, the series tells its plot (fireSelectionChanged), which plots the checked curves
 * again. Only a user's click does so (an action, not a change of state), so the plot can uncheck a
 * box whose series has no data while it rebuilds without starting another rebuild.
 */
package hec.rss.client;

import rma.swing.RmaJCheckBox;

@SuppressWarnings("serial")
class WaterAccountCurveCheckbox extends RmaJCheckBox
{
	private WaterAccountSeriesBase _curve;

	WaterAccountCurveCheckbox(WaterAccountSeriesBase curve, String text, boolean selected)
	{
		super(text);
		setSelected(selected);
		_curve = curve;
		addActionListener(e -> {
			if (_curve != null)
			{
				_curve.fireSelectionChanged();
			}
		});
	}

	final void setCurve(WaterAccountSeriesBase curve)
	{
		_curve = curve;
	}

	final WaterAccountSeriesBase getCurve()
	{
		return _curve;
	}

	/** Whether the series is there and has data to plot. */
	final boolean shouldCurveBePlotting()
	{
		return _curve != null && _curve.hasValidData();
	}
}
