/*
 * Wraps a FunctionCall instruction so it can appear as a value inside a larger expression; direct
 * evaluation and type lookup both delegate to the call. In stepping mode, prepareStepAble pushes a
 * checkpoint that resolves the Executable and then pushes a fresh interpretation built from the
 * argument values. doStep hands control to that Executable until a value sits in the checkpoint,
 * and finalizeStepAble pops both stacks and forwards the value to the parent. The two pushes and
 * the two pops must stay paired.
 */
package sjava.code.expressions;

import java.util.LinkedList;

import sjava.code.Checkpoint;
import sjava.code.Code;
import sjava.code.StepAble;
import sjava.code.instructions.FunctionCall;
import sjava.code.methods.Executable;
import sjava.datatypes.types.Datatype;
import sjava.datatypes.values.Value;
import sjava.scopes.Interpretation;
import sjava.scopes.InterpretationException;
import sjava.scopes.OutOfScopeException;
import sjava.scopes.Scope;

public class FunctionCallExpression extends Expression {
	private FunctionCall f;

	public FunctionCallExpression(Code c, FunctionCall fc) {
		super(c, fc.getStart(), fc.getEnd());
		f = fc;
		// Links the call both ways, so the call knows it is being used as an expression.
		f.setParent(this);	
		fc.setFunctionCallExpression(this);
	}

	public String getIdentifier() {
		return f.getName().getContent();
	}

	public LinkedList<Expression> getArguments() {
		return f.getArguments();
	}
	
	

	@Override
	public Value runEvaluation(Interpretation ip)
			throws InterpretationException, OutOfScopeException {
		return f.evaluate(ip);
	}

	@Override
	public Datatype getType(Scope s) throws OutOfScopeException {
		try {
			return f.getReturnType(s);
		} catch (OutOfScopeException exc) {
			// Rethrown with the FunctionCall as the location, keeping only the original message.
			throw new OutOfScopeException(exc.getMessage(), f);
		}
	}

	
	
	
	
	/**
	 * Inner class, so each instance is bound to the enclosing FunctionCallExpression, whose
	 * FunctionCall f is used for the lookup.
	 */
	public class FunctionCallExpressionCheckpoint extends ExpressionCheckpoint {
		
		// the function which will be called
		public Executable exec;
		
		/**
		 * The Executable is resolved from the interpretation currently on top, so this must run
		 * while the caller's interpretation is still on top.
		 */
		public FunctionCallExpressionCheckpoint(LinkedList<Interpretation> interpretationStack, StepAble s) throws OutOfScopeException {
			super(s, FunctionCallExpression.this);
			
			// look up the executable for this function call
			exec = interpretationStack.peek().getExeFor(f);
		}
		
		private FunctionCallExpressionCheckpoint() {
			super(null,FunctionCallExpression.this);
			// used in the clone method
		}
		
		/**
		 * Uses the private constructor to skip a fresh lookup. exec and subexprValue are copied by
		 * reference from the original.
		 */
		@Override
		public Object clone() {
			FunctionCallExpressionCheckpoint fcc = new FunctionCallExpressionCheckpoint();
			fcc.myStepAble = myStepAble;
			fcc.subexprValue = subexprValue;
			fcc.exec = exec;
			return fcc;
		}
		
	}
	
	
	@Override
	public void prepareStepAble(LinkedList<Interpretation> interpretationStack,
			LinkedList<Checkpoint> instructionStack)
			throws InterpretationException, OutOfScopeException {
		
		// Created before the new function interpretation is pushed, so the Executable is looked up
		// in the caller's context.
		FunctionCallExpressionCheckpoint cp = new FunctionCallExpressionCheckpoint(interpretationStack, this);
		
		// collect the arguments and build a new function interpretation
		Interpretation parentIp = interpretationStack.peek();
		
		// Pushed ahead of the callee's interpretation; finalizeStepAble pops the checkpoint and
		// then that interpretation.
		instructionStack.push(cp);
		
		Interpretation runInterpretation = f.buildFunctionInterpretationWithArgValues(cp.exec, parentIp);
		
		interpretationStack.push(runInterpretation);
	}

	@Override
	public StepAble doStep(
			LinkedList<Interpretation> interpretationStack,
			LinkedList<Checkpoint> instructionStack) throws OutOfScopeException,
			InterpretationException {
		
		FunctionCallExpressionCheckpoint cp = (FunctionCallExpressionCheckpoint) instructionStack.peek();
		// While no value has arrived, the Executable is returned as the next thing to run. Once a
		// value is present, null signals that this expression is ready to finalize.
		if (cp.subexprValue == null) {
			return cp.exec;
		}
		return null;
	}

	@Override
	public int finalizeStepAble(
			LinkedList<Interpretation> interpretationStack,
			LinkedList<Checkpoint> instructionStack)
			throws InterpretationException {
		
		ExpressionCheckpoint cp = (ExpressionCheckpoint) instructionStack.pop();
		// Removes the interpretation pushed in prepareStepAble, restoring the caller's.
		interpretationStack.pop();
		setSubExprValue(cp.subexprValue, instructionStack);
		
		// Unlike leaf expressions, which return 0, this returns the call's arity to the caller of
		// finalizeStepAble.
		return f.getArity();
	}

	
}
