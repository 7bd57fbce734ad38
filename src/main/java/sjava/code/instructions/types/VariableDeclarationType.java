/*
 * Parses a declaration of one or more variables of a shared type keyword, each with optional array
 * brackets and an optional initializer, separated by commas and ended by a semicolon. The brackets
 * after the type keyword count for every variable, and brackets after a name add to that.
 * Initializers are checked against each variable's dimension, and names already declared in the
 * scope are rejected. The parallel lists of names, initializers and dimensions go into one
 * MultipleVarDeclarations.
 */
package sjava.code.instructions.types;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;
import de.telratro.abstracttools.parser.Token;

import java.awt.Color;
import java.util.LinkedList;

import sjava.code.Code;
import sjava.code.atoms.Identifier;
import sjava.code.atoms.IdentifierType;
import sjava.code.atoms.delimiters.Semicolon;
import sjava.code.atoms.delimiters.types.CommaType;
import sjava.code.atoms.delimiters.types.LeftCurlyBraceDelimiterType;
import sjava.code.atoms.delimiters.types.SemicolonType;
import sjava.code.atoms.keywords.typekeywords.TypeKeyWord;
import sjava.code.atoms.keywords.types.typekeywords.TypeKeyWordType;
import sjava.code.atoms.operators.types.DefinitionOperatorType;
import sjava.code.expressions.ArrayInitExpression;
import sjava.code.expressions.Expression;
import sjava.code.expressions.partials.ArrayContentInitializer;
import sjava.code.expressions.types.ExpressionType;
import sjava.code.expressions.types.partials.ArrayContentInitializerType;
import sjava.code.instructions.Declaration;
import sjava.code.instructions.MultipleVarDeclarations;
import sjava.datatypes.types.ArrayType;
import sjava.datatypes.types.Datatype;
import sjava.scopes.OutOfScopeException;
import sjava.scopes.Scope;

public class VariableDeclarationType extends InstructionType{

	public static final VariableDeclarationType instance = new VariableDeclarationType(); 
	
	private VariableDeclarationType(){
	}

	@Override
	public MultipleVarDeclarations parse(Code c, Scanner scan, Scope sc) throws ParseTimeException, OutOfScopeException {
		TypeKeyWord tkw = TypeKeyWordType.instance.parse(c, scan, sc);
		Datatype t = tkw.getCorrespondingDatatype();
		// A type keyword without a corresponding datatype cannot declare a variable and is
		// rejected.
		if(t == null)
			throw new ParseTimeException("void is not a suitable datatype for a variable.", tkw);
		
		int sqBracketInitialCount = ArrayType.parseArrayBrackets(c, scan);
		
		// Parallel lists: index i of each list belongs to the i-th declared variable, so
		// expressions receives null for a variable without an initializer to keep indexes aligned.
		LinkedList<Expression> expressions = new LinkedList<Expression>();
		LinkedList<Identifier> ids = new LinkedList<Identifier>();
		LinkedList<Integer> arrayDimensions = new LinkedList<Integer>();
		
		Token tk = null;
		do{
			Identifier id = IdentifierType.instance.parse(c, scan, sc);
			// Checked before the name is added; a name that the scope already resolves to a
			// declaration is reported as declared.
			identifierKnownCheck(id, sc);
			ids.add(id);
			// Dimension is the sum of both bracket counts: two brackets after the type and one
			// after the name give 3.
			arrayDimensions.addLast(sqBracketInitialCount + ArrayType.parseArrayBrackets(c, scan));
			
			tk = scan.lookahead();
			if(tk.getType().equals(DefinitionOperatorType.instance.getName())){
				DefinitionOperatorType.instance.parse(c, scan, sc);
				tk = scan.lookahead();
				Expression e;
				// An opening curly brace after the definition operator starts an array literal,
				// parsed with the declared element datatype; its dimension is taken from the
				// initializer.
				if(LeftCurlyBraceDelimiterType.instance.isOfType(tk)){
					ArrayContentInitializerType acitp = new ArrayContentInitializerType(t);
					ArrayContentInitializer aci = acitp.parse(c, scan, sc);
					e = new ArrayInitExpression(c, aci.getStart(), aci.getEnd(), t, aci.getDimension(), null, aci);
				}else{
					e = ExpressionType.instance.parse(c, scan, sc);
				}
				// Compared with this variable's own dimension, the last entry just appended.
				checkArrayDimensions(e, arrayDimensions.getLast(), sc);
				expressions.add(e);
				tk = scan.lookahead();
			}else
				expressions.add(null);
			// A comma must be followed by another name: a comma directly before the semicolon is
			// reported as a missing identifier.
			if(tk.getType().equals(CommaType.instance.getName())){
				CommaType.instance.parse(c, scan, sc);
				tk = scan.lookahead();
				if(tk.getType().equals(SemicolonType.instance.getName()))
					scan.expectedException("identifier");
			}else{
				if(!tk.getType().equals(SemicolonType.instance.getName()))
					scan.expectedException("semicolon or comma");
			}
		}while(!tk.getType().equals(SemicolonType.instance.getName()));
		
		Semicolon s = SemicolonType.instance.parse(c, scan, sc);
		
		return new MultipleVarDeclarations(tkw, s, ids, expressions, arrayDimensions, t, sc);
	}

	/**
	 * Array expressions must match the declared dimension exactly, for example a 1-dimensional
	 * value for a 2-dimensional variable fails; a non-array value passes only when the declared
	 * dimension is 0.
	 */
	private void checkArrayDimensions(Expression e, int dim, Scope sc) throws OutOfScopeException, ParseTimeException {
		Datatype t = e.getType(sc);
		if(t instanceof ArrayType){
			ArrayType at = (ArrayType) t;
			if(dim != at.getDimension())
				throw new ParseTimeException("Array construction of dimension " + dim + " expected. Encountered array construction of dimension " + at.getDimension() + ".", e);
		}else{
			if(dim > 0)
				throw new ParseTimeException("Array construction of dimension " + dim + " expected.", e);
		}
	}
	
	/**
	 * Any declaration found for the name in the given scope makes the new declaration an error.
	 */
	private void identifierKnownCheck(Identifier id, Scope scp) throws ParseTimeException{
		Declaration dec = scp.getVarDeclaration(id);
		if(dec != null){
			throw new ParseTimeException("Variable " + id.getContent() + " alreade declared.", id);
		}
	}

	@Override
	public Color getHighlightColor(){
		return new Color(150, 220, 220);
	}
}
