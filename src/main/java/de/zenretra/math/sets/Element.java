package de.zenretra.math.sets;

/**
 * An element of a set; subclasses store their value in value.
 */
public abstract class Element {

    protected Object value;

    public Object getValue(){
        return value;
    }

    @Override
    public String toString(){
        // String.valueOf turns a null value into the text "null" instead of throwing.
        return String.valueOf( value );
    }

}
