/*
 * Reads the text as a fraction and scales it to a whole percent for the slider.
 */
package hec.rss.wq.client.geometry;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import rma.util.RMAIO;

/**
 * TransparencyKeyAdapter updates the panel's transparency slider from typed text,
 * setting the panel's transparencyKeyTyped flag while the slider is updated.
 *
 */
final class TransparencyKeyAdapter extends KeyAdapter
{
	//instance variables
    private ReachCellDrawDataPanel panel;

    /**
     * Constructor.
     */
    TransparencyKeyAdapter(ReachCellDrawDataPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public final void keyReleased(KeyEvent ke)
    {
        //set panel._transparencyKeyTyped flag while the slider is updated from typed text
        panel._transparencyKeyTyped = true;
       
        //update transparency slider with the field text, which already holds the edit
		String s = panel._transparencyField.getText();
		
		// Unparsable text counts as 0.0, which moves the slider to 0. For example, "0.45" gives
		// slider value 45, and 0.457 rounds to 46.
		double transparency = RMAIO.parseDouble(s, 0.0);
		int i = (int) Math.round(100 * transparency);
		panel._transparencySlider.setValue(i);

        //reset the panel._transparencyKeyTyped flag
        panel._transparencyKeyTyped = false;
    }
}
