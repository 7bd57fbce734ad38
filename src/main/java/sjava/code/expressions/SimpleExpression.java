/*
 * Base for expressions whose stepwise evaluation needs only one checkpoint. prepareStepAble pushes
 * an ExpressionCheckpoint for this expression. Subclasses then peek at it in doStep and pop it in
 * finalizeStepAble, so those two rely on it being on top.
 */
package sjava.code.expressions;

import java.util.LinkedList;

import sjava.code.Checkpoint;
import sjava.code.Code;
import sjava.code.CodeChunk;
import sjava.code.StepAble;
import sjava.scopes.Interpretation;
import sjava.scopes.InterpretationException;

/**
 * An expression that is directly evaluable.
 * 
 */
public abstract class SimpleExpression extends sjava.code.expressions.Expression implements StepAble {

	public SimpleExpression(Code fromCode, int start, int end) {
		super(fromCode, start, end);
	}

	public SimpleExpression(CodeChunk start, CodeChunk end) {
		super(start, end);
	}

	/**
	 * Passes this expression in both constructor slots of the checkpoint.
	 */
	@Override
	public void prepareStepAble(LinkedList<Interpretation> interpretationStack, LinkedList<Checkpoint> instructionStack) throws InterpretationException {
		ExpressionCheckpoint cp = new ExpressionCheckpoint(this, this);
		instructionStack.push(cp);
	}

}
