/*
 * Short value. The Object constructor keeps the low sixteen bits of any Number, so 70000 becomes
 * 4464.
 */
package sjava.datatypes.values;

import sjava.datatypes.types.ShortType;

public class ShortValue extends NumericValue
{
	public ShortValue(short x)
	{
		super(ShortType.instance,x);
	}
	
	public ShortValue(Object o)
	{
		super(ShortType.instance,((Number)o).shortValue());
	}
}
