/*
 * Applies a single prefix operator to one operand, either in one recursive call (runEvaluation) or
 * in steps driven by an instruction stack of checkpoints (doStep, then finalizeStepAble). One
 * constructor takes an OperatorCode, which is handled inline for '+', '-' and '!'. The other takes
 * a UnaryOperatorCode, whose function computes the result and result type itself. Each constructor
 * sets exactly one of op and uoc, and every method checks op == null to pick the path. In step
 * mode, the inherited prepareStepAble pushes this expression's checkpoint, doStep hands out the
 * operand until that checkpoint holds a value, and finalizeStepAble turns that value into the
 * result.
 */
package sjava.code.expressions;

import java.util.LinkedList;

import sjava.code.Checkpoint;
import sjava.code.CodeChunk;
import sjava.code.StepAble;
import sjava.code.atoms.operators.OperatorCode;
import sjava.code.atoms.operators.UnaryOperatorCode;
import sjava.code.atoms.operators.types.BooleanNotOperatorType;
import sjava.code.atoms.operators.types.MinusOperatorType;
import sjava.code.atoms.operators.types.PlusOperatorType;
import sjava.code.instructions.SJavaRuntimeException;
import sjava.datatypes.types.BooleanType;
import sjava.datatypes.types.ByteType;
import sjava.datatypes.types.CharType;
import sjava.datatypes.types.Datatype;
import sjava.datatypes.types.DoubleType;
import sjava.datatypes.types.FloatType;
import sjava.datatypes.types.IntType;
import sjava.datatypes.types.LongType;
import sjava.datatypes.types.NumericType;
import sjava.datatypes.types.ShortType;
import sjava.datatypes.values.BooleanValue;
import sjava.datatypes.values.DoubleValue;
import sjava.datatypes.values.FloatValue;
import sjava.datatypes.values.IntValue;
import sjava.datatypes.values.LongValue;
import sjava.datatypes.values.Value;
import sjava.scopes.Interpretation;
import sjava.scopes.InterpretationException;
import sjava.scopes.OutOfScopeException;
import sjava.scopes.Scope;

/**
 * A prefix expression with one subexpression
 * 
 */
public class PrefixExpression extends SimpleExpression {
	/**
	 * Set only by the OperatorCode constructor; null marks an expression built from a
	 * UnaryOperatorCode.
	 */
	private OperatorCode op;
	/**
	 * Set only by the UnaryOperatorCode constructor; used whenever op is null.
	 */
	private UnaryOperatorCode uoc;
	private Expression ex;

	/**
	 * Both constructors register this expression as the parent of the operand and of the operator.
	 */
	public PrefixExpression(CodeChunk start, CodeChunk end, OperatorCode op, Expression ex) {
		super(start, end);
		this.ex = ex;
		this.op = op;
		this.uoc = null;
		ex.setParent(this);
		op.setParent(this);
	}

	public PrefixExpression(CodeChunk start, CodeChunk end, UnaryOperatorCode op, Expression ex) {
		super(start, end);
		this.ex = ex;
		this.uoc = op;
		this.op = null;
		ex.setParent(this);
		op.setParent(this);
	}
	
	/**
	 * The operand is evaluated first, then the result is chosen by operator and runtime type. '+'
	 * returns the very same Value object unchanged. '-' on a byte 5 yields IntValue -5.
	 */
	@Override
	public Value runEvaluation(Interpretation ip) throws InterpretationException, OutOfScopeException {
		Value v = ex.evaluate(ip);
		if (op == null) {
			return uoc.getOperatorCodeType().getFunction().compute(v);
		}
		// A numeric operand with an operator other than '+' or '-', or a boolean operand with an
		// operator other than '!', drops through to the exception below.
		if (v.getType() instanceof NumericType) {
			if (op.getOperatorCodeType() == PlusOperatorType.instance) {
				return v;
			} else if (op.getOperatorCodeType() == MinusOperatorType.instance) {
				// Byte, char and short operands are promoted to int and the result is always an
				// IntValue, so negating a short yields an int. Negating Integer.MIN_VALUE wraps
				// back to itself.
				if (v.getType() == IntType.instance) {
					return new IntValue(-(Integer) v.getValue());
				} else if (v.getType() == ByteType.instance) {
					return new IntValue(-(Byte) v.getValue());
				} else if (v.getType() == CharType.instance) {
					return new IntValue(-(Character) v.getValue());
				} else if (v.getType() == ShortType.instance) {
					return new IntValue(-(Short) v.getValue());
				} else if (v.getType() == LongType.instance) {
					return new LongValue(-(Long) v.getValue());
				} else if (v.getType() == FloatType.instance) {
					return new FloatValue(-(Float) v.getValue());
				} else if (v.getType() == DoubleType.instance) {
					return new DoubleValue(-(Double) v.getValue());
				}
			}
		} else if (v.getType() == BooleanType.instance) {
			if (op.getOperatorCodeType() == BooleanNotOperatorType.instance) {
				return new BooleanValue(!(Boolean) v.getValue());
			}
		}
		// Also reached for operands that are neither numeric nor boolean, such as a string given
		// to '-'.
		throw new SJavaRuntimeException("Illegal expression type for prefix operator '" + op.getContent() + "'.", ex);
	}

	/**
	 * The UnaryOperatorCode path asks its function for the result type, based on the operand's
	 * type.
	 */
	@Override
	public Datatype getType(Scope s) throws OutOfScopeException {
		if (op == null) {
			return uoc.getOperatorCodeType().getFunction().getResultType(ex.getType(s));
		} else {
			// an operator code keeps the type of the sub-expression
			return ex.getType(s);
		}
	}

	/**
	 * Called repeatedly. It returns the operand while the checkpoint has no subexprValue, and
	 * returns null once a value is there, which ends the stepping of this expression.
	 */
	@Override
	public StepAble doStep(LinkedList<Interpretation> interpretationStack, LinkedList<Checkpoint> instructionStack) throws OutOfScopeException, InterpretationException {
		// peek leaves the checkpoint on the stack, so finalizeStepAble can pop it later.
		ExpressionCheckpoint cp = (ExpressionCheckpoint) instructionStack.peek();
		if (cp.subexprValue == null) {
			return ex;
		} else {
			return null;
		}
	}

	public OperatorCode getOperatorCode() {
		return op;
	}
	
	public UnaryOperatorCode getUnaryOperatorCode() {
		return uoc;
	}

	public Expression getEncapsulatedExpression() {
		return ex;
	}

	/**
	 * Returns 1 for the '-' and '!' paths. Returns 0 for '+' and for the UnaryOperatorCode path.
	 */
	@Override
	public int finalizeStepAble(LinkedList<Interpretation> interpretationStack, LinkedList<Checkpoint> instructionStack) throws InterpretationException {
		boolean simplified = false;
		// The pop happens before setSubExprValue, so that call sees the stack without this
		// expression's checkpoint.
		ExpressionCheckpoint cp = (ExpressionCheckpoint) instructionStack.pop();
		Value v = cp.subexprValue;
		if (op == null) {
			setSubExprValue(uoc.getOperatorCodeType().getFunction().compute(v), instructionStack);
		} else {
			if (v.getType() instanceof NumericType) {
				if (op.getOperatorCodeType() == PlusOperatorType.instance) {
					setSubExprValue(v, instructionStack);
				} else if (op.getOperatorCodeType() == MinusOperatorType.instance) {
					// Set before the type dispatch, so any '-' on a numeric operand returns 1.
					simplified = true;
					if (v.getType() == IntType.instance) {
						setSubExprValue(new IntValue(-(Integer) v.getValue()), instructionStack);
					} else if (v.getType() == ByteType.instance) {
						setSubExprValue(new IntValue(-(Byte) v.getValue()), instructionStack);
					} else if (v.getType() == CharType.instance) {
						setSubExprValue(new IntValue(-(Character) v.getValue()), instructionStack);
					} else if (v.getType() == ShortType.instance) {
						setSubExprValue(new IntValue(-(Short) v.getValue()), instructionStack);
					} else if (v.getType() == LongType.instance) {
						setSubExprValue(new LongValue(-(Long) v.getValue()), instructionStack);
					} else if (v.getType() == FloatType.instance) {
						setSubExprValue(new FloatValue(-(Float) v.getValue()), instructionStack);
					} else if (v.getType() == DoubleType.instance) {
						setSubExprValue(new DoubleValue(-(Double) v.getValue()), instructionStack);
					}
				} else {
					// Numeric operand with an operator other than '+' or '-'.
					throw new SJavaRuntimeException("Illegal expression type for prefix operator '" + op.getContent() + "'.", ex);
				}
			} else if (v.getType() == BooleanType.instance) {
				// Set for any boolean operand; an operator other than '!' is rejected below.
				simplified = true;
				if (op.getOperatorCodeType() == BooleanNotOperatorType.instance) {
					setSubExprValue(new BooleanValue(!(Boolean) v.getValue()), instructionStack);
				} else {
					throw new SJavaRuntimeException("Illegal expression type for prefix operator '" + op.getContent() + "'.", ex);
				}
			} else {
				// Operand type is neither numeric nor boolean.
				throw new SJavaRuntimeException("Illegal expression type for prefix operator '" + op.getContent() + "'.", ex);
			}
		}
		return simplified ? 1 : 0;
	}

}
