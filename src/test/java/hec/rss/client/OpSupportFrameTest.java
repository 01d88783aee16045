package hec.rss.client;

import static hec.rss.client.OpsTestSupport.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dPanel;
import hec.heclib.util.HecTime;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssAlt;
import hec.rss.model.RssSystem;
import hec.rss.model.SimulationFixture;
import hec.rss.plugins.opsupport.client.OpSupportFrame;
import hec.rss.plugins.opsupport.client.OpSupportTable;
import hec.rss.plugins.opsupport.client.OpSupportVariableEditor;
import hec.rss.plugins.opsupport.client.OsiTableProperties;
import hec.rss.plugins.opsupport.model.OSAltPluginData;
import hec.rss.plugins.opsupport.model.OSVariableTSRef;
import hec.rss.plugins.opsupport.model.OpSupportModelVariable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Locale;

import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class OpSupportFrameTest extends ClientTestSupport.WindowTest {

	private RSimSimulationMode mode;
	private OpSupportFrame frame;
	private OpSupportTable table;

	/**
	 * The fixture's simulation with the operation-support setup (local flow of J1, release of Res
	 * A) in its alternative's file, computed; the operation-support window opened on it.
	 */
	@BeforeEach
	void computedRun() throws Exception {
		mode = ClientTestSupport.startOnFixture(dir);
		ClientTestSupport.onEdt(() -> {
			RssAlt alt = mode.getRssRun().getAlternative();
			SimulationFixture.operationSupport(alt);
			assertTrue(alt.writeFile(alt.getIdentifier()));
			assertEquals(0, mode.computeActiveRun());
			frame = mode.openOperationsSupport();
			table = frame.getMainPanel().getTabPanel(0).getTablePanel().getTable();
		});
	}

	private void click(String button) {
		OpsTestSupport.click(frame, button);
	}

	private void select(int firstRow, int lastRow, int column) {
		table.setRowSelectionInterval(firstRow, lastRow);
		table.setColumnSelectionInterval(column, column);
	}

	/** Chooses the item of the grid's popup menu opened on the cell. */
	private void popup(int row, int column, String item) {
		Rectangle cell = table.getCellRect(row, column, true);
		table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK,
			cell.x + 2, cell.y + 2, 1, true, MouseEvent.BUTTON3));
		OpsTestSupport.click(SwingUtilities.getRootPane(table).getLayeredPane(), item);
	}

	/** The component placed after the label (the field it names). */
	@SuppressWarnings("unchecked")
	private static <T extends Component> T field(Container dialog, String label) {
		JLabel l = find(dialog, JLabel.class, c -> label.equals(c.getText()));
		List<Component> row = List.of(l.getParent().getComponents());
		return (T) row.get(row.indexOf(l) + 1);
	}

	private static Color color(int state) {
		return OpSupportFrame.getTableProperties().getProperty(state).getFgcolor();
	}

	private String value(int row, int column) {
		return table.getValueAt(row, column).toString();
	}

	/**
	 * The grid shows the run's local flow and release; an override and a local flow are
	 * edited and saved; the compute takes the local flow and the release override, and Refresh
	 * shows the computed run with the saved override; Clear Selected removes the override (the
	 * computed release stays).
	 */
	@Test
	void editsAreSavedAndComputed() throws Exception {
		ClientTestSupport.onEdt(() -> {
			assertEquals(25, table.getRowCount());
			assertEquals(List.of("25.00", "150.00"), List.of(value(5, 0), value(5, 1)));
			assertFalse(table.isCellEditable(0, 1));
			table.setValueAt("175", 5, 1);
			table.setValueAt("155", 6, 1);
			table.setValueAt("40", 5, 0);
			assertEquals("175.00", value(5, 1));
			// above the maximum of 160, and an override
			assertEquals(color(OsiTableProperties.ABOVE_MAX), table.getCellForeground(5, 1));
			assertEquals(color(OsiTableProperties.OVERRIDE), table.getCellForeground(6, 1));
			assertEquals(color(OsiTableProperties.NORMAL), table.getCellForeground(7, 1));
			click("Save");

			assertEquals(0, mode.computeActiveRun());
			RssSystem net = mode.getRssRun().getNetwork();
			double[] junction = net.findJunction("J1").getDownstreamNode().getTSArray(0);
			double[] routed = net.findReach("Reach 1").getDownstreamNode().getTSArray(0);
			assertEquals(routed[5] + 40, junction[5], 1e-9);
			assertEquals(routed[6] + 25, junction[6], 1e-9);
			ReservoirElement res = net.findReservoir("Res A");
			assertEquals(175, res.getDownstreamNode().getTSArray(0)[5], 1e-9);
			assertEquals(150, res.getDownstreamNode().getTSArray(0)[7], 1e-9);
			frame.refresh();
			assertEquals(List.of("40.00", "175.00", "25.00"), List.of(value(5, 0), value(5, 1), value(6, 0)));

			select(5, 5, 1);
			click("Clear Selected");
			assertEquals("175.00", value(5, 1));
			assertFalse(mode.getRssRun().getReleaseOverrides().getReleaseValues(net.getKeyStringForObject(res.getStorageFunction()))
				.containsKey((int) new HecTime("01Jan2000 0500").getMinutes()));
			assertEquals("155.00", value(6, 1));
		});
	}

	/**
	 * The release taken from the outlet (Reservoir Release from: its node) in the variable
	 * editor; its override, saved, is what the outlet releases at that step in the compute.
	 */
	@Test
	void outletOverrideIsReleased() throws Exception {
		ClientTestSupport.onEdt(() -> {
			ClientTestSupport.whenShown(OpSupportVariableEditor.class, editor -> {
				JComboBox<?> from = field(editor, "Reservoir Release from:");
				from.setSelectedIndex(from.getItemCount() - 1);
				OpsTestSupport.click(editor, "OK");
			});
			select(5, 5, 1);
			popup(5, 1, "Edit Variable....");
			table.setValueAt("120", 5, 1);
			click("Save");
			assertEquals(0, mode.computeActiveRun());
			double[] release = mode.getRssRun().getNetwork().findReservoir("Res A").getDownstreamNode().getTSArray(0);
			assertEquals(List.of(120.0, 150.0), List.of(release[5], release[7]));
		});
	}

	/** The recession of the local flow from the selected row: 0.5 per day, the row's value held at its start. */
	@Test
	void recessionOfTheLocalFlowFromTheSelectedRow() throws Exception {
		ClientTestSupport.onEdt(() -> {
			table.setValueAt("48", 10, 0);
			select(10, 10, 0);
			click("Recession");
			assertEquals("48.00", value(10, 0));
			// 14 hours later
			assertEquals(String.format(Locale.ROOT, "%.2f", 48 * Math.exp(-0.5 * 14 / 24)), value(24, 0));
			assertEquals("25.00", value(9, 0));
			// a text that is no number clears the value: the local flow is zero there
			table.setValueAt("abc", 12, 0);
			assertEquals("0.00", value(12, 0));
		});
	}

	/** A recession coefficient of 0.5 halves the local flow each day. */
	@Test
	void recessionCoefficientDecaysTheLocalFlow() throws Exception {
		ClientTestSupport.onEdt(() -> {
			OpSupportModelVariable local = frame.getMainPanel().getConfig().getTabs().get(0).getModelVariable("Local");
			local.setRecessionMethod(0);
			table.setValueAt("48", 10, 0);
			select(10, 10, 0);
			click("Recession");
			assertEquals(String.format(Locale.ROOT, "%.2f", 48 * Math.pow(0.5, 14 / 24.0)), value(24, 0));
		});
	}

	/**
	 * The OTF fill editor opened on the selected release rows (popup ▸ OTF Fill Editor...)
	 * fills them with the value entered.
	 */
	@Test
	void otfEditorFillsTheSelectedRows() throws Exception {
		ClientTestSupport.onEdt(() -> {
			select(8, 12, 1);
			popup(10, 1, "OTF Fill Editor...");
			JDialog editor = OpsTestSupport.showing(JDialog.class, d -> d.getTitle().equals("OTF Fill Editor - Release"));
			JTable fill = find(editor, JTable.class);
			assertEquals("01Jan2000 0800", fill.getValueAt(0, 0));
			assertEquals("01Jan2000 1200", fill.getValueAt(0, 3));
			fill.setValueAt("120", 0, 4);
			OpsTestSupport.click(editor, "OK");
			assertFalse(editor.isShowing());
			assertEquals(List.of("150.00", "120.00", "120.00", "150.00"),
				List.of(value(7, 1), value(8, 1), value(12, 1), value(13, 1)));
		});
	}

	/**
	 * Edit Variable... on the release column opens the variable editor on it; a new maximum
	 * and a supporting series (an external series chosen in the independent-variable dialog) in a
	 * red line are kept: the grid colours by the new maximum, the plot draws the series, and the
	 * alternative's file read again holds them.
	 */
	@Test
	void variableEditedInTheEditorIsSavedWithTheAlternative() throws Exception {
		ClientTestSupport.onEdt(() -> {
			table.setValueAt("175", 5, 1);
			select(5, 5, 1);
			ClientTestSupport.whenShown(OpSupportVariableEditor.class, editor -> {
				JTextField max = field(editor, "Max Target:");
				assertEquals("160.000", max.getText());
				max.setText("180");
				ClientTestSupport.whenShown(IndependentVariableDialog.class, dialog -> {
					dialog._releaseFunctionCombo.setSelectedItem(IndependentVariableDialog.TIME_SERIES);
					dialog._timeSeriesPanel._nameTxt.setText("Inflow forecast");
					OpsTestSupport.click(dialog, "OK");
				});
				OpsTestSupport.click(editor, "Add");
				// the line style cell opens the chooser: red; then OK in the editor
				boolean[] chosen = {false};
				OpsTestSupport.answer(JDialog.class, d -> find(d, JColorChooser.class) != null, d -> {
					find(d, JColorChooser.class).setColor(Color.RED);
					OpsTestSupport.click(d, "OK");
					chosen[0] = true;
				});
				OpsTestSupport.answer(JDialog.class, d -> d == editor && chosen[0], d -> OpsTestSupport.click(d, "OK"));
				JTable supporting = find(editor, JTable.class);
				supporting.editCellAt(0, 2);
			});
			popup(5, 1, "Edit Variable....");
			assertEquals(color(OsiTableProperties.OVERRIDE), table.getCellForeground(5, 1));
			select(5, 5, 1);
			G2dPanel plot = find(frame, G2dPanel.class);
			assertEquals(2, plot.getLinePropertyObjects().size());
			assertEquals(Color.RED, ((G2dLineProperties) plot.getLinePropertyObjects().get(1)).getLineColor());

			RssAlt alt = new RssAlt();
			assertTrue(alt.readFile(mode.getRssRun().getAlternative().getIdentifier()));
			OpSupportModelVariable release = ((OSAltPluginData) alt.getPluginData().get(0)).getOSConfig().getTabs().get(0)
				.getModelVariable("Release");
			assertEquals(180, release.getMaxLimit());
			assertEquals("Inflow forecast", release.getSupportingTSRefList().get(0).getName());
			assertEquals(Color.RED, ((OSAltPluginData) alt.getPluginData().get(0)).getOSConfig().getLinePropertiesMap()
				.get("Inflow forecast").getLineColor());
		});
	}

	/**
	 * After a compute and Refresh, Edit Variable... on the release column shows its element
	 * (Res A of the network now shown) and OK keeps it; while a new variable is added, Add under
	 * the supporting series adds one.
	 */
	@Test
	void variableEditorAfterRefreshAndForANewVariable() throws Exception {
		ClientTestSupport.onEdt(() -> {
			assertEquals(0, mode.computeActiveRun());
			frame.refresh();
			ClientTestSupport.whenShown(OpSupportVariableEditor.class, editor -> OpsTestSupport.click(editor, "OK"));
			select(5, 5, 1);
			popup(5, 1, "Edit Variable....");
			assertEquals(mode.getRssRun().getNetwork().findReservoir("Res A"),
				frame.getMainPanel().getConfig().getTabs().get(0).getModelVariable("Release").getElement());

			int[] rows = {-1};
			OpsTestSupport.answerOption("New");
			ClientTestSupport.whenShown(OpSupportVariableEditor.class, editor -> {
				ClientTestSupport.whenShown(IndependentVariableDialog.class, dialog -> {
					dialog._releaseFunctionCombo.setSelectedItem(IndependentVariableDialog.TIME_SERIES);
					dialog._timeSeriesPanel._nameTxt.setText("Inflow forecast");
					OpsTestSupport.click(dialog, "OK");
				});
				OpsTestSupport.click(editor, "Add");
				rows[0] = find(editor, JTable.class).getRowCount();
				// not saved: the variable is not added
				OpsTestSupport.answer(JDialog.class, d -> find(d, JOptionPane.class) != null,
					d -> find(d, JOptionPane.class).setValue(JOptionPane.NO_OPTION));
				OpsTestSupport.click(editor, "Cancel");
			});
			popup(5, 1, "Add Variable....");
			assertEquals(1, rows[0]);
		});
	}

	/**
	 * Add Variable... asks the name and opens the editor on the new variable: the reservoir offers
	 * release, elevation target and computed; an elevation target of Res A becomes the grid's third
	 * column, with the computed pool elevation, and is saved with the alternative.
	 */
	@Test
	void addedVariableIsANewColumn() throws Exception {
		ClientTestSupport.onEdt(() -> {
			OpsTestSupport.answerOption("Pool Elev");
			ClientTestSupport.whenShown(OpSupportVariableEditor.class, editor -> {
				this.<JComboBox<?>>field(editor, "Element Type:").setSelectedItem("Reservoir");
				this.<JComboBox<?>>field(editor, "Element:").setSelectedIndex(0);
				JComboBox<?> type = field(editor, "Type:");
				assertEquals(List.of("Release", "Elevation Target", "Computed"),
					List.of(type.getItemAt(0), type.getItemAt(1), type.getItemAt(2)));
				type.setSelectedItem("Elevation Target");
				OpsTestSupport.click(editor, "OK");
			});
			popup(5, 1, "Add Variable....");
			assertEquals("Pool Elev", table.getColumnName(2));
			assertEquals(List.of("60.00", "58.76"), List.of(value(0, 2), value(2, 2)));

			RssAlt alt = new RssAlt();
			assertTrue(alt.readFile(mode.getRssRun().getAlternative().getIdentifier()));
			OpSupportModelVariable elev = ((OSAltPluginData) alt.getPluginData().get(0)).getOSConfig().getTabs().get(0)
				.getModelVariable(2);
			assertEquals(List.of("Pool Elev", 4, 0), List.of(elev.getName(), elev.getVarType(), elev.getElementType()));
		});
	}

	/**
	 * A canceled edit leaves the variable as it was: the supporting series deleted in the editor
	 * and the new maximum are not taken; a canceled add adds no column.
	 */
	@Test
	void canceledEditsChangeNothing() throws Exception {
		ClientTestSupport.onEdt(() -> {
			OpSupportModelVariable release = frame.getMainPanel().getConfig().getTabs().get(0).getModelVariable("Release");
			release.getSupportingTSRefList().add(new OSVariableTSRef(release, "Inflow", 5));
			ClientTestSupport.whenShown(OpSupportVariableEditor.class, editor -> {
				this.<JTextField>field(editor, "Max Target:").setText("180");
				JTable supporting = find(editor, JTable.class);
				supporting.setRowSelectionInterval(0, 0);
				OpsTestSupport.answerOption(null);
				OpsTestSupport.click(editor, "Delete");
				assertEquals(0, supporting.getRowCount());
				OpsTestSupport.click(editor, "Cancel");
			});
			select(5, 5, 1);
			popup(5, 1, "Edit Variable....");
			assertEquals(160, release.getMaxLimit());
			assertEquals(1, release.getSupportingTSRefList().size());

			OpsTestSupport.answerOption("Other");
			ClientTestSupport.whenShown(OpSupportVariableEditor.class, editor -> OpsTestSupport.click(editor, "Cancel"));
			popup(5, 1, "Add Variable....");
			assertEquals(2, table.getColumnCount());
		});
	}

	/** A maximum recession period that is no number keeps the valid recession constant entered with it. */
	@Test
	void badRecessionPeriodKeepsTheRecessionConstant() throws Exception {
		ClientTestSupport.onEdt(() -> {
			ClientTestSupport.whenShown(OpSupportVariableEditor.class, editor -> {
				this.<JTextField>field(editor, "Recession Constant:").setText("0.25");
				this.<JTextField>field(editor, "Max Recession Period (days):").setText("abc");
				OpsTestSupport.click(editor, "OK");
			});
			select(5, 5, 0);
			popup(5, 0, "Edit Variable....");
			OpSupportModelVariable local = frame.getMainPanel().getConfig().getTabs().get(0).getModelVariable("Local");
			assertEquals(0.25, local.getRecessionConst());
			assertEquals(Double.NEGATIVE_INFINITY, local.getMaxRecessionPeriod());
		});
	}
}
