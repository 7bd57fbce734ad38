/*
 * Singleton float type that converts implicitly from every numeric type except double.
 */
package sjava.datatypes.types;

import sjava.datatypes.values.Value;

public class FloatType extends NumericType
{
	public static final FloatType instance = new FloatType();
	
	private FloatType()
	{
		super("float",Float.class);
	}

	public boolean autocastFromOtherToThis(Datatype other)
	{
		if(other instanceof NumericType)
		{
			if(other!=DoubleType.instance)
			{		
				return true;
			}else
			{
				return false;
			}
		}
		return false;
	}

	public Value cast(Value v)
	{
		Object o= v.getValue();
		Number n= o instanceof Character ? Integer.valueOf(((Character)o).charValue()) : (Number)o;
		// floatValue may round large integers: a long 16777217 becomes 16777216.0.
		return new Value(instance,n.floatValue());
	}
}
