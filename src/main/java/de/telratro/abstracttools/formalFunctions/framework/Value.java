/*
 * Wraps any object as a value; two Values are equal when their wrapped objects are equal, or when
 * both are null.
 */
package de.telratro.abstracttools.formalFunctions.framework;

public class Value implements ValueCarrier{

	private Object val;
	
	public Value(Object val) {
		this.val = val;
	}
	
	@Override
	public Object getVal() {
		return val;
	}
	
	@Override
	public String toString() {
		return val.toString();
	}
	
	@Override
	public boolean equals(Object other){
		if(other instanceof Value){
			Value co = (Value) other;
			if(this.val == null){
				if(co.val == null){
					return true;
				} else return false;
			} 		
			return this.val.equals(co.val);
		} return false;
	}

}
