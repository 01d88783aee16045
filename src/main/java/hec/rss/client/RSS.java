/*
 * The client program. main notes the start time, adds the uptime logger as a shutdown hook,
 * installs the reporter of uncaught exceptions and queues the start (StartResSimRunnable) on the
 * event thread, where startResSim makes the application (type "rss", the key of the program's
 * models), the main window RssFrame with its modes, opens the watershed named by the first
 * argument that is not an option (none opened without one: File > Open Watershed or New Watershed
 * then), makes the watershed-setup mode current and shows the window.
 *
 * A watershed is a workspace directory of the host. openWatershed opens (or makes) it, gives it
 * its "rss" child workspace (hec.rss.RssRmiWorkspace, which keeps the workspace's options) and
 * switches the water-quality mode on or off as the workspace's advanced options say.
 */
package hec.rss.client;

import com.google.common.flogger.FluentLogger;

import hec.clientapp.client.ClientApp;
import hec.clientapp.client.ClientWorkspace;
import hec.rss.RssRmiWorkspace;
import hec.rss.server.RssAdvancedOptions;

import java.awt.EventQueue;
import java.rmi.RemoteException;
import java.util.TimeZone;
import java.util.logging.LogManager;
import java.util.logging.Logger;

public class RSS extends ClientApp
{
	static
	{
		// before the first logger: the uptime line is logged by a shutdown hook, which runs beside the
		// logging's own; its handlers are made now, as the logging makes none once it shuts down
		if (System.getProperty("java.util.logging.manager") == null)
		{
			System.setProperty("java.util.logging.manager", OpenToTheEndLogManager.class.getName());
		}
		Logger.getLogger("").getHandlers();
	}

	static final FluentLogger logger = FluentLogger.forEnclosingClass();

	/** The application type: the key of the program's models and its workspace directory. */
	public static final String APP_TYPE = "rss";

	/** When the program started (System.currentTimeMillis). */
	static long startTimeMillis;

	/**
	 * The program's log manager: the logging's own shutdown hook (the JVM's "Logging-Cleaner")
	 * leaves the handlers open, so that the lines of the other hooks (the uptime line) still reach them.
	 */
	public static class OpenToTheEndLogManager extends LogManager
	{
		@Override
		public void reset()
		{
			if (!"Logging-Cleaner".equals(Thread.currentThread().getName()))
			{
				super.reset();
			}
		}
	}

	protected RSS()
	{
		super(APP_TYPE);
	}

	public static void main(String[] args)
	{
		startTimeMillis = System.currentTimeMillis();
		Runtime.getRuntime().addShutdownHook(new ResSimUptimeLogger());
		Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionReporter());
		EventQueue.invokeLater(new StartResSimRunnable(args));
	}

	/** Makes the application and its main window, opens the watershed of the arguments, shows the window. */
	public static void startResSim(String[] args)
	{
		RSS app = new RSS();
		RssFrame frame = new RssFrame();
		app.setFrame(frame);
		String directory = watershedArgument(args);
		if (directory != null)
		{
			app.openWatershed(directory);
		}
		else
		{
			frame.printMessage("No watershed open: use File > Open Watershed or File > New Watershed.");
		}
		frame.setCurrentMode(frame.getModeByClass(RssConfigMode.class));
		frame.setVisible(true);
	}

	/** The first argument that is not an option (does not start with "-"), or null. */
	static String watershedArgument(String[] args)
	{
		if (args != null)
		{
			for (String arg : args)
			{
				if (arg != null && !arg.isEmpty() && !arg.startsWith("-"))
				{
					return arg;
				}
			}
		}
		return null;
	}

	/** The main window. */
	public static RssFrame rssFrame()
	{
		return (RssFrame) frame();
	}

	/** The "rss" child workspace of the open workspace, or null when none is open. */
	public static RssRmiWorkspace rssWorkspace()
	{
		ClientWorkspace workspace = Workspace();
		return workspace == null ? null : (RssRmiWorkspace) workspace.getChildWorkspace(RssRmiWorkspace.NAME);
	}

	/**
	 * Opens the watershed in the directory (making it when there is none), gives it its "rss" child
	 * workspace and switches the water-quality mode as its advanced options say.
	 * @return the workspace, or null when the directory cannot be used
	 */
	public ClientWorkspace openWatershed(String directory)
	{
		ClientWorkspace workspace = openWorkspace(directory);
		if (workspace == null)
		{
			postError("Cannot open the watershed " + directory, "Open Watershed");
			return null;
		}
		RssRmiWorkspace rssWorkspace = new RssRmiWorkspace(workspace);
		workspace.addChildWorkspace(RssRmiWorkspace.NAME, rssWorkspace);
		boolean waterQuality = false;
		try
		{
			waterQuality = rssWorkspace.getRssAdvancedOptions().hasWaterQuality();
		}
		catch (RemoteException e)
		{
			logger.atWarning().withCause(e).log("cannot read the advanced options of %s", directory);
		}
		if (rssFrame() != null)
		{
			rssFrame().setHasWaterQualityMode(waterQuality);
			rssFrame().printMessage("Opened watershed " + workspace.getTitleName() + " (" + workspace.getWorkspacePath() + ")");
		}
		return workspace;
	}

	/**
	 * Makes a new watershed in the directory (which must not hold one yet) with its time zone and
	 * water-quality switch, and opens it.
	 * @return the workspace, or null when it cannot be made
	 */
	public ClientWorkspace newWatershed(String directory, TimeZone timeZone, boolean waterQuality)
	{
		ClientWorkspace workspace = openWatershed(directory);
		if (workspace == null)
		{
			return null;
		}
		workspace.setWatershedTimeZone(timeZone);
		try
		{
			RssRmiWorkspace rssWorkspace = rssWorkspace();
			RssAdvancedOptions options = rssWorkspace.getRssAdvancedOptions();
			options.setHasWaterQuality(waterQuality);
			rssWorkspace.setRssAdvancedOptions(options);
		}
		catch (RemoteException e)
		{
			postError("Cannot keep the options of the new watershed: " + e.getMessage(), "New Watershed");
		}
		if (rssFrame() != null)
		{
			rssFrame().setHasWaterQualityMode(waterQuality);
		}
		return workspace;
	}
}
