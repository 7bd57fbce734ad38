/*
 * Constant black effect: tick does nothing and valueAt returns one shared zero array.
 */
package callero.simple2D.effects;

public class NullEffect implements Effect2DFunction {
	
	private final static float[] result = new float[]{0f,0f,0f};

	@Override
	public void tick() {
	}

	@Override
	public float[] valueAt(int x, int y) {
		return result;
	}

}
