/*
 * Stand-in for the maker's class hec.gfx2d.TitleDrawProp (not obtainable). Own code, written from
 * the callers: how a plot's title is drawn; a title is not drawn until setDrawTitle(true).
 */
package hec.gfx2d;

public class TitleDrawProp extends G2dLabelDrawProp {

	public TitleDrawProp() {
		setDrawn(false);
		setFontSize(14);
	}

	public void setDrawTitle(boolean draw) {
		setDrawn(draw);
	}
}
