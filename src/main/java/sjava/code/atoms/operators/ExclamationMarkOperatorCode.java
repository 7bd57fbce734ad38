/*
 * Unary operator chunk covering a start–end span of Code; getOperatorCodeType reports the
 * ExclamationMarkOperatorCodeType singleton, and the span passes unchanged to UnaryOperatorCode.
 */
package sjava.code.atoms.operators;

import sjava.code.Code;
import sjava.code.atoms.operators.types.ExclamationMarkOperatorCodeType;
import sjava.code.atoms.operators.types.UnaryOperatorCodeType;

public class ExclamationMarkOperatorCode extends UnaryOperatorCode {

	public ExclamationMarkOperatorCode(Code fromCode, int start, int end) {
		super(fromCode, start, end);
	}

	@Override
	public UnaryOperatorCodeType getOperatorCodeType() {
		return ExclamationMarkOperatorCodeType.instance;
	}

}
