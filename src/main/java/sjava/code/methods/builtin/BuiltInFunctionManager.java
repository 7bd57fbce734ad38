/*
 * Puts the declaration of every built-in method into the given scope so calls to those names can
 * be resolved there. Each declaration comes from a shared static instance, and its executable
 * refers back to that instance.
 */
package sjava.code.methods.builtin;

import sjava.code.methods.builtin.implementations.ArrayLengthMethod;
import sjava.code.methods.builtin.implementations.LineMethod;
import sjava.code.methods.builtin.implementations.RandomMethod;
import sjava.code.methods.builtin.implementations.RectangleMethod;
import sjava.code.methods.builtin.implementations.StringLengthMethod;
import sjava.code.methods.builtin.implementations.WriteMethod;
import sjava.scopes.Scope;

public class BuiltInFunctionManager {
	
	
	public static void addAllBuiltinFunctions(Scope sc) {
		
		sc.addDeclaredFunction(StringLengthMethod.instance.getDeclaration());

		sc.addDeclaredFunction(RandomMethod.instance.getDeclaration());

		sc.addDeclaredFunction(WriteMethod.instance.getDeclaration());
		
		sc.addDeclaredFunction(LineMethod.instance.getDeclaration());

		sc.addDeclaredFunction(RectangleMethod.instance.getDeclaration());
		

		// Array length is registered once per element type, each with its own declaration. Since
		// array parameters are matched by base type, one instance per element type is needed for
		// arrays of each kind.
		sc.addDeclaredFunction(ArrayLengthMethod.intInstance.getDeclaration());		

		sc.addDeclaredFunction(ArrayLengthMethod.BooleanInstance.getDeclaration());
		sc.addDeclaredFunction(ArrayLengthMethod.ByteInstance.getDeclaration());
		
		sc.addDeclaredFunction(ArrayLengthMethod.CharInstance.getDeclaration());
		sc.addDeclaredFunction(ArrayLengthMethod.DoubleInstance.getDeclaration());
		
		sc.addDeclaredFunction(ArrayLengthMethod.FloatInstance.getDeclaration());
		sc.addDeclaredFunction(ArrayLengthMethod.LongInstance.getDeclaration());

		sc.addDeclaredFunction(ArrayLengthMethod.ShortInstance.getDeclaration());
		sc.addDeclaredFunction(ArrayLengthMethod.StringInstance.getDeclaration());
		
		sc.addDeclaredFunction(ArrayLengthMethod.VoidInstance.getDeclaration());
	}

}
