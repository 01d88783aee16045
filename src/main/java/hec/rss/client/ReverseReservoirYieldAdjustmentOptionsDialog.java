/*
 * The adjustment options of a reverse reservoir yield analysis: the level adjusted (top or bottom
 * of conservation), the seasonal curve and adjacent zone strategies, and the minimum and maximum
 * limits of the adjustment, each an elevation, a storage or a zone of the reservoir's operation
 * set (the minimum must not be above the maximum when both are values of one kind).
 */
package hec.rss.client;

import hec.rss.model.ReservoirElement;
import hec.rss.model.StorageZone;

import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJRadioButton;
import rma.util.RMAIO;

public class ReverseReservoirYieldAdjustmentOptionsDialog extends AskToSaveDialogBase
{
	final RmaJRadioButton _topRadio = new RmaJRadioButton("Top of Conservation");
	final RmaJRadioButton _bottomRadio = new RmaJRadioButton("Bottom of Conservation");
	final RmaJComboBox<AdjustmentOptions.AdjustmentStrategy> _strategyCombo = new RmaJComboBox<>(
		AdjustmentOptions.AdjustmentStrategy.values());
	final RmaJComboBox<AdjustmentOptions.ZoneAdjustments> _zoneCombo = new RmaJComboBox<>(AdjustmentOptions.ZoneAdjustments.values());
	/** Per limit (0 the minimum, 1 the maximum): its type, its value and its zone. */
	final RmaJComboBox<AdjustmentOptions.LimitType>[] _limitTypeCombos = newTypeCombos();
	final RmaJDecimalField[] _limitFields = {new RmaJDecimalField(), new RmaJDecimalField()};
	final RmaJComboBox<StorageZone>[] _limitZoneCombos = newZoneCombos();

	ReverseReservoirYieldAdjustmentOptionsDialog(JDialog parent)
	{
		super(parent, true);
		setTitle("Adjustment Options");
		ButtonGroup level = new ButtonGroup();
		level.add(_topRadio);
		level.add(_bottomRadio);
		JPanel fields = new JPanel(new GridLayout(0, 2, 5, 5));
		fields.add(_topRadio);
		fields.add(_bottomRadio);
		fields.add(new JLabel("Seasonal Curve Strategy:"));
		fields.add(_strategyCombo);
		fields.add(new JLabel("Adjacent Zone Strategy:"));
		fields.add(_zoneCombo);
		for (int i = 0; i < 2; i++)
		{
			int limit = i;
			fields.add(new JLabel(i == 0 ? "Min Adjustment Limit:" : "Max Adjustment Limit:"));
			fields.add(_limitTypeCombos[i]);
			fields.add(_limitFields[i]);
			fields.add(_limitZoneCombos[i]);
			_limitTypeCombos[i].addActionListener(e -> limitTypeAction(limit));
		}
		showFieldsWithButtons(fields);
	}

	@SuppressWarnings("unchecked")
	private static RmaJComboBox<AdjustmentOptions.LimitType>[] newTypeCombos()
	{
		return new RmaJComboBox[] {new RmaJComboBox<>(AdjustmentOptions.LimitType.values()),
			new RmaJComboBox<>(AdjustmentOptions.LimitType.values())};
	}

	@SuppressWarnings("unchecked")
	private static RmaJComboBox<StorageZone>[] newZoneCombos()
	{
		return new RmaJComboBox[] {new RmaJComboBox<StorageZone>(), new RmaJComboBox<StorageZone>()};
	}

	/** A zone limit is chosen among the zones, a value limit typed. */
	private void limitTypeAction(int limit)
	{
		boolean zone = _limitTypeCombos[limit].getSelectedItem() == AdjustmentOptions.LimitType.ZONE;
		_limitZoneCombos[limit].setEnabled(zone);
		_limitFields[limit].setEnabled(!zone);
	}

	/** Shows the options, the zone limits among the zones of the reservoir's operation set. */
	void fill(AdjustmentOptions options, Vector<StorageZone> zones, ReservoirElement reservoir)
	{
		AdjustmentOptions shown = options == null ? AdjustmentOptions.createDefaultOptions() : options;
		setTitle("Adjustment Options - " + reservoir.getName());
		(shown.isTopOfConservation() ? _topRadio : _bottomRadio).setSelected(true);
		_strategyCombo.setSelectedItem(shown.getSeasonalCurveStrategy());
		_zoneCombo.setSelectedItem(shown.getAdjacentZoneStrategy());
		for (int i = 0; i < 2; i++)
		{
			_limitZoneCombos[i].removeAllItems();
			zones.forEach(_limitZoneCombos[i]::addItem);
			AdjustmentOptions.LimitType type = i == 0 ? shown.getMinLimitType() : shown.getMaxLimitType();
			_limitTypeCombos[i].setSelectedItem(type);
			_limitFields[i].setValue(type == AdjustmentOptions.LimitType.STORAGE
				? (i == 0 ? shown.getMinStorageLimit() : shown.getMaxStorageLimit())
				: i == 0 ? shown.getMinElevationLimit() : shown.getMaxElevationLimit());
			int zone = i == 0 ? shown.getMinLimitZoneIndex() : shown.getMaxLimitZoneIndex();
			if (zone >= 0 && zone < zones.size())
			{
				_limitZoneCombos[i].setSelectedIndex(zone);
			}
			limitTypeAction(i);
		}
		setModified(false);
	}

	/** A zone limit needs a zone; value limits of one kind must not have the minimum above the maximum. */
	@Override
	boolean isDialogValid()
	{
		for (int i = 0; i < 2; i++)
		{
			if (_limitTypeCombos[i].getSelectedItem() == AdjustmentOptions.LimitType.ZONE && _limitZoneCombos[i].getSelectedIndex() < 0)
			{
				RMAIO.postError(this, "Please choose the zone of the " + (i == 0 ? "minimum" : "maximum") + " limit");
				return false;
			}
		}
		if (_limitTypeCombos[0].getSelectedItem() == _limitTypeCombos[1].getSelectedItem()
			&& _limitTypeCombos[0].getSelectedItem() != AdjustmentOptions.LimitType.ZONE
			&& _limitFields[0].getValue() > _limitFields[1].getValue())
		{
			RMAIO.postError(this, "The minimum limit is above the maximum limit");
			return false;
		}
		return true;
	}

	AdjustmentOptions getAdjustmentOptions()
	{
		AdjustmentOptions options = AdjustmentOptions.createDefaultOptions();
		options.setTopOfConservation(_topRadio.isSelected());
		options.setAdjustmentStrategy((AdjustmentOptions.AdjustmentStrategy) _strategyCombo.getSelectedItem());
		options.setZoneAdjustments((AdjustmentOptions.ZoneAdjustments) _zoneCombo.getSelectedItem());
		for (int i = 0; i < 2; i++)
		{
			AdjustmentOptions.LimitType type = (AdjustmentOptions.LimitType) _limitTypeCombos[i].getSelectedItem();
			options.setLimit(i == 1, type, type == AdjustmentOptions.LimitType.ZONE ? _limitZoneCombos[i].getSelectedIndex()
				: _limitFields[i].getValue());
		}
		return options;
	}
}
