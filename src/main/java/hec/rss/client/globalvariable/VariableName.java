/*
 * Wraps a name string whose ordering and equality come from the position
 * ScalarVariablePanel.indexOfName reports for it rather than from the text itself; compareTo casts
 * its argument to VariableName and delegates to compareIndex, and toString returns the wrapped
 * string unchanged.
 */
package hec.rss.client.globalvariable;

public final class VariableName implements Comparable {
    private String name;

    public VariableName(String name) {
        this.name = name;
    }

    /**
     * Subtracts the other name's index from this one's; a null argument always counts this name as
     * greater by returning 1.
     */
    public final int compareIndex(VariableName name){
        
        if(name != null){
            return ScalarVariablePanel.indexOfName(this.toString()) - ScalarVariablePanel.indexOfName(name.toString());
        }
        return 1;
    }
    
    @Override
    public final boolean equals(Object obj){
        if(obj instanceof VariableName){
            return (ScalarVariablePanel.indexOfName(this.toString()) == 
                    ScalarVariablePanel.indexOfName(((VariableName)obj).toString()) )? true : false; 
        }else{
            return false;
        }
    }
    
    @Override
    public final int hashCode() {
        return ScalarVariablePanel.indexOfName(this.toString());
    }
    
    @Override
    public final String toString() {
        return this.name;
    }

    @Override
    public final int compareTo(Object comp) {
       return compareIndex((VariableName) comp);
    }

}
