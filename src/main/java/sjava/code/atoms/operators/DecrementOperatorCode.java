/*
 * Unary operator chunk covering a start–end span of Code; getOperatorCodeType reports the
 * DecrementOperatorType singleton, and the span passes unchanged to UnaryOperatorCode.
 */
package sjava.code.atoms.operators;

import sjava.code.Code;
import sjava.code.atoms.operators.types.DecrementOperatorType;
import sjava.code.atoms.operators.types.UnaryOperatorCodeType;

public class DecrementOperatorCode extends UnaryOperatorCode{
	
	public DecrementOperatorCode(Code fromCode, int start, int end) {
		super(fromCode, start, end);
	}

	@Override
	public UnaryOperatorCodeType getOperatorCodeType() {
		return DecrementOperatorType.instance;
	}
}
