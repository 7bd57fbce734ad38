package callero.simplephysics;

/**
 * Represents an abstract differential function. The function may in theory depend on any number of
 * time-derived variables. This class contains methods to compute those functions analyitically or approximately.
 * */
public abstract class DifferentialFunc {

	/** Set this for subclasses that implement {@link #compute(double, double...)}. 
	 *  Will speed up the calculation because no approximation has to be computed. */
	protected boolean nonDerivateComputationKnown = false;
	
	/**
	 * Computes the derivative of this differential function for the given function arguments.
	 * 
	 * @param time
	 *            the current t at which this function is derived
	 * @param xAtTimeT
	 *            the function arguments that are possibly all considered t-derived at t (the first one is interpreted
	 *            as independent variable)
	 * */
	public abstract double computeDerivate(double time, double ... xAtTimeT);
	
	/** 
	 * Computes the non-derivated value of this differential function for the given function arguments.
	 * Will only be called if {@link #nonDerivateComputationKnown} is true.
	 * 
	 * @param time
	 *            the current t
	 * @param xAtTimeT
	 *            the function arguments that are possibly all considered t-derived at t (the first one is interpreted
	 *            as independent variable)
	 * */
	public abstract double compute(double time, double ... xAtTimeT);

	/**
	 * Computes an approximation of the value of this differential function by using a fourth order
	 * Runge-Kutta method for the given function arguments.
	 * 
	 * @param t0
	 *            the current t at which this function is derived
	 * @param t1
	 *            the t until which the functional value should be approximated
	 * @param xAtTimeT0
	 *            the function arguments that are possibly all considered t-derived at t0 (the first one is interpreted
	 *            as independent variable)
	 * 
	 * @return the approximated value of the first function argument at t1
	 * */
	public double approximate(double t0, double t1, double ... xAtTimeT0) {
		// A subclass that sets this flag gets the closed-form value and skips the Runge-Kutta step
		// entirely.
		if (nonDerivateComputationKnown) {
			return compute(t1, xAtTimeT0);
		} else {
			// A single RK4 step over the whole interval, so accuracy depends on keeping t1 - t0
			// small.
			double dt = t1 - t0;

			/* runge kutta */
			double k1 = dt * computeDerivate(t0, xAtTimeT0);
			double[] a = new double[xAtTimeT0.length];
			for (int i = 0; i < xAtTimeT0.length; i++) {
				// The same slope increment is added to every argument, not only to the first one.
				a[i] = xAtTimeT0[i] + k1 / 2;
			}
			double k2 = dt * computeDerivate(t0 + dt / 2, a);
			for (int i = 0; i < xAtTimeT0.length; i++) {
				a[i] = xAtTimeT0[i] + k2 / 2;
			}
			double k3 = dt * computeDerivate(t0 + dt / 2, a);
			for (int i = 0; i < xAtTimeT0.length; i++) {
				a[i] = xAtTimeT0[i] + k3;
			}
			double k4 = dt * computeDerivate(t0 + dt, a);

			// Weighted RK4 average (k1 + 2k2 + 2k3 + k4) / 6; only the first argument is advanced
			// and returned.
			double xAtTimeT1 = xAtTimeT0[0] + (k1 + 2 * k2 + 2 * k3 + k4) / 6;
			return xAtTimeT1;
		}
	}
}
