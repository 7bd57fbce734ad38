/*
 * Brightness from two interfering sine waves: tick advances each phase counter by its own step,
 * and valueAt lights only pixels where both partial slopes of the wave sum are steep.
 */
package callero.simple2D.effects;

public class WaterEffect implements Effect2DFunction {
	private float counter1 = 0;
	private float counter2 = 0;
	private float counter3 = 0;
	private static final float step1 = 0.1f, step2 = 0.17f, step3 = 0.23f;
	private float[] returnValue;

	public WaterEffect() {
		returnValue = new float[3];
	}

	@Override
	public void tick() {
		counter1 += step1;
		counter2 += step2;
		counter3 += step3;
	}

	float maxdx = 0;

	@Override
	public float[] valueAt(int x, int y) {
		final float xd1 = 0.03141593f;
		final float xd2 = 0.040799905f;
		final float yd2 = 0.0730603f;
		float v = (float) Math.sin(counter1 + (x * xd1))
				+ (float) Math.sin(counter2 + (x * xd2) + (y * yd2));
		// partial derivatives of the wave sum
		float dx = (float) (Math.cos((counter1 + (x * xd1))) * xd1 + (Math.cos(counter2
				+ (x * xd2) + (y * yd2)) * xd2));
		// dy peaks at yd2 ≈ 0.073 and dx at xd1 + xd2 ≈ 0.072, so only slopes near their peaks
		// pass the 0.06 test.
		float dy = (float) (Math.cos(counter2 + (x * xd2) + (y * yd2)) * yd2);
		if (dy > maxdx) {
			maxdx = dy;
			System.out.println("new dy: " + dy);
		}
		if (dx < 0.06 || dy < 0.06) {
			returnValue[0] = 0;
			returnValue[1] = 0;
			returnValue[2] = 0;
		} else {
			// The sum above 0.12 is rescaled; the largest, about 0.1453, gives roughly 0.97.
			float k = ((float) ((dx + dy) - 0.12f)) * 38.28396f;
			if (k > 1) {
				System.out.println();
			}
			returnValue[0] = k;
			returnValue[1] = k;
			returnValue[2] = k;
		}
		return returnValue;
	}
}
