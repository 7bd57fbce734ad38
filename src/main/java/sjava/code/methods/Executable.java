package sjava.code.methods;

import java.util.List;

import sjava.code.StepAble;
import sjava.code.instructions.VariableInfo;
import sjava.datatypes.types.Datatype;
import sjava.datatypes.values.Value;
import sjava.scopes.Interpretation;
import sjava.scopes.InterpretationException;
import sjava.scopes.OutOfScopeException;

/**
 * Root interface for all kinds of executable code
 * 
 */
public interface Executable extends StepAble {
	/**
	 * Contains <strong>the concrete implementation</strong> of this stepAble.
	 * @param interp the interpretation that hosts `this`.
	 * @return the value computed
	 * @throws InterpretationException iff an error has occurred at runtime
	 * @throws OutOfScopeException 
	 */
	Value run(Interpretation interp) throws InterpretationException, OutOfScopeException;

	/** Returns the argument list of `this` (as a declaration list) */
	List<? extends VariableInfo> getArgDeclarations();

	/** 
	 * Returns the properly formatted signature of this function. 
	 * Examle: foo(a, b) becomes `foo(int, int) 
	 */
	String getSignature();
	
	/**
	 * True when every given argument type can be auto-cast to the declared parameter type at the
	 * same position, with the counts equal.
	 */
	boolean isApplicableTo(List<Datatype> args);

	/** Returns the bare method name. For instance, foo(a, b) becomes just `foo` as the name */
	String getName();
}
