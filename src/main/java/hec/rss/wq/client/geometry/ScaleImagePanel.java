/*
 * The colour-ramp preview of a RegionsDrawDataPanel: the panel paints the ramp into it, again
 * whenever the preview is resized.
 */
package hec.rss.wq.client.geometry;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

public class ScaleImagePanel extends ImageJPanel
{
	public ScaleImagePanel(RegionsDrawDataPanel panel)
	{
		setPreferredSize(new Dimension(30, 100));
		addComponentListener(new ComponentAdapter()
		{
			@Override
			public void componentResized(ComponentEvent e)
			{
				if (getWidth() > 0 && getHeight() > 0)
				{
					panel.paintScale();
				}
			}
		});
	}
}
