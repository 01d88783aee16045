/*
 * Lets the user pick a server directory and a file-name pattern, and previews the files the remote
 * file manager lists for that pair. Browse fills the directory from a remote directory dialog, the
 * relabelled Update button refreshes the match list, and setSelection splits a combined path into
 * both fields and refreshes at once. After the modal dialog hides, callers read isCanceled and
 * then getDirectory, getPattern or getSelection.
 */
package hec.rss.client;

import hec.clientapp.client.ClientApp;
import hec.io.Identifier;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

import mil.army.usace.hec.rmi.client.RmiFileDialog;
import mil.army.usace.hec.rmi.csinterface.RmiFileManager;
import mil.army.usace.hec.rmi.server.RemoteWrapper;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJDialog;
import rma.swing.RmaJList;
import rma.swing.RmaJTextField;
import rma.swing.list.RmaListModel;
import rma.swing.text.PathnameDocument;
import rma.util.RMAIO;

/** Allows user to enter a pathname pattern. */
public class WildcardFileSelector extends RmaJDialog {

    /**
     * Guards buildControls so the layout and listeners are created only once per dialog.
     */
    private boolean _controlsBuilt = false;
    /**
     * Set by okAction and cancelAction just before hiding, so a caller returning from a modal
     * setVisible can tell how the dialog ended.
     */
    private boolean _isCanceled = false;

    /**
     * Starts with a space so a count can be prefixed directly, giving for example "3 Matching
     * Files".
     */
    private static final String MATCHING_FILES = " Matching Files";
    RmaJTextField _directoryText;
    RmaJTextField _patternText;
    ButtonCmdPanel _buttonCmdPanel;
    JList _matchList;
    JLabel _matchingFilesLabel;
    /**
     * The command panel's Apply button after relabelling; stays null if the panel has no button
     * whose text is exactly Apply.
     */
    JButton _updateButton;

    public WildcardFileSelector(Frame parent, boolean modal) {
        super(parent, modal);
        buildControls();
    }

    public WildcardFileSelector(Dialog parent, boolean modal) {
        super(parent, modal);
        buildControls();
    }

    private void buildControls() {

        if (_controlsBuilt)
            return;

        GridBagConstraints gbc;

        Insets insets = new Insets(5, 5, 0, 5);

        setTitle("Enter Wildcard Filter");
        this.setSize(450, 170);
        setLocation();

        // LEFT
        getContentPane().setLayout(new GridBagLayout());
        // Row 0 holds label, directory field and Browse button; the text fields get weight 7
        // against 1 for labels and buttons, so extra width goes mostly to the fields.
        JLabel directoryLabel = new JLabel("Directory:");
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.insets = insets;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        getContentPane().add(directoryLabel, gbc);

        _directoryText = new RmaJTextField(new PathnameDocument(), "", 20);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 7;
        gbc.insets = insets;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        getContentPane().add(_directoryText, gbc);

        JButton browseButton = new JButton("Browse...");
        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.insets = insets;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        getContentPane().add(browseButton, gbc);

        JLabel patternLabel = new JLabel("Pattern:");
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1;
        gbc.insets = insets;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        getContentPane().add(patternLabel, gbc);

        _patternText = new RmaJTextField("", 20);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.weightx = 7;
        gbc.insets = insets;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        getContentPane().add(_patternText, gbc);

        _matchList = new RmaJList(new RmaListModel(true));

        // The match list spans all three columns and takes weight 3 against 1 for the button row,
        // so it absorbs most extra height.
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.gridwidth = 3;
        gbc.weightx = 1;
        gbc.weighty = 3;
        gbc.insets = insets;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;

        JScrollPane scrollPane = new JScrollPane(_matchList);
        _matchingFilesLabel = new JLabel(MATCHING_FILES);
        scrollPane.setColumnHeaderView(_matchingFilesLabel);
        getContentPane().add(scrollPane, gbc);

        //    BOTTOM
        _buttonCmdPanel = new ButtonCmdPanel(14);
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.insets = insets;
        gbc.gridwidth = 3;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        getContentPane().add(_buttonCmdPanel, gbc);

        // Relabel the panel's Apply button as Update
        Component[] comps = _buttonCmdPanel.getComponents();
        // Only the first button labelled Apply is relabelled; the text must match exactly, or
        // every button keeps its label.
        for (int i = 0; i < comps.length; i++) {
            if (comps[i] instanceof JButton && ((JButton)comps[i]).getText().equals("Apply")) {
                _updateButton = (JButton)comps[i];
                _updateButton.setText("Update");
                break;
            }

        }

        _controlsBuilt = true;

        _buttonCmdPanel.addCmdPanelListener(
            new WildcardFileSelectorButtonListener(this));

        browseButton.addActionListener(new WildcardFileSelectorBrowseListener(this));

        registerEnterKey(true);
        registerEscapeKey(true);

    }


    public boolean isCanceled() {
        return _isCanceled;
    }

    /**
     * Clears the cancel flag before hiding, since hiding is what releases a modal caller.
     */
    protected void okAction() {
        _isCanceled = false;
        setVisible(false);
    }

    protected void applyAction() {

        RemoteWrapper wFM = ClientApp.app().getFileManager();
        RmiFileManager _fileMgr = (RmiFileManager)wFM.getRemote();

        RmaListModel lm = (RmaListModel)_matchList.getModel();
        // The list is emptied before the remote call, so a failed or empty listing never leaves
        // earlier matches on screen.
        lm.removeAllElements();

        try {
            String files[] = _fileMgr.list(_directoryText.getText(), _patternText.getText());
            // A null or empty result is reported as "0 Matching Files" and ends the refresh.
            if (files == null || files.length <= 0) {
                _matchingFilesLabel.setText("0" + MATCHING_FILES);
                return;
            }

            for (int i = 0; i < files.length; i++) {
                lm.addElement(files[i]);
            }
            // The header shows the number of names just added, e.g. 5 names give "5 Matching
            // Files".
            _matchingFilesLabel.setText(files.length + MATCHING_FILES);
        } catch (RemoteException e) {
            // On a RemoteException the list stays empty and the header reports the failed listing.
            System.out.println("Error getting listing from RmiFileManager " + e);
            _matchingFilesLabel.setText(" Error getting file listing");
        }
    }

    /**
     * Sets the flag before hiding so isCanceled returns true once a modal caller resumes.
     */
    protected void cancelAction() {
        _isCanceled = true;
        setVisible(false);
    }

    /**
     * Opens a modal remote file dialog rooted at the workspace path, switched to directory
     * selection, with a single "*.*" filter; cancelling it leaves the directory field as it was.
     */
    protected void browse() {
        Vector filters = new Vector(1);
        filters.addElement("*.*");

        RmiFileDialog fileDialog = new RmiFileDialog(ClientApp.app().frame(), true, ClientApp.app().Workspace().getWorkspacePath(), filters);

        fileDialog.setOpenDirectory();
        fileDialog.setVisible(true);

        if (fileDialog.isCanceled())
            return;

        Identifier id = fileDialog.getIdentifier();
        _directoryText.setText(id.getPath());
    }

    public String getDirectory() {
        return _directoryText.getText();
    }

    public String getPattern() {
        return _patternText.getText();
    }

    public String getSelection() {
        return _directoryText.getText() + "/" + _patternText.getText();
    }

    /**
     * A null argument clears the form and skips the listing; otherwise the path is split into its
     * directory and file parts for the two fields.
     */
    public void setSelection(String pathnamePattern) {
        if (pathnamePattern == null)  {
            clearForm();
            return;
        }
        String directory = RMAIO.getDirectoryFromPath(pathnamePattern);
        String pattern = RMAIO.getFileFromPath(pathnamePattern);

        _directoryText.setText(directory);
        _patternText.setText(pattern);

        // Refreshes the match list immediately, which makes a remote listing call for the new
        // pair.
        applyAction();
    }

}
