/*
 * Takes its GMT offset from the current client workspace, falling back to zero.
 */
package hec.rss.wq.client.results;

import hec.clientapp.client.ClientApp;
import hec.clientapp.client.ClientWorkspace;

final class WorkspaceIsoclineObject extends IsoclineObjectBase {

   @Override
   public int getGmtOffset() {
      // Returns 0 when no application or workspace is open.
      if (ClientApp.app() != null && ClientApp.app().getWorkspace() != null) {
         ClientWorkspace workspace = ((ClientWorkspace)ClientApp.app().getWorkspace());
         return workspace.getGmtOffset();
      }
      return 0;
   }
}
