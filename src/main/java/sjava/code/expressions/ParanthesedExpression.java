/*
 * Parenthesised expression that wraps an inner expression and passes through both its value and
 * its type. When stepping, doStep hands over the inner expression to run until a value sits in
 * this expression's checkpoint. Finalize then pops that checkpoint and forwards the value
 * unchanged to the parent.
 */
package sjava.code.expressions;

import java.util.LinkedList;

import sjava.code.Checkpoint;
import sjava.code.CodeChunk;
import sjava.code.StepAble;
import sjava.datatypes.types.Datatype;
import sjava.datatypes.values.Value;
import sjava.scopes.Interpretation;
import sjava.scopes.InterpretationException;
import sjava.scopes.OutOfScopeException;
import sjava.scopes.Scope;

public class ParanthesedExpression extends SimpleExpression {

	private Expression e;

	public ParanthesedExpression(CodeChunk start, CodeChunk end,
			Expression e) {
		super(start, end);
		this.e = e;
		// Sets the parent link so the inner expression knows its container.
		e.setParent(this);
	}

	public Expression getEncapsulatedExpression() {
		return e;
	}

	@Override
	public Value runEvaluation(Interpretation ip)
			throws InterpretationException, OutOfScopeException {
		// look what´s inside
		return e.evaluate(ip);
	}

	@Override
	public Datatype getType(Scope s) throws OutOfScopeException {
		return e.getType(s);
	}

	

	
	@Override
	public StepAble doStep(
			LinkedList<Interpretation> interpretationStack,
			LinkedList<Checkpoint> instructionStack) throws OutOfScopeException,
			InterpretationException {
		
		// do I have a contained value?
		ExpressionCheckpoint cp = (ExpressionCheckpoint) instructionStack.peek();
		// Null means the inner expression has not reported back yet, so returning it makes it the
		// next step.
		if (cp.subexprValue == null) {
			return e;
		}
		
		// else go to finalize
		return null;
	}

	@Override
	public int finalizeStepAble(LinkedList<Interpretation> interpretationStack,
			LinkedList<Checkpoint> instructionStack) throws InterpretationException {

		// Popped before forwarding so that the parent's checkpoint is on top.
		ExpressionCheckpoint cp = (ExpressionCheckpoint) instructionStack.pop();
		setSubExprValue(cp.subexprValue, instructionStack);

		// the father do not have to initialize another stepable
		return 0;
	}

}
