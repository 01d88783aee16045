/* Stand-in for the maker's class rma.swing.event.ReflectMultiListener (not obtainable): one
 * ActionListener for many sources, each calling a named no-argument method of its target. Own code,
 * written from the callers. */
package rma.swing.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.IdentityHashMap;
import java.util.Map;

public class ReflectMultiListener implements ActionListener
{
	private final Map<Object, Object[]> _targets = new IdentityHashMap<>();

	public ReflectMultiListener()
	{
	}

	/**
	 * When source fires, methodName (a no-argument method of target or of its superclasses) is
	 * called on target. Returns the listener to add to source.
	 */
	public ActionListener add(Object target, Object source, String methodName)
	{
		_targets.put(source, new Object[] { target, methodName });
		return this;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		Object[] entry = _targets.get(e.getSource());
		if (entry == null)
		{
			return;
		}
		Object target = entry[0];
		String name = (String) entry[1];
		Method method = findMethod(target.getClass(), name);
		if (method == null)
		{
			throw new IllegalStateException("No method " + name + "() in " + target.getClass().getName());
		}
		try
		{
			method.invoke(target);
		}
		catch (InvocationTargetException ex)
		{
			Throwable cause = ex.getCause();
			if (cause instanceof RuntimeException)
			{
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error)
			{
				throw (Error) cause;
			}
			throw new IllegalStateException(cause);
		}
		catch (IllegalAccessException ex)
		{
			throw new IllegalStateException(ex);
		}
	}

	private static Method findMethod(Class<?> type, String name)
	{
		try
		{
			return type.getMethod(name);
		}
		catch (NoSuchMethodException e)
		{
			// not public: look through the declared methods
		}
		for (Class<?> c = type; c != null; c = c.getSuperclass())
		{
			try
			{
				Method method = c.getDeclaredMethod(name);
				method.setAccessible(true);
				return method;
			}
			catch (NoSuchMethodException e)
			{
				// try the superclass
			}
		}
		return null;
	}
}
