/*
 * Parses one identifier into an expression and raises a parse error unless the current scope
 * already has a declaration for it. Its regular expression and name come from the plain identifier
 * type, so both types match the same token kind.
 */
package sjava.code.expressions.types;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;
import de.telratro.abstracttools.parser.Token;

import java.awt.Color;

import sjava.code.Code;
import sjava.code.atoms.AtomarCodeChunkType;
import sjava.code.atoms.Identifier;
import sjava.code.atoms.IdentifierType;
import sjava.code.expressions.IdentifierExpression;
import sjava.scopes.Scope;

/**
 * an identifier expression ::= an identifier
 * of a variable declared in the current scope
 */

public class IdentifierExpressionType extends ExpressionType implements AtomarCodeChunkType {

	public static final IdentifierExpressionType instance = new IdentifierExpressionType();


	@Override
	public IdentifierExpression parse(Code c, Scanner scan, Scope sc) throws ParseTimeException {
		
		// The identifier is consumed before the scope check, so the error can point at the
		// identifier's own span.
		Identifier id = IdentifierType.instance.parse(c, scan, sc);
		
		if (sc.getVarDeclaration(id) == null) 
			throw new ParseTimeException("Variable " + id.getContent() + " is out of scope.", id);
		
		return new IdentifierExpression(id);
	}

	@Override
	public String getRegExp() {
		return IdentifierType.instance.getRegExp();
	}

	@Override
	public String getName() {
		return IdentifierType.instance.getName();
	}

	@Override
	public boolean isOfType(Token t) {
		return t.getType().equals(getName());
	}
	
	@Override
	public Color getHighlightColor() {
		// Fixed light-blue colour for identifier expressions; a new Color object is built on each
		// call.
		return new Color(200, 230, 255);
	}
}
