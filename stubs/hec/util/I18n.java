/* Stand-in for the maker's class hec.util.I18n (not obtainable): the texts of one key of a
 * message bundle (java.util.ResourceBundle), and Swing components and actions labelled with
 * them. Own code, written from the callers. Bundle layout: "<key>" holds the text (with {0},
 * {1}... for format), "<key>.mnemonic" the mnemonic character, "<key>.tooltip" the tool tip and
 * "<key>.name" the name (e.g. of a resource). A missing bundle or text gives the key itself; a
 * missing mnemonic none (0), a missing tool tip null, a missing name the key. The static
 * getMessage(key) reads the bundles that I18n objects have been made with so far. */
package hec.util;

import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;

public class I18n
{
	private static final Set<String> BUNDLES = new LinkedHashSet<>();

	private final String _key;
	/** null: any of BUNDLES. */
	private final String _bundleName;

	protected I18n(String key, String bundleName)
	{
		_key = key;
		_bundleName = bundleName;
		if (bundleName != null)
		{
			synchronized (BUNDLES)
			{
				BUNDLES.add(bundleName);
			}
		}
	}

	/** The texts of key in the bundles in use. */
	public static I18n getMessage(String key)
	{
		return new I18n(key, null);
	}

	public String getText()
	{
		String text = lookup(_key);
		return text != null ? text : _key;
	}

	/** The text with {0}, {1}... replaced by args (java.text.MessageFormat). */
	public String format(Object... args)
	{
		return MessageFormat.format(getText(), args);
	}

	public String getToolTipText()
	{
		return lookup(_key + ".tooltip");
	}

	/** The key code of the mnemonic character (KeyEvent.VK_...), or 0 for none. */
	public int getMnemonic()
	{
		String m = lookup(_key + ".mnemonic");
		if (m == null || m.trim().isEmpty())
		{
			return 0;
		}
		return KeyEvent.getExtendedKeyCodeForChar(m.trim().charAt(0));
	}

	public String getName()
	{
		String name = lookup(_key + ".name");
		return name != null ? name : _key;
	}

	/** Gives action the text as name, the tool tip and the mnemonic. */
	public void configureAction(Action action)
	{
		action.putValue(Action.NAME, getText());
		String tip = getToolTipText();
		if (tip != null)
		{
			action.putValue(Action.SHORT_DESCRIPTION, tip);
		}
		int mnemonic = getMnemonic();
		if (mnemonic != 0)
		{
			action.putValue(Action.MNEMONIC_KEY, mnemonic);
		}
	}

	public JButton createJButton()
	{
		return label(new JButton(getText()));
	}

	public JRadioButton createJRadioButton()
	{
		return label(new JRadioButton(getText()));
	}

	public JMenu createMenu()
	{
		return label(new JMenu(getText()));
	}

	public JMenuItem createMenuItem()
	{
		return label(new JMenuItem(getText()));
	}

	public JLabel createJLabel()
	{
		JLabel label = new JLabel(getText());
		label.setToolTipText(getToolTipText());
		int mnemonic = getMnemonic();
		if (mnemonic != 0)
		{
			label.setDisplayedMnemonic(mnemonic);
		}
		return label;
	}

	private <B extends AbstractButton> B label(B button)
	{
		button.setToolTipText(getToolTipText());
		int mnemonic = getMnemonic();
		if (mnemonic != 0)
		{
			button.setMnemonic(mnemonic);
		}
		return button;
	}

	/** The entry of the bundle(s) for key, or null. */
	private String lookup(String key)
	{
		List<String> names = new ArrayList<>();
		if (_bundleName != null)
		{
			names.add(_bundleName);
		}
		else
		{
			synchronized (BUNDLES)
			{
				names.addAll(BUNDLES);
			}
		}
		for (String name : names)
		{
			try
			{
				ResourceBundle bundle = ResourceBundle.getBundle(name);
				if (bundle.containsKey(key))
				{
					return bundle.getString(key);
				}
			}
			catch (MissingResourceException e)
			{
				// no such bundle: try the next
			}
		}
		return null;
	}
}
