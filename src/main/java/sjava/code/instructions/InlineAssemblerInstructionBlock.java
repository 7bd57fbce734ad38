/*
 * Holds the text of an inline block found between its opening and closing keywords. The text can
 * be read through getCode, but the block cannot be run: execute and every stepping method throw a
 * RuntimeException.
 */
package sjava.code.instructions;

import java.util.LinkedList;

import sjava.code.Checkpoint;
import sjava.code.StepAble;
import sjava.code.atoms.keywords.InlineConstruct;
import sjava.scopes.Interpretation;
import sjava.scopes.InterpretationException;
import sjava.scopes.OutOfScopeException;

public class InlineAssemblerInstructionBlock extends ComplexInstruction{

	private String code;
	
	/**
	 * One InlineConstruct serves as both start and end of the range. Example: the content "inline
	 * x; end" gives the code " x; ". Content shorter than the two keywords together makes
	 * substring throw.
	 */
	public InlineAssemblerInstructionBlock(InlineConstruct inline) {
		super(inline,inline);
		// strip the leading "inline" and the trailing "end" keyword
		code=inline.getContent().substring("inline".length(),inline.getContent().length()-"end".length());
	}

	public String getCode(){
		return code;
	}

	@Override
	public void prepareStepAble(
			LinkedList<Interpretation> interpretationStack,
			LinkedList<Checkpoint> instructionStack)
			throws InterpretationException, OutOfScopeException {
		throw new RuntimeException();
	}

	@Override
	public StepAble doStep(
			LinkedList<Interpretation> interpretationStack,
			LinkedList<Checkpoint> instructionStack)
			throws OutOfScopeException, InterpretationException {
		throw new RuntimeException();
	}

	@Override
	public int finalizeStepAble(
			LinkedList<Interpretation> interpretationStack,
			LinkedList<Checkpoint> instructionStack)
			throws InterpretationException, OutOfScopeException {
		throw new RuntimeException();
	}

	@Override
	protected int execute(Interpretation ip) {
		throw new RuntimeException();
	}

}
