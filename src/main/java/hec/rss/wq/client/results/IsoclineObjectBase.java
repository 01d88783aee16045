/*
 * Common base for isocline plot objects; WorkspaceIsoclineObject extends it.
 */
package hec.rss.wq.client.results;

import com.rma.paint.isoclineg2dplot.IsoclineG2dObject;

public class IsoclineObjectBase extends IsoclineG2dObject {

}
