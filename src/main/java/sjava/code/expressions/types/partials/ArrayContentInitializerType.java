package sjava.code.expressions.types.partials;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;
import de.telratro.abstracttools.parser.Token;

import java.util.LinkedList;

import sjava.code.Code;
import sjava.code.CodeType;
import sjava.code.atoms.delimiters.LeftCurlyBraceDelimiter;
import sjava.code.atoms.delimiters.RightCurlyBraceDelimiter;
import sjava.code.atoms.delimiters.types.CommaType;
import sjava.code.atoms.delimiters.types.LeftCurlyBraceDelimiterType;
import sjava.code.atoms.delimiters.types.RightCurlyBraceDelimiterType;
import sjava.code.expressions.Expression;
import sjava.code.expressions.partials.ArrayContentInitializer;
import sjava.code.expressions.types.ExpressionType;
import sjava.datatypes.types.Datatype;
import sjava.scopes.OutOfScopeException;
import sjava.scopes.Scope;

public class ArrayContentInitializerType extends CodeType {

	private Datatype type;
	
	public ArrayContentInitializerType(Datatype type){
		this.type = type;
	}
	
	@Override
	public ArrayContentInitializer parse(Code c, Scanner scan, Scope sc)
			throws ParseTimeException, OutOfScopeException {
		
		// { ( <Expression> ( ',' <Expression> )* )? } 
		
		// Expected: {
		LeftCurlyBraceDelimiter lcb = LeftCurlyBraceDelimiterType.instance.parse(c, scan, sc);
		
		LinkedList<Expression> content = new LinkedList<Expression>();

		Token t = scan.lookahead();
		
		// Dimension of the components of this array initializer. -1 == uninitialized
		// A plain expression counts as dimension 0, a sub initializer has its own dimension.
		int contentDim = -1;
		
		// Loops until the next token is a closing brace; an empty initializer "{}" adds no content
		// and leaves the dimension at -1.
		while(!t.getType().equals(RightCurlyBraceDelimiterType.instance.getName()) ){
			Expression ex = null;
			// We found a sub initializer or a expression
			if(t.getType().equals(LeftCurlyBraceDelimiterType.instance.getName())){
				// Nested braces recurse into this same parser, so "{{1,2},{3}}" yields dimension-1
				// sub initializers inside a dimension-2 initializer.
				ArrayContentInitializer aci = parse(c, scan,sc);
				contentDim = checkDimensionConsistency(contentDim, aci.getDimension(), aci);
				ex = aci;
			} else {
				ex = ExpressionType.instance.parse(c, scan, sc);
				// Plain expressions count as dimension 0, so mixing "{1,{2}}" fails here with
				// previous 0 against now 1.
				contentDim = checkDimensionConsistency(contentDim, 0, ex);
			}
			// Now look for , <Expression>
			t = scan.lookahead();
			if(t.getType().equals(CommaType.instance.getName())){
				// consume
				scan.getNextToken();
				t = scan.lookahead();
				// A comma directly before the closing brace is rejected, so a trailing comma as in
				// "{1,2,}" is an error.
				if(t.getType().equals(RightCurlyBraceDelimiterType.instance.getName())){
					scan.expectedException("{ or expression");
				}
			}
			
			content.add(ex);
		}
		
		// We left the loop because we found a }
		// consume }
		RightCurlyBraceDelimiter rcb = RightCurlyBraceDelimiterType.instance.parse(c, scan, sc);
		return new ArrayContentInitializer(lcb, rcb, sc, content, type);
	}
	
	// returns 'now' if no previous to compare was given, or previous == now.
	private int checkDimensionConsistency(int previous, int now, Expression ex) throws ParseTimeException{
		if(previous == -1)
			return now; // no previous to compare
		if(previous != now){
			throw new ParseTimeException("Inconsistent dimensions in array construction detected. Previous components were of dimension "+previous
					+". Found a component with dimension "+now+".",ex );
		}
		return previous;
	}
}
