/*
 * Drop target that hands any dropped text to the dependency panel to insert, and always reports
 * the drop as completed.
 */
package hec.rss.client;

final class DependencyDropListener extends StringDropTarget
{
    private DependencyTablePanel panel;

    DependencyDropListener(DependencyTablePanel panel)
    {
        super();
        this.panel = panel;
    }

    @Override
    public final boolean acceptString(String string)
    {
        panel.insertDependenciesFromString(string);
        return true;
    }
}
