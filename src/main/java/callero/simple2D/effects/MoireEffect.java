/*
 * Black-and-white moiré from two moving centres. tick moves the centres on sine and cosine paths
 * up to a third of the screen size from the middle and grows whirlOffset; valueAt combines warped
 * distances to both centres and returns 0 or 1 in all three channels.
 */
package callero.simple2D.effects;

public class MoireEffect implements Effect2DFunction {
	private final static float speed = 0.1f;
	private float time;
	private int width, height;
	private int currentCenterX1, currentCenterY1;
	private int currentCenterX2, currentCenterY2;
	private int currentCenterX3, currentCenterY3;
	private float whirlOffset;
	private float[] returnValue;

	public MoireEffect(int width, int height) {
		this.width = width;
		this.height = height;
		time = 0;
		returnValue = new float[3];
	}

	@Override
	public void tick() {
		time += speed;
		currentCenterX1 = (int) (Math.sin(time / 2) * width / 3.0 + (width / 2));
		currentCenterY1 = (int) (Math.cos(time / 4) * height / 3.0 + (height / 2));
		currentCenterX2 = (int) (Math.sin(time / 3) * width / 3.0 + (width / 2));
		currentCenterY2 = (int) (Math.cos(time) * height / 3.0 + (height / 2));
		currentCenterX3 = (int) (Math.cos(time / 3) * width / 3.0 + (width / 2));
		currentCenterY3 = (int) (Math.sin(time) * height / 3.0 + (height / 2));
		whirlOffset += 0.05f;
	}

	@Override
	public float[] valueAt(int x, int y) {
		int dx1 = currentCenterX1 - x;
		int dy1 = currentCenterY1 - y;
		int dx2 = currentCenterX2 - x;
		int dy2 = currentCenterY2 - y;
		// The angle needs the signed deltas, so it is taken before they are squared in place.
		double w = Math.atan2(dy1, dx1) + whirlOffset;
		dx1 *= dx1;
		dx2 *= dx2;
		dy1 *= dy1;
		dy2 *= dy2;
		// Both warped distances are truncated to ints and XORed; bit 3 picks the band, so 10 ^ 3 =
		// 9 (binary 1001) gives 1 and 5 ^ 3 = 6 gives 0.
		float r = ((int) (Math.sqrt(dx1 + dy1)
				* (1.0 + Math.sin(2 * w) / (4.0 + Math.sin(3 * whirlOffset)))) ^ (int) (Math
				.sqrt(dx2 + dy2) * (1.0 + Math.sin(2 * w)
				/ (5.0 + 2 * Math.sin(4 * whirlOffset)))))
				>> 3 & 0x01;
		returnValue[0] = r;
		returnValue[1] = r;
		returnValue[2] = r;
		return returnValue;
	}

	public static void main(String[] args) {
		String s = "";
		for (int i = 0; i < 256; i++) {
			s += ((int) Math.round(255 * Math.sin((i * Math.PI) / 128))) + ", ";
		}
		System.out.println(s);
	}

}
