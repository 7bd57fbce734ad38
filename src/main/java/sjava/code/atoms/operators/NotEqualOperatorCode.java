/*
 * Operator chunk covering a start–end span of Code; getOperatorCodeType reports the
 * NotEqualOperatorType singleton, and the span passes unchanged to OperatorCode.
 */
package sjava.code.atoms.operators;

import sjava.code.Code;
import sjava.code.atoms.operators.types.BinaryOperatorCodeType;
import sjava.code.atoms.operators.types.NotEqualOperatorType;

public class  NotEqualOperatorCode extends OperatorCode {
	
	public NotEqualOperatorCode(Code fromCode, int start, int end) {
		super(fromCode, start, end);
	}

	@Override
	public BinaryOperatorCodeType getOperatorCodeType() {
		return NotEqualOperatorType.instance;
	}

}
