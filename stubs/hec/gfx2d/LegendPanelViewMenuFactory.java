/*
 * Stand-in for the maker's class hec.gfx2d.LegendPanelViewMenuFactory (not obtainable). Own code,
 * written from the callers: makes the Legend menu of a plot window: where the legend of a
 * G2dPanel stands (G2dPanel.moveLegendToPosition).
 */
package hec.gfx2d;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;

public class LegendPanelViewMenuFactory {

	private static final String[] NAMES = { "Top", "Right", "Bottom", "Left" };
	private static final int[] POSITIONS = { G2dPanel.LEGEND_NORTH, G2dPanel.LEGEND_EAST, G2dPanel.LEGEND_SOUTH,
			G2dPanel.LEGEND_WEST };

	public LegendPanelViewMenuFactory() {
	}

	public JMenu createLegendViewMenu(G2dPanel panel) {
		JMenu menu = new JMenu("Legend Position");
		ButtonGroup group = new ButtonGroup();
		for (int i = 0; i < NAMES.length; i++) {
			int position = POSITIONS[i];
			JRadioButtonMenuItem item = new JRadioButtonMenuItem(NAMES[i]);
			item.setSelected(panel != null && panel.getLegendPosition() == position);
			item.addActionListener(e -> {
				if (panel != null) {
					panel.moveLegendToPosition(position);
				}
			});
			group.add(item);
			menu.add(item);
		}
		return menu;
	}
}
