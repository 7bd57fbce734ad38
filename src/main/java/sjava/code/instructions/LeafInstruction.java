/*
 * Base for instructions that step as a single unit: preparation pushes a plain Checkpoint,
 * finalization pops it and reports normal execution (0), and subclasses supply execute and doStep.
 */
package sjava.code.instructions;

import java.util.LinkedList;

import sjava.code.Checkpoint;
import sjava.code.CodeChunk;
import sjava.scopes.Interpretation;
import sjava.scopes.InterpretationException;
import sjava.scopes.OutOfScopeException;

public abstract class LeafInstruction extends Instruction {

	public LeafInstruction(CodeChunk start, CodeChunk end) {
		super(start, end);
	}

	@Override
	public void prepareStepAble(LinkedList<Interpretation> interpretationStack,
			LinkedList<Checkpoint> instructionStack) {
		Checkpoint cp = new Checkpoint(this);
		instructionStack.push(cp);
		
	}

	@Override
	public int finalizeStepAble(LinkedList<Interpretation> interpretationStack,
			LinkedList<Checkpoint> instructionStack)
			throws InterpretationException, OutOfScopeException {
		// Pops the checkpoint pushed by prepareStepAble.
		instructionStack.pop();
		return 0; // normal instruction execution
	}
	
	

}
