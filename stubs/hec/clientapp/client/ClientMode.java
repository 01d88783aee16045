/* Stand-in for the maker's class hec.clientapp.client.ClientMode (not obtainable): one mode of the
 * main window (a set of menus, tool-bar components and map tools shown while the mode is current).
 * Own code, written from the callers. The hooks (resetWorkspace, updateWorkspace, modeClosing,
 * validateManagers, updateManagerMaps, getModuleOptionsPanels, objectPopupMenu) do nothing here;
 * the host calls them (the frame when the mode becomes current, is removed or the program ends,
 * ClientApp when a workspace is opened) and the project's modes override them. */
package hec.clientapp.client;

import hec.clientapp.model.Manager;
import hec.lang.NamedType;
import hec.map.LocalPt;
import hec.map.MapToolPanel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import rma.swing.DefaultJPanel;

public abstract class ClientMode
{
	/** The main window the mode belongs to. */
	protected HecClientFrame _frame;
	/** The mode's map tools, shown by the map panel while the mode is current. */
	protected MapToolPanel _mapTools;
	/** A closed padlock (locked for editing). */
	protected Icon _lockIcon = new LockIcon(true);
	/** An open padlock (not locked). */
	protected Icon _unlockIcon = new LockIcon(false);

	private String _menuName;
	private final List<JMenu> _menus = new ArrayList<>();
	private final List<JPanel> _toolBarComponents = new ArrayList<>();

	/** Makes the mode and adds it to the frame's modes. */
	public ClientMode(HecClientFrame frame)
	{
		_frame = frame;
		if (frame != null)
		{
			frame.addMode(this);
		}
	}

	/** The mode's name (its button in the mode bar). */
	public void setMenuName(String name)
	{
		_menuName = name;
		changed();
	}

	/** Adds a menu to those shown in the menu bar while the mode is current. */
	public void addMenu(JMenu menu)
	{
		if (menu != null && !_menus.contains(menu))
		{
			_menus.add(menu);
			changed();
		}
	}

	/** Adds a component to the tool bar shown while the mode is current. */
	public void addToolBarComponent(JPanel component)
	{
		if (component != null && !_toolBarComponents.contains(component))
		{
			_toolBarComponents.add(component);
			if (_frame != null && _frame.getCurrentMode() == this)
			{
				_frame.setCurrentMode(this);
			}
		}
	}

	/** Sets the mode's map tools (given to the map panel at once when the mode is current). */
	public void setMapTools(MapToolPanel mapTools)
	{
		_mapTools = mapTools;
		if (_frame != null && _frame.getCurrentMode() == this && mapTools != null)
		{
			_frame.getMapPanel().setMapTools(mapTools);
		}
	}

	List<JMenu> getMenus()
	{
		return _menus;
	}

	List<JPanel> getToolBarComponents()
	{
		return _toolBarComponents;
	}

	private void changed()
	{
		if (_frame != null)
		{
			_frame.modeChanged(this);
		}
	}

	/** As checkAndSaveManagerChanges(type, manager, className, typeName, true). */
	public int checkAndSaveManagerChanges(String modelType, Manager manager, String className, String typeName)
	{
		return checkAndSaveManagerChanges(modelType, manager, className, typeName, true);
	}

	/**
	 * Before a modified manager is left: asks whether to save it, and saves it in the workspace
	 * when the answer is yes; when the answer is no, its changes are dropped (it is unloaded from
	 * the workspace, so that it is read again from its file).
	 * @param canCancel whether the question offers Cancel
	 * @return 1 to go on (nothing to save, saved, or not to be saved); 0 to stop (cancelled, or the
	 *         save failed)
	 */
	public int checkAndSaveManagerChanges(String modelType, Manager manager, String className, String typeName,
		boolean canCancel)
	{
		if (manager == null || !manager.isModified())
		{
			return 1;
		}
		String question = "Save changes to " + (typeName != null ? typeName + " " : "") + "\"" + manager.getName()
			+ "\"?";
		int answer = JOptionPane.showConfirmDialog(_frame, question, "Save Changes",
			canCancel ? JOptionPane.YES_NO_CANCEL_OPTION : JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		ClientWorkspace workspace = ClientApp.Workspace();
		if (answer == JOptionPane.YES_OPTION)
		{
			if (workspace != null && workspace.saveManager(modelType, manager))
			{
				return 1;
			}
			JOptionPane.showMessageDialog(_frame, "Failed to save " + manager.getName(), "Save Failed",
				JOptionPane.ERROR_MESSAGE);
			return 0;
		}
		if (answer == JOptionPane.NO_OPTION)
		{
			manager.setModified(false);
			if (workspace != null && manager.getIdentifier() != null)
			{
				workspace.unloadManager(modelType, manager.getIdentifier());
			}
			return 1;
		}
		return 0;
	}

	/** The mode's pages of the Options dialog; none here. */
	public DefaultJPanel[] getModuleOptionsPanels()
	{
		return null;
	}

	/**
	 * Called before the mode is removed, the workspace is changed or the program ends: the mode
	 * saves (or lets go of) its modified managers.
	 * @return false to stop the change of workspace or the end
	 */
	public boolean validateManagers()
	{
		return true;
	}

	/** Called when the mode is removed or the program ends. */
	public void modeClosing()
	{
	}

	/** Called when a workspace has been opened. */
	public void resetWorkspace()
	{
	}

	/** Called when the workspace's contents changed. */
	public void updateWorkspace()
	{
	}

	/** Called when the mode becomes current: shows its managers on the map. */
	public void updateManagerMaps()
	{
	}

	/**
	 * Asked by the map for the pop-up menu of an object at a point.
	 * @return whether the mode showed one
	 */
	public boolean objectPopupMenu(NamedType obj, LocalPt pt)
	{
		return false;
	}

	/** The mode's name. */
	@Override
	public String toString()
	{
		return _menuName != null ? _menuName : getClass().getSimpleName();
	}

	/** A 16 x 16 padlock, closed or open. */
	private static final class LockIcon implements Icon
	{
		private final boolean _closed;

		LockIcon(boolean closed)
		{
			_closed = closed;
		}

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y)
		{
			Graphics2D g2 = (Graphics2D) g.create();
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.translate(x, y);
			g2.setStroke(new BasicStroke(2f));
			g2.setColor(Color.DARK_GRAY);
			if (_closed)
			{
				g2.drawArc(4, 1, 8, 10, 0, 180);
				g2.drawLine(4, 6, 4, 8);
				g2.drawLine(12, 6, 12, 8);
			}
			else
			{
				g2.drawArc(8, 1, 8, 10, 0, 180);
				g2.drawLine(16, 6, 16, 8);
			}
			g2.setColor(_closed ? new Color(200, 150, 0) : new Color(120, 170, 120));
			g2.fillRect(2, 8, 12, 7);
			g2.setColor(Color.DARK_GRAY);
			g2.setStroke(new BasicStroke(1f));
			g2.drawRect(2, 8, 12, 7);
			g2.dispose();
		}

		@Override
		public int getIconWidth()
		{
			return 16;
		}

		@Override
		public int getIconHeight()
		{
			return 16;
		}
	}
}
