/*
 * Reads one line of input as a string value, without validation, in both evaluation modes. The
 * superclass receives the string type.
 */
package sjava.code.expressions;

import java.util.LinkedList;

import sjava.code.Checkpoint;
import sjava.code.StepAble;
import sjava.code.atoms.delimiters.RightRoundBraceDelimiter;
import sjava.code.atoms.keywords.ReadStringKeyWord;
import sjava.datatypes.types.StringType;
import sjava.datatypes.values.Value;
import sjava.scopes.Interpretation;
import sjava.scopes.InterpretationException;
import sjava.scopes.OutOfScopeException;

/**
 * An expression to read a string
 * 
 */
public class ReadStringExpression extends CustomReaderFunctionExpression {

	public ReadStringExpression(ReadStringKeyWord w, RightRoundBraceDelimiter sc) {
		super(w, sc, StringType.instance);
	}

	/**
	 * Whatever readInput returns is wrapped as is, including an empty string, so there is no retry
	 * loop.
	 */
	@Override
	public Value runEvaluation(Interpretation ip) throws InterpretationException, OutOfScopeException {
		return new Value(StringType.instance, readInput("Bitte einen String-Wert eingeben: "));
	}

	@Override
	public StepAble doStep(LinkedList<Interpretation> interpretationStack, LinkedList<Checkpoint> instructionStack) throws OutOfScopeException, InterpretationException {
		// there is no subexpression to eval for this expression
		return null;
	}

	/**
	 * Pops its checkpoint, then stores the read string with setSubExprValue and returns 1,
	 * matching the other read expressions.
	 */
	@Override
	public int finalizeStepAble(LinkedList<Interpretation> interpretationStack, LinkedList<Checkpoint> instructionStack) throws InterpretationException, OutOfScopeException {
		instructionStack.pop();
		setSubExprValue(new Value(StringType.instance, readInput("Bitte einen String-Wert eingeben: ")), instructionStack);
		return 1;
	}

}
