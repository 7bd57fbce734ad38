/*
 * A named token type with its expression text, which can be replaced, and a number.
 */
package de.telratro.abstracttools.parser;

public class TokenExpression {

	private String type;
	private String expression;
    /**
     * Stays 0 until setNumber is called; toString leaves it out.
     */
    private int number;
	
	public TokenExpression(String type, String expression) {
		this.type=type;
		this.expression=expression;
	}
	
	public void setNumber(int nr) {
		this.number = nr;
	}
	
	public int getNumber() {
		return this.number;
	}
	
	public String getType() {
		return type;
	}
	
	public String getExpression() {
		return expression;
	}

	public void setExpression(String e) {
		this.expression = e;
	}
	
	public String toString() {
		return "("+this.type+", "+this.expression+")";
	}
}
