/*
 * Expression that reads a variable by name. Direct evaluation and the finalize step both look the
 * name up in the interpretation and reject a missing value, and the static type comes from the
 * scope. As a leaf it has no children: stepping runs the inherited prepare that pushes a
 * checkpoint, then doStep returning null, then finalize, which pops that checkpoint and passes the
 * value into the parent's checkpoint.
 */
package sjava.code.expressions;

import java.util.LinkedList;

import sjava.code.Checkpoint;
import sjava.code.StepAble;
import sjava.code.atoms.Identifier;
import sjava.datatypes.types.Datatype;
import sjava.datatypes.values.Value;
import sjava.scopes.Interpretation;
import sjava.scopes.InterpretationException;
import sjava.scopes.OutOfScopeException;
import sjava.scopes.Scope;

public class IdentifierExpression extends LeafExpression {
	private Identifier id;

	public IdentifierExpression(Identifier id) {
		super(id.getWholeCode(), id.getStart(), id.getEnd());
		this.id = id;
	}

	public Identifier getIdentifier() {
		return id;
	}

	@Override
	public Value runEvaluation(Interpretation ip) throws InterpretationException {
		Value v = ip.getValue(id.getContent());
		// A null lookup means the variable holds no value yet, so evaluation stops with an error
		// pointing at this expression.
		if (v == null)
			throw new InterpretationException("Variable not initialized.", this);
		else
			return v;
	}

	@Override
	public Datatype getType(Scope s) throws OutOfScopeException {
		return s.getTypeOfVariable(id);
	}

	
	@Override
	public String getCodeTypeName() {
		// For an identifier x this yields "Bezeichner: x".
		return "Bezeichner: " + id.getContent();
	}

	
	
	
	
	@Override
	public StepAble doStep(
			LinkedList<Interpretation> interpretationStack,
			LinkedList<Checkpoint> instructionStack) throws OutOfScopeException,
			InterpretationException {
		
		// no subexpressions, go directly to finalize
		return null;
	}

	@Override
	public int finalizeStepAble(LinkedList<Interpretation> interpretationStack,
			LinkedList<Checkpoint> instructionStack) throws InterpretationException {
		
		// Popping first exposes the parent's checkpoint to setSubExprValue.
		instructionStack.pop();
		Interpretation ip = interpretationStack.peek();
		Value v = ip.getValue(id.getContent());
		if (v == null)
			throw new InterpretationException("Variable not initialized.", this);

		// handover value to the father given by the peek of the instructionStack
		setSubExprValue(ip.getValue(id.getContent()), instructionStack);

		// the father do not have to initialize another stepable
		return 0;
	}
}
