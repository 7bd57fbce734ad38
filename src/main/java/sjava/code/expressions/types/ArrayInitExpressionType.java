/*
 * Parses an array creation made of new, a type keyword, one or more bracket pairs and an optional
 * brace initializer. Bracket pairs may hold int size expressions, but once an empty pair appears
 * every later pair must be empty. Sizes and a brace initializer may not be combined. The bracket
 * count, the size expressions and the parsed initializer are passed to ArrayInitExpression.
 */
package sjava.code.expressions.types;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;
import de.telratro.abstracttools.parser.Token;

import java.util.LinkedList;

import sjava.code.Code;
import sjava.code.atoms.delimiters.LeftSquareBraceDelimiter;
import sjava.code.atoms.delimiters.RightSquareBraceDelimiter;
import sjava.code.atoms.delimiters.types.LeftCurlyBraceDelimiterType;
import sjava.code.atoms.delimiters.types.LeftSquareBraceDelimiterType;
import sjava.code.atoms.delimiters.types.RightSquareBraceDelimiterType;
import sjava.code.atoms.keywords.NewKeyWord;
import sjava.code.atoms.keywords.typekeywords.TypeKeyWord;
import sjava.code.atoms.keywords.types.NewKeyWordType;
import sjava.code.atoms.keywords.types.typekeywords.TypeKeyWordType;
import sjava.code.expressions.ArrayInitExpression;
import sjava.code.expressions.Expression;
import sjava.code.expressions.partials.ArrayContentInitializer;
import sjava.code.expressions.types.partials.ArrayContentInitializerType;
import sjava.datatypes.types.Datatype;
import sjava.datatypes.types.IntType;
import sjava.scopes.OutOfScopeException;
import sjava.scopes.Scope;

public class ArrayInitExpressionType extends ExpressionType {

	public final static ArrayInitExpressionType instance = new ArrayInitExpressionType();


	public ArrayInitExpression parse(Code c, Scanner scan, Scope sc)
			throws ParseTimeException, OutOfScopeException {

		Token t = scan.lookahead();

		int codeEnd = 0, codeStart = 0;
		int dim = 0;
		NewKeyWord nkw = null;
		Datatype baseType = null;
		LinkedList<Expression> expList = null;

		nkw = (NewKeyWord) NewKeyWordType.instance.parse(c, scan, sc);
		codeStart = nkw.getStart();
		TypeKeyWord tkw = TypeKeyWordType.instance.parse(c, scan, sc);
		baseType = tkw.getCorrespondingDatatype();
		expList = new LinkedList<Expression>();
		boolean lastSizeRead = false;
		boolean foundSizeExpressions = false;
		do {
			LeftSquareBraceDelimiter lsbd = 
					LeftSquareBraceDelimiterType.instance.parse(c, scan, sc);
			// dim counts every bracket pair, sized or empty: new int[3][] gives dim 2 with a
			// single size expression.
			dim++;

			t = scan.lookahead();
			// Sizes must come first: in new int[][3] the second pair follows an empty one, so the
			// 3 triggers "] expected".
			if (lastSizeRead && 
					!t.getType().equals(
							RightSquareBraceDelimiterType.instance.getName())) {
				throw new ParseTimeException("] expected.", lsbd);
			}
			if (t.getType().equals(
					RightSquareBraceDelimiterType.instance.getName())) {
				// absent multi-dimensional definition
				lastSizeRead = true;
			} else {
				// handle evtl. content
				foundSizeExpressions = true;
				Expression sizeEx = ExpressionType.instance.parse(c, scan, sc);
				// The size expression's type is compared by identity with the IntType singleton.
				if (sizeEx.getType(sc) != IntType.instance) {
					throw new ParseTimeException("Expression does not evaluate to a value of type integer.",sizeEx);
				}

				expList.add(sizeEx);
			}
			RightSquareBraceDelimiter rsbd = 
					RightSquareBraceDelimiterType.instance.parse(c, scan, sc);
			codeEnd = rsbd.getEnd();
			t = scan.lookahead();
		} while (t.getType().equals(
				LeftSquareBraceDelimiterType.instance.getName()));

		// Rejects forms such as new int[3]{1,2,3}, where sizes are followed by an initializer.
		if (foundSizeExpressions && t.getType().equals(LeftCurlyBraceDelimiterType.instance.getName())) {
			throw new ParseTimeException("Invalid array initialization.", t.getPosition());
		}

		ArrayContentInitializer aci = null;
		if (t.getType().equals(LeftCurlyBraceDelimiterType.instance.getName())) {
			// The initializer parser is created per call with the base type, so the element
			// expressions can be checked against it.
			ArrayContentInitializerType acitp = new ArrayContentInitializerType(baseType);
			aci = acitp.parse(c, scan, sc);
		}

		if (aci != null) {
			// With an initializer, the expression extends to the initializer's end instead of the
			// last ].
			codeEnd = aci.getEnd();
		}

		return new ArrayInitExpression(c, codeStart, codeEnd, baseType, dim, expList, aci);
	}



}
