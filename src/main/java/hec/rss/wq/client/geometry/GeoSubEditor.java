/*
 * Base modal dialog for editing one sub-property of a geometry. Subclasses supply the form panel,
 * fill it from a WqGeometry, save it and give the title. The constructor builds the content,
 * attaches listeners, packs and centers the dialog. Closing goes through editorClosing, which
 * offers to save unsaved changes and otherwise records a cancel. Callers read isCanceled once the
 * modal dialog hides.
 */
package hec.rss.wq.client.geometry;

import hec.rss.wq.messages.WqMessages;
import hec.rss.wq.model.WqGeometry;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;

import javax.swing.JOptionPane;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;

/**
 * Simple dialog with a button panel that contains
 * form data for editing sub property of a geometry.
 *
 */
public abstract class GeoSubEditor extends RmaJDialog {

	/**
	 * Set true when the dialog closes without saving; the save branch of editorClosing sets it from
	 * the save's result.
	 */
	protected boolean _canceled;

	private ButtonCmdPanel _cmdPanel;

	public GeoSubEditor(Window parent) {
		super(parent, true);
		// Runs addPanel from inside this constructor, so a subclass's field initializers have not
		// run yet when its addPanel executes.
		buildControls();
		addListeners();
		pack();
		setLocationRelativeTo(parent);
	}

	private void buildControls() {
		// The close button does not hide the window by itself, which leaves the window listener
		// added in addListeners to decide what closing does.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		GridBagLayout layout = new GridBagLayout();
		Container contentPane = getContentPane();
		contentPane.setLayout(layout);
		// The subclass panel goes in first so it comes before the full-width button row in the
		// grid.
		addPanel();
		_cmdPanel = new ButtonCmdPanel(12);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5555;
		contentPane.add(_cmdPanel, gbc);
	}

	protected void addListeners() {
		_cmdPanel.addCmdPanelListener(new GeoSubEditorButtonListener(this));
		addWindowListener(new GeoSubEditorWindowListener(this));
	}

	protected void editorClosing() {
		if(isModified() && isVisible()) {
			int selection = JOptionPane.showConfirmDialog(this,
			                    WqMessages.getMessages("Geo.Editors.Msg.DataChanged").getText(),
			                    WqMessages.getMessages("Geo.Editors.Msg.DataChanged.Title").getText(),
			                    JOptionPane.YES_NO_OPTION);
			// Zero is the YES answer; a save that fails counts as a cancel.
			if(selection == 0) {
				_canceled = !saveForm();
            } else {
                _canceled = true;
            }
        } else {
            _canceled = true;
        }

		// Hides the dialog in every branch, which returns control to the code that showed this
		// modal dialog.
		setVisible(false);
	}

	protected abstract void addPanel();
	protected abstract boolean saveForm();
	public abstract void fillForm(WqGeometry geo);

	public boolean isCanceled() {
		return _canceled;
	}

	@Override
	public void setModified(boolean modified) {
		super.setModified(modified);
		// A trailing asterisk on the subclass title marks unsaved changes, and clearing the flag
		// restores the plain title.
		if (modified) {
			setTitle(getEditorTitle() + "*");
        } else {
            setTitle(getEditorTitle());
        }
	}

	protected abstract String getEditorTitle();

}
