/*
 * Abstract base for operator chunks: it hands the source Code and its start–end span to CodeChunk
 * and labels each operator "Operator". Subclasses supply their type singleton.
 */
package sjava.code.atoms.operators;

import sjava.code.Code;
import sjava.code.CodeChunk;
import sjava.code.atoms.operators.types.BinaryOperatorCodeType;

/**
 * Operatoren verarbeiten Operanten mit Werten.
 */
public abstract class OperatorCode extends CodeChunk {

	public OperatorCode(Code fromCode, int start, int end) {
		super(fromCode,start,end);
	}

	/**
	 * Subclasses return a fixed singleton and may narrow the return type covariantly, as
	 * PointOperatorCode does.
	 */
	public abstract BinaryOperatorCodeType getOperatorCodeType();

	@Override
	public String getCodeTypeName() {
		return "Operator";
	}

}
