/*
 * Colours each pixel from four waves sampled in a 1024-entry integer sine table spanning one full
 * period. tick, also called once by the constructor, recomputes each wave's x and y speeds from
 * sines of a frame counter and advances its offset. valueAt builds a fixed-point phase per wave
 * from offset and coordinates, averages the four table values and maps the result through a
 * red-to-green palette.
 */
package callero.simple2D.effects;

import java.util.Random;

/**
 * Plasma effect built from four moving sine waves mapped onto a palette.
 *
 */
public class PlasmaEffect implements Effect2DFunction {
	private static final int SIN_TABLE_SIZE = 1024;
	private static final int SIN_AMPLITUDE = 128;
	// precalculate the sin function
	private int[] sin = new int[SIN_TABLE_SIZE];
	private float[] returnValue;
	private int time;
	private int speedX1, speedX2, speedX3, speedX4;
	private int speedY1, speedY2, speedY3, speedY4;
	private int waveOffset1, waveOffset2, waveOffset3, waveOffset4;
	private final int amplitudeX1;
	private final int amplitudeX2;
	private final int amplitudeX3;
	private final int amplitudeX4;
	private final int amplitudeY1;
	private final int amplitudeY2;
	private final int amplitudeY3;
	private final int amplitudeY4;
	private float[] redPalette;
	private float[] greenPalette;
	private float[] bluePalette;

	public PlasmaEffect() {
		for (int i = 0; i < SIN_TABLE_SIZE; i++) {
			// Values range 0..256; 256 only at the peak, and the average of four of them can
			// still reach 256 when all peak together, so valueAt clamps it to the last entry of
			// the 256-entry palette.
			sin[i] = (int) (128.0 + 128.0 * Math.sin(i * Math.PI / 512.0));
		}
		returnValue = new float[3];
		time = 0;
		Random rand = new Random(System.currentTimeMillis());
		// Random amplitudes in 0..3999, scaled by 2.5 in tick, keep each speed under 10000 in
		// magnitude.
		amplitudeX1 = rand.nextInt(4000);
		amplitudeX2 = rand.nextInt(4000);
		amplitudeX3 = rand.nextInt(4000);
		amplitudeX4 = rand.nextInt(4000);
		amplitudeY1 = rand.nextInt(4000);
		amplitudeY2 = rand.nextInt(4000);
		amplitudeY3 = rand.nextInt(4000);
		amplitudeY4 = rand.nextInt(4000);
		// The palette and every amplitude are set before this first tick, so valueAt has speeds to
		// use at once.
		initPalette();
		tick();
	}

	private void initPalette() {
		redPalette = new float[256];
		greenPalette = new float[256];
		bluePalette = new float[256];
		for (int i = 0; i < 256; i++) {
			redPalette[i] = i / 255f;
			greenPalette[i] = (255 - i) / 255f;
			bluePalette[i] = 0;
		}
	}

	@Override
	public float[] valueAt(int x, int y) {
		// Phases carry 8 fractional bits: shifting right by 8 gives the table index and masking
		// with 1023 wraps it, so a phase of 300000 becomes 1171 and then entry 147.
		int i1 = waveOffset1 + y * speedY1 + x * speedX1;
		int i2 = waveOffset2 + y * speedY2 + x * speedX2;
		int i3 = waveOffset3 + y * speedY3 + x * speedX3;
		int i4 = waveOffset4 + y * speedY4 + x * speedX4;
		// get the sine values
		int c1 = (sin[(i1 >> 8) & (SIN_TABLE_SIZE - 1)]);
		int c2 = (sin[(i2 >> 8) & (SIN_TABLE_SIZE - 1)]);
		int c3 = (sin[(i3 >> 8) & (SIN_TABLE_SIZE - 1)]);
		int c4 = (sin[(i4 >> 8) & (SIN_TABLE_SIZE - 1)]);
		// map to the palette
		int c = Math.min((c1 + c2 + c3 + c4) >> 2, 255);
		// The sum is averaged by shifting right 2; index 0 gives pure green, 255 pure red, blue
		// stays 0.
		returnValue[0] = redPalette[c];
		returnValue[1] = greenPalette[c];
		returnValue[2] = bluePalette[c];
		return returnValue;
	}

	@Override
	public void tick() {
		 float timeFact = 0.1f;
		 float amplitudeFact = 2.5f;
		time++;
		speedX1 = (int) (amplitudeX1 * amplitudeFact * Math.sin(time * timeFact * 0.5 + 1));
		speedX2 = (int) (amplitudeX2 * amplitudeFact * Math.sin(-time * timeFact * 0.6 + 3));
		speedX3 = (int) (amplitudeX3 * amplitudeFact * Math.sin(time * timeFact * 0.7 + 5));
		speedX4 = (int) (amplitudeX4 * amplitudeFact * Math.sin(time * timeFact * 0.8 + 7));
		speedY1 = (int) (amplitudeY1 * amplitudeFact * Math.cos(time * timeFact * 0.55 + 2));
		speedY2 = (int) (amplitudeY2 * amplitudeFact * Math.cos(-time * timeFact * 0.65 + 4));
		speedY3 = (int) (amplitudeY3 * amplitudeFact * Math.cos(time * timeFact * 0.75 + 6));
		speedY4 = (int) (amplitudeY4 * amplitudeFact * Math.cos(time * timeFact * 0.85 + 8));
		// Offsets advance only by the x speeds; the y speeds enter only through the per-pixel
		// phase.
		waveOffset1 += speedX1;
		waveOffset2 += speedX2;
		waveOffset3 += speedX3;
		waveOffset4 += speedX4;
	}

}
