/*
 * Represents a braced block of instructions. Every run, direct or stepped, creates a new Scope
 * whose parent is the current interpretation's scope. Direct execution runs the instructions in
 * order and stops on return code 2. Stepping instead pushes a checkpoint and a block
 * Interpretation, then hands out one sub instruction per doStep call. Finalize pops both and
 * passes any recorded return value on.
 */
package sjava.code.instructions;

import de.telratro.abstracttools.parser.ParseTimeException;

import java.awt.Graphics;
import java.util.LinkedList;
import java.util.List;

import sjava.code.Checkpoint;
import sjava.code.CodeChunk;
import sjava.code.StepAble;
import sjava.code.atoms.delimiters.LeftCurlyBraceDelimiter;
import sjava.code.atoms.delimiters.RightCurlyBraceDelimiter;
import sjava.code.expressions.ExpressionCheckpoint;
import sjava.datatypes.types.Datatype;
import sjava.scopes.Interpretation;
import sjava.scopes.InterpretationException;
import sjava.scopes.OutOfScopeException;
import sjava.scopes.Scope;

public class Block extends ComplexInstruction {

	private LinkedList<Instruction> instrs = new LinkedList<Instruction>();

	/**
	 * This scope comes from parse time and is used only for return type checking. Execution builds
	 * a fresh scope on every run instead.
	 */
	private Scope myBlockScope;

	public LinkedList<Instruction> getInstructions(){
		return instrs;
	}
	
	public Block(LeftCurlyBraceDelimiter start, RightCurlyBraceDelimiter end,
			List<Instruction> instrs, Scope blockScope) {
		super(start, end);
		
		this.myBlockScope = blockScope;

		for (Instruction instr : instrs) {
			// Registers this block as the container of each instruction, which is the parent that
			// return triggers are passed up to.
			instr.setParentInstructionContainer(this);
			instr.setParent(this);
			this.instrs.add(instr);
		}
	}

	@Override
	protected int execute(Interpretation ip) throws OutOfScopeException,
			InterpretationException {
		Interpretation blockIp = new Interpretation(ip, new Scope(ip.getScope()));
		
		int r;
		for (Instruction instr : instrs) {
			r = instr.run(blockIp);

			// 2 signals an early return which is passed upwards.
			if (r == 2) {
				return r;
			}
		}
		// A code other than 2 from a sub instruction is dropped, and the block itself finishes
		// with 0.
		return 0;
	}

	
	/**
	 * Checkpoint of this block on the instructionStack, keeping the index of the next sub instruction.
	 *
	 */
	public class BlockInstructionCheckpoint extends ExpressionCheckpoint {

		public int nextInstruction = 0;
		
		
		public BlockInstructionCheckpoint(StepAble s) {
			super(s, Block.this);
		}
		
	}
	
	@Override
	public void prepareStepAble(LinkedList<Interpretation> interpretationStack,
			LinkedList<Checkpoint> instructionStack) {
		BlockInstructionCheckpoint cp = new BlockInstructionCheckpoint(this);
		instructionStack.push(cp);
		
		// push adds at the front, so getFirst is the current top. The block interpretation then
		// becomes the new top, and later steps that peek the stack see the child scope.
		Interpretation ip = interpretationStack.getFirst();
		Interpretation blockIp = new Interpretation(ip, new Scope(ip.getScope()));
		interpretationStack.push(blockIp);
	}

	@Override
	public Instruction doStep(LinkedList<Interpretation> interpretationStack,
			LinkedList<Checkpoint> instructionStack) throws OutOfScopeException, InterpretationException {
		BlockInstructionCheckpoint cp = (BlockInstructionCheckpoint) instructionStack.peek();
		
		if(cp.returnValue != null){
			// An early return interrupts the block. No more sub instructions will follow.
			return null;
		}
		
		// We will get called n times where there are n sub-instructions.
		if(cp.nextInstruction < instrs.size()){
			Instruction subInstr = instrs.get(cp.nextInstruction);
			cp.nextInstruction++;
			return subInstr;
		} else
		return null;
	}

	@Override
	public int finalizeStepAble(
			LinkedList<Interpretation> interpretationStack,
			LinkedList<Checkpoint> instructionStack)
			throws InterpretationException {
		// Pops in the reverse order of prepareStepAble: the interpretation first, then the
		// checkpoint. setReturnValue therefore receives the stack with the enclosing checkpoint on
		// top.
		interpretationStack.pop();
		
		// Now the one of this block
		BlockInstructionCheckpoint cp = (BlockInstructionCheckpoint)instructionStack.pop();
		setReturnValue(cp.returnValue, instructionStack);
	
		return 0;
	}
	
	@Override
	public void checkReturnType(Datatype t, Scope sc)
			throws ParseTimeException, OutOfScopeException {
		for(Instruction instr : instrs){
			// The sc argument is not used; each instruction is checked against the block's own
			// parse-time scope.
			instr.checkReturnType(t, myBlockScope);
		}
	}

	@Override
	public void draw(Graphics g) {
		for(Instruction instr : instrs){
			instr.draw(g);
		}
	}

	@Override
	public String getCodeTreeHeader() {
		return "Block";
	}
	
	@Override
	public List<? extends CodeChunk> getCodeTreeChildren() {
		return instrs;
	}
	
	@Override
	public String getCodeTypeName() {
		return "Block";
	}
	
}
