package callero.simple2D.effects;

/**
 * Per-pixel color source advanced one step per frame through tick.
 */
public interface Effect2DFunction {
	/**
	 * Tick the effect so it will move on
	 */
	public void tick();

	/**
	 * The value at the given screen coord
	 * 
	 * @param x,
	 *            xcord
	 * @param y,
	 *            ycord
	 * @return RGB values (3 float values in a list)
	 */
	public float[] valueAt(int x, int y);
}
