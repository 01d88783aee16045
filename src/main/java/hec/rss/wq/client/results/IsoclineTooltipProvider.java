/*
 * Builds the hover tooltip for the contour plot. It converts the mouse pixel into a time and an
 * elevation using the first viewport's scale. It then asks the plotted isocline object's function
 * for the constituent value there. The tooltip shows the parameter, the value, the units, the date
 * and the elevation on two HTML lines.
 */
package hec.rss.wq.client.results;

import com.rma.paint.isoclineg2dplot.IsoclineG2dObject;

import hec.geometry.Scale;
import hec.gfx2d.G2dObject;
import hec.gfx2d.G2dPanel;
import hec.heclib.util.HecTime;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import rma.util.RMAIO;

final class IsoclineTooltipProvider implements WaterQualityIsoclineGlyph.ToolTipProvider{
    private final G2dObject object;
    private final G2dPanel panel; 
    private final String units;
    private final String parameterName;
    
    public IsoclineTooltipProvider(ResultsPanel resultsPanel, G2dPanel panel, G2dObject object, 
            String parameterName, String units) {
        this.panel = panel;
        this.object = object;
        this.parameterName = parameterName;
        this.units = units;
    }
    
    @Override
    public final String getToolTipText(MouseEvent event) {
        if (event == null) {
            return null;
        } else {
            Point pt = event.getPoint();
            // Only the first viewport's scale is used, so the contour must be drawn there.
            Scale scale = panel.getViewports()[0].getScale();
            double time = scale.x2e((double) pt.x);
            double elevation = scale.y2n((double) pt.y);

            IsoclineG2dObject plot = (IsoclineG2dObject) this.object;
            // The HecTime text is parsed back into a LocalDateTime so the function receives epoch
            // seconds as UTC, which is the same convention the plot's time axis uses.
            HecTime timeHec = new HecTime((int)time,11);
            
            DateTimeFormatter dateFormat = DateTimeFormatter.ofPattern("ddMMMyyyy, HH:mm", Locale.ENGLISH);
            // This parse relies on dateAndTime(4) producing text that matches "ddMMMyyyy, HH:mm".
            LocalDateTime date = LocalDateTime.parse(timeHec.dateAndTime(4), dateFormat);
            
            // The object must be an IsoclineG2dObject whose function takes (time, elevation).
            Double constituent = (Double) plot.getFunction().compute(Double.valueOf(date.toEpochSecond(ZoneOffset.UTC)),
                    Double.valueOf(elevation));
            String param = "";
            // A null result leaves the value blank; a missing-data marker is formatted like any
            // other number.
            if(constituent != null){
                param =  String.format("%2.2f",constituent);
            }
            
            String elevationText = RMAIO.setPrecision2(elevation, 2);
            return "<html>" + this.parameterName + " " + param + " " + this.units + "<br>"+"["
                            + timeHec.dateAndTime(4) +" " + elevationText +"]"
                            + "</html>";
        }
    }
}
