/*
 * Base of the water quality time series results dialogs: a dialog holding one plot panel in its
 * centre and an empty menu bar, to which the subclasses add their Constituent menu before
 * plotting into the panel.
 */
package hec.rss.wq.client.results;

import hec.gfx2d.G2dPanel;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JMenuBar;
import javax.swing.WindowConstants;

import rma.swing.RmaJDialog;

public abstract class AbstractTimeSeriesResultsDialog extends RmaJDialog {

    /**
     * Chooses which items (for example the cell columns of a results dataset) are plotted.
     */
    public interface Filter<T> {
        boolean accept(T param);
    }

    /**
     * The plot panel; subclasses rebuild its contents on each plot.
     */
    protected final G2dPanel _gfxPanel = new G2dPanel();

    protected AbstractTimeSeriesResultsDialog(Frame parent, String title, boolean modal) {
        super(parent, title, modal);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setJMenuBar(new JMenuBar());
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(_gfxPanel, BorderLayout.CENTER);
        setSize(900, 600);
    }

    public G2dPanel getPlotpanel() {
        return _gfxPanel;
    }
}
