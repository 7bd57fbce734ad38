/*
 * Singleton short type; explicit casts come from any numeric type, implicit ones only from byte
 * and short.
 */
package sjava.datatypes.types;

import sjava.datatypes.values.Value;

public class ShortType extends NumericType
{
	public static final ShortType instance = new ShortType();
	
	private ShortType()
	{
		super("short",Short.class);
	}

	public boolean autocastFromOtherToThis(Datatype other)
	{
		// Byte and short itself are accepted implicitly.
		if(other==ByteType.instance || other==this)
		{
			return true;
		}
		return false;
	}

	public Value cast(Value v)
	{
		Object o= v.getValue();
		Number n= o instanceof Character ? Integer.valueOf(((Character)o).charValue()) : (Number)o;
		// shortValue keeps the low sixteen bits, so an int 40000 becomes -25536.
		return new Value(instance,n.shortValue());
	}
}
