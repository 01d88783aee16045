/*
 * Opens the water-quality editors for the WQ mode. Each editor is made once (owned by the main
 * frame), filled from the workspace each time it is opened, pointed at the manager asked for, and
 * shown; resetEditors (a new workspace) disposes them so they are made again. The observed- and
 * met-data editors get their New/Delete/Rename/Save As strategies from the mode's package
 * methods; the mode is found through the frame.
 */
package hec.rss.wq.client;

import hec.clientapp.client.ClientApp;
import hec.clientapp.client.ClientWorkspace;
import hec.clientapp.client.HecClientFrame;
import hec.clientapp.model.Manager;
import hec.clientapp.model.ManagerProxy;
import hec.rss.wq.client.boundarycondition.BoundaryConditionEditorDialog;
import hec.rss.wq.client.constituentSet.ConstituentSetEditor;
import hec.rss.wq.client.dispersionCoeff.client.DispersionCoefEditor;
import hec.rss.wq.client.geometry.GeometryEditor;
import hec.rss.wq.client.initialcondition.InitialConditionsEditor;
import hec.rss.wq.client.massinjection.MassInjectionEditor;
import hec.rss.wq.client.metstation.MetStationSetDialog;
import hec.rss.wq.client.observeddataset.ObservedStationSetDialog;
import hec.rss.wq.client.wqParameters.ParameterSetEditor;
import hec.gui.SelectorPanel;
import hec.rss.wq.model.ManagerProxyWrapper;
import hec.rss.wq.model.MetData;
import hec.rss.wq.model.ObsDatasetManager;
import hec.rss.wq.model.WqGeometry;
import hec.rss.wq.model.massinjection.MassInjectionSetManager;
import hec.wqengineimpl.massInjection.WQMassInjectionSite;
import hec.wqengineimpl.observed.WQObsStation;

import java.awt.Dialog;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

public class WaterQualityEditors
{
	private ClientWorkspace _workspace;
	private GeometryEditor _geometryEditor;
	private ConstituentSetEditor _constituentSetEditor;
	private ParameterSetEditor _parameterSetEditor;
	/** The met-data editor (read by the WqMetStation* strategies). */
	MetStationSetDialog _metStationSetDialog;
	private ObservedStationSetDialog _observedStationSetDialog;
	private BoundaryConditionEditorDialog _boundaryConditionEditor;
	private InitialConditionsEditor _initialConditionsEditor;
	private MassInjectionEditor _massInjectionEditor;
	private DispersionCoefEditor _dispersionCoefEditor;
	private WqTsTable _wqTsTable;

	public WaterQualityEditors()
	{
	}

	public void setWorkspace(ClientWorkspace workspace)
	{
		_workspace = workspace;
		resetEditors();
	}

	private ClientWorkspace workspace()
	{
		return _workspace != null ? _workspace : ClientApp.Workspace();
	}

	private static HecClientFrame frame()
	{
		return ClientApp.frame();
	}

	private static WaterQualityMode mode()
	{
		return (WaterQualityMode) ClientApp.frame().getModeByClass(WaterQualityMode.class);
	}

	/** Loads every manager of the class listed in the workspace. */
	private <M extends Manager> List<M> loadManagers(Class<M> cls)
	{
		List<M> list = new ArrayList<>();
		ClientWorkspace ws = workspace();
		if (ws == null)
		{
			return list;
		}
		for (ManagerProxy proxy : ws.getManagerProxyList(WaterQualityMode.MODELNAME, cls.getName()))
		{
			Manager manager = proxy.loadManager(null, null);
			if (cls.isInstance(manager))
			{
				list.add(cls.cast(manager));
			}
		}
		return list;
	}

	private static void show(Window window)
	{
		if (!window.isVisible())
		{
			window.setLocationRelativeTo(frame());
		}
		window.setVisible(true);
		window.toFront();
	}

	/** Opens the geometry editor on the geometry (the editor's own choice when null). */
	public GeometryEditor displayGeometryEditor(WqGeometry geometry)
	{
		if (_geometryEditor == null)
		{
			_geometryEditor = new GeometryEditor(frame());
		}
		_geometryEditor.fillForm(workspace());
		if (geometry != null)
		{
			selectManager(_geometryEditor.getSelectorPanel(), geometry);
		}
		show(_geometryEditor);
		return _geometryEditor;
	}

	/** Selects the selector item (a ManagerProxyWrapper) of the manager, found by its index. */
	private static void selectManager(SelectorPanel selector, Manager manager)
	{
		for (Object item : selector.getSelectorItems())
		{
			if (item instanceof ManagerProxyWrapper)
			{
				ManagerProxy proxy = ((ManagerProxyWrapper) item).getManagerProxy();
				if (proxy != null && (proxy.getManager() == manager || proxy.getIndex() == manager.getIndex()))
				{
					selector.setSelectedItem(item);
					return;
				}
			}
		}
	}

	public ConstituentSetEditor displayWqConstituentsEditor()
	{
		if (_constituentSetEditor == null)
		{
			_constituentSetEditor = new ConstituentSetEditor(frame());
			_constituentSetEditor.setNewAction(() -> mode().constituentSetNew(frame()));
			_constituentSetEditor.setRenameAction(m -> mode().constituentSetRename(frame(), m));
			_constituentSetEditor.setSaveAsAction(m -> mode().constituentSetSaveAs(frame(), m));
			_constituentSetEditor.setDeleteAction(m -> mode().constituentSetDelete(frame(), m));
		}
		_constituentSetEditor.fillForm(workspace());
		show(_constituentSetEditor);
		return _constituentSetEditor;
	}

	public ParameterSetEditor displayWqParameterEditor()
	{
		if (_parameterSetEditor == null)
		{
			_parameterSetEditor = new ParameterSetEditor(frame());
		}
		_parameterSetEditor.fillForm(workspace());
		show(_parameterSetEditor);
		return _parameterSetEditor;
	}

	/** Opens the met-data editor on all met data sets of the workspace, metData (or the first) selected. */
	public MetStationSetDialog displayMetDataSetEditor(MetData metData)
	{
		if (_metStationSetDialog == null)
		{
			WaterQualityMode mode = mode();
			_metStationSetDialog = new MetStationSetDialog(frame(), Dialog.ModalityType.MODELESS);
			_metStationSetDialog.addNewMetStationCreator(new WqMetStationCreator(this, mode));
			_metStationSetDialog.addMetStationDeleter(new WqMetStationDeleter(this, mode));
			_metStationSetDialog.addMetStationRename(new WqMetStationRenamer(this, mode));
			_metStationSetDialog.addSaveAsMetStation(new WqMetStationSaveAs(this, mode));
			_metStationSetDialog.pack();
		}
		_metStationSetDialog.fillForm(loadManagers(MetData.class), metData);
		show(_metStationSetDialog);
		return _metStationSetDialog;
	}

	/**
	 * Opens the observed-data editor on all observed data sets of the workspace, manager (or the
	 * first) selected, and station highlighted when given.
	 */
	public ObservedStationSetDialog displayObservedDataSetEditor(ObsDatasetManager manager, WQObsStation station)
	{
		if (_observedStationSetDialog == null)
		{
			ObservedStationSetDialog dialog = new ObservedStationSetDialog(frame(), Dialog.ModalityType.MODELESS);
			dialog.addNewObsStationCreator(() -> mode().obsDatasetNew(dialog));
			dialog.addObsStationDeleter(m -> mode().obsDatasetDelete(dialog, m));
			dialog.addObsStationRename((m, name, desc) -> mode().obsDataSetRename(dialog, m, name, desc));
			dialog.addSaveAsObsStation((m, name, desc) -> mode().obsDataSetSaveAs(dialog, m, name, desc));
			dialog.pack();
			_observedStationSetDialog = dialog;
		}
		_observedStationSetDialog.fillForm(loadManagers(ObsDatasetManager.class), manager);
		if (station != null)
		{
			_observedStationSetDialog.setSelectedStation(station);
		}
		show(_observedStationSetDialog);
		return _observedStationSetDialog;
	}

	public BoundaryConditionEditorDialog displayBoundaryConditionEditor()
	{
		if (_boundaryConditionEditor == null)
		{
			_boundaryConditionEditor = new BoundaryConditionEditorDialog(frame());
			_boundaryConditionEditor.pack();
		}
		_boundaryConditionEditor.fillForm(workspace());
		show(_boundaryConditionEditor);
		return _boundaryConditionEditor;
	}

	public InitialConditionsEditor displayInitialConditionsEditor()
	{
		if (_initialConditionsEditor == null)
		{
			_initialConditionsEditor = new InitialConditionsEditor(frame());
		}
		_initialConditionsEditor.fillForm(workspace());
		show(_initialConditionsEditor);
		return _initialConditionsEditor;
	}

	public MassInjectionEditor displayMassInjectionEditor(MassInjectionSetManager manager)
	{
		return displayMassInjectionEditor(manager, null);
	}

	/** Opens the mass-injection editor on the set (when given), with the site selected (when given). */
	public MassInjectionEditor displayMassInjectionEditor(MassInjectionSetManager manager, WQMassInjectionSite site)
	{
		if (_massInjectionEditor == null)
		{
			_massInjectionEditor = new MassInjectionEditor(frame());
		}
		_massInjectionEditor.fillForm(workspace());
		if (manager != null)
		{
			_massInjectionEditor.setSelectedMassInjection(manager);
		}
		if (site != null)
		{
			_massInjectionEditor.setSelectedMassInjectionSite(site);
		}
		show(_massInjectionEditor);
		return _massInjectionEditor;
	}

	/** The mass-injection editor when it has been opened, else null. */
	public MassInjectionEditor getMassInjectionEditor()
	{
		return _massInjectionEditor;
	}

	public DispersionCoefEditor displayDispersionCoeffEditor()
	{
		if (_dispersionCoefEditor == null)
		{
			_dispersionCoefEditor = new DispersionCoefEditor(frame());
		}
		_dispersionCoefEditor.fillForm(workspace());
		show(_dispersionCoefEditor);
		return _dispersionCoefEditor;
	}

	/** Opens the table of the WQ time-series inputs of the workspace's alternatives. */
	public WqTsTable displayWqTsTable(ClientWorkspace workspace)
	{
		if (_wqTsTable != null)
		{
			_wqTsTable.dispose();
		}
		_wqTsTable = new WqTsTable(frame(), workspace != null ? workspace : workspace());
		_wqTsTable.pack();
		show(_wqTsTable);
		return _wqTsTable;
	}

	/** Closes and drops every editor, so each is made anew on its next opening. */
	public void resetEditors()
	{
		for (Window window : new Window[] { _geometryEditor, _constituentSetEditor, _parameterSetEditor,
				_metStationSetDialog, _observedStationSetDialog, _boundaryConditionEditor, _initialConditionsEditor,
				_massInjectionEditor, _dispersionCoefEditor, _wqTsTable })
		{
			if (window != null)
			{
				window.dispose();
			}
		}
		_geometryEditor = null;
		_constituentSetEditor = null;
		_parameterSetEditor = null;
		_metStationSetDialog = null;
		_observedStationSetDialog = null;
		_boundaryConditionEditor = null;
		_initialConditionsEditor = null;
		_massInjectionEditor = null;
		_dispersionCoefEditor = null;
		_wqTsTable = null;
	}
}
