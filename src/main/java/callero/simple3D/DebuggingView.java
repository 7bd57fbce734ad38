/*
 * A fixed-size viewport for inspecting triangle data in flat float buffers. showProjectedTriangles
 * clears the view, takes two chosen components of each vertex, scales and offsets them into
 * pixels, and draws the three edges of each triangle in a palette colour before copying the
 * background buffer. The static helpers format the same kind of buffer as text.
 */
package callero.simple3D;

import callero.ViewPortSW;

public class DebuggingView extends ViewPortSW {
	/**
	 * Palette selected by wireFrameColorIdx; only indices 0 to 4 exist.
	 */
	private SimpleColor [] wireFrameColor;
	private SimpleColor wireFrameColor2, wireFrameColor3, wireFrameColor4, wireFrameColor5;
	
	public DebuggingView() {
		super("Debuggin view", 2000, 2400, true, false);
		wireFrameColor = new SimpleColor[5];
		wireFrameColor[0] = new SimpleColor(0xFF, 0xFF, 0);
		wireFrameColor[1] = new SimpleColor(0xFF, 0, 0);
		wireFrameColor[2] = new SimpleColor(0, 0, 0xFF);
		wireFrameColor[3] = new SimpleColor(0, 0xFF, 0xFF);
		wireFrameColor[4] = new SimpleColor(0xFF, 0, 0xFF);
	}
	
	public void setWireFrameColor(int wireFrameColorIdx, int r, int g, int b) {
		wireFrameColor[wireFrameColorIdx] = new SimpleColor(r, g, b);
	}
	
	
	public void showProjectedTriangles(float [] posBuffer, int triangleStride, int firstComp, int secondComp,
									   int vertStride, float factor, float offset1, float offset2, int startTriangle, int numTriangles, int wireFrameColorIdx) {
		clearViewPort();
		int r = wireFrameColor[wireFrameColorIdx].r;
		int g = wireFrameColor[wireFrameColorIdx].g;
		int b = wireFrameColor[wireFrameColorIdx].b;
		
		float[] xCoords = new float[3];
		float[] yCoords = new float[3];
		
		
		for(int i = 0; i < numTriangles; i++) {
			for(int j = 0; j < 3; j++) {
				// startTriangle is a raw float offset and is not multiplied by the stride. With
				// triangleStride 9 and vertStride 3, vertex 1 of triangle 2 reads at startTriangle
				// + 18 + 3 + the component.
				xCoords[j] = posBuffer[startTriangle+i*triangleStride+j*vertStride+firstComp]*factor+offset1;
				yCoords[j] = posBuffer[startTriangle+i*triangleStride+j*vertStride+secondComp]*factor+offset2;
			}
			drawLine(Math.round(xCoords[0]), Math.round(yCoords[0]), Math.round(xCoords[1]), Math.round(yCoords[1]), r, g, b);
			drawLine(Math.round(xCoords[0]), Math.round(yCoords[0]), Math.round(xCoords[2]), Math.round(yCoords[2]), r, g, b);
			drawLine(Math.round(xCoords[1]), Math.round(yCoords[1]), Math.round(xCoords[2]), Math.round(yCoords[2]), r, g, b);
		}
		copyBackgroundBuffer();
	}
	
	public static String getTriangleString(float [] posBuffer, int triangleStride, int firstComp, int secondComp,
			   int vertStride, int numTriangles) {
		String s = "";
		
		for(int i = 0; i < numTriangles; i++) {
			for(int k = 0; k < 3; k++) {
				s+="(";
				for(int j = 0; j < vertStride; j++) {
					if(j==firstComp || j == secondComp) s+="[";
					// Starts at offset 0, with no startTriangle, and brackets the two components
					// that showProjectedTriangles would plot.
					s+=posBuffer[i*triangleStride+k*vertStride+j];
					if(j==firstComp || j == secondComp) s+="]";
					if(j < vertStride-1) s+=", ";
				}
				s+=")\n";
			}
			s+="\n";
		}
			
		return s;
	}
	
	public static String getFormatetBuffer(float [] buffer, int valsPerLine, int numberOfValues) {
		String s="";
		// Integer division drops a trailing partial line: 10 values at 4 per line print 2 lines,
		// and the last 2 values are left out.
		for(int i = 0; i < numberOfValues/valsPerLine; i++) {
			s+=i+": ";
			for(int j = 0; j < valsPerLine; j++) {
				s+=buffer[i*valsPerLine+j]+", ";
			}
			s+="\n";
		}
		return s;
	}
}
