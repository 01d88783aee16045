/*
 * An object that writes its part of the alternative input report into the report's JDOM tree.
 */
package hec.rss.model.reports;

public interface AltInputReportInfc {

    void outputReport(AltInputReportSettings settings, org.jdom.Element root);
}
