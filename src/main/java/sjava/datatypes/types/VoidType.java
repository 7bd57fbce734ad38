/*
 * Singleton void type with no value class; it never casts or converts implicitly, not even from
 * itself.
 */
package sjava.datatypes.types;

import sjava.datatypes.values.Value;

public class VoidType extends Datatype
{
	public static final VoidType instance = new VoidType();
	
	private VoidType()
	{
		super("void",null);
	}

	public boolean isCastable(Datatype other)
	{
		return false;
	}

	public boolean autocastFromOtherToThis(Datatype other)
	{
		return false;
	}

	public Value cast(Value v)
	{
		return v;
	}
}
