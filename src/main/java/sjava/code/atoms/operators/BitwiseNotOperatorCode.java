/*
 * Unary operator chunk covering a start–end span of Code; getOperatorCodeType reports the
 * BitwiseNotOperatorType singleton, and the span passes unchanged to UnaryOperatorCode.
 */
package sjava.code.atoms.operators;

import sjava.code.Code;
import sjava.code.atoms.operators.types.BitwiseNotOperatorType;
import sjava.code.atoms.operators.types.UnaryOperatorCodeType;

public class BitwiseNotOperatorCode  extends UnaryOperatorCode{

	public BitwiseNotOperatorCode(Code fromCode, int start, int end) {
		super(fromCode, start, end);
	}

	@Override
	public UnaryOperatorCodeType getOperatorCodeType() {
		return BitwiseNotOperatorType.instance;
	}

}
