/*
 * When the mouse hovers over the contour plot, this redraws the two linked plots beside it. It
 * stores the hover point on the panel and converts the plot time into a step index. It then builds
 * a vertical profile of the constituent at that step for depthTempPanel, and a time series at the
 * hovered elevation for tempTimeSeriesPanel. Observed profiles are overlaid on both: the selected
 * one as a red curve, and every profile for the current parameter as single points interpolated to
 * the hovered elevation. All of its data comes from the panel's package-visible fields
 * (_zvalues[time][elevation], _elevations, _wse, _times), which must be loaded before hovering
 * begins.
 */
package hec.rss.wq.client.results;

import com.rma.paint.isoclineg2dplot.IsoclineG2dObject;

import hec.data.Parameter;
import hec.data.Units;
import hec.data.UnitsConversionException;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dObject;
import hec.gfx2d.PairedDataSet;
import hec.gfx2d.TimeSeriesDataSet;
import hec.gfx2d.TitleDrawProp;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;
import hec.rss.wq.model.interpolation.LinearInterpolator;
import hec.rss.wq.messages.WqMessages;

import java.awt.Color;
import java.text.DecimalFormat;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import rma.lang.RmaMath;
import rma.services.ServiceLookup;

class ProfilePointOverListener implements IsoclineG2dObject.PointOverListener {
    final ResultsPanel panel;

    ProfilePointOverListener(ResultsPanel panel) {
        this.panel = panel;
    }

    /**
     * plotX is a time in epoch seconds taken as UTC, and plotY is an elevation in the same units
     * as _elevations.
     */
    public void pointOver(Double plotX, final Double plotY) {
        // These are recorded so later redraws can tell where the pointer last was.
        panel._prevGradientPlotX = plotX;
        panel._prevGradientPlotY = plotY;
        panel.pointOverDepth = plotY;
        final String yTitle = "Elevation";
        
        // Maps plotX linearly from the start and end dates onto step 0 through length-1, and the
        // cast truncates toward zero. With 5 steps, a point 60 percent of the way along gives 2.4,
        // which becomes step 2.
        int plotIndex = (int) RmaMath.linearInterpolate(panel._startDate.toEpochSecond(ZoneOffset.UTC),
                0.0,
                panel._endDate.toEpochSecond(ZoneOffset.UTC),
                panel._zvalues.length-1,
                plotX);

        // A time before the start or past the end date gives a step outside the rows, so there is
        // nothing to draw.
        if (plotIndex < 0 || plotIndex >= panel._zvalues.length) {
            return;
        }
        
        
        final double[] xOrdinates = new double[panel._elevations.length];
        final double[] yOrdinates = new double[panel._elevations.length];
        final double[] constituentValues = new double[panel._zvalues.length];
        final int[] times = new int[panel._zvalues.length];
        
        DateTimeFormatter dateFormat = DateTimeFormatter.ofPattern("ddMMMyyyy", Locale.ENGLISH);
        DateTimeFormatter timeFormat = DateTimeFormatter.ofPattern("HHmm");
        // HecTime is seeded with the start date and time formatted as text, such as "05Mar2020"
        // and "1430".
        HecTime startTime = new HecTime(dateFormat.format(panel._startDate),timeFormat.format(panel._startDate));
        HecTime currTime = new HecTime(startTime);
        
        int previousElevIndex;
        // For a missing key, binarySearch returns minus the insertion point minus one. With
        // elevations {100, 105, 110} and plotY 107 it returns -3, so previousElevIndex is 2, the
        // first elevation above plotY. An exact hit on 105 gives index 1.
        int index = Arrays.binarySearch(panel._elevations,plotY);
        if(index < 0 ) {
            previousElevIndex = -1 * (index+1);
        } else {
            previousElevIndex = index;
        }
        
        // This is the elevation just below; at the bottom it is clamped to the same index, so an
        // exact hit on 100 reads column 0 twice.
        int previousElev = previousElevIndex-1;
        previousElev = (previousElev < 0) ? previousElevIndex : previousElev;
                

        double value0;
        double value1;
        String titleDate = "";
        // Builds the time series at plotY, one value per step; NEGATIVE_INFINITY marks points the
        // plot leaves empty.
        for (int t = 0; t < panel._zvalues.length; ++t) {
            // Elevations above that step's water surface are dry and have no value.
            if(panel._wse[t] < plotY) {
                constituentValues[t] = Double.NEGATIVE_INFINITY;
            } else {

                // The panel's invalid value is translated to NEGATIVE_INFINITY so that one marker
                // covers both gaps and dry points.
                value0 = (panel._zvalues[t][previousElev] != panel._invalidDataValue)
                        ? panel._zvalues[t][previousElev] : Double.NEGATIVE_INFINITY;
                value1 = (panel._zvalues[t][previousElevIndex] != panel._invalidDataValue)
                           ? panel._zvalues[t][previousElevIndex] : Double.NEGATIVE_INFINITY;

                if(value0 == Double.NEGATIVE_INFINITY
                        || value1 == Double.NEGATIVE_INFINITY) {
                    constituentValues[t] = Double.NEGATIVE_INFINITY;
                } else {
                    if(value0 == value1 ){
                        constituentValues[t] = value0;
                    } else {
                        // In this branch value0 is kept as it is; otherwise the value is
                        // interpolated linearly between the elevations below and above plotY, so
                        // 107 between 105 and 110 takes 40 percent of the step from value0 to
                        // value1.
                        if (panel._elevations[previousElevIndex] > panel._wse[t]) {
                            constituentValues[t] = value0;    
                        } else{
                           constituentValues[t] = RmaMath.linearInterpolate(
                                   panel._elevations[previousElev],value0,
                                   panel._elevations[previousElevIndex],
                                   value1,plotY);
                        }
                    }
                }
            }
            
            
            // Resetting to the start before adding the offset keeps each time relative to the
            // start instead of accumulating. _times holds offsets in days, so 1.5 adds 129600
            // seconds.
            currTime.set(startTime);
            currTime.addSeconds((int) Math.round(24 * 60 * 60 * panel._times[t]));
            times[t] = currTime.value();

            // The hovered step's date becomes the fallback plot title.
            if (t == plotIndex) {
                titleDate = currTime.dateAndTime(4);
            }
        }
        
        // Builds the profile at the hovered step; elevations at or above the water surface get
        // NEGATIVE_INFINITY but keep their y so the curve's ordinates stay aligned.
        for (int j = 0; j < panel._zvalues[plotIndex].length; ++j) {
            if(panel._elevations[j] < panel._wse[plotIndex]) {
                xOrdinates[j] = (panel._zvalues[plotIndex][j] != panel._invalidDataValue) ? panel._zvalues[plotIndex][j]
                        : Double.NEGATIVE_INFINITY;
                yOrdinates[j] = panel._elevations[j];
            } else {
                xOrdinates[j] = Double.NEGATIVE_INFINITY;
                yOrdinates[j] = panel._elevations[j];
            }            

            // The first elevation seeds the panel's elevation bounds, and later ones widen them,
            // so the bounds cover every elevation.
            if (j == 0) {
                panel.maxDepthElevationBounds = panel._elevations[j];
                panel.minDepthElevationBounds = panel._elevations[j];
            } else {
                panel.maxDepthElevationBounds = Math.max(panel._elevations[j], panel.maxDepthElevationBounds);
                panel.minDepthElevationBounds = Math.min(panel._elevations[j], panel.minDepthElevationBounds);
            }
        }

        PairedDataContainer pdc = new PairedDataContainer();
        pdc.xOrdinates = xOrdinates;
        pdc.yOrdinates = new double[][]{yOrdinates};
        pdc.xunits = panel.waterQualityValueParameter + " (" + panel.waterQualityValueUnits + ")";
        pdc.yunits = yTitle + " (" + panel.waterQualityLocationUnits + ")";
        pdc.curveVisible = new boolean[]{true};
        pdc.numberCurves = 1;
        pdc.numberOrdinates = panel._elevations.length;
        // Both plot panels stay hidden while their components are rebuilt and are shown again at
        // the end of this method.
        panel.depthTempPanel.setVisible(false);
        panel.depthTempPDC = new PairedDataSet(pdc) {
            {
            }
        };
        
        // The title prefers the selected observed profile's D part, falls back to its E part when
        // D is blank, and uses the hovered step's date when no observed profile is selected.
        String pathnameString = titleDate;
        if(panel._selectedObsPDSet != null && panel._selectedObsPDSet._pairedData != null){
            DSSPathname pathName = new DSSPathname(panel._selectedObsPDSet._pairedData.getFullName());
            String dPart = pathName.getDPart();
            if(dPart == null || dPart.trim().isEmpty()){
                dPart = pathName.getEPart();
            }
            pathnameString = dPart;
        }
        
        panel.depthTempPDC.setYParameterId(Parameter.PARAMID_ELEV);
        panel.depthTempPDC.setUnitSystem(Units.getUnitSystemForUnits(panel.waterQualityLocationUnits));
        panel.depthTempPDC.setName(pathnameString);
        String modelDataLabel = WqMessages.getMessages("WqContourPlot.Legend.ModelData.Label").getText();
       
        // This label replaces the name set just above, so the legend shows the model-data text
        // while pathnameString is still used in the title.
        panel.depthTempPDC.setName(modelDataLabel);
        
        List<PairedDataSet> pdcOrdinatesList = new ArrayList<>();
        pdcOrdinatesList.add(panel.depthTempPDC);
        panel.depthTempPanel.buildComponents(pdcOrdinatesList);
        
        // The selected observed profile is drawn in red over the model profile only while the
        // show-profiles box is checked.
        if (panel._selectedObsPDSet != null && panel._showProfilesCheckBox.isSelected()) {
            G2dLineProperties lineProps = new G2dLineProperties();
            lineProps.setLineColor(Color.RED);
            String obsDataLabel = WqMessages.getMessages("WqContourPlot.Legend.ObsData.Label").getText();
            panel._selectedObsPDSet.setName(obsDataLabel);
            panel.depthTempPanel.addPlotObject(panel._selectedObsPDSet, lineProps, true);
        }
        
        panel.depthTempPanel.getViewportAxis((panel.depthTempPanel.getViewports())[0], 2);

        //Title
        TitleDrawProp titleDrawProp = new TitleDrawProp();
        titleDrawProp.setLabel(yTitle + " vs "+panel.waterQualityValueParameter+" at Time: " + pathnameString);
        titleDrawProp.setFontSize(14);
        titleDrawProp.setMaxFontSize(14);
        titleDrawProp.setMinFontSize(14);
        titleDrawProp.setDrawTitle(true);
        panel.depthTempPanel.getTitlePanel().setProperties(titleDrawProp);

        panel.tempTimeSeriesPanel.setVisible(false);
        TimeSeriesContainer consTS = new TimeSeriesContainer();
        consTS.numberValues = constituentValues.length;
        consTS.times = times;
        consTS.values = constituentValues;
        consTS.units = panel.waterQualityValueParameter + " (" + panel.waterQualityValueUnits + ")";
        // Wraps the time series built above; its name is set later to the formatted title.
        panel.constituentTimeSeries = new TimeSeriesDataSet(consTS) {
            {
            }
        };
        
        List<WQConstituentTSProfilePoint> tsSets  = new ArrayList<>();
        
        // Each observed profile for this parameter becomes a single-point series: its time is
        // parsed from the E part, and its value is interpolated from the profile at plotY using
        // elevations as the lookup axis. A profile that gives no value at that elevation is
        // skipped.
        List<PairedDataSet> obsTSSets = panel._obsPDCsForConstituents.get(panel.waterQualityValueParameter);
        if(obsTSSets!= null){
            for(PairedDataSet set: obsTSSets){
                // The clone keeps the units and other settings of the model series, and only its
                // times and values are replaced.
                TimeSeriesContainer  clonedTS = (TimeSeriesContainer)consTS.clone();
                DSSPathname pathName =new DSSPathname(set._pairedData.fullName);
                double time = ResultsPanel.parseProfileTime(pathName.getEPart());
                clonedTS.times = new int[]{(int) time};
                PairedDataContainer data =  set._pairedData;
                LinearInterpolator lInterpolator = new LinearInterpolator(data.yOrdinates[0], data.xOrdinates);
                Double value = lInterpolator.interpolate(plotY);
                if(value == null)
                    continue;
                
                clonedTS.values =  new double[]{value};
                clonedTS.setName(pathName.getEPart());
                WQConstituentTSProfilePoint pt = 
                        new WQConstituentTSProfilePoint(
                                clonedTS, 
                                panel.minZValue, 
                                panel.maxZValue, 
                                consTS.times[0], 
                                consTS.times[consTS.times.length-1]);
                pt.setName(pathName.getEPart());
                tsSets.add(pt);
                
            }
        }

        int unitSys = Units.getUnitSystemForUnits(panel.waterQualityLocationUnits);
        double depth = 0;
        try {
            // If the conversion from the location unit system to the display system fails, depth
            // stays 0 and the title shows 0.00.
            depth = Units.convertUnits(panel.pointOverDepth, Parameter.PARAMID_ELEV, unitSys,
                    panel.displayUnitsSystem);
        } catch (UnitsConversionException ex) {
            ex.printStackTrace();
        }

        // Always shows two decimals and no forced leading zero, so 12.5 becomes "12.50" and 0.5
        // becomes ".50".
        String patternDepth = "###.00";                                 
        DecimalFormat decimalformat = new DecimalFormat( patternDepth );
        String tsPlotTitle = panel.timeSeriesPlotTitleFormat.format(new String[]
        {panel.waterQualityValueParameter, yTitle, decimalformat.format(depth), panel.displayUnitsString});
            
        // The model series is built first and the observed points are added on top of it.
        panel.tempTimeSeriesPanel.buildComponents(Collections.singletonList(panel.constituentTimeSeries));
        for(WQConstituentTSProfilePoint pt: tsSets){
            panel.tempTimeSeriesPanel.addPlotObject(pt);    
        }

        panel.constituentTimeSeries.setName(tsPlotTitle);

        panel.tempTimeSeriesPanel.setLegendVisible(false);

        
        TitleDrawProp tsTitleDrawProp = new TitleDrawProp();
        tsTitleDrawProp.setLabel(tsPlotTitle);
        tsTitleDrawProp.setFontSize(14);
        tsTitleDrawProp.setMaxFontSize(14);
        tsTitleDrawProp.setMinFontSize(14);
        tsTitleDrawProp.setDrawTitle(true);
        panel.tempTimeSeriesPanel.getTitlePanel().setProperties(tsTitleDrawProp);
        ServiceLookup.getUnitsDisplayService().updateUnitSystem(panel);
        
        Vector<G2dObject> glyphs = panel.tempTimeSeriesPanel.getViewports()[0].getGlyphVector();

        // Only profile dot glyphs are updated: they learn the selected observed time and whether
        // profiles are shown, and only when observed profiles exist for this parameter.
        for (Object p : glyphs) {
            if (!(p instanceof WaterQualityProfileDotGlyph)) {
                continue;
            }

            WaterQualityProfileDotGlyph point = (WaterQualityProfileDotGlyph) p;

            List<PairedDataSet> obsTSsets= panel._obsPDCsForConstituents.get(panel.waterQualityValueParameter);
            if (obsTSsets != null) {
                point.setSelectedTime(panel._selectedObsTime);
                point.setShowProfiles(panel._showProfilesCheckBox.isSelected());
            }

        }
        
        panel.tempTimeSeriesPanel.setVisible(true);


        panel.depthTempPanel.setLegendVisible(panel._showPlotLegendCheckBox.isSelected());
        panel.depthTempPanel.setVisible(true);
        
        // Legend position 7 is set only when the legend is visible.
        if (panel._showPlotLegendCheckBox.isSelected()) {
            panel.depthTempPanel.moveLegendToPosition(7);
        }        
     }
    

    }
