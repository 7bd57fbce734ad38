/*
 * Operator chunk covering a start–end span of Code; getOperatorCodeType reports the
 * BooleanNotOperatorType singleton, typed as BinaryOperatorCodeType, and the span passes to
 * OperatorCode.
 */
package sjava.code.atoms.operators;

import sjava.code.Code;
import sjava.code.atoms.operators.types.BinaryOperatorCodeType;
import sjava.code.atoms.operators.types.BooleanNotOperatorType;

public class BooleanNotOperatorCode extends OperatorCode {

	public BooleanNotOperatorCode(Code fromCode, int start, int end) {
		super(fromCode, start, end);
	}

	@Override
	public BinaryOperatorCodeType getOperatorCodeType() {
		return BooleanNotOperatorType.instance;
	}

}
