/*
 * Lets a decrement of a named variable be used as an expression by wrapping a
 * DecrementInstruction. The variable is changed in either form; the postfix form yields the value
 * read before the change and the prefix form the value read after it. Stepwise evaluation has no
 * sub-steps and does all the work in finalizeStepAble.
 */
package sjava.code.expressions;

import java.util.LinkedList;

import sjava.code.Checkpoint;
import sjava.code.Code;
import sjava.code.StepAble;
import sjava.code.atoms.Identifier;
import sjava.code.instructions.DecrementInstruction;
import sjava.datatypes.types.Datatype;
import sjava.datatypes.values.Value;
import sjava.operators.DecrementOperatorFunction;
import sjava.scopes.Interpretation;
import sjava.scopes.InterpretationException;
import sjava.scopes.OutOfScopeException;
import sjava.scopes.Scope;

public class DecrementExpression extends LeafExpression {
	
	private DecrementInstruction di;
	
	public DecrementExpression(Code c, DecrementInstruction di) {
		super(c, di.getStart(), di.getEnd());
		this.di = di;
		this.di.setParent(this);
	}
	
	public String getIdentifier() {
		return di.getName().getContent();
	}
	
	@Override
	public Value runEvaluation(Interpretation ip) throws InterpretationException, OutOfScopeException {
		// The old value is read before the instruction runs so that the postfix form can return
		// it.
		Value v = ip.getValue(di.getName());
		di.run(ip);
		if (di.isPostfix()) {
			return v;
		} else {
			return ip.getValue(di.getName());
		}
	}

	@Override
	public Datatype getType(Scope s) throws OutOfScopeException {
		Identifier id = di.getName();
		return s.getTypeForVar(id);
	}
	
	@Override
	public StepAble doStep(LinkedList<Interpretation> interpretationStack, LinkedList<Checkpoint> instructionStack) throws OutOfScopeException, InterpretationException {
		return null;
	}
	
	@Override
	public int finalizeStepAble(LinkedList<Interpretation> interpretationStack, LinkedList<Checkpoint> instructionStack) throws InterpretationException, OutOfScopeException {
		Interpretation ip = interpretationStack.peek();
		Value v = ip.getValue(di.getName());
		// An unset variable stops stepwise evaluation with an error before the decrement is
		// computed.
		if (v == null) {
			throw new InterpretationException("Variable not initialized.", di.getName());
		}
		ip.setVariableValue(di.getName(), DecrementOperatorFunction.instance.compute(v));
		instructionStack.pop();
		// If x holds 5 and the decrement function gives 4, the postfix form passes 5 on and the
		// prefix form passes 4.
		if (di.isPostfix()) {
			setSubExprValue(v, instructionStack);
		} else {
			setSubExprValue(ip.getValue(di.getName()), instructionStack);
		}
		return 2;
	}

}
