package sjava.datatypes.types;

import sjava.datatypes.values.Value;

public class ByteType extends NumericType
{
	public static final ByteType instance = new ByteType();
	
	private ByteType()
	{
		super("byte",Byte.class);
	}

	/**
	 * Only byte converts implicitly to byte.
	 */
	public boolean autocastFromOtherToThis(Datatype other)
	{
		if(other==this)
		{
			return true;
		}
		return false;
	}

	/**
	 * Narrows with Java byte semantics, so 300 becomes 44.
	 */
	public Value cast(Value v)
	{
		Number n= (Number)v.getValue();
		return new Value(instance,n.byteValue());
	}
}
