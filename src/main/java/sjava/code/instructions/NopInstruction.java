/*
 * An instruction that does nothing when executed and, when stepped, has no child to run.
 */
package sjava.code.instructions;

import java.util.LinkedList;

import sjava.code.Checkpoint;
import sjava.code.CodeChunk;
import sjava.code.StepAble;
import sjava.scopes.Interpretation;
import sjava.scopes.InterpretationException;
import sjava.scopes.OutOfScopeException;

public class NopInstruction extends LeafInstruction {

	public NopInstruction(CodeChunk start, CodeChunk end) {
		super(start, end);
	}

	@Override
	protected int execute(Interpretation ip) throws OutOfScopeException,
			InterpretationException {
		// nothing to do
		return 0;
	}

	@Override
	public String getCodeTypeName(){
		return "No-Operation-Anweisung";
	}

	@Override
	public StepAble doStep(LinkedList<Interpretation> interpretationStack,
			LinkedList<Checkpoint> instructionStack)
			throws OutOfScopeException, InterpretationException {
		// With no child returned, the inherited finalization simply pops the checkpoint.
		return null;
	}

}
