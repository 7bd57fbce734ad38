/*
 * Ends a method body with an optional result expression. Direct execution evaluates the
 * expression, keeps the result, passes it up the chain of instruction containers and reports
 * RETURN_INSTRUCTION_ENCOUNTERED. Stepping runs the expression as a child; on finalization it
 * writes the value into the returnValue of the checkpoint beneath its own. checkReturnType
 * compares the expression with the declared return type at parse time.
 */
package sjava.code.instructions;

import de.telratro.abstracttools.parser.ParseTimeException;

import java.awt.Graphics;
import java.util.LinkedList;

import sjava.code.Checkpoint;
import sjava.code.StepAble;
import sjava.code.atoms.delimiters.Semicolon;
import sjava.code.atoms.keywords.ReturnKeyWord;
import sjava.code.expressions.Expression;
import sjava.code.expressions.ExpressionCheckpoint;
import sjava.datatypes.types.Datatype;
import sjava.datatypes.types.VoidType;
import sjava.datatypes.values.Value;
import sjava.datatypes.values.VoidValue;
import sjava.scopes.Interpretation;
import sjava.scopes.InterpretationException;
import sjava.scopes.OutOfScopeException;
import sjava.scopes.Scope;

public class ReturnInstruction extends Instruction {

	private Expression ex; 
	/**
	 * Null until execute runs, and stays null when there is no expression; holds the latest
	 * result.
	 */
	private Value evaluated;
	private ReturnKeyWord returnWord;
	
	/**
	 * ex may be null for a bare return.
	 */
	public ReturnInstruction(ReturnKeyWord start, Semicolon end, Expression ex) {
		super(start, end);
		this.ex = ex;
		returnWord = start;
		evaluated = null;
		returnWord.setParent(this);
		if (ex != null)
			ex.setParent(this);
	}

	@Override
	protected int execute(Interpretation ip) throws OutOfScopeException,
			InterpretationException {
		if (ex != null)
			evaluated = ex.evaluate(ip);
		// Without an expression, null is passed on; a top-level return has no container to tell.
		notifyReturnTrigger(evaluated);
		return Instruction.RETURN_INSTRUCTION_ENCOUNTERED;
	}

	public Expression getExpression(){
		return ex;
	}
	
	public Value getResult(){
		return evaluated;
	}
	
	/**
	 * May return null if the expression was null.
	 * @param sc
	 * @return
	 * @throws OutOfScopeException
	 */
	public Datatype getReturnType(Scope sc) throws OutOfScopeException {
		return ex.getType(sc);
	}
	
	@Override
	public void checkReturnType(Datatype t, Scope sc) throws ParseTimeException, OutOfScopeException{
		// A bare return is accepted only for void; an expression whose type is null passes only
		// when the expected type's name starts with array or string; any other type must equal the
		// expected type exactly, with no widening.
		if (ex == null){
			if (t != VoidType.instance)
				throw new ParseTimeException("Missing return expression. Expected expression of type "+t+".",this);
		}
		else{
			if (ex.getType(sc) == null && !(t.getName().startsWith("array") || t.getName().startsWith("string")))
				throw new ParseTimeException("Can only return null values if the return type is array or string.",ex);
			if (ex.getType(sc) != null && !ex.getType(sc).equals(t))
				throw new ParseTimeException("Incompatible type of return expression.",ex);
		}
		
	}
	
	public void draw(Graphics g, int charHeight, int charWidth) {
		returnWord.draw(g);
		if (ex != null)
			ex.draw(g);
	}

	@Override
	public String getCodeTypeName(){
		return "return-Anweisung";
	}

	@Override
	public void prepareStepAble(LinkedList<Interpretation> interpretationStack,
			LinkedList<Checkpoint> instructionStack)
			throws InterpretationException {
		ExpressionCheckpoint cp = new ExpressionCheckpoint(this,this);
		instructionStack.push(cp);
		
	}

	@Override
	public StepAble doStep(LinkedList<Interpretation> interpretationStack,
			LinkedList<Checkpoint> instructionStack)
			throws OutOfScopeException, InterpretationException {
		ExpressionCheckpoint cp = (ExpressionCheckpoint)instructionStack.peek();
		// Until a value arrives, the expression is returned as the child to run; with no
		// expression this is null, which ends the step at once.
		if (cp.subexprValue==null)
			return ex;
		return null;
	}

	@Override
	public int finalizeStepAble(LinkedList<Interpretation> interpretationStack,
			LinkedList<Checkpoint> instructionStack)
			throws InterpretationException {
		// Pops its own checkpoint first, so that setReturnValue reaches the enclosing checkpoint,
		// which must be an ExpressionCheckpoint.
		ExpressionCheckpoint cp = (ExpressionCheckpoint)instructionStack.pop();
		if (cp.subexprValue==null)
			cp.returnValue= VoidValue.instance;
		setReturnValue(cp.subexprValue, instructionStack);
		return Instruction.NORMAL_INSTRUCTION_EXECUTION;
	}
	
}
