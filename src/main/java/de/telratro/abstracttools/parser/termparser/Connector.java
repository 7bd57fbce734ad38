/*
 * Describes an operator by name, symbol and arity, and prints as its symbol. Subclasses supply
 * evaluation over arguments, commutativity and a way to combine argument hash values.
 */
package de.telratro.abstracttools.parser.termparser;

public abstract class Connector
{
	protected String name;
	protected String symbol;
	protected int arity;
	
	protected Connector(String n, String s, int a)
	{
		this.name = n;
		this.arity = a;
		this.symbol = s;
	}
	
	public String getName()
	{
		return this.name;
	}
	
	public String getSymbol()
	{
		return this.symbol;
	}
	
	public int getArity()
	{
		return this.arity;
	}
	
	public abstract Object eval(Object ... args);

	public abstract boolean isCommutative();
	
	public String toString()
	{
		return this.symbol;
	}
	
	public abstract int calcHash(int ... values);
}
