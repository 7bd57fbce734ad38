/*
 * Adapts a public method of any object into an InterpreterFunction. The constructor checks that
 * the method takes one String[] parameter, which includes String varargs, and returns String. call
 * then invokes it reflectively and rethrows reflection failures as unchecked exceptions.
 */
package de.telratro.abstracttools.parser.termparser;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class InterpreterFunctionFromMethod implements InterpreterFunction
{
	private Object obj;
	private String methodName;
	private Method method;
	
	public InterpreterFunctionFromMethod(Object target, String methodName, int arity) throws NoSuchMethodException, SecurityException
	{
		// getMethod finds public methods only, including inherited ones; a missing method throws
		// NoSuchMethodException out of the constructor.
		this.method = target.getClass().getMethod(methodName, String[].class);
		this.methodName = methodName;
		this.obj = target;
		
		if (method.getReturnType() != String.class) 
		{
			throw new RuntimeException("InterpreterFunctionFromMethod must return a String.");
		}
			
		Class[] args = method.getParameterTypes();
		if (args.length != 1)
		{
			throw new RuntimeException("InterpreterFunctionFromMethod can be built" +
					" only from methods taking a string array as argument.");
		}
			
		if (args[0] != String[].class) 
		{
			throw new RuntimeException("InterpreterFunctionFromMethod can be built" +
					" only from methods taking a string array as argument.");
		}
	}
	
	@Override
	public String getIdentifier()
	{
		return this.methodName;
	}


	@Override
	public String call(String... args) 
	{
		try
		{
			// Wrapping args in an Object[] makes reflection pass the whole array as the single
			// parameter instead of spreading its elements as separate arguments. The return-type
			// check in the constructor is what makes the String cast hold.
			return (String)(this.method.invoke(this.obj, new Object[]{args}));
		}
		catch (IllegalArgumentException e)
		{
			throw new RuntimeException(e);
		}
		catch (IllegalAccessException e)
		{
			throw new RuntimeException(e);
		}
		catch (InvocationTargetException e)
		{
			throw new RuntimeException(e);
		}
	}
}
