/*
 * Operator chunk covering a start–end span of Code; getOperatorCodeType reports the
 * MinusOperatorType singleton, and the span passes unchanged to OperatorCode.
 */
package sjava.code.atoms.operators;

import sjava.code.Code;
import sjava.code.atoms.operators.types.BinaryOperatorCodeType;
import sjava.code.atoms.operators.types.MinusOperatorType;

public class MinusOperatorCode extends OperatorCode {


	public MinusOperatorCode(Code fromCode, int start, int end) {
		super(fromCode, start, end);
	}

	@Override
	public BinaryOperatorCodeType getOperatorCodeType() {
		return MinusOperatorType.instance;
	}

}
