/*
 * Base for built-in function calls that start with a keyword and close with a round brace; the
 * result type is fixed at construction, and getType returns it whatever the scope.
 */
package sjava.code.expressions;

import sjava.code.atoms.delimiters.RightRoundBraceDelimiter;
import sjava.code.atoms.keywords.KeyWord;
import sjava.datatypes.types.Datatype;
import sjava.scopes.OutOfScopeException;
import sjava.scopes.Scope;

public abstract class CustomFunctionExpression extends LeafExpression {
	
	protected Datatype returnType;
	
	public CustomFunctionExpression(KeyWord start, RightRoundBraceDelimiter end, Datatype returnType) {
		super(start, end);
		this.returnType = returnType;
		start.setParent(this);
	}
	
	@Override
	public Datatype getType(Scope s) throws OutOfScopeException {
		return returnType;
	}

}
