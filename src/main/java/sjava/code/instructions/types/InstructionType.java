/*
 * Parses one instruction of the source language by peeking at the next token and handing the
 * scanner to the matching instruction parser. Each subclass is a singleton reached through its
 * instance field and overrides parse for one kind of instruction. This class's parse is the shared
 * entry point that loops and blocks call again for their bodies. Tokens are only peeked before
 * dispatch, so the chosen parser starts at the very token that decided the choice.
 */
package sjava.code.instructions.types;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;
import de.telratro.abstracttools.parser.Token;

import java.awt.Color;

import sjava.code.Code;
import sjava.code.CodeType;
import sjava.code.atoms.AtomarCodeChunkType;
import sjava.code.atoms.IdentifierType;
import sjava.code.atoms.delimiters.types.LeftCurlyBraceDelimiterType;
import sjava.code.atoms.delimiters.types.LeftRoundBraceDelimiterType;
import sjava.code.atoms.delimiters.types.SemicolonType;
import sjava.code.atoms.keywords.types.DoKeyWordType;
import sjava.code.atoms.keywords.types.ForKeyWordType;
import sjava.code.atoms.keywords.types.IfKeyWordType;
import sjava.code.atoms.keywords.types.InlineConstructType;
import sjava.code.atoms.keywords.types.PrintlnKeyWordType;
import sjava.code.atoms.keywords.types.ReturnKeyWordType;
import sjava.code.atoms.keywords.types.SetPixKeyWordType;
import sjava.code.atoms.keywords.types.SplitKeyWordType;
import sjava.code.atoms.keywords.types.WhileKeyWordType;
import sjava.code.atoms.keywords.types.typekeywords.BooleanKeyWordType;
import sjava.code.atoms.keywords.types.typekeywords.ByteKeyWordType;
import sjava.code.atoms.keywords.types.typekeywords.CharKeyWordType;
import sjava.code.atoms.keywords.types.typekeywords.DoubleKeyWordType;
import sjava.code.atoms.keywords.types.typekeywords.FloatKeyWordType;
import sjava.code.atoms.keywords.types.typekeywords.IntKeyWordType;
import sjava.code.atoms.keywords.types.typekeywords.LongKeyWordType;
import sjava.code.atoms.keywords.types.typekeywords.ShortKeyWordType;
import sjava.code.atoms.keywords.types.typekeywords.StringKeyWordType;
import sjava.code.atoms.operators.types.DecrementOperatorType;
import sjava.code.atoms.operators.types.IncrementOperatorType;
import sjava.code.instructions.Assignment;
import sjava.code.instructions.FunctionCall;
import sjava.code.instructions.Instruction;
import sjava.scopes.OutOfScopeException;
import sjava.scopes.Scope;

public class InstructionType extends CodeType{
	
	public static final InstructionType instance = new InstructionType();

	/**
	 * Package-private so the instruction parsers in this package can subclass it; other code uses
	 * the shared instance.
	 */
	InstructionType(){
	}
	
	@SuppressWarnings("static-access")
	@Override
	public Instruction parse(Code c, Scanner scan, Scope sc) throws ParseTimeException, OutOfScopeException {
		// Peeked, not consumed: each branch below passes the scanner on untouched, so the
		// sub-parser reads its own leading keyword or delimiter itself.
		Token t = scan.lookahead();
		// Declarations are checked first: any of the type keywords listed in isTypeKeyword opens a
		// variable declaration.
		if(isTypeKeyword(t))
			return VariableDeclarationType.instance.parse(c, scan, sc);
		if(SplitKeyWordType.instance.isOfType(t))
			return SplitInstructionType.instance.parse(c, scan, sc);
		if(ForKeyWordType.instance.isOfType(t))
			return ForInstructionType.instance.parse(c, scan, sc);
		if(t.getType().equals(DoKeyWordType.instance.getName()))
			return DoInstructionType.instance.parse(c, scan, sc);
		if(t.getType().equals(WhileKeyWordType.instance.getName()))
			return WhileInstructionType.instance.parse(c, scan, sc);
		if(t.getType().equals(IfKeyWordType.instance.getName()))
			return IfInstructionType.instance.parse(c, scan, sc);
		if(t.getType().equals(PrintlnKeyWordType.instance.getName()))
			return PrintlnInstructionType.instance.parse(c, scan, sc);
		if(t.getType().equals(ReturnKeyWordType.instance.getName()))
			return ReturnInstructionType.instance.parse(c, scan, sc);
		if(t.getType().equals(SetPixKeyWordType.instance.getName()))
			return SetPixInstructionType.instance.parse(c, scan, sc);
		if(t.getType().equals(LeftCurlyBraceDelimiterType.instance.getName()))
			return BlockType.instance.parse(c, scan, sc);
		if(t.getType().equals(SemicolonType.instance.getName()))
			return NopInstructionType.instance.parse(c, scan, sc);
		// A leading increment or decrement operator is the prefix form; the identifier-first form
		// further down is sent to the same parser, again starting at the current token.
		if(t.getType().equals(IncrementOperatorType.instance.getName()))
			return IncrementInstructionType.instance.parse(c, scan, sc);
		if(t.getType().equals(DecrementOperatorType.instance.getName()))
			return DecrementInstructionType.instance.parse(c, scan, sc);
		if(t.getType().equals(InlineConstructType.instance.getName()))
			return InlineAssemblerInstructionBlockType.instance.parse(c, scan, sc);

		// An identifier alone cannot tell a call, an increment, a decrement or an assignment
		// apart, so the token after it decides.
		if(t.getType().equals(IdentifierType.instance.getName())){
			
			Token t1 = scan.lookahead(2);
			// For calls and assignments the closing semicolon of the statement is read here, after
			// the call or assignment itself has been parsed.
			if(LeftRoundBraceDelimiterType.instance.isOfType(t1)){
				FunctionCall functionCall = FunctionCallType.instance.parse(c, scan, sc);
				functionCall.buildDummyExpression();
				SemicolonType.instance.parse(c, scan, sc);
				return functionCall;
			}
			if(IncrementOperatorType.instance.isOfType(t1)){
				return IncrementInstructionType.instance.parse(c, scan, sc);
			}
			if(DecrementOperatorType.instance.isOfType(t1)){
				return DecrementInstructionType.instance.parse(c, scan, sc);
			}
			// Any other token after the identifier, including one that fits no instruction, leads
			// to the assignment parser.
			Assignment assignment = AssignmentType.instance.parse(c, scan, sc);
			SemicolonType.instance.parse(c, scan, sc);
			return assignment;
		}
		
		// Reached when the first token matches no rule, for example a literal or a closing brace;
		// the scanner reports that an instruction was expected here.
		scan.expectedException("Instruction");
		return null;
	}
	
	private boolean isTypeKeyword(Token t){
		// The nine type keywords that may start a declaration; the array is rebuilt on every call.
		AtomarCodeChunkType starts[] = new AtomarCodeChunkType[]{
			IntKeyWordType.instance, 
			BooleanKeyWordType.instance, 
			StringKeyWordType.instance, 
			CharKeyWordType.instance, 
			ByteKeyWordType.instance, 
			ShortKeyWordType.instance,
			LongKeyWordType.instance, 
			FloatKeyWordType.instance, 
			DoubleKeyWordType.instance
		};
		
		return CodeType.isTokenOfType(t, starts);
	}

	@Override
	public Color getHighlightColor(){
		// Returns the inherited highlightColor field; the subclasses override this with fixed
		// colours.
		return highlightColor;
	}

	@Override
	public String getTypeName() {
		return "Anweisung";
	}
	
}
