/*
 * Base for expressions without subexpressions, giving them the minimal step protocol: prepare
 * pushes a plain checkpoint and finalize pops it. Subclasses that produce a value override
 * finalizeStepAble so that it also passes the value to the parent.
 */
package sjava.code.expressions;

import java.util.LinkedList;

import sjava.code.Checkpoint;
import sjava.code.Code;
import sjava.code.CodeChunk;
import sjava.scopes.Interpretation;
import sjava.scopes.InterpretationException;
import sjava.scopes.OutOfScopeException;

public abstract class LeafExpression extends Expression {

	
	public LeafExpression(Code fromCode, int start, int end) {
		super(fromCode, start, end);
	}

	public LeafExpression(CodeChunk start, CodeChunk end) {
		super(start, end);
	}

	
	
	
	@Override
	public void prepareStepAble(LinkedList<Interpretation> interpretationStack,
			LinkedList<Checkpoint> instructionStack)
			throws InterpretationException {
		
		// only initialize a checkpoint
		Checkpoint cp = new Checkpoint(this);
		// A plain Checkpoint suffices because no child will ever write a value into it.
		instructionStack.push(cp);
	}

	@Override
	public int finalizeStepAble(LinkedList<Interpretation> interpretationStack,
			LinkedList<Checkpoint> instructionStack)
			throws InterpretationException, OutOfScopeException {
		
		// only remove the checkpoint
		instructionStack.pop();
		// Subclasses that pass a value up keep this 0 result, except IncrementExpression.
		return 0;
	}
}
