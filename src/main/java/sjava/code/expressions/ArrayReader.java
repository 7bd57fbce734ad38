/*
 * Reads an element or a sub-array from an array variable through one or more index expressions, as
 * in a[i][j]. Each index strips one array level off both the stored object and its type, so
 * indexing an int[][] once yields an int[] value and indexing it twice yields an int. Stepwise
 * evaluation fetches the array in prepareStepAble, collects index results through doStep into an
 * ArrayReaderCheckpoint, and does the lookups in finalizeStepAble.
 */
package sjava.code.expressions;

import java.lang.reflect.Array;
import java.util.LinkedList;
import java.util.List;

import sjava.code.Checkpoint;
import sjava.code.StepAble;
import sjava.code.atoms.Identifier;
import sjava.code.atoms.delimiters.RightSquareBraceDelimiter;
import sjava.code.instructions.VariableDeclaration;
import sjava.datatypes.types.ArrayType;
import sjava.datatypes.types.Datatype;
import sjava.datatypes.values.Value;
import sjava.scopes.Interpretation;
import sjava.scopes.InterpretationException;
import sjava.scopes.OutOfScopeException;
import sjava.scopes.Scope;

public class ArrayReader extends Expression {
	
	private LinkedList<Expression> indexes;
	private Identifier id;
	
	public ArrayReader(Identifier start, RightSquareBraceDelimiter end, List<Expression> indexes) {
		super(start, end);
		this.id = start;
		this.indexes = new LinkedList<Expression>();
		this.indexes.addAll(indexes);
		for (Expression ex : indexes) {
			ex.setParent(this);
		}
		id.setParent(this);
	}

	@Override
	public Value runEvaluation(Interpretation ip) throws InterpretationException, OutOfScopeException {
		// The array is fetched before any index expression runs, as in prepareStepAble.
		Value v = ip.getValue(id);
		Datatype t = (ArrayType) v.getType();
		Object a = v.getValue();
		for (Expression ex : indexes) {
			int i = (int) ex.evaluate(ip).getValue();
			try {
				a = Array.get(a, i);
			} catch (ArrayIndexOutOfBoundsException exc) {
				// An index outside the array becomes an InterpretationException reported on this
				// whole expression.
				throw new InterpretationException("Array index out of bounds for index " + i + ".", this);
			}
			t = ((ArrayType) t).getTypeOfDirectSubs();
		}
		
		return new Value(t, a);
	}

	@Override
	public Datatype getType(Scope s) throws OutOfScopeException {
		// Works from the declared type of the variable and goes down one array level per index.
		VariableDeclaration d = (VariableDeclaration) s.getVarDeclaration(id);
		ArrayType at = (ArrayType) d.getDatatype();
		Datatype t = at;
		for (Expression ex : indexes) {
			t = at.getTypeOfDirectSubs();
			if (t instanceof ArrayType) {
				at = (ArrayType) t;
			}
		}
		return t;
	}
	
	@Override
	public void prepareStepAble(LinkedList<Interpretation> interpretationStack, LinkedList<Checkpoint> instructionStack) throws InterpretationException, OutOfScopeException {
		ArrayReaderCheckpoint cp = new ArrayReaderCheckpoint(this);
		instructionStack.push(cp);
		Interpretation ip = interpretationStack.peek();
		cp.v = ip.getValue(id);
		cp.t = (ArrayType) cp.v.getType();
		cp.arr = cp.v.getValue();
	}
	
	@Override
	public StepAble doStep(LinkedList<Interpretation> interpretationStack, LinkedList<Checkpoint> instructionStack) throws OutOfScopeException, InterpretationException {
		ArrayReaderCheckpoint cp = (ArrayReaderCheckpoint) instructionStack.peek();
		// Each call stores the previous index result at exprCounter - 1 and hands out the next
		// index expression. The call after the last one stores the final result and returns null,
		// so exprValues is complete when finalizeStepAble runs.
		if (cp.exprCounter <= indexes.size()) {
			if (cp.exprCounter > 0) {
				cp.exprValues[cp.exprCounter - 1] = (int) cp.subexprValue.getValue();
			}
			if (cp.exprCounter < indexes.size()) {
				return indexes.get(cp.exprCounter++);
			}
		}
		return null;
	}

	@Override
	public int finalizeStepAble(LinkedList<Interpretation> interpretationStack, LinkedList<Checkpoint> instructionStack) throws InterpretationException, OutOfScopeException {
		ArrayReaderCheckpoint cp = (ArrayReaderCheckpoint) instructionStack.pop();
		for (int j = 0; j < indexes.size(); j++) {
			int i = cp.exprValues[j];
			try {
				// Lookups happen only after every index is evaluated, so an out-of-bounds index is
				// reported after the later index expressions have already run.
				cp.arr = Array.get(cp.arr, i);
			} catch (ArrayIndexOutOfBoundsException exc) {
				throw new InterpretationException("Array index out of bounds for index " + i + ".", this);
			}
			cp.t = ((ArrayType) cp.t).getTypeOfDirectSubs();
		}
		
		setSubExprValue(new Value(cp.t, cp.arr), instructionStack);
		return 1;
	}
	
	public class ArrayReaderCheckpoint extends ExpressionCheckpoint {
		
		public int[] exprValues;
		public int exprCounter = 0;
		public Datatype t;
		public Value v;
		public Object arr;
		
		public ArrayReaderCheckpoint(StepAble s) {
			super(s, ArrayReader.this);
			exprValues = new int[indexes.size()];
		}
		
	}
	
}
