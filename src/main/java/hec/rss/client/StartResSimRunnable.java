/*
 * Holds startup arguments until run is called, then passes them to RSS.startResSim, so startup can
 * be handed to anything that executes a Runnable.
 */
package hec.rss.client;

/**
 * 
 * starts ResSim 
 */
final class StartResSimRunnable implements Runnable
{
    private String[] args;
    
    //constructor
    StartResSimRunnable(String[] args_)
    {
        this.args = args_;
    }
    
    //run method
    @Override
    public final void run() {
        RSS.startResSim(this.args);
}
}
