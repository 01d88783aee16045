/* Stand-in for the maker's class hec.dssgui.DSSListSelector (not obtainable): a window in which the
 * user picks records of the record files (*.dss) of a directory. Own code, written from the
 * callers, over the stand-in record store of hec.heclib.dss: the window lists the files of the
 * directory (setDirectory, or Browse) and the pathnames of the chosen file; Select (or a double
 * click) chooses the highlighted pathnames, Cancel or closing the window chooses none, and either
 * way the parent is told (dssListSelectorClosed) before the window hides. The choice is then
 * given as references (getSelectionList) and as the records read from the store
 * (getSelectedDataContainers: one list of TimeSeriesContainers and PairedDataContainers). The two
 * ints and two flags of the constructor are accepted for form only. */
package hec.dssgui;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import hec.heclib.dss.CondensedReference;
import hec.heclib.dss.DataReferenceSet;
import hec.heclib.dss.HecDSSUtilities;
import hec.heclib.dss.HecPairedData;
import hec.heclib.dss.HecTimeSeries;
import hec.io.DataContainer;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

public class DSSListSelector extends JFrame
{
	private static final String EXTENSION = ".dss";
	/** Status of a time-series read: no values in the window, yet a time-series record. */
	private static final int NO_DATA = -1;

	private final DSSListSelectorParent _parent;
	private final JTextField _directoryField = new JTextField(30);
	private final DefaultListModel<String> _fileModel = new DefaultListModel<>();
	private final JList<String> _fileList = new JList<>(_fileModel);
	private final DefaultListModel<String> _pathnameModel = new DefaultListModel<>();
	private final JList<String> _pathnameList = new JList<>(_pathnameModel);
	private final List<CondensedReference> _chosen = new ArrayList<>();

	public DSSListSelector(DSSListSelectorParent parent, String title, int i1, int i2, boolean b1, boolean b2)
	{
		super(title);
		_parent = parent;
		buildControls();
	}

	private void buildControls()
	{
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		JPanel top = new JPanel(new GridBagLayout());
		top.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
		JLabel directoryLabel = new JLabel("Directory:");
		directoryLabel.setLabelFor(_directoryField);
		JButton browseButton = new JButton("Browse...");
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(0, 0, 0, 5);
		top.add(directoryLabel, gbc);
		gbc = new GridBagConstraints();
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, 0, 0, 5);
		top.add(_directoryField, gbc);
		top.add(browseButton, new GridBagConstraints());
		getContentPane().add(top, BorderLayout.NORTH);

		_fileList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_pathnameList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		JPanel files = titled("Record files", _fileList);
		JPanel pathnames = titled("Records", _pathnameList);
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, files, pathnames);
		split.setResizeWeight(0.3);
		split.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		getContentPane().add(split, BorderLayout.CENTER);

		JPanel buttons = new JPanel(new GridBagLayout());
		buttons.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
		JButton selectButton = new JButton("Select");
		JButton cancelButton = new JButton("Cancel");
		gbc = new GridBagConstraints();
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(0, 0, 0, 5);
		buttons.add(selectButton, gbc);
		buttons.add(cancelButton, new GridBagConstraints());
		getContentPane().add(buttons, BorderLayout.SOUTH);

		_directoryField.addActionListener(e -> listFiles());
		browseButton.addActionListener(e -> browse());
		_fileList.addListSelectionListener(e -> {
			if (!e.getValueIsAdjusting())
			{
				listPathnames();
			}
		});
		_pathnameList.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				if (e.getClickCount() == 2 && !_pathnameList.isSelectionEmpty())
				{
					close(false);
				}
			}
		});
		selectButton.addActionListener(e -> close(false));
		cancelButton.addActionListener(e -> close(true));
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				close(true);
			}
		});
		getRootPane().setDefaultButton(selectButton);
		setSize(750, 450);
		setLocationRelativeTo(null);
	}

	private static JPanel titled(String title, JList<String> list)
	{
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JLabel(title), BorderLayout.NORTH);
		panel.add(new JScrollPane(list), BorderLayout.CENTER);
		return panel;
	}

	private void browse()
	{
		JFileChooser chooser = new JFileChooser(getDirectory());
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			setDirectory(chooser.getSelectedFile().getAbsolutePath());
		}
	}

	/** Lists the record files of the directory, keeping the chosen file when it is still there (else
	 * choosing the first). */
	private void listFiles()
	{
		String chosenFile = _fileList.getSelectedValue();
		_fileModel.clear();
		File[] files = new File(getDirectory()).listFiles(
				f -> f.isFile() && f.getName().toLowerCase(Locale.ENGLISH).endsWith(EXTENSION));
		if (files != null)
		{
			Arrays.sort(files);
			for (File f : files)
			{
				_fileModel.addElement(f.getName());
			}
		}
		if (chosenFile != null && _fileModel.contains(chosenFile))
		{
			_fileList.setSelectedValue(chosenFile, true);
		}
		else if (!_fileModel.isEmpty())
		{
			_fileList.setSelectedIndex(0);
		}
		listPathnames();
	}

	/** Lists the pathnames of the chosen file. */
	private void listPathnames()
	{
		_pathnameModel.clear();
		String file = selectedFilePath();
		if (file == null)
		{
			return;
		}
		HecDSSUtilities catalog = new HecDSSUtilities();
		if (catalog.setDSSFileName(file, false) == 0)
		{
			for (String pathname : catalog.getCatalog(true, null))
			{
				_pathnameModel.addElement(pathname);
			}
		}
		catalog.close();
	}

	private String selectedFilePath()
	{
		String name = _fileList.getSelectedValue();
		return name == null ? null : new File(getDirectory(), name).getAbsolutePath();
	}

	private void close(boolean canceled)
	{
		_chosen.clear();
		String file = selectedFilePath();
		if (!canceled && file != null)
		{
			for (String pathname : _pathnameList.getSelectedValuesList())
			{
				_chosen.add(new CondensedReference(file, pathname));
			}
		}
		if (_parent != null)
		{
			_parent.dssListSelectorClosed(canceled, this);
		}
		setVisible(false);
	}

	/** Shows the window, listing the files of the directory afresh. */
	@Override
	public void setVisible(boolean visible)
	{
		if (visible && !isVisible())
		{
			listFiles();
		}
		super.setVisible(visible);
	}

	/** Brings an iconified window back. */
	public void restore()
	{
		setState(NORMAL);
		toFront();
	}

	public String getDirectory()
	{
		return _directoryField.getText().trim();
	}

	public void setDirectory(String directory)
	{
		_directoryField.setText(directory == null ? "" : directory);
		listFiles();
	}

	/** The chosen records, as (file, pathname) references; empty when none were chosen. */
	public DataReferenceSet getSelectionList()
	{
		DataReferenceSet set = new DataReferenceSet();
		for (CondensedReference reference : _chosen)
		{
			set.add(reference);
		}
		return set;
	}

	/**
	 * The chosen records read from their files: one list of TimeSeriesContainers and
	 * PairedDataContainers (records that cannot be read are left out); an empty array when none were
	 * chosen.
	 */
	@SuppressWarnings("unchecked")
	public List<DataContainer>[] getSelectedDataContainers()
	{
		if (_chosen.isEmpty())
		{
			return new List[0];
		}
		List<DataContainer> containers = new ArrayList<>();
		for (CondensedReference reference : _chosen)
		{
			DataContainer container = read(reference.getFilename(), reference.getNominalPathname());
			if (container != null)
			{
				containers.add(container);
			}
		}
		return new List[] { containers };
	}

	private static DataContainer read(String file, String pathname)
	{
		HecTimeSeries series = new HecTimeSeries();
		series.setDSSFileName(file);
		series.setPathname(pathname);
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		int status = series.read(tsc, false);
		series.close();
		if (status == 0 || status == NO_DATA)
		{
			return tsc;
		}
		HecPairedData paired = new HecPairedData();
		paired.setDSSFileName(file);
		paired.setPathname(pathname);
		PairedDataContainer pdc = new PairedDataContainer();
		status = paired.read(pdc);
		paired.close();
		return status == 0 ? pdc : null;
	}
}
