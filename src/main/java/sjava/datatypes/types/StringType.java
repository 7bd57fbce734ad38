/*
 * Singleton String type that casts and converts implicitly only from itself; its cast returns the
 * value as it is.
 */
package sjava.datatypes.types;

import sjava.datatypes.values.Value;

public class StringType extends Datatype
{
	public static final StringType instance = new StringType();
	
	private StringType()
	{
		super("String",String.class);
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
