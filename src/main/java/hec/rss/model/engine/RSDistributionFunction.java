/*
 * A function that carries a rule's limit through one physical function of the network, upstream
 * (UP) or downstream (DOWN); made by RSFunction.newRSDistributionFunction and initialized once all
 * its series are attached.
 */
package hec.rss.model.engine;

public interface RSDistributionFunction extends RSFunction {
	/** Direction in which the limit is carried through the network. */
	public enum DIRECTION {UP, DOWN}

	public void initDistributionMethod();
	public void setDirection(DIRECTION direction);
}
