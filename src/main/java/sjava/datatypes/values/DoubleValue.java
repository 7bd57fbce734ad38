/*
 * Double value. The Object constructor accepts any Number and converts it with doubleValue, so
 * passing a Character there fails the cast.
 */
package sjava.datatypes.values;

import sjava.datatypes.types.DoubleType;

public class DoubleValue extends NumericValue
{
	public DoubleValue(double d)
	{
		super(DoubleType.instance,d);
	}
	
	public DoubleValue(Object o)
	{
		super(DoubleType.instance,((Number)o).doubleValue());
	}
}
