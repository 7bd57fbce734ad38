/*
 * Shared base of the numeric types; any numeric type may be cast explicitly into any other.
 */
package sjava.datatypes.types;

public abstract class NumericType extends Datatype
{
	public NumericType(String name, Class<?> valueClass)
	{
		super(name,valueClass);
	}
	
	public boolean isCastable(Datatype other)
	{
		return (other instanceof NumericType);
	}
}
