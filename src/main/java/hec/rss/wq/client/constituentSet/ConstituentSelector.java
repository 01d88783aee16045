/*
 * Dialog that lets the user tick constituents from each water quality library for the parent
 * constituent set editor. At construction it builds one ConstituentSelectionModel per registry
 * library, pre-checked with the constituents the parent already holds for that library name, and
 * caches the models by library. Picking a library in the combo box swaps the table onto that
 * cached model, so ticks made in one library persist while another is shown. The owner listens on
 * the command buttons and then reads back the shown library, the changed libraries and each
 * library's checked constituents.
 */
package hec.rss.wq.client.constituentSet;

import hec.rss.wq.messages.WqMessages;
import hec.wqenginecore.Constituent;
import hec.wqenginecore.Library;
import hec.wqenginecore.LibraryRegistry;
import hec.wqengineimpl.WQLibraryRegistryImpl;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;

/**
 * Dialog for selecting library constituents for a constituent set.
 */
public class ConstituentSelector
    extends RmaJDialog
    implements ActionListener
{

  /**
   * One registry is shared by every selector instance; the library objects it returns are the keys
   * of the model map.
   */
  private static LibraryRegistry libraryRegistry = new WQLibraryRegistryImpl();
  private ConstituentSetEditor _parent;
  private RmaJComboBox<Library> _libraryComboBox;
  private ButtonCmdPanel _cmdButtonPanel;
  private RmaJTable _libraryTable;
  private ConstituentSelectionModel _libraryModel;
  private Runnable _updateModelRunnable;
  private JButton _clearSelectionsBtn;
  /**
   * Holds every library's model; it is filled in initControls and replaced entry by entry in
   * updateLibraryModels.
   */
  private Map<Library, ConstituentSelectionModel> _libraryToModelMap = new HashMap<>();

  public ConstituentSelector(ConstituentSetEditor parent, boolean modal)
  {
    super(parent, modal);
    _parent = parent;
    // Controls are built and filled before listeners attach, so adding combo items causes no model
    // swap. Selecting index 0 afterwards fires actionPerformed and installs the first library's
    // model; this needs at least one library in the registry.
    buildControls();
    initControls();
    addListeners();
    _libraryComboBox.setSelectedIndex(0);
  }


  /**
   * Add a listener to the command button panel.
   */
  public void addCmdPanelListener(ButtonCmdPanelListener l)
  {
    _cmdButtonPanel.addCmdPanelListener(l);
  }

  private void addListeners()
  {
    _libraryComboBox.addActionListener(this);

    _clearSelectionsBtn.addActionListener(e -> clearSelections());
  }

  private void buildControls()
  {
    getContentPane().setLayout(new GridBagLayout());

    setSize(350, 350);
    setLocationRelativeTo(getParent());
    setTitle(WqMessages.getMessages("ConstituentSelector.Title").getText());

    JPanel contentPanel = new JPanel(new GridBagLayout());
    getContentPane().add(contentPanel, new RmaGridBagConstraints(0, 0, 2, 1, 1, 1,
      GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, RmaInsets.INSETS0000, 0, 0));

    int row = 0;
    JPanel librarySelectionPanel = new JPanel(new GridBagLayout());
    librarySelectionPanel.add(WqMessages.getMessages("ConstituentSelector.Label.Library").createJLabel(), new RmaGridBagConstraints(0, row, 1, 1, 0, 0,
      GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5500, 0, 0));
    _libraryComboBox = new RmaJComboBox<>();
    librarySelectionPanel.add(_libraryComboBox, new RmaGridBagConstraints(1, row, 1, 1, 1, 0,
      GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5500, 0, 0));

    row = 0;
    _libraryTable = new RmaJTable(this);
    _libraryTable.setRowHeight(_libraryTable.getRowHeight() + 5);
    _libraryTable.removePopuMenuFillOptions();
    _libraryTable.removePopupMenuRowEditingOptions();
    _libraryTable.removePopupMenuSumOptions();
    // An empty model is set first so the checkbox editor and hidden object column are configured
    // before any library is chosen.
    _libraryTable.setModel(new ConstituentSelectionModel());
    _libraryTable.setCheckBoxCellEditor(ConstituentSelectionModel.COLUMN_SELECT);
    _libraryTable.setColumnVisible(ConstituentSelectionModel.COLUMN_OBJECT, false, 0);
    librarySelectionPanel.add(_libraryTable.getScrollPane(), new RmaGridBagConstraints(0, ++row, 2, 1, 1, 1,
      GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, RmaInsets.INSETS5500, 0, 0));

    // row is reset and stepped so the clear button lands in grid row 2 of contentPanel, below the
    // library panel placed at row 0, with the separator at row 3.
    row = 0;
    row++;
    _clearSelectionsBtn = WqMessages.getMessages("ConstituentSelector.Button.ClearSelections").createJButton();
    contentPanel.add(_clearSelectionsBtn, new RmaGridBagConstraints(0, ++row, 1, 1, 0, 0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, RmaInsets.INSETS5505, 0, 0));

    contentPanel.add(librarySelectionPanel, new RmaGridBagConstraints(0, 0, 2, 1, 1, 1,
      GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, RmaInsets.INSETS5505, 0, 0));

    contentPanel.add(new JSeparator(), new RmaGridBagConstraints(0, ++row, 5, 1, 0, 0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5500, 0, 0));

    _cmdButtonPanel = new ButtonCmdPanel(14);
    // Command buttons go in grid row 4 of the content pane, below contentPanel at row 0.
    getContentPane().add(_cmdButtonPanel, new RmaGridBagConstraints(1, ++row, 1, 1, 1, 0,
      GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 5), 0, 0));
  }

  private void initControls()
  {
    _libraryToModelMap.clear();
    for (Library library :  libraryRegistry.getLibraries())
    {
      ConstituentSelectionModel model = new ConstituentSelectionModel();
      // The parent's current constituents for this library name decide which rows start checked.
      List<Constituent> constituents = _parent.getConstituents(library.getName());
      model.setData(library.listConstituents(), constituents);
      _libraryToModelMap.put(library, model);

      _libraryComboBox.addItem(library);
    }
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    if (_libraryComboBox == e.getSource() && _updateModelRunnable == null)
    {
      Library library = (Library)_libraryComboBox.getSelectedItem();
      _libraryModel = _libraryToModelMap.get(library);
      _libraryTable.setModel(_libraryModel);
      // The checkbox editor and hidden object column are applied again for each model set on the
      // table.
      _libraryTable.setCheckBoxCellEditor(ConstituentSelectionModel.COLUMN_SELECT);
      // Hiding is done only when the table shows the object column.
      if (_libraryTable.getColumnCount() > ConstituentSelectionModel.COLUMN_OBJECT)
      {
        _libraryTable.setColumnVisible(ConstituentSelectionModel.COLUMN_OBJECT, false, 0);
      }
    }
  }

  private void clearSelections()
  {
    // Clears only the library currently shown; other libraries keep their ticks. The dialog is
    // marked modified as well as the model.
    _libraryModel.clearSelections();
    setModified(true);
  }

  /**
   * Rebuilds every library's model from the parent's current constituents, replacing the cached
   * models and so dropping unsaved ticks and their modified flags. It then puts the model for the
   * shown library back on the table.
   */
  public void updateLibraryModels() {
    for (Library library :  libraryRegistry.getLibraries())
    {
      ConstituentSelectionModel model = new ConstituentSelectionModel();
      List<Constituent> constituents = _parent.getConstituents(library.getName());
      model.setData(library.listConstituents(), constituents);
      _libraryToModelMap.put(library, model);

    }
    Library library = (Library)_libraryComboBox.getSelectedItem();
    _libraryModel = _libraryToModelMap.get(library);
    _libraryTable.setModel(_libraryModel);
    _libraryTable.setCheckBoxCellEditor(ConstituentSelectionModel.COLUMN_SELECT);
    _libraryTable.setColumnVisible(ConstituentSelectionModel.COLUMN_OBJECT, false, 0);

  }

  /**
   * Refills only the displayed model from the parent; cached models of other libraries keep their
   * state, and this model's modified flag is not reset.
   */
  public void updateModel()
  {
    Object selectedObj = _libraryComboBox.getSelectedItem();
    if (selectedObj instanceof Library)
    {
      Library library = (Library)selectedObj;
      List<Constituent> constituents = _parent.getConstituents(library.getName());

      Set<Constituent> libraryConst = library.listConstituents();
      _libraryModel.setData(libraryConst, constituents);
    }
  }

  public void setSelectedConstituents(Library library, Collection<Constituent> constituents)
  {
    // A null library is ignored; otherwise the library must be a key of the model map.
    if (library == null)
    {
      return;
    }
    // Updates the cached model in place, so if it is the one shown, the table refreshes through
    // setData's change event. setData leaves the model's modified flag unchanged; only the dialog
    // is marked modified.
    _libraryToModelMap.get(library).setData(library.listConstituents(), constituents.stream().collect(Collectors.toList()));
    setModified(true);
  }

  /**
   * Returns null when nothing, or something other than a Library, is selected.
   */
  public Library getSelectedLibrary()
  {
    Object object = _libraryComboBox.getSelectedItem();
    Library library = null;
    if (object instanceof Library)
    {
      library = (Library)object;
    }
    return library;
  }

  /**
   * Lists libraries whose models saw a checkbox edit or a clear; the order follows the hash map,
   * not the combo box.
   */
  public List<Library> getModifiedLibraries()
  {
    List<Library> libraries = new ArrayList<>();
    for (Map.Entry<Library, ConstituentSelectionModel> libNModel :
      _libraryToModelMap.entrySet())
    {
		Map.Entry<Library, ConstituentSelectionModel> entry = libNModel;
      if (entry.getValue().isModified())
      {
        libraries.add(entry.getKey());
      }
    }
    return libraries;
  }

  public List<Constituent> getSelectedConstituents(Library library)
  {
    // The library must be a map key; selections come back in table row order.
    ConstituentSelectionModel model = _libraryToModelMap.get(library);
    return model.getSelected();
  }

}
