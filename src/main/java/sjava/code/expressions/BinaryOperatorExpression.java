/*
 * Applies a two-operand operator to a left and a right expression, and the operator's function
 * supplies both the result type and the computed value. The constructor that takes a Scope checks
 * at parse time that the function accepts the operand types, so type errors show up before
 * running. Both evaluation modes evaluate the left operand fully before the right one. In stepwise
 * mode a BinaryOperatorCheckpoint tracks which operand is in progress and holds the left result
 * until the right one arrives.
 */
package sjava.code.expressions;

import de.telratro.abstracttools.parser.ParseTimeException;

import java.util.LinkedList;

import sjava.code.Checkpoint;
import sjava.code.Code;
import sjava.code.CodeChunk;
import sjava.code.StepAble;
import sjava.code.atoms.operators.OperatorCode;
import sjava.datatypes.types.Datatype;
import sjava.datatypes.values.Value;
import sjava.scopes.Interpretation;
import sjava.scopes.InterpretationException;
import sjava.scopes.OutOfScopeException;
import sjava.scopes.Scope;

public class BinaryOperatorExpression extends Expression {
	
	private Expression firstExpression;
	private Expression secondExpression;
	private OperatorCode operator;
	
	public BinaryOperatorExpression(CodeChunk start, CodeChunk end, Expression first, Expression second, OperatorCode op) {
		super(start, end);
		firstExpression = first;
		secondExpression = second;
		operator = op;
		
		firstExpression.setParent(this);
		secondExpression.setParent(this);
		operator.setParent(this);
	}
	
	public BinaryOperatorExpression(Code fromCode, int start, int end, Expression first, Expression second, OperatorCode op, Scope s) throws OutOfScopeException, ParseTimeException {
		super(fromCode, start, end);
		firstExpression = first;
		secondExpression = second;
		operator = op;
		
		firstExpression.setParent(this);
		secondExpression.setParent(this);
		op.setParent(this);
		
		Datatype t1 = firstExpression.getType(s);
		Datatype t2 = secondExpression.getType(s);
		
		// A null result type means the operator does not accept this pair of types.
		if (operator.getOperatorCodeType().getFunction().getResultType(t1, t2) == null) {
			throw new ParseTimeException("Illegal argument types for operator.", op);
		}
	}
	
	public Expression getFirstExpression() {
		return firstExpression;
	}
	
	public Expression getSecondExpression() {
		return secondExpression;
	}
	
	public OperatorCode getOperator() {
		return operator;
	}
	
	@Override
	public Value runEvaluation(Interpretation ip) throws InterpretationException, OutOfScopeException {
		Value v1 = firstExpression.evaluate(ip);
		Value v2 = secondExpression.evaluate(ip);
		return operator.getOperatorCodeType().getFunction().compute(v1, v2);
	}

	@Override
	public Datatype getType(Scope s) throws OutOfScopeException {
		Datatype t1 = firstExpression.getType(s);
		Datatype t2 = secondExpression.getType(s);
		
		// The result type is recomputed from the operand types on every call, not cached.
		return operator.getOperatorCodeType().getFunction().getResultType(t1, t2);
	}
	
	@Override
	public void prepareStepAble(LinkedList<Interpretation> interpretationStack, LinkedList<Checkpoint> instructionStack) throws InterpretationException {
		BinaryOperatorCheckpoint cp = new BinaryOperatorCheckpoint(this);
		instructionStack.push(cp);
	}
	
	@Override
	public StepAble doStep(LinkedList<Interpretation> interpretationStack, LinkedList<Checkpoint> instructionStack) throws OutOfScopeException, InterpretationException {
		// Phase 0 hands out the left operand; phase 1 saves its result as v1 and hands out the
		// right; phase 2 returns null so that finalizeStepAble runs.
		BinaryOperatorCheckpoint cp = (BinaryOperatorCheckpoint) instructionStack.peek();
		if (cp.phase == 0) {
			cp.phase++;
			return firstExpression;
		} else if (cp.phase == 1) {
			cp.v1 = cp.subexprValue;
			cp.phase++;
			return secondExpression;
		} else {
			return null;
		}
	}
	
	@Override
	public int finalizeStepAble(LinkedList<Interpretation> interpretationStack, LinkedList<Checkpoint> instructionStack) throws InterpretationException {
		BinaryOperatorCheckpoint cp = (BinaryOperatorCheckpoint) instructionStack.pop();
		// The right operand's result is still in subexprValue, because doStep does not record it.
		cp.v2 = cp.subexprValue;
		Value v = operator.getOperatorCodeType().getFunction().compute(cp.v1, cp.v2);
		setSubExprValue(v, instructionStack);
		return 1;
	}
	
	public class BinaryOperatorCheckpoint extends ExpressionCheckpoint {
		
		/**
		 * Counts doStep calls from 0 up to 2.
		 */
		public int phase = 0;
		public Value v1 = null;
		public Value v2 = null;
		
		public BinaryOperatorCheckpoint(StepAble s) {
			super(s, BinaryOperatorExpression.this);
		}
		
	}

}
