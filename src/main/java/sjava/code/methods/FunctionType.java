/*
 * Parses a complete user function, header and body, into a Function. Arguments are parsed in the
 * caller's scope and then added to a fresh function scope. Each body instruction is parsed in that
 * function scope and checked against the declared return type as soon as it is read. Finally the
 * matching header is looked up by name and argument list in the caller's scope and must be a
 * FunctionDeclarationChunk. So parsing succeeds only if that scope already holds such a header.
 */
package sjava.code.methods;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;
import de.telratro.abstracttools.parser.Token;

import calvemex.Pair;

import java.awt.Color;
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
import sjava.code.instructions.Instruction;
import sjava.code.instructions.VariableDeclaration;
import sjava.code.instructions.types.InstructionType;
import sjava.datatypes.types.ArrayType;
import sjava.datatypes.types.Datatype;
import sjava.scopes.OutOfScopeException;
import sjava.scopes.Scope;

public class FunctionType extends CodeType {

	private FunctionType(){}
	
	public static FunctionType instance = new FunctionType();
	
	@Override
	public Function parse(Code c, Scanner scan, Scope sc)
			throws ParseTimeException, OutOfScopeException {
		
		Pair<Datatype, TypeKeyWord> p = FunctionDeclarationType.parseFunctionReturnType(c, scan, sc);
		TypeKeyWord tkw = p.getLast();
		Datatype t = p.getFirst();
		
		Identifier name = IdentifierType.instance.parse(c, scan, sc);
		LinkedList<VariableDeclaration> args = parseArgList(c, scan, sc);
		LinkedList<Instruction> instructions = new LinkedList<Instruction>();
		
		// The function scope is built on the basis scope of sc rather than on sc itself, and the
		// arguments are added so body instructions can resolve them.
		Scope fsc = new Scope(sc.getBasisScope());
		for(VariableDeclaration vd : args) fsc.addDeclaredVariable(vd);
		
		/// opening { of the function body
		LeftCurlyBraceDelimiterType.instance.parse(c, scan, sc);
		
		// we now parse until we detect a } token.
		Token tk = scan.lookahead();
		// The loop stops at the first } found where an instruction would start, and that brace is
		// taken as the function's end.
		while(!RightCurlyBraceDelimiterType.instance.isOfType(tk)){
			Instruction instr = InstructionType.instance.parse(c, scan, fsc);
			// Each instruction is checked against the declared return type t in the function scope
			// before the next one is read.
			instr.checkReturnType(t, fsc);
			instructions.add(instr);
			tk = scan.lookahead();
		}
		// now take the } token
		RightCurlyBraceDelimiter rcbd =  RightCurlyBraceDelimiterType.instance.parse(c, scan, sc);
		FunctionDeclaration decl = sc.getFunctionDeclarationFromDeclarationList(name.getContent(), args);
		// A null result or any FunctionDeclaration implementation other than
		// FunctionDeclarationChunk fails with a mismatch error at the name.
		if(!(decl instanceof FunctionDeclarationChunk)) throw new ParseTimeException("Declaration mismatch.", name);
		// The Function spans from the type keyword to the closing brace and keeps fsc as its local
		// scope; its return type and signature come from the looked-up header.
		return new Function(tkw, rcbd, t, name, instructions, (FunctionDeclarationChunk)decl, fsc);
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
		if(t == null) throw new ParseTimeException("void is not a suitable datatype for a variable.", tkw);
		int sqBracketCount = ArrayType.parseArrayBrackets(c, scan);
		// id must be done AFTER in case of Java-style array declaration.
		Identifier id = IdentifierType.instance.parse(c, scan, sc);
		// however, if someone is insane enough to do int list[][] as a declaration, we skip these as well, even without literal
		sqBracketCount += ArrayType.parseArrayBrackets(c, scan);
		return new VariableDeclaration(tkw, id, ArrayType.getArrayType(t, sqBracketCount), id, null, sc);
	}

	/**
	 * Light gray used to highlight function chunks.
	 */
	@Override
	public Color getHighlightColor(){ return new Color(220, 220, 220); }

}
