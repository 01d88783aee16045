/*
 * One rule of the dependency finder's walk over a script's parse tree: it looks at one node (the
 * walk hands it every node, the inner ones before the ones that hold them) and records in the
 * context the references it recognises in that node.
 */
package hec.rss.model.dependencies;

import org.python.antlr.PythonTree;

public interface AstMatcher {

    void match(PythonTree tree, MatchContext context);
}
