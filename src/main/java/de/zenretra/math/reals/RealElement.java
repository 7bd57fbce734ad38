/*
 * Element carrying a double in the inherited value field; getValue casts it back as a boxed
 * Double.
 */
package de.zenretra.math.reals;

import de.zenretra.math.sets.Element;

public class RealElement extends Element {

    public RealElement( double value ){
        this.value = value;
    }
    
    @Override
    public Double getValue() {
        return (Double) value;
    }
    
    public void setValue( double value ){
        this.value = value;
    }

}
