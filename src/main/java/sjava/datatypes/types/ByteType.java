/*
 * Singleton byte type: explicit casts come from any numeric type through NumericType, but implicit
 * conversion is accepted only from byte itself.
 */
package sjava.datatypes.types;

import sjava.datatypes.values.Value;

public class ByteType extends NumericType
{
	public static final ByteType instance = new ByteType();
	
	private ByteType()
	{
		super("byte",Byte.class);
	}

	public boolean autocastFromOtherToThis(Datatype other)
	{
		if(other==this)
		{
			return true;
		}
		return false;
	}

	public Value cast(Value v)
	{
		Object o=v.getValue();
		if(o instanceof Character)
		{
			return new Value(instance,(byte)((Character)o).charValue());
		}
		// Characters are cast by their code, and numbers by byteValue, which keeps the low eight
		// bits, so 300 becomes 44.
		Number n= (Number)o;
		return new Value(instance,n.byteValue());
	}
}
