/*
 * Drives the independent variable dialog card by card on the event dispatch thread. First each
 * card must refuse OK while empty; then it is filled and read back as an IndependentVariable. A
 * variable fed into a fresh dialog must bring back its card and its values. One test reaches the
 * dialog from a rule editor built by RuleEditorFixture, to check how a junction's flow is listed
 * and named. Another checks that setting a global variable selects the right row after the table
 * has been sorted. The shared network() helper supplies the state and global variables the cards
 * offer.
 */
package hec.rss.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.rss.model.FunctionFactory;
import hec.rss.model.IndependentVariable;
import hec.rss.model.JunctionElement;
import hec.rss.model.OpController;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssSystem;
import hec.rss.model.globalvariable.ScalarDataType;
import hec.rss.model.globalvariable.ScalarGlobalVariable;
import hec.rss.model.globalvariable.TimeSeriesGlobalVariable;

import java.awt.event.MouseEvent;

import org.junit.jupiter.api.Test;

import rma.swing.RmaJTable;

/** The cards of the independent variable dialog: what each needs, what it gives and shows again. */
class IndependentVariableDialogTest extends ClientTestSupport.WindowTest {

	/**
	 * The day-of-week scalar "Day" is not numeric, so the global-variable card lists only
	 * "Forecast"; this is the single row asserted later.
	 */
	private static RssSystem network() {
		RssSystem net = new RssSystem();
		ReservoirElement res = new ReservoirElement(net, net.nextElementIndex());
		res.setName("Res A");
		net.addElement(res);
		res.buildDefaultElements();
		net.newStateVariable("Season");
		net.addGlobalVariable(new TimeSeriesGlobalVariable("Forecast", "Flow"));
		net.addGlobalVariable(new ScalarGlobalVariable("Day", ScalarDataType.DAYOFWEEK, "", "Monday"));
		return net;
	}

	/**
	 * Each card refuses OK without its choice and gives a variable of its kind: an external
	 * series (its name and a period function), a state variable, a global variable (only time
	 * series and numeric scalars are offered), two variables with their column values; a variable
	 * set again shows on its card.
	 */
	@Test
	void eachCardGivesItsKindOfVariable() throws Exception {
		ClientTestSupport.onEdt(() -> {
			IndependentVariableDialog dialog = new IndependentVariableDialog(null, true);
			dialog.setNetwork(network());
			// A new dialog starts on the model-variable type until a card is chosen.
			assertEquals(IndependentVariable.MODEL_VARIABLE_TYPE, dialog.getIndependentVariableType());
			// Every card must be invalid while empty; closeDialogsSoon is armed each time because
			// a failed check may show a message.
			for (String card : new String[] {IndependentVariableDialog.MODEL_VARIABLE, IndependentVariableDialog.TIME_SERIES,
				IndependentVariableDialog.STATE_VARIABLE, IndependentVariableDialog.GLOBAL_VARIABLE,
				IndependentVariableDialog.TWO_VARIABLES})
			{
				dialog._releaseFunctionCombo.setSelectedItem(card);
				ClientTestSupport.closeDialogsSoon();
				assertFalse(dialog.isValidDialog(), card);
			}

			dialog._releaseFunctionCombo.setSelectedItem(IndependentVariableDialog.TIME_SERIES);
			dialog._timeSeriesPanel._nameTxt.setText("Forecast Inflow");
			// With the fourth time series function and a period of 0 the dialog is refused;
			// setting the period to 24 makes it valid.
			dialog._timeSeriesPanel._tsOptionsPanel.setTimeSeriesOptions(IndependentVariable.TS_FUNCTION_STRINGS[3], 0, 0);
			ClientTestSupport.closeDialogsSoon();
			assertFalse(dialog.isValidDialog());
			dialog._timeSeriesPanel._tsOptionsPanel._periodFld.setValue(24);
			assertTrue(dialog.isValidDialog());
			IndependentVariable series = dialog.getIndependentVariable();
			assertEquals("Forecast Inflow", series.getTimeSeriesName());
			assertEquals(24, series.getTimeSeriesPeriod(), 1e-9);
			// Checking this box disables the function combo and is reported by isTSOptChecked on
			// the variable returned.
			dialog._timeSeriesPanel.jDefineZoneWithTimeSeriesCheck.doClick();
			assertFalse(dialog._timeSeriesPanel._tsOptionsPanel._functionCombo.isEnabled());
			assertTrue(dialog.getIndependentVariable().isTSOptChecked());

			dialog._releaseFunctionCombo.setSelectedItem(IndependentVariableDialog.STATE_VARIABLE);
			dialog._stateVariablePanel._stateVariableTable.setRowSelectionInterval(0, 0);
			assertTrue(dialog._stateVariablePanel._selectButton.isEnabled());
			dialog._stateVariablePanel._selectButton.doClick();
			assertEquals("Season", dialog.getIndependentVariable().getStateVariableName());

			dialog._releaseFunctionCombo.setSelectedItem(IndependentVariableDialog.GLOBAL_VARIABLE);
			assertEquals(1, dialog._globalVariablePanel._globalVariableTable.getRowCount());
			dialog._globalVariablePanel._globalVariableTable.setRowSelectionInterval(0, 0);
			dialog._globalVariablePanel._selectButton.doClick();
			assertTrue(dialog.isValidDialog());
			assertEquals("Forecast", dialog.getIndependentVariable().getGlobalVariableName());

			dialog._releaseFunctionCombo.setSelectedItem(IndependentVariableDialog.TWO_VARIABLES);
			IndependentVariableDialog.TwoVariablePanel two = dialog._twoVariablePanel;
			// Indexes 1 and 2 pick two different variables; the dialog stays invalid until the
			// column values are entered.
			two._rowVariableCombo.setSelectedIndex(1);
			two._colVariableCombo.setSelectedIndex(2);
			ClientTestSupport.closeDialogsSoon();
			assertFalse(dialog.isValidDialog());
			// Answers the prompt that editColColumnValuesAction shows, giving two column values,
			// 10 and 20.
			OpsTestSupport.answerOption("10, 20");
			two.editColColumnValuesAction();
			assertTrue(dialog.isValidDialog());
			IndependentVariable table = dialog.getIndependentVariable();
			assertEquals(IndependentVariable.TWO_VARIABLE_TYPE, table.getType());
			assertEquals(2, table.getTwoVariableColumnValues().length);

			// Round trip: a fresh dialog given the two-variable result must switch to that card
			// and show the same row variable and column text; given the series, it must switch
			// back to the time-series card.
			IndependentVariableDialog again = new IndependentVariableDialog(null, true);
			again.setNetwork(dialog.getNetwork());
			again.setIndependentVariable(table);
			assertEquals(IndependentVariableDialog.TWO_VARIABLES, again._releaseFunctionCombo.getSelectedItem());
			assertEquals(two._rowVariableCombo.getSelectedItem(), again._twoVariablePanel._rowVariableCombo.getSelectedItem());
			assertEquals("10, 20", again._twoVariablePanel._colValuesTxt.getText());
			again.setIndependentVariable(series);
			assertEquals("Forecast Inflow", again._timeSeriesPanel._nameTxt.getText());
		});
	}

	/** A rule's Select Variable... lists a junction's flow (the series of the node below it) under the junction, and the rule names it so. */
	@Test
	void junctionFlowIsListedUnderTheJunction() throws Exception {
		RuleEditorFixture f = new RuleEditorFixture(dir);
		ClientTestSupport.onEdt(() -> {
			// J1 gets two nodes, the fixture's "below" node at position 1 and a new node at 0; the
			// variable must take the series of whichever of them is its downstream node.
			JunctionElement junction = new JunctionElement(f.net, f.net.nextElementIndex());
			junction.setName("J1");
			f.net.addElement(junction);
			junction.setFunction(FunctionFactory.newFunction(junction, "Junction"));
			junction.addNode(f.below, 1);
			junction.addNode(f.net.newNode(), 0);
			JVariableTSBasedRulePanel panel = (JVariableTSBasedRulePanel) f.open(f.rule(OpController.RULE_FLOW_FUNCTION, "Of J1"));
			panel._functionOfCombo.setSelectedItem(JVariableTSBasedRulePanel.VARIABLE);
			// Registered before the Select Variable button is clicked, because the dialog opens
			// during doClick.
			ClientTestSupport.whenShown(IndependentVariableDialog.class, dialog -> {
				IndependentVariableDialog.ModelVariablePanel card = dialog._modelVariablePanel;
				// Filtering to junctions puts J1 in row 0 of the element table.
				card._typeFilterCombo.setSelectedItem("Junction");
				assertEquals("J1", card._elementTable.getValueAt(0, 0));
				card._elementTable.setRowSelectionInterval(0, 0);
				card._selectButton.doClick();
				OpsTestSupport.click(dialog, "OK");
			});
			panel._variableButton.doClick();
			assertEquals(junction.getDownstreamNode().getName(), panel._variable.getTSProxyName());
			assertEquals(junction.getIndex(), panel._variable.getElementId());
			// The shown text joins the element name, "Flow" and the "Previous Value" option.
			assertEquals("J1 Flow, Previous Value", panel._variableTxt.getText());
		});
	}

	/** With the global variables sorted by name, the variable set again is the row highlighted. */
	@Test
	void globalVariableSetAgainIsHighlightedInTheSortedTable() throws Exception {
		ClientTestSupport.onEdt(() -> {
			RssSystem net = network();
			// A numeric scalar, so it is listed; added last, it comes first only once the table is
			// sorted by name.
			net.addGlobalVariable(new ScalarGlobalVariable("Amount", ScalarDataType.DOUBLE, "", "1"));
			IndependentVariableDialog dialog = new IndependentVariableDialog(null, true);
			dialog.setNetwork(net);
			RmaJTable table = dialog._globalVariablePanel._globalVariableTable;
			// The x position is five pixels past column 0's right edge, inside column 1, which
			// holds the name; the click sorts by that column.
			table.getTableHeader().dispatchEvent(new MouseEvent(table.getTableHeader(), MouseEvent.MOUSE_CLICKED, 0, 0,
				table.getColumnModel().getColumn(0).getWidth() + 5, 5, 1, false, MouseEvent.BUTTON1));
			assertEquals("Amount", table.getValueAt(0, 1));
			IndependentVariable variable = new IndependentVariable(IndependentVariable.GLOBAL_VARIABLE_TYPE);
			variable.setGlobalVariable(net.getGlobalVariable("Forecast"));
			dialog.setIndependentVariable(variable);
			// Forecast's row after sorting differs from its row before, so the selection has to
			// follow the sorted view.
			assertEquals("Forecast", table.getValueAt(table.getSelectedRow(), 1));
		});
	}
}
