/*
 * Checks that the time-series editor hands the state variable it was filled with to the parameter
 * callback when OK is pressed. Two state variables are created on a new network, the editor is
 * built on the event dispatch thread with callbacks, filled with the second variable's identifier,
 * and OK is clicked through a recursive button search.
 */
package hec.rss.wq.client.wqParameters;

import static org.junit.jupiter.api.Assertions.assertSame;

import hec.rss.model.RssSystem;
import hec.rss.model.StateVariable;
import hec.rss.wq.client.WqTestWorkspace;
import hec.wqenginecore.StateVariableIdentifier;

import java.awt.Component;
import java.awt.Container;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ParameterSetTimeSeriesEditorTest {

    @AfterEach
    void close() throws Exception {
        WqTestWorkspace.disposeWindows();
    }

    /** A parameter's time series is taken from the state variable chosen in the time-series editor. */
    @Test
    void stateVariableChosenInTheEditorIsHandedToTheParameter() throws Exception {
        WqTestWorkspace.application();
        RssSystem network = new RssSystem();
        StateVariable first = network.newStateVariable("Storage");
        StateVariable second = network.newStateVariable("Temperature Target");
        List<StateVariable> variables = Arrays.asList(first, second);
        // A one-element array lets the lambda record its argument, since captured locals must be
        // effectively final.
        StateVariable[] chosen = new StateVariable[1];
        WqTestWorkspace.onEdt(() -> {
            // The DSS callback ignores its input; only the state variable callback records
            // anything.
            ParameterSetTimeSeriesEditor editor = new ParameterSetTimeSeriesEditor(null, variables, dss -> {
            }, var -> chosen[0] = var);
            // Preselects the second variable by name and index, so pressing OK alone should report
            // it.
            editor.fill(new StateVariableIdentifier(second.getName(), second.getIndex()));
            button(editor.getContentPane(), "OK").doClick();
        });
        // assertSame demands the very instance from the list, not an equal copy.
        assertSame(second, chosen[0]);
    }

    /**
     * Depth-first search through nested containers for the first button whose text matches
     * exactly; it returns null when none is found.
     */
    private static AbstractButton button(Container container, String text) {
        for (Component c : container.getComponents()) {
            if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
                return (AbstractButton) c;
            }
            if (c instanceof Container) {
                AbstractButton b = button((Container) c, text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
