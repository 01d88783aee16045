/*
 * Creates dispersion sets through the inherited new-manager flow, supplying its title, type name,
 * group suffix and folder. A new manager first gets empty coefficient settings built from the
 * entered name and description. It then gets one default reservoir setting per reservoir in its
 * geometry, each built with the workspace unit system.
 */
package hec.rss.wq.client.dispersionCoeff.client.actions;

import hec.clientapp.client.ClientApp;
import hec.clientapp.model.Manager;
import hec.rss.wq.client.actions.AbstractNewManagerAction;
import hec.rss.wq.messages.WqMessages;
import hec.rss.wq.model.WqGeometry;
import hec.rss.wq.model.dispersionCoeff.DispersionSetManager;
import hec.wqenginecore.geometry.SubDomain;
import hec.wqengineimpl.dispersion.WQDispersionCoefSettings;
import hec.wqengineimpl.dispersion.WQReservoirDispersionSettings;

import java.awt.Dialog;
import java.util.Collection;
import java.util.Iterator;

public final class NewDispersionSetAction
                   extends AbstractNewManagerAction
{
    public NewDispersionSetAction(
            final Dialog parent)
    {
        super(parent);
    }

    public final DispersionSetManager createSet()
    {
        final String title = WqMessages.getMessages("Dispersion.DispersionSetEditor.New.Title").getText();

        // The class name tells createManager which manager type to build; the cast relies on it
        // returning a DispersionSetManager.
        return (DispersionSetManager) createManager(title, DispersionSetManager.class.getName());
    }

    @Override
    protected final String getManagerTypeName()
    {
        return WqMessages.getMessages("Dispersion.Type").getText();
    }

    @Override
    protected final String getManagerGroup()
    {
        // This group and the "wq/" folder match the values the rename action and
        // DispersionSetSaver use, so all three work on files in the same place.
        return ".dispersionCoeff";
    }

    @Override
    protected final String getManagerFolder()
    {
        return "wq/";
    }

    @Override
    protected final void onManagerPrepared(Manager manager, String name,
            String description)
    {
        ((DispersionSetManager) manager).setSet(new WQDispersionCoefSettings(name, description));
    }

    @Override
    protected final void onManagerReady(Manager manager, String name,
            String description)
    {
        DispersionSetManager dispersionSetManager =
            (DispersionSetManager) manager;

        WqGeometry geoManager =
            dispersionSetManager.getGeometry();

        // With no geometry the set gets no reservoir entries; otherwise getSet() must already hold
        // the settings object assigned in onManagerPrepared.
        if (geoManager != null)
        {

        	Collection<SubDomain> subDomains = geoManager.getRssWqGeometry().getReservoirs();
        	Iterator<SubDomain> reservoirI = subDomains.iterator();
        	
        	int unitsystem = ClientApp.Workspace().getUnitSystem();
			while (reservoirI.hasNext())
			{
				SubDomain subDomain = reservoirI.next();
				 // Each reservoir gets its own settings instance keyed by its ref, so reservoirs
				 // never share one object.
				 WQReservoirDispersionSettings settings = new WQReservoirDispersionSettings(unitsystem);
				 dispersionSetManager.getSet().setReservoirSettings(subDomain.getRef(), settings);				 
			}
			
        }
    }
}
