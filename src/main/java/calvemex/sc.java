package calvemex;

/**
 * A call that does nothing: a place to set a breakpoint.
 */
public class sc {
	/**
	 * The body must stay empty so that calls have no effect.
	 */
	public static void nop() {
	}
}
