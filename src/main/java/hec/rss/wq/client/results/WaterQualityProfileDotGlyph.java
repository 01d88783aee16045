/*
 * Draws a WQConstituentTSProfilePoint as a filled dot at its time and value. The dot of the
 * observed profile selected on the results panel (its time equal to the selected time) is drawn
 * larger and in red, the others in blue; nothing is drawn while profiles are hidden. Its tooltip
 * names the profile and shows the value.
 */
package hec.rss.wq.client.results;

import hec.geometry.Scale;
import hec.gfx2d.Axis;
import hec.gfx2d.G2dData;
import hec.gfx2d.G2dGlyph;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.Viewport;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

public class WaterQualityProfileDotGlyph extends G2dGlyph {
    private static final int DOT_SIZE = 7;
    private static final int SELECTED_DOT_SIZE = 11;

    private final WQConstituentTSProfilePoint _point;
    private Double _selectedTime;
    private boolean _showProfiles = true;

    public WaterQualityProfileDotGlyph(Viewport viewport, WQConstituentTSProfilePoint point, G2dLineProperties properties) {
        super(viewport, point, properties);
        _point = point;
    }

    /**
     * The time (HecTime minutes) of the selected observed profile; null when none is selected.
     */
    public void setSelectedTime(Double selectedTime) {
        _selectedTime = selectedTime;
    }

    public void setShowProfiles(boolean showProfiles) {
        _showProfiles = showProfiles;
    }

    boolean isSelected() {
        double[] x = _point.getXValues();
        return _selectedTime != null && x != null && x.length > 0 && x[0] == _selectedTime;
    }

    @Override
    public double[] getDataExtent() {
        return _point.getExtent();
    }

    @Override
    public void draw(Graphics g) {
        double[] x = _point.getXValues();
        double[] y = _point.getYValues();
        if (!_showProfiles || x == null || y == null || x.length == 0 || y.length == 0
                || !G2dData.isValid(x[0]) || !G2dData.isValid(y[0])) {
            return;
        }
        Scale scale = _viewport.getScale();
        int px = scale.e2x(x[0]);
        int py = scale.n2y(y[0]);
        boolean selected = isSelected();
        int size = selected ? SELECTED_DOT_SIZE : DOT_SIZE;
        Graphics g2 = g.create();
        g2.setColor(selected ? Color.RED : Color.BLUE);
        g2.fillOval(px - size / 2, py - size / 2, size, size);
        g2.setColor(Color.BLACK);
        g2.drawOval(px - size / 2, py - size / 2, size, size);
        g2.dispose();
    }

    @Override
    public String getToolTipText(MouseEvent event) {
        double[] x = _point.getXValues();
        double[] y = _point.getYValues();
        if (!_showProfiles || event == null || x == null || y == null || x.length == 0 || y.length == 0) {
            return null;
        }
        Scale scale = _viewport.getScale();
        if (Math.abs(scale.e2x(x[0]) - event.getX()) <= SELECTED_DOT_SIZE / 2
                && Math.abs(scale.n2y(y[0]) - event.getY()) <= SELECTED_DOT_SIZE / 2) {
            return _point.getName() + ": " + Axis.formatNumber(y[0]);
        }
        return null;
    }
}
