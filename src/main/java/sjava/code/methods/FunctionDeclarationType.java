/*
 * Parses only the header of a user function: return type with array brackets, name and
 * parenthesised argument list. It then skips the body by counting curly braces, without parsing
 * any instructions. The result is a FunctionDeclarationChunk spanning from the type keyword to the
 * function's closing brace. The static return type helper is also called by FunctionType, which
 * uses argument parsing of the same form and parses the full body.
 */
package sjava.code.methods;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;
import de.telratro.abstracttools.parser.Token;

import calvemex.Pair;

import java.util.LinkedList;

import sjava.code.Code;
import sjava.code.CodeType;
import sjava.code.atoms.Identifier;
import sjava.code.atoms.IdentifierType;
import sjava.code.atoms.delimiters.Comma;
import sjava.code.atoms.delimiters.RightCurlyBraceDelimiter;
import sjava.code.atoms.delimiters.types.CommaType;
import sjava.code.atoms.delimiters.types.LeftCurlyBraceDelimiterType;
import sjava.code.atoms.delimiters.types.LeftRoundBraceDelimiterType;
import sjava.code.atoms.delimiters.types.RightCurlyBraceDelimiterType;
import sjava.code.atoms.delimiters.types.RightRoundBraceDelimiterType;
import sjava.code.atoms.keywords.typekeywords.TypeKeyWord;
import sjava.code.atoms.keywords.types.typekeywords.TypeKeyWordType;
import sjava.code.instructions.VariableDeclaration;
import sjava.datatypes.types.ArrayType;
import sjava.datatypes.types.Datatype;
import sjava.scopes.OutOfScopeException;
import sjava.scopes.Scope;

public class FunctionDeclarationType extends CodeType {

	private FunctionDeclarationType(){}
	
	/**
	 * Shared singleton; the constructor is private, so this is the only instance.
	 */
	public static FunctionDeclarationType instance = new FunctionDeclarationType();
	
	@Override
	public FunctionDeclarationChunk parse(Code c, Scanner scan, Scope sc)
			throws ParseTimeException, OutOfScopeException {
		
		Pair<Datatype, TypeKeyWord> p = parseFunctionReturnType(c, scan, sc);
		TypeKeyWord tkw = p.getLast();
		Datatype t = p.getFirst();

		Identifier name = IdentifierType.instance.parse(c, scan, sc);
		LinkedList<VariableDeclaration> args = parseArgList(c, scan, sc);
		
		/// we need to check for every } and all { to see when the current function ends.
		LeftCurlyBraceDelimiterType.instance.parse(c, scan, sc);
		RightCurlyBraceDelimiter rcbd = null;
		// Starts at 1 for the opening brace just consumed. For the body "{ { } }" the inner {
		// raises it to 2, the first } lowers it to 1, and the last } lowers it to 0, which ends
		// the loop with rcbd holding that last brace. For an empty body "{}" the first token
		// already ends it.
		int parantheseCount = 1;
		while (parantheseCount != 0) {
			Token tk = scan.lookahead();
			if(RightCurlyBraceDelimiterType.instance.isOfType(tk)){
				parantheseCount--;
				// Parsing the } consumes it, so the loop continues without reaching getNextToken,
				// which would otherwise drop one more token.
				rcbd = RightCurlyBraceDelimiterType.instance.parse(c, scan, sc);
				continue;
			} else
			if(tk == scan.EOFToken){
				// Running out of tokens while braces are still open means the body never closes.
				throw new ParseTimeException("End of file reached while parsing method declaration of method "+name+" (mismatched curly parantheses).", name);
			} else
			if(LeftCurlyBraceDelimiterType.instance.isOfType(tk)){ 
				parantheseCount++;
			}
			tk = scan.getNextToken();
		}

		return new FunctionDeclarationChunk(tkw, rcbd, t, name, args);
	}

	/// parses `datatype: void|boolean|int[]. Used by implementations of FunctionDecl.
	/// Note: you may not simply take this type, transform it, and throw it away.  
	///       it too contains necessary information (such as array information, which is stored in the datatype)
	static Pair<Datatype, TypeKeyWord> parseFunctionReturnType(Code c, Scanner scan, Scope sc) throws ParseTimeException {
		TypeKeyWord tkw = TypeKeyWordType.instance.parse(c, scan, sc);
		int dim = ArrayType.parseArrayBrackets(c, scan);
		Datatype t = tkw.getCorrespondingDatatype();
		// Wraps the base type only when brackets follow: int[][] gives dim 2 and a two-dimensional
		// array type, while with no brackets the keyword's datatype is kept.
		if(dim > 0) t = ArrayType.construct(t, dim);
		return new Pair<Datatype, TypeKeyWord>(t, tkw);
	}
	
	// does NOT enter local scope!
	private LinkedList<VariableDeclaration> parseArgList(Code c, Scanner scan, Scope sc) throws ParseTimeException, OutOfScopeException {
		LinkedList<VariableDeclaration> args = new LinkedList<VariableDeclaration>();
		LeftRoundBraceDelimiterType.instance.parse(c, scan, sc);
		Token tk = scan.lookahead();
		while(!RightRoundBraceDelimiterType.instance.isOfType(tk)){
			VariableDeclaration d =  parseArgument(c, scan, sc);
			args.add(d);
			tk = scan.lookahead();
			if(CommaType.instance.isOfType(tk)){
				Comma com = CommaType.instance.parse(c, scan, sc);
				// A comma directly followed by a closing parenthesis, as in "(int a, )", is
				// rejected with the comma as the error position.
				if(RightRoundBraceDelimiterType.instance.isOfType(scan.lookahead()))
					throw new ParseTimeException("Argument definition expected.", com);
				tk = scan.lookahead();
			}
		}
		RightRoundBraceDelimiterType.instance.parse(c, scan, sc);
		return args;
	}
	
	private VariableDeclaration parseArgument(Code c, Scanner scan, Scope sc) throws ParseTimeException, OutOfScopeException {
		TypeKeyWord tkw = TypeKeyWordType.instance.parse(c, scan, sc);
		Datatype t = tkw.getCorrespondingDatatype();
		// A keyword without a datatype counts as void, which cannot be an argument type.
		if(t == null) throw new ParseTimeException("void is not a suitable datatype for a variable.", tkw);
		int sqBracketCount = ArrayType.parseArrayBrackets(c, scan);
		// id must be done AFTER in case of Java-style array declaration.
		Identifier id = IdentifierType.instance.parse(c, scan, sc);
		// however, if someone is insane enough to do int list[][] as a declaration, we skip these as well, even without literal
		sqBracketCount += ArrayType.parseArrayBrackets(c, scan);
		// Brackets before and after the name are added, so "int[] a[]" declares a two-dimensional
		// array argument.
		return new VariableDeclaration(tkw, id, ArrayType.getArrayType(t, sqBracketCount), id, null, sc);
	}

	@Override
	public String getTypeName() {
		return "Methodendeklaration";
	}

}
