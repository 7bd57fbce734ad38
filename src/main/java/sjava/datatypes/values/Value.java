package sjava.datatypes.values;

import sjava.datatypes.types.Datatype;

/**
 * A runtime value: the datatype together with the Java object that holds the value.
 */
public class Value
{
	protected Datatype type;
	protected Object value;
	
	/**
	 * Neither argument is checked, so type and value may be null; the getters return them as
	 * stored.
	 */
	public Value(Datatype t, Object v)
	{
		this.type=t;
		this.value=v;
	}
	
	public Datatype getType()
	{
		return type;
	}
	
	public Object getValue()
	{
		return value;
	}
	
	/**
	 * The held object as text, e.g. "A" for a char value; null gives "null".
	 */
	public String toString()
	{
		return String.valueOf(value);
	}
}
