/* Stand-in for the maker's class rma.swing.RmaJFontButton (not obtainable): a button that lets the
 * user choose a font. Own code, written from the callers: a click offers family, style and size,
 * and the choice becomes the button's font (getFont/setFont carry it). */
package rma.swing;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class RmaJFontButton extends JButton
{
	private static final String[] STYLES = { "Plain", "Bold", "Italic", "Bold Italic" };

	public RmaJFontButton(String text)
	{
		super(text);
		addActionListener(e -> chooseFont());
	}

	private void chooseFont()
	{
		Font font = getFont();
		JComboBox<String> family = new JComboBox<>(
				GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
		family.setSelectedItem(font.getFamily());
		JComboBox<String> style = new JComboBox<>(STYLES);
		// Font.PLAIN, BOLD, ITALIC and BOLD|ITALIC are 0 to 3, the indexes of STYLES.
		style.setSelectedIndex(font.getStyle() & (Font.BOLD | Font.ITALIC));
		JSpinner size = new JSpinner(new SpinnerNumberModel(Math.max(1, font.getSize()), 1, 200, 1));
		JPanel panel = new JPanel(new GridLayout(3, 2, 5, 5));
		panel.add(new JLabel("Font:"));
		panel.add(family);
		panel.add(new JLabel("Style:"));
		panel.add(style);
		panel.add(new JLabel("Size:"));
		panel.add(size);
		int answer = JOptionPane.showConfirmDialog(this, panel, "Font", JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE);
		if (answer == JOptionPane.OK_OPTION && family.getSelectedItem() != null)
		{
			setFont(new Font((String) family.getSelectedItem(), style.getSelectedIndex(),
					((Number) size.getValue()).intValue()));
		}
	}
}
