/*
 * The pulse routing options of a reservoir outlet element (a dam or a diverted outlet): the pulse
 * routed to find the downstream routing coefficients flows at the routings' default flow, or at a
 * pulse flow given here (which must be above zero). OK writes a modified form into the element.
 */
package hec.rss.client;

import hec.rss.model.ReservoirOutletElement;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Window;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJDialog;

public class PulseRoutingOptionsDialog extends RmaJDialog
{
	boolean _isCanceled = true;
	/** whether OK wrote the form into the element */
	boolean _saved;
	private final ReservoirOutletElement _element;
	final JRadioButton _defaultRadio = new JRadioButton("Use the default pulse flow");
	final JRadioButton _specifyRadio = new JRadioButton("Pulse flow (cfs):");
	final RmaJDecimalField _pulseFlow = new RmaJDecimalField();

	public PulseRoutingOptionsDialog(Window owner, ReservoirOutletElement element)
	{
		super(owner, "Pulse Routing Options", true);
		_element = element;
		ButtonGroup group = new ButtonGroup();
		group.add(_defaultRadio);
		group.add(_specifyRadio);
		_defaultRadio.addActionListener(e -> setModified(true));
		_specifyRadio.addActionListener(e -> setModified(true));
		JPanel fields = new JPanel(new GridLayout(0, 2, 5, 5));
		fields.add(_defaultRadio);
		fields.add(new JLabel());
		fields.add(_specifyRadio);
		fields.add(_pulseFlow);
		ButtonCmdPanel buttons = new ButtonCmdPanel(12);
		buttons.addCmdPanelListener(new PulseRoutingButtonListener(this));
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		boolean byDefault = element.getUseDefaultPulseFlow();
		_defaultRadio.setSelected(byDefault);
		_specifyRadio.setSelected(!byDefault);
		_pulseFlow.setValue(element.getPulseFlow());
		setModified(false);
		pack();
		setLocationRelativeTo(owner);
	}

	/** a given pulse flow must be a number above zero */
	boolean isValidData()
	{
		if (_specifyRadio.isSelected() && !(_pulseFlow.getValue() > 0.0))
		{
			JOptionPane.showMessageDialog(this, "The pulse flow must be greater than zero.", "Pulse Routing Options",
				JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return true;
	}

	void saveForm()
	{
		_element.setUseDefaultPulseFlow(_defaultRadio.isSelected());
		if (_specifyRadio.isSelected())
		{
			_element.setPulseFlow(_pulseFlow.getValue());
		}
		_saved = true;
	}
}
