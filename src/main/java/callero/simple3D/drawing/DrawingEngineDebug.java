/*
 * Holds debug snapshots of the values a software rasterizer works with, for display as HTML text.
 * Stage0 reads 24 left and right edge values from a flat float array at a given offset. Stage1
 * reads 10 values for one span. Both classes precompute 1/Z and the other values divided by Z.
 * PixelInfo combines one snapshot of each stage with the pixel's screen position, depth, texel,
 * colour, triangle and chunk numbers, and also keeps a large table of per-pixel strings. A single
 * shared PixelInfo in currentPixelInfo is the object that callers fill in and read.
 */
package callero.simple3D.drawing;

public class DrawingEngineDebug {
	
	public static boolean DEBUG_TOOLTEXT_GENERATION = false; //set to true to generate pixel info data text for debug tooltips
	
	/**
	 * Snapshot of a left and a right edge, each with from/to values for perspective X, original
	 * X/Y/Z and texture X/Y, plus a shared perspective Y range.
	 */
	public static class Stage0 {
		//left:
		public float perLeftFromX;
		public float perLeftToX;
		public float orgLeftFromZ;
		public float orgLeftToZ;
		public float orgLeftFromX;
		public float orgLeftToX;
		public float orgLeftFromY;
		public float orgLeftToY;
		public float texLeftFromX;
		public float texLeftToX;
		public float texLeftFromY;
		public float texLeftToY;
		//right:
		public float perRightFromX;
		public float perRightToX;
		public float orgRightFromZ;
		public float orgRightToZ;
		public float orgRightFromX;
		public float orgRightToX;
		public float orgRightFromY;
		public float orgRightToY;
		public float texRightFromX;
		public float texRightToX;
		public float texRightFromY;
		public float texRightToY;
		//persp Y:
		public float perFromY;
		public float perToY;
		
		//org left inverse:
		public float orgInvLeftFromZ;
		public float orgInvLeftToZ;
		public float orgInvLeftFromX;
		public float orgInvLeftToX;
		public float orgInvLeftFromY;
		public float orgInvLeftToY;
		//org right inverse:
		public float orgInvRightFromZ;
		public float orgInvRightToZ;
		public float orgInvRightFromX;
		public float orgInvRightToX;
		public float orgInvRightFromY;
		public float orgInvRightToY;
		//tex left inverse:
		public float texInvLeftFromX;
		public float texInvLeftToX;
		public float texInvLeftFromY;
		public float texInvLeftToY;
		//tex right inverse:
		public float texInvRightFromX;
		public float texInvRightToX;
		public float texInvRightFromY;
		public float texInvRightToY;
		
		/**
		 * Reads the 24 floats at data[index..index+23], so data.length must be at least index+24
		 * or an ArrayIndexOutOfBoundsException is thrown. The array groups each quantity as left
		 * from/to, then right from/to: perspective X at 0-3, Z at 4-7, X at 8-11, Y at 12-15,
		 * texture X at 16-19 and texture Y at 20-23. This is not the order in which the fields are
		 * declared.
		 */
		public Stage0(float[] data, int index) {
			super();
			
			this.perLeftFromX = data[index];
			this.perLeftToX = data[index+1];
			this.perRightFromX = data[index+2];
			this.perRightToX = data[index+3];
			this.orgLeftFromZ = data[index+4];
			this.orgLeftToZ = data[index+5];
			this.orgRightFromZ = data[index+6];
			this.orgRightToZ = data[index+7];
			this.orgLeftFromX = data[index+8];
			this.orgLeftToX = data[index+9];
			this.orgRightFromX = data[index+10];
			this.orgRightToX = data[index+11];
			this.orgLeftFromY = data[index+12];
			this.orgLeftToY = data[index+13];
			this.orgRightFromY = data[index+14];
			this.orgRightToY = data[index+15];
			this.texLeftFromX = data[index+16];
			this.texLeftToX = data[index+17];
			this.texRightFromX = data[index+18];
			this.texRightToX = data[index+19];
			this.texLeftFromY = data[index+20];
			this.texLeftToY = data[index+21];
			this.texRightFromY = data[index+22];
			this.texRightToY = data[index+23];
			// NaN marks the Y range as unknown; only the four-argument constructor replaces it, so
			// toString prints NaN for snapshots built without it.
			this.perFromY = Float.NaN;
			this.perToY = Float.NaN;
			
			//pre-compute values (to accelerate later):
			this.orgInvLeftFromZ = 1f/orgLeftFromZ;
			this.orgInvLeftToZ = 1f/orgLeftToZ;
			this.orgInvRightFromZ = 1f/orgRightFromZ;
			this.orgInvRightToZ = 1f/orgRightToZ;
			this.orgInvLeftFromX = orgLeftFromX/orgLeftFromZ;
			this.orgInvLeftToX = orgLeftToX/orgLeftToZ;
			this.orgInvRightFromX = orgRightFromX/orgRightFromZ;
			this.orgInvRightToX = orgRightToX/orgRightToZ;
			this.orgInvLeftFromY = orgLeftFromY/orgLeftFromZ;
			this.orgInvLeftToY = orgLeftToY/orgLeftToZ;
			this.orgInvRightFromY = orgRightFromY/orgRightFromZ;
			this.orgInvRightToY = orgRightToY/orgRightToZ;
			//note that we use orgXXXfromZ to interpolate texture coordinates
			this.texInvLeftFromX = texLeftFromX/orgLeftFromZ;
			this.texInvLeftToX = texLeftToX/orgLeftToZ;
			this.texInvLeftFromY = texLeftFromY/orgLeftFromZ;
			this.texInvLeftToY = texLeftToY/orgLeftToZ;
			this.texInvRightFromX = texRightFromX/orgRightFromZ;
			this.texInvRightToX = texRightToX/orgRightToZ;
			this.texInvRightFromY = texRightFromY/orgRightFromZ;
			this.texInvRightToY = texRightToY/orgRightToZ;
		}
		
		/**
		 * Delegates first so all edge data and divisions are done, then overwrites the NaN Y
		 * placeholders.
		 */
		public Stage0(float[] data, int index, float perFromY, float perToY) {
			this(data, index);
			this.perFromY = perFromY;
			this.perToY = perToY;
		}
		
		/**
		 * Lines labelled "org" and "tex" show the values divided by Z, while lines labelled "inv"
		 * show the raw values read from the array. The result has no html wrapper, so it can be
		 * embedded in PixelInfo's text.
		 */
		public String toString() {
			String out = "<b>Stage 0</b><br><br>";
			out += "Persp. Y: (from " + perFromY + " to " + perToY + ")<br>";
			
			out += "LEFT: <ul>\n\n";
			{
				out += "<li>Persp X: (from " + perLeftFromX + ", to " + perLeftToX + ")</li>\n";
				out += "<li>org X: (from " + orgInvLeftFromX + ", to " + orgInvLeftToX + ")</li>\n";
				out += "<li>org Y: (from " + orgInvLeftFromY + ", to " + orgInvLeftToY + ")</li>\n";
				out += "<li>org Z: (from " + orgInvLeftFromZ + ", to " + orgInvLeftToZ + ")</li>\n";
				out += "<li>inv X: (from " + orgLeftFromX + ", to " + orgLeftToX + ")</li>\n";
				out += "<li>inv Y: (from " + orgLeftFromY + ", to " + orgLeftToY + ")</li>\n";
				out += "<li>inv Z: (from " + orgLeftFromZ + ", to " + orgLeftToZ + ")</li>\n";
				out += "<li>tex X: (from " + texInvLeftFromX + ", to " + texInvLeftToX + ")</li>\n";
				out += "<li>tex Y: (from " + texInvLeftFromY + ", to " + texInvLeftToY + ")</li>\n";				
				out += "<li>inv tex X: (from " + texLeftFromX + ", to " + texLeftToX + ")</li>\n";
				out += "<li>inv tex Y: (from " + texLeftFromY + ", to " + texLeftToY + ")</li>\n";				
			}
			out += "</ul>";
			
			out += "\nRIGHT: <ul>\n\n";
			{
				out += "<li>Persp X: (from " + perRightFromX + ", to " + perRightToX + ")</li>\n";
				out += "<li>org X: (from " + orgInvRightFromX + ", to " + orgInvRightToX + ")</li>\n";
				out += "<li>org Y: (from " + orgInvRightFromY + ", to " + orgInvRightToY + ")</li>\n";
				out += "<li>org Z: (from " + orgInvRightFromZ + ", to " + orgInvRightToZ + ")</li>\n";
				out += "<li>inv X: (from " + orgRightFromX + ", to " + orgRightToX + ")</li>\n";
				out += "<li>inv Y: (from " + orgRightFromY + ", to " + orgRightToY + ")</li>\n";
				out += "<li>inv Z: (from " + orgRightFromZ + ", to " + orgRightToZ + ")</li>\n";
				out += "<li>tex X: (from " + texInvRightFromX + ", to " + texInvRightToX + ")</li>\n";
				out += "<li>tex Y: (from " + texInvRightFromY + ", to " + texInvRightToY + ")</li>\n";
				out += "<li>inv tex X: (from " + texRightFromX + ", to " + texRightToX + ")</li>\n";
				out += "<li>inv tex Y: (from " + texRightFromY + ", to " + texRightToY + ")</li>\n";
			}
			out += "</ul>";
			
			return out;
		}
	}
	
	/**
	 * Snapshot of one span between a from point and a to point, with its perspective X range and
	 * row.
	 */
	public static class Stage1 {
		//perspective:
		public float perFromX;
		public float perToX;
		//interpolated 1/X of X, Y, Z:
		public float orgFromZ;
		public float orgToZ;
		public float orgFromX;
		public float orgToX;
		public float orgFromY;
		public float orgToY;
		//interpolated 1/X of texture coords.
		public float texFromX;
		public float texToX;
		public float texFromY;
		public float texToY;
		//perspective
		public float perY;
		//interpolated 1/X of X, Y, Z inverse:
		public float orgInvFromZ;
		public float orgInvToZ;
		public float orgInvFromX;
		public float orgInvToX;
		public float orgInvFromY;
		public float orgInvToY;
		//interpolated 1/X of texture coords. inverse:
		public float texInvFromX;
		public float texInvToX;
		public float texInvFromY;
		public float texInvToY;
		
		/**
		 * Reads 10 floats at data[index..index+9]: Z at 0-1, X at 2-3, Y at 4-5, texture X at 6-7
		 * and texture Y at 8-9, each as a from/to pair. Unlike Stage0, this layout carries no
		 * perspective values.
		 */
		public Stage1(float[] data, int index) {
			super();
			orgFromZ = data[index+0];
			orgToZ = data[index+1];
			orgFromX = data[index+2];
			orgToX = data[index+3];
			orgFromY = data[index+4];
			orgToY = data[index+5];
			//interpolated 1/X of texture coords.
			texFromX = data[index+6];
			texToX = data[index+7];
			texFromY = data[index+8];
			texToY = data[index+9];
			
			//pre-compute values (to speed up):
			this.orgInvFromZ = 1f/orgFromZ;
			this.orgInvToZ = 1f/orgToZ;
			this.orgInvFromX = orgFromX/orgFromZ;
			this.orgInvToX = orgToX/orgToZ;
			this.orgInvFromY = orgFromY/orgFromZ;
			this.orgInvToY = orgToY/orgToZ;
			this.texInvFromX = texFromX/orgFromZ;
			this.texInvToX = texToX/orgToZ;
			this.texInvFromY = texFromY/orgFromZ;
			this.texInvToY = texToY/orgToZ;
			// The perspective fields stay NaN unless the five-argument constructor sets them.
			this.perY = Float.NaN;
			this.perFromX = Float.NaN;
			this.perToX = Float.NaN;
		}
		
		/**
		 * perY arrives as an int and is widened to the float field.
		 */
		public Stage1(float[] data, int index, float perFromX, float perToX, int perY) {
			this(data, index);
			this.perFromX = perFromX;
			this.perToX = perToX;
			this.perY = perY;
		}
		
		/**
		 * As in Stage0, the "Org." and "Tex" sections print the divided values, and the "invers"
		 * sections print the raw array values.
		 */
		public String toString() {
			String out = "<b>Stage 1</b> <br>";
			out += "Persp.: (X: (from " + perFromX + " to " + perToX + ")" + ",   Y: " + perY + ")<br>\n\n";
			out += "Org.:<ul>\n";
			{
				out += "<li>X: (from " + orgInvFromX + ", to " + orgInvToX + ");</li>   ";
				out += "<li>Y: (from " + orgInvFromY + ", to " + orgInvToY + ");</li>   ";
				out += "<li>Z: (from " + orgInvFromZ + ", to " + orgInvToZ + ");</li>   \n\n";
			}
			out += "</ul>";
			out += "Org. invers:<ul>\n";
			{
				out += "<li>X: (from " + orgFromX + ", to " + orgToX + ");</li>   ";
				out += "<li>Y: (from " + orgFromY + ", to " + orgToY + ");</li>   ";
				out += "<li>Z: (from " + orgFromZ + ", to " + orgToZ + ");</li>   \n\n";
			}
			out += "</ul>";
			out += "Tex:<ul>\n";
			{
				out += "<li>X: (from " + texInvFromX + ", to " + texInvToX + ");</li>   ";
				out += "<li>Y: (from " + texInvFromY + ", to " + texInvToY + ");</li>   ";
			}
			out += "</ul>";
			out += "Tex invers:<ul>\n";
			{
				out += "<li>X: (from " + texFromX + ", to " + texToX + ");</li>   ";
				out += "<li>Y: (from " + texFromY + ", to " + texToY + ");</li>   ";
			}
			out += "</ul>";
			return out;
		}
	}
	
	/**
	 * Debug record for one pixel; toString renders it as a complete html document.
	 */
	public static class PixelInfo {
		public Stage0 currentStage0;
		public Stage1 currentStage1;
		public int screenX;
		public int screenY;
		public float finalZ;
		public int texX;
		public int texY;
		public int red;
		public int green;
		public int blue;
		public int triangleNr;
		public int drawingChunk;
		
		/**
		 * Allocated as soon as a PixelInfo is created: 6000 inner arrays of 2000 references each,
		 * indexed [x][y]. Entries stay null until written.
		 */
		public String[][] infoForPixel = new String[6000][2000];
		
		/**
		 * Returns null for a pixel that was never stored. An x outside 0-5999 or a y outside
		 * 0-1999 throws ArrayIndexOutOfBoundsException.
		 */
		public String getForPixel(int x, int y) {
			return infoForPixel[x][y];
		}
		
		@Override
		public String toString() {
			// Pads each channel to two hex digits so the font colour forms #rrggbb. For example,
			// red 10, green 255 and blue 0 become "0a", "ff" and "00", giving #0aff00.
			String redS = Integer.toHexString(red);
			String greenS = Integer.toHexString(green);
			String blueS = Integer.toHexString(blue);
			if (redS.length() == 1) redS = "0" + redS;
			if (greenS.length() == 1) greenS = "0" + greenS;
			if (blueS.length() == 1) blueS = "0" + blueS;
			
			// Concatenating the stage objects calls their toString; a stage that is still null
			// appears as the text "null".
			String out = "<html><br>Coords: (" + screenX + ", " + screenY + ")<br>"
					+ "Final Z: " + finalZ + "<br>"
					+ "Tex X: " + texX + ", Tex Y: " + texY + "<br>"
					+ "<font color=\"" + "#" + redS + greenS + blueS + "\"><b>Color: </b></font>" + "Red: " + red + ", Green: " + green + ", Blue: " + blue + "<br><br>"
					+ currentStage0 + "<br>"
					+ currentStage1 + "<br>"
					+ "Triangle #" + triangleNr + "<br>"
					+ "Drawing Chunk #" + drawingChunk + "</html>"
					+ "";
			
			return out;
		}
	}
	
	/**
	 * The reference is final, but its fields are public and mutable, so every caller reads and
	 * overwrites the same single record.
	 */
	public static final PixelInfo currentPixelInfo = new PixelInfo();
}
