package hec.rss.server;

import static hec.rss.client.ClientTestSupport.onEdt;
import static hec.rss.client.OpsTestSupport.answer;
import static hec.rss.client.OpsTestSupport.click;
import static hec.rss.client.OpsTestSupport.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.clientapp.client.ClientApp;
import hec.io.Identifier;
import hec.rss.client.ClientTestSupport;
import hec.rss.client.OpsTestSupport;
import hec.rss.client.RSimNetworkMode;
import hec.rss.model.AdjustableDiversion;
import hec.rss.model.DiversionElement;
import hec.rss.model.FunctionFactory;
import hec.rss.model.Junction;
import hec.rss.model.JunctionElement;
import hec.rss.model.LagAndKRouting;
import hec.rss.model.MuskingumRouting;
import hec.rss.model.PulsChannelRouting;
import hec.rss.model.ReachElement;
import hec.rss.model.RssModelVariableConstants;
import hec.rss.model.RssSystem;
import hec.rss.model.TimeStepUtil;
import hec.rss.model.VerticalDatumType;
import hec.rss.server.routing.AddRoutingDialog;

import java.awt.event.KeyEvent;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

class ElementEditorsTest extends ClientTestSupport.WindowTest {

	private RSimNetworkMode mode;
	private RssSystem system;
	private ReachElement reach;
	private JunctionElement junction;

	/**
	 * The client on a new network, locked, holding a reach (Muskingum, K 5 h) that ends at a
	 * junction.
	 */
	private void startWithNetwork() throws Exception {
		mode = ClientTestSupport.startOnNewNetwork(dir);
		Identifier id = ClientApp.Workspace().getManagerIdentifier("rss", RssSystem.class.getName(), "Net", "net");
		system = (RssSystem) ClientApp.Workspace().openManager("rss", id);
		reach = new ReachElement(system, system.nextElementIndex());
		reach.setName("R1");
		system.addElement(reach);
		MuskingumRouting musk = new MuskingumRouting(reach);
		musk.setmuskingumK(new double[] {5});
		reach.setFunction(musk);
		reach.connect(system.newNode(), system.newNode());
		junction = new JunctionElement(system, system.nextElementIndex());
		junction.setName("J1");
		system.addElement(junction);
		junction.setFunction(FunctionFactory.newFunction(junction, "Junction"));
		junction.addNode(reach.getDownstreamNode(), 1);
		junction.addNode(system.newNode(), 0);
		junction.addLocalFlow("Creek");
	}

	/** the network as its file holds it after the network mode saved it */
	private RssSystem saved() {
		assertTrue(mode.saveNetwork());
		RssSystem read = new RssSystem();
		assertTrue(read.readFile(new Identifier(system.getIdentifier().getPath())));
		return read;
	}

	private JMenuItem editItem(String text) {
		return find(mode.getEditMenu().getPopupMenu(), JMenuItem.class, text);
	}

	/**
	 * Edit > Edit Reach opens the reach editor; a routing of its own for hourly runs (Lag
	 * and K) and a loss ratio are written into the reach on OK and saved with the network, the
	 * routing of every other step staying the reach's Muskingum routing.
	 */
	@Test
	void reachEditorSavesRoutingByStepAndLossesWithTheNetwork() throws Exception {
		startWithNetwork();
		onEdt(() -> {
			assertTrue(editItem("Edit Reach...").isEnabled());
			ReachDlg dlg = (ReachDlg) mode.editElement(reach);
			assertTrue(dlg.getHeight() <= 768, "its buttons lie on a 1024 x 768 screen");
			RoutingPanel routing = dlg.getRoutingPanel();
			assertEquals(RoutingPanel.MUSKINGUM, routing._methodCombo.getSelectedItem());
			assertEquals(5.0, routing._muskingumK.getValue(), 1e-9);
			routing.addRoutingTimeStep(TimeStepUtil.TIME_STEP_1HOUR);
			routing._methodCombo.setSelectedItem(RoutingPanel.LAG_AND_K);
			routing._lagKPanel._lagField.setText("2");
			routing._lagKPanel._kTable.setValueAt(0.0, 0, 0);
			routing._lagKPanel._kTable.setValueAt(3.0, 0, 1);
			routing._lagKPanel._kTable.setValueAt(1000.0, 1, 0);
			routing._lagKPanel._kTable.setValueAt(6.0, 1, 1);
			dlg._lossesPanel.ratioRadio.doClick();
			dlg._lossesPanel.ratioText.setText("0.1");
			dlg._buttons.doButtonClick(8);
			assertFalse(dlg.isVisible());
		});
		ReachElement read = saved().findReach("R1");
		LagAndKRouting lag = (LagAndKRouting) read.getRouting(TimeStepUtil.TIME_STEP_1HOUR);
		assertEquals(2.0, lag.getLag(), 1e-9);
		assertEquals(4.5, lag.getKValues().interpolate(500), 1e-9);
		assertEquals(5.0, ((MuskingumRouting) read.getRouting(TimeStepUtil.TIME_STEP_6HOUR)).getmuskingumK()[0], 1e-9);
		assertEquals(0.1, read.getLossFraction(), 1e-9);
		assertEquals(0.0, read.getLossConstant(), 1e-9);
		onEdt(() -> {
			RoutingPanel routing = ((ReachDlg) mode.editElement(reach)).getRoutingPanel();
			routing._stepList.setSelectedValue(TimeStepUtil.TIME_STEP_1HOUR, false);
			assertEquals(6.0, routing._lagKPanel._kTable.getValueAt(1, 1));
		});
	}

	/**
	 * The Routing menu adds a routing time step (New), copies the selected step's routing to
	 * another step (Copy) and deletes a step after asking (Delete); the routing of every step
	 * cannot be deleted.
	 */
	@Test
	void routingMenuAddsCopiesAndDeletesTimeSteps() throws Exception {
		startWithNetwork();
		ReachDlg[] dlg = new ReachDlg[1];
		onEdt(() -> dlg[0] = (ReachDlg) mode.editElement(reach));
		RoutingPanel routing = dlg[0].getRoutingPanel();
		JMenuItem[] items = new JMenuItem[3];
		onEdt(() -> {
			for (int i = 0; i < 3; i++) {
				items[i] = dlg[0].getJMenuBar().getMenu(0).getItem(i);
			}
			assertFalse(items[2].isEnabled());
		});
		answer(AddRoutingDialog.class, d -> {
			find(d, JComboBox.class).setSelectedItem(TimeStepUtil.TIME_STEP_6HOUR);
			click(d, "OK");
		});
		onEdt(() -> items[0].doClick());
		answer(AddRoutingDialog.class, d -> {
			find(d, JComboBox.class).setSelectedItem(TimeStepUtil.TIME_STEP_1DAY);
			click(d, "OK");
		});
		onEdt(() -> {
			assertEquals(TimeStepUtil.TIME_STEP_6HOUR, routing.getSelectedTimeStep());
			assertTrue(items[2].isEnabled());
			routing._methodCombo.setSelectedItem(RoutingPanel.MUSKINGUM);
			routing._muskingumK.setText("8");
			items[1].doClick();
		});
		onEdt(() -> {
			assertEquals(Arrays.asList(TimeStepUtil.TIME_STEP_ALL, TimeStepUtil.TIME_STEP_6HOUR,
				TimeStepUtil.TIME_STEP_1DAY), routing.getRoutingTimeSteps());
			assertEquals(8.0, routing._muskingumK.getValue(), 1e-9);
		});
		answer(JDialog.class, d -> find(d, JOptionPane.class) != null, d -> click(d, "Yes"));
		onEdt(() -> items[2].doClick());
		onEdt(() -> {
			assertEquals(Arrays.asList(TimeStepUtil.TIME_STEP_ALL, TimeStepUtil.TIME_STEP_6HOUR),
				routing.getRoutingTimeSteps());
			assertEquals(TimeStepUtil.TIME_STEP_ALL, routing.getSelectedTimeStep());
			assertFalse(items[2].isEnabled());
			routing.deleteRoutingTimeStep(TimeStepUtil.TIME_STEP_ALL);
			assertEquals(2, routing.getRoutingTimeSteps().size());
		});
	}

	/**
	 * A routing of a method the editor does not edit keeps its parameters; choosing another method
	 * replaces it with that method's defaults; a name another element has is refused.
	 */
	@Test
	void otherRoutingIsKeptAndTakenNamesAreRefused() throws Exception {
		startWithNetwork();
		PulsChannelRouting puls = new PulsChannelRouting();
		puls.setStorageOutflowValues(new double[] {0, 100}, new double[] {0, 50});
		reach.setFunction(puls);
		onEdt(() -> {
			ReachDlg dlg = (ReachDlg) mode.editElement(reach);
			RoutingPanel routing = dlg.getRoutingPanel();
			assertFalse(routing._methodCombo.isEnabled());
			routing.addRoutingTimeStep(TimeStepUtil.TIME_STEP_1HOUR, new LagAndKRouting());
			routing._methodCombo.setSelectedItem(RoutingPanel.NULL);
			dlg._nameFields._nameField.setText("J1");
			ClientTestSupport.closeDialogsSoon();
			assertFalse(dlg.buttonApplyAction());
			dlg._nameFields._nameField.setText("R2");
			assertTrue(dlg.buttonApplyAction());
		});
		assertTrue(reach.getRouting(TimeStepUtil.TIME_STEP_ALL) instanceof PulsChannelRouting);
		assertTrue(reach.getFunction() instanceof PulsChannelRouting);
		assertEquals("Null", reach.getRouting(TimeStepUtil.TIME_STEP_1HOUR).getClass().getSimpleName().replace("Routing", ""));
		assertEquals("R2", reach.getName());
	}

	/** Losses: each radio enables its own input; a function of flow is saved only while chosen. */
	@Test
	void lossesTakeTheChosenKind() throws Exception {
		onEdt(() -> {
			LossesPanel losses = new LossesPanel();
			ReachElement r = new ReachElement(new RssSystem(), 1);
			r.setLosses(5, 0, null);
			losses.fill(r);
			assertTrue(losses.constSeepRadio.isSelected());
			assertFalse(losses.reSeepTable.isEnabled());
			losses.reFuncSeepRadio.doClick();
			assertTrue(losses.reSeepTable.isEnabled() && !losses.constSeepText.isEnabled());
			losses.reSeepTable.setValueAt(0.0, 0, 0);
			losses.reSeepTable.setValueAt(0.0, 0, 1);
			losses.reSeepTable.setValueAt(100.0, 1, 0);
			losses.reSeepTable.setValueAt(10.0, 1, 1);
			losses.save(r);
			assertEquals(5.0, r.calcSeepageFlow(50), 1e-9);
			assertEquals(0.0, r.getLossConstant(), 1e-9);
			losses.fill(r);
			assertTrue(losses.reFuncSeepRadio.isSelected());
			losses.constSeepRadio.doClick();
			losses.save(r);
			assertNull(r.getLossValues());
		});
	}

	/**
	 * Edit > Edit Junction opens the junction editor; its station, a new local inflow with
	 * its factor, the removal of another, a rating defined by a function and the datum of its
	 * stages are written into the junction on OK and saved with the network.
	 */
	@Test
	void junctionEditorSavesInfoLocalFlowsAndRatingWithTheNetwork() throws Exception {
		startWithNetwork();
		onEdt(() -> {
			assertTrue(editItem("Edit Junction...").isEnabled());
			JunctionDialog dlg = (JunctionDialog) mode.editElement(junction);
			dlg._info._stationTxt.setText("1250.5");
			dlg._localFlow.localFlowTable.setValueAt("", 0, 0);
			dlg._localFlow.localFlowTable.setValueAt("Side", 1, 0);
			dlg._localFlow.localFlowTable.setValueAt(0.5, 1, 1);
			dlg._ratingPanel._ratingRadio.doClick();
			dlg._ratingPanel.defineByFunction(2, 0.5, 100, 400, 3);
			dlg._ratingPanel._valuesPanel.editColumn(1, false, 1.5);
			dlg._ratingPanel._datumCombo.setSelectedItem(VerticalDatumType.NGVD29);
			dlg._ratingPanel._navd88Offset.setText("1.2");
			dlg._buttons.doButtonClick(8);
			assertFalse(dlg.isVisible());
		});
		JunctionElement read = saved().findJunction("J1");
		assertEquals(1250.5, read.getDownstreamNode().getStreamStation(), 1e-9);
		assertNull(read.getLocalFlowNode("Creek"));
		assertEquals(0.5, read.getLocalFlowNode("Side").getTSFactor(RssModelVariableConstants.FLOW_LOCAL), 1e-9);
		Junction function = (Junction) read.getFunction();
		// stage = 100 + 2 * flow^0.5 at flows 0, 200, 400, raised 1.5
		assertEquals(101.5 + 2 * Math.sqrt(200), function.getStageFromFlow(200), 1e-9);
		assertEquals(141.5, function.getStageFromFlow(400), 1e-9);
		assertEquals(VerticalDatumType.NGVD29, function.getVerticalDatumSettings().getNativeDatum());
		assertEquals(1.2, function.getVerticalDatumSettings().getNavd88Offset(), 1e-9);
	}

	/**
	 * Rating: without a rating the table, its edit and the function are off and the junction keeps
	 * no rating; station and factor fields drop typed letters.
	 */
	@Test
	void noRatingAndNumberFieldsRules() throws Exception {
		startWithNetwork();
		((Junction) junction.getFunction()).setRatingValues(new double[] {0, 100}, new double[] {10, 20});
		onEdt(() -> {
			JunctionDialog dlg = (JunctionDialog) mode.editElement(junction);
			assertTrue(dlg._ratingPanel._ratingRadio.isSelected());
			dlg._ratingPanel._noneRadio.doClick();
			assertFalse(dlg._ratingPanel._defineButton.isEnabled() || dlg._ratingPanel._valuesPanel._table.isEnabled());
			KeyEvent letter = new KeyEvent(dlg._info._stationTxt, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'x');
			dlg._info.StationTxt_keyTyped(letter);
			assertTrue(letter.isConsumed());
			KeyEvent digit = new KeyEvent(dlg._info._stationTxt, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '7');
			dlg._info.StationTxt_keyTyped(digit);
			assertFalse(digit.isConsumed());
			assertTrue(dlg.handleApplyAction());
		});
		assertFalse(junction.hasRatingCurve());
		assertTrue(system.isModified());
	}

	/**
	 * Edit > Edit Diversion opens the diversion editor; its flow before the run window (an
	 * initial release, or the known release series) is written into its control on OK and saved
	 * with the network.
	 */
	@Test
	void diversionEditorSavesItsHindcastWithTheNetwork() throws Exception {
		startWithNetwork();
		DiversionElement diversion = OpsTestSupport.diversion(system, "Canal", junction);
		onEdt(() -> {
			assertTrue(editItem("Edit Diversion...").isEnabled());
			DiversionEditorDlg dlg = (DiversionEditorDlg) mode.editElement(diversion);
			assertTrue(dlg._initialRadio.isSelected());
			dlg._initialRelease.setText("25");
			dlg._buttons.doButtonClick(8);
		});
		AdjustableDiversion control = (AdjustableDiversion) ((DiversionElement) saved().findDiversion("Canal")).getControlElement();
		assertEquals(25.0, control.getInitialRelease(), 1e-9);
		assertEquals(AdjustableDiversion.HINDCAST_INITIAL_RELEASE, control.getHindcastCondition());
		onEdt(() -> {
			DiversionEditorDlg dlg = (DiversionEditorDlg) mode.editElement(diversion);
			dlg._knownRadio.doClick();
			assertFalse(dlg._initialRelease.isEnabled());
			dlg._buttons.doButtonClick(8);
		});
		assertEquals(AdjustableDiversion.HINDCAST_KNOWN_RELEASE,
			((AdjustableDiversion) diversion.getControlElement()).getHindcastCondition());
	}
}
