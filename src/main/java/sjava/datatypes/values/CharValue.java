/*
 * Char value bound to the shared char type; the argument is boxed to Character.
 */
package sjava.datatypes.values;

import sjava.datatypes.types.CharType;

public class CharValue extends NumericValue
{
	public CharValue(char x)
	{
		super(CharType.instance,x);
	}
}
