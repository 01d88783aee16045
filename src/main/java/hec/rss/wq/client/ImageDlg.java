/*
 * Modeless dialog that shows one image in a label above a button command panel, sized to the image
 * plus a fixed margin. The image is either a given Icon or a classpath resource read into a
 * StretchIcon. Button commands go to an ImageDlgCmdListener built around this dialog. The resource
 * constructor also registers the escape key.
 */
package hec.rss.wq.client;

import hec.rss.wq.ui.StretchIcon;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.JLabel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;

public class ImageDlg extends RmaJDialog
{
	private JLabel _iconLabel;
	private ButtonCmdPanel _cmdPanel;

	/**
	 * @param parent
	 * @param title
	 * @param icon
	 */
	public ImageDlg(Dialog parent, String title,Icon icon) {
		// false makes the dialog modeless, so its parent stays usable.
		super(parent, title, false);
		buildControls(icon);
		addListeners();
		pack();
		// The size set after pack wins: 20 is added to the width and 75 to the height for the
		// button row, so a 400x300 icon gives a 420x375 dialog.
		setSize(icon.getIconWidth() + 20,icon.getIconHeight() + 75);
		setLocationRelativeTo(parent);
	}

	/**
	 * @param parent
	 * @param title
	 * @param resourceName
	 */
	public ImageDlg(Dialog parent, String title, String resourceName) {
		super(parent, title, false);
		StretchIcon icon = null;
		try {
			// The resource is found through the class loader, so resourceName is a classpath path
			// rather than a file path.
			BufferedImage img = ImageIO.read(this.getClass().getClassLoader().getResource(resourceName));
			icon = new StretchIcon(img);
		} catch (IOException e) {
			e.printStackTrace();
		}
		buildControls(icon);		
		addListeners();
		pack();
		// Uses the StretchIcon's default size rather than its current size to set the dialog
		// dimensions.
		if (icon != null) {
			setSize(icon.getDefaultIconWidth() + 20,icon.getDefaultIconHeight() + 75);
		}
		setLocationRelativeTo(parent);
		this.registerEscapeKey(true);
	}
	
	/**
	 * The image row gets all vertical weight and fills both ways, while the button row below has
	 * weighty 0 and fills only horizontally, so resizing grows just the image.
	 */
	private void buildControls(Icon icon) {
		getContentPane().setLayout(new GridBagLayout());
		_iconLabel = new JLabel(icon);
		GridBagConstraints gbcTemp = new GridBagConstraints();

		gbcTemp.gridx = GridBagConstraints.RELATIVE;
		gbcTemp.gridy = GridBagConstraints.RELATIVE;
		gbcTemp.gridwidth = GridBagConstraints.REMAINDER;
		gbcTemp.weightx = 1.0;
		gbcTemp.weighty = 1.0;
		gbcTemp.anchor = GridBagConstraints.NORTHWEST;
		gbcTemp.fill = GridBagConstraints.BOTH;
		gbcTemp.insets = RmaInsets.INSETS5505;
		getContentPane().add(_iconLabel, gbcTemp);

		_cmdPanel = new ButtonCmdPanel(8);
		gbcTemp.gridx = GridBagConstraints.RELATIVE;
		gbcTemp.gridy = GridBagConstraints.RELATIVE;
		gbcTemp.gridwidth = GridBagConstraints.REMAINDER;
		gbcTemp.weightx = 1.0;
		gbcTemp.weighty = 0.0;
		gbcTemp.anchor = GridBagConstraints.SOUTHWEST;
		gbcTemp.fill = GridBagConstraints.HORIZONTAL;
		gbcTemp.insets = RmaInsets.INSETS5555;
		getContentPane().add(_cmdPanel, gbcTemp);
	}

	private void addListeners() {
		_cmdPanel.addCmdPanelListener(new ImageDlgCmdListener(this));
	}

}
