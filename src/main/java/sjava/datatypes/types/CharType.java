/*
 * Singleton char type treated as numeric, so any numeric type may be cast to it, but only char
 * converts implicitly.
 */
package sjava.datatypes.types;

import sjava.datatypes.values.Value;

public class CharType extends NumericType
{
	public static final CharType instance = new CharType();
	
	private CharType()
	{
		super("char",Character.class);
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
		Object o= v.getValue();
		if(o instanceof Character)
		{
			return new Value(instance,((Character)o).charValue());
		}
		Number n= (Number)o;
		// Numbers go through intValue and then narrow to sixteen bits, so 65601 becomes 65.
		return new Value(instance,(char)n.intValue());
	}
}
