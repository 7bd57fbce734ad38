/*
 * An operator chunk that spans a single chunk and is typed by a binary operator type.
 */
package de.telratro.abstracttools.parser.code;

public abstract class OperatorCode extends CodeChunk {

	public OperatorCode(BinaryOperatorCodeType t, CodeChunk start) {
		super(t, start, start);
	}

	public BinaryOperatorCodeType getType() {
		return (BinaryOperatorCodeType) myType;
	}
	
	@Override
	public String getCodeTypeName() {
		return "operator";
	}

}
