/*
 * Builds and shows the Global Vertical Datum Editor. A VerticalDatumGlobalPanel, filled from the
 * settings providers, sits above a row of Apply, Cancel and OK buttons. A
 * VerticalDatumButtonListener saves the panel and hides the dialog. Each call to show() creates a
 * new panel and a new dialog, so no user-interface state carries over between calls; only the
 * provider list is kept.
 */
package hec.rss.client;

import hec.clientapp.client.ClientApp;
import hec.rss.client.datum.VerticalDatumGlobalPanel;
import hec.rss.client.datum.VerticalDatumSettingsProvider;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Collections;
import java.util.List;

import javax.swing.JDialog;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;

/**
 * This class is used to launch the Vertical Datum Editor.
 *
 */
public final class VerticalDatumEditorLauncher {
    /**
     * Never null after construction, because a null argument becomes an empty list; show() can
     * therefore pass it on without a check.
     */
    private final List<VerticalDatumSettingsProvider> settings;

    /**
     * This constructor is used to pass in a list of VerticalDatumSettingsProviders, which are used
     * to populate and save the global vertical datum settings.
     *
     * @param settingsProviders - The list of VerticalDatumSettingsProviders. Can be null.
     */
    public VerticalDatumEditorLauncher(List<VerticalDatumSettingsProvider> settingsProviders) {
        this.settings = settingsProviders != null ? settingsProviders : Collections.emptyList();
    }

    public final void show() {

        final VerticalDatumGlobalPanel globalPanel = new VerticalDatumGlobalPanel();
        globalPanel.setVerticalDatumSettings(settings);

        final JDialog dialog = new RmaJDialog(ClientApp.frame(), "Global Vertical Datum Editor");
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        Container contentPane = dialog.getContentPane();

        // Apply (2), Cancel (4) and OK (8) buttons
        ButtonCmdPanel buttonCmdPanel = new ButtonCmdPanel(14);
        // The listener also receives the button panel, so that Apply can disable its own button
        // after saving.
        buttonCmdPanel.addCmdPanelListener(
                new VerticalDatumButtonListener(dialog, globalPanel, buttonCmdPanel));
        contentPane.setLayout(new GridBagLayout());
        contentPane.add(globalPanel,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                        GridBagConstraints.BOTH, RmaInsets.INSETS5505, 0, 0));
        contentPane.add(buttonCmdPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
                RmaInsets.INSETS5555, 0, 0));

        // The same 750 by 300 size serves as the size, the minimum size and the preferred size, so
        // pack() keeps that size and the dialog cannot be resized smaller.
        Dimension dialogSize = new Dimension(750, 300);
        dialog.setSize(dialogSize);
        dialog.setMinimumSize(dialogSize);
        dialog.setPreferredSize(dialogSize);
        dialog.pack();
        dialog.setLocationRelativeTo(ClientApp.frame());
        dialog.setVisible(true);
    }
}
