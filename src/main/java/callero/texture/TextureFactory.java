/*
 * Builds Texture objects procedurally or from other textures: solid colours, checkerboards,
 * nearest-neighbour rescales, three cube-atlas layouts and several bump maps. All methods are
 * static and share no state. Most builders allocate rawBuf themselves and write 3 bytes per pixel
 * at index (y * width + x) * 3, while the cube builders rely on Texture.insert, flipX and the
 * scaling constructors. The solid-colour cube variant feeds the six-texture cube builder, which
 * calls scaleToQuadraticSize on each face. Both tile bump maps start from getBumpMapForFlatPlane
 * and overwrite only border pixels.
 */
package callero.texture;

import de.telratro.abstracttools.MathUtils;

import callero.simple3D.SimpleColor;
import callero.simple3D.mathprimitives.Vector3D;

public class TextureFactory {

	/**
	 * Lays one texture into a 4 x 3 grid of square cells whose side is the larger of t's width and
	 * height, for example 300 x 200 for a 100 x 50 input. Judging by the insert(front, dx, dy, w,
	 * h) call further down, the arguments are x, y, width and height. Copies fill the whole left
	 * column, the whole middle row and the top and bottom cells of the right column. The cells at
	 * grid positions (1,0), (2,0), (1,2) and (2,2) are never written.
	 */
	public static Texture getTextureForCube(Texture t) {
		int max = t.width;
		if(t.height > t.width)
			max = t.height;
		
		Texture s = new Texture(max * 4, max * 3, t.bytePerPixel);
		
		s.insert(t, 0, 0, max, max);
		s.insert(t, 0, max, max, max);
		s.insert(t, 0, max * 2, max, max);
		
		s.insert(t, max, max, max, max);
		s.insert(t, max * 2, max, max, max);
		s.insert(t, max * 3, max, max, max);
		
		s.insert(t, max * 3, 0, max, max);
		s.insert(t, max * 3, max * 2, max, max);
		
		return s;
	}
	
    public static Texture scaleToQuadraticSize(Texture t, int size) {
		// Returns the same instance when it is already size x size; otherwise the two factors
		// differ per axis, so a 64 x 32 input with size 128 is scaled by 2.0 and 4.0.
		if(t.getWidth() != size || t.getHeight() != size) {
			t = new Texture(t,
					(float)size/t.getWidth(),
					(float)size/t.getHeight());
		}
		return t;
	}
	
	/**
	 * Channels go into rawBuf in the order b, g, r, and no channel offsets are set here. Values
	 * are cast to byte, so 256 is stored as 0.
	 */
	public static Texture getSingleColorTexture(int width, int height, int r, int g, int b){
		Texture t = new Texture();
		t.width = width;
		t.height = height;
		t.bytePerPixel = 3;
		t.rawBuf = new byte[t.width * t.height * 3];
		
		for(int x = 0; x< width;x++){
			for(int y = 0; y< height;y++){
				
				int k = (y * t.width + x) * 3;
				
				t.rawBuf[k] = (byte)b;
				t.rawBuf[k+1] = (byte)g;
				t.rawBuf[k+2] = (byte)r;
			}
		}
		
		return t;
	}
    
    
	
	/**
	 * Nearest-neighbour resampling. Each target pixel reads the rounded source coordinate x *
	 * wStep. Rounding can reach t.width when x is close to the end, so the coordinate is clamped
	 * to the last pixel.
	 */
	public static Texture getScaledTexture(Texture t, double wScale, double hScale) {
		// Target size is rounded, so a 10-pixel-wide source with wScale 0.25 gives round(2.5) = 3
		// columns, and wStep becomes 10 / 3 ≈ 3.33.
		Texture s = new Texture((int)(Math.round(t.width * wScale)), (int)(Math.round(t.height * hScale)), t.bytePerPixel);

		double wStep = (double)t.width / (double)s.width;
		double hStep = (double)t.height / (double)s.height;
		
		for(int y = 0; y < s.height; y++){
			for(int x = 0; x < s.width; x++){
				// Only the three colour values from getRGBArray are copied, so any further channel
				// in a wider format is not transferred by setPix.
				int col[] = t.getRGBArray(
						Math.min((int)(Math.round((x * wStep))), t.width - 1),
						Math.min((int)(Math.round((y * hStep))), t.height - 1)
						);
				
				s.setPix(x, y, col[0], col[1], col[2]);
			}
		}
		
		return s;
	}
	
	
    public static Texture getSampleCheckersTexture(int width, int height, int tileWidth, int tileHeight, SimpleColor c1, SimpleColor c2){
    	Texture t = new Texture();
    	
    	// A tileWidth or tileHeight of 0 makes the modulo throw ArithmeticException before this
    	// message can be built.
    	if(width % tileWidth != 0)
    		throw(new IllegalArgumentException("Argument tileWidth must divide argument width. width: " + width + ", tileWidth: " + tileWidth));
    	
    	if(height % tileHeight != 0)
    		throw(new IllegalArgumentException("Argument tileHeight must divide argument height. height: " + height + ", tileHeight: " + tileHeight));

    	t.width = width;
    	t.height = height;
    	
    	t.rawBuf = new byte[t.width*t.height * 3];
    	t.bytePerPixel = 3;
    	// Unlike getSingleColorTexture, the offsets here declare red, green and blue order,
    	// matching the c.r, c.g, c.b writes below.
    	t.setRedOffset(0);
    	t.setGreenOffset(1);
    	t.setBlueOffset(2);
    	
    	for(int x = 0; x < width / tileWidth; x++)
    		for(int y = 0; y < height / tileHeight; y++){
    			int r = 0;
    			
    			SimpleColor c = null;
    			
    			// Tile parity picks the colour: tile (0,0) and every tile whose column and row
    			// indices sum to an even number get c1.
    			if((x + y) % 2 == 0)
    				c = c1;
    			else
    				c = c2;
    			
    			for(int i = 0; i < tileWidth; i++)
    				for(int j = 0; j < tileHeight; j++){
    					
    					// Worked case: width 64 with 8 x 8 tiles, tile x = 1, y = 2, i = j = 0
    					// gives pixel (8,16), so k = 16 * 64 + 8 = 1032 and the byte index is
    					// 3096.
    					int k = (y * tileHeight + j) * t.width + x * tileWidth + i;
    					k *= 3;
    					
    					t.rawBuf[k] = (byte)c.r;
    					t.rawBuf[k+1] = (byte)c.g;
    					t.rawBuf[k+2] = (byte)c.b;
    				}
    		}
    	
    	return t;
    }
    
    
      public static Texture getSampleCheckersBumpMap(){
          // The loops below hard-code 16 tiles of 16 pixels, which only cover the plane because 16
          // * 16 equals this width of 256.
          int width = 256;
      
        // p = (int)(0.7071 * 127) = 89 and q = (int)(0.5774 * 127) = 73, so edge bytes become 127
        // + 89 = 216 or 127 - 89 = 38, and corner bytes become 200 or 54. The & 0xff keeps the
        // stored byte equal to the unsigned value.
        int p = (int)((1.0 / Math.sqrt(2)) * 127);
        int q = (int)((1.0 / Math.sqrt(3)) * 127);
        int px=p;
        int qx=q;
        int py=-p;
        int qy=-q;
      
        Texture t = TextureFactory.getBumpMapForFlatPlane(width, width);
          
          for(int x = 0; x < 16; x++){
            for(int y = 0; y < width; y++){
                
                
              // For tile column x this writes the left edge column x*16 and the right edge column
              // x*16+15 down the full height; their third bytes differ in sign (+p, -p).
              t.rawBuf[(y * width + x*16) * 3] = (byte)((127+px)&0xff);
              t.rawBuf[(y * width + x*16) * 3 + 1] = 127;
              t.rawBuf[(y * width + x*16) * 3 + 2] = (byte)((127+p)&0xff);
               
              t.rawBuf[(y * width + x*16+15) * 3] = (byte)((127+px)&0xff);
              t.rawBuf[(y * width + x*16+15) * 3 + 1] = 127;
              t.rawBuf[(y * width + x*16+15) * 3 + 2] = (byte)((127-p)&0xff);
          
              
              // The same y now runs along a row: x * width * 16 + y is pixel (y, x*16), so the top
              // and bottom edge rows of tile row x are written with opposite second bytes.
              t.rawBuf[(x * width * 16+y) * 3] = (byte)((127+px)&0xff);
              t.rawBuf[(x * width * 16+y) * 3 + 1] = (byte)((127+py)&0xff);
              t.rawBuf[(x * width * 16+y) * 3 + 2] = 127;
               
              t.rawBuf[((x*16+15) * width+y) * 3] = (byte)((127+px)&0xff);
              t.rawBuf[((x*16+15) * width+y) * 3 + 1] = (byte)((127-py)&0xff);
              t.rawBuf[((x*16+15) * width+y) * 3 + 2] = 127;
            }
 
            for(int y = 0; y < 16; y++){
                
                
              // The four corner pixels of every tile in tile column x get the q-based values. Rows
              // written by later x iterations of the first loop can overwrite some of them again.
              t.rawBuf[((y * 16*width+x*16)) * 3] = (byte)((127+qx)&0xff);
              t.rawBuf[((y * 16*width+x*16)) * 3 + 1] = (byte)((127+qy)&0xff);
              t.rawBuf[((y * 16*width+x*16)) * 3 + 2] = (byte)((127+q)&0xff);
                
              t.rawBuf[(y * 16*width+x*16+15) * 3] = (byte)((127+qx)&0xff);
              t.rawBuf[(y * 16*width+x*16+15) * 3 + 1] = (byte)((127+qy)&0xff);
              t.rawBuf[(y * 16*width+x*16+15) * 3 + 2] = (byte)((127-q)&0xff);
              
                
              t.rawBuf[((y*16+15) * width+x*16) * 3] = (byte)((127+qx)&0xff);
              t.rawBuf[((y*16+15) * width+x*16) * 3 + 1] = (byte)((127-qy)&0xff);
              t.rawBuf[((y*16+15) * width+x*16) * 3 + 2] = (byte)((127+q)&0xff);
                
              t.rawBuf[((y*16+15) * width+x*16+15) * 3] = (byte)((127+qx)&0xff);
              t.rawBuf[((y*16+15) * width+x*16+15) * 3 + 1] = (byte)((127-qy)&0xff);
              t.rawBuf[((y*16+15) * width+x*16+15) * 3 + 2] = (byte)((127-q)&0xff);
            }
          }
      
        return t;
    }
    
    
     public static Texture getSingleTileBumpMap(int width, int height, int borderSize){
       int p = (int)((1.0 / Math.sqrt(2)) * 127);
 
        int q = (int)((1.0 / Math.sqrt(3)) * 127);
      
        Texture t = TextureFactory.getBumpMapForFlatPlane(width, height);
 
          // Each ring j, counted from the outer border inward, has its top and bottom rows running
          // from column j to width-j-1. Its left and right columns cover rows j to height-j-1.
          // With width 8 and borderSize 2, ring 1 spans columns 1 to 6.
          int k = (height - borderSize) * width * 3;
          for(int j = 0; j < borderSize; j++){
           
            
            for(int i = 0; i < width - j * 2; i++){
               
                
                t.rawBuf[(j * width + i+j) * 3] = (byte)((127+p)&0xff);
                 t.rawBuf[(j * width + i+j) * 3 + 1] = (byte)((127-p)&0xff);
                 t.rawBuf[(j * width + i+j) * 3 + 2] = 127;
                 
                 
                 t.rawBuf[((height-j-1) * width + i+j) * 3] = (byte)((127+p)&0xff);
                 t.rawBuf[((height-j-1) * width + i+j) * 3 + 1] = (byte)((127+p)&0xff);
                 t.rawBuf[((height-j-1) * width + i+j) * 3 + 2] = 127;
            }
            
            // The column loop runs after the row loop for the same ring, so each ring's four
            // corner pixels end up with the column values.
            for(int i = 0; i < height - j * 2; i++){
                 t.rawBuf[((i+j) * width + j) * 3] = (byte)((127+p)&0xff);
                 t.rawBuf[((i+j) * width + j) * 3 + 1] = 127;
                 t.rawBuf[((i+j) * width + j) * 3 + 2] = (byte)((127-p)&0xff);
 
                 
                 t.rawBuf[(i+j) * width * 3 + (width - j - 1) * 3] = (byte)((127+p)&0xff);
                 t.rawBuf[(i+j) * width * 3 + (width - j - 1) * 3 + 1] = 127;
                 t.rawBuf[(i+j) * width * 3 + (width - j - 1) * 3 + 2] = (byte)((127+p)&0xff);
            
            }
          }  
        return t;
        }
 
	
	
	
	
	
	public static Texture getTextureForCube(Texture up, Texture down, Texture left, Texture right, Texture front, Texture back){
		// All six faces must share one pixel format, because the atlas is created with up's
		// bytePerPixel and insert copies into it.
		if(	up.bytePerPixel != down.bytePerPixel ||
			up.bytePerPixel != left.bytePerPixel ||
			up.bytePerPixel != right.bytePerPixel ||
			up.bytePerPixel != front.bytePerPixel ||
			up.bytePerPixel != back.bytePerPixel){
			
			throw(new RuntimeException("All textures must provide the same byte-per-pixel format."));
		}
		
		// flipX is called on the caller's own instances before scaling, and none of these faces
		// are copied first.
		up.flipX();
		down.flipX();
		left.flipX();
		right.flipX();
		front.flipX();
		back.flipX();

		
		// Every face is stretched to a square of the largest side found, so faces of 64 x 32 and
		// 100 x 100 give maxSideLength 100 and a 400 x 300 atlas.
		int maxSideLength = MathUtils.max(	up.getWidth(), up.getHeight(),
											down.getWidth(), down.getHeight(),
											left.getWidth(), left.getHeight(),
											right.getWidth(), right.getHeight(),
											front.getWidth(), front.getHeight(),
											back.getWidth(), back.getHeight());
		
		
		up = scaleToQuadraticSize(up, maxSideLength);
		down = scaleToQuadraticSize(down, maxSideLength);
		left = scaleToQuadraticSize(left, maxSideLength);
		right = scaleToQuadraticSize(right, maxSideLength);
		front = scaleToQuadraticSize(front, maxSideLength);
		back = scaleToQuadraticSize(back, maxSideLength);
		
		Texture t = new Texture(4 * maxSideLength, 3 * maxSideLength, up.bytePerPixel);
		
		// Up sits top-left and down bottom-left; the middle row holds back, right, front and left
		// from left to right.
		t.insert(up, 0, 0, maxSideLength, maxSideLength);
		t.insert(down, 0, maxSideLength*2, maxSideLength, maxSideLength);
		t.insert(back, 0 * maxSideLength, 1 * maxSideLength, maxSideLength, maxSideLength);
		t.insert(right, 1 * maxSideLength, 1 * maxSideLength, maxSideLength, maxSideLength);
		t.insert(front, 2 * maxSideLength, 1 * maxSideLength, maxSideLength, maxSideLength);
		t.insert(left, 3 * maxSideLength, 1 * maxSideLength, maxSideLength, maxSideLength);
		
		// The assembled atlas is flipped once more as a whole after the per-face flips above.
		t.flipX();
		
		return t;
	}
	
	public static Texture getTextureForCube(int size, SimpleColor upC, SimpleColor downC, SimpleColor leftC, SimpleColor rightC, SimpleColor frontC, SimpleColor backC){
		
		// Fresh textures are built here, so the flipping done by the six-texture overload touches
		// no caller-owned object.
		Texture up = getSingleColorTexture(size, size, upC.r, upC.g, upC.b);
		Texture down = getSingleColorTexture(size, size, downC.r, downC.g, downC.b);
		Texture left = getSingleColorTexture(size, size, leftC.r, leftC.g, leftC.b);
		Texture right = getSingleColorTexture(size, size, rightC.r, rightC.g, rightC.b);
		Texture front = getSingleColorTexture(size, size, frontC.r, frontC.g, frontC.b);
		Texture back = getSingleColorTexture(size, size, backC.r, backC.g, backC.b);
		

		
		return getTextureForCube(up, down, left, right, front, back);
	}

	
	public static Texture getTextureForCube(	Texture front, Texture back, int maxTextureWidth, double cubeWidth, double cubeHeight, double cubeDepth, double r, double g, double b, boolean addSideBorderLine){
		
		if(back.bytePerPixel != 3 || front.bytePerPixel != 3){

			throw(new RuntimeException("Only RGB textures supported."));
		}
		
		int w = Math.max(front.getWidth(), back.getWidth());
		int h = Math.max(front.getHeight(), back.getHeight());
		
		// Side bands are sized in proportion to depth. With w 200, h 100, cube 2 x 1 x 0.5, dx =
		// round(0.25 * 200) = 50 and dy = round(0.5 * 100) = 50. The atlas is then 500 x 200, with
		// front at (50,50) and back at (300,50).
		int dx = (int)Math.round(cubeDepth / cubeWidth * w);
		int dy = (int)Math.round(cubeDepth / cubeHeight * h);
		
		//front and back side by side, surrounded by the side areas
		Texture t = new Texture(2 * dx + 2 * w, 2 * dy + h, 3);
		
		// r, g and b are taken as fractions, so 1.0 maps to 255; the fill shows wherever no face
		// is inserted.
		t.fillColor((int)(255.0 * r), (int)(255.0 * g), (int)(255.0 * b));
		
		t.insert(front, dx, dy, w, h);
		t.insert(back, w + 2 * dx, dy, w, h);
		
		
		if(addSideBorderLine){
			//copy the edge pixels of front and back one pixel outwards
			
			int c[];
			
			// Row dy - 1 and row dy + h exist only when dy is at least 1, which this test
			// guarantees.
			if(dy > 0){
				//top and bottom side
				for(int i = 0; i < w; i++){
					//top
					c = t.getRGBArray(dx + i, dy);
					t.setPix(dx + i, dy - 1, c[0], c[1], c[2]);

					c = t.getRGBArray(w + 2 * dx + i, dy);
					t.setPix(w + 2 * dx + i, dy - 1, c[0], c[1], c[2]);
					
					//bottom
					c = t.getRGBArray(dx + i, dy + h - 1);
					t.setPix(dx + i, dy + h, c[0], c[1], c[2]);

					c = t.getRGBArray(w + 2 * dx + i, dy + h - 1);
					t.setPix(w + 2 * dx + i, dy + h, c[0], c[1], c[2]);
				}				
			}
			
			if(dx > 0){
				//left and right
				for(int i = 0; i < h; i++){
					//left
					c = t.getRGBArray(dx, dy + i);
					if(dx - 1 >= 0)
						t.setPix(dx - 1, dy + i, c[0], c[1], c[2]);

					c = t.getRGBArray(w + 2 * dx, dy + i);
					t.setPix(w + 2 * dx - 1, dy + i, c[0], c[1], c[2]);

					
					//right
					c = t.getRGBArray(dx + w - 1, dy + i);
					t.setPix(dx + w, dy + i, c[0], c[1], c[2]);

					// The back side ends at the right edge of the texture, so it has no pixel
					// outside on that side.
				}				
			}
			
			if(dx > 0 && dy > 0){
				// Each corner diagonally outside the front face is set to white.
				c = new int[] {255,255,255};
				
				//corners
				
				//top left
				t.setPix(dx - 1, dy - 1, c[0], c[1], c[2]);
				//top right
				t.setPix(dx + w, dy - 1, c[0], c[1], c[2]);
				//bottom right
				t.setPix(dx + w, dy + h, c[0], c[1], c[2]);
				//bottom left
				t.setPix(dx - 1, dy + h, c[0], c[1], c[2]);

			}
		}

		
		//scale bitmap to a power of two, at most maxTextureWidth
		int x = 1;
		// Finds the smallest power of two not below the width, 512 for a width of 500, then caps
		// it. With maxTextureWidth 256 the single factor passed is 256 / 500 = 0.512.
		while(t.width > x)
			x <<= 1;
		
		x = Math.min(maxTextureWidth, x);
		
		t = new Texture(t, (float)x / (float)t.width);
		
		return t;
	}
	
	
	//special system for bumpmaps
	public static Texture getBumpMapForFlatPlane(int width, int height){
		Texture t = new Texture();
		t.width = width;
		t.height = height;
		t.rawBuf = new byte[t.width * t.height * 3];
		
		for(int x = 0; x< width;x++){
			for(int y = 0; y< height;y++){
				
				// Every pixel gets bytes 255, 127, 127, which the tile bump maps keep wherever
				// they do not overwrite.
				t.rawBuf[(y * width + x) * 3] = (byte)255;
				t.rawBuf[(y * width + x) * 3 + 1] = (byte)127;
				t.rawBuf[(y * width + x) * 3 + 2] = (byte)127;
			}
		}
		
		return t;
	}
	
	
	//flat bump-map for a cube map composed of 6 sides (4 x 3 sides large)
	public static Texture getFlatBumpMapForCube(int size){
		Texture t = new Texture();
		t.width = size * 4;
		t.height = size * 3;
		
		int w = size * 4;

		
		t.rawBuf = new byte[t.width * t.height * 3];
		
		// Fills all size * 4 * size * 3 pixels with the same flat values used by
		// getBumpMapForFlatPlane.
		for(int i = 0; i< t.width * t.height; i++){
				
				t.rawBuf[i * 3] = (byte)255;
				t.rawBuf[i * 3 + 1] = (byte)127;
				t.rawBuf[i * 3 + 2] = (byte)127;
		}
		t.flipX();
		
		return t;
	}
	
	//bump-map of a globe at (centerX, centerY) with the given radius, flat outside of it
	public static Texture getBumpMapForSingleCenteredGlobe(int width, int height, int centerX, int centerY, int radius){
		Texture t = new Texture();
		t.width = width;
		t.height = height;
		t.rawBuf = new byte[t.width * t.height * 3];
		
		
		for(int x = 0; x< width;x++){
			for(int y = 0; y< height;y++){
				
				// The offset runs from the pixel toward the centre, so the stored x and y
				// components flip sign across the centre.
				int dx = centerX - x;
				int dy = centerY - y;
				
				double cDist = Math.sqrt(dx * dx + dy * dy);
				
				if(cDist < radius){
					// h is always negative and its magnitude is at least the radius. Since cDist <
					// radius, v.z squared stays above 2/3, which keeps the tilt moderate.
					double h = -Math.sqrt(cDist * cDist + radius * radius);
					
					Vector3D v = new Vector3D(dx, dy, h).normalized();
					
					// Centre pixel: v = (0,0,-1) gives bytes 254, 127, 127. Ten pixels right of a
					// radius-20 centre: v.x ≈ -0.41 and v.z ≈ -0.91 give bytes 242, 127, 75.
					t.rawBuf[(y * width + x) * 3] = (byte)(127 - v.z * 127);
					t.rawBuf[(y * width + x) * 3 + 1] = (byte)(127 + v.y * 127);
					t.rawBuf[(y * width + x) * 3 + 2] = (byte)(127 + v.x * 127);
					
				}else{
					
					t.rawBuf[(y * width + x) * 3] = (byte)255;
					t.rawBuf[(y * width + x) * 3 + 1] = (byte)127;
					t.rawBuf[(y * width + x) * 3 + 2] = (byte)127;
				}
				
			}
		}
		
		return t;
	}
}
