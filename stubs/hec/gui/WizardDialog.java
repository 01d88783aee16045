/* Stand-in for the maker's class hec.gui.WizardDialog (not obtainable): a dialog that shows its
 * WizardPanels one at a time, with Back, Next, Finish and Cancel. Own code, written from the
 * callers. The constructor runs buildControls(), which a subclass extends (calling super first) to
 * add its pages with addWizardPanel; the first page added is shown first. Next (when the page is
 * valid) and Back go to the page the shown one names; changingPanels(name) is called just before,
 * while the old page is still current, and the title is set again afterwards (setTitle(getTitle()),
 * so a subclass can number the steps). Finish (on a page that names no next page, when it is
 * valid) calls dialogFinished(), which hides the dialog unless overridden; Cancel or closing the
 * window calls dialogCanceled() and hides it. */
package hec.gui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class WizardDialog extends JDialog
{
	private final Map<String, WizardPanel> _pages = new LinkedHashMap<>();
	private final CardLayout _cards = new CardLayout();
	private final JPanel _pagePanel = new JPanel(_cards);
	private final JLabel _pageTitle = new JLabel();
	private final JButton _backButton = new JButton("< Back");
	private final JButton _nextButton = new JButton("Next >");
	private final JButton _finishButton = new JButton("Finish");
	private final JButton _cancelButton = new JButton("Cancel");
	private WizardPanel _currentPanel;

	public WizardDialog(Frame owner, boolean modal)
	{
		super(owner, modal);
		buildControls();
	}

	/** Lays out the dialog; subclasses call it first, then add their pages. */
	protected void buildControls()
	{
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		getContentPane().setLayout(new BorderLayout());
		_pageTitle.setFont(_pageTitle.getFont().deriveFont(Font.BOLD));
		_pageTitle.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		getContentPane().add(_pageTitle, BorderLayout.NORTH);
		getContentPane().add(_pagePanel, BorderLayout.CENTER);

		JPanel buttons = new JPanel(new GridBagLayout());
		buttons.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		buttons.add(Box.createHorizontalGlue(), gbc);
		gbc = new GridBagConstraints();
		gbc.insets = new Insets(0, 5, 0, 0);
		buttons.add(_backButton, gbc);
		buttons.add(_nextButton, gbc);
		buttons.add(_finishButton, gbc);
		buttons.add(_cancelButton, gbc);
		getContentPane().add(buttons, BorderLayout.SOUTH);

		_backButton.addActionListener(e -> goTo(_currentPanel == null ? null : _currentPanel.getBackPanelName(), false));
		_nextButton.addActionListener(e -> goTo(_currentPanel == null ? null : _currentPanel.getNextPanelName(), true));
		_finishButton.addActionListener(e -> {
			if (_currentPanel == null || _currentPanel.isValidPanel())
			{
				dialogFinished();
			}
		});
		_cancelButton.addActionListener(e -> cancel());
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				cancel();
			}
		});
		updateButtons();
	}

	/** Adds a page, under its getPanelName(). */
	public void addWizardPanel(WizardPanel panel)
	{
		_pages.put(panel.getPanelName(), panel);
		_pagePanel.add(panel, panel.getPanelName());
		if (_currentPanel == null)
		{
			show(panel);
		}
		else
		{
			updateButtons();
		}
	}

	/** The page shown. */
	public WizardPanel getCurrentPanel()
	{
		return _currentPanel;
	}

	private void goTo(String name, boolean forward)
	{
		WizardPanel target = name == null ? null : _pages.get(name);
		if (target == null || (forward && !_currentPanel.isValidPanel()))
		{
			return;
		}
		changingPanels(name);
		show(target);
	}

	private void show(WizardPanel panel)
	{
		_currentPanel = panel;
		_cards.show(_pagePanel, panel.getPanelName());
		String title = panel.getPanelTitle();
		_pageTitle.setText(title == null ? "" : title);
		_pageTitle.setVisible(title != null);
		updateButtons();
		setTitle(getTitle());
	}

	private void updateButtons()
	{
		boolean hasBack = _currentPanel != null && _pages.containsKey(_currentPanel.getBackPanelName());
		boolean hasNext = _currentPanel != null && _pages.containsKey(_currentPanel.getNextPanelName());
		_backButton.setEnabled(hasBack);
		_nextButton.setEnabled(hasNext);
		_finishButton.setEnabled(_currentPanel != null && !hasNext);
		getRootPane().setDefaultButton(hasNext ? _nextButton : _finishButton);
	}

	private void cancel()
	{
		dialogCanceled();
		setVisible(false);
	}

	/** Called before the wizard goes from the current page to the page newPanelName. */
	protected void changingPanels(String newPanelName)
	{
	}

	/** Called when the user cancels, before the dialog is hidden. */
	protected void dialogCanceled()
	{
	}

	/** Called when the user finishes; hides the dialog. */
	protected void dialogFinished()
	{
		setVisible(false);
	}
}
