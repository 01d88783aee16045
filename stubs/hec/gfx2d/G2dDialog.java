/*
 * Stand-in for the maker's class hec.gfx2d.G2dDialog (not obtainable). Own code, written from the
 * callers: a plot window holding a G2dPanel (_gfxPanel, getPlotpanel()) in the middle of its
 * content pane, with a File menu (_fileMenu: Tabulate, Copy to Clipboard, Print, Page Setup,
 * Print Preview, Close) and a View menu (_viewMenu: legend). The constructor makes the panel,
 * calls initDialog() (which places it; subclasses may place their own and point _gfxPanel at
 * its plot), plots the given objects with their line properties, then calls makeMenus().
 */
package hec.gfx2d;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

public class G2dDialog extends JDialog {

	protected G2dPanel _gfxPanel;
	protected JMenu _fileMenu;
	protected JMenu _viewMenu;
	private PageFormat _pageFormat;

	public G2dDialog() {
		this(null, "", false, null, null);
	}

	public G2dDialog(Frame parent, String title) {
		this(parent, title, false, null, null);
	}

	/**
	 * @param plotObjects the G2dObjects to plot; null for none
	 * @param lineProperties their G2dLineProperties, by position (missing or null ones take the
	 *            plot's default)
	 */
	public G2dDialog(Frame parent, String title, boolean modal, Vector plotObjects, Vector lineProperties) {
		super(parent, title, modal);
		_gfxPanel = new G2dPanel();
		getContentPane().setLayout(new BorderLayout());
		initDialog();
		if (plotObjects != null) {
			for (int i = 0; i < plotObjects.size(); i++) {
				Object properties = lineProperties != null && i < lineProperties.size() ? lineProperties.get(i) : null;
				_gfxPanel.addPlotObject((G2dObject) plotObjects.get(i), (G2dLineProperties) properties,
						i == plotObjects.size() - 1);
			}
		}
		makeMenus();
		setSize(700, 500);
	}

	/** Places the plot panel in the middle of the content pane. */
	protected void initDialog() {
		getContentPane().add(_gfxPanel, BorderLayout.CENTER);
	}

	/** Makes the menu bar with the File and View menus. */
	public void makeMenus() {
		JMenuBar bar = new JMenuBar();
		_fileMenu = new JMenu("File");
		_fileMenu.add(item("Tabulate", () -> tabulate(false)));
		_fileMenu.add(item("Copy to Clipboard", this::copyToClipboard));
		_fileMenu.addSeparator();
		_fileMenu.add(item("Print...", this::print));
		_fileMenu.add(item("Page Setup...", this::pageSetup));
		_fileMenu.add(item("Print Preview...", this::printPreview));
		_fileMenu.addSeparator();
		_fileMenu.add(item("Close", this::close));
		bar.add(_fileMenu);
		_viewMenu = new JMenu("View");
		JCheckBoxMenuItem legend = new JCheckBoxMenuItem("Legend", _gfxPanel == null || _gfxPanel.isLegendVisible());
		legend.addActionListener(e -> getPlotpanel().setLegendVisible(legend.isSelected()));
		_viewMenu.add(legend);
		_viewMenu.add(new LegendPanelViewMenuFactory().createLegendViewMenu(_gfxPanel));
		bar.add(_viewMenu);
		setJMenuBar(bar);
	}

	private static JMenuItem item(String text, Runnable action) {
		JMenuItem item = new JMenuItem(text);
		item.addActionListener(e -> action.run());
		return item;
	}

	public G2dPanel getPlotpanel() {
		return _gfxPanel;
	}

	/** Prints the plot, after the print dialog. */
	public void print() {
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintable(this::printPage, _pageFormat != null ? _pageFormat : job.defaultPage());
		if (job.printDialog()) {
			try {
				job.print();
			} catch (PrinterException e) {
				JOptionPane.showMessageDialog(this, e.getMessage(), "Print", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/** Asks for the page format used by print(). */
	public void pageSetup() {
		PrinterJob job = PrinterJob.getPrinterJob();
		_pageFormat = job.pageDialog(_pageFormat != null ? _pageFormat : job.defaultPage());
	}

	/** Shows the plot as it would print. */
	public void printPreview() {
		JDialog preview = new JDialog(this, "Print Preview", true);
		preview.getContentPane().add(new JScrollPane(new JLabel(new ImageIcon(image()))));
		preview.pack();
		preview.setLocationRelativeTo(this);
		preview.setVisible(true);
	}

	/** Puts a picture of the plot on the system clipboard. */
	public void copyToClipboard() {
		Image image = image();
		Transferable picture = new Transferable() {
			@Override
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { DataFlavor.imageFlavor };
			}

			@Override
			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return DataFlavor.imageFlavor.equals(flavor);
			}

			@Override
			public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
				if (!isDataFlavorSupported(flavor)) {
					throw new UnsupportedFlavorException(flavor);
				}
				return image;
			}
		};
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(picture, null);
	}

	/**
	 * Shows the plotted data in tables, one tab per data set.
	 * @param modal whether the table window is modal
	 */
	public void tabulate(boolean modal) {
		JTabbedPane tabs = new JTabbedPane();
		for (Object object : _gfxPanel.getPlotObjects()) {
			if (!(object instanceof G2dData)) {
				continue;
			}
			G2dData data = (G2dData) object;
			double[] x = data.getXValues();
			double[] y = data.getYValues();
			int count = x != null && y != null ? Math.min(x.length, y.length) : 0;
			Axis xAxis = new Axis("X1");
			xAxis.setTime(data instanceof TimeSeriesDataSet);
			Object[][] rows = new Object[count][];
			for (int i = 0; i < count; i++) {
				rows[i] = new Object[] { xAxis.format(x[i], 0), G2dData.isValid(y[i]) ? Axis.formatNumber(y[i]) : "" };
			}
			tabs.addTab(data.toString(), new JScrollPane(new JTable(rows, new Object[] { "X", "Y" })));
		}
		JDialog table = new JDialog(this, "Tabulate " + getTitle(), modal);
		table.getContentPane().add(tabs);
		table.setSize(450, 500);
		table.setLocationRelativeTo(this);
		table.setVisible(true);
	}

	public void close() {
		setVisible(false);
		dispose();
	}

	private BufferedImage image() {
		int width = Math.max(1, _gfxPanel.getWidth());
		int height = Math.max(1, _gfxPanel.getHeight());
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, width, height);
		_gfxPanel.printAll(g);
		g.dispose();
		return image;
	}

	private int printPage(Graphics g, PageFormat format, int page) {
		if (page > 0) {
			return Printable.NO_SUCH_PAGE;
		}
		Graphics2D g2 = (Graphics2D) g;
		g2.translate(format.getImageableX(), format.getImageableY());
		double scale = Math.min(format.getImageableWidth() / Math.max(1, _gfxPanel.getWidth()),
				format.getImageableHeight() / Math.max(1, _gfxPanel.getHeight()));
		g2.scale(scale, scale);
		_gfxPanel.printAll(g2);
		return Printable.PAGE_EXISTS;
	}
}
