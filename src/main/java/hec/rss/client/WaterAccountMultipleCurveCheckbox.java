/*
 * A check box of a water-account plot bound to several series, one per reservoir (setCurves; none
 * at first), switched together. Like WaterAccountCurveCheckbox, only a user's click makes the plot
 * plot again (through the first series, which knows the plot).
 */
package hec.rss.client;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import rma.swing.RmaJCheckBox;

@SuppressWarnings("serial")
class WaterAccountMultipleCurveCheckbox extends RmaJCheckBox
{
	private List<WaterAccountSeriesBase> _curves = new ArrayList<>();

	WaterAccountMultipleCurveCheckbox(List<WaterAccountSeriesBase> curves, String text, boolean selected)
	{
		super(text);
		setSelected(selected);
		setCurves(curves);
		addActionListener(e -> {
			if (!_curves.isEmpty())
			{
				_curves.get(0).fireSelectionChanged();
			}
		});
	}

	final void setCurves(List<WaterAccountSeriesBase> curves)
	{
		_curves = curves == null ? new ArrayList<>() : curves;
	}

	final Collection<WaterAccountSeriesBase> getCurves()
	{
		return _curves;
	}

	/** Whether there are series and every one has data to plot (all or nothing). */
	final boolean areCurvesValid()
	{
		if (_curves.isEmpty())
		{
			return false;
		}
		for (WaterAccountSeriesBase curve : _curves)
		{
			if (curve == null || !curve.hasValidData())
			{
				return false;
			}
		}
		return true;
	}
}
