/*
 * Builds the script builder panel's variable tree from an XML description, turning each node
 * element into a FolderNode and filling it with model elements, state variables, global variables,
 * external time series or public methods taken from the panel's network. The constructor asks the
 * rss child workspace once whether water quality is available, and that flag later drops nodes
 * marked isWQNode. The SAX callbacks share the inherited _current pointer: startElement attaches
 * the new node under it and makes it current, and endElement steps back to the parent, so nesting
 * in the XML becomes nesting in the tree. buildTree prepares icons and time-series proxies before
 * the superclass parse starts.
 */
package hec.rss.client;

import hec.clientapp.client.ClientApp;
import hec.rss.RssRmiWorkspace;
import hec.rss.model.globalvariable.ExternalGlobalVariable;

import java.rmi.RemoteException;

import javax.swing.tree.DefaultMutableTreeNode;

import mil.army.usace.hec.script.gui.AbstractScriptBuilderPanel;
import mil.army.usace.hec.script.gui.FolderNode;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import rma.swing.RmaImage;

public final class RssTreeBuilder extends AbstractScriptBuilderPanel.TreeBuilder {

  private final boolean waterQualityEnabled;
  private AbstractScriptBuilderPanel panel;

  public RssTreeBuilder(AbstractScriptBuilderPanel scriptBuilderPanel, String xmlFile) {
    super(scriptBuilderPanel, xmlFile);
    this.panel = scriptBuilderPanel;

    /** Set tree icons */
    scriptBuilderPanel._tree.setCellRenderer(new AbstractScriptBuilderPanel.IconTreeCellRenderer());
    RssRmiWorkspace workspace =
        (RssRmiWorkspace)ClientApp.Workspace().getChildWorkspace("rss");
    try {
      // A remote failure is rethrown unchecked, so the builder cannot be built without a reachable
      // workspace; the final flag is read once and used for the whole parse.
      waterQualityEnabled = workspace.getRssAdvancedOptions().hasWaterQuality();
    } catch (RemoteException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Icons and the proxy list are set up before super.buildTree() because the node handlers below
   * read the panel's network while the tree is being filled.
   */
  @Override
  public boolean buildTree() {
    panel._inputGvIcon = RmaImage.getImageIcon("Images/Input.gif");
    panel._outputGvIcon = RmaImage.getImageIcon("Images/Output.gif");

    if (panel._network != null) {
      panel._network.updateTSProxyList();
    }

    return super.buildTree();
  }

  public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
      throws SAXException {
    try {

      String name = null;
      String type = null;
      String classname = null;
      String tooltip = null;
      String objname = null;

      // Without namespace processing the local name can be empty, so the qualified name is used
      // instead; the same fallback is applied to each attribute name below.
      if (localName.length() == 0) {
        localName = qName;
      }

      if ("node".equalsIgnoreCase(localName)) {
        FolderNode treeNodeTemp = new FolderNode();
        // Attribute names match ignoring case; type and objName are only kept for the dispatch
        // below, while name, Class and tooltip are also copied onto the node.
        for (int i = 0; i < atts.getLength(); i++) {
          String attrname = atts.getLocalName(i);
          if (attrname.length() == 0) {
            attrname = atts.getQName(i);
          }
          if ("name".equalsIgnoreCase(attrname)) {
            name = atts.getValue(i);
            treeNodeTemp.setUserObject(name);
          } else if ("type".equalsIgnoreCase(attrname)) {
            type = atts.getValue(i);
          } else if ("Class".equalsIgnoreCase(attrname)) {
            classname = atts.getValue(i);
            treeNodeTemp.setClassname(classname);
          } else if ("tooltip".equalsIgnoreCase(attrname)) {
            tooltip = atts.getValue(i);
            treeNodeTemp.setToolTipText(tooltip);
          } else if ("objName".equalsIgnoreCase(attrname)) {
            objname = atts.getValue(i);
          } else if ("isWQNode".equalsIgnoreCase(attrname)) {
            // With water quality off, any node that carries an isWQNode attribute, whatever its
            // value, is dropped: it is made current without being added, then the method returns.
            if (!waterQualityEnabled) {
              treeNodeTemp.setParent(_current);
              _current = treeNodeTemp;
              return;
            }
          }
        }

        // The type value picks how the node is filled, and an absent type matches nothing and
        // leaves it empty. For ModelVariable, ExternalTS and Function a missing class is only
        // printed, and the node is still added without children.
        if ("ModelVariable".equalsIgnoreCase(type)) {
          if (classname != null) {
            try {
              Class elClass = Class.forName(classname);
              panel.addElements(panel._network, treeNodeTemp, elClass, name, 0, "reg", "unreg", "cumloc");
            } catch (ClassNotFoundException cnfe) {
              System.out.println(
                  "failed to find class " + classname + " Error:" + cnfe);
            }
          }
        } else if ("StateVariable".equalsIgnoreCase(type)) {
          panel.addStateVariables(panel._network, treeNodeTemp);
        } else if ("GlobalVariable".equalsIgnoreCase(type)) {
          if (classname != null) {
            // Unlike the other branches, a ClassNotFoundException here reaches the outer catch, so
            // the node is neither added nor made current.
            Class elClass = Class.forName(classname);
            panel.addGlobalVariables(panel._network, treeNodeTemp, elClass);
          }
        } else if ("ExternalTS".equalsIgnoreCase(type)) {
          if (classname != null) {
            try {
              Class elClass = Class.forName(classname);
              panel.addElements(panel._network, treeNodeTemp, elClass, name, 1, "");
            } catch (ClassNotFoundException cnfe) {
              System.out.println(
                  "failed to find class " + classname + " Error:" + cnfe);
            }
          }
        } else if ("Function".equalsIgnoreCase(type)) {
          if (classname != null) {
            try {
              Class elClass = Class.forName(classname);
              panel.addPublicMethods(treeNodeTemp, elClass, objname);
            } catch (ClassNotFoundException cnfe) {
              System.out.println(
                  "failed to find class " + classname + " Error:" + cnfe);
            }
          }
        } else if ("Rule".equalsIgnoreCase(type)) {
        } else if ("Table Lookup".equalsIgnoreCase(type)) {
        }

        // external global variable nodes are only shown when plugins are enabled or the node has children
        boolean bAddChild = true;
        // This check runs after the node was filled above, so its child count reflects what the
        // GlobalVariable handling added; Boolean.getBoolean is true only when the system property
        // is set to "true".
        if (ExternalGlobalVariable.class.getName().equals(treeNodeTemp.getClassname())) {
          bAddChild = Boolean.getBoolean("ResSim.HasPluginGlobalVariables")
              || treeNodeTemp.getChildCount() > 0;
        }

        if (bAddChild) {
          _current.add(treeNodeTemp);
        } else {
          treeNodeTemp.setParent(_current);
        }

        // The node becomes current even when it was not attached, so nested elements go under it
        // and stay out of the visible tree along with it.
        _current = treeNodeTemp;
      }
    } catch (Exception e) {
      System.out.println("startElement: Exception " + e);
      e.printStackTrace(System.out);
    }
  }

  /**
   * Steps back to the parent of the current node; when there is no current node the walk restarts
   * from _root.
   */
  public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
    if (_current != null) {
      _current = (DefaultMutableTreeNode)_current.getParent();
    } else {
      _current = _root;
    }
  }

}
