/*
 * Hosts a ReservoirLayerHeightsEditorPanel inside a geometry sub-editor (the twin of
 * CellLengthEditor). fillForm loads a geometry into the panel and clears the modified flag;
 * saveForm asks the panel to save and, if that succeeds and there are changes, marks the parent
 * dialog modified.
 */
package hec.rss.wq.client.geometry;

import hec.rss.wq.messages.WqMessages;
import hec.rss.wq.model.WqGeometry;

import java.awt.GridBagConstraints;

import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;

public class ReservoirLayerHeightEditor
    extends GeoSubEditor
{
    private ReservoirLayerHeightsEditorPanel _layerHeightsPanel;
    private RmaJDialog _parent;

    public ReservoirLayerHeightEditor(RmaJDialog parent)
    {
        super(parent);
        _parent = parent;
        this.setTitle(getEditorTitle());
    }

    @Override
    protected void addPanel()
    {
        _layerHeightsPanel = new ReservoirLayerHeightsEditorPanel(this);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        this.getContentPane().add(_layerHeightsPanel, gbc);
    }

    @Override
    protected boolean saveForm()
    {
        boolean success = _layerHeightsPanel.savePanel();
        if (success && isModified())
        {
            _parent.setModified(true);
        }
        return success;
    }

    @Override
    public void fillForm(WqGeometry geo)
    {
        _layerHeightsPanel.fillPanel(geo);
        this.setModified(false);
    }

    @Override
    protected String getEditorTitle()
    {
        return WqMessages.getMessages("Geo.Cells.Border.Layers").getText();
    }
}
