/*
 * Singleton int type; implicit conversion is refused from double, float and long and accepted from
 * the other numeric types.
 */
package sjava.datatypes.types;

import sjava.datatypes.values.Value;

public class IntType extends NumericType
{
	public static final IntType instance = new IntType();
	
	private IntType()
	{
		super("int",Integer.class);
	}
	
	public boolean autocastFromOtherToThis(Datatype other)
	{
		if(other instanceof NumericType)
		{
			if(other!=DoubleType.instance && other!=FloatType.instance && other!=LongType.instance)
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
		// intValue truncates toward zero, so 3.9 becomes 3 and -3.9 becomes -3.
		return new Value(instance,n.intValue());
	}
}
