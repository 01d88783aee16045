/*
 * Holds a global variable's label, path name and description, read back through package-private
 * getters; toString renders the label through GlobalVariableText.format, so whatever displays the
 * key by its string shows that formatted text.
 */
package hec.rss.client.globalvariable;

import hec.rss.model.globalvariable.GlobalVariableText;

final class GlobalVariableKey {
    private String   label;
    private String   pathName;
    private String   description;

    GlobalVariableKey(String label, String pathName, String description) {
        this.label = label;
        this.pathName = pathName;
        this.description = description;
    }

    final String getLabel() {
        return label;
    }

    final String getPathName() {
        return pathName;
    }

    final String getDescription() {
        return description;
    }

    @Override
    public final String toString() {
        return GlobalVariableText.format(label);
    }
}
