/*
 * Turns right-clicks on the diversion panel's rule tree into context menus and runs their commands
 * for reordering, renaming, creating, removing, copying and pasting rules and conditional blocks.
 * mouseClicked selects the node under the pointer, picks one of three lazily built menus by the
 * node's user object, resets the enabled items and shows the menu. Each command works from the
 * tree selection and the panel's current objects, edits tree nodes and model objects, notifies the
 * DefaultTreeModel and marks the panel modified. Rule and conditional reordering hand off to each
 * other by parent type, and clipboard ownership controls Paste.
 */
package hec.rss.client.diversion;

import hec.gui.NameDialog;
import hec.gui.RenameDlg;
import hec.model.Conditional;
import hec.model.ConditionalBlock;
import hec.rss.client.ConditionalBlockTreeNode;
import hec.rss.client.ConditionalTreeNode;
import hec.rss.client.NodeInfo;
import hec.rss.client.RuleDlg;
import hec.rss.model.ConditionalBlockRef;
import hec.rss.model.DiversionOp;
import hec.rss.model.OpController;
import hec.rss.model.OpRule;
import hec.rss.model.OpRuleRef;
import hec.rss.model.RssConditional;
import hec.rss.model.StorageZone;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import rma.swing.text.DssPathnamePartDocument;
import rma.util.RMAIO;

/**
	Handle mouse events for the rule tree
 */
public final class RuleTreeMouseHandler extends MouseAdapter implements ClipboardOwner {
	/**
	 * The owning panel: it supplies the rule tree and the current op set, zone, rule and
	 * conditional, and it receives every modified flag and refresh request.
	 */
	private DiversionPanel panel;

	// Rule popup menu items
	private JPopupMenu ruleNodeMenu;
	/**
	 * Rule menu items are kept as fields because their enabled state is reset on every popup,
	 * based on the node's position among its siblings.
	 */
	private JMenuItem ruleIncreaseItem;
	private JMenuItem ruleDecreaseItem;
	private JMenuItem ruleMoveToTopItem;
	private JMenuItem ruleMoveToBottomItem;
	private JMenuItem ruleRenameItem;
	private JMenuItem ruleRemoveItem;
	private JMenuItem appendElseIfItem;
	private JMenuItem appendElseItem;
	private JPopupMenu ifMenu;

	// Conditional menu items
	private JPopupMenu conditionalMenu;
	/**
	 * Starts disabled and is enabled by the Copy action. lostOwnership and an unsupported
	 * clipboard flavor turn it off again.
	 */
	private JMenuItem pasteItem;
	private JMenuItem deleteItem;

	// IfBlock menu items
	private JPopupMenu blockMenu;
	/**
	 * Block reordering items, enabled on each popup in the same way as the rule items.
	 */
	private JMenuItem blockIncreaseItem;
	private JMenuItem blockDecreaseItem;
	private JMenuItem blockMoveToTopItem;
	private JMenuItem blockMoveToBottomItem;

	/**
	 * Created on the first createRule call and reused afterwards. setResOpSetRules loads the
	 * current diversion op into it before each showing.
	 */
	private RuleDlg ruleDialog;

	/**
	 * Registers itself on the panel's rule tree, so the panel must already have built that tree
	 * when the handler is constructed.
	 */
	public RuleTreeMouseHandler(DiversionPanel diversionPanel) {
		panel = diversionPanel;
		panel.getRuleTree().addMouseListener(this);
	}

	/**
	 * Reacts only to right-button or popup-trigger clicks that land on a row. Off the rows,
	 * getRowForLocation returns -1 and getPathForRow then returns null, so a click on empty space
	 * shows nothing.
	 */
	@Override
	public void mouseClicked(MouseEvent mouseEvent) {
		JTree ruleTree = panel.getRuleTree();
		TreePath controllerPath;

		// Select a tree node if the right mouse button is pressed first.
		// (The left button will do this anyway.)
		if ((controllerPath = ruleTree.getPathForRow(ruleTree.getRowForLocation(mouseEvent.getX(), mouseEvent.getY()))) != null
				&& (mouseEvent.isPopupTrigger() || SwingUtilities.isRightMouseButton(mouseEvent))) {
			// The clicked path is selected first because every menu action later reads the tree
			// selection or the panel's current objects, not the click location.
			ruleTree.setSelectionPath(controllerPath);

			// Then popup the menu
			POPUP: {
				if (mouseEvent != null) {
					// Reads back the selection just set, so controllerPath here is the clicked
					// path.
					controllerPath = (ruleTree = panel.getRuleTree()).getSelectionPath();
					Object lastControllerPathComponent = controllerPath
							.getLastPathComponent();
					DefaultMutableTreeNode currentNode;
					if (lastControllerPathComponent == null) {
						break POPUP;
					}

					currentNode = (DefaultMutableTreeNode) lastControllerPathComponent;
					DefaultMutableTreeNode parentNode;

					// Stays null when the user object is none of the handled types, and then no
					// menu is shown.
					JPopupMenu currentPopupMenu = null;
					Object nodeObject = currentNode.getUserObject();
					if (nodeObject instanceof OpRuleRef) {
						// Each menu is built once on first use and reused. Only enabled and
						// visible states are recomputed on later popups.
						if (ruleNodeMenu == null) {
							ruleNodeMenu = new JPopupMenu();

							ruleIncreaseItem = new JMenuItem("Increase Priority");
							ruleNodeMenu.add(ruleIncreaseItem);

							ruleDecreaseItem = new JMenuItem("Decrease Priority");
							ruleNodeMenu.add(ruleDecreaseItem);

							ruleMoveToTopItem = new JMenuItem("Move To Top");
							ruleNodeMenu.add(ruleMoveToTopItem);

							ruleMoveToBottomItem = new JMenuItem("Move To Bottom");
							ruleNodeMenu.add(ruleMoveToBottomItem);

							ruleRenameItem = new JMenuItem("Rename...");
							ruleNodeMenu.add(ruleRenameItem);

							ruleRemoveItem = new JMenuItem("Remove");
							ruleNodeMenu.add(ruleRemoveItem);

							ruleIncreaseItem.addActionListener(actionEvent -> increaseRulePriority());
							ruleDecreaseItem.addActionListener(actionEvent -> decreaseRulePriority());
							ruleMoveToTopItem.addActionListener(actionEvent -> moveRuleToTop());
							ruleMoveToBottomItem.addActionListener(actionEvent -> moveRuleToBottom());
							ruleRenameItem.addActionListener(actionEvent -> renameRule());
							ruleRemoveItem.addActionListener(actionEvent -> removeRule2());
						}

						// Priority follows child order under the parent node, and index 0 is the
						// highest. With 3 children, index 0 disables Increase and Move To Top,
						// index 2 disables Decrease and Move To Bottom, and index 1 enables all
						// four.
						parentNode = (DefaultMutableTreeNode) currentNode.getParent();
						if (parentNode.getIndex(currentNode) == 0) {// first in list
							ruleIncreaseItem.setEnabled(false);
							ruleMoveToTopItem.setEnabled(false);
						}
						else {
							ruleIncreaseItem.setEnabled(true);
							ruleMoveToTopItem.setEnabled(true);
						}
						if (parentNode.getIndex(currentNode) == parentNode.getChildCount() - 1) {// last in
																									// list
							ruleDecreaseItem.setEnabled(false);
							ruleMoveToBottomItem.setEnabled(false);
						}
						else {
							ruleDecreaseItem.setEnabled(true);
							ruleMoveToBottomItem.setEnabled(true);
						}

						currentPopupMenu = ruleNodeMenu;
					}

					else if (nodeObject instanceof Conditional) {
						// The Conditional menu offers new and existing rules and IF blocks, copy,
						// paste and delete. Most of these items delegate to the panel.
						if (conditionalMenu == null) {
							conditionalMenu = new JPopupMenu();

							JMenuItem addNewRule;
							addNewRule = new JMenuItem("Add New Rule...");
							addNewRule.addActionListener(actionEvent -> createRule());
							conditionalMenu.add(addNewRule);

							JMenuItem addNewIf;
							addNewIf = new JMenuItem("Add IF Block...");
							addNewIf.addActionListener(actionEvent -> panel.addIfCondition());
							conditionalMenu.add(addNewIf);

							JMenuItem addExistingRule;
							addExistingRule = new JMenuItem("Use Existing Rule...");
							addExistingRule.addActionListener(actionEvent -> panel.useExistingRuleAction());
							conditionalMenu.add(addExistingRule);

							JMenuItem addExistingIf;
							addExistingIf = new JMenuItem("Use Existing IF Block...");
							addExistingIf.addActionListener(actionEvent -> panel.useExistingConditionalAction());
							conditionalMenu.add(addExistingIf);

							JMenuItem copyItem;
							copyItem = new JMenuItem("Copy");
							copyItem.addActionListener(
								actionEvent -> {
									RuleTreeMouseHandler self = RuleTreeMouseHandler.this;

									Conditional conditional;
									// Copy works on the panel's current conditional, not on the
									// clicked node. Without one it shows an error and leaves the
									// clipboard untouched.
									if ((conditional = self.panel.getCurrentConditional()) == null) {
										JOptionPane.showMessageDialog(
												self.panel
												, "No Conditional Selected."
												, "ResSim - Copy Conditional Error"
												, JOptionPane.ERROR_MESSAGE);
										return;
									}

									Clipboard clipboard;
									if ((clipboard = self.panel.getToolkit().getSystemClipboard()) == null)
										return;

									// Wrap the conditional in a NodeInfo instance for the clipboard
									NodeInfo nodeInfo = new NodeInfo(conditional);
									// Passing this handler as owner means lostOwnership is called
									// once something else takes the clipboard, which disables
									// Paste again.
									clipboard.setContents(nodeInfo, self);
									self.pasteItem.setEnabled(true);
								});
							conditionalMenu.add(copyItem);

							pasteItem = new JMenuItem("Paste");
							pasteItem.setEnabled(false);
							pasteItem.addActionListener(actionEvent -> pasteConditional());
							conditionalMenu.add(pasteItem);

							conditionalMenu.addSeparator();

							deleteItem = new JMenuItem("Delete");
							deleteItem.addActionListener(
								actionEvent -> {
									RuleTreeMouseHandler self = RuleTreeMouseHandler.this;

									Conditional conditional;
									// Deletes the panel's current conditional but finds the tree
									// nodes through the selection path. The selected node's parent
									// must be a ConditionalBlockTreeNode for the model removal
									// below.
									if ((conditional = self.panel.getCurrentConditional()) != null) {
										JTree tree;
										TreePath controller;
										DefaultMutableTreeNode parent;
										DefaultMutableTreeNode child;
										parent = (DefaultMutableTreeNode) (child
													= (DefaultMutableTreeNode)
														(controller =
														(tree = self.panel.getRuleTree()).
														getSelectionPath()).getLastPathComponent()
													).getParent();
										int confirm = JOptionPane.showConfirmDialog(
												self.panel
												, "<html>Ok to remove Conditional <b>"
														+ child.getUserObject().toString()
														+ "</b> from  <b>"
														+ parent.getUserObject().toString()
														+ "</b>?"
												, "ResSim - Remove Rule"
												, JOptionPane.OK_CANCEL_OPTION
												, JOptionPane.WARNING_MESSAGE
												);
										if (confirm != JOptionPane.OK_OPTION)
											return;

										// The index must be read before remove, because afterwards
										// the child is no longer found under the parent. It goes
										// into the shared one-element array that nodesWereRemoved
										// takes.
										self.changedIndices[0] = parent.getIndex(child);
										parent.remove(child);
										((ConditionalBlockTreeNode) parent).
												getConditionalBlock().remove(conditional);

										// nodesWereRemoved needs the parent, the former index and
										// the removed node. For a child that sat at index 1 of 3,
										// the index 1 tells the JTree which row to drop.
										((DefaultTreeModel) tree.getModel()).nodesWereRemoved(parent,
												self.changedIndices, new Object[]{child});
										// Clearing the current conditional and selecting the
										// parent path leaves nothing pointing at the removed node.
										self.panel.setCurrentConditional(null);
										tree.setSelectionPath(controller.getParentPath());

										self.panel.setModified(true);
										return;
									}
									JOptionPane.showMessageDialog(
											self.panel
											, "No Conditional Selected."
											, "ResSim - Remove Conditional Error"
											, JOptionPane.ERROR_MESSAGE);
								});
							conditionalMenu.add(deleteItem);
						}

						// Recomputed on every popup because one menu serves every conditional. A
						// conditional of type 0 hides Delete entirely rather than disabling it.
						deleteItem.setVisible(((Conditional) nodeObject).
								getConditionalType() != 0);

						currentPopupMenu = conditionalMenu;
					}

					else if (nodeObject instanceof ConditionalBlockRef
										|| nodeObject instanceof ConditionalBlock) {
						// This menu serves both ConditionalBlockRef and ConditionalBlock nodes.
						// Its rename, remove and duplicate items act on the panel's current block.
						if (blockMenu == null) {
							blockMenu = new JPopupMenu();

							blockIncreaseItem = new JMenuItem("Increase Priority");
							blockIncreaseItem.addActionListener(actionEvent -> increaseConditionalPriority());
							blockMenu.add(blockIncreaseItem);

							blockDecreaseItem = new JMenuItem("Decrease Priority");
							blockDecreaseItem.addActionListener(actionEvent -> decreaseConditionalPriority());
							blockMenu.add(blockDecreaseItem);

							blockMoveToTopItem = new JMenuItem("Move To Top");
							blockMoveToTopItem.addActionListener(actionEvent -> moveConditionalToTop());
							blockMenu.add((blockMoveToTopItem));

							blockMoveToBottomItem = new JMenuItem("Move To Bottom");
							blockMoveToBottomItem.addActionListener(actionEvent -> moveConditionalToBottom());
							blockMenu.add((blockMoveToBottomItem));

							JMenuItem renameIfBlock;
							renameIfBlock = new JMenuItem("Rename...");
							renameIfBlock.addActionListener(actionEvent -> renameIfBlock());
							blockMenu.add(renameIfBlock);

							JMenuItem removeIfBlock;
							removeIfBlock = new JMenuItem("Remove");
							removeIfBlock.addActionListener(actionEvent -> panel.removeConditionalAction());
							blockMenu.add(removeIfBlock);

							JMenuItem duplicateBlock;
							duplicateBlock = new JMenuItem("Duplicate ...");
							duplicateBlock.addActionListener(actionEvent -> panel.duplicateConditionalAction());
							blockMenu.add(duplicateBlock);
						}

						// Same first/last test as for rules. Index 0 disables the upward moves,
						// the last index disables the downward moves, and an only child gets all
						// four disabled.
						parentNode = (DefaultMutableTreeNode) currentNode.getParent();
						if (parentNode.getIndex(currentNode) == 0) {// first in list
							blockMoveToTopItem.setEnabled(false);
							blockIncreaseItem.setEnabled(false);
						}
						else {
							blockMoveToTopItem.setEnabled(true);
							blockIncreaseItem.setEnabled(true);
						}

						if (parentNode.getIndex(currentNode) == parentNode.getChildCount() - 1) {// last
																									// in
																									// list
							blockDecreaseItem.setEnabled(false);
							blockMoveToBottomItem.setEnabled(false);
						}
						else {
							blockDecreaseItem.setEnabled(true);
							blockMoveToBottomItem.setEnabled(true);
						}

						currentPopupMenu = blockMenu;
					}

					// For conditional types (i.e. things that sport an IF ELSE
					// ELSEIF condition on their right-click menus)
					// Append ELSE IF or ELSE (depending on whether or not
					// they would make sense in the current context)
					if (currentPopupMenu != null && !(nodeObject instanceof OpRuleRef)) {
						// ELSE IF and ELSE handling applies only to the Conditional and block
						// menus, because rule nodes are excluded above.
						Object userObject = currentNode.getUserObject();

						// If this is an IfBlockTreeNode we need to access the
						// Conditional Block to determine what
						// operations make sense.
						if (currentNode instanceof ConditionalBlockTreeNode)
							userObject =
									((ConditionalBlockTreeNode) currentNode).getConditionalBlock();

						// Both flags default to false, so a conditional whose type is neither 0
						// nor 1 gets both items disabled.
						boolean canAppendElseIf = false;
						boolean canAppendElse = false;

						if (userObject instanceof OpRuleRef) {
							// Do nothing
						} else if (userObject instanceof Conditional) {
							Conditional conditional;
							if ((conditional = (Conditional) userObject).
									getConditionalType() == 0) {
								// For types 0 and 1, ELSE IF is always allowed. ELSE needs the
								// conditional to be the last sibling or to be followed by a rule.
								// With siblings IF, ELSE IF, rule, selecting the ELSE IF enables
								// ELSE, but selecting the IF does not, since a conditional follows
								// it.
								canAppendElseIf = true;
								DefaultMutableTreeNode nextSiblingNode;

								// If there are no more siblings, or if the
								// next sibling is a rule
								// (there is no place to insert another
								// 'branch' of this condition) then
								if ((nextSiblingNode =
											currentNode.getNextSibling()) == null
										|| nextSiblingNode.getUserObject() instanceof OpRuleRef)
									canAppendElse = true;
							} else if (conditional.getConditionalType() == 1) {
								canAppendElseIf = true;
								DefaultMutableTreeNode nextSiblingNode;

								// If there are no more siblings, or if the
								// next sibling is a rule
								// (there is no place to insert another
								// 'branch' of this condition) then
								if ((nextSiblingNode =
											currentNode.getNextSibling()) == null
										|| nextSiblingNode.getUserObject() instanceof OpRuleRef)
									canAppendElse = true;
							}
						} else if (userObject instanceof ConditionalBlock) {
							// A block can always take another ELSE IF, but it can take ELSE only
							// while hasElse reports none.
							canAppendElseIf = true;

							// If this block already has an ELSE condition, there
							// is no point in appending one
							canAppendElse = !((ConditionalBlock) userObject).hasElse();
						}

						// Create these menu items if they don't exist yet
						if (appendElseIfItem == null) {
							// The two append items are shared by both menus. Adding a Swing
							// component to one container removes it from any other, so the items
							// are removed and re-added on each popup.
							appendElseIfItem = new JMenuItem("Append ELSE IF");
							appendElseIfItem.addActionListener(actionEvent -> panel.addElseIfCondition());
						}

						if (appendElseItem == null) {
							appendElseItem = new JMenuItem("Append ELSE");
							appendElseItem.addActionListener(actionEvent -> panel.addElseCondition());
						}

						// Make sure that the items are not present...
						currentPopupMenu.remove(appendElseIfItem);
						currentPopupMenu.remove(appendElseItem);

						// Now, add them
						if (currentPopupMenu == ifMenu) {
							currentPopupMenu.insert(appendElseIfItem, 7);
							currentPopupMenu.insert(appendElseItem, 8);
						} else {
							// Is there a separator at the end of this
							// menu?
							if (!(currentPopupMenu.getComponent(
									currentPopupMenu.getComponentCount() - 1) instanceof JSeparator))
								currentPopupMenu.addSeparator();

							// After the removal above, a menu shown before ends with the separator
							// added last time. The test therefore keeps separators from piling up
							// across popups.
							currentPopupMenu.add(appendElseIfItem);
							currentPopupMenu.add(appendElseItem);
						}

						// Disable them if necessary
						appendElseItem.setEnabled(canAppendElse);
						appendElseIfItem.setEnabled(canAppendElseIf);
					}

					if (currentPopupMenu != null) {
						// The menu is placed at the click point, in the tree's coordinates.
						currentPopupMenu.show(ruleTree, mouseEvent.getX(), mouseEvent.getY());
					}
				}
			}
		}
	}

	/**
	 * Shared one-element buffer for the index arrays passed to nodesWereRemoved and
	 * nodesWereInserted. Each use overwrites slot 0 just before the call, so it carries nothing
	 * between calls.
	 */
	private int[] changedIndices = new int[1];
	/**
	 * Requires a current IF block, then reads the clipboard as a NodeInfo and loads the
	 * Conditional it carries into the conditional panel's table. It does not add a tree node.
	 */
	public void pasteConditional() {
		Clipboard clipboard;
		Transferable transferable;
		Object localizedDraggable;

		if (panel.getCurrentIfBlock() == null) {
			JOptionPane.showMessageDialog(
					panel
					, "No Conditional Selected."
					, "ResSim - Paste Conditional Error"
					, JOptionPane.ERROR_MESSAGE);
			return;
		}

		if ((clipboard = panel.getToolkit().getSystemClipboard()) == null)
			return;

		if ((transferable = clipboard.getContents(this)) == null)
			return;

		// Pasting a Conditional involves replacing all selected values in the
		// current conditional with those in the
		// Conditional on the clipboard.
		try {
			// Only NodeInfo data is used. Any other object returned for this flavor is ignored
			// without a message.
			if ((localizedDraggable = transferable.getTransferData(
					NodeInfo.dataFlavor)) instanceof NodeInfo) {
				NodeInfo info = (NodeInfo) localizedDraggable;
				Conditional conditional = (Conditional) info.getDraggable();

				// Fill the values on the Conditional panel
				panel.getConditionalPanel().fillTable(conditional);
			}
		} catch (IOException e) {// from transferable.getTransferData(...)
			System.out.println("IOException retrieving contents of clipboard " + e);
		} catch (UnsupportedFlavorException e2) {// from transferable.getTransferData(...)
			// An unsupported flavor means the clipboard no longer holds a NodeInfo, so Paste stays
			// disabled until the next Copy.
			System.out.println("Unsupported flavor in clipboard");
			pasteItem.setEnabled(false);
		}
	}

	/**
	 * Shows a RenameDlg filled with the current block's name and description, with the name field
	 * limited by DssPathnamePartDocument. If the dialog is not canceled, it writes both values
	 * back to the block, repaints the selected node and refreshes the IF block panel.
	 */
	public void renameIfBlock() {
		ConditionalBlock ifBlock;
		JTree ruleTree;
		TreeNode selectedControllerNode;
		DiversionOp diversionOp;
		RenameDlg dialog;

		// If the block is not valid, this action cannot occur
		if ((ifBlock = panel.getCurrentIfBlock()) == null) {
			RMAIO.postError(panel, "Must select a valid IF Block!");
			return;
		}

		dialog = new RenameDlg(panel.getParentDialog(), "Rename IF Block", true);
		dialog.setNameFieldDocument(new DssPathnamePartDocument());
		dialog.removeFileComponents();

		// Set the name field to match the current block
		dialog.setName(ifBlock.getName());
		dialog.setDescription(ifBlock.getDescription());

		// We have to check for existing names in the list of all conditional
		// blocks
		diversionOp = panel.getDiversionOp();
		List existingNames;
		// Names are collected from every conditional block of the panel's diversion op, not just
		// those under the selected zone, and given to the dialog as existing names.
		int size = (existingNames = diversionOp.getConditionalBlocks()).size();
		List names = new ArrayList();
		for (int i = 0; i < size; ++i) {
			names.add(((ConditionalBlock) existingNames.get(i)).getName());
		}
		dialog.setExistingNames(names);

		dialog.setVisible(true);
		if (dialog.getCanceled())
			return;

		// Get the tree, change the name of this conditional block, and force a
		// re-paint
		ruleTree = panel.getRuleTree();
		ifBlock.setName(dialog.getName());
		ifBlock.setDescription(dialog.getDescription());
		// nodeChanged repaints only the selected node. That is enough here because only the node's
		// displayed values change, not its children.
		selectedControllerNode =
				(TreeNode) ruleTree.getSelectionPath().getLastPathComponent();
		((DefaultTreeModel) ruleTree.getModel()).nodeChanged(selectedControllerNode);

		panel.getIfBlockPanel().fillNameDescription(ifBlock.getName(), ifBlock.getDescription());
		panel.setModified(true);
	}



	/**
	 * Loops on the rule dialog until the user picks a name the chosen controller does not already
	 * hold, or cancels. It then creates the rule through that controller and attaches a reference
	 * under the zone or RssConditional that owns the selected node.
	 */
	public void createRule() {
		String ruleName;
		Object lastControllerPathComponent;
		OpController controller;
		DefaultMutableTreeNode currentNode;
		TreePath controllerPath;
		JTree ruleTree;

		while (true) {
			// Preconditions are an op set, a selected node and a zone for that node. Each failure
			// ends the method with a message and creates nothing.
			if (panel.getCurrentOpSet() == null) {
				JOptionPane.showMessageDialog(
						panel
						, "Create Operation Set before creating rules."
						, "ResSim - New Rule Error"
						, JOptionPane.ERROR_MESSAGE);
				return;
			}

			// If the user has not chosen a location first
			if ((controllerPath = (ruleTree = panel.getRuleTree()).getSelectionPath()) == null) {
				// We can't create a rule unless a node was
				// selected
				RMAIO.postWarning(panel, "Need to select a Zone First");
				return;
			}

			if ((lastControllerPathComponent = controllerPath
					.getLastPathComponent()) == null)
				return;

			// Lets see if any StorageZone exists
			if (panel.getZoneForNode((currentNode = (DefaultMutableTreeNode)
						lastControllerPathComponent)) == null) {
				// We need a zone
				JOptionPane.showMessageDialog(
						panel
						, "Create Zones before creating rules."
						, "ResSim - New Rule Error"
						, JOptionPane.ERROR_MESSAGE);
				return;
			}

			// We have the necessary objects to create a rule on the selected
			// node. Show the rule dialog
			DiversionOp op = panel.getDiversionOp();
			if (ruleDialog == null)
				ruleDialog = new RuleDlg(panel.getParentDialog(), true, op);

			ruleDialog.setResOpSetRules(op);
			ruleDialog.setVisible(true);
			// The trimmed name is the one both checked for duplicates and used to create the rule.
			ruleName = ruleDialog.getName().trim();

			// We must loop because if the user enters a duplicate name,
			// we'll bring up the dialog once again to enter a new name.
			if (ruleDialog.isCanceled())
				return;

			if ((controller = ruleDialog.getSelectedController()) == null) {
				JOptionPane.showMessageDialog(
						panel
						, "No Release Location selected for Rule."
						, "ResSim - New Rule Error"
						, JOptionPane.ERROR_MESSAGE);
				return;
			}

			panel.getParentDialog().toFront();

			// Uniqueness is checked only against the selected controller's rules. OK on the
			// conflict message reopens the dialog, and any other answer abandons creation.
			if (controller.getRule(ruleName) == null) {
				break;
			}
			else {
				// Name conflict found, ask for another name
				int confirm = JOptionPane.showConfirmDialog(
						panel
						, "The rule name has to be unique.\nPlease enter a new name."
						, ""
						, JOptionPane.OK_CANCEL_OPTION
						, JOptionPane.INFORMATION_MESSAGE);
				if (confirm != JOptionPane.OK_OPTION)
					return;
			}
		}

		// Okay, now lets actually create the rule
		OpRule rule;
		if ((rule = controller.newRule(ruleDialog.getRuleType(), ruleName,
				ruleDialog.getDnstrmNodeIndex())) == null) {
			JOptionPane.showMessageDialog(
					panel
					, "Failed to create rule."
					, "ResSim - New Rule Error"
					, JOptionPane.ERROR_MESSAGE);
			return;
		}

		// See if we have a valid object
		OpRuleRef ruleRef;
		Object userObject;
		boolean isConditional = false;
		// Walks up from the selected node to the new rule's owner: a ConditionalBlock node, and
		// then a rule node, is each replaced by its parent. For example, selecting a rule under a
		// zone adds the new rule to that zone.
		if (currentNode.getUserObject() instanceof ConditionalBlock)
			currentNode = (DefaultMutableTreeNode) currentNode.getParent();
		if (currentNode.getUserObject() instanceof OpRuleRef)
			currentNode = (DefaultMutableTreeNode) currentNode.getParent();
		if ((userObject = currentNode.getUserObject()) instanceof StorageZone) {
			// For a zone, the rule is added to the panel's current zone rather than the node's
			// object. An RssConditional adds the rule to itself.
			ruleRef = panel.getCurrentZone().addRule(rule);
		}
		else if (userObject instanceof RssConditional) {
			ruleRef = ((RssConditional) userObject).addRule(rule);
			isConditional = true;
		}
		else
			ruleRef = null;

		// A null reference, which includes an owner of neither type, ends the method before any
		// tree update or modified flag.
		if (ruleRef == null) {
			return;
		}
		else {
			// if the selected Node was not a conditional
			if (!isConditional) {
				// The selection listener is detached while the tree is rebuilt from the root and
				// fully expanded, then attached again. This keeps the rebuild's selection changes
				// from reaching the panel's listener.
				panel.removeTreeSelectionListener();
				DefaultTreeModel model = (DefaultTreeModel) ruleTree.getModel();
				DefaultMutableTreeNode root =
						(DefaultMutableTreeNode) model.getRoot();
				// force the tree to re-paint itself by firing off a notification
				// that the structure has changed
				panel.ruleChangedUpdateParent(model, root, currentNode.getUserObject(), ruleRef);
				panel.expandAllTreeNodes();
				panel.addTreeSelectionListener();
			}

			int size;
			// The new rule is taken to be the owner node's last child and is selected. An owner
			// with no children skips selection.
			if ((size = currentNode.getChildCount() - 1) >= 0) { // Select last child
				DefaultMutableTreeNode newChildNode;
				newChildNode = (DefaultMutableTreeNode) currentNode.getChildAt(size);
				controllerPath = new TreePath(newChildNode.getPath());
				ruleTree.setSelectionPath(controllerPath);
			}

			panel.setModified(true);
		}
	}

	/**
	 * Shows a NameDialog for the current rule, checking the new name against the local and
	 * downstream rules, then refreshes the tree view from the root.
	 */
	public void renameRule() {
		OpRule rule;
		NameDialog dialog;
		JTree ruleTree;
		DefaultTreeModel treeModel;
		List opRuleList;

		if ((rule = panel.getCurrentRule()) == null) {
			JOptionPane.showMessageDialog(
					panel
					, "No Rule Selected."
					, "ResSim - Rule Error"
					, JOptionPane.ERROR_MESSAGE);
			return;
		}

		dialog = new NameDialog(panel.getParentDialog(), "Rename Rule", true);
		dialog.setNameFieldDocument(new DssPathnamePartDocument());
		dialog.setName(rule.getName());
		dialog.setDescription(rule.getDescription());

		int size = (opRuleList =
					panel.getLocalAndDownstreamRules()).size();
		List names = new ArrayList(size);
		for (int i = 0; i < size; ++i) {
			names.add(((OpRule) opRuleList.get(i)).getName());
		}
		dialog.setExistingNames(names);

		dialog.setVisible(true);
		if (dialog.isCanceled())
			return;

		rule.setName(dialog.getName());
		rule.setDescription(dialog.getDescription());

		// Get the tree and force a re-paint
		TreePath controller;
		TreeNode selectedControllerNode;
		selectedControllerNode =
				(TreeNode) (ruleTree = panel.getRuleTree()).getModel().getRoot();
		controller = ruleTree.getSelectionPath();
		treeModel = (DefaultTreeModel) ruleTree.getModel();
		treeModel.nodeStructureChanged(selectedControllerNode);
		panel.expandAllTreeNodes();
		panel.setModified(true);
		ruleTree.setSelectionPath(controller);
	}

	/**
	 * Removes the current rule or, when the panel has none, the current rule reference, from the
	 * owner shown by the selected node's parent. It then rebuilds the whole panel from the current
	 * op set instead of editing tree nodes.
	 */
	public void removeRule2() {
		OpRule rule;
		OpRuleRef ruleRef;
		DefaultMutableTreeNode parent;
		String ruleName;

		rule = panel.getCurrentRule();
		ruleRef = panel.getCurrentRuleRef();
		if (rule == null && ruleRef == null) {
			JOptionPane.showMessageDialog(
					panel
					, "No Rule Selected."
					, "ResSim - Remove Rule Error"
					, JOptionPane.ERROR_MESSAGE);
			return;
		}

		// The owner is the parent in the selection path, and its label appears in the confirmation
		// text.
		parent = (DefaultMutableTreeNode) panel.getRuleTree().getSelectionPath().getParentPath().
				getLastPathComponent();

		ruleName = (rule != null) ? rule.getName() : ruleRef.getName();

		int confirm = JOptionPane.showConfirmDialog(
				panel
				, "Remove Rule \"" + ruleName
				+ "\" from \"" + parent.getUserObject().toString() + "\""
				, "ResSim - Remove Rule"
				, JOptionPane.OK_CANCEL_OPTION
				, JOptionPane.WARNING_MESSAGE);
		if (confirm != JOptionPane.OK_OPTION)
			return;

		// Get the Tree node and remove the rule from it's parent in the model
		if (parent.getUserObject() instanceof StorageZone) {
			// A zone parent is handled through the panel's current zone, and an RssConditional
			// parent through its own user object. Any other parent type leaves the model
			// unchanged.
			StorageZone zone = panel.getCurrentZone();
			if (rule != null)
				zone.removeRule(rule);
			else
				zone.removeRule(ruleRef);
		}
		else if (parent.getUserObject() instanceof RssConditional) {
			if (rule != null)
				((RssConditional) parent.getUserObject()).removeRule(rule);
			else
				((RssConditional) parent.getUserObject()).removeRule(ruleRef);
		}

		// Unselect all of the stuff this node was associated with
		panel.setCurrentRule(null);
		panel.setCurrentRuleRef(null);
		panel.fillPanel(panel.getCurrentOpSet());
		panel.setModified(true);
	}

	/**
	 * Moves the selected node to the last place under its parent in the tree, then asks a
	 * StorageZone parent to move the same object to bottom priority. Children of a
	 * ConditionalTreeNode are handed to moveConditionalToBottom instead.
	 */
	public void moveRuleToBottom() {
		JTree ruleTree;
		TreePath controller;
		DefaultMutableTreeNode parent, child;
		Object userObject;
		int position, nodePosition;
		boolean collapsed;

		if ((controller = (ruleTree = panel.getRuleTree()).getSelectionPath()) == null)
			return;

		if ((child = ((DefaultMutableTreeNode) controller.getLastPathComponent())) == null)
			return;

		if ((parent = (DefaultMutableTreeNode) child.getParent()) instanceof ConditionalTreeNode) {
			moveConditionalToBottom();
			return;
		}

		// We need to have a valid parent at this time and they need to have
		// at least two
		// children for this method to make sense.
		if (parent == null || parent.getChildCount() < 2)
			return;

		position = parent.getIndex(child);

		if (position == parent.getChildCount() - 1)
			return;

		// Save the state of the node and delete it from it's old location
		nodePosition = parent.getChildCount() - 1;
		// The flag is true when the node was expanded. Removing and reinserting the node loses
		// that state, so the path is expanded again below.
		collapsed = ruleTree.isExpanded(controller) ? true : false;
		// Removal and insertion are reported as two separate events that share the index buffer,
		// so the JTree moves one row instead of redrawing the parent's whole structure.
		changedIndices[0] = position;
		parent.remove(position);
		((DefaultTreeModel) ruleTree.getModel()).nodesWereRemoved(parent,
				changedIndices, new Object[]{child});

		// Insert the node into the new location
		parent.insert(child, nodePosition);
		changedIndices[0] = nodePosition;
		((DefaultTreeModel) ruleTree.getModel()).nodesWereInserted(parent,
				changedIndices);

		// Expand and select the node first if necessary
		if (collapsed) {
			controller = new TreePath(child.getPath());
			ruleTree.expandPath(controller);
		}
		ruleTree.setSelectionPath(controller);

		// The possible parents are StorageZone or RssConditional
		if ((userObject = parent.getUserObject()) instanceof StorageZone) {
			((StorageZone) userObject).moveZoneObjectToBottomPriority(child.
					getUserObject());
		}
		panel.setModified(true);
	}

	/**
	 * Reorders inside the parent's Conditional model object, then rebuilds the parent
	 * ConditionalTreeNode from it instead of moving tree nodes directly. Children of a zone are
	 * sent back to moveRuleToBottom.
	 */
	public void moveConditionalToBottom() {
		JTree ruleTree;
		TreePath controller;
		DefaultMutableTreeNode parent, child;
		Object userObject;

		if ((controller = (ruleTree = panel.getRuleTree()).getSelectionPath()) == null)
			return;

		if ((child = ((DefaultMutableTreeNode) controller.getLastPathComponent())) == null)
			return;

		if ((parent = (DefaultMutableTreeNode) child.getParent()) == null
				|| parent.getChildCount() < 2)
			return;

		// If the parent is a StorageZone, this is a rule
		if ((userObject = parent.getUserObject()) instanceof StorageZone) {
			moveRuleToBottom();
			return;
		}

		// A parent that is neither a StorageZone nor a Conditional makes this a no-op.
		if (!(userObject instanceof Conditional))
			return;

		((Conditional) userObject).moveToBottomPriority(child.getUserObject());
		((ConditionalTreeNode) parent).update();
		((DefaultTreeModel) ruleTree.getModel()).nodeStructureChanged(parent);
		// update rebuilds the parent's children from the Conditional, and nodeStructureChanged
		// redraws them. expandAllTreeNodes then reopens the tree that the structure change
		// collapsed.
		panel.expandAllTreeNodes();
		panel.setModified(true);
	}


	/**
	 * Same steps as moveRuleToBottom with index 0 as the target. A node at 2 of 4 is removed and
	 * reinserted at 0, giving it the highest priority. A node already at 0 returns unchanged.
	 */
	public void moveRuleToTop() {
		JTree ruleTree;
		TreePath controller;
		DefaultMutableTreeNode parent, child;
		Object userObject;
		int position, nodePosition;
		boolean collapsed;

		if ((controller = (ruleTree = panel.getRuleTree()).getSelectionPath()) == null)
			return;

		if ((child = ((DefaultMutableTreeNode) controller.getLastPathComponent())) == null)
			return;

		if ((parent = (DefaultMutableTreeNode) child.getParent()) instanceof ConditionalTreeNode) {
			moveConditionalToTop();
			return;
		}

		// We need to have a valid parent at this time and they need to have
		// at least two
		// children for this method to make sense.
		if (parent == null)
			return;

		if (parent.getChildCount() < 2)
			return;

		if ((position = parent.getIndex(child)) == 0)
			return;

		// Save the state of the node and delete it from it's old location
		nodePosition = 0;
		collapsed = ruleTree.isExpanded(controller) ? true : false;
		changedIndices[0] = position;
		parent.remove(position);
		((DefaultTreeModel) ruleTree.getModel()).nodesWereRemoved(parent,
				changedIndices, new Object[]{child});

		// Insert the node into the new location
		parent.insert(child, nodePosition);
		changedIndices[0] = nodePosition;
		((DefaultTreeModel) ruleTree.getModel()).nodesWereInserted(parent,
				changedIndices);

		// Expand and select the node first if necessary
		if (collapsed) {
			controller = new TreePath(child.getPath());
			ruleTree.expandPath(controller);
		}
		ruleTree.setSelectionPath(controller);

		// The possible parents are StorageZone or RssConditional
		if ((userObject = parent.getUserObject()) instanceof StorageZone) {
			((StorageZone) userObject).moveZoneObjectToTopPriority(child.
					getUserObject());
		}
		panel.setModified(true);
	}

	/**
	 * Top-priority counterpart of moveConditionalToBottom: the Conditional reorders, the parent
	 * node is rebuilt, and zone children go to moveRuleToTop.
	 */
	public void moveConditionalToTop() {
		JTree ruleTree;
		TreePath controller;
		DefaultMutableTreeNode parent, child;
		Object userObject;

		if ((controller = (ruleTree = panel.getRuleTree()).getSelectionPath()) == null)
			return;

		if ((child = ((DefaultMutableTreeNode) controller.getLastPathComponent())) == null)
			return;

		if ((parent = (DefaultMutableTreeNode) child.getParent()) == null)
			return;

		if (parent.getChildCount() < 2)
			return;

		// If the parent is a StorageZone, this is a rule
		if ((userObject = parent.getUserObject()) instanceof StorageZone) {
			moveRuleToTop();
			return;
		}

		if (!(userObject instanceof Conditional))
			return;

		((Conditional) userObject).moveToTopPriority(child.getUserObject());
		((ConditionalTreeNode) parent).update();
		((DefaultTreeModel) ruleTree.getModel()).nodeStructureChanged(parent);
		panel.expandAllTreeNodes();
		panel.setModified(true);
	}

	/**
	 * Moves the node up one place. At index 2 it is removed and reinserted at 1, swapping with its
	 * former predecessor. Index 0 returns without change.
	 */
	public void increaseRulePriority() {
		JTree ruleTree;
		TreePath controller;
		DefaultMutableTreeNode parent, child;
		Object userObject;
		int position, nodePosition;
		boolean collapsed;

		if ((controller = (ruleTree = panel.getRuleTree()).getSelectionPath()) == null)
			return;

		if ((child = ((DefaultMutableTreeNode) controller.getLastPathComponent())) == null)
			return;

		if ((parent = (DefaultMutableTreeNode) child.getParent()) instanceof ConditionalTreeNode) {
			increaseConditionalPriority();
			return;
		}

		// We need to have a valid parent at this time and they need to have
		// at least two
		// children for this method to make sense.
		if (parent == null || parent.getChildCount() < 2)
			return;

		if ((position = parent.getIndex(child)) == 0)
			return;

		// Save the state of the node and delete it from it's old location
		nodePosition = position - 1;
		collapsed = ruleTree.isExpanded(controller) ? true : false;
		changedIndices[0] = position;
		parent.remove(position);
		((DefaultTreeModel) ruleTree.getModel()).nodesWereRemoved(parent,
				changedIndices, new Object[]{child});

		// Insert the node into the new location
		parent.insert(child, nodePosition);
		changedIndices[0] = nodePosition;
		((DefaultTreeModel) ruleTree.getModel()).nodesWereInserted(parent,
				changedIndices);

		// Expand and select the node first if necessary
		if (collapsed) {
			controller = new TreePath(child.getPath());
			ruleTree.expandPath(controller);
		}
		ruleTree.setSelectionPath(controller);

		// The possible parents are StorageZone or RssConditional
		if ((userObject = parent.getUserObject()) instanceof StorageZone) {
			((StorageZone) userObject).increaseZoneObjectPriority(child.
					getUserObject());
		}
		panel.setModified(true);
	}

	/**
	 * Lets the parent Conditional raise the child's priority by one, then rebuilds and re-expands
	 * the parent node. Zone children go to increaseRulePriority.
	 */
	public void increaseConditionalPriority() {
		JTree ruleTree;
		TreePath controller;
		DefaultMutableTreeNode parent, child;
		Object userObject;

		if ((controller = (ruleTree = panel.getRuleTree()).getSelectionPath()) == null)
			return;

		if ((child = ((DefaultMutableTreeNode) controller.getLastPathComponent())) == null)
			return;

		if ((parent = (DefaultMutableTreeNode) child.getParent()) == null)
			return;

		if (parent.getChildCount() < 2)
			return;

		if ((userObject = parent.getUserObject()) instanceof StorageZone) {
			increaseRulePriority();
			return;
		}

		if (!(userObject instanceof Conditional))
			return;

		((Conditional) userObject).
				increaseConditionalObjectPriority(child.getUserObject());
		((ConditionalTreeNode) parent).update();
		((DefaultTreeModel) ruleTree.getModel()).nodeStructureChanged(parent);
		panel.expandAllTreeNodes();
		panel.setModified(true);
	}

	/**
	 * Moves the node down one place. With children a, b, c, d and b at 1, removal leaves a, c, d,
	 * and inserting at 2 gives a, c, b, d. The last child returns unchanged.
	 */
	public void decreaseRulePriority() {
		JTree ruleTree;
		TreePath controller;
		DefaultMutableTreeNode parent, child;
		Object userObject;
		int position, nodePosition;
		boolean collapsed;

		if ((controller = (ruleTree = panel.getRuleTree()).getSelectionPath()) == null)
			return;

		if ((child = ((DefaultMutableTreeNode) controller.getLastPathComponent())) == null)
			return;

		if ((parent = (DefaultMutableTreeNode) child.getParent()) instanceof ConditionalTreeNode) {
			decreaseConditionalPriority();
			return;
		}

		// We need to have a valid parent at this time and they need to have
		// at least two
		// children for this method to make sense.
		if (parent == null || parent.getChildCount() < 2)
			return;

		if ((position = parent.getIndex(child)) == parent.getChildCount() - 1)
			return;

		// Save the state of the node and delete it from it's old location
		nodePosition = position + 1;
		collapsed = ruleTree.isExpanded(controller) ? true : false;
		changedIndices[0] = position;
		parent.remove(position);
		((DefaultTreeModel) ruleTree.getModel()).nodesWereRemoved(parent,
				changedIndices, new Object[]{child});

		// Insert the node into the new location
		parent.insert(child, nodePosition);
		changedIndices[0] = nodePosition;
		((DefaultTreeModel) ruleTree.getModel()).nodesWereInserted(parent,
				changedIndices);

		// Expand and select the node first if necessary
		if (collapsed) {
			controller = new TreePath(child.getPath());
			ruleTree.expandPath(controller);
		}
		ruleTree.setSelectionPath(controller);

		// The possible parents are StorageZone or RssConditional
		if ((userObject = parent.getUserObject()) instanceof StorageZone) {
			((StorageZone) userObject).decreaseZoneObjectPriority(child.
					getUserObject());
		}
		panel.setModified(true);
	}

	/**
	 * Lets the parent Conditional lower the child's priority by one, then rebuilds and re-expands
	 * the parent node. Zone children go to decreaseRulePriority.
	 */
	public void decreaseConditionalPriority() {
		JTree ruleTree;
		TreePath controller;
		DefaultMutableTreeNode parent, child;
		Object userObject;

		if ((controller = (ruleTree = panel.getRuleTree()).getSelectionPath()) == null)
			return;

		if ((child = ((DefaultMutableTreeNode) controller.getLastPathComponent())) == null)
			return;

		if ((parent = (DefaultMutableTreeNode) child.getParent()) == null
				|| parent.getChildCount() < 2)
			return;

		// If the parent is a StorageZone, this is a rule
		if (parent.getUserObject() instanceof StorageZone) {
			decreaseRulePriority();
			return;
		}

		if (!((userObject = parent.getUserObject()) instanceof Conditional))
			return;

		((Conditional) userObject).
				decreaseConditionalObjectPriority(child.getUserObject());
		((ConditionalTreeNode) parent).update();
		((DefaultTreeModel) ruleTree.getModel()).nodeStructureChanged(parent);
		panel.expandAllTreeNodes();
		panel.setModified(true);
	}

	/**
	 * Called when another owner replaces the clipboard contents this handler set, so Paste is
	 * disabled. pasteItem exists by then, because only the Copy action, built together with it,
	 * takes ownership.
	 */
	@Override
	public void lostOwnership(Clipboard clipboard, Transferable transferable) {
		pasteItem.setEnabled(false);
	}
}
