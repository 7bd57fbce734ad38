package callero.simple2D;

import callero.ViewPortSW;

/**
 * Pixel effects on viewport image data.
 */
public class Effects2D {

	/**
	 * Apply a matrix filter to a image of size 'width' x 'height' at 'fromX' and
	 * 'fromY'.
	 * 
	 * @param vp     the viewport
	 * @param filter the (square) matrix filter.
	 * @param fromX  lower x
	 * @param fromY  lower y
	 * @param width  width of the interval
	 * @param height height of the interval
	 */
	public static void applyMatrixFilter(ViewPortSW vp, int[][] filter, int fromX, int fromY, int width, int height) {
		// The buffer holds 3 bytes per pixel in blue, green, red order.
		byte[] buf = new byte[width * height * 3];
		vp.getBlock(fromX, fromY, width, height, buf);

		// Masking turns Java's signed bytes into values 0..255.
		int javaIsStupidMask = 0xFF;

		int n = filter.length;
		// The filter window reaches h pixels to each side of the center, e.g. a 3x3 filter gives h
		// 1.
		int h = n / 2;
		int w3 = width * 3;
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {

				// Clip the filter window at the borders of the block.
				int xb = Math.max(0, h - x);
				int yb = Math.max(0, h - y);
				// At the borders the window is clipped, so only the pixels inside the block are
				// summed.
				int xe = n - Math.max(0, x + h - width + 1);
				int ye = n - Math.max(0, y + h - height + 1);

				int sumR = 0;
				int sumG = 0;
				int sumB = 0;
				int k = 0;
				int q = (y - h + yb) * w3;
				int t = (x - h + xb) * 3;
				int p = q + t;
				for (int j = yb; j < ye; j++) {
					for (int i = xb; i < xe; i++) {
						int fakt = filter[j][i];
						int b = buf[p] & javaIsStupidMask;
						int g = buf[p + 1] & javaIsStupidMask;
						int r = buf[p + 2] & javaIsStupidMask;
						sumR += r * fakt;
						sumG += g * fakt;
						sumB += b * fakt;
						k += fakt;
						p += 3;
					}
					// Skips the clipped columns to the start of the next row of the window.
					p += (width - xe + xb) * 3;
				}

				// Divides by the weights actually used, so edge pixels are normalized too. A
				// weight sum of 0 leaves the sums undivided.
				if (k == 0) {
					k = 1;
				}
				sumR /= k;
				sumG /= k;
				sumB /= k;

				// Output goes straight to the viewport, but the reads come from the copied buffer,
				// so results do not feed into later pixels.
				vp.drawPix(x + fromX, y + fromY, sumR, sumG, sumB);
			}
		}

	}

}
