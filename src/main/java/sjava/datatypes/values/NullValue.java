/*
 * Shared null value with no type and no payload, printed as "null".
 */
package sjava.datatypes.values;

public class NullValue extends Value
{
	public static final NullValue instance= new NullValue();
	
	private NullValue()
	{
		super(null,null);
	}
	
	@Override
	public String toString()
	{
		return "null";
	}
}
