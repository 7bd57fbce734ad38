/*
 * Base for instructions that need no setup or teardown: prepareStepAble does nothing,
 * finalizeStepAble returns 0, neither touches the stacks, and subclasses supply the stepping
 * itself.
 */
package sjava.code;

import java.util.LinkedList;

import sjava.code.instructions.Instruction;
import sjava.scopes.Interpretation;

public abstract class StepAbleLeaf extends Instruction {
	public StepAbleLeaf(final CodeChunk start, final CodeChunk end) {
		super(start, end);
	}

	@Override
	public void prepareStepAble(final LinkedList<Interpretation> interpretationStack,
			final LinkedList<Checkpoint> instructionStack) {
	}

	@Override
	public int finalizeStepAble(final LinkedList<Interpretation> interpretationStack,
			final LinkedList<Checkpoint> instructionStack) {
		return 0;
	}
}
