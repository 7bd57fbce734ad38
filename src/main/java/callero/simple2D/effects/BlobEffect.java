/*
 * Yellow glow around a set of blobs swinging on sine paths about the screen centre. tick advances
 * a shared time and repositions every blob; valueAt multiplies a pixel's distances to all blobs,
 * divides by scalingFactor and reads a precomputed sigmoid table, writing that value to red and
 * green and zero to blue.
 */
package callero.simple2D.effects;

import java.util.ArrayList;
import java.util.Random;

public class BlobEffect implements Effect2DFunction {
	private int width, height, blobCount;
	private ArrayList<Blob> blobs;
	private float time, tickSpeed;
	private float[] result;
	private float scalingFactor;

	private class Blob {
		public Blob(float scaleX, float scaleY, float speedX, float speedY) {
			this.scaleX = scaleX;
			this.scaleY = scaleY;
			this.speedX = speedX;
			this.speedY = speedY;
		}

		// amplitude relative to width/height
		float scaleX, scaleY;
		// tick speed
		float speedX, speedY;
		// absolute position
		float x, y;
	}

	public BlobEffect(int blobCount, int width, int height) {
		this.width = width;
		this.height = height;
		this.blobCount = blobCount;
		// scalingFactor is (diagonal / 32) raised to blobCount, matching the power of the distance
		// product; 320×240 with two blobs gives 12.5² = 156.25.
		float diagDist = (float) Math.sqrt(width * width + height * height);
		scalingFactor = 1;
		for (int i = 0; i < blobCount; i++) {
			scalingFactor *= diagDist / 32;
		}
		Random rand = new Random(System.currentTimeMillis());
		blobs = new ArrayList<>();
		time = 0;
		tickSpeed = 0.8f;
		result = new float[3];
		for (int i = 0; i < blobCount; i++) {
			Blob b = new Blob(rand.nextFloat() * 0.5f, rand.nextFloat() * 0.5f,
					rand.nextFloat() / 10, rand.nextFloat() / 10);
			blobs.add(b);
		}
		buildSigmoidTab();
	}

	private float[] sigmoidTab;

	private void buildSigmoidTab() {
		sigmoidTab = new float[1000];
		for (int i = 0; i < 1000; i++) {
			// k runs from -6 at index 0 to about 5.99 at 999, so entries range from about 0.0025
			// to 0.9975.
			float k = (i - 500) / (1000 / 12f);
			sigmoidTab[i] = (float) (1 / (1 + Math.exp(-k)));
		}
	}

	@Override
	public void tick() {
		time += tickSpeed;
		for (Blob b : blobs) {
			b.x = (float) (Math.sin(time * b.speedX) * width * b.scaleX + width / 2);
			b.y = (float) (Math.sin(time * b.speedY) * height * b.scaleY + height / 2);
		}
	}

	@Override
	public float[] valueAt(int x, int y) {
		// product of the distances to all blobs
		float distanceSum = 1;
		for (Blob b : blobs) {
			float xSq = (x - b.x) * (x - b.x);
			float ySq = (y - b.y) * (y - b.y);
			distanceSum *= Math.sqrt(xSq + ySq);
		}
		// final formula
		int i = Math.max(Math.min(1000 - (int) (distanceSum / scalingFactor),
				999), 0);
		float c = sigmoidTab[i];
		result[0] = c;
		result[1] = c;
		result[2] = 0;
		return result;
	}

}
