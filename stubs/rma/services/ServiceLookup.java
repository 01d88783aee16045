/* Stand-in for the maker's class rma.services.ServiceLookup (not obtainable): finds the display
 * services. Own code, written from the callers. A provider registered with the NetBeans default
 * Lookup (META-INF/services) is used when there is one; otherwise a single built-in service:
 * units in the system set by the system property "rma.units.system" (1 English, the default, or
 * 2 SI), times in the JVM's default time zone. The built-in units service updates a component
 * tree by calling setDisplayUnitsSystem(int) on every component that has that method. */
package rma.services;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.TimeZone;

import org.openide.util.Lookup;

import rma.services.tz.TimeZoneDisplayService;
import rma.services.units.UnitsDisplayService;

public final class ServiceLookup
{
	/** System property that picks the unit system of the built-in units service. */
	public static final String UNITS_SYSTEM_PROPERTY = "rma.units.system";

	private static final UnitsDisplayService DEFAULT_UNITS = new DefaultUnitsDisplayService();
	private static final TimeZoneDisplayService DEFAULT_TIME_ZONE = TimeZone::getDefault;

	private ServiceLookup()
	{
	}

	public static UnitsDisplayService getUnitsDisplayService()
	{
		UnitsDisplayService service = Lookup.getDefault().lookup(UnitsDisplayService.class);
		return service != null ? service : DEFAULT_UNITS;
	}

	public static TimeZoneDisplayService getTimeZoneDisplayService()
	{
		TimeZoneDisplayService service = Lookup.getDefault().lookup(TimeZoneDisplayService.class);
		return service != null ? service : DEFAULT_TIME_ZONE;
	}

	private static final class DefaultUnitsDisplayService implements UnitsDisplayService
	{
		@Override
		public int getDisplayUnitsSystem()
		{
			return Integer.getInteger(UNITS_SYSTEM_PROPERTY, 1);
		}

		@Override
		public void updateUnitSystem(Component component)
		{
			if (component == null)
			{
				return;
			}
			int system = getDisplayUnitsSystem();
			try
			{
				Method setter = component.getClass().getMethod("setDisplayUnitsSystem", int.class);
				setter.trySetAccessible();
				setter.invoke(component, system);
			}
			catch (NoSuchMethodException | IllegalAccessException e)
			{
				// this component shows no units, or none that can be set from here
			}
			catch (InvocationTargetException e)
			{
				throw new IllegalStateException("cannot set the unit system of " + component, e.getCause());
			}
			if (component instanceof Container)
			{
				for (Component child : ((Container) component).getComponents())
				{
					updateUnitSystem(child);
				}
			}
		}
	}
}
