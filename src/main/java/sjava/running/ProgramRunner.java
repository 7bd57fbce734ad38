/*
 * Drives one interpretation of a parsed program, either in a single call through run or step by
 * step over two stacks: an interpretation stack of nested contexts and an instruction stack of
 * checkpoints, each naming the StepAble that owns it. prepareFirstStep seeds both stacks from
 * main. continueStepping or runOneStep then lets the top step act, descends into a returned child,
 * or finalizes a finished one until the instruction stack empties, and reports the end to the
 * RunnerManager. clone copies both stacks so that a run can branch into independent runners.
 */
package sjava.running;

import java.util.HashMap;
import java.util.LinkedList;

import sjava.code.Checkpoint;
import sjava.code.ParsedMJavaProgram;
import sjava.code.StepAble;
import sjava.code.expressions.ExpressionCheckpoint;
import sjava.code.methods.Executable;
import sjava.datatypes.values.Value;
import sjava.scopes.Interpretation;
import sjava.scopes.InterpretationException;
import sjava.scopes.OutOfScopeException;
import sjava.scopes.Scope;

/**
 * Manages all the interpretation stacks for one run
 */
public class ProgramRunner {
	/**
	 * Shared by all runners; the constructor reads and increments it under the class lock, so
	 * concurrently built runners get distinct ids.
	 */
	private static long idCounter = 0;
	private long id;
	
	private RunnerManager manager;
	
	/**
	 * Sum of the counts returned by finalizeStepAble, reported to the manager when the run ends.
	 */
	private long stepCounter;
	/**
	 * Main executable of the program's basis interpretation; if it is null, run and
	 * prepareFirstStep throw.
	 */
	private Executable basisExecutable;
	
	private InterpretationStack interpretationStack;
	private InstructionStack instructionStack;
	
	private ParsedMJavaProgram prg;
	
	/**
	 * getRunner exposes the owning runner, and clone repoints this field at the copy.
	 */
	public class InterpretationStack extends LinkedList<Interpretation> {
		private static final long serialVersionUID = 5871146780121129222L;
		
		private ProgramRunner runner;
		
		public InterpretationStack(ProgramRunner r) {
			super();
			runner = r;
		}
		
		public ProgramRunner getRunner() {
			return runner;
		}
	}
	
	public class InstructionStack extends LinkedList<Checkpoint> {
		private static final long serialVersionUID = 5871146780121129223L;
		
		private ProgramRunner runner;
		
		public InstructionStack(ProgramRunner r) {
			super();
			runner = r;
		}
		
		public ProgramRunner getRunner() {
			return runner;
		}
	}
	
	private static int maxStackSize = 2500;
	
	/**
	 * Records only the id, manager, program and main executable; the stacks are built later by
	 * run, prepareFirstStep or clone.
	 */
	public ProgramRunner(ParsedMJavaProgram prg, RunnerManager manager) throws OutOfScopeException {
		synchronized (ProgramRunner.class) {
			this.id = idCounter;
			idCounter++;
		}
		stepCounter = 0;
		this.manager = manager;
		
		Interpretation basisInterpretation = prg.getBasisInterpretation();
		this.basisExecutable = basisInterpretation.getMain();
		this.prg = prg;
	}
	
	public long getId() {
		return this.id;
	}
	
	public int getMaxStackSize() {
		return maxStackSize;
	}
	
	public RunnerManager getRunnerManager() {
		return manager;
	}
	
	/**
	 * Runs the machine and returns the last value of the machine
	 * 
	 * @return
	 * @throws OutOfScopeException
	 * @throws InterpretationException
	 */
	public Value run() throws OutOfScopeException, InterpretationException {
		Interpretation basisInterpretation = prg.getBasisInterpretation();
		
		if (this.basisExecutable == null) {
			throw new InterpretationException("No main method found.");
		} else {
			
			// Main runs in a new Scope whose parent is the basis scope.
			Interpretation ip = new Interpretation(basisInterpretation, new Scope(basisInterpretation.getScope()));
			interpretationStack = new InterpretationStack(this);
			
			// Runs main to completion in one call; the instruction stack is not used on this path.
			return this.basisExecutable.run(ip);
		}
	}
	
	/**
	 * Initializes the program run on a step-to-step basis.
	 * Call only once.
	 * 
	 * @throws InterpretationException
	 * @throws OutOfScopeException
	 */
	public Value runStepping() throws OutOfScopeException, InterpretationException {
		this.prepareFirstStep();
		return this.continueStepping();
	}
	
	public void prepareFirstStep() throws InterpretationException, OutOfScopeException {
		Interpretation basisInterpretation = prg.getBasisInterpretation();
		
		if (this.basisExecutable == null) {
			throw new InterpretationException("No main method found.");
		} else {
			
			Interpretation ip = new Interpretation(basisInterpretation, new Scope(basisInterpretation.getScope()));
			interpretationStack = new InterpretationStack(this);
			// The main interpretation becomes the bottom entry of the stack.
			interpretationStack.push(ip);
			instructionStack = new InstructionStack(this);
			
			// continueStepping and runOneStep peek the instruction stack at once, so preparing
			// main must leave a checkpoint on it.
			this.basisExecutable.prepareStepAble(interpretationStack, instructionStack);
		}
	}
	
	/**
	 * Returns the "main" executable.
	 * If the executable changes once, the machine is in an accepting state.
	 * 
	 * @return The executable where this ProgramRunner started on
	 *         (Makes only sense if this is the clone of another ProgramRunner)
	 */
	public Executable getBasisExecutable() {
		return this.basisExecutable;
	}
	
	/**
	 * Continue the program run on a step-to-step basis.
	 * Call only after prepareFirstStep.
	 * 
	 * @return the return value of the method
	 * @throws InterpretationException
	 * @throws OutOfScopeException
	 */
	@SuppressWarnings("null")
	public Value continueStepping() throws OutOfScopeException, InterpretationException {
		Value returnValue = null;
		
		StepAble step = null;
		StepAble nextStep = null;
		step = instructionStack.peek().getMyStepAble();
		
		try {
			while (!instructionStack.isEmpty()) {
				// doStep returns a child step to descend into, or null once the current step has
				// finished.
				nextStep = step.doStep(interpretationStack, instructionStack);
				
				if (nextStep == null) {
					if (step == basisExecutable) {
						// Main's return value is read from the top checkpoint before
						// finalizeStepAble runs.
						returnValue = ((ExpressionCheckpoint) instructionStack.peek()).returnValue;
					}
					stepCounter += step.finalizeStepAble(interpretationStack, instructionStack);
					// Once finalizing empties the stack, the manager is told the result and the
					// total step count.
					if (instructionStack.isEmpty()) {
						manager.advertiseMachineEnd(returnValue, stepCounter, this);
						break;
					}
					// Resume the step that owns the checkpoint now on top.
					step = instructionStack.peek().getMyStepAble();
				} else {
					step = nextStep;
					// A new child step sets up its own state before its first doStep.
					step.prepareStepAble(interpretationStack, instructionStack);
				}
			}
		}
		catch (RuntimeException exc) {
			// Unchecked errors end the whole JVM with status 1 after printing the runner id, the
			// trace and the current step.
			System.err.println("Runner #" + getId());
			exc.printStackTrace(System.err);
			System.err.println("Error occurred while working on: ");
			System.err.println(step);
			System.exit(1);
		}
		catch (OutOfScopeException exc) {
			// Checked errors are rethrown with the runner id prefixed, keeping the original
			// position.
			throw new OutOfScopeException("Runner Id: " + getId() + "\n" + exc.getMessage(), exc.getPosition());
		}
		catch (InterpretationException exc) {
			throw new InterpretationException("Runner Id: " + getId() + "\n" + exc.getMessage(), exc.getPosition());
		}
		
		return returnValue;
	}
	
	/**
	 * Performs one step.
	 * Call only after continueStepping returned null.
	 * 
	 * @return the return value of the method or null if the program has not ended yet.
	 * @throws InterpretationException
	 * @throws OutOfScopeException
	 */
	@SuppressWarnings("null")
	public Value runOneStep() throws OutOfScopeException, InterpretationException {
		Value returnValue = null;
		
		StepAble step = null;
		StepAble nextStep = null;
		step = instructionStack.peek().getMyStepAble();
		
		// Captured before doStep, so the scope error message names the class of the step that was
		// executing.
		Class classOfStep = step.getClass();
		
		try {
			nextStep = step.doStep(interpretationStack, instructionStack);
			
			if (nextStep == null) {
				//Finished the program
				if (step == basisExecutable) {
					returnValue = ((ExpressionCheckpoint) instructionStack.peek()).returnValue;
				}
				stepCounter += step.finalizeStepAble(interpretationStack, instructionStack);
				if (instructionStack.isEmpty()) {
					manager.advertiseMachineEnd(returnValue, stepCounter, this);
					return returnValue;
				}
				// A step finished but others remain, so the program has not ended yet.
				return null;
			} else {
				//Continue the program
				step = nextStep;
				step.prepareStepAble(interpretationStack, instructionStack);
			}
		}
		catch (RuntimeException exc) {
			System.err.println("Runner #" + getId());
			exc.printStackTrace(System.err);
			System.err.println("Error occurred while working on: ");
			System.err.println(step);
			System.exit(1);
		}
		catch (OutOfScopeException exc) {
			throw new OutOfScopeException("Runner Id: " + getId() + "\n" + "Stepable class: " + classOfStep + "\n" + exc.getMessage(), exc.getPosition());
		}
		catch (InterpretationException exc) {
			throw new InterpretationException("Runner Id: " + getId() + "\n" + exc.getMessage(), exc.getPosition());
		}
		
		return returnValue;
	}
	
	/**
	 * Clones each checkpoint in iteration order and appends it, so the copy keeps the same
	 * top-to-bottom order.
	 */
	private InstructionStack cloneInstructionStack() {
		InstructionStack newInstructionStack = new InstructionStack(this);
		
		for (Checkpoint cp : instructionStack) {
			newInstructionStack.add((Checkpoint) cp.clone());
		}
		
		return newInstructionStack;
	}
	
	private InterpretationStack cloneInterpretationStack() {
		InterpretationStack newInterpretationStack = new InterpretationStack(this);
		
		Interpretation oldIp;
		Interpretation parentIp = null;
		Interpretation newIp = null;
		
		Scope oldSc;
		Scope newSc = null;
		Scope parentSc = null;
		
		// The stack iterates from top to bottom, so prepending builds a bottom-first list, and pop
		// then visits the oldest interpretation first.
		LinkedList<Interpretation> reverse = new LinkedList<Interpretation>();
		for (Interpretation ip : interpretationStack) {
			reverse.addFirst(ip);
		}
		
		// One map is passed to every copyDirectData call, so all interpretations of this clone
		// share it.
		HashMap<Integer, Value> globalValueMap = new HashMap<Integer, Value>();
		
		while (!reverse.isEmpty()) {
			oldIp = reverse.pop();
			
			//link the cloned interpretation with the cloned scope and with the right parent interpretations
			if (oldIp.getParent().isBasicInterpretation()) {
				// A basic parent is shared, not cloned; any other parent is taken to be the
				// interpretation cloned just before, the one directly below. For [main, f] with
				// main at the bottom, main's copy keeps the basic parent and f's copy gets main's
				// copy.
				parentIp = oldIp.getParent();
			} else {
				parentIp = newIp;
			}
			
			oldSc = oldIp.getScope();
			// Scopes are relinked by the same rule: a basic parent scope is shared, otherwise the
			// previously cloned scope becomes the parent.
			if (oldSc.getParentScope().isBasicScope()) {
				parentSc = oldSc.getParentScope();
			} else {
				parentSc = newSc;
			}
			
			newSc = new Scope(parentSc);
			newSc.copyDirectData(oldSc);
			
			newIp = new Interpretation(parentIp, newSc);
			
			//Copy loa/ip variables and return types
			newIp.copyDirectData(oldIp, globalValueMap);
			
			//insert cloned interpretation into the new stack
			newInterpretationStack.push(newIp);
		}
		
		return newInterpretationStack;
	}
	
	/**
	 * The copy gets a new id and a step counter of zero, and only the two stacks are copied, with
	 * their back-references moved to the copy.
	 */
	@Override
	public Object clone() {
		ProgramRunner p;
		try {
			p = new ProgramRunner(prg, manager);
			p.interpretationStack = this.cloneInterpretationStack();
			p.interpretationStack.runner = p;
			p.instructionStack = this.cloneInstructionStack();
			p.instructionStack.runner = p;
			p.prg = this.prg;
			return p;
		} catch (OutOfScopeException e) {
			//This should never happen because exception occurred at ProgramRunner construction
			throw new RuntimeException("Tried to clone a ProgramRunner without basisExecutable.");
		}
	}
	
	public LinkedList<Interpretation> getInterpretationStack() {
		return interpretationStack;
	}
	
	public LinkedList<Checkpoint> getInstructionStack() {
		return instructionStack;
	}
}
