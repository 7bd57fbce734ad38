/*
 * Parses an empty instruction that consists of a single semicolon and does nothing else.
 */
package sjava.code.instructions.types;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;

import sjava.code.Code;
import sjava.code.atoms.delimiters.Semicolon;
import sjava.code.atoms.delimiters.types.SemicolonType;
import sjava.code.instructions.NopInstruction;
import sjava.scopes.OutOfScopeException;
import sjava.scopes.Scope;

public class NopInstructionType extends InstructionType{

	public static final NopInstructionType instance = new NopInstructionType(); 
	
	private NopInstructionType(){
	}

	@Override
	public NopInstruction parse(Code c, Scanner scan, Scope sc) throws ParseTimeException, OutOfScopeException {
		Semicolon sec = SemicolonType.instance.parse(c, scan, sc);
		// The one semicolon is passed as both bounding tokens, because it is the whole
		// instruction.
		return new NopInstruction(sec, sec);
	}
}
