/*
 * Operator chunk covering a start–end span of Code; getOperatorCodeType returns the
 * PointOperatorType singleton under a covariantly narrowed return type.
 */
package sjava.code.atoms.operators;

import sjava.code.Code;
import sjava.code.atoms.operators.types.PointOperatorType;

public class PointOperatorCode extends  OperatorCode {
	
	public PointOperatorCode(Code fromCode, int start, int end) {
		super(fromCode, start, end);
	}

	@Override
	public PointOperatorType getOperatorCodeType() {
		return PointOperatorType.instance;
	}

}
