/*
 * Pairs a name with a mutable array of doubles. Equality compares names only, so two instances
 * with different values but the same name are equal.
 */
package hec.rss.model.rs4engine;

public class NamedValues {

    private String name;
    
    private double[] values;
    
    public NamedValues(String name, double[] values) {
        setName(name);
        setValues(values);
    }
    
    /**
     * Leaves values null, so size, getValue and setValue throw NullPointerException until values
     * are set or allocated.
     */
    public NamedValues(String name) {
        this(name, null);
    }
    
    public NamedValues(String name, int size) {
        setName(name);
        allocateValues(size);
    }
    
    /**
     * Replaces any existing array with a new zero-filled one of the given length.
     */
    public void allocateValues(int size) {
        this.setValues(new double[size]);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the live array, so writes through it change this object.
     */
    public double[] getValues() {
        return values;
    }
    
    public int size() {
        return this.values.length;
    }

    public void setValues(double[] newValues) {
        this.values = newValues;
    }
    
    public double getValue(int index) {
        return this.values[index];
    }
    
    public void setValue(int index, double value) {
        this.values[index] = value;
    }
    
    /**
     * Two null names count as equal, and a null name never equals a non-null one. The value arrays
     * are never compared.
     */
    @Override
    public boolean equals(Object other) {
        if (other instanceof NamedValues) {
            String otherName = ((NamedValues) other).getName();
            
            if (otherName == null) {
                if (this.getName() == null)
                    return true;
                else
                    return false;
            } else {
                return otherName.equals(this.getName());
            }
        }
        
        return false;
    }
}
