/*
 * Wraps a parenthesised expression used as a condition and delegates both value and type to the
 * inner expression. In stepwise execution, doStep first returns the inner expression so it is run,
 * and once its result sits in this node's checkpoint it returns null. finalizeStepAble then pops
 * the checkpoint and passes that result on unchanged.
 */
package sjava.code.expressions.partials;

import de.telratro.abstracttools.parser.ParseTimeException;

import java.util.LinkedList;

import sjava.code.Checkpoint;
import sjava.code.StepAble;
import sjava.code.atoms.delimiters.LeftRoundBraceDelimiter;
import sjava.code.atoms.delimiters.RightRoundBraceDelimiter;
import sjava.code.expressions.Expression;
import sjava.code.expressions.ExpressionCheckpoint;
import sjava.code.expressions.SimpleExpression;
import sjava.datatypes.types.BooleanType;
import sjava.datatypes.types.Datatype;
import sjava.datatypes.values.Value;
import sjava.scopes.Interpretation;
import sjava.scopes.InterpretationException;
import sjava.scopes.OutOfScopeException;
import sjava.scopes.Scope;

public class Condition extends SimpleExpression {

	private Expression condExpr;
	public Condition(LeftRoundBraceDelimiter start,
			RightRoundBraceDelimiter end, Expression expr, Scope sc) throws ParseTimeException,
	OutOfScopeException {
		super(start, end);
		this.condExpr = expr;
		// The inner expression gets this node as its parent.
		expr.setParent(this);
	}

	public Expression getExpression() {
		return condExpr;
	}
	
	public Value runEvaluation(Interpretation ip) throws InterpretationException, OutOfScopeException {
		return this.condExpr.evaluate(ip);
	}

	public Datatype getType(Scope s) throws OutOfScopeException{
		// Reports the type of the inner expression, so a non-boolean condition is not reported
		// as boolean.
		return this.condExpr.getType(s);
	}

	public String getCodeTypeName() {
		return "Bedingung";
	}

	@Override
	public StepAble doStep(LinkedList<Interpretation> interpretationStack,
			LinkedList<Checkpoint> instructionStack) throws OutOfScopeException,
	InterpretationException {
		ExpressionCheckpoint cp = (ExpressionCheckpoint)instructionStack.peek();
		// A null subexprValue means the inner expression has not yet produced a result for this
		// checkpoint.
		if (cp.subexprValue == null) {
			return condExpr;
		} else {
			// we have been here before but we are (again) ready to retrieve our value
			return null;
		}
	}

	@Override
	public int finalizeStepAble(LinkedList<Interpretation> interpretationStack,
			LinkedList<Checkpoint> instructionStack)
					throws InterpretationException {
		// get result from child expression
		ExpressionCheckpoint cp = (ExpressionCheckpoint)instructionStack.pop();
		// The inner result is forwarded as it is; no boolean conversion or check happens here.
		setSubExprValue(cp.subexprValue, instructionStack);
		return 0;
	}


}
