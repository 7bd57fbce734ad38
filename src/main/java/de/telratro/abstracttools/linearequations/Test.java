/*
 * Parses an equation, then prints the term returned by getT1 and the result of each normal-form
 * step in the order getNormalForm applies them, so every intermediate tree can be inspected.
 */
package de.telratro.abstracttools.linearequations;

import de.telratro.abstracttools.parser.ParseTimeException;

public class Test {
	
	private static void test1() throws ParseTimeException {
		Equation e1 = EquationParser.compileEquation("(7*x + 3*y) * (2 + 5 * 4 + 4*x - 2*y) = 17");
		
		
		System.out.println( e1.getT1() );
		
		EquationTerm s1 = e1.getT1().removeSubtractions();
		System.out.println( s1 );
		EquationTerm t1 = s1.multiplyOut();
		System.out.println( t1 );
		EquationTerm t = t1.buildMonomialNormalForms();
		System.out.println( t );
		EquationTerm q = t.summarizeMonomials();
		System.out.println( q );
	}
	
	public static void main(String[] args)  {
		
		try {
			// A parse failure is printed to standard error instead of ending the program with an
			// exception.
			test1();
		} catch ( ParseTimeException e ) {
			e.printStackTrace(System.err);
		}
 
	}

}
