/*
 * The editor of a continuous intake: its highest and lowest intake, each an elevation or a depth
 * below the pool.
 */
package hec.rss.client;

import hec.rss.model.ContinuousIntakeControlDevice;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaJDecimalField;

/**
 * Each intake is a value plus a kind; the kind's combo index carries the elevation-or-depth flag
 * between the device and the form.
 */
public class WaterControlDeviceContinuousIntakePanel extends WaterControlDevicePanel<ContinuousIntakeControlDevice>
{
	/**
	 * Index 0 means elevation and 1 means depth; fillForm and saveForm both depend on this order.
	 */
	private static final String[] KINDS = {"Elevation", "Depth"};
	final RmaJDecimalField _maxIntake = new RmaJDecimalField();
	final RmaJDecimalField _minIntake = new RmaJDecimalField();
	final JComboBox<String> _maxKind = new JComboBox<>(KINDS);
	final JComboBox<String> _minKind = new JComboBox<>(KINDS);

	public WaterControlDeviceContinuousIntakePanel()
	{
		super(new BorderLayout());
		JPanel fields = new JPanel(new GridLayout(2, 3, 5, 5));
		fields.add(new JLabel("Highest Intake (ft):"));
		fields.add(_maxIntake);
		fields.add(_maxKind);
		fields.add(new JLabel("Lowest Intake (ft):"));
		fields.add(_minIntake);
		fields.add(_minKind);
		// A change of either kind marks the panel modified.
		_maxKind.addActionListener(e -> setModified(true));
		_minKind.addActionListener(e -> setModified(true));
		add(fields, BorderLayout.NORTH);
	}

	@Override
	protected void fillForm(ContinuousIntakeControlDevice device)
	{
		_maxIntake.setValue(device.getMaxIntake());
		_minIntake.setValue(device.getMinIntake());
		// true selects Elevation (0) and false selects Depth (1).
		_maxKind.setSelectedIndex(device.useElevationForMaxIntake() ? 0 : 1);
		_minKind.setSelectedIndex(device.useElevationForMinIntake() ? 0 : 1);
	}

	@Override
	protected void saveForm(ContinuousIntakeControlDevice device)
	{
		// The flag is true only while Elevation is chosen; any other index saves the value as a
		// depth.
		device.setMaxIntake(_maxIntake.getValue(), _maxKind.getSelectedIndex() == 0);
		device.setMinIntake(_minIntake.getValue(), _minKind.getSelectedIndex() == 0);
	}
}
