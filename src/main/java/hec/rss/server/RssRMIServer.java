/*
 * Starts the server process: main registers class-name mappings and a shutdown hook, reads the RMI
 * port from the arguments, then builds an RssRMIServer whose constructor creates and starts the
 * RMI application. If an argument ends in .py, the arguments after it are handed to that script
 * once the server is up, and the script's status decides whether the process exits.
 */
package hec.rss.server;

import com.google.common.flogger.FluentLogger;

import hec.clientapp.model.SimulationPeriod;
import hec.clientapp.model.SimulationRun;
import hec.clientapp.model.StreamAlignment;
import hec.clientapp.model.TSDataSet;
import hec.clientapp.model.TSRecordImplFactory;
import hec.clientapp.server.RmiAppImpl;
import hec.clientapp.util.DssUtilities;
import hec.clientapp.util.VersionUtilities;
import hec.model.ClassNameMapper;
import hec.rss.client.RSS;
import hec.rss.model.RssTSRecordImpl;
import hec.watershed.model.ModelAlt;

import java.rmi.RemoteException;

import mil.army.usace.hec.rmi.server.RMIServer;

public class RssRMIServer
	extends RMIServer
{
	private final static FluentLogger logger = FluentLogger.forEnclosingClass();
	/**
	 * Runs when the class loads, so the time-series record class is set before main or any
	 * constructor uses it.
	 */
	static
	{
		TSRecordImplFactory.setTSRecordClass(RssTSRecordImpl.class.getName());
	}

    private static String serverName = "RssServer";
    private RmiAppImpl _RmiAppImpl;

	/**
	 * Construct an RMIServer: creates the RMI application on the configured
	 * port, names it and starts the server.
	 */
	public RssRMIServer()
		throws RemoteException
	{
	    // port is inherited and read here, so setRmiPort must run before construction.
	    _RmiAppImpl = new RmiAppImpl(port);
		_RmiAppImpl.setName(serverName);
		setServer(_RmiAppImpl);
		startServer();
	}

	/**
	 * main - Main Calling Program to start the RMIServer.
	 */
	public static void main(String[] args)
	{	
	    long startupTime = System.currentTimeMillis();
        VersionUtilities.printVersionInformationFor("ResSim",RSS.class);
		DssUtilities.setupDSSDefaultsForApp("ResSim");
		ClassNameMapper.addClassNameMapping("hec.model.StreamAlignment", StreamAlignment.class.getName());
		ClassNameMapper.addClassNameMapping("hec.model.ModelAlt", ModelAlt.class.getName());
		ClassNameMapper.addClassNameMapping("hec.model.SimulationPeriod", SimulationPeriod.class.getName());
		ClassNameMapper.addClassNameMapping("hec.model.TSDataSet", TSDataSet.class.getName());
		
		// if the simulationRun has no modelAltClass, use this.
		SimulationRun.setDefaultModelAltClassName(ModelAlt.class.getName());

        //add shutdown hook
  		Runtime.getRuntime().addShutdownHook(new ShutdownHook(startupTime));

  		String scriptName = null;
  		int i=0;
  		// Only the first argument ending in lowercase .py or uppercase .PY counts; i keeps its
  		// index for splitting off later arguments, and ends at args.length when nothing matches.
  		for (i=0; i<args.length; ++i) 
  		{
  			if(args[i].endsWith(".py") || args[i].endsWith(".PY"))
  			{
  				scriptName = args[i];
  				_runningScript = true;
  				break;
  			}
  		}
  
  		//check for port flag
  		setRmiPort(args);

        System.setErr(System.out);
        setRmiPort(args);
        
		try
		{
		    // A failure here is printed but does not stop main, so a script still runs without the
		    // server.
		    new RssRMIServer();
			System.out.println("RssRMIServer started");
		}

		catch (Exception e)
		{
			System.out.println("exception: " + e.getMessage());
			e.printStackTrace();
		}
		if(scriptName != null)
    	{
			String[] newArgs = null;
			
    		// Arguments after the script become its own; e.g. {x.py, a, b} with i=0 gives newArgs
    		// {a, b}, and with nothing after it newArgs stays null.
    		if (args.length > i+1) 
    		{
    			newArgs = new String[args.length - (i + 1)];
    			System.arraycopy(args, i + 1, newArgs, 0, newArgs.length);
    		}
    		try 
    		{
    			int status = launchScript(scriptName, newArgs);
    			// A zero status leaves the process running with the server alive; any other
    			// status, or a thrown error, ends it.
    			if (status != 0) {System.exit(status);}
    		} 
    		catch (Throwable t) 
    		{
    			logger.atSevere().withCause(t).log("RssRMIServer::main. Exception from running script %s", scriptName);
				System.exit(1);
    		}
    	}
	}

}
