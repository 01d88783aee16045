/*
 * The rating curve editor of a location whose elevations have a vertical datum (a junction): the
 * rating of JRatingCurvePanel2 with the datum its stages are in and the offsets that turn them
 * into NAVD88 and NGVD29 elevations.
 */
package hec.rss.server;

import hec.rss.model.VerticalDatumSettings;
import hec.rss.model.VerticalDatumType;

import java.awt.BorderLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaJDecimalField;

public class JRatingCurvePanelWithVerticalDatum extends JRatingCurvePanel2
{
	final JComboBox<VerticalDatumType> _datumCombo = new JComboBox<>(VerticalDatumType.values());
	final RmaJDecimalField _navd88Offset = new RmaJDecimalField(0, 8);
	final RmaJDecimalField _ngvd29Offset = new RmaJDecimalField(0, 8);
	private VerticalDatumSettings _datum = new VerticalDatumSettings();

	public JRatingCurvePanelWithVerticalDatum()
	{
		JPanel datum = new JPanel();
		datum.add(new JLabel("Vertical Datum:"));
		datum.add(_datumCombo);
		datum.add(new JLabel("Offset to NAVD88 (ft):"));
		datum.add(_navd88Offset);
		datum.add(new JLabel("Offset to NGVD29 (ft):"));
		datum.add(_ngvd29Offset);
		add(datum, BorderLayout.SOUTH);
	}

	@Override
	protected void addListeners()
	{
		VerticalDatumSelectRadioListener select = new VerticalDatumSelectRadioListener(this);
		_noneRadio.addActionListener(select);
		_ratingRadio.addActionListener(select);
		_defineButton.addActionListener(new VerticalDatumDefineFunctionListener(this));
		_valuesPanel._editButton.addActionListener(new VerticalDatumPairedValuesListener(_valuesPanel));
		_valuesPanel.addCellEditorListener(new VerticalDatumEditorListener(_plotPanel, this));
	}

	/** Shows the vertical datum of the stages. */
	public void setVerticalDatum(VerticalDatumSettings datum)
	{
		_datum = datum == null ? new VerticalDatumSettings() : datum;
		_datumCombo.setSelectedItem(_datum.getNativeDatum());
		_navd88Offset.setValue(_datum.getNavd88Offset());
		_ngvd29Offset.setValue(_datum.getNgvd29Offset());
	}

	/** a copy of the datum shown, with the form's datum and offsets */
	public VerticalDatumSettings getVerticalDatum()
	{
		VerticalDatumSettings datum = _datum.copy();
		datum.setNativeDatum((VerticalDatumType) _datumCombo.getSelectedItem());
		datum.setNavd88Offset(_navd88Offset.getValue());
		datum.setNgvd29Offset(_ngvd29Offset.getValue());
		return datum;
	}
}
