/*
 * Leaf expression for the length keyword, statically typed as int. Stepping follows the leaf
 * protocol: finalize pops its checkpoint, looks up the identifier id in the current
 * interpretation, rejects a missing value and passes the value into the parent's checkpoint.
 */
package sjava.code.expressions;

import java.util.LinkedList;

import sjava.code.Checkpoint;
import sjava.code.Code;
import sjava.code.StepAble;
import sjava.code.atoms.Identifier;
import sjava.code.atoms.keywords.LengthKeyWord;
import sjava.datatypes.types.Datatype;
import sjava.datatypes.types.IntType;
import sjava.datatypes.values.Value;
import sjava.scopes.Interpretation;
import sjava.scopes.InterpretationException;
import sjava.scopes.OutOfScopeException;
import sjava.scopes.Scope;

public class LengthExpression extends LeafExpression {

	private Identifier id;

	public LengthExpression(LengthKeyWord w) {
		// The keyword chunk serves as both start and end, so the expression spans just that token.
		super(w, w);
	}

	public LengthExpression(Code c, int start, int end) {
		super(c, start, end);
	}

	@Override
	public Value runEvaluation(Interpretation ip)
			throws InterpretationException, OutOfScopeException {
		return null;
	}

	@Override
	public Datatype getType(Scope s) throws OutOfScopeException {
		// Always int, whatever the scope.
		return IntType.instance;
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
			throws InterpretationException {
		
		// Popped first so that setSubExprValue reaches the parent's checkpoint.
		instructionStack.pop();
		
		Interpretation ip = interpretationStack.peek();
		Value v = ip.getValue(id.getContent());
		if (v == null)
			throw new InterpretationException("Variable not initialized.", this);

		setSubExprValue(ip.getValue(id.getContent()), instructionStack);
		return 0;
	}

}
