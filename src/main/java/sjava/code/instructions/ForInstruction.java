/*
 * Runs a for loop, either to completion in execute or one sub-part at a time through
 * prepareStepAble, doStep and finalizeStepAble, which keep their progress in a
 * ForLoopInstructionCheckpoint. Both paths open an Interpretation whose Scope is nested in the
 * caller's, so variables made by the loop's setup vanish after it. The order is initial chunks,
 * then declarations, then condition, body and actualizing chunks repeated. Without a condition,
 * only a return from the body ends the loop. finalizeStepAble pops exactly the checkpoint and
 * interpretation that prepareStepAble pushed.
 */
package sjava.code.instructions;

import java.util.LinkedList;

import sjava.code.Checkpoint;
import sjava.code.CodeChunk;
import sjava.code.StepAble;
import sjava.code.atoms.keywords.ForKeyWord;
import sjava.code.expressions.Expression;
import sjava.code.expressions.ExpressionCheckpoint;
import sjava.datatypes.values.BooleanValue;
import sjava.datatypes.values.Value;
import sjava.scopes.Interpretation;
import sjava.scopes.InterpretationException;
import sjava.scopes.OutOfScopeException;
import sjava.scopes.Scope;

public class ForInstruction extends ComplexInstruction { 

	private ForKeyWord forWord;
	private Expression cond;
	private Instruction instr;
	MultipleVarDeclarations decls;
	/**
	 * Each element must be an Instruction or an Expression, or a RuntimeException is thrown when
	 * it is reached; either list may be null.
	 */
	private LinkedList<CodeChunk> initialInstructions;
	private LinkedList<CodeChunk> actualizingInstructions;
	
	/**
	 * Only start and loopInstruction must be non-null; cond, decls and both lists may be null, and
	 * every child present gets this loop as parent.
	 */
	public ForInstruction(ForKeyWord start, LinkedList<CodeChunk> initialInstructions, MultipleVarDeclarations decls, Expression cond, LinkedList<CodeChunk> actualizingInstructions, Instruction loopInstruction){
		super(start,loopInstruction);
		forWord=start;
		forWord.setParent(this);
		this.cond=cond;
		if(cond!=null)this.cond.setParent(this);
		instr=loopInstruction;
		instr.setParent(this);
		this.decls=decls;
		if(this.decls!=null)this.decls.setParent(this);
		this.initialInstructions=initialInstructions;
		this.actualizingInstructions=actualizingInstructions;
		if(this.initialInstructions!=null)for(CodeChunk inst:this.initialInstructions)inst.setParent(this);
		if(this.actualizingInstructions!=null)for(CodeChunk inst:this.actualizingInstructions)inst.setParent(this);
	}

	protected int execute(Interpretation ip) throws OutOfScopeException, InterpretationException{
		Interpretation forIp=new Interpretation(ip,new Scope(ip.getScope()));
		if(initialInstructions!=null)for(CodeChunk inst:initialInstructions)if(inst instanceof Instruction)((Instruction)inst).run(forIp); else if(inst instanceof Expression)((Expression)inst).evaluate(forIp);else throw new RuntimeException("Invalid CodeChunk type: "+inst);
		if(decls!=null)decls.run(forIp);
		Value v=null;
		if(cond!=null)v=cond.evaluate(forIp);
		// v stays null when there is no condition, which keeps the loop going; a condition must
		// yield a Boolean for the cast.
		while(v==null || (Boolean)v.getValue()){
			int r=instr.run(forIp); //throws InterpretationException,OutofScopeException
			// A 2 from the body is passed on at once, skipping the actualizing chunks.
			if(r==2) return r;
			if(actualizingInstructions!=null)for(CodeChunk inst:actualizingInstructions)if(inst instanceof Instruction)((Instruction)inst).run(forIp); else if(inst instanceof Expression)((Expression)inst).evaluate(forIp);else throw new RuntimeException("Invalid CodeChunk type: "+inst);
			if(cond!=null)v=cond.evaluate(forIp);
		}
		return 0;
	}

	public String getCodeTypeName(){
		return "for-Schleife";
	}
	
	
	// stepAble
	public class ForLoopInstructionCheckpoint extends ExpressionCheckpoint{
		public int phase; // 0: in initial instruction list, 1: before declarations, 2: in loop
		public int instrCounter; // for instruction list: welche instruction
		public int step; // 0: before condition, 1: before loop instruction, 2: ret value check and actualizing instructions
		public ForLoopInstructionCheckpoint(StepAble s){
			super(s,ForInstruction.this);
			// A null or empty list starts at phase 1, so doStep goes straight to the declarations.
			if(initialInstructions==null || initialInstructions.isEmpty())phase=1; else phase=0;
			instrCounter=0;
			step=0;
		}
	}
	
	public void prepareStepAble(LinkedList<Interpretation> interpretationStack, LinkedList<sjava.code.Checkpoint> instructionStack){
		ForLoopInstructionCheckpoint cp=new ForLoopInstructionCheckpoint(this);
		instructionStack.push(cp);
		Interpretation ip=interpretationStack.peek();
		Interpretation forIp=new Interpretation(ip, new Scope(ip.getScope()));
		interpretationStack.push(forIp);
	}

	
	public StepAble doStep(LinkedList<Interpretation> interpretationStack, LinkedList<sjava.code.Checkpoint> instructionStack) throws OutOfScopeException, InterpretationException{
		ForLoopInstructionCheckpoint cp=(ForLoopInstructionCheckpoint) instructionStack.peek();		
		// An empty but non-null initial list never reaches phase 0 here; the checkpoint starts it
		// at phase 1.
		if(cp.phase==0 && cp.instrCounter<initialInstructions.size()) {
			
			CodeChunk inst=initialInstructions.get(cp.instrCounter);
			cp.instrCounter++;
			if(cp.instrCounter>=initialInstructions.size()) cp.phase++;
			if(inst instanceof Expression)return (Expression)inst;
			if(inst instanceof Instruction)return (Instruction)inst;
			throw new RuntimeException("Invalid CodeChunk type: "+inst);
		}
		// Phase 1 is passed only once; with no declarations, control falls through into phase 2 in
		// the same call.
		if(cp.phase==1){
			cp.phase++;
			if(decls!=null)
				return decls;
		}
		if(cp.phase==2){
			while(true){
				// Each iteration starts here. Clearing subexprValue means a missing condition
				// leaves it null, which step 1 treats as true.
				if(cp.step==0){
					cp.step++;
					cp.instrCounter=0;
					cp.subexprValue=null;
					if(cond!=null)return cond;
				}
				if(cp.step==1){
					cp.step++;
					// The condition's result arrives in subexprValue as a BooleanValue; false ends
					// the loop by returning null, e.g. i<3 with i at 3.
					if(cp.subexprValue!=null && !(Boolean) ((BooleanValue)cp.subexprValue).getValue()){
						return null;
					}else{
						cp.subexprValue=null;
						return instr;
					}
				}
				// A return value set by the body ends the loop before any actualizing chunk runs.
				if(cp.step==2){
					if(cp.returnValue!=null)
						return null;
					// Hands out one actualizing chunk per call. Once the list is used up, step
					// goes back to 0 and the while loop begins the next iteration within this same
					// call.
					if(actualizingInstructions!=null && cp.instrCounter<actualizingInstructions.size()){
						CodeChunk inst=actualizingInstructions.get(cp.instrCounter);
						cp.instrCounter++;
						if(inst instanceof Instruction) return (Instruction) inst;
						else if(inst instanceof Expression) return (Expression) inst;
						else throw new RuntimeException("Invalid CodeChunk type: "+inst);
					}
					else cp.step=0;
				}
			}
		}
		throw new RuntimeException("Internal interpreter error.");
	}

	@Override
	public int finalizeStepAble(LinkedList<Interpretation> interpretationStack, LinkedList<sjava.code.Checkpoint> instructionStack){
		// Pops in reverse order of prepareStepAble and passes a pending return value on to the
		// enclosing checkpoint.
		ForLoopInstructionCheckpoint cp=(ForLoopInstructionCheckpoint) instructionStack.pop();
		interpretationStack.pop();
		setReturnValue(cp.returnValue,instructionStack);
		return 0;
	}

}
