/*
 * Holds one simulation run: the list of engine time series, the root ComputeGraph that owns every
 * function, the time window and the run mode. A caller sets the mode, calls initialize with a
 * window, builds functions and series into the root graph, and then calls run, which resets every
 * series and computes the root graph. Functions call back for the mode, the time step and
 * RunTimeStep objects. The subgraph methods walk the series-function network to collect what lies
 * upstream of, downstream of or connected to one series. In debug mode the engine records change
 * history and writes text reports after a run.
 */
package hec.rss.model.engine;

import hec.model.RunTimeStep;
import hec.model.RunTimeWindow;
import hec.rss.model.Element;
import hec.rss.model.RssSystem;
import hec.rss.model.Storage;
import hec.rss.model.engine.UI.RSEngineTSViewerFrame;
import hec.rss.model.engine.UI.RSEngineViewerFrame;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ResSimEngine {
	private static final Logger LOGGER = Logger.getLogger( ResSimEngine.class.getName());
	
	private boolean debug = false;
	/**
	 * Multiplying seconds by this gives the time-step factor kept in timeStep; it is the inverse
	 * of Storage.DSDT_TO_Q.
	 */
	public static final double INV_DSDT_TO_Q = 1.0/Storage.DSDT_TO_Q;
	
	private double timeStep;
	private RssSystem system;
	
	protected List<RSEngineTS> timeSeries = new ArrayList<RSEngineTS>();
	private int stepCount;
	private double timeStepSeconds;
	private int mode;
	private RunTimeWindow window;
	private ComputeGraph rootGraph;
	
	// saved history for visualization
	private List<ComputeEvent> pendingEvents = new ArrayList<ComputeEvent>();
	/**
	 * pendingEvents, pendingCounts and processedEvents are read by one shared index in
	 * writeQueueOutput, so each entry must be added to all three together.
	 */
	private List<Integer> pendingCounts = new ArrayList<Integer>();
	private List<ComputeEvent[]> processedEvents = new ArrayList<ComputeEvent[]>();

	// saved history for debug
	private List<HistoryEntry> tsHistory = new ArrayList<HistoryEntry>();
	
	private BufferedWriter logWriter = null; 
	
	public ResSimEngine( RssSystem system){
		String debugProp = "computeDebugOutput";
		// Boolean.getBoolean is true only when the system property computeDebugOutput exists and
		// equals true, ignoring case; reset leaves debug as it is.
		boolean dbg = Boolean.getBoolean( debugProp);
		if( dbg){
			debug = true;
		}
		else
			debug = false;
		// With the level at INFO, FINE messages such as those from logMessage and writeQueueOutput
		// are not published by this logger.
		LOGGER.setLevel( Level.INFO);
			
		this.system = system;
		rootGraph = new ComputeGraph( this, "rootGraph", 0);
	}
	
	public RssSystem getSystem(){
		return system;
	}
	
	public double getTimeStep(){
		return timeStep;
	}
	
	public boolean isDebug(){
		return debug;
	}
	
	public void initialize( RunTimeWindow window){
		this.window = window;
		// This is one more than the number of steps: a window of 24 steps gives stepCount 25, with
		// indices 0 through 24.
		this.stepCount = window.getNumSteps() + 1;
		this.timeStepSeconds = window.getTimeStepSeconds();
		this.timeStep = INV_DSDT_TO_Q * window.getTimeStepSeconds();
		String timeName = "TimeStep";
		// The TimeStep series is reused when an earlier initialize left it in the list. It is then
		// filled so that its value at each step is the step index, for example 3.0 at step 3.
		RSEngineTS timeTS = findTimeSeries( timeName);
		if( timeTS == null){
			timeTS = new RSEngineTS( this, stepCount, timeName);
			addTimeSeries( timeTS);
		}
		
		for( int ii = 0; ii < stepCount; ii++){
			timeTS.setValue( (double)ii, ii, (RSFunction)null);
		}
	}
	
	public RunTimeWindow getWindow(){
		return window;
	}
	
	public RunTimeStep createRunTimeStep( int step){
		// A new RunTimeStep is made on each call, and only its step is set here.
		RunTimeStep r = new RunTimeStep( window);
		r.step = step;
		return r;
	}
	
	public int getStepCount(){
		return stepCount;
	}
	
	/**
	 * Index in a series' array of an engine step: the series are built on the run's record arrays,
	 * whose index is the step, so it is the step itself.
	 */
	public int toTSIndex( int step){
		return step;
	}
	
	public void addHistoryEntry( HistoryEntry chg){
		// Change events are kept only in mode 0 with debug on, which is the only case in which run
		// writes them out.
		if( this.mode != 0 || !debug)
			return;
		this.tsHistory.add( chg);
	}

	public void run(){
		LOGGER.info("Run that compute!");
		
		logWriter = null;
		// The log file goes to the working directory. If it cannot be opened, the error is logged,
		// logWriter stays null and logMessage falls back to the logger.
		if( this.debug){
			File f = new File( "resimLog.txt");
			try {
				logWriter = new BufferedWriter( new FileWriter( f));
			} catch( IOException e){
				LOGGER.log( Level.SEVERE, "exception in run()", e);
			}
		}
		try {
			// Every series is notified of the reset before the root graph is computed.
			for( RSEngineTS ts: timeSeries){
				ts.notifyReset();
			}
			// perform compute
			rootGraph.compute( 0, stepCount);
			
			// write debug output
			if( this.mode == 0 && this.debug){
				writeTimeSeriesOutput( "ResSimOut.txt");
				writeQueueOutput( "ResSimQueueOut.txt");
				writeRSIter( "ResSimRSIter.txt");
				writeTSHist( "ResSimTSHist.txt");
				writeRSNetwork( "ResSimEngineNetwork.txt");
				writeUMLNetwork( "plantuml/ResSimEngineUML");
			}
		} finally {
			// The writer is closed after the reports so that messages from the whole compute reach the
			// file; afterwards logMessage goes to the logger again.
			if( logWriter != null){
				try {
					logWriter.flush();
				} catch( IOException e){
					LOGGER.log( Level.SEVERE, "exception in run()", e);
				}
				try {
					logWriter.close();
				} catch( IOException e){
					LOGGER.log( Level.SEVERE, "exception in run()", e);
				}
				logWriter = null;
			}
		}
	}
	
	public void showViewers(){
		// The viewers open only under the same mode 0 and debug condition as the recorded history.
		if( this.mode != 0 || !debug)
			return;
		// show viewer of history
		RSEngineViewerFrame viewer = new RSEngineViewerFrame( this.mode);
		viewer.setEngine( this);
		viewer.setVisible( true);
		// show viewer of timeseries
		RSEngineTSViewerFrame ts = new RSEngineTSViewerFrame( this.mode);
		ts.setEngine( this);
		ts.setVisible( true);
	}
	
	private void writeTimeSeriesOutput( String fileName){
		// Writes one tab-separated table. The header is Step followed by a name column and a Cnt
		// column per series, and each step then gets a row with every series' value and update
		// count, so two series give five columns.
		int count = timeSeries.size();
		File file = new File( fileName);
		try( BufferedWriter writer = new BufferedWriter( new FileWriter( file));){
			// first line
			StringBuilder sb = new StringBuilder();
			sb.append( "Step");
			for( int ii = 0; ii < count; ii++){
				sb.append( "\t");
				sb.append( timeSeries.get(ii).toString());
				sb.append( "\t");
				sb.append( "Cnt ");
				sb.append( ii+1);
			}
			writer.write( sb.toString());
			writer.newLine();
			for( int ii = 0; ii < stepCount; ii++){
				// counter, timeseries value, counter
				sb = new StringBuilder( );
				sb.append( ii);
				for( int jj = 0; jj < count; jj++){
					sb.append( "\t");
					sb.append( timeSeries.get(jj).valueAt(ii));
					sb.append( "\t");
					sb.append( timeSeries.get(jj).getUpdateCount(ii));
				}
				writer.write( sb.toString());
				writer.newLine();
			}
			writer.flush();
			
		} catch( IOException ex){
			LOGGER.log( Level.SEVERE, "exception in writeTSTextOutput()", ex);
		}
	}
	
	private void writeQueueOutput( String fileName){
		File file = new File( fileName);
		try( BufferedWriter writer = new BufferedWriter( new FileWriter( file));){
			StringBuilder sb = new StringBuilder();
			sb.append( "Graph");
			sb.append( "\t");
			sb.append( "Processed Req");
			sb.append( "\t");
			sb.append( "Step");
			sb.append( "\t");
			sb.append( "Num left in queue");

			String str = sb.toString();
			LOGGER.fine( str);
			writer.write( str);
			writer.newLine();

			// Each row holds the graph name, the pending event and the queue count, followed by
			// any processed events; a null or empty array adds no columns.
			for( int ii = 0; ii < pendingEvents.size(); ii++){
				ComputeEvent pending = pendingEvents.get(ii);
				Integer cnt = pendingCounts.get(ii);
				sb = new StringBuilder();
				sb.append( pending.function.getGraph().getName());
				sb.append( "\t");
				sb.append( pending.toString());
				sb.append( "\t");
				sb.append( cnt);
				ComputeEvent[] processed = processedEvents.get(ii);
				if( processed == null || processed.length <= 0){
					// print nothing
				} else {
					for( ComputeEvent processedEvent: processed){
						sb.append( "\t");
						sb.append( processedEvent.toString());
					}
				}
				
				writer.write( sb.toString());
				writer.newLine();
			}
			writer.flush();
		} catch( IOException e){
			LOGGER.log( Level.SEVERE, "exception in writeQueueOutput", e);
		}

	}
	
	private void writeRSIter( String fileName){
		File file = new File( fileName);
		int count = timeSeries.size();
		try( BufferedWriter writer = new BufferedWriter( new FileWriter( file));){
			for( int ii = 0; ii < count; ii++){
				RSEngineTS ts = timeSeries.get(ii);
				// Only series flagged to record history are written. Each gets its name, a header
				// and one row per step listing the value after every iteration.
				if( ts == null || !ts.recordHistory)
					continue;
				writer.write( ts.toString());
				writer.newLine();
				writer.write( "Step\tvalue at iteration");
				writer.newLine();
				for( int jj = 0; jj < stepCount; jj++){
					StringBuilder sb = new StringBuilder();
					sb.append( jj);
					List<Double> x = ts.history[jj]; 
					for( Double dbl: x){
						sb.append( "\t");
						sb.append( dbl.toString());
					}
					writer.write( sb.toString());
					writer.newLine();
				}
			}
			writer.flush();
		} catch( IOException ex){
			LOGGER.log( Level.SEVERE, "exception in writeRSIter()", ex);
		}
	}
	
	private void writeTSHist( String fileName){
		File file = new File( fileName);
		try( BufferedWriter writer = new BufferedWriter( new FileWriter( file));){
			for( HistoryEntry chg: tsHistory){
				writer.write( chg.toString());
				writer.newLine();
			}
			writer.flush();
		} catch( IOException ex){
			LOGGER.log( Level.SEVERE, "exception in writeTSHist()", ex);
		}
	}
	
	private void writeRSNetwork( String fileName){
		List<RSFunction> functions = rootGraph.collectFunctions( new ArrayList<RSFunction>());
		File file = new File( fileName);
		try( BufferedWriter writer = new BufferedWriter( new FileWriter( file));){
			for( RSFunction func: functions){
				func.writeConnectivity(writer);
			}
			writer.newLine();
			for( RSEngineTS ts: timeSeries){
				ts.writeSummary( writer);
			}
			writer.newLine();
			writer.flush();
		} catch( IOException ex){
			LOGGER.log( Level.SEVERE, "exception in writeRSNetwork", ex); 
		}
	}
	
	private void writeUMLNetwork( String fileName){
		File headerFile = new File( "plantuml/ResSimEngineUMLHeader.txt");
		List<String> header = new ArrayList<String>();
		// If the header can't be read, the error is logged and the diagram is still written with
		// whatever lines were read, possibly none.
		try( BufferedReader reader = new BufferedReader( new FileReader( headerFile));){
			String line;
			while( (line = reader.readLine()) != null){
				header.add( line);
			}
		} catch( IOException ex){
			LOGGER.log( Level.SEVERE, "exception in writeUMLNetwork", ex);
		}
		rootGraph.writeNetworkUML( fileName, header);
	}
	
	/**
	 * Replaces hyphens, spaces, tildes and ampersands with underscores, so Res-A B becomes
	 * Res_A_B; other characters pass through unchanged.
	 */
	public String sanitize( String name){
		name = name.replace( '-', '_');
		name = name.replace( ' ', '_');
		name = name.replace( '~', '_');
		name = name.replace( '&', '_');
		return name;
	}
	
	public void setMode( int mode){
		this.mode = mode;
	}
	
	/**
	 * Scans the list by toString and returns the first match or null; addTimeSeries does not check
	 * for duplicate names.
	 */
	public RSEngineTS findTimeSeries( String name){
		for( RSEngineTS ts: timeSeries){
			if( ts.toString().equals( name))
				return ts;
		}
		return null;
	}
	
	public void addTimeSeries( RSEngineTS ts){
		timeSeries.add( ts);
	}
	
	public boolean containsTimeSeries( RSEngineTS ts){
		return timeSeries.contains( ts);
	}
	
	public void addPendingEvent( ComputeEvent event){
		pendingEvents.add( event);
	}
	
	public void addPendingCount( Integer cnt){
		pendingCounts.add( cnt);
	}
	
	public void addProcessedEvents( ComputeEvent[] events){
		processedEvents.add( events);
	}
	
	/** The events run, in order, as recorded for the viewers (mode 0 with debug on). */
	public List<ComputeEvent> getPendingEvents(){
		return pendingEvents;
	}
	
	/** The series value and limit changes, in order, as recorded for the viewers. */
	public List<HistoryEntry> getHistory(){
		return tsHistory;
	}
	
	public List<RSEngineTS> getTimeSeriesList(){
		return timeSeries;
	}
	
	/**
	 * Starts a fresh run model: series, root graph and histories are replaced and the window is
	 * cleared, so initialize must be called again before run. The system, debug, timeStep and
	 * timeStepSeconds keep their values.
	 */
	public void reset(){
		timeSeries = new ArrayList<RSEngineTS>();
		stepCount = 0;
		mode = 0;
		window = null;
		rootGraph = new ComputeGraph( this, "rootGraph", 0);
		
		// saved history for visualization
		pendingEvents = new ArrayList<ComputeEvent>();
		pendingCounts = new ArrayList<Integer>();
		processedEvents = new ArrayList<ComputeEvent[]>();

		// saved history for debug
		tsHistory = new ArrayList<HistoryEntry>();
	}
	
	public ComputeGraph getRootGraph(){
		return rootGraph;
	}
	
	public ComputeGraph upstreamSubgraph( RSEngineTS ts, ComputeGraph traveled){
		return upstreamSubgraph( ts, traveled, null);
	}
	
	/**
	 * Walks recursively from ts. The traveled graph is shared by all levels and records every
	 * function and series already visited, which stops cycles. Each finished level merges the
	 * accumulated subgraph into the newer intermediate result and keeps that result. The returned
	 * graph is empty when nothing was found, and ts is added only otherwise.
	 */
	public ComputeGraph upstreamSubgraph( RSEngineTS ts, ComputeGraph traveled, List<Element> selected){

		if( traveled == null)
			traveled = new ComputeGraph( this, "traveledGraph", 0);
		if( selected == null)
			selected = new ArrayList<Element>();
		
		ComputeGraph subgraph = new ComputeGraph( this, "subgraph", 0);
		
		List<RSFunction> funcs = ts.getSourceFunctions();
		for( RSFunction func: funcs){
			// An already visited function is still included so the new region links to the part
			// found earlier, but it is not walked again.
			if( traveled.containsFunction( func)){
				subgraph.addFunction( func);
				continue;
			}
			traveled.addFunction( func);
			// Ordinary functions are walked through both their inflow and outflow series and are
			// kept only when at least one of those walks found something.
			if( !func.isPhysicalControl() && !func.hasPhysicalLimit()){
				boolean anyConnections = false;
				List<RSEngineTS> inputs = func.getInflowTSList();
				for( RSEngineTS input: inputs){
					if( traveled.containsTimeSeries( input)){
						subgraph.addTimeSeries( input);
						continue;
					}
					traveled.addTimeSeries( input);
					ComputeGraph intermediate = upstreamSubgraph( input, traveled, selected);
					if( intermediate.isEmpty())
						continue;
					
					intermediate.merge( subgraph);
					subgraph = intermediate;
					anyConnections = true;
				}
				List<RSEngineTS> outputs = func.getOutflowTSList();
				for( RSEngineTS output: outputs){
					if( traveled.containsTimeSeries( output)){
						subgraph.addTimeSeries( output);
						continue;
					}
					traveled.addTimeSeries( output);

					ComputeGraph intermediate = upstreamSubgraph( output, traveled, selected);
					if( intermediate.isEmpty())
						continue;
					
					intermediate.merge( subgraph);
					subgraph = intermediate;
					anyConnections = true;
				}
				
				if( anyConnections){
					subgraph.addFunction( func);
				}
			} else {
				// Treat selected regions as though we could go upstream of their
				// top region
				boolean selectedRegion = false;
				// Physical controls and functions with physical limits are boundaries. The walk
				// never goes past them, and they are included only when their element or its top
				// parent is in selected.
				Element elem = func.getElement();
				if( elem != null){
					// Test element or any of its top regions
					if( selected.contains( elem) || selected.contains( elem.getTopParent()))
						selectedRegion = true;
				}
				if( !selectedRegion)
					continue;
				subgraph.addFunction( func);
			}
		}
		
		// Destination functions are always included, after walking first their outflow series and
		// then their inflow series.
		funcs = ts.getDestinationFunctions();
		for( RSFunction func: funcs){
			if( traveled.containsFunction( func)){
				subgraph.addFunction( func);
				continue;
			}
			traveled.addFunction( func);
			List<RSEngineTS> outputs = func.getOutflowTSList();
			for( RSEngineTS output: outputs){
				if( traveled.containsTimeSeries( output)){
					subgraph.addTimeSeries( output);
					continue;
				}
				traveled.addTimeSeries( output);
				ComputeGraph intermediate = upstreamSubgraph( output, traveled, selected);
				if( intermediate.isEmpty())
					continue;

				intermediate.merge( subgraph);
				subgraph = intermediate;
			}
			
			List<RSEngineTS> inputs = func.getInflowTSList();
			for( RSEngineTS input: inputs){
				if( traveled.containsTimeSeries( input)){
					subgraph.addTimeSeries( input);
					continue;
				}
				traveled.addTimeSeries( input);

				ComputeGraph intermediate = upstreamSubgraph( input, traveled, selected);
				if( intermediate.isEmpty())
					continue;
				intermediate.merge( subgraph);
				subgraph = intermediate;
			}
			
			subgraph.addFunction( func);
		}
		
		if( !subgraph.isEmpty())
			subgraph.addTimeSeries( ts);
		
		return subgraph;
	}
	
	/**
	 * Works like upstreamSubgraph, with three differences. A function whose element or top parent
	 * is selected stops the walk and is included, physical controls get no special treatment, and
	 * an already visited series is skipped rather than added.
	 */
	public ComputeGraph upstreamInflowSubgraph( RSEngineTS ts, ComputeGraph traveled, List<Element> selected){

		if( traveled == null)
			traveled = new ComputeGraph( this, "traveledGraph", 0);
		if( selected == null)
			selected = new ArrayList<Element>();
		
		ComputeGraph subgraph = new ComputeGraph( this, "subgraph", 0);
		
		List<RSFunction> funcs = ts.getSourceFunctions();
		for( RSFunction func: funcs){
			if( traveled.containsFunction( func)){
				subgraph.addFunction( func);
				continue;
			}
			traveled.addFunction( func);
			
			// Treat selected regions as though we could not go any further upstream
			Element elem = func.getElement();
			if( elem != null && (selected.contains( elem) || selected.contains( elem.getTopParent()))){
				subgraph.addFunction( func);
				continue;
			}
			
			// This code section is the difference from upstreamSubgraph
			// We only go upstream inflows, not diversion or return flows
			boolean anyConnections = false;
			List<RSEngineTS> inputs = func.getInflowTSList();
			for( RSEngineTS input: inputs){
				if( traveled.containsTimeSeries( input))
					continue;
				
				traveled.addTimeSeries( input);
				ComputeGraph intermediate = upstreamInflowSubgraph( input, traveled, selected);
				if( intermediate.isEmpty())
					continue;
				
				// Reset subgraph to include intermediate, add 'func', and continue.
				intermediate.merge( subgraph);
				subgraph = intermediate;
				anyConnections = true;
			}
			if( anyConnections){
				subgraph.addFunction( func);
			}
		}
		
		if( !subgraph.isEmpty())
			subgraph.addTimeSeries( ts);
		
		return subgraph;
	}
	
	/**
	 * Follows dependent functions downstream through their output series. Every newly met function
	 * is included, while functions visited before are skipped and not added again.
	 */
	public ComputeGraph downstreamSubgraph( RSEngineTS ts, ComputeGraph traveled){
		if( traveled == null)
			traveled = new ComputeGraph( this, "traveledGraph", 0);
		
		ComputeGraph subgraph = new ComputeGraph( this, "subgraph", 0);
		List<RSFunction> allFuncs = new ArrayList<RSFunction>();
		ts.addDependentFunctions( allFuncs);
		for( RSFunction func: allFuncs){
			if( traveled.containsFunction( func))
				continue;
			
			traveled.addFunction( func);
			List<RSEngineTS> outputs = func.getOutputTSList();
			for( RSEngineTS output: outputs){
				if( traveled.containsTimeSeries( output))
					continue;
				traveled.addTimeSeries( output);
				ComputeGraph intermediate = downstreamSubgraph( output, traveled);
				if( intermediate.isEmpty())
					continue;
				intermediate.merge( subgraph);
				subgraph = intermediate;
			}
			subgraph.addFunction( func);
		}
		if( !subgraph.isEmpty())
			subgraph.addTimeSeries( ts);
		
		return subgraph;
	}

	/**
	 * Collects everything reachable from ts in either direction into oldGraph, which is changed in
	 * place and returned. Any series named in args acts as a stop: reaching it returns at once
	 * without adding it, so the region ends at those series.
	 */
	public ComputeGraph connectedGraph( RSEngineTS ts, ComputeGraph oldGraph, List<ValueEntry> args){
		if( oldGraph == null)
			oldGraph = new ComputeGraph( this, "traveledGraph", 0);
		
		for( ValueEntry arg: args){
			if( arg.ts == ts)
				return oldGraph;
		}
		oldGraph.addTimeSeries( ts);
		
		List<RSFunction> allFuncs = new ArrayList<RSFunction>();
		ts.addConnectedFunctions( allFuncs);
		for( RSFunction func: allFuncs){
			if( oldGraph.containsFunction( func))
				continue;
			oldGraph.addFunction( func);

			List<RSEngineTS> outputs = func.getOutputTSList();
			// Inputs are appended so the flood goes both upstream and downstream from each
			// function.
			outputs.addAll( func.getInputTSList());
			
			for( RSEngineTS output: outputs){
				if( oldGraph.containsTimeSeries( output))
					continue;
				oldGraph = connectedGraph( output, oldGraph, args);
			}
		}
		
		return oldGraph;
	}

	public int getMode(){
		return mode;
	}
	
	public void collectAllUpstream(){
		for( RSEngineTS ts: timeSeries){
			ts.collectUpstream();
		}
	}
	
	public void logMessage( String msg){
		try {
			// Writes to the run's log file while run has it open; otherwise the message goes to
			// the logger at FINE.
			if( logWriter != null){
				logWriter.write( msg);
				logWriter.newLine();
			} else {
				LOGGER.log( Level.FINE, msg);
			}
		} catch( IOException e){
			LOGGER.log( Level.SEVERE, "exception in logMessage", e);
		}
	}
}
