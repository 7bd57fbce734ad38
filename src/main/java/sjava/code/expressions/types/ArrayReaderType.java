/*
 * Parses an indexed read of an array variable: an identifier followed by one or more bracketed int
 * index expressions. The variable's declared type is looked up in the scope to check that it is an
 * array and to limit the number of indexes to its dimension. The result spans from the identifier
 * to the last ].
 */
package sjava.code.expressions.types;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;
import de.telratro.abstracttools.parser.Token;

import java.util.LinkedList;

import sjava.code.Code;
import sjava.code.CodeType;
import sjava.code.atoms.Identifier;
import sjava.code.atoms.IdentifierType;
import sjava.code.atoms.delimiters.LeftSquareBraceDelimiter;
import sjava.code.atoms.delimiters.RightSquareBraceDelimiter;
import sjava.code.atoms.delimiters.types.LeftSquareBraceDelimiterType;
import sjava.code.atoms.delimiters.types.RightSquareBraceDelimiterType;
import sjava.code.expressions.ArrayReader;
import sjava.code.expressions.Expression;
import sjava.datatypes.types.ArrayType;
import sjava.datatypes.types.Datatype;
import sjava.datatypes.types.IntType;
import sjava.scopes.OutOfScopeException;
import sjava.scopes.Scope;

public class ArrayReaderType extends CodeType {
	
	public static ArrayReaderType instance = new ArrayReaderType();
	
	private ArrayReaderType() {}

	public ArrayReader parse(Code c, Scanner scan, Scope sc) throws ParseTimeException, OutOfScopeException {
		Identifier id = IdentifierType.instance.parse(c, scan, sc);
		Datatype type = sc.getTypeForVar(id);
		// Only variables declared with an array type may be indexed.
		if (! (type instanceof ArrayType)) {
			throw new ParseTimeException("Variable "+ id.getContent() + " is not declared as array-type.", id);
		}
		int dim = ((ArrayType) type).getDimension();
		LinkedList<Expression> exList = new LinkedList<Expression>();
		Token t = scan.lookahead();
		int count = 0;
		RightSquareBraceDelimiter rsbd = null;
		// The do-while requires at least one bracket pair after the identifier.
		do {
			LeftSquareBraceDelimiter lsbd = LeftSquareBraceDelimiterType.instance.parse(c, scan, sc);
			// The check runs before count is increased. For a 2-dimensional variable, a[i][j]
			// passes and a third [ fails with count 2. Fewer indexes than the dimension are
			// accepted.
			if (count == dim) {
				throw new ParseTimeException("Cannot access dimension "+ count + " of array of dimension " + dim + ".", lsbd);
			}
			count++;
			Expression ex = ExpressionType.instance.parse(c, scan, sc);
			Datatype exType = ex.getType(sc);
			// Each index must have exactly the int type, compared by identity.
			if (exType != IntType.instance) {
				throw new ParseTimeException("Expression does not evaluate to a value of type int.", ex);
			}
			exList.add(ex);
			rsbd = RightSquareBraceDelimiterType.instance.parse(c, scan, sc);
			t = scan.lookahead();
		} while (t.getType().equals(LeftSquareBraceDelimiterType.instance.getName()));
		
		return new ArrayReader(id, rsbd, exList);
		
	}
	

}
