/*
 * Gathers dependencies from the scripts attached to a tree's leaves on a background thread and
 * feeds them into the panel's user model as they are found. doInBackground runs
 * collectDependencies, which publishes each dependency. process then gets them in batches on the
 * event dispatch thread and adds them as choices, and the full list is also returned as the
 * worker's result.
 */
package hec.rss.client;

import hec.rss.model.dependencies.Dependency;
import hec.script.gui.ScriptTreeNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.swing.SwingWorker;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

final class DependencyLoadWorker extends SwingWorker <List<Dependency>, Dependency>
{
    private TreeModel treeModel;
    private DependencyTablePanel panel;

    DependencyLoadWorker(DependencyTablePanel panel, TreeModel treeModel)
    {
        super();
        this.panel = panel;
        this.treeModel = treeModel;
    }

    protected final List<Dependency> collectDependencies()
    {    
         List<Dependency> results = new ArrayList<Dependency>();
         
         List<TreeNode> rssNodes = Collections.emptyList();
         
         // A null tree model gives an empty result, and nothing is published.
         if (treeModel != null)
         {
             TreeNode root = (TreeNode)treeModel.getRoot();
             rssNodes = panel.getLeaves(root);
         }
         
         // Only ScriptTreeNode leaves with a non-null function string are read. A null collection
         // returned by the panel is skipped.
         rssNodes.stream().filter(node -> (node instanceof ScriptTreeNode)).map(node -> ((ScriptTreeNode)node)).map(ScriptTreeNode::getFunctionString).filter(Objects::nonNull)
         .map(script -> panel.getDependenciesFromFunction(script)).filter(Objects::nonNull).flatMap(Collection::stream).forEach(dep -> {results.add(dep); this.publish(dep);});
         
         return results;
    }
    
    @Override
    protected final void process(List<Dependency> chunks)
    {
        panel._userModel.addChoices(chunks);
    }
    
    @Override
    protected final List<Dependency> doInBackground() throws Exception
    {
        return collectDependencies();
    }
}
