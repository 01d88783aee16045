/*
 * Holds the per-alternative settings for the Operation Support plugin: a compute flag, an
 * OpSupportConfig and a simulation mode. write emits a PlugIn header, the Compute flag, an
 * optional OSConfig block and PlugInEnd. read parses those same lines back and hands the reader to
 * OpSupportConfig when it meets OSConfig. The compute, report and input hooks return fixed values
 * or do nothing, so the object mainly stores and persists configuration and forwards proxy
 * filtering to its config.
 */
package hec.rss.plugins.opsupport.model;

import hec.heclib.util.HecTime;
import hec.rss.client.RSimSimulationMode;
import hec.rss.model.RssAlt;
import hec.rss.model.RssRun;
import hec.rss.model.reports.AltInputReportSettings;
import hec.rss.plugins.model.AbstractAltPluginData;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

import org.jdom.Element;

import rma.util.RMAIO;

public class OSAltPluginData extends AbstractAltPluginData 
{
	public static final String OS_PLUGIN_STRING = "Operation Support";
	private final String pluginName = OS_PLUGIN_STRING;
	private boolean compute = false;
	private OpSupportConfig osConfig = new OpSupportConfig();
	private RSimSimulationMode simMode;
	
	/**
	 * Deep-copies osConfig so that edits to a clone's config do not reach the original; returns
	 * null if super.clone throws.
	 */
	public OSAltPluginData clone()
	{
		try
	      {
			OSAltPluginData clonePlugin = (OSAltPluginData)super.clone();
			clonePlugin.compute = this.compute;
			if(this.osConfig != null)
			{
				clonePlugin.osConfig = this.osConfig.clone();
			}
	        return clonePlugin;
	      }
	      catch(CloneNotSupportedException e)
	      {                                    
	         System.out.println("OSAltPluginData.clone: Error in clone " + e);
	         return null;
	      }
	}
	
	public void setSimMode(RSimSimulationMode simMode)
	{
		this.simMode = simMode;
	}
	
	public RSimSimulationMode getSimMode()
	{
		return simMode;
	}
	
	@Override
	public String getType()
	{
		return pluginName;
	}

	@Override
	public void read(BufferedReader aBufferedReader)
	{
		try 
		{
			String line = aBufferedReader.readLine();
			while (line != null)
			{
				// Blank lines are skipped before parsing, so they never reach the command match.
				if(line.length() == 0){line = aBufferedReader.readLine(); continue;}
				// Each line is taken as a command and a value around ':'; for example,
				// "Compute:true" sets compute to true. Unknown commands, including a PlugIn
				// header, fall through and are skipped.
				String command = RMAIO.getType(line, ":");
				String value = RMAIO.getParam(line, ":");
				if(command.equals("PlugInEnd"))
				{
					break;
				}
				else if(command.equals("Compute"))
				{
					// parseBoolean gives false for any value other than a case-insensitive "true".
					compute = Boolean.parseBoolean(value);
				}
				else if(command.equals("OSConfig"))
				{
					// A fresh config replaces the current one, and its read consumes the next
					// lines from the same reader, so this loop resumes after the config's block.
					osConfig = new OpSupportConfig();
					osConfig.read(aBufferedReader);
				}
				
				line = aBufferedReader.readLine();
			}
		} 
		catch (IOException e) 
		{
			// On an I/O error the fields keep whatever was read before the failure.
			System.out.println("Failed to read Operation Support Plugin Data. " + e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public void write(BufferedWriter aBufferedWriter)
	{
		RMAIO.fout(aBufferedWriter,"PlugIn:" + this.pluginName);
		RMAIO.fout(aBufferedWriter, "Compute:" + Boolean.toString(compute));
		
		// A null config writes no OSConfig block, so reading the output into a new object leaves
		// that object's default config in place.
		if(osConfig!=null)
		{
			RMAIO.fout(aBufferedWriter, "OSConfig");
			osConfig.write(aBufferedWriter);
		}
		
		
		// Ends the block; read stops its loop at this marker.
		RMAIO.fout(aBufferedWriter, "PlugInEnd");
	}

	@Override
	public boolean useCompute()
	{
		// Always false, whatever the compute field holds; that field only round-trips through
		// read, write and clone.
		return false;
	}

	@Override
	public void setUseCompute(boolean aValue)
	{
		//We never use compute
	}

	@Override
	public int compute(RssRun aRun)
	{
		// Runs nothing and returns 1 for any run.
		return 1;
	}
	
	@Override
	public boolean writeReport(BufferedWriter aBufferedWriter, RssRun aRun)throws IOException
	{
		return false;
	}


	@Override
	public Vector getTSInputData(RssAlt anAlt, HecTime timeSelected)
	{
		return null;
	}

	@Override
	public List<String> getCollectionNumbers(RssAlt anAlt, HecTime forTime)
	{
		return null;
	}

	@Override
	public void outputReport(AltInputReportSettings report, Element rootElement)
	{
		//No output
	}

	public OpSupportConfig getOSConfig()
	{
		return osConfig;
	}

	/**
	 * Passes the given proxies through the operation support config, if there is one,
	 * and returns the result.
	 */
	public Vector getActiveTSProxies(Vector activeProxies , int numProxies)
	{
		if (osConfig != null)
		{
			activeProxies = osConfig.getActiveTSProxies(activeProxies, numProxies, getAlternative());
		}
		return activeProxies;
	}
	
	
}
