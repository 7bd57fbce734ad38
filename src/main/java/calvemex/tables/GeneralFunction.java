/*
 * A function over any number of Object arguments; stringConcatinator joins their toString texts,
 * so a null argument throws NullPointerException.
 */
package calvemex.tables;

/**
 * Abstract representation of a function.
 */
public abstract class GeneralFunction<T> {
	
	/**
	 * Computes a value.
	 */
	public abstract T compute(Object...objs);
	
	public static GeneralFunction stringConcatinator(){
		return new GeneralFunction(){

			@Override
			public Object compute(Object... objs) {
				String s = "";
				for (Object o: objs){
					s+=o.toString();
				}
				return s;
			}
			
		};
	}
}
