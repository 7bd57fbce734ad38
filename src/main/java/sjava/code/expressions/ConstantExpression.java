/*
 * Base for literal expressions that hold a fixed Value. Stepwise evaluation takes no sub-steps:
 * prepareStepAble pushes a plain checkpoint, doStep reports completion at once, and
 * finalizeStepAble pops it and passes the stored value on.
 */
package sjava.code.expressions;

import java.util.LinkedList;

import sjava.code.Checkpoint;
import sjava.code.Code;
import sjava.code.CodeChunk;
import sjava.code.StepAble;
import sjava.datatypes.values.Value;
import sjava.scopes.Interpretation;
import sjava.scopes.InterpretationException;
import sjava.scopes.OutOfScopeException;

public abstract class ConstantExpression extends LeafExpression {
	
	protected Value value;
	
	public ConstantExpression(Value v, CodeChunk start, CodeChunk end) {
		super(start, end);
		value = v;
	}
	
	public ConstantExpression(Value v, Code c, int start, int end) {
		super(c, start, end);
		value = v;
	}

	/**
	 * Lets subclasses set the value after the superclass constructor has run, when the value
	 * depends on the parsed text.
	 */
	protected void setValue(Value v) {
		value = v;
	}
	
	public Value getValue() {
		return value;
	}
	
	@Override
	public void prepareStepAble(LinkedList<Interpretation> interpretationStack, LinkedList<Checkpoint> instructionStack) throws InterpretationException {
		ExpressionCheckpoint cp = new ExpressionCheckpoint(this, this);
		instructionStack.push(cp);
	}
	
	@Override
	public StepAble doStep(LinkedList<Interpretation> interpretationStack, LinkedList<Checkpoint> instructionStack) throws OutOfScopeException, InterpretationException {
		return null;
	}
	
	@Override
	public int finalizeStepAble(LinkedList<Interpretation> interpretationStack, LinkedList<Checkpoint> instructionStack) throws InterpretationException {
		instructionStack.pop();
		setSubExprValue(value, instructionStack);
		return 0;
	}

}
