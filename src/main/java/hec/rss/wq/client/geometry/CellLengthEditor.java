/*
 * Hosts a CellLengthEditorPanel inside a geometry sub-editor. fillForm loads a geometry into the
 * panel and clears the modified flag. saveForm asks the panel to save and, if that succeeds and
 * there are changes, marks the parent dialog modified.
 */
package hec.rss.wq.client.geometry;

import hec.rss.wq.messages.WqMessages;
import hec.rss.wq.model.WqGeometry;

import java.awt.GridBagConstraints;

import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;

/**
 * CellLengthEditor
 *
 * Editor for the cell lengths of a WqGeometry
 *
 */

public class CellLengthEditor
    extends GeoSubEditor
{
    private CellLengthEditorPanel _cellLengthPanel;
    private RmaJDialog _parent;

    /**
     * Constructor
     * @param parent dialog parent
     */
    public CellLengthEditor(RmaJDialog parent)
    {
        super(parent);
        // The parent is kept as an RmaJDialog so saveForm can mark it modified.
        _parent = parent;
        this.setTitle(getEditorTitle());
    }

    /**
     * @inheritDoc
     */
    @Override
    protected void addPanel()
    {
        _cellLengthPanel = new CellLengthEditorPanel(this);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        // REMAINDER width and both weights let the panel fill its row and take up extra space when
        // the dialog is resized.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        this.getContentPane().add(_cellLengthPanel, gbc);
    }

    /**
     * @inheritDoc
     */
    @Override
    protected boolean saveForm()
    {
        boolean success =  _cellLengthPanel.savePanel();
        if(success)
        {
            // A failed save, or a successful one with no changes, leaves the parent's modified
            // state untouched.
            if(isModified()){
                _parent.setModified(true);
            }
        }
        return success;
    }

    /**
     * @inheritDoc
     */
    @Override
    public void fillForm(WqGeometry wqManager)
    {
        _cellLengthPanel.fillPanel(wqManager);
        // Clearing the flag after filling keeps loaded values from counting as user edits.
        this.setModified(false);
    }

    /**
     * @inheritDoc
     */
    @Override
    protected String getEditorTitle()
    {
        return WqMessages.getMessages("Geo.CellLengthEditor.Title").getText();
    }
}
