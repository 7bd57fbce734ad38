/*
 * Interface for chunks that the interpreter runs in steps. prepareStepAble, doStep and
 * finalizeStepAble all receive the same interpretation stack and checkpoint stack, doStep returns
 * a StepAble, and breakPointSet reports a breakpoint flag.
 */
package sjava.code;

import java.util.LinkedList;

import sjava.scopes.Interpretation;
import sjava.scopes.InterpretationException;
import sjava.scopes.OutOfScopeException;

public interface StepAble extends NamedChunk {
	void prepareStepAble(LinkedList<Interpretation> interpretationStack, LinkedList<Checkpoint> instructionStack)
			throws InterpretationException, OutOfScopeException;

	StepAble doStep(LinkedList<Interpretation> interpretationStack, LinkedList<Checkpoint> instructionStack)
			throws OutOfScopeException, InterpretationException;

	int finalizeStepAble(LinkedList<Interpretation> interpretationStack, LinkedList<Checkpoint> instructionStack)
			throws InterpretationException, OutOfScopeException;

	boolean breakPointSet();

}
