/*
 * Singleton double type, the widest numeric type: any numeric type casts or converts implicitly
 * into it.
 */
package sjava.datatypes.types;

import sjava.datatypes.values.Value;

public class DoubleType extends NumericType
{
	public static final DoubleType instance = new DoubleType();
	
	private DoubleType()
	{
		super("double",Double.class);
	}

	public boolean isCastable(Datatype other)
	{
		return (other instanceof NumericType);
	}

	public boolean autocastFromOtherToThis(Datatype other)
	{
		return (other instanceof NumericType);
	}

	public Value cast(Value v)
	{
		Object o= v.getValue();
		// A Character is first turned into its code as an Integer, since Character is not a
		// Number, so 'A' casts to 65.0.
		Number n= o instanceof Character ? Integer.valueOf(((Character)o).charValue()) : (Number)o;
		return new Value(instance,n.doubleValue());
	}
}
