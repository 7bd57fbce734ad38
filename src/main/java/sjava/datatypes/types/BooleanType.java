/*
 * Singleton boolean type that accepts explicit and implicit conversion only from this same
 * instance; its cast hands the value back unchanged.
 */
package sjava.datatypes.types;

import sjava.datatypes.values.Value;

public class BooleanType extends Datatype
{
	public static final BooleanType instance = new BooleanType();
	
	private BooleanType()
	{
		super("boolean",Boolean.class);
	}

	public boolean isCastable(Datatype other)
	{
		if(other==this)
		{
			return true;
		}
		return false;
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
		return v;
	}
}
