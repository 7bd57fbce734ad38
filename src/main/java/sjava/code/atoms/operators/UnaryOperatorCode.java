/*
 * Abstract base for parsed unary operator spans: each subclass supplies its UnaryOperatorCodeType,
 * while all of them report the code type name "Operator".
 */
package sjava.code.atoms.operators;

import sjava.code.Code;
import sjava.code.CodeChunk;
import sjava.code.atoms.operators.types.UnaryOperatorCodeType;

public abstract class UnaryOperatorCode extends CodeChunk
{
	public UnaryOperatorCode(Code fromCode, int start, int end)
	{
		super(fromCode, start, end);
	}

	public abstract UnaryOperatorCodeType getOperatorCodeType();

	@Override
	public String getCodeTypeName()
	{
		return "Operator";
	}
}
