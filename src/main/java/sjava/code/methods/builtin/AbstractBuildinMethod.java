/*
 * Base for built-in methods: each constructor turns parameter names and types into a
 * BuiltinFunctionDeclaration that points back to this object, so a subclass only has to supply
 * compute. Evaluation goes through the stepping protocol. prepareStepAble pushes a checkpoint,
 * doStep adds no sub-steps, and finalizeStepAble pops the checkpoint. It then reads each argument
 * from the current interpretation by parameter name, calls compute, and stores the result in the
 * enclosing expression's checkpoint. The declaration built here always reports int as the return
 * type.
 */
package sjava.code.methods.builtin;

import java.util.LinkedList;
import java.util.List;

import sjava.code.Checkpoint;
import sjava.code.StepAble;
import sjava.code.expressions.ExpressionCheckpoint;
import sjava.code.instructions.VariableInfo;
import sjava.datatypes.types.ArrayType;
import sjava.datatypes.types.Datatype;
import sjava.datatypes.types.IntType;
import sjava.datatypes.values.Value;
import sjava.scopes.Interpretation;
import sjava.scopes.InterpretationException;
import sjava.scopes.OutOfScopeException;

public abstract class AbstractBuildinMethod implements BuildinMethod {

	protected final String name;
	
	/**
	 * Set once by whichever constructor runs. Every accessor for the name, signature or arguments
	 * reads through it.
	 */
	protected BuiltinFunctionDeclaration decl;

	
	protected LinkedList<VariableInfo> vl;
	
	/**
	 * Pushed by prepareStepAble and popped first thing in finalizeStepAble, so while the call is
	 * pending it sits above the caller's checkpoint.
	 */
	protected class BuildinMethodCheckpoint extends Checkpoint {
		
		public int argPointer = 0;
		
		public List<Value> argValues = new LinkedList<Value>();
		
		public BuildinMethodCheckpoint(AbstractBuildinMethod s)  {
			super(s);
		}
	}
	
	
	/**
	 * Pairs varNames[i] with types[i] in order, so types must be at least as long as varNames or
	 * indexing fails. An empty varNames gives a declaration with arity 0.
	 */
	protected AbstractBuildinMethod(String name, String varNames[], Datatype types[]) {
		this.name = name;
		LinkedList<VariableInfo> vl = new LinkedList<VariableInfo>();
		for (int i=0; i<varNames.length; i++) {
			VariableInfo vi = new BuiltinMethodVariableInfo(varNames[i], types[i]); vl.add(vi);
		}
		decl = new BuiltinFunctionDeclaration(name, IntType.instance, vl, this);
	}
	
	/**
	 * This and the following fixed-arity constructors build the same parameter list as the array
	 * form, for one to five parameters.
	 */
	protected AbstractBuildinMethod(String name, String varName1, Datatype type1) {
		this.name = name;
		LinkedList<VariableInfo> vl = new LinkedList<VariableInfo>();
		VariableInfo vi = new BuiltinMethodVariableInfo(varName1, type1); vl.add(vi);
		decl = new BuiltinFunctionDeclaration(name, IntType.instance, vl, this);
	} 
	
	protected AbstractBuildinMethod(String name, String varName1, Datatype type1, String varName2, Datatype type2) {
		this.name = name;
		LinkedList<VariableInfo> vl = new LinkedList<VariableInfo>();
		VariableInfo vi = new BuiltinMethodVariableInfo(varName1, type1); vl.add(vi);
		vi = new BuiltinMethodVariableInfo(varName2, type2);              vl.add(vi);
		decl = new BuiltinFunctionDeclaration(name, IntType.instance, vl, this);
	} 

	protected AbstractBuildinMethod(String name, String varName1, Datatype type1, String varName2, Datatype type2, String varName3, Datatype type3) {
		this.name = name;
		LinkedList<VariableInfo> vl = new LinkedList<VariableInfo>();
		VariableInfo vi = new BuiltinMethodVariableInfo(varName1, type1); vl.add(vi);
		vi = new BuiltinMethodVariableInfo(varName2, type2);              vl.add(vi);
		vi = new BuiltinMethodVariableInfo(varName3, type3);              vl.add(vi);
		decl = new BuiltinFunctionDeclaration(name, IntType.instance, vl, this);
	} 

	protected AbstractBuildinMethod(String name, String varName1, Datatype type1, String varName2, Datatype type2, String varName3, Datatype type3, String varName4, Datatype type4) {
		this.name = name;
		LinkedList<VariableInfo> vl = new LinkedList<VariableInfo>();
		VariableInfo vi = new BuiltinMethodVariableInfo(varName1, type1); vl.add(vi);
		vi = new BuiltinMethodVariableInfo(varName2, type2);              vl.add(vi);
		vi = new BuiltinMethodVariableInfo(varName3, type3);              vl.add(vi);
		vi = new BuiltinMethodVariableInfo(varName4, type4);              vl.add(vi);
		decl = new BuiltinFunctionDeclaration(name, IntType.instance, vl, this);
	} 

	protected AbstractBuildinMethod(String name, String varName1, Datatype type1, String varName2, Datatype type2, String varName3, Datatype type3, String varName4, Datatype type4, String varName5, Datatype type5) {
		this.name = name;
		LinkedList<VariableInfo> vl = new LinkedList<VariableInfo>();
		VariableInfo vi = new BuiltinMethodVariableInfo(varName1, type1); vl.add(vi);
		vi = new BuiltinMethodVariableInfo(varName2, type2);              vl.add(vi);
		vi = new BuiltinMethodVariableInfo(varName3, type3);              vl.add(vi);
		vi = new BuiltinMethodVariableInfo(varName4, type4);              vl.add(vi);
		vi = new BuiltinMethodVariableInfo(varName5, type5);              vl.add(vi);
		decl = new BuiltinFunctionDeclaration(name, IntType.instance, vl, this);
	} 
	
	
	
	@Override
	public String getName() {
		return name;
	}

	@Override
	public Value run(Interpretation ip) throws InterpretationException,
			OutOfScopeException {
		throw new RuntimeException("Method not implemented");
	}

	@Override
	public boolean breakPointSet() {
		return false;
	}

	@Override
	public BuiltinFunctionDeclaration getDeclaration() {
		return decl;
	}
	
	/**
	 * Matches positionally after an arity check. A declared array type accepts an argument when
	 * equalsBaseType holds, and any other type needs an equal datatype. The declaration's own
	 * isApplicableTo is looser: it allows autocasts.
	 */
	@Override
	public boolean isApplicableTo(List<Datatype> args) {
		if (args.size()==decl.getArity()) {
			int i=0;
			for (Datatype goalType:args) {
				Datatype myType = decl.getArgDeclarations().get(i).getDatatype();
				if (myType instanceof ArrayType) {
					if (!((ArrayType)myType).equalsBaseType(goalType))
						return false;
				} else if (!goalType.equals(myType))
					return false; 
				i++;
			}
			return true;
		} else
			return false;
	}

	@Override
	public String getCodeTypeName() {
		// For a method named "foo" this yields "foo-Method".
		return name+"-Method";
	}
	
	@Override
	public List<VariableInfo> getArgDeclarations() {
		return getDeclaration().getArgDeclarations();
	}

	@Override
	public String getSignature() {
		return getDeclaration().getSignature();
	}


	/**
	 * Unwraps the raw Java object held by argument i. An index outside the list throws from
	 * LinkedList.get.
	 */
	protected Object getValueOfArg(List<Value> args, int i) {
		return args.get(i).getValue();
	}
	
	
	/**
	 * Assumes the top of the stack is an ExpressionCheckpoint; anything else makes the cast throw
	 * ClassCastException.
	 */
	protected void setSubExprValue(Value v, LinkedList<Checkpoint> instructionStack) {
		ExpressionCheckpoint fatherCp = (ExpressionCheckpoint)instructionStack.peek();
		fatherCp.subexprValue = v;
	}
	
	
	@Override
	public void prepareStepAble(LinkedList<Interpretation> interpretationStack, LinkedList<Checkpoint> instructionStack) throws InterpretationException, OutOfScopeException {
		BuildinMethodCheckpoint cp = new BuildinMethodCheckpoint(this);
		instructionStack.push(cp);
	}

	@Override
	public StepAble doStep(LinkedList<Interpretation> interpretationStack, LinkedList<Checkpoint> instructionStack) throws OutOfScopeException, InterpretationException {
		// do nothing
		return null;
	}

	@Override
	public int finalizeStepAble(LinkedList<Interpretation> interpretationStack, LinkedList<Checkpoint> instructionStack) throws InterpretationException, OutOfScopeException {
		// This pop has to come first: only once this method's own checkpoint is gone can
		// setSubExprValue peek at the caller's expression checkpoint.
		instructionStack.pop();

		List<VariableInfo> varList = this.getArgDeclarations();
		
		Interpretation ip = interpretationStack.peek();
		
		LinkedList<Value> args = new LinkedList<Value>();

		
		// Arguments are fetched by identifier from the topmost interpretation, in declaration
		// order, so compute receives them in the same order the parameters were declared.
		for (VariableInfo info : varList) {
			args.add(ip.getValue(info.getIdentifier()));
		}
		
		Value result = this.compute(args);
		setSubExprValue(result, instructionStack);

		// Zero is returned on every path.
		return 0;
	}
}
