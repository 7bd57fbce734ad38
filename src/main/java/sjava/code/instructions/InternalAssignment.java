/*
 * Assigns a value to a named variable or to an element of a nested array variable, either at once
 * through execute or step by step through prepareStepAble, doStep and finalizeStepAble. The value
 * is the precomputed one when set, otherwise the expression's result. A scalar target is first
 * converted to the variable's declared type. An array target walks every index but the last to
 * reach the innermost array. In stepping mode, progress lives in a DeclarationCheckpoint pushed on
 * the instruction stack.
 */
package sjava.code.instructions;

import java.lang.reflect.Array;
import java.util.LinkedList;
import java.util.List;

import sjava.code.Checkpoint;
import sjava.code.StepAble;
import sjava.code.expressions.Expression;
import sjava.code.expressions.ExpressionCheckpoint;
import sjava.code.expressions.IdentifierExpression;
import sjava.datatypes.types.ByteType;
import sjava.datatypes.types.Datatype;
import sjava.datatypes.types.DoubleType;
import sjava.datatypes.types.FloatType;
import sjava.datatypes.types.IntType;
import sjava.datatypes.types.LongType;
import sjava.datatypes.types.NumericType;
import sjava.datatypes.types.ShortType;
import sjava.datatypes.values.DoubleValue;
import sjava.datatypes.values.FloatValue;
import sjava.datatypes.values.IntValue;
import sjava.datatypes.values.LongValue;
import sjava.datatypes.values.ShortValue;
import sjava.datatypes.values.Value;
import sjava.scopes.Interpretation;
import sjava.scopes.InterpretationException;
import sjava.scopes.OutOfScopeException;

public class InternalAssignment implements StepAble {

	private IdentifierExpression name;
	private Expression expr;
	/**
	 * When non-null, overrides expr in both paths, so expr is neither evaluated nor stepped into.
	 */
	private Value precomputedValue;
	/**
	 * A copy of the constructor's index list in source order, so later changes to that list have
	 * no effect here.
	 */
	private LinkedList<Expression> arrayIndexList;

	public InternalAssignment(IdentifierExpression start,
			List<Expression> arrayIndizes, Expression e) {
		name = start;
		expr = e;
		arrayIndexList = new LinkedList<Expression>();
		for (Expression ex : arrayIndizes)
			arrayIndexList.add(ex);
	}

	/**
	 * Sets a value that is used instead of evaluating the expression.
	 * 
	 * @param v
	 */
	public void setPrecomputedValue(Value v) {
		precomputedValue = v;
	}

	public boolean hasPrecomputedValue() {
		if (precomputedValue != null)
			return true;
		return false;
	}

	public String getIdentifier() {
		return name.getContent();
	}

	/**
	 * If there is neither a precomputed value nor an expression, v stays null and the variable is
	 * left untouched.
	 */
	protected void execute(Interpretation ip) throws OutOfScopeException,
			InterpretationException {

		Value v = null;
		if (precomputedValue != null)
			v = precomputedValue;
		else if (expr != null)
			v = expr.evaluate(ip);

		if (v == null)
			return;

		// For a[i][j] = v, i selects the inner array and j the slot written; the raw Java object
		// is stored without the automatic cast that scalars get.
		if (arrayIndexList.size() != 0) {
			Value av = ip.getValue(name.getIdentifier());
			int i = 0;
			Object arr = av.getValue();
			for (Expression ex : arrayIndexList) {
				Value indexV = ex.evaluate(ip);
				int index = (Integer) indexV.getValue();
				if (i < arrayIndexList.size() - 1)
					arr = Array.get(arr, index);
				else {
					Array.set(arr, index, v.getValue());
				}
				i++;
			}

		} else {
			Datatype goalType = ip.getScope().getTypeForVar(name.getIdentifier());
			v = performAutomaticTypeCast(goalType, v);
			ip.setVariableValue(name.getIdentifier(), v);
		}
	}

	/**
	 * Only widening is accepted: double takes any numeric type, float any but double, long any but
	 * double and float, int any but double, float and long, and short only byte. For example, int
	 * to long yields a LongValue; long to int, or any non-numeric mismatch, throws an exception
	 * pointing at the target name.
	 */
	private Value performAutomaticTypeCast(Datatype goalType, Value v) throws InterpretationException{
		Datatype sourceType = v.getType();
		if (sourceType.equals(goalType))
			return v;
		if (goalType instanceof NumericType && sourceType instanceof NumericType){
			if (goalType == DoubleType.instance)
				return new DoubleValue(v.getValue());
			if (goalType == FloatType.instance && sourceType != DoubleType.instance)
				return new FloatValue(v.getValue());
			if (goalType == LongType.instance && sourceType != DoubleType.instance && sourceType != FloatType.instance)
				return new LongValue(v.getValue());
			if (goalType == IntType.instance && sourceType != DoubleType.instance && sourceType != FloatType.instance && sourceType != LongType.instance)
				return new IntValue(v.getValue());
			if (goalType == ShortType.instance && sourceType == ByteType.instance)
				return new ShortValue(v.getValue());
		}
		throw new InterpretationException("No automatic typecast from  " + sourceType + " to " + goalType + ".", name);
	}
	
	/**
	 * phase 0 starts the value expression, phase 1 takes its value, and phase 2 takes each index
	 * value; exprCount counts index expressions handed out, v holds the value to store and arr
	 * holds the array reached so far.
	 */
	public class DeclarationCheckpoint extends ExpressionCheckpoint{
		public int phase = 0;
		public int[] exprValues;
		public int exprCount = 0;
		public Value v;
		public Object arr;
		
		public DeclarationCheckpoint(StepAble s){
			super(s, InternalAssignment.this);
			exprValues = new int[arrayIndexList.size()];
			arr = null;
		}
	}
	
	@Override
	public void prepareStepAble(LinkedList<Interpretation> interpretationStack,
			LinkedList<Checkpoint> instructionStack)
			throws InterpretationException, OutOfScopeException {
		DeclarationCheckpoint cp = new DeclarationCheckpoint(this);
		instructionStack.push(cp);
		
	}

	/**
	 * Returns the next child to run, or null when this assignment is done; the child's result is
	 * read from cp.subexprValue on the following call.
	 */
	@Override
	public StepAble doStep(LinkedList<Interpretation> interpretationStack,
			LinkedList<Checkpoint> instructionStack)
			throws OutOfScopeException, InterpretationException {
		DeclarationCheckpoint cp = (DeclarationCheckpoint)instructionStack.peek();
		Interpretation ip = interpretationStack.peek();
		if (cp.phase == 0){
			cp.phase++;
			// With a precomputed value no child is returned, and control falls into phase 1 in the
			// same call.
			if (precomputedValue != null)
				cp.subexprValue = precomputedValue;
			else if (expr != null)
				return expr;
		}
		if (cp.phase == 1){
			if (cp.subexprValue == null) // lets attend this after the expr computation at the father
				return null;
			cp.v = cp.subexprValue;
			cp.subexprValue = null;
			if (arrayIndexList.size()==0){
				Datatype goalType = ip.getScope().getTypeForVar(name.getIdentifier());
				Value v = cp.v;
				v = performAutomaticTypeCast(goalType, v);
				ip.setVariableValue(name.getIdentifier(), v);
				
				return null;
			}
			// Array target: fetches the array object and hands out the first index expression,
			// with exprCount becoming 1.
			if (cp.phase==1){
				Value av = ip.getValue(name.getIdentifier());
				cp.phase++;
				cp.arr = av.getValue();
				Expression ex = arrayIndexList.getFirst();
				cp.exprCount++;
				return ex;
			}
		}
		// With two indices, the first value arrives with exprCount 1 < 2, so arr steps inward and
		// the second index is returned; the second arrives with exprCount 2, so v is stored and
		// null ends the step.
		if (cp.phase ==2){
			Value indexV = cp.subexprValue;
			int index = (Integer) indexV.getValue();
			if (cp.exprCount < arrayIndexList.size()) 
				cp.arr = Array.get(cp.arr, index);
			else {
				Array.set(cp.arr, index, cp.v.getValue());
			}
			if (cp.exprCount < arrayIndexList.size()) 
				return arrayIndexList.get(cp.exprCount++);
			else 
				return null;
		}
		return null;
	}

	@Override
	public int finalizeStepAble(LinkedList<Interpretation> interpretationStack,
			LinkedList<Checkpoint> instructionStack)
			throws InterpretationException {
		// Removes the DeclarationCheckpoint that prepareStepAble pushed.
		instructionStack.pop();
		return 0; // normal instruction execution
	}

	@Override
	public String getCodeTypeName() {
		return "Internal Assignment";
	}

	@Override
	public boolean breakPointSet() {
		return false;
	}

}
