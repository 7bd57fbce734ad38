package callero.texture;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import javax.imageio.ImageIO;

/**
 * This class represents a sub rectangle of a texture and has its own coordinate system,
 * relative to its location inside the outer texture.
 */
public class EmbeddedTexture extends Texture {
	/**
	 * Top-left position of this rectangle inside the outer texture, in outer pixels; the pixel
	 * methods add it to every local coordinate.
	 */
	private int locX, locY;
	
	/**
	 * Must be a plain Texture and not another EmbeddedTexture; fitsIntoOuterTextureTest and
	 * setOuter reject anything else.
	 */
	private Texture outer;
	
	/**
	 * Creates an embedded texture referencing the given rectangle of the outer texture.
	 * If an outer texture is passed, the alpha channel setting is taken from it.
	 * 
	 * @param outer
	 * @param locX
	 * @param locY
	 * @param width
	 * @param height
	 */
	public EmbeddedTexture(Texture outer, int locX, int locY, int width, int height) {
		this.outer = outer;
		this.width = width;
		this.height = height;
		this.locX = locX;
		this.locY = locY;
		// test
		if (outer!=null) {
			// Runs only when an outer texture is given, so a null outer skips the bounds check and
			// keeps the inherited alpha and byte-per-pixel settings.
			fitsIntoOuterTextureTest();
			this.hasAlphaChannel = outer.hasAlphaChannel;
			// Four bytes per pixel with alpha, three without; offset arithmetic elsewhere depends
			// on this matching the outer buffer.
			this.bytePerPixel = this.hasAlphaChannel ? 4 : 3;
		}
		isColorText = true;
		isDepthText = false;
		isStencilText = false;
		rawBuf = null;
		floatRawBuf = null;
	}
	
	/**
	 * This constructor copies the inner texture into the outer texture at the given location.
	 * 
	 * @param outer
	 * @param inner
	 * @param width
	 * @param height
	 * @param locX
	 * @param locY
	 */
	public EmbeddedTexture(Texture outer, Texture inner, int width, int height, int locX, int locY) {
		this.outer = outer;
		this.width = width;
		this.height = height;
		this.locX = locX;
		this.locY = locY;
		rawBuf = null;
		floatRawBuf = null;
		// The bounds check comes before insert so a rectangle that does not fit throws before any
		// outer pixels are written.
		fitsIntoOuterTextureTest();
		outer.insert(inner, locX, locY, width, height);
	}
	
	public EmbeddedTexture(Texture outer, int width, int height, int locX, int locY, boolean color, boolean depth, boolean stencil) {
		// Exactly one of the three flags may be true; two or none set throws.
		if ( (color && depth) || (color && stencil) || (stencil && depth) || (!color && !depth && !stencil) ) {
			throw new RuntimeException("Exactly one of 'color', 'depth', or 'stencil' must be set to true.");
		}
		if (outer.isColorText != color) {
			throw new RuntimeException("Outer and inner texture type must agree. Outer color is " + outer.isColorText + ", inner color is " + color);
		}
		if (outer.isDepthText != depth) {
			throw new RuntimeException("Outer and inner texture type must agree. Outer depth is " + outer.isDepthText + ", inner depth is " + depth);
		}
		if (outer.isStencilText != stencil) {
			throw new RuntimeException("Outer and inner texture type must agree. Outer stencil is " + outer.isStencilText + ", inner stencil is " + stencil);
		}
		this.outer = outer;
		this.width = width;
		this.height = height;
		this.locX = locX;
		this.locY = locY;
		rawBuf = null;
		floatRawBuf = null;
		fitsIntoOuterTextureTest();
		isColorText = color;
		isDepthText = depth;
		isStencilText = stencil;
		// The check comes after the fields are set, so a stencil request still fails, but only
		// once type agreement and bounds have passed.
		if (stencil) throw new RuntimeException("Not supported: stencil textures");
	}		
	
	/**
	 * The passed outer texture has to be a simple texture, no embedded texture!
	 * 
	 * This constructor tries to read the passed image and inserts it into the outer texture.
	 * The supported image formats are jpg, png, gif, bmp.
	 * The color space must be RGB, not CMYK.
	 * The pixel order will be changed such that the BufferedImage object stores blue byte, green byte, red byte for each pixel.
	 * 
	 * @param outer
	 * @param locX
	 * @param locY
	 * @param filename
	 * @throws IOException
	 * @throws IllegalArgumentException
	 */
	public EmbeddedTexture(Texture outer, int locX, int locY, String filename) throws IOException {
		/*
		 * load the image
		 */
		BufferedImage image1, image2 = null;
		File f = new File(filename);
		image1 = ImageIO.read(f);
		// Redrawing into a TYPE_3BYTE_BGR image makes the raster a DataBufferByte with three bytes
		// per pixel whatever format the file had, which the cast below relies on.
		image2 = new BufferedImage(image1.getWidth(), image1.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
		/*
		 * image1 is the image from disk, image2 is needed to give it a pixel order we can use
		 */
		image2.getGraphics().drawImage(image1, 0, 0, null);
		// Set texture parameters
		this.outer = outer;
		// Size comes from the image file, not from the caller; the fit check uses these values.
		this.width = image1.getWidth();
		this.height = image1.getHeight();
		// Set position in outer texture
		this.locX = locX;
		this.locY = locY;
		// initialize
		rawBuf = null;			// not needed as we only reference the outer texture
		floatRawBuf = null;		// not needed as we don't use floats, only bytes.
		// test
		fitsIntoOuterTextureTest();
		// Get the r-g-b-values from the buffered image first. Then pass them to the outer texture...
		byte[] backbuf = ((DataBufferByte) (image2.getRaster().getDataBuffer())).getData();
		// The image buffer is passed with its own width and height as both buffer and insert size,
		// so the whole image is copied.
		outer.insert(backbuf, width, height, locX, locY, width, height);
	}
	
	/**
	 * Returns the outer texture the actual inner texture is included.
	 * @return
	 */
	public Texture getOuter() {
		return outer;
	}
	
	@Override
	public int getXOffset() {
		return this.locX;
	}
	
	@Override
	public int getYOffset() {
		return this.locY;
	}
	
	public void setXOffset(int x) {
		this.locX = x;
	}
	
	public void setYOffset(int y) {
		this.locY = y;
	}
	
	public void setWidth(int w) {
		this.width = w;
	}
	
	public void setHeight(int h) {
		this.height = h;
	}
	
	public void setOuter(Texture t) {
		// Only plain textures may act as outer; embedded textures do not nest.
		if (t instanceof EmbeddedTexture) {
			throw new RuntimeException("Need a pure texture as outer texture.");
		}
		this.outer = t;
		if (this.outer!=null) {
			this.hasAlphaChannel = this.outer.hasAlphaChannel;
			this.bytePerPixel = this.outer.bytePerPixel;
		}
	}
	
	/**
	 * Tests that this texture fits into the outer texture and that the outer texture is really a 'normal' one.
	 */
	private void fitsIntoOuterTextureTest() {
		// An exact class comparison, so subclasses of Texture are rejected too, not only
		// EmbeddedTexture.
		if (outer.getClass() != Texture.class) {
			throw new RuntimeException("The outer class of an embedded texture must be a pure texture.");
		}
		// Uses >, so the rectangle may end exactly at the outer edge. Example:
		// outer width 64, locX 32, width 32 gives 64 > 64, which is false, so it fits.
		if (locX + width > outer.width) {
			throw new RuntimeException("Outer texture has width " + outer.width + ", inner texture has x-Location " + locX + " and width " + width + ". Inner texture does not fit into outer one.");
		}
		if (locY + height > outer.height) {
			throw new RuntimeException("Outer texture has height " + outer.height + ", inner texture has y-Location " + locY + " and height " + height + ". Inner texture does not fit into outer one.");
		}
	}
	
	@Override
	public void setPix(int x, int y, int r, int g, int b) {
		// Same top-down row order as getRGB, insert and switchRedAndBlue. Example: outer width 10,
		// locY+y 0, locX+x 2 gives k = 6, in the first row. Assumes three bytes per pixel.
		int k = ((locY + y)*outer.width + locX + x)*3;
		outer.rawBuf[k] = (byte)r;
		outer.rawBuf[k+1] = (byte)g;
		outer.rawBuf[k+2] = (byte)b;
	}
	
	@Override
	public void soften(int radius) {
		throw new RuntimeException("Not implemented on embedded textures.");
	}
	
	@Override
	public void switchRedAndBlue() {
		for (int x=locX; x<locX+width; x++) {
			for (int y=locY; y<locY+height; y++) {
				// Rows are indexed from the start of the buffer here, as in setPix and fillColor.
				int k = (y*outer.width + x)*3;
				byte z = outer.rawBuf[k+2];
				outer.rawBuf[k+2] = outer.rawBuf[k];
				outer.rawBuf[k] = z;
			}
		}
	}
	
	@Override
	public void inverseNormalDirInBumpmap(int coordinate) {
		for (int x=locX; x<locX+width; x++) {
			for (int y=locY; y<locY+height; y++) {
				int k = (y*outer.width + x)*3;
				// Moves a signed byte in -128..127 up by 127, mirrors it around 255 and shifts it
				// back, which leaves -v in byte terms. Example: stored 10 becomes 137, then -9,
				// stored as -9.
				int v = (int)outer.rawBuf[k+coordinate] + 127;
				v = 255 - v - 127;
				outer.rawBuf[k+coordinate] = (byte)v;
			}
		}
	}
	
	/**
	 * Creates a pure (non-embedded) texture of this embedded texture.
	 * 
	 * @return the non-embedded copy of this texture
	 */
	public Texture extract() {
		return new Texture(outer, new Rectangle(locX, locY, width, height));
	}
	
	@Override
	public void insert(Texture other, int topLeftX, int topLeftY, int insertWidth, int insertHeight) {
		throw new RuntimeException("Not implemented on embedded textures.");
	}
	
	@Override
	public void insert(byte[] buf, int bufWidth, int bufHeight, int topLeftX, int topLeftY, int insertWidth, int insertHeight) {
		throw new RuntimeException("Not implemented on embedded textures.");
	}

	@Override
	public void reverseComplete() {
		throw new RuntimeException("Not implemented on embedded textures.");
	}
	
	@Override
	public void flipY() {
		throw new RuntimeException("Not implemented on embedded textures.");
	}
	
	@Override
	public void flipX() {
		throw new RuntimeException("Not implemented on embedded textures.");
	}
	
	@Override
	public ByteBuffer getBuf() {
		throw new RuntimeException("Not implemented on embedded textures.");
	}
	
	@Override
	public FloatBuffer getFloatBuf() {
		throw new RuntimeException("Not implemented on embedded textures.");
	}
	
	@Override
	public void fillColor(int r, int g, int b) {
		for (int y=locY; y<locY+height; y++) {
			for (int x=locX; x<locX+width; x++) {
				// Same top-down row order as setPix; each row of the rectangle is written at
				// three bytes per pixel.
				int k = (y*outer.width + x)*3;
				outer.rawBuf[k] = (byte)r;
				outer.rawBuf[k+1] = (byte)g;
				outer.rawBuf[k+2] = (byte)b;
			}
		}
	}

	@Override
	public void clear(byte r, byte g, byte b) {
		// Converts the byte arguments to ints, so negative bytes reach fillColor as negative ints
		// and are cast back to the same byte value.
		this.fillColor(r, g, b);
	}

	
	@Override
	public int getRGB(int x, int y) {
		// Top-down row order with three bytes per pixel; the result packs the values as 0xRRGGBB.
		int offset = (locX + x + (locY + y)*outer.width) * 3;
		int r = (int)(outer.rawBuf[offset]   & 0xff);
		int g = (int)(outer.rawBuf[offset+1] & 0xff);
		int b = (int)(outer.rawBuf[offset+2] & 0xff);
		return (r<<16) + (g<<8) + b;
	}
	
	@Override
	public int[] getARGBArray(int x, int y) {
		// Reads four bytes per pixel in the order alpha, red, green, blue, so the outer texture
		// must have an alpha channel.
		int offset = (locX + x + (locY + y)*outer.width) * this.bytePerPixel;
		int a = (int)(outer.rawBuf[offset]   & 0xff);
		int r = (int)(outer.rawBuf[offset+1] & 0xff);
		int g = (int)(outer.rawBuf[offset+2] & 0xff);
		int b = (int)(outer.rawBuf[offset+3] & 0xff);
		int[] res = new int[] {a, r, g, b};
		return res;
	}
	
	@Override
	public int[] getRGBArray(int x, int y) {
		throw new RuntimeException("Not implemented on embedded textures.");
	}
	
	@Override
	public void write(RandomAccessFile f) throws IOException {
		// Appends at the end of the file, so several textures can be written one after another.
		f.seek( f.length() );
		f.writeInt(width);
		f.writeInt(height);
		f.writeInt(this.bytePerPixel);
		// Begins at the top-left of the rectangle and moves forward one outer row per loop,
		// copying only width pixels from each row.
		int offset = (locX + (locY*outer.width))*outer.bytePerPixel;
		byte[] buf = new byte[ width * outer.bytePerPixel ];
		for (int y=0; y<height; y++) {
			System.arraycopy(outer.rawBuf, offset, buf, 0, buf.length);
			f.write(buf);
			offset += outer.width * outer.bytePerPixel;
		}
	}
}
