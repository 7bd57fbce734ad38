package sjava.code.methods.builtin;

import java.util.List;

import sjava.code.methods.Executable;
import sjava.datatypes.values.Value;

/**
 * Voordefinierte Methoden, mit denen eine bestimmte Funktionalität abgedeckt
 * wird.
 *
 */
public interface BuildinMethod extends Executable {

	@Override
	public String getName();
	
	@Override
	public String getSignature();
	
	public BuiltinFunctionDeclaration getDeclaration();
	
	/**
	 * args are in declaration order, one value per declared parameter.
	 */
	public Value compute(List <Value> args);

}
