/*
 * Pairs a value of any type with x and y coordinates that both start at 0.0 and change only
 * through their setters.
 */
package hec.rss.client.graph;

public class PositionedValue<T>
{
	private T value;
	private double x = 0.0;
	private double y = 0.0;

	public PositionedValue(T value)
	{
		this.value = value;
	}

	public T getValue()
	{
		return this.value;
	}

	public double getX()
	{
		return this.x;
	}

	public double getY()
	{
		return this.y;
	}


	public void setY(double y)
	{
		this.y = y;
	}

	public void setX(double x)
	{
		this.x = x;
	}
}
