/*
 * The elevation overrides of a run's reservoirs (kept by the key of each reservoir's storage
 * function), entered either as elevations or as storages: the radio buttons choose the unit shown,
 * and storages are turned into elevations with the reservoir's elevation-storage table.
 */
package hec.rss.client;

import hec.rss.model.ReleaseOverrides;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssRun;
import hec.rss.model.RssSystem;
import hec.rss.model.Storage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class StorElevOverridesPanel extends AbstractElementOverridesPanel
{
	final JRadioButton _elevRadio = new JRadioButton("Elevation", true);
	final JRadioButton _storRadio = new JRadioButton("Storage");
	/** the storage function of each key */
	private final Map<String, Storage> _storages = new HashMap<>();
	/** whether the table shows storages */
	private boolean _storageShown;

	StorElevOverridesPanel()
	{
		ButtonGroup group = new ButtonGroup();
		group.add(_elevRadio);
		group.add(_storRadio);
		_topPanel.add(_elevRadio);
		_topPanel.add(_storRadio);
		StorElevRadioListener listener = new StorElevRadioListener(this);
		_elevRadio.addActionListener(listener);
		_storRadio.addActionListener(listener);
	}

	@Override
	protected void listElements(RssSystem system, List<String> names, List<String> keys)
	{
		_storages.clear();
		for (Object o : system.getElementVectorByClass(ReservoirElement.class))
		{
			ReservoirElement res = (ReservoirElement) o;
			Storage storage = res.getStorageFunction();
			if (storage != null)
			{
				String key = system.getKeyStringForObject(storage);
				names.add(res.getName());
				keys.add(key);
				_storages.put(key, storage);
			}
		}
	}

	@Override
	protected ReleaseOverrides getOverrides(RssRun run)
	{
		return run.getElevationOverrides();
	}

	@Override
	protected double toShown(String key, double elevation)
	{
		Storage storage = _storages.get(key);
		return _storageShown && storage != null ? storage.elevationToStorage(elevation) : elevation;
	}

	@Override
	protected double toStored(String key, double shown)
	{
		Storage storage = _storages.get(key);
		return _storageShown && storage != null ? storage.storageToElevation(shown) : shown;
	}

	/** shows the table in the unit chosen (the table is kept, as elevations, before the switch) */
	void radioChangedAction()
	{
		if (_storRadio.isSelected() == _storageShown)
		{
			return;
		}
		// the table still holds values of the unit shown so far
		if (!storeTable())
		{
			(_storageShown ? _storRadio : _elevRadio).setSelected(true);
			return;
		}
		_storageShown = _storRadio.isSelected();
		refreshTable();
	}
}
