/*
 * Runs two instructions as separate program runs. In step-by-step interpretation, the current
 * runner goes on with the first instruction. A clone of the runner is advertised to the runner
 * manager to run the second, and it is started on its own thread when the manager simulates
 * nondeterminism with threads. The phase of the checkpoint pushed by prepareStepAble steers
 * doStep, and finalizeStepAble pops that checkpoint and hands its return value upward. Direct
 * execution through execute is refused.
 */
package sjava.code.instructions;

import java.util.LinkedList;

import sjava.code.Checkpoint;
import sjava.code.StepAble;
import sjava.code.atoms.keywords.AndKeyWord;
import sjava.code.atoms.keywords.SplitKeyWord;
import sjava.code.expressions.ExpressionCheckpoint;
import sjava.logging.ConsoleExceptionOutputter;
import sjava.running.ProgramRunner;
import sjava.scopes.Interpretation;
import sjava.scopes.InterpretationException;
import sjava.scopes.OutOfScopeException;

/**
 * Klasse, die eine Split-Anweisung repräsentiert.
 *
 */
public class SplitInstruction extends Instruction{
	/**
	 * Split-Schlüsselwort
	 */
	private SplitKeyWord split;

	/**
	 * Erste aufzurufende Anweisung(im bisherigen Programmlauf).
	 */
	private Instruction firstInstruction;

	/**
	 * Zweite aufzurufende Anweisung(im neu erzeugten Programmlauf).
	 */
	private Instruction secondInstruction;

	private AndKeyWord andkw;

	/**
	 * Instanzkonstruktor
	 * @param s Split
	 * @param fi erster Teil
	 * @param kw And-Schlüsselwort
	 * @param se zweiter Teil
	 */
	public SplitInstruction(SplitKeyWord s, Instruction fi, AndKeyWord kw, Instruction se){
		// The instruction spans from the split keyword to the end of the second part.
		super(s,se);
		split=s;
		firstInstruction=fi;
		secondInstruction=se;
		andkw=kw;
	}

	/**
	 * Direkte Ausführung wird nicht unterstützt.
	 * @param ip Der Block, in dem die Operation ausgeführt werden soll.
	 * @throws RuntimeException immer.
	 */
	@Override
	protected int execute(Interpretation ip) throws OutOfScopeException, InterpretationException {
        throw new RuntimeException("Split commands cannot be berformed in this mode of interpretation.");

	}

	public class SplitInstructionCheckpoint extends ExpressionCheckpoint{
		public int phase=0;

		public SplitInstructionCheckpoint(StepAble s) {
			super(s,SplitInstruction.this);
		}
	}

	@Override
	public void prepareStepAble(LinkedList<Interpretation> interpretationStack, LinkedList<Checkpoint> instructionStack) throws InterpretationException, OutOfScopeException {
		SplitInstructionCheckpoint cp=new SplitInstructionCheckpoint(this);
		instructionStack.push(cp);
	}

	@Override
	public StepAble doStep(LinkedList<Interpretation> interpretationStack, LinkedList<Checkpoint> instructionStack) throws OutOfScopeException, InterpretationException {
		SplitInstructionCheckpoint cp=(SplitInstructionCheckpoint) instructionStack.peek();
		if (cp.phase==0) {
			// Der bisherige Lauf führt den ersten Teil aus, eine Kopie (phase=2) den zweiten.
			cp.phase=3;
			ProgramRunner oldRun=((ProgramRunner.InterpretationStack)interpretationStack).getRunner();
			ProgramRunner newRun=(ProgramRunner)oldRun.clone();
			((SplitInstructionCheckpoint)newRun.getInstructionStack().peek()).phase=2;
			NewProgramRunner run=new NewProgramRunner(newRun);
			oldRun.getRunnerManager().advertiseNewMachine(newRun);
			// Without threads, the clone is only advertised to the manager and is not started
			// here.
			if (oldRun.getRunnerManager().nondetSimulationWithThreads()) {
				run.start();
			}
			return firstInstruction;
		}else if (cp.phase==2) {
			cp.phase=3;
			return secondInstruction;
		} else {
			// Phase 3 ends the instruction once the chosen part has run, returning null as the
			// other doStep methods here do when no child remains.
			return null;
		}
	}

	/**
	 * Thread that steps the cloned runner onward via continueStepping; interpretation and scope
	 * errors are printed to the console rather than passed to the caller.
	 */
	private class NewProgramRunner extends Thread{
		ProgramRunner runner;

		public NewProgramRunner(ProgramRunner p) {
			runner=p;
		}

		@Override
		public void run() {
			try {
				runner.continueStepping();
			} catch (OutOfScopeException | InterpretationException e) {
				ConsoleExceptionOutputter.output(e);
			}
		}
	}

	@Override
	public int finalizeStepAble(LinkedList<Interpretation> interpretationStack, LinkedList<Checkpoint> instructionStack) throws InterpretationException, OutOfScopeException {
		SplitInstructionCheckpoint cp=(SplitInstructionCheckpoint) instructionStack.pop();
		// Forwards the return value collected from the part that ran to the enclosing checkpoint;
		// 0 is returned in every case.
		setReturnValue(cp.returnValue,instructionStack);
		return 0;
	}

	public SplitKeyWord getSplit(){
		return split;
	}



	public AndKeyWord getAndkw(){
		return andkw;
	}

}
