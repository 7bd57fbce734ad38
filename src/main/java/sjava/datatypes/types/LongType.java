/*
 * Singleton long type that converts implicitly from any numeric type except double and float.
 */
package sjava.datatypes.types;

import sjava.datatypes.values.Value;

public class LongType extends NumericType
{
	public static final LongType instance = new LongType();
	
	private LongType()
	{
		super("long",Long.class);
	}

	public boolean autocastFromOtherToThis(Datatype other)
	{
		if(other instanceof NumericType)
		{
			if(other!=DoubleType.instance && other!=FloatType.instance)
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
		// Characters become their code first; numbers pass through longValue, so 7.8 becomes 7.
		Number n= o instanceof Character ? Integer.valueOf(((Character)o).charValue()) : (Number)o;
		return new Value(instance,n.longValue());
	}
}
