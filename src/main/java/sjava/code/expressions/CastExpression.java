/*
 * Converts the value of one operand expression to the type named by a type keyword. The
 * constructor rejects at parse time any operand whose type the target cannot be cast from. At run
 * time the target type's cast does the conversion, either directly in runEvaluation or after
 * stepping through the operand.
 */
package sjava.code.expressions;

import de.telratro.abstracttools.parser.ParseTimeException;

import java.util.LinkedList;

import sjava.code.Checkpoint;
import sjava.code.StepAble;
import sjava.code.atoms.delimiters.LeftRoundBraceDelimiter;
import sjava.code.atoms.keywords.typekeywords.TypeKeyWord;
import sjava.datatypes.types.Datatype;
import sjava.datatypes.values.Value;
import sjava.scopes.Interpretation;
import sjava.scopes.InterpretationException;
import sjava.scopes.OutOfScopeException;
import sjava.scopes.Scope;

public class CastExpression extends SimpleExpression {
	
	private Expression ex;
	private Datatype castType;
	private TypeKeyWord kw;
	
	public CastExpression(LeftRoundBraceDelimiter start, TypeKeyWord tkw, Expression ex, Scope sc) throws OutOfScopeException, ParseTimeException {
		super(start, ex);
		castType = tkw.getCorrespondingDatatype();
		// Castability is checked against the operand's static type in the given scope.
		if (!castType.isCastable(ex.getType(sc))) {
			throw new ParseTimeException("Expression not castable to type.", ex);
		}
		this.ex = ex;
		this.kw = tkw;
		kw.setParent(this);
		ex.setParent(this);
	}
	
	@Override
	public Value runEvaluation(Interpretation ip) throws InterpretationException, OutOfScopeException {
		Value v = ex.evaluate(ip);
		return castType.cast(v);
	}

	@Override
	public Datatype getType(Scope s) throws OutOfScopeException {
		return castType;
	}
	
	@Override
	public StepAble doStep(LinkedList<Interpretation> interpretationStack, LinkedList<Checkpoint> instructionStack) throws OutOfScopeException, InterpretationException {
		ExpressionCheckpoint cp = (ExpressionCheckpoint) instructionStack.peek();
		// A null subexprValue means the operand has not been evaluated yet; once it has been,
		// returning null moves on to finalizeStepAble.
		if (cp.subexprValue == null) {
			return ex;
		} else {
			return null;
		}
	}
	
	@Override
	public int finalizeStepAble(LinkedList<Interpretation> interpretationStack, LinkedList<Checkpoint> instructionStack) throws InterpretationException {
		ExpressionCheckpoint cp = (ExpressionCheckpoint) instructionStack.pop();
		setSubExprValue(castType.cast(cp.subexprValue), instructionStack);
		return 0;
	}

}
