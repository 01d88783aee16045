/*
 * Dialog that shows a ResultsPanel for one subdomain and offers a single-choice Constituent menu
 * built from the datasets in the HDF5 results group for that location. The first setData overload
 * takes the run from the application's current simulation mode. The second stores the file,
 * location, system name and run, then lists the group's members. Choosing a menu item fires a
 * ResultsViewSelectListener bound to that dataset name, and setData clicks a default item so the
 * dialog opens with a view loaded.
 */
package hec.rss.wq.client.results;

import hec.clientapp.client.ClientApp;
import hec.clientapp.client.ClientMode;
import hec.rss.client.RSimSimulationMode;
import hec.rss.model.RssRun;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

import ncsa.hdf.hdf5lib.H5;
import ncsa.hdf.hdf5lib.exceptions.HDF5LibraryException;
import ncsa.hdf.hdf5lib.structs.H5G_info_t;

import rma.swing.RmaJDialog;

import static ncsa.hdf.hdf5lib.HDF5Constants.*;

public class WaterQualityResultsContourDialog extends RmaJDialog {

	File _outputFile;
	String _location;
	/**
	 * The results panel is created once and placed in the centre in the constructor; later
	 * selections reuse it.
	 */
	ResultsPanel _resultsPanel = new ResultsPanel();
	String _simulationName;
	RssRun _rssRun;

	public WaterQualityResultsContourDialog(Frame parent, boolean modal) {
		super(parent, modal);
		add(_resultsPanel, BorderLayout.CENTER);
	}

	/**
	 * Loads data only when the current client mode is an RSimSimulationMode; in any other mode the
	 * call returns without changing the dialog.
	 */
	public void setData(File outputFile, String riverSystemName, String location, String computeLocation) throws IOException {
		ClientMode mode = ClientApp.frame().getCurrentMode();
		if (mode instanceof RSimSimulationMode) {
			setData(outputFile, riverSystemName, location, ((RSimSimulationMode) mode).getRssRun());
		}
	}

	public void setData(File outputFile, String riverSystemName, String location, RssRun rssRun) throws IOException {
		_outputFile = outputFile;
		_location = location;
		_simulationName = riverSystemName;
		_rssRun = rssRun;

		int fileId = -1;
		int groupId = -1;
		try {
			fileId = H5.H5Fopen(outputFile.getAbsolutePath(), H5F_ACC_RDONLY, H5P_DEFAULT);
			groupId = H5.H5Gopen(fileId, "/Results/Subdomains/" + location, H5P_DEFAULT);
			H5G_info_t groupInfo = H5.H5Gget_info(groupId);
			H5.H5Gn_members(fileId, "/Results/Subdomains/" + location);
			String names[] = new String[(int) groupInfo.nlinks];
			long[] objref = new long[(int) groupInfo.nlinks];
			int[] linktype = new int[(int) groupInfo.nlinks];
			int[] ltype = new int[(int) groupInfo.nlinks];
			H5.H5Gget_obj_info_all(fileId, "/Results/Subdomains/" + location, names, linktype, ltype, objref, H5_INDEX_NAME);
			H5.H5Gclose(groupId);
			groupId = -1;
			
			JMenuBar menuBar = new JMenuBar();
			// A new menu bar is installed on every setData call, so an earlier Constituent menu is
			// replaced rather than duplicated.
			this.setJMenuBar(menuBar);
			JMenu constituentMenu = new JMenu("Constituent");
			menuBar.add(constituentMenu);
			
			List<JCheckBoxMenuItem> menuItems = new ArrayList<>();
			ButtonGroup buttonGroup = new ButtonGroup();
			int tempConstitueintIndex = -1;
			for (int i = 0; i < names.length; i++) {
				String name = names[i].toLowerCase();
				// Besides water surface elevation and face datasets, names containing cell are
				// also left out of this menu.
				if (name.contains("water surface elevation") || name.contains("cell") || name.contains("face"))
					continue;
				if (name.contains("Water Temperature".toLowerCase())) {
					tempConstitueintIndex = menuItems.size();
				}
				JCheckBoxMenuItem jMenuItem = new JCheckBoxMenuItem(names[i]);
                menuItems.add(jMenuItem);
				// Adding each item to the ButtonGroup makes the check items mutually exclusive, so
				// only one constituent is shown at a time.
				buttonGroup.add(jMenuItem);
				constituentMenu.add(jMenuItem);
				jMenuItem.addActionListener(new ResultsViewSelectListener(this, names[i]));
			}
			if (!menuItems.isEmpty()){
                // The index is bounded by the menu size; when no temperature entry exists, the
                // first item is chosen.
                int menuIndex = tempConstitueintIndex >= 0 && tempConstitueintIndex < menuItems.size() 
                        ? tempConstitueintIndex 
                        : 0;
                // doClick selects the item and also runs its action listener, which is what loads
                // the initial view.
                menuItems.get(menuIndex).doClick();
            }
		} catch (HDF5LibraryException hle) {
			throw new IOException(hle.getMessage(), hle);
		} finally {
			try {
				// Each handle is closed only if its open call returned; any close failure is
				// rethrown as an IOException.
				try {
					if (groupId != -1) {
						H5.H5Gclose(groupId);
					}
				} finally {
					if (fileId != -1) {
						H5.H5Fclose(fileId);
					}
				}
			} catch (HDF5LibraryException hle) {
				throw new IOException(hle.getMessage(), hle);
			}
		}
	}
}
