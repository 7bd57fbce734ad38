/*
 * Expression form of a variable increment: it updates the named variable and yields either the old
 * value (postfix) or the new one (prefix). Direct evaluation reads the value and runs the wrapped
 * IncrementInstruction. Step mode instead computes the new value itself through
 * IncrementOperatorFunction, stores it, pops its checkpoint and hands the chosen value to the
 * parent's checkpoint.
 */
package sjava.code.expressions;

import java.util.LinkedList;

import sjava.code.Checkpoint;
import sjava.code.Code;
import sjava.code.StepAble;
import sjava.code.atoms.Identifier;
import sjava.code.instructions.IncrementInstruction;
import sjava.datatypes.types.Datatype;
import sjava.datatypes.values.Value;
import sjava.operators.IncrementOperatorFunction;
import sjava.scopes.Interpretation;
import sjava.scopes.InterpretationException;
import sjava.scopes.OutOfScopeException;
import sjava.scopes.Scope;

public class IncrementExpression extends LeafExpression {
	private IncrementInstruction ii;

	public IncrementExpression(Code c, IncrementInstruction ii) {
		super(c, ii.getStart(), ii.getEnd());
		this.ii = ii;
		this.ii.setParent(this);
	}

	public String getIdentifier() {
		return ii.getName().getContent();
	}

	@Override
	public Value runEvaluation(Interpretation ip)
			throws InterpretationException, OutOfScopeException {
		// Read before the increment so that postfix can return it. With x = 3, x++ yields 3 and
		// leaves x at 4, while ++x yields 4.
		Value v = ip.getValue(ii.getName());
		// increment
		ii.run(ip);
		
		if (ii.isPostfix())
			return v;
		else
			// return the new value
			return ip.getValue(ii.getName());
	}

	@Override
	public Datatype getType(Scope s) throws OutOfScopeException {
		// only variables can be incremented
		Identifier id = ii.getName();
		// The type is the variable's declared type, looked up by identifier.
		return s.getTypeForVar(id);
	}
	
	
	
	@Override
	public StepAble doStep(
			LinkedList<Interpretation> interpretationStack,
			LinkedList<Checkpoint> instructionStack) throws OutOfScopeException,
			InterpretationException {
		return null;
	}

	@Override
	public int finalizeStepAble(LinkedList<Interpretation> interpretationStack,
			LinkedList<Checkpoint> instructionStack)
			throws InterpretationException, OutOfScopeException {

		// incrementexpression has no unevaluated subexpressions
		Interpretation ip = interpretationStack.peek();
		Value v = ip.getValue(ii.getName());
		// A variable without a value cannot be incremented; the error points at the variable's
		// name.
		if (v == null)
			throw new InterpretationException("Variable not initialized.",
					ii.getName());

		// increment
		ip.setVariableValue(ii.getName(),
				IncrementOperatorFunction.instance.compute(v));

		// Popped after the update so the parent's checkpoint is on top for the handover.
		instructionStack.pop();
		// handover the value to the father given by the peek of the instructionStack
		if (ii.isPostfix())
			setSubExprValue(v, instructionStack);
		else
			setSubExprValue(ip.getValue(ii.getName()), instructionStack);
		
		// Returns 2 to the caller of finalizeStepAble, where the inherited leaf version returns 0.
		return 2;
	}

}
