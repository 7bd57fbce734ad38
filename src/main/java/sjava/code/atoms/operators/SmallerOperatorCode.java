/*
 * Marks a span of source, given by start and end within fromCode, as the smaller-than operator by
 * returning the shared SmallerOperatorType singleton as its operator type.
 */
package sjava.code.atoms.operators;

import sjava.code.Code;
import sjava.code.atoms.operators.types.BinaryOperatorCodeType;
import sjava.code.atoms.operators.types.SmallerOperatorType;

public class SmallerOperatorCode extends OperatorCode
{
	public SmallerOperatorCode(Code fromCode, int start, int end)
	{
		super(fromCode, start, end);
	}

	@Override
	public BinaryOperatorCodeType getOperatorCodeType()
	{
		return SmallerOperatorType.instance;
	}
}
