/*
 * Builds array values for array-creation expressions, either from a list of size expressions or by
 * handing the work to an ArrayContentInitializer when one is given. Direct evaluation does
 * everything in one runEvaluation call. Stepwise evaluation spreads the same work over
 * prepareStepAble, repeated doStep calls and finalizeStepAble, with an ArrayInitCheckpoint on the
 * instruction stack holding the sizes gathered so far. Dimensions given no size expression get
 * size 0, and every innermost slot is filled with the default for the base type.
 */
package sjava.code.expressions;

import java.lang.reflect.Array;
import java.util.LinkedList;

import sjava.code.Checkpoint;
import sjava.code.Code;
import sjava.code.CodeChunk;
import sjava.code.StepAble;
import sjava.code.expressions.partials.ArrayContentInitializer;
import sjava.datatypes.types.ArrayType;
import sjava.datatypes.types.BooleanType;
import sjava.datatypes.types.Datatype;
import sjava.datatypes.types.IntType;
import sjava.datatypes.types.StringType;
import sjava.datatypes.values.ArrayValue;
import sjava.datatypes.values.Value;
import sjava.scopes.Interpretation;
import sjava.scopes.InterpretationException;
import sjava.scopes.OutOfScopeException;
import sjava.scopes.Scope;

public class ArrayInitExpression extends Expression {
	
	/**
	 * Full array type, built once from the base type and the dimension; getType reports it and the
	 * resulting ArrayValue carries it.
	 */
	private Datatype type;
	private Datatype baseType;
	private int dimension;
	private LinkedList<Expression> sizeInitializers;
	/**
	 * When non-null, the size expressions are ignored in both evaluation modes and this
	 * initializer produces the array instead.
	 */
	private ArrayContentInitializer aci;
	
	public ArrayInitExpression(CodeChunk start, CodeChunk end, Datatype baseType, int dim, LinkedList<Expression> sizes, ArrayContentInitializer aci) {
		super(start, end);
		this.aci = aci;
		sizeInitializers = sizes;
		type = ArrayType.construct(baseType, dim);
		this.baseType = baseType;
		dimension = dim;
		if (sizeInitializers != null) {
			for (Expression ex : sizeInitializers) {
				ex.setParent(this);
			}
		}
	}
	
	public ArrayInitExpression(Code fromCode, int start, int end, Datatype baseType, int dim, LinkedList<Expression> sizes, ArrayContentInitializer aci) {
		super(fromCode, start, end);
		this.aci = aci;
		sizeInitializers = sizes;
		type = ArrayType.construct(baseType, dim);
		this.baseType = baseType;
		dimension = dim;
		if (sizeInitializers != null) {
			for (Expression ex : sizeInitializers) {
				ex.setParent(this);
			}
		}
	}
	
	@Override
	public Value runEvaluation(Interpretation ip) throws InterpretationException, OutOfScopeException {
		Object o;
		// Without a content initializer, each size expression must yield an int, and the sizes are
		// placed in order: dimension 3 with sizes [2, 3] gives {2, 3, 0}, that is a 2 by 3 grid of
		// empty arrays.
		if (aci == null) {
			int[] initalSizes = new int[dimension];
			int i = 0;
			for (Expression ex : sizeInitializers) {
				Value sizeValue = ex.evaluate(ip);
				if (IntType.instance != sizeValue.getType()) {
					throw new InterpretationException("expression does not evaluate to a value of type int", ex);
				}
				int s = (int) sizeValue.getValue();
				initalSizes[i] = s;
				i++;
			}
			for (i = sizeInitializers.size(); i < dimension; i++) {
				initalSizes[i] = 0;
			}
			
			// Array.newInstance with an array of lengths creates nested arrays, one level per
			// entry.
			o = Array.newInstance(baseType.getValueClass(), initalSizes);
			fillWithStandardValues(o, dimension, baseType);
		} else {
			o = aci.evaluate(baseType, ip);
		}
		
		return new ArrayValue(type, o, dimension);
	}
	
	/**
	 * Walks down dim levels and sets each slot of the innermost arrays to the base type's default;
	 * with sizes {2, 3, 0} the innermost arrays have length 0, so nothing is set.
	 */
	private void fillWithStandardValues(Object a, int dim, Datatype t) {
		if (dim == 1) {
			Object type = getStandardValueForType(t);
			for (int i = 0; i < Array.getLength(a); i++) {
				Array.set(a, i, type);
			}
		} else {
			for (int i = 0; i < Array.getLength(a); i++) {
				fillWithStandardValues(Array.get(a, i), dim - 1, t);
			}
		}
	}

	/**
	 * Gives 0 for int, false for boolean, and null for string and for any other type.
	 */
	private Object getStandardValueForType(Datatype t) {
		if (t == IntType.instance) {
			return new Integer(0);
		} else if (t == BooleanType.instance) {
			return new Boolean(false);
		} else if (t == StringType.instance) {
			return null;
		} else {
			// should never happen
			return null;
		}
	}

	@Override
	public Datatype getType(Scope s) throws OutOfScopeException {
		return type;
	}

	@Override
	public void prepareStepAble(LinkedList<Interpretation> interpretationStack, LinkedList<Checkpoint> instructionStack) {
		ArrayInitCheckpoint cp = new ArrayInitCheckpoint(this);
		instructionStack.push(cp);
	}
	
	@Override
	public StepAble doStep(LinkedList<Interpretation> interpretationStack, LinkedList<Checkpoint> instructionStack) throws OutOfScopeException, InterpretationException {
		ArrayInitCheckpoint cp = (ArrayInitCheckpoint) instructionStack.peek();
		// Each call first stores the result of the size expression handed out on the previous
		// call, then hands out the next one. Once all are handed out it returns null and leaves
		// the last result in subexprValue for finalizeStepAble to store.
		if (aci == null) {			
			if (cp.nextSizeExpr < sizeInitializers.size()) {
				if (cp.nextSizeExpr > 0) {
					if (IntType.instance != cp.subexprValue.getType()) {
						throw new InterpretationException("expression does not evaluate to a value of type int", sizeInitializers.get(cp.nextSizeExpr - 1));
					}
					int s = (int) cp.subexprValue.getValue();
					cp.initialSizes[cp.nextSizeExpr - 1] = s;
				}
				return sizeInitializers.get(cp.nextSizeExpr++);
			} else {
				return null;
			}
		} else {
			// A null subexprValue means the content initializer has not run yet.
			if (cp.subexprValue == null) {
				return aci;
			} else {
				return null;
			}
		}
	}

	@Override
	public int finalizeStepAble(LinkedList<Interpretation> interpretationStack, LinkedList<Checkpoint> instructionStack) throws InterpretationException {
		ArrayInitCheckpoint cp = (ArrayInitCheckpoint) instructionStack.peek();
		ArrayValue o;
		if (aci == null) {

			// Stores the last size result here, because doStep returned null before it could
			// record it; nextSizeExpr of 0 means no size expression ran.
			if (cp.nextSizeExpr > 0) {
				if (IntType.instance != cp.subexprValue.getType()) {
					throw new InterpretationException("expression does not evaluate to a value of type int", sizeInitializers.get(cp.nextSizeExpr - 1));
				}
				int s = (int) cp.subexprValue.getValue();
				cp.initialSizes[cp.nextSizeExpr - 1] = s;
			}
			Object a = Array.newInstance(baseType.getValueClass(), cp.initialSizes);
			fillWithStandardValues(a, dimension, baseType);
			o = new ArrayValue(type, a, dimension);
		} else {
			o = (ArrayValue) cp.subexprValue;
		}
		// The checkpoint is popped before the result is passed on, so the value is handed over
		// with the enclosing checkpoint on top of the stack.
		instructionStack.pop();
		setSubExprValue(o, instructionStack);
		return 0;
	}
	
	public class ArrayInitCheckpoint extends ExpressionCheckpoint {
		
		public int[] initialSizes;
		public int nextSizeExpr = 0;
		
		public ArrayInitCheckpoint(StepAble s) {
			super(s, ArrayInitExpression.this);
			// Sizes not covered by a size expression are set to 0 here, so finalizeStepAble can
			// build the array straight from this array.
			initialSizes = new int[dimension];
			int x = 0;
			if (sizeInitializers != null) {
				x = sizeInitializers.size();
			}
			for (int i = x; i < dimension; i++) {
				initialSizes[i] = 0;
			}
		}
		
	}

}
