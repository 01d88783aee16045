/*
 * A report section in a tree: a label, a report type, an enabled flag, a fixed parent, and
 * children added separately. The parent is set only at construction, while the enabled flag can be
 * toggled at any time.
 */
package hec.rss.model.reports;

import java.util.ArrayList;
import java.util.List;

public class ReportNode {
    private String label = "";
    private AltInputReportEnums reportType;
    private boolean enabled = true;

    /**
     * Only records the parent link; this node joins the parent's children list only if addChild is
     * called on the parent.
     */
    public ReportNode(String label, AltInputReportEnums reportType, boolean enabled, ReportNode parent) {
        this.label = label;
        this.reportType = reportType;
        this.enabled = enabled;
        this.parent = parent;
    }

    private ReportNode parent = null;
    private List<ReportNode> children = new ArrayList<>();

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isActive() {
        return enabled;
    }

    public ReportNode getParent() {
        return parent;
    }

    public void addChild(ReportNode child) {
        children.add(child);
    }

    /**
     * Returns the live list, so callers' changes alter this node's children.
     */
    public List<ReportNode> getChildren() {
        return children;
    }

    public AltInputReportEnums getReportType() {
        return reportType;
    }

    @Override
    public String toString() {
        return this.label;
    }
}
