package sjava.code.methods;

import java.util.List;

import sjava.code.instructions.VariableInfo;
import sjava.datatypes.types.Datatype;

/**
 * Root interface for declarations of functions here and in the native library.
 * 
 */
public interface FunctionDeclaration {
	
	/**
	 * Null never appears among argument types; void is only allowed here.
	 */
	public Datatype getReturnType();
	
	public int getArity();
	
	/// returns the declarations of the runnable's args.
	public List<? extends VariableInfo> getArgDeclarations();
	/// returns the types of the runnable's args as given in the VariableInfo objects
	public List<Datatype> getArgTypes();

	public String getSignature();
	
	/**
	 * Overload matching: same arity and each argument auto-castable to the declared type.
	 */
	public boolean isApplicableTo(List<Datatype> args);

	public String getName();

}
