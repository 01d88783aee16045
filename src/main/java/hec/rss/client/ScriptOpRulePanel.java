/*
 * Editor of a scripted rule: the rule's Jython script in the script builder (the network's
 * variables in a tree beside the script text, the caret's line and column below), or instead a
 * Java class that computes the rule. Dependencies... reads the dependency block of the script and
 * shows it in the dependency table dialog, whose OK writes the edited block back into the script.
 */
package hec.rss.client;

import hec.rss.model.OpRule;
import hec.rss.model.RssSystem;
import hec.rss.model.ScriptOpRule;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

import rma.swing.RmaJTextField;
import rma.util.RMAIO;

public class ScriptOpRulePanel extends RulePanel
{
	/** The script tab of the rule: the script builder with the dependency table dialog. */
	class ScriptPanel extends hec.rss.client.ScriptPanel
	{
		RssSystem network;
		RSyntaxTextArea _scriptText;
		DependencyTableDialog _depDialog;
		final ScriptOpRulePanel opRulePanel = ScriptOpRulePanel.this;

		@Override
		protected void addListeners()
		{
			super.addListeners();
			_scriptText = _scriptPanel.getScriptTextArea();
			_scriptText.getDocument().addDocumentListener(new ScriptLineColDocumentListener(this, ScriptOpRulePanel.this));
			_scriptText.addInputMethodListener(new ScriptInputMethodListener(this, ScriptOpRulePanel.this));
			markModifiedOnEdit(_scriptText.getDocument());
		}

		void setNetwork(RssSystem system)
		{
			network = system;
			fillPanel(system);
		}

		/** Reads the dependencies of the script as it stands (written to a file for the reader). */
		void editDependencies()
		{
			try
			{
				File file = File.createTempFile("rule", ".py");
				file.deleteOnExit();
				Files.write(file.toPath(), _scriptText.getText().getBytes(StandardCharsets.UTF_8));
				new DependencyLoadWorker2(this, file.getPath(), SwingUtilities.getWindowAncestor(this)).execute();
			}
			catch (IOException e)
			{
				RMAIO.postError(this, "Cannot read the script's dependencies: " + e.getMessage());
			}
		}
	}

	/** what a new rule's script starts from */
	static final String TEMPLATE = "# " + ScriptOpRule.getRuleSignature() + "\n"
		+ "def runRuleScript(currentRule, network, currentRuntimestep):\n\treturn None\n";

	final ScriptPanel _ruleScriptPanel;
	/** the script builder of the rule's script */
	final ScriptBuilderPanel _scriptPanel;
	final JCheckBox _useJavaClassCheck = new JCheckBox("Use a Java Class:");
	final RmaJTextField _javaClassTxt = new RmaJTextField(30);

	public ScriptOpRulePanel(Component parent)
	{
		super(parent);
		_ruleScriptPanel = new ScriptPanel();
		_scriptPanel = _ruleScriptPanel._scriptPanel;
		JButton dependencies = new JButton("Dependencies...");
		dependencies.addActionListener(e -> _ruleScriptPanel.editDependencies());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridy = 1;
		_ruleScriptPanel.add(dependencies, gbc);
		JPanel javaClass = new JPanel();
		javaClass.add(_useJavaClassCheck);
		javaClass.add(_javaClassTxt);
		getRuleContentPanel().add(javaClass, BorderLayout.NORTH);
		getRuleContentPanel().add(_ruleScriptPanel, BorderLayout.CENTER);
		_useJavaClassCheck.addActionListener(e -> {
			useJavaClassChanged();
			setModified(true);
		});
		markModifiedOnEdit(_javaClassTxt.getDocument());
	}

	/** Each edit of the text marks the rule modified. */
	private void markModifiedOnEdit(javax.swing.text.Document document)
	{
		document.addDocumentListener(new javax.swing.event.DocumentListener()
		{
			@Override
			public void insertUpdate(javax.swing.event.DocumentEvent e)
			{
				setModified(true);
			}

			@Override
			public void removeUpdate(javax.swing.event.DocumentEvent e)
			{
				setModified(true);
			}

			@Override
			public void changedUpdate(javax.swing.event.DocumentEvent e)
			{
			}
		});
	}

	/** The script serves unless a Java class computes the rule. */
	void useJavaClassChanged()
	{
		boolean java = _useJavaClassCheck.isSelected();
		_javaClassTxt.setEnabled(java);
		_scriptPanel.setEnabled(!java);
	}

	@Override
	protected void fillRule(OpRule rule)
	{
		ScriptOpRule script = (ScriptOpRule) rule;
		_ruleScriptPanel.setNetwork(rule.getSystem());
		String text = script.getScriptText();
		_scriptPanel.setScriptText(text == null || text.isEmpty() ? TEMPLATE : text);
		_ruleScriptPanel.setInitialScript(_scriptPanel.getScriptText());
		_useJavaClassCheck.setSelected(script.useJavaClass());
		_javaClassTxt.setText(script.getJavaClassPath());
		useJavaClassChanged();
	}

	@Override
	protected boolean saveRule(OpRule rule)
	{
		ScriptOpRule script = (ScriptOpRule) rule;
		script.setScriptText(_ruleScriptPanel.shouldSaveScript() ? _scriptPanel.getScriptText() : script.getScriptText());
		script.setUseJavaClass(_useJavaClassCheck.isSelected());
		script.setJavaClassPath(_javaClassTxt.getText().trim());
		return true;
	}
}
