/*
 * Reads a binary STL file into a Primitive3D centred on the origin. loadBinary reads the whole
 * file into memory and checks the header and face count. It then walks the 50-byte face records
 * and passes each vertex to readNextCoordinate, which decodes it with getFloat and widens the
 * bounding box kept in the static fields. A second pass moves every vertex by minus the box centre
 * and adds one coloured triangle per face. Because the bounds are static, loadBinary resets them
 * first and is synchronized.
 */
package callero.simple3D.stl;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import callero.simple3D.SimpleColor;
import callero.simple3D.mathprimitives.Vector4D;
import callero.simple3D.objects.Primitive3D;

public class STLInterface {

	/**
	 * Bounding box of the vertices read so far by the current load.
	 */
	private static float	xMin;
	private static float	xMax;
	private static float	yMin;
	private static float	yMax;
	private static float	zMin;
	private static float	zMax;

	public static synchronized Primitive3D loadBinary(String fileName, String objName, SimpleColor c) throws IOException {
		xMin = Float.MAX_VALUE;
		yMin = Float.MAX_VALUE;
		zMin = Float.MAX_VALUE;
		// The negative of MAX_VALUE, not Float.MIN_VALUE (the smallest positive float), so the
		// first vertex always raises every maximum.
		xMax = -Float.MAX_VALUE;
		yMax = -Float.MAX_VALUE;
		zMax = -Float.MAX_VALUE;
		RandomAccessFile f = new RandomAccessFile(new File(fileName), "r");
		long size = f.length();
		if (size > Integer.MAX_VALUE)
			throw new RuntimeException("File too large.");
		byte[] buf = new byte[(int) size];
		f.read(buf);
		f.close();
		if (buf.length < 84)
			throw new IOException("File too short for a binary STL header.");
		final long faceCount = getLongFrom4Bytes(buf, 80);
		// Each face record takes 50 bytes after the 84-byte header, so a 184-byte file allows at
		// most 2 faces. This also keeps faceCount * 3 within int range for the arrays below.
		if (faceCount > (buf.length - 84) / 50)
			throw new IOException("Face count exceeds file size.");
		float[] xValues = new float[(int) faceCount * 3];
		float[] yValues = new float[(int) faceCount * 3];
		float[] zValues = new float[(int) faceCount * 3];
		int p = 84;
		int vIndex = 0;
		Primitive3D obj = new Primitive3D(objName);
		for (int tIndex = 0; tIndex < faceCount; tIndex++) {
			p += 12; // skip the normal vector
			readNextCoordinate(buf, p, vIndex, xValues, yValues, zValues);
			p += 12;
			vIndex++;
			readNextCoordinate(buf, p, vIndex, xValues, yValues, zValues);
			p += 12;
			vIndex++;
			readNextCoordinate(buf, p, vIndex, xValues, yValues, zValues);
			p += 12;
			vIndex++;
			p += 2; // skip the attribute byte count
		}
		// Equals minus the box centre: xMin 2 and xMax 6 give xT -4, moving the x range to -2..2.
		float xT = -xMin - (xMax - xMin) / 2;
		float yT = -yMin - (yMax - yMin) / 2;
		float zT = -zMin - (zMax - zMin) / 2;
		for (int i = 0; i < faceCount; i++) {
			// Each face adds three new points, so a vertex shared by several faces is stored once
			// per face.
			int p1 = obj.addPoint(new Vector4D(xValues[i * 3] + xT, yValues[i * 3] + yT, zValues[i * 3] + zT, 1));
			int p2 = obj.addPoint(new Vector4D(xValues[i * 3 + 1] + xT, yValues[i * 3 + 1] + yT, zValues[i * 3 + 1] + zT, 1));
			int p3 = obj.addPoint(new Vector4D(xValues[i * 3 + 2] + xT, yValues[i * 3 + 2] + yT, zValues[i * 3 + 2] + zT, 1));
			obj.specifyTriangle(p1, p2, p3, c);
		}
		obj.finalize();
		return obj;
	}

	private static synchronized void readNextCoordinate(byte[] buf, int bufP, int destP, float[] xValues, float[] yValues,
			float[] zValues) {
		float x = getFloat(buf, bufP);
		if (x < xMin)
			xMin = x;
		if (x > xMax)
			xMax = x;
		bufP += 4;
		float y = getFloat(buf, bufP);
		if (y < yMin)
			yMin = y;
		if (y > yMax)
			yMax = y;
		bufP += 4;
		float z = getFloat(buf, bufP);
		if (z < zMin)
			zMin = z;
		if (z > zMax)
			zMax = z;
		xValues[destP] = x;
		yValues[destP] = y;
		zValues[destP] = z;
	}

	/**
	 * Reads an unsigned little-endian 32-bit value. Only byte3 is widened to long, so a high top
	 * byte cannot make the result negative.
	 */
	private static long getLongFrom4Bytes(byte[] buf, int p) {
		int byte0 = buf[p] & 0xFF;
		int byte1 = buf[p + 1] & 0xFF;
		int byte2 = buf[p + 2] & 0xFF;
		int byte3 = buf[p + 3] & 0xFF;
		long lo = ((long) byte3 << 24) + (byte2 << 16) + (byte1 << 8) + byte0;
		return lo;
	}

	/**
	 * Decodes a little-endian IEEE 754 single by hand. mant holds the 23 fraction bits plus the
	 * implicit leading 1, and exp holds the 8 exponent bits minus the bias 127. The result is mant
	 * * 2^exp / 2^23. For bytes 00 00 80 3F, exp is 63*2+1-127 = 0 and mant is 2^23, giving 1.0.
	 */
	private static float getFloat(byte[] buf, int p) {
		int mantBias = 8388608; // 2^23
		int byte3 = buf[p + 3] & 0xFF;
		int byte2 = buf[p + 2] & 0xFF;
		int byte1 = buf[p + 1] & 0xFF;
		int byte0 = buf[p + 0] & 0xFF;
		int mant = mantBias + ((((byte2) & 0x7F) << 16) | (((byte1) & 0xFF) << 8) | (byte0 & 0xFF));
		if (mant == 0)
			return 0;
		int sgn = (byte3 >> 7) * (-1);
		int exp = (byte3 & 0x7F) * 2 + ((byte2 & 0x80) >> 7) - 127;
		if (sgn == -1) {
			return -(float) (mant * Math.pow(2, exp) / (mantBias * 1.0));
		} else
			return (float) ((mant * Math.pow(2, exp) / (mantBias * 1.0)));
	}

	/**
	 * Prints what getFloat decodes from a fixed four-byte array.
	 */
	public static void main(String[] args) {
		byte[] test = { (byte) 0b11000010, (byte) 0b11001111, (byte) 0b00100001, (byte) 0b10100011 };
		float f = getFloat(test, 0);
		System.out.println(f);
	}

}
