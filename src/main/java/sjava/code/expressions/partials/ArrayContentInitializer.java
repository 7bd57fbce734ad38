/*
 * Represents a brace-delimited array initializer such as {{1,2},{3}}, built from element
 * expressions that were already parsed and that may themselves be nested initializers. The
 * constructor checks each element against the base type and derives the nesting depth. Evaluation
 * can run directly through evaluate, which recurses into nested initializers. It can also run
 * stepwise: prepareStepAble pushes a checkpoint, doStep hands out one element at a time and stores
 * the previous element's result, and finalizeStepAble pops the checkpoint and delivers an
 * ArrayValue. The general runEvaluation and getType paths throw instead.
 */
package sjava.code.expressions.partials;

import de.telratro.abstracttools.parser.ParseTimeException;

import java.lang.reflect.Array;
import java.util.LinkedList;
import java.util.List;

import sjava.code.Checkpoint;
import sjava.code.CodeChunk;
import sjava.code.StepAble;
import sjava.code.expressions.Expression;
import sjava.code.expressions.ExpressionCheckpoint;
import sjava.datatypes.types.ArrayType;
import sjava.datatypes.types.Datatype;
import sjava.datatypes.values.ArrayValue;
import sjava.datatypes.values.Value;
import sjava.scopes.Interpretation;
import sjava.scopes.InterpretationException;
import sjava.scopes.OutOfScopeException;
import sjava.scopes.Scope;

public class ArrayContentInitializer extends Expression {

	private LinkedList<Expression> content;
	/**
	 * Number of array dimensions this initializer produces: 1 for a flat list, otherwise one more
	 * than the deepest nested initializer.
	 */
	private int depth;
	private Datatype baseType;

	public ArrayContentInitializer(CodeChunk start, CodeChunk end,
			Scope sc, List<Expression> content, Datatype type) throws OutOfScopeException, ParseTimeException {
		super(start, end);
		this.baseType = type;
		this.content = new LinkedList<Expression>();
		int maxDepth = 0;
		// Nested initializers must share this base type, compared by identity, and any other
		// element must have exactly that type. For example, in {{1,2},{3}} both inner lists have
		// depth 1, so the outer one gets depth 2.
		for (Expression ex : content) {
			if (ex instanceof ArrayContentInitializer) {
				if (((ArrayContentInitializer) ex).depth > maxDepth) {
					maxDepth = ((ArrayContentInitializer) ex).depth;
				}
				Datatype elemType = ((ArrayContentInitializer) ex).baseType;
				if (elemType != this.baseType) {
					throw new ParseTimeException(
							"Incompatible types.", this);
				}
			} else {
				Datatype elemType = ex.getType(sc);
				if (this.baseType != elemType) {
					throw new ParseTimeException(
							"Inconsistent types in array construction.");
				}
			}
			this.content.add(ex);
		}
		this.depth = maxDepth + 1;
	}

	public LinkedList<Expression> getSubContent() {
		return content;
	}

	public Value runEvaluation(Interpretation ip) {
		throw new RuntimeException(
				"this class is not a representative of a true expression");
	}

	public Datatype getBaseType() {
		return baseType;
	}

	public Datatype getType(Scope s) throws OutOfScopeException {
		throw new RuntimeException(
				"this class is not a representative of a true expression");
	}

	public Object evaluate(Datatype base, Interpretation ip) throws InterpretationException, OutOfScopeException {
		int[] dims;
		// Only the outer length is set and the other dimensions stay 0. For depth 2 and three
		// elements this builds a 3 x 0 array, whose rows are then replaced by the recursively
		// built sub-arrays.
		dims = new int[depth];
		dims[0] = content.size();

		Object array;
		array = Array.newInstance(base.getValueClass(), dims);

		int i= 0;
		for (Expression ex : content) {
			Object value;
			if (ex instanceof ArrayContentInitializer) {
				value = ((ArrayContentInitializer) ex).evaluate(base, ip); 
			} else {
				value = ex.evaluate(ip).getValue();
			}
			// Array.set unwraps a boxed value when the array has a primitive component type.
			Array.set(array, i, value);
			i++;
		}
		return array;
	}

	public int getDimension() {
		return depth;
	}

	private class ArrayInitContentInitializerCheckpoint extends ExpressionCheckpoint {

		int[] dims;
		Object array;
		int exprCounter;
		
		public ArrayInitContentInitializerCheckpoint(StepAble s) {
			super(s, ArrayContentInitializer.this);
			// Same allocation as in evaluate: the outer length is fixed and the inner dimensions
			// are left at 0, to be filled by Array.set from the element results.
			dims = new int[ArrayContentInitializer.this.depth];
			dims[0] = ArrayContentInitializer.this.content.size();
			array = Array.newInstance(ArrayContentInitializer.this.baseType.getValueClass(), dims);
			exprCounter = 0;
		}
		
	}



	@Override
	public void prepareStepAble(LinkedList<Interpretation> interpretationStack,
			LinkedList<Checkpoint> instructionStack)
					throws InterpretationException {
		ArrayInitContentInitializerCheckpoint cp = new ArrayInitContentInitializerCheckpoint(this);
		instructionStack.push(cp);
		
	}

	@Override
	public StepAble doStep(LinkedList<Interpretation> interpretationStack,
			LinkedList<Checkpoint> instructionStack) throws OutOfScopeException,
	InterpretationException {
		ArrayInitContentInitializerCheckpoint cp = 
				(ArrayInitContentInitializerCheckpoint) instructionStack.peek();
		// exprCounter counts the elements already handed out, so when it is k > 0 the result of
		// element k-1 waits in subexprValue. With two elements, the first call returns element 0,
		// the second stores it and returns element 1, and the third stores element 1 and returns
		// null to signal completion.
		if (cp.exprCounter <= content.size()) {
			if (cp.exprCounter > 0) {
				Value v = cp.subexprValue;
				Array.set(cp.array, cp.exprCounter-1, v.getValue());
			}
			
			if (cp.exprCounter < content.size()) {
				// now evaluate the current expr
				
				return content.get(cp.exprCounter++);
			}
		}
		return null;
	}

	@Override
	public int finalizeStepAble(LinkedList<Interpretation> interpretationStack,
			LinkedList<Checkpoint> instructionStack)
					throws InterpretationException {
		ArrayInitContentInitializerCheckpoint cp = (ArrayInitContentInitializerCheckpoint) 
				instructionStack.pop();
		// The result type is an array type with depth dimensions over the base type.
		Datatype type = ArrayType.construct(baseType, depth);
		
		setSubExprValue(new ArrayValue(type, cp.array, cp.dims.length), instructionStack);
		
		return 0;
	}

	@Override
	public boolean breakPointSet() {
		return false;
	}


}
