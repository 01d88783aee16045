/*
 * The diversion editor: name and description, the element the water is taken from, and how the
 * diversion's control sets its flow before the run window (the hindcast): its initial release,
 * or the known release series. Apply and OK write the form into the diversion and its control
 * (an AdjustableDiversion) and mark the network changed (it is saved with the network); Cancel and
 * closing the window drop what was not applied.
 */
package hec.rss.server;

import hec.rss.model.AdjustableDiversion;
import hec.rss.model.DiversionElement;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.WindowConstants;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJDialog;

public class DiversionEditorDlg extends RmaJDialog
{
	private final DiversionElement _diversion;
	final ElementNameFields _nameFields = new ElementNameFields();
	final JRadioButton _initialRadio = new JRadioButton("Initial Release (cfs):");
	final JRadioButton _knownRadio = new JRadioButton("Known Release (time series)");
	final RmaJDecimalField _initialRelease = new RmaJDecimalField(0, 8);
	final ButtonCmdPanel _buttons = new ButtonCmdPanel(8 | 2 | 4);

	public DiversionEditorDlg(Frame parent, DiversionElement diversion)
	{
		super(parent, "Diversion Editor - " + diversion.getName(), false);
		_diversion = diversion;
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new DiversionEditorWindowListener(this));
		JPanel center = new JPanel(new GridLayout(3, 1, 5, 5));
		center.add(new JLabel("Diverted from: "
			+ (diversion.getSourceElement() == null ? "(none)" : diversion.getSourceElement().getName())));
		ButtonGroup group = new ButtonGroup();
		group.add(_initialRadio);
		group.add(_knownRadio);
		JPanel initial = new JPanel();
		initial.add(_initialRadio);
		initial.add(_initialRelease);
		center.add(initial);
		center.add(_knownRadio);
		center.setBorder(BorderFactory.createTitledBorder("Flow before the run window"));
		_initialRadio.addActionListener(e -> _initialRelease.setEnabled(true));
		_knownRadio.addActionListener(e -> _initialRelease.setEnabled(false));
		getContentPane().add(_nameFields, BorderLayout.NORTH);
		getContentPane().add(center, BorderLayout.CENTER);
		getContentPane().add(_buttons, BorderLayout.SOUTH);
		_buttons.addCmdPanelListener(e -> {
			if (e.getID() == 8)
			{
				okAction();
			}
			else if (e.getID() == 2)
			{
				applyAction();
			}
			else
			{
				cancelAction();
			}
		});
		_nameFields.fill(diversion);
		AdjustableDiversion control = control();
		boolean known = control != null && control.getHindcastCondition() == AdjustableDiversion.HINDCAST_KNOWN_RELEASE;
		(known ? _knownRadio : _initialRadio).setSelected(true);
		_initialRelease.setValue(control == null ? 0 : control.getInitialRelease());
		_initialRelease.setEnabled(!known);
		_initialRadio.setEnabled(control != null);
		_knownRadio.setEnabled(control != null);
		pack();
		setLocationRelativeTo(parent);
	}

	private AdjustableDiversion control()
	{
		return _diversion.getControlElement() instanceof AdjustableDiversion
			? (AdjustableDiversion) _diversion.getControlElement() : null;
	}

	/** Writes the form into the diversion; false when the name is not accepted. */
	boolean applyAction()
	{
		if (!_nameFields.save(_diversion, this))
		{
			return false;
		}
		AdjustableDiversion control = control();
		if (control != null)
		{
			control.setHindcastCondition(_knownRadio.isSelected() ? AdjustableDiversion.HINDCAST_KNOWN_RELEASE
				: AdjustableDiversion.HINDCAST_INITIAL_RELEASE);
			control.setInitialRelease(_initialRelease.getValue());
		}
		_diversion.getSystem().setModified(true);
		setTitle("Diversion Editor - " + _diversion.getName());
		return true;
	}

	void okAction()
	{
		if (applyAction())
		{
			cancelAction();
		}
	}

	void cancelAction()
	{
		setVisible(false);
		dispose();
	}
}
