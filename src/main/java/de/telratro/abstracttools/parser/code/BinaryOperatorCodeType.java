/*
 * An atom type for operator tokens that also reports its precedence, associativity and whether it
 * comes before its operand.
 */
package de.telratro.abstracttools.parser.code;

public abstract class BinaryOperatorCodeType extends CodeAtomType {

	protected BinaryOperatorCodeType(String regExp, String name) {
		super(regExp, name);
	}

	public abstract int getPrecedence();
	public abstract boolean isLeftAssociative();
	public abstract boolean isPrefixOperator();
	
}
