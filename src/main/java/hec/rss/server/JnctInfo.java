/*
 * The information tab of the junction editor: name, description and the stream station of the
 * junction (kept on its outgoing node); the station field takes only the characters of a number.
 */
package hec.rss.server;

import hec.rss.model.JunctionElement;
import hec.rss.model.RssNode;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import rma.util.RMAIO;

class JnctInfo extends JPanel
{
	final ElementNameFields _nameFields = new ElementNameFields();
	final JTextField _stationTxt = new JTextField(10);

	JnctInfo()
	{
		super(new BorderLayout());
		JPanel station = new JPanel();
		station.add(new JLabel("Stream Station:"));
		station.add(_stationTxt);
		add(_nameFields, BorderLayout.NORTH);
		add(station, BorderLayout.CENTER);
		_stationTxt.addKeyListener(new JnctInfoKeyListener(this));
	}

	void fill(JunctionElement junction)
	{
		_nameFields.fill(junction);
		RssNode out = junction.getDownstreamNode();
		_stationTxt.setEnabled(out != null);
		_stationTxt.setText(out == null ? "" : Double.toString(out.getStreamStation()));
	}

	/** Sets the name, description and station; false when the name is not accepted. */
	boolean save(JunctionElement junction)
	{
		if (!_nameFields.save(junction, this))
		{
			return false;
		}
		double station = RMAIO.parseDouble(_stationTxt.getText(), Double.NaN);
		if (!Double.isNaN(station) && junction.getDownstreamNode() != null)
		{
			junction.getDownstreamNode().setStreamStation(station);
		}
		return true;
	}

	/** Drops a typed character that cannot be part of a number. */
	void StationTxt_keyTyped(KeyEvent e)
	{
		if (!isNumberChar(e.getKeyChar()))
		{
			e.consume();
		}
	}

	/** a character of a number, or a key that edits the text */
	static boolean isNumberChar(char c)
	{
		return Character.isDigit(c) || c == '.' || c == '-' || c == '+' || c == 'e' || c == 'E' || Character.isISOControl(c);
	}
}
