package sjava.code.methods;

import java.awt.Graphics;
import java.util.LinkedList;
import java.util.List;

import sjava.code.Checkpoint;
import sjava.code.CodeChunk;
import sjava.code.CodeType;
import sjava.code.StepAble;
import sjava.code.atoms.Identifier;
import sjava.code.expressions.ExpressionCheckpoint;
import sjava.code.instructions.Instruction;
import sjava.code.instructions.InstructionContainer;
import sjava.code.instructions.VariableDeclaration;
import sjava.datatypes.types.Datatype;
import sjava.datatypes.types.VoidType;
import sjava.datatypes.values.Value;
import sjava.scopes.Interpretation;
import sjava.scopes.InterpretationException;
import sjava.scopes.OutOfScopeException;
import sjava.scopes.Scope;

/**
 * This class contains a complete method.
 */
public class Function extends CodeChunk implements InstructionContainer, Executable {
	
	/**
	 * During compilation, we store the entire declaration here (including the type keyword indicating the return type)
	 *  - used for signature creation etc.  
	 */
	private FunctionDeclarationChunk decl;
	
	/**
	 * Own copy of the body; each instruction gets this function as both its instruction container
	 * and its parent.
	 */
	private LinkedList<Instruction> instrs;
	/**
	 * Scope holding the argument declarations, built on the basis scope of the enclosing one.
	 */
	private Scope localScope;
	
	public Scope getLocalScope() {
		return localScope;
	}

	public Function(final CodeChunk from, final CodeChunk to, 
			final Datatype returnType, final Identifier name, 
			final LinkedList<Instruction> instrs, FunctionDeclarationChunk decl, Scope localScope) {
		super(from, to);
		this.instrs = new LinkedList<Instruction>();
		this.localScope = localScope;
		for(final Instruction i : instrs){
			i.setParentInstructionContainer(this);
			i.setParent(this);
			this.instrs.add(i);
		}
		this.decl = decl;
	}
	
	/**
	 * Always taken from the declaration; the returnType constructor argument is never stored.
	 */
	public Datatype getReturnType(){ return decl.getReturnType(); }
	
	/** Returns the number of arguments used by this method. */
	public int getArity() { return decl.getArity(); }

	@Override
	public Value run(final Interpretation ip)
			throws InterpretationException, OutOfScopeException {
	
		// Direct runs always fail; execution goes through prepareStepAble, doStep and
		// finalizeStepAble instead.
		throw new RuntimeException("Implementation not fixed for recursive execution!");
	}

	@Override
	public LinkedList<VariableDeclaration> getArgDeclarations() {
		return decl.getArgDeclarations();
	}
	
	public Identifier getIdentifier(){ return decl.getIdentifier(); };

	@Override
	public String getName() {
		return decl.getIdentifier().getContent();
	}

	/**
	 * Returns the signature of this function, which is a string.
	 * Signatures are like:
	 *  <ul>
	 *   <li>foo()</li>
	 *   <li>foo(int, int, int)</li> 
	 *   <li>foo(string)</li>
	 *  </ul> 
	 */
	@Override
	public String getSignature() { return decl.getSignature(); }

	/**
	 * Computes a method signature from a given name and a list of argument types.
	 * Meaning of "signature": See {@link #getSignature()}
	 */
	public static String getSignature(String name, List<Datatype> arg_types) {
		return FunctionDeclarationChunk.getSignature(name, arg_types);
	}

	public void draw(Graphics g, int charHeight, int charWidth) {
		decl.draw(g, charHeight, charWidth);
		for(final Instruction i : instrs) i.draw(g);
	}

	@Override
	public String getCodeTypeName() {
		return "Methodendeklaration: " + decl.getName();
	}

	@Override
	public CodeType getType() {
		return FunctionType.instance;
	}

	/// for execution/testing etc
	
	public LinkedList<Instruction> getInstructionList(){ return instrs; }

	@Override
	public boolean isApplicableTo(List<Datatype> args) {
		return decl.isApplicableTo(args);
	}

	/**
	 * Per-call stepping state; one is pushed for each call, so nested calls keep separate
	 * instruction positions.
	 */
	public class FunctionCheckpoint extends ExpressionCheckpoint {
		public FunctionCheckpoint(final StepAble s){
			super(s, Function.this);
		}
		
		/**
		 * The next instruction in the function execution chain that has not been run.
		 */
		public int nextInstr = 0;
	}

	@Override
	public void prepareStepAble(final LinkedList<Interpretation> interpretationStack, final LinkedList<Checkpoint> instructionStack) throws InterpretationException {
		FunctionCheckpoint cp = new FunctionCheckpoint(this);
		// Must be on top of the stack before doStep, which casts the top element to
		// FunctionCheckpoint.
		instructionStack.push(cp);
	}

	@Override
	public StepAble doStep(final LinkedList<Interpretation> interpretationStack, final LinkedList<Checkpoint> instructionStack) throws OutOfScopeException, InterpretationException {
		FunctionCheckpoint cp = (FunctionCheckpoint) instructionStack.peek();
		// Hands out one instruction per step and advances nextInstr before returning it, so a
		// resumed step never repeats it.
		if(cp.nextInstr < instrs.size()){
			// A set return value ends the body early; the remaining instructions are skipped.
			if(cp.returnValue == null){
				Instruction next = instrs.get(cp.nextInstr);
				cp.nextInstr++;
				return next;
			} else {
				return null;
			}
		} else {
			// We reached the end with no return... if we're void -> cool. Otherwise not.
			if(cp.returnValue == null){
				// Compared by identity, so VoidType must stay a single shared instance.
				if(decl.getReturnType() == VoidType.instance){
					return null;
				} else {
					final String failure = "No return instruction encountered during execution of method " + decl.getName() + ".";
					throw new InterpretationException(failure , decl.getIdentifier());
				}
			} else {
				// return value != null
				return null;
			}
		}
	}

	@Override
	public int finalizeStepAble(final LinkedList<Interpretation> interpretationStack, final LinkedList<Checkpoint> instructionStack) throws InterpretationException {
		// Pops this call's checkpoint first so the caller's checkpoint becomes the top.
		FunctionCheckpoint cp = (FunctionCheckpoint) instructionStack.pop();
		ExpressionCheckpoint fcp = (ExpressionCheckpoint)instructionStack.peek();
		// With an empty stack peek gives null and the return value is dropped; otherwise the top
		// must be an ExpressionCheckpoint or the cast fails.
		if(fcp != null){
			fcp.subexprValue  = cp.returnValue;
		} // the executable has probably been run by the interpreter...
		return 0;
	}

	@Override
	public void notifyReturnTrigger(Value v) {
		throw new RuntimeException("Recursive running is instable at this time.");
	}

	@Override
	public boolean breakPointSet() {
		return false;
	}
}
