/*
 * Extends the isocline plot glyph with optional vertical marker lines at observed profile times
 * and with a replaceable tooltip source. Callers set the profile times, the selected time, the
 * visibility flag and the elevation bounds through package-private setters before drawing. draw
 * first paints the base glyph and then adds one black line per profile time, drawn thicker for the
 * selected one.
 */
package hec.rss.wq.client.results;

import com.rma.paint.isoclineg2dplot.IcoclineG2dGlyph;

import hec.geometry.LocalPt;
import hec.geometry.Scale;
import hec.gfx2d.Viewport;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Objects;

public class WaterQualityIsoclineGlyph extends IcoclineG2dGlyph {
    /**
     * Extra elevation added below the minimum and above the maximum, so markers overrun the
     * plotted range by 100 elevation units at each end.
     */
    private static final int VERTICAL_LINE_BUFFER = 100;
    private static final float SELECTED_LINE_THICKNESS = 3;
    private List<Double> _obsProfileTimes;
    private Double _selectedProfileTime;
    private boolean _showProfiles;
    private double _minElevation;
    private double _maxElevation;

    public WaterQualityIsoclineGlyph(Viewport viewport, IsoclineObjectBase iob, Scale scale) {
        super(viewport, iob, scale);
    }

    void setObsProfileTimes(List<Double> obsProfileTimes) {
        _obsProfileTimes = obsProfileTimes;
    }

    void setSelectedProfileTime(Double selectedTime) {
        _selectedProfileTime = selectedTime;
    }

    void setShowProfiles(boolean showProfiles) {
        _showProfiles = showProfiles;
    }

    /**
     * Elevations are in the plot's northing units; until this is called both bounds are 0, so
     * lines span only -100 to 100.
     */
    void setBounds(double minElevation, double maxElevation) {
        _minElevation = minElevation;
        _maxElevation = maxElevation;
    }
    
    /**
     * Supplies the glyph's tooltip text in place of the base glyph's.
     */
    public interface ToolTipProvider {
        String getToolTipText(MouseEvent event);
    }

    ToolTipProvider _toolTipProvder = null;
    
    public void setToolTipProvider(ToolTipProvider provider)
    {
    	_toolTipProvder = provider;
    }
    
    @Override
    public String getToolTipText(MouseEvent event) {
    	// When a provider is set it fully replaces the base glyph's tooltip text.
    	if(_toolTipProvder != null)
    		return _toolTipProvder.getToolTipText(event);
    	else
    		return super.getToolTipText(event);
    }

    @Override
    public void draw(Graphics g) {
        super.draw(g);
        if (_obsProfileTimes != null && _showProfiles) {
            for (Double d : _obsProfileTimes) {
                // A fresh Graphics copy per line keeps the thicker stroke from carrying over to
                // the next line or to later drawing on g.
                Graphics2D g2 = (Graphics2D) g.create();
                g2.setColor(Color.BLACK);
                // Objects.equals compares the boxed times by value and also handles a null
                // selected time.
                if (Objects.equals(d, _selectedProfileTime)) {
                    g2.setStroke(new BasicStroke(SELECTED_LINE_THICKNESS));
                }
                LocalPt p1 = new LocalPt(_scale.e2x(d), _scale.n2y(_minElevation - VERTICAL_LINE_BUFFER));
                LocalPt p2 = new LocalPt(_scale.e2x(d), _scale.n2y(_maxElevation + VERTICAL_LINE_BUFFER));
                g2.drawLine(p1.x, p1.y, p2.x, p2.y);
                g2.dispose();
            }
        }
    }
}
