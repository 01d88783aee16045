/*
 * Keeps a reference to a ResSim alternative and writes that alternative's input global variables
 * into a JDOM report tree. outputReport asks the alternative for its current input data set on
 * every call instead of caching it. Copies are shallow and share the same alternative.
 */
package hec.rss.model;

import com.google.common.flogger.FluentLogger;

import hec.rss.model.globalvariable.GlobalVariableData;
import hec.rss.model.globalvariable.GlobalVariableType;
import hec.rss.model.reports.AltInputReportInfc;
import hec.rss.model.reports.AltInputReportSettings;

import java.util.List;

/**
 * A class whose instances represent all of the global variables associated with
 * a ResSim alternative.
 *
 */
public class AltGlobalVarData implements AltInputReportInfc, Cloneable  {
    private final RssAlt alt;

    public AltGlobalVarData(RssAlt alternative) {
        alt = alternative;
    }

    public RssAlt getAlt() {
        return alt;
    }

    @Override
    public void outputReport(AltInputReportSettings settings, org.jdom.Element root) {
        GVDataSet gvDataSet = alt.getInputGVDataSet();
        // Without an input data set the report root is left unchanged.
        if (gvDataSet == null) {
            return;
        }

        List<GlobalVariableData> globalVarDataList = gvDataSet.getGVRecords();
        for (int pos = 0; pos < globalVarDataList.size(); ++pos) {
            GlobalVariableData globalVarData = globalVarDataList.get(pos);
            org.jdom.Element e = new org.jdom.Element("GlobalVariable");
            e.setAttribute("Name", globalVarData.getName());
            e.setAttribute("Description", globalVarData.getDescription());

            GlobalVariableType type = globalVarData.getType();
            e.setAttribute("GlobalVariableType", type.toString());

            // Scalar and string variables report their value directly; every other type is
            // described by its DSS file and pathname instead.
            if (type == GlobalVariableType.SCALAR || type == GlobalVariableType.STRING) {
                e.setAttribute("Value", globalVarData.getValue());
            }
            else {
                e.setAttribute("DSSFile", globalVarData.getDSSFilename());
                e.setAttribute("DSSPath", globalVarData.getDSSPathname());
            }
            root.addContent(e);

        }
    }

    public AltGlobalVarData copy() {
        try {
                // Object.clone gives a shallow copy, so the final alt field points at the same
                // alternative.
                return (AltGlobalVarData) super.clone();
            }
            catch (CloneNotSupportedException e) {
                // Because the class implements Cloneable, Object.clone does not throw here; this
                // path logs and returns null.
                FluentLogger.forEnclosingClass().atWarning().log("Failed to clone AltGlobalVarData object.  %s", e.getMessage());
                return null;
            }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Delegates to copy, which catches the checked exception, so this never actually throws
        // it.
        return copy();
    }
}
