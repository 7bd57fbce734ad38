package sjava.code.instructions;

import java.awt.Graphics;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import sjava.code.Checkpoint;
import sjava.code.StepAble;
import sjava.code.atoms.Identifier;
import sjava.code.atoms.delimiters.RightRoundBraceDelimiter;
import sjava.code.expressions.Expression;
import sjava.code.expressions.ExpressionCheckpoint;
import sjava.code.expressions.FunctionCallExpression;
import sjava.code.methods.Executable;
import sjava.code.methods.Function;
import sjava.code.methods.FunctionDeclaration;
import sjava.datatypes.types.Datatype;
import sjava.datatypes.values.Value;
import sjava.scopes.Interpretation;
import sjava.scopes.InterpretationException;
import sjava.scopes.OutOfScopeException;
import sjava.scopes.Scope;

/**
 * The function call instruction is an instruction which simply calls a function, and thus is not an expression.
 */
@SuppressWarnings("restriction")
public class FunctionCall extends Instruction {

	/**
	 * The name of the executed function.
	 */
	private Identifier name;

	/**
	 * The list of arguments passed to the function.
	 */
	private LinkedList<Expression> args;
	
	/**
	 * Expression form of this call, used when the call must yield a value.
	 */
	private FunctionCallExpression ex;

	/**
	 * The Constructor
	 * @param start The identifier naming the called function
	 * @param end The end delimiter
	 * @param args The list of arguments passed to the function.
	 */
	public FunctionCall(Identifier start,RightRoundBraceDelimiter end, LinkedList<Expression> args){
		super(start,end);
		name=start;
		name.setParent(this);
		this.args=new LinkedList<Expression>();
		this.args.addAll(args);
		// Parents are set on the caller's list elements, which are the same objects as in the
		// copied list.
		for(Expression ex:args) ex.setParent(this);
	}

	/**
	 * Yields the list of arguments passed to the function.
	 * @return the list of arguments passed to the function.
	 */
	public LinkedList<Expression> getArguments(){
		return args;
	}


	/**
	 * @param ex the ex to set
	 */
	public void setFunctionCallExpression(FunctionCallExpression ex) {
		this.ex = ex;
	}
	
	public void buildDummyExpression(){
		ex=new FunctionCallExpression(wholeCode, this);
	}

	/**
	 * @return the ex
	 */
	public FunctionCallExpression getFunctionCallExpression() {
		return ex;
	}

	protected int execute(Interpretation ip) throws OutOfScopeException, InterpretationException{
		Executable f=ip.getExeFor(this);
		Interpretation runInterpretation = buildFunctionInterpretationWithArgValues(f, ip);
		f.run(runInterpretation);
		return 0;
	}
	
	public Value evaluate(Interpretation ip) throws OutOfScopeException, InterpretationException{
		Executable f=ip.getExeFor(this);
		Interpretation runInterpretation = buildFunctionInterpretationWithArgValues(f, ip);
		return f.run(runInterpretation); 
	}
	
	public Interpretation buildFunctionInterpretationWithArgValues(Executable f, Interpretation ip) throws OutOfScopeException, InterpretationException{
		String sigString=getSignature(ip.getScope());
		
		if(f==null) throw new OutOfScopeException("Unknown method: "+sigString, name);
		List<? extends VariableInfo> argsDecls=f.getArgDeclarations();
		// The callee scope is built on the basis scope, not the caller's scope, so caller locals
		// are not visible inside the function.
		Interpretation fip = new Interpretation(ip.getBasisInterpretation(), new Scope(ip.getScope().getBasisScope()));
		Iterator<Expression> iter=args.iterator();
		// Arguments are paired with declarations in order; fewer arguments than declarations makes
		// iter.next() throw.
		for(VariableInfo vd:argsDecls){
				// Arguments are evaluated in the caller's interpretation, while the parameter is
				// declared in the callee's.
				Value v=iter.next().evaluate(ip);
				vd.setValue(v);
				vd.run(fip);
		}
		return fip;
	}
	
	/**
	 * @return the number of arguments
	 */
	public int getArity(){
		return args.size();
	}

	/**
	 * Determines the signature of the function with respect to some scope.
	 * @param sc The scope for which to determine the types of the arguments
	 * @return The signature of the function, for the given scope
	 * @throws OutOfScopeException
	 */
	public String getSignature(Scope sc) throws OutOfScopeException{
		LinkedList<Datatype>types=getArgTypes(sc);
		return Function.getSignature(name.getContent(), types);
	}
	
	/**
	 * Yields the list of types of arguments passed to this function for some scope
	 * @param sc The scope for which to determine the types of the arguments.
	 * @return The list of types of the arguments. 
	 * @throws OutOfScopeException
	 */
	public LinkedList<Datatype> getArgTypes(Scope sc) throws OutOfScopeException{
		LinkedList<Datatype> types=new LinkedList<Datatype>();
		for(Expression expr:args){
			types.add(expr.getType(sc));
		}
		return types;
	}
	
	/**
	 * Returns the name of this FunctionCall
	 * @return The identifier naming the called function
	 */
	public Identifier getName(){
		return name;
	}
	
	/**
	 * Gets the datatype of the return value of this function call
	 * @param sc The scope in which type resolving should be done.
	 * @return  The datatype of the return value of this function call, if the types of the arguments match an
	 * existing function signature, null otherwise
	 * @throws OutOfScopeException 
	 */
	public Datatype getReturnType(Scope sc) throws OutOfScopeException {
		LinkedList<Datatype> li=new LinkedList<Datatype>();
		for(Expression ex:args){
			li.add(ex.getType(sc));
		}
		// Lookup uses the argument types computed for the given scope; a type mismatch yields null
		// rather than an exception.
		FunctionDeclaration fd=sc.getFunctionDeclaration(name.getContent(), li);
		if(fd!=null){
			return fd.getReturnType();
		}
		return null;
	}

	public void draw(Graphics g,int charHeight,int charWidth){
		name.draw(g);
		for(Expression ex:args){
			ex.draw(g);
		}
	}
	
	public String getCodeTypeName(){
		return "Methodenaufruf: "+getName().getContent();
	}
	
	
	// stepAble
	public class FunctionCallCheckpoint extends ExpressionCheckpoint{
		public Executable f;
		public boolean called; // false until the called function has been handed over for execution
		public FunctionCallCheckpoint(LinkedList<Interpretation> interpretationStack, StepAble s) throws OutOfScopeException{
			super(s,FunctionCall.this);
			called=false;
			Interpretation parentIp=interpretationStack.peek();
			// The callee is resolved when the checkpoint is created, so later scope changes do not
			// alter which function is called.
			f=parentIp.getExeFor(FunctionCall.this);
		}
		private FunctionCallCheckpoint(){
			super(null, FunctionCall.this);
		}
		/**
		 * Copies the fields by hand through the private constructor, which skips the lookup of the
		 * public one.
		 */
		public Object clone(){
			FunctionCallCheckpoint fcc=new FunctionCallCheckpoint();
			fcc.myStepAble=myStepAble;fcc.subexprValue=subexprValue;fcc.returnValue=returnValue;
			fcc.f=f;
			fcc.called=called;
			return fcc;
		}
	}
	
	public void prepareStepAble(LinkedList<Interpretation> interpretationStack, LinkedList<sjava.code.Checkpoint> instructionStack) throws InterpretationException, OutOfScopeException{
		FunctionCallCheckpoint cp=new FunctionCallCheckpoint(interpretationStack, this);
		Interpretation parentIp=interpretationStack.peek();
		instructionStack.push(cp);
		// Arguments are evaluated eagerly here, in one step, before the callee is handed over.
		Interpretation runInterpretation = buildFunctionInterpretationWithArgValues(cp.f, parentIp);
		interpretationStack.push(runInterpretation);
	}

	
	public StepAble doStep(LinkedList<Interpretation> interpretationStack, LinkedList<sjava.code.Checkpoint> instructionStack) throws OutOfScopeException, InterpretationException{
		FunctionCallCheckpoint cp=(FunctionCallCheckpoint) instructionStack.peek();
		if(!cp.called){
			cp.called=true;
			// The callee is returned exactly once; the second call to doStep ends the call.
			return (Executable) cp.f;
		}
		return null;
	}

	@Override
	public int finalizeStepAble(LinkedList<Interpretation> interpretationStack, LinkedList<sjava.code.Checkpoint> instructionStack) throws InterpretationException{
		instructionStack.pop();
		interpretationStack.pop();
		// Returns the argument count rather than 0.
		return args.size(); 
	}
}
