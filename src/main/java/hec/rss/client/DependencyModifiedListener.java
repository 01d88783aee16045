/*
 * Copies the modified flag of the panel's user and auto dependency models onto their matching
 * tables. Models are matched by identity, and changes from any other source are ignored.
 */
package hec.rss.client;

import hec.event.ModifiableListener;

import rma.lang.Modifiable;

final class DependencyModifiedListener implements ModifiableListener
{
    private DependencyTablePanel panel;

    DependencyModifiedListener(DependencyTablePanel panel)
    {
        this.panel = panel;
    }

    @Override
    public final void modifiedStateChanged(Modifiable modifiable, boolean isModified)
    {
        if (modifiable == panel._userModel){
            panel._userTable.setModified(isModified);
        } else if (modifiable == panel._autoModel) {
            panel._autoTable.setModified(isModified);
        }
    }
}
