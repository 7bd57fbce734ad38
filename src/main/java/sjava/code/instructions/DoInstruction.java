/*
 * Represents a do-while loop: the body runs once, then the condition is evaluated, and the body
 * repeats while the condition is true. Direct execution does this with a Java do-while and stops
 * early on return code 2. Stepping drives the same cycle through a checkpoint with two flags. It
 * alternates between handing out the body and the condition, and reads the condition's result from
 * the checkpoint's sub expression value.
 */
package sjava.code.instructions;

import de.telratro.abstracttools.parser.ParseTimeException;

import java.awt.Graphics;
import java.util.LinkedList;
import java.util.List;

import sjava.code.Checkpoint;
import sjava.code.CodeChunk;
import sjava.code.StepAble;
import sjava.code.atoms.keywords.DoKeyWord;
import sjava.code.atoms.keywords.WhileKeyWord;
import sjava.code.expressions.ExpressionCheckpoint;
import sjava.code.expressions.partials.Condition;
import sjava.datatypes.types.Datatype;
import sjava.datatypes.values.Value;
import sjava.scopes.Interpretation;
import sjava.scopes.InterpretationException;
import sjava.scopes.OutOfScopeException;
import sjava.scopes.Scope;

/**
 * Represents the do loop of SJava.
 * 
 * 
 */
public class DoInstruction extends ComplexInstruction {

	private Condition cond;
	private Instruction instr;
	private DoKeyWord doWord;
	private WhileKeyWord whileWord;
	
	public DoInstruction(DoKeyWord start, WhileKeyWord w, Instruction instr,
			Condition cond) {
		// The span runs from the do keyword to the body, not to the trailing condition.
		super(start, instr);
		this.cond = cond;
		this.instr = instr;
		this.doWord = start;
		this.whileWord = w;
		
		// The body reports early returns to this loop as its container.
		this.instr.setParentInstructionContainer(this);
		this.instr.setParent(this);
		this.cond.setParent(this);
		this.doWord.setParent(this);
		this.whileWord.setParent(this);
	}

	@Override
	protected int execute(Interpretation ip) throws OutOfScopeException,
			InterpretationException {
		// A do {instr} while (a) statement
		// needs first to execute instr and after this to check the condition.
		int r;
		Value v = null;
		do {
			r = instr.run(ip);
			if (r == 2) {
				// Our early return.
				return r;
			}
			v = cond.evaluate(ip);
		} while ((Boolean) v.getValue() == true);

		return 0;

	}
	
	// do statement contains a block which itself must be checked
	@Override
	public void checkReturnType(Datatype t, Scope sc)
			throws ParseTimeException, OutOfScopeException {
		// Only the body can hold a return, so only the body is checked, with sc passed through
		// unchanged.
		instr.checkReturnType(t, sc);
	}
	
	public void draw(Graphics g, int charHeight, int charWidth) {
		doWord.draw(g);
		cond.draw(g);
		instr.draw(g);
		whileWord.draw(g);
	}

	@Override
	public String getCodeTreeHeader() {
		return "do Schleife";
	}
	
	@Override
	public List<? extends CodeChunk> getCodeTreeChildren() {
		LinkedList<CodeChunk> li = new LinkedList<CodeChunk>();
		li.add(doWord);
		li.add(instr);
		li.add(whileWord);
		li.add(cond);
		return li;
	}
	
	@Override
	public String getCodeTypeName() {
		return "do-Schleife";
	}
	
	public class DoLoopInstructionCheckpoint extends ExpressionCheckpoint{

		/**
		 * firstPass means the body has not been handed out yet. inCondition means the next call
		 * concerns the condition; it starts true because the condition follows the first body run.
		 */
		public boolean firstPass = true;
		public boolean inCondition = true;
		
		public DoLoopInstructionCheckpoint(StepAble s) {
			super(s, DoInstruction.this);
		}
		
	}
	
	@Override
	public void prepareStepAble(LinkedList<Interpretation> interpretationStack,
			LinkedList<Checkpoint> instructionStack) {
		
		DoLoopInstructionCheckpoint cp = new DoLoopInstructionCheckpoint(this);
		instructionStack.push(cp);
		
	}

	@Override
	public StepAble doStep(LinkedList<Interpretation> interpretationStack,
			LinkedList<Checkpoint> instructionStack) throws OutOfScopeException, InterpretationException {
		DoLoopInstructionCheckpoint cp = (DoLoopInstructionCheckpoint) instructionStack.peek();
		
		if(cp.returnValue != null){
			// early return;
			return null;
		}
		
		// Trace for a condition that is true once: the calls return the body, the condition, the
		// body (after true), the condition, then null (after false).
		if(cp.firstPass){
			cp.firstPass = false;
			return instr;
		} else if(cp.inCondition){
			// return the condition
			if(cp.subexprValue != null){
				return null;
			} else {
				cp.inCondition = !cp.inCondition;
				return cond;
			}
		} else {
			cp.inCondition = !cp.inCondition;
			Value v = cp.subexprValue;
			// Cleared so the next condition pass starts empty; a leftover value would make the
			// check above end the loop.
			cp.subexprValue = null;
			if((Boolean) v.getValue()){
				// Condition gives true. Run the instruction body again.
				return instr;
			} else {
				// We're done.
				return null;
			}
		}
	}

	@Override
	public int finalizeStepAble(
			LinkedList<Interpretation> interpretationStack,
			LinkedList<Checkpoint> instructionStack) {
		DoLoopInstructionCheckpoint cp = (DoLoopInstructionCheckpoint) instructionStack.pop();
		// After the pop, any early return value recorded on this checkpoint is handed on to the
		// enclosing checkpoint.
		setReturnValue(cp.returnValue, instructionStack);
		
		return 0;
	}
	
}
