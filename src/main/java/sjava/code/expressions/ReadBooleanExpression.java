/*
 * Reads a boolean from input in both evaluation modes and keeps asking until the reply is exactly
 * "true" or "false". The type passed to the superclass fixes the expression's declared type as
 * boolean.
 */
package sjava.code.expressions;

import java.util.LinkedList;

import sjava.code.Checkpoint;
import sjava.code.StepAble;
import sjava.code.atoms.delimiters.RightRoundBraceDelimiter;
import sjava.code.atoms.keywords.ReadBooleanKeyWord;
import sjava.datatypes.types.BooleanType;
import sjava.datatypes.values.Value;
import sjava.scopes.Interpretation;
import sjava.scopes.InterpretationException;
import sjava.scopes.OutOfScopeException;

/**
 * An expression to read a boolean
 * 
 */
public class ReadBooleanExpression extends CustomReaderFunctionExpression {

	public ReadBooleanExpression(ReadBooleanKeyWord w, RightRoundBraceDelimiter sc) {
		super(w, sc, BooleanType.instance);
	}

	/**
	 * Only the exact lowercase strings are accepted. "True" or " true" print the German error to
	 * standard output and prompt again, and a null reply fails both equals tests in the same way.
	 * The loop exits only by returning a value or by an exception from readInput.
	 */
	@Override
	public Value runEvaluation(Interpretation ip) throws InterpretationException, OutOfScopeException {
		while (true) {
			String s = readInput("Bitte einen boolean-Wert eingeben: ");
			if ("true".equals(s)) {
				return new Value(BooleanType.instance, true);
			} else if ("false".equals(s)) {
				return new Value(BooleanType.instance, false);
			} else {
				System.out.println("Die Eingabe '" + s + "' codiert kein Wahrheitswert. Wiederholen Sie bitte Ihre Eingabe.");
			}
		}
	}

	@Override
	public StepAble doStep(LinkedList<Interpretation> interpretationStack, LinkedList<Checkpoint> instructionStack) throws OutOfScopeException, InterpretationException {
		// there is no subexpression to eval for this expression
		return null;
	}

	/**
	 * The checkpoint pushed by SimpleExpression.prepareStepAble is popped before reading. The
	 * accepted value is then passed on with setSubExprValue, and 1 is returned.
	 */
	@Override
	public int finalizeStepAble(LinkedList<Interpretation> interpretationStack, LinkedList<Checkpoint> instructionStack) throws InterpretationException, OutOfScopeException {
		instructionStack.pop();
		while (true) {
			String s = readInput("Bitte einen boolean-Wert eingeben: ");
			if ("true".equals(s)) {
				setSubExprValue(new Value(BooleanType.instance, true), instructionStack);
				return 1;
			} else if ("false".equals(s)) {
				setSubExprValue(new Value(BooleanType.instance, false), instructionStack);
				return 1;
			} else {
				System.out.println("Die Eingabe '" + s + "' codiert kein Wahrheitswert. Wiederholen Sie bitte Ihre Eingabe.");
			}
		}
	}

}
