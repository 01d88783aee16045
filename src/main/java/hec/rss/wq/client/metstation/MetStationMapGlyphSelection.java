/*
 * Layer-list entry of the met stations glyph: named from the messages, a station symbol
 * (StationIcon, drawing GLYPH_SHAPE) as its legend, and the WQ drawing-properties editor as its
 * options dialog.
 */
package hec.rss.wq.client.metstation;

import hec.map.JLayerSelectionParent;
import hec.map.ManagerGlyphSelection;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.rss.wq.client.WaterQualityDrawingPropertiesEditor;
import hec.rss.wq.messages.WqMessages;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Polygon;
import java.awt.Shape;

import javax.swing.JFrame;
import javax.swing.JLabel;

public class MetStationMapGlyphSelection extends ManagerGlyphSelection
{
	/** A 16 by 16 diamond, the symbol of a met station. */
	static final Shape GLYPH_SHAPE = new Polygon(new int[] { 8, 15, 8, 1 }, new int[] { 1, 8, 15, 8 }, 4);

	WaterQualityDrawingPropertiesEditor _drawPropDlg;

	public MetStationMapGlyphSelection(JLayerSelectionParent parent, JFrame parentFrame, MapPanel mapPanel,
			MapGlyph glyph)
	{
		super(parent, parentFrame, mapPanel, glyph, null);
		_layerName.setText(WqMessages.getMessages("WqModule.Label.MetDataSet").getText());
		_layerName.setToolTipText(glyph.getName());
		JLabel label = new JLabel();
		label.setIcon(new StationIcon());
		_extraPanel.setLayout(new BorderLayout());
		_extraPanel.add(label, BorderLayout.CENTER);
	}

	@Override
	public boolean hasLegend()
	{
		return true;
	}

	@Override
	public boolean hasOptionDialog()
	{
		return true;
	}

	@Override
	public void showOptionDialog()
	{
		closeOptionDialog();
		if (_drawPropDlg != null)
		{
			_drawPropDlg.dispose();
		}
		_drawPropDlg = new WaterQualityDrawingPropertiesEditor(_parentFrame, Dialog.ModalityType.MODELESS, this);
		_drawPropDlg.pack();
		_drawPropDlg.setLocationRelativeTo(_parentFrame);
		_drawPropDlg.setVisible(true);
	}

	@Override
	public void closeOptionDialog()
	{
		if (_drawPropDlg != null && _drawPropDlg.isVisible())
		{
			_drawPropDlg.setVisible(false);
		}
	}
}
