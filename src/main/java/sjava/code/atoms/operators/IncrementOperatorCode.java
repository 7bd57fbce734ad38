/*
 * Unary operator chunk covering a start–end span of Code; getOperatorCodeType reports the
 * IncrementOperatorType singleton, and the span passes unchanged to UnaryOperatorCode.
 */
package sjava.code.atoms.operators;

import sjava.code.Code;
import sjava.code.atoms.operators.types.IncrementOperatorType;
import sjava.code.atoms.operators.types.UnaryOperatorCodeType;

public class IncrementOperatorCode extends UnaryOperatorCode{

	public IncrementOperatorCode(Code fromCode, int start, int end) {
		super(fromCode, start, end);
	}

	@Override
	public UnaryOperatorCodeType getOperatorCodeType() {
		return IncrementOperatorType.instance;
	}

}
