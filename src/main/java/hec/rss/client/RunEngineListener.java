/*
 * Runs the simulation engine on the system of the currently loaded run, and does nothing when
 * either the run or its system is missing.
 */
package hec.rss.client;

import hec.rss.model.RssRun;
import hec.rss.model.RssSystem;
import hec.rss.model.engine.NameUtil;
import hec.rss.model.engine.ResSimEngine;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 
 * runs the engine on the system of the current run
 */
final class RunEngineListener implements ActionListener
{
    private RSimSimulationMode mode;
    
    //constructor
    RunEngineListener(RSimSimulationMode mode_)
    {
        this.mode = mode_;
    }
    
    //listener actionperformed
    @Override
    public final void actionPerformed(ActionEvent ae) 
    {
        RssRun current = this.mode.getRssRun();
        if (current == null) { return; } //no engine can be run if there is no run loaded
        
        // The alternative is expected whenever a run exists; only the system is checked for null.
        RssSystem system = current.getAlternative().getSystem();  //get Res-System
        if (system == null) { return; } //no engine can be run if there is no system loaded
        
        //configure engine
        
        ResSimEngine engine = new ResSimEngine(system);
        // A new engine is built on every action; its graph is built for the run's window (run type
        // 0, regulated) and run directly inside the handler, so this returns only after the run
        // does. The viewers open only when the engine records its history (computeDebugOutput).
        if (!current.prepareCompute()) { return; } //the run's series and inputs are readied as the compute does
        new NameUtil(system).buildGraph(engine, current.getRunTimeWindow(), 0);
        engine.run();
        engine.showViewers();
    }
}
