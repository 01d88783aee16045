package hec.rss.client;

import hec.gfx2d.G2dDialog;
import hec.gfx2d.G2dGlyph;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.PopupPlotCreator;
import hec.gfx2d.Viewport;

import java.awt.Container;
import java.awt.Window;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Builds the popup dialog for a G2dPanel plot. It copies the panel's plot objects and line
 * properties into a new G2dDialog, then walks the first viewport's glyphs and gives each glyph the
 * line properties that sit at the same index as its plot object.
 */
public final class PlotDialogCreator implements PopupPlotCreator 
{
	public PlotDialogCreator(CapacityTabulateDialog source)
	{
	}
	
	public G2dDialog createPopupPlot(G2dPanel sourcePlot)
	{
		Window win = SwingUtilities.windowForComponent(sourcePlot);
		// If the panel already sits inside a G2dDialog, that dialog is returned as is and no new
		// one is built.
		if(win instanceof G2dDialog)
		{
			return (G2dDialog)win;
		}
		Vector plotObjects = sourcePlot.getPlotObjects();
		// With no plot objects, the user is warned and null is returned, so callers must handle
		// null. The warning is parented to the window, or to the panel itself if it has no window.
		if( plotObjects == null || plotObjects.size() == 0)
		{
			Container parent = win==null?sourcePlot:win;
			JOptionPane.showMessageDialog(parent, 
					"There is no data to plot", 
					"Warning!", 
					JOptionPane.WARNING_MESSAGE);
			
			return null;
		}
		
		Vector linePropertyObjects =
			sourcePlot.getLinePropertyObjects();

		G2dDialog newPlot = new G2dDialog(
				null,
				"", 
				false, 
				plotObjects, 
				linePropertyObjects);
		
		Viewport[] viewport = newPlot.getPlotpanel().getViewports();
		
		// Only the first viewport's glyphs are restyled.
		Vector glyphVector =viewport[0].getGlyphVector();
		
		for(int g = 0; g < glyphVector.size(); g++)
		{
			/** The order that the glyphs and line properties are added
			 * to the plot is the order that they are extracted.
			 */
			G2dGlyph glyph = (G2dGlyph)glyphVector.get(g);
			for(int o = 0; o < plotObjects.size(); o++)
			{
				// Plot objects are matched by reference, not equals, so linePropertyObjects must
				// be at least as long as plotObjects.
				if(plotObjects.get(o) == glyph.getG2dObject())
				{
					glyph.getLine().setProperties(
							(G2dLineProperties)linePropertyObjects.get(o)
									);
				}
			}
		}
		
		// With a null window, Window.setLocationRelativeTo centres the dialog on the screen.
		newPlot.setLocationRelativeTo(win);
		return newPlot;
		
		
	}
}
