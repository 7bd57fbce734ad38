/*
 * Float value. The Object constructor accepts any Number and converts it with floatValue, so
 * passing a Character there fails the cast.
 */
package sjava.datatypes.values;

import sjava.datatypes.types.FloatType;

public class FloatValue extends NumericValue
{
	public FloatValue(float x)
	{
		super(FloatType.instance,x);
	}
	
	public FloatValue(Object o)
	{
		super(FloatType.instance,((Number)o).floatValue());
	}
}
