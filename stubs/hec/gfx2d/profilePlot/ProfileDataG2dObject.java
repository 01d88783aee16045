/*
 * Stand-in for the maker's class hec.gfx2d.profilePlot.ProfileDataG2dObject (not obtainable). Own
 * code, written from the callers: the plot object of profile records. It shows one record at a
 * time (the current record) of one parameter (the first of the records' parameters unless set),
 * as a vertical profile: the values across, the positions up.
 */
package hec.gfx2d.profilePlot;

import hec.geometry.Scale;
import hec.gfx2d.G2dData;
import hec.gfx2d.G2dGlyph;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dObject;
import hec.gfx2d.Viewport;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.util.List;

public class ProfileDataG2dObject extends G2dObject {

	private final ProfileDataRecords _records;
	private String _parameter;
	private int _currentRecord;

	public ProfileDataG2dObject(ProfileDataRecords records, String name) {
		_records = records;
		setName(name != null && !name.isEmpty() ? name : records.getName());
		List names = records.getParameterNames();
		_parameter = names != null && !names.isEmpty() ? String.valueOf(names.get(0)) : null;
	}

	public ProfileDataRecords getRecords() {
		return _records;
	}

	public String getParameter() {
		return _parameter;
	}

	public void setParameter(String parameter) {
		_parameter = parameter;
	}

	public void setCurrentRecord(int record) {
		_currentRecord = Math.max(0, Math.min(record, _records.getRecordCount() - 1));
	}

	@Override
	public G2dGlyph createGlyph(Viewport viewport, G2dLineProperties properties) {
		return new ProfileGlyph(viewport, this, properties);
	}

	/** Draws the current record. */
	private static final class ProfileGlyph extends G2dGlyph {

		private final ProfileDataG2dObject _profile;

		ProfileGlyph(Viewport viewport, ProfileDataG2dObject profile, G2dLineProperties properties) {
			super(viewport, profile, properties);
			_profile = profile;
		}

		private float[][] record() {
			ProfileDataRecords records = _profile._records;
			if (_profile._parameter == null || records.getRecordCount() == 0) {
				return null;
			}
			int record = _profile._currentRecord;
			return new float[][] { records.getYData(record, _profile._parameter), records.getXData(record) };
		}

		@Override
		public double[] getDataExtent() {
			float[][] record = record();
			if (record == null || record[1] == null || record[1].length == 0) {
				return null;
			}
			float[] bounds = _profile._records.getParameterBounds(_profile._parameter);
			double low = Double.MAX_VALUE;
			double high = -Double.MAX_VALUE;
			for (float position : record[1]) {
				low = Math.min(low, position);
				high = Math.max(high, position);
			}
			return new double[] { bounds[0], bounds[1], low, high };
		}

		@Override
		public void draw(Graphics g) {
			float[][] record = record();
			if (record == null) {
				return;
			}
			Scale scale = _viewport.getScale();
			G2dLineProperties props = getLine().getProperties();
			Graphics2D g2 = (Graphics2D) g.create();
			g2.setColor(props._lineColor != null ? props._lineColor : Color.BLACK);
			g2.setStroke(new BasicStroke(Math.max(1f, props._lineWidth)));
			int count = Math.min(record[0].length, record[1].length);
			int lastX = 0;
			int lastY = 0;
			boolean drawn = false;
			for (int i = 0; i < count; i++) {
				if (!G2dData.isValid(record[0][i])) {
					drawn = false;
					continue;
				}
				int x = scale.e2x(record[0][i]);
				int y = scale.n2y(record[1][i]);
				if (drawn) {
					g2.drawLine(lastX, lastY, x, y);
				}
				lastX = x;
				lastY = y;
				drawn = true;
			}
			g2.dispose();
		}

		@Override
		public String getToolTipText(MouseEvent event) {
			return null;
		}
	}
}
