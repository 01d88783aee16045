/*
 * The Swing window of the reservoir layout and system storage plot: a JavaFX panel whose scene
 * (jfx.ReservoirLayoutPlotDialog of the run's network and window) is built on the JavaFX thread
 * (JavaFXPlotRunnable, initFxPanel).
 */
package hec.rss.client;

import hec.rss.client.jfx.ReservoirLayoutPlotDialog;
import hec.rss.model.RssRun;

import java.awt.BorderLayout;
import java.awt.Frame;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;

import javax.swing.JDialog;

public class JavaFXPlotDialog extends JDialog
{
	final JFXPanel _fxPanel = new JFXPanel();
	private final RssRun _run;
	/** The plot, once the JavaFX thread has built it. */
	volatile ReservoirLayoutPlotDialog _plot;

	public JavaFXPlotDialog(Frame owner, RssRun run)
	{
		super(owner, "Reservoir Layout and System Storage - " + run.getName(), false);
		_run = run;
		_fxPanel.putClientProperty(JavaFXPlotDialog.class, this);
		getContentPane().add(_fxPanel, BorderLayout.CENTER);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setSize(1000, 650);
		setLocationRelativeTo(owner);
		Platform.setImplicitExit(false);
		Platform.runLater(new JavaFXPlotRunnable(_fxPanel));
	}

	/** Builds the plot of the panel's dialog and puts it in the panel (on the JavaFX thread). */
	static void initFxPanel(JFXPanel panel)
	{
		JavaFXPlotDialog dialog = (JavaFXPlotDialog) panel.getClientProperty(JavaFXPlotDialog.class);
		ReservoirLayoutPlotDialog plot = new ReservoirLayoutPlotDialog(dialog._run.getNetwork(), dialog._run.getRunTimeWindow());
		panel.setScene(new Scene(plot));
		dialog._plot = plot;
	}
}
