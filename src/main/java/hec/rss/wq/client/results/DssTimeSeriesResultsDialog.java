/*
 * Plots the water quality series a run wrote to its DSS output file for one location. setData
 * stores the run and location and builds a Constituent menu of check items, one per constituent,
 * then checks Water Temperature (or else the first constituent) and plots it. plotConstituent
 * replaces the plot with one curve per checked constituent: the run's DSS output catalog is
 * scanned for pathnames whose B part is the location, C part the constituent's display name and F
 * part the run name (all ignoring case), and each match is read over the file's whole record.
 */
package hec.rss.wq.client.results;

import com.google.common.flogger.FluentLogger;

import hec.gfx2d.G2dPanel;
import hec.gfx2d.TimeSeriesDataSet;
import hec.heclib.dss.CondensedReference;
import hec.heclib.dss.DSSPathname;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;
import hec.rss.model.RssRun;
import hec.wqenginecore.Constituent;

import java.awt.Frame;
import java.io.FileNotFoundException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;

import mil.army.usace.hec.rmi.csinterface.DSSManager;

public class DssTimeSeriesResultsDialog extends AbstractTimeSeriesResultsDialog {
    private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();

    private RssRun _rssRun;
    private String _location;

    public DssTimeSeriesResultsDialog(Frame parent, String title, boolean modal) {
        super(parent, title, modal);
    }

    public void setData(RssRun rssRun, String location, List<Constituent> constituents) {
        _rssRun = rssRun;
        _location = location;
        JMenu constituentMenu = new JMenu("Constituent");
        getJMenuBar().add(constituentMenu);
        ConstituentSelectionListener listener = new ConstituentSelectionListener(this, constituents);
        List<JCheckBoxMenuItem> menuItems = new ArrayList<>();
        int defaultIndex = 0;
        for (int i = 0; i < constituents.size(); i++) {
            JCheckBoxMenuItem item = new JCheckBoxMenuItem(constituents.get(i).getDisplayName());
            if ("Water Temperature".equalsIgnoreCase(constituents.get(i).getDisplayName())) {
                defaultIndex = i;
            }
            item.addActionListener(listener);
            listener.addMenuItem(item);
            constituentMenu.add(item);
            menuItems.add(item);
        }
        if (!menuItems.isEmpty()) {
            menuItems.get(defaultIndex).setSelected(true);
            plotConstituent(Collections.singletonList(constituents.get(defaultIndex)));
        }
    }

    final void plotConstituent(List<Constituent> constituents) {
        Vector<TimeSeriesDataSet> dataSets = new Vector<>();
        DSSManager dssManager = _rssRun != null ? _rssRun.getDSSFileManager() : null;
        if (dssManager != null) {
            String fileName = _rssRun.getDSSOutputFile();
            try {
                List<CondensedReference> catalog = dssManager.getCondensedCatalog(fileName);
                for (Constituent constituent : constituents) {
                    for (CondensedReference ref : catalog) {
                        String pathname = ref.getNominalPathname();
                        DSSPathname path = new DSSPathname(pathname);
                        if (!path.getBPart().equalsIgnoreCase(_location)
                                || !path.getCPart().equalsIgnoreCase(constituent.getDisplayName())
                                || !path.getFPart().equalsIgnoreCase(_rssRun.getName())) {
                            continue;
                        }
                        TimeSeriesContainer tsc = dssManager.readTS(new DSSIdentifier(fileName, pathname), false);
                        if (tsc != null) {
                            TimeSeriesDataSet dataSet = new TimeSeriesDataSet(tsc);
                            dataSet.setName(_location + " : " + constituent.getDisplayName());
                            dataSets.add(dataSet);
                        }
                    }
                }
            } catch (RemoteException | FileNotFoundException ex) {
                LOGGER.atWarning().withCause(ex).log("Error reading %s", fileName);
            }
        }
        G2dPanel plotPanel = getPlotpanel();
        plotPanel.setVisible(false);
        plotPanel.clearPanel();
        plotPanel.buildComponents(dataSets);
        plotPanel.setVisible(true);
        revalidate();
        repaint();
    }
}
