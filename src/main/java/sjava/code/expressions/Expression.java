/*
 * Base for value-producing code chunks, which can run in two ways: direct recursive evaluation
 * through evaluate, or step-by-step execution through the StepAble methods that subclasses
 * implement against a shared interpretation stack and instruction stack. evaluate wraps the
 * subclass's runEvaluation so that a listener attached to the whole code sees start before and
 * finish after. During stepping, a finished child hands its result upward by writing it into the
 * checkpoint its parent left on top of the instruction stack. Each expression also keeps its own
 * breakpoint flag.
 */
package sjava.code.expressions;

import java.util.LinkedList;

import sjava.code.Checkpoint;
import sjava.code.Code;
import sjava.code.CodeChunk;
import sjava.code.CodeType;
import sjava.code.StepAble;
import sjava.code.expressions.types.ExpressionType;
import sjava.datatypes.types.Datatype;
import sjava.datatypes.values.Value;
import sjava.logging.CodeChunkListener;
import sjava.scopes.Interpretation;
import sjava.scopes.InterpretationException;
import sjava.scopes.OutOfScopeException;
import sjava.scopes.Scope;

public abstract class Expression extends CodeChunk implements StepAble {

	public Expression(CodeChunk start, CodeChunk end) {
		super(start, end);
		breakPointOn = false;
	}

	public Expression(Code fromCode, int start, int end) {
		super(fromCode, start, end);
	}

	public Value evaluate(Interpretation ip)
			throws InterpretationException, OutOfScopeException {

		// run evaluation and inform the listener
		CodeChunkListener listener = getWholeCode().getListener();
		// If runEvaluation throws, finish is never sent, so the listener sees a start without a
		// matching finish.
		if (listener != null)
			listener.start(this, ip);
		Value v = runEvaluation(ip);
		if (listener != null)
			listener.finish(this, ip);
		return v;
	}

	// methods to be run in the interpreter
	public abstract Value runEvaluation(Interpretation ip)
			throws InterpretationException, OutOfScopeException;

	public abstract Datatype getType(Scope s) throws OutOfScopeException;

	@Override
	public String getCodeTypeName() {
		return "Wertausdruck";
	}

	@Override
	public CodeType getType() {
		return ExpressionType.instance;
	}

	// step methods for step-by-step execution

	protected void setSubExprValue(Value v, LinkedList<Checkpoint> instructionStack) {
		// The child must already have popped its own checkpoint so that the peek yields the
		// parent's. The cast throws ClassCastException if the parent pushed a plain Checkpoint.
		ExpressionCheckpoint fatherCp = (ExpressionCheckpoint) instructionStack.peek();
		fatherCp.subexprValue = v;
	}
	
	
	
	// breakPoints
	private boolean breakPointOn;
	
	@Override
	public boolean breakPointSet() {
		return breakPointOn;
	}
	
	public void turnOnBreakPoint() {
		breakPointOn = true;
	}
	
	public void turnOffBreakPoint() {
		breakPointOn = false;
	}
	
}
