/*
 * Reads an int from input in both evaluation modes, re-prompting until Integer.parseInt accepts
 * the reply. The superclass receives int as the declared type.
 */
package sjava.code.expressions;

import java.util.LinkedList;

import sjava.code.Checkpoint;
import sjava.code.StepAble;
import sjava.code.atoms.delimiters.RightRoundBraceDelimiter;
import sjava.code.atoms.keywords.ReadIntKeyWord;
import sjava.datatypes.types.IntType;
import sjava.datatypes.values.Value;
import sjava.scopes.Interpretation;
import sjava.scopes.InterpretationException;
import sjava.scopes.OutOfScopeException;

/**
 * An expression to read an integer
 * 
 */
public class ReadIntExpression extends CustomReaderFunctionExpression {

	public ReadIntExpression(ReadIntKeyWord w, RightRoundBraceDelimiter sc) {
		super(w, sc, IntType.instance);
	}

	/**
	 * Integer.parseInt takes an optional sign and decimal digits only. "+5" and "-5" are accepted,
	 * while " 5", "1.0" and "2147483648" (one past the int maximum) throw NumberFormatException
	 * and lead to a new prompt.
	 */
	@Override
	public Value runEvaluation(Interpretation ip) throws InterpretationException, OutOfScopeException {
		while (true) {
			String s = readInput("Bitte einen int-Wert eingeben: ");
			try {
				int x = Integer.parseInt(s);
				return new Value(IntType.instance, x);
			} catch (NumberFormatException e) {
				System.out.println("Die Eingabe '" + s + "' codiert keine Dezimalzahl im int-Wertebereich. Wiederholen Sie bitte Ihre Eingabe.");
			}
		}
	}

	@Override
	public StepAble doStep(LinkedList<Interpretation> interpretationStack, LinkedList<Checkpoint> instructionStack) throws OutOfScopeException, InterpretationException {
		// there is no subexpression to eval for this expression
		return null;
	}

	/**
	 * Pops its own checkpoint first, then loops as runEvaluation does. It stores the parsed value
	 * with setSubExprValue and returns 1.
	 */
	@Override
	public int finalizeStepAble(LinkedList<Interpretation> interpretationStack, LinkedList<Checkpoint> instructionStack) throws InterpretationException, OutOfScopeException {
		instructionStack.pop();
		while (true) {
			String s = readInput("Bitte einen int-Wert eingeben: ");
			try {
				int x = Integer.parseInt(s);
				setSubExprValue(new Value(IntType.instance, x), instructionStack);
				return 1;
			} catch (NumberFormatException e) {
				System.out.println("Die Eingabe '" + s + "' codiert keine Dezimalzahl im int-Wertebereich. Wiederholen Sie bitte Ihre Eingabe.");
			}
		}
	}

}
