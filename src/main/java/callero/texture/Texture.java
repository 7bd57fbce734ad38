/*
 * Stores an image as one flat, row-major byte array of width*height*bytePerPixel interleaved
 * bytes, or, for depth textures, one float per pixel. It builds such images from files, streams,
 * AWT images, rendered text, sub-rectangles and rescaled copies of other textures. Each channel's
 * position inside a pixel lives in redOffset, greenOffset and blueOffset; these depend on whether
 * an alpha byte leads each pixel and are copied or shifted whenever the layout changes. Most pixel
 * getters and setters count y from the last row of the buffer, while getRed, getGreen, getBlue and
 * getAlpha of (x, y) count from the first row. Colour histograms are cached per reduction factor
 * and feed the similarity scoring, and GL buffers are copied from the arrays on request.
 */
package callero.texture;

import calvemex.Pair;
import calvemex.algorithms.PatternSearch;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.TreeMap;

import javax.imageio.ImageIO;
import javax.imageio.stream.FileImageOutputStream;

import org.lwjgl.BufferUtils;

import callero.ViewPortSW;
import callero.simple2D.Box;
import callero.simple3D.SimpleColor;

public class Texture implements Cloneable{
	/**
	 * Channel values of one pixel with alpha; getPixelInfoA fills them unsigned (0..255), and
	 * setPix stores only the low 8 bits of each back into the buffer.
	 */
	public static class PixelInfoA{
		public int r, g, b, a;
		public PixelInfoA(int r, int g, int b, int a){
			this.r=r;
			this.g=g;
			this.b=b;
			this.a=a;
		}
	}
	/**
	 * Channel values of one pixel without alpha, filled unsigned (0..255) by getPixelInfo.
	 */
	public static class PixelInfo{
		public int r, g, b;
		public PixelInfo(int r, int g, int b){
			this.r=r;
			this.g=g;
			this.b=b;
		}
	}
	/**
	 * Maps a pixel without alpha to one with alpha; transformNonAtoA applies it to every pixel.
	 */
	public static interface PixelTransformerToA{
		PixelInfoA transform(int r, int g, int b);
	}
	/**
	 * Maps a pixel with alpha to one without alpha.
	 */
	public static interface PixelTransformerToNonA{
		PixelInfo transform(int r, int g, int b, int a);
	}
	/**
	 * Maps a pixel without alpha to another pixel without alpha.
	 */
	public static interface PixelTransformer{
		PixelInfo transform(int r, int g, int b);
	}
	/**
	 * Maps a pixel with alpha to another pixel with alpha; transformAtoA applies it to every
	 * pixel.
	 */
	public static interface PixelTransformerA{
		PixelInfoA transform(int r, int g, int b, int a);
	}
	/**
	 * Values for myColorEncoding; switchRedAndBlue toggles between RGB and BGR and leaves UNKNOWN
	 * as it is.
	 */
	public static final int RGB = 0;
	public static final int BGR = 1;
	public static final int UNKNOWN = -1;
	/**
	 * Set to RGB by the BufferedImage constructor only when the source colour space is sRGB, and
	 * by the solid-colour constructor.
	 */
	public int myColorEncoding;
	/**
	 * Interleaved pixel bytes, row after row, bytePerPixel bytes per pixel; it stays null for
	 * depth textures.
	 */
	public byte[] rawBuf;
	/**
	 * One float per pixel, filled only for depth textures.
	 */
	public float[] floatRawBuf;
	/**
	 * Direct buffers that getBuf and getFloatBuf rebuild as copies on each call, so later writes
	 * to the arrays reach them only after another call.
	 */
	public ByteBuffer glBuf;
	public FloatBuffer glFloatBuf;
	/**
	 * bytePerPixel is 3 for colour without alpha and 4 when an alpha byte leads each pixel; depth
	 * textures leave it 0.
	 */
	public int width, height, bytePerPixel;
	/**
	 * Toggled by reverseComplete and copied into clones, sub-regions and scaled copies; no pixel
	 * accessor reads it.
	 */
	protected boolean isReversed;
	public boolean isColorText, isDepthText, isStencilText, hasAlphaChannel;
	/**
	 * Byte index of each channel inside one pixel: 0, 1, 2 without alpha, and 1, 2, 3 when the
	 * alpha byte sits at index 0.
	 */
	private int redOffset, greenOffset, blueOffset;
	/**
	 * Cache of histograms keyed by the accuracy reduction they were computed with.
	 */
	private HashMap<Integer, HashMap<SimpleColor, Integer>> myHistograms;
	/**
	 * The buffer starts zeroed, and a texture has alpha exactly when it has 4 bytes per pixel.
	 */
	public Texture(int width, int height, int bytePerPixel){
		this.width=width;
		this.height=height;
		this.bytePerPixel=bytePerPixel;
		rawBuf=new byte[width*height*bytePerPixel];
		isReversed=false;
		isColorText=true;isDepthText=false;isStencilText=false;
		hasAlphaChannel=(bytePerPixel==4);
		// Must follow the hasAlphaChannel assignment, because the offsets are chosen from it.
		setColorOffsetsInRGBEncoding();
		myHistograms=new HashMap<Integer, HashMap<SimpleColor,Integer>>();
		myColorEncoding=UNKNOWN;
	}
	/**
	 * Reads hasAlphaChannel, so each caller must set that flag before calling.
	 */
	private void setColorOffsetsInRGBEncoding(){
		if(hasAlphaChannel){
			redOffset=1;greenOffset=2;blueOffset=3;
		}
		else{
			redOffset=0;greenOffset=1;blueOffset=2;
		}
	}
	/**
	 * Builds an empty colour (3 bytes per pixel) or depth (float per pixel) texture.
	 */
	public Texture(int width, int height, boolean color, boolean depth, boolean stencil){
		// Checking every pair plus the all-false case leaves exactly one true flag; three true
		// flags are caught by the pair checks.
		if((color&&depth)||(color&&stencil)||(stencil&&depth)||(!color&&!depth&&!stencil)){
			throw new RuntimeException("Exactly one of 'color', 'depth', or 'stencil' must be set to true.");
		}
		this.width=width;
		this.height=height;
		isColorText=false;isDepthText=false;isStencilText=false;
		hasAlphaChannel=false;
		setColorOffsetsInRGBEncoding();
		if(color){
			bytePerPixel=3;
			rawBuf=new byte[width*height*bytePerPixel];
			isColorText=true;
		}
		else if(depth){
			// Depth textures get no rawBuf, and bytePerPixel stays 0.
			floatRawBuf=new float[width*height];
			isDepthText=true;
		}
		else if(stencil){
			// The stencil branch allocates a buffer and then throws, so no stencil texture is ever
			// returned.
			bytePerPixel=4;
			rawBuf=new byte[width*height*bytePerPixel];
			isStencilText=true;
			throw new RuntimeException("Not supported: stencil textures");
		}
		isReversed=false;
		myHistograms=new HashMap<Integer, HashMap<SimpleColor,Integer>>();
		myColorEncoding=UNKNOWN;
	}
	public Texture(int width, int height, SimpleColor c){
		this.width=width;
		this.height=height;
		isColorText=true;isDepthText=false;isStencilText=false;
		hasAlphaChannel=false;
		setColorOffsetsInRGBEncoding();
		bytePerPixel=3;
		rawBuf=new byte[width*height*bytePerPixel];
		isReversed=false;
		myHistograms=new HashMap<Integer, HashMap<SimpleColor,Integer>>();
		myColorEncoding=RGB;
		// Offsets are 0, 1, 2 here, so fillColor's r, g, b byte order matches the channel
		// accessors.
		this.fillColor(c.r, c.g, c.b);
	}
	/**
	 * Redraws the image into a packed-int image (RGB, or ARGB when includeAlphaChannel is true),
	 * then unpacks it into rawBuf; a null image raises "Could not read Image.".
	 */
	public Texture(BufferedImage image, boolean includeAlphaChannel){
		if(image!=null){
			myColorEncoding=UNKNOWN;
			ColorModel model=image.getColorModel();
			ColorSpace cs=model.getColorSpace();
			// Only an sRGB source is marked RGB; every other colour space leaves the encoding
			// UNKNOWN.
			if(cs.isCS_sRGB()){
				myColorEncoding=RGB;
			}
			int imgType=BufferedImage.TYPE_INT_RGB;
			if(includeAlphaChannel){
				bytePerPixel=4;
				hasAlphaChannel=true;
				imgType=BufferedImage.TYPE_INT_ARGB;
			}
			else{
				bytePerPixel=3;
				hasAlphaChannel=false;
			}
			setColorOffsetsInRGBEncoding();
			// Drawing onto an image of a fixed TYPE_INT_* type converts any source layout into one
			// packed int per pixel, which the copy methods below can unpack.
			BufferedImage correctedImg=new BufferedImage(image.getWidth(), image.getHeight(), imgType);
			Graphics2D g2d = correctedImg.createGraphics();
			g2d.drawImage(image, 0, 0, null);
			g2d.dispose();
			
			width=correctedImg.getWidth();
			height=correctedImg.getHeight();
			rawBuf=new byte[width*height*bytePerPixel];
			DataBuffer buf=correctedImg.getRaster().getDataBuffer();
			if(buf.getDataType()==DataBuffer.TYPE_BYTE){
				byte [] backbuf;	
				backbuf = ((DataBufferByte) correctedImg.getRaster().getDataBuffer()).getData();
				System.arraycopy(backbuf, 0, rawBuf, 0, rawBuf.length);
			}
			else if(buf.getDataType()==DataBuffer.TYPE_INT){
				// Each int holds one pixel as 0xAARRGGBB; the helpers spread it into 4 or 3 bytes.
				int[] intBuf=((DataBufferInt)buf).getData();
				if(hasAlphaChannel){
					copyDataFromIntBufToByteBufARGB(intBuf, rawBuf);
				}
				else{
					copyDataFromIntBufToByteBufRGB(intBuf, rawBuf);
				}
			}
			
			myHistograms=new HashMap<Integer, HashMap<SimpleColor,Integer>>();
		}
		else{
			throw new RuntimeException("Could not read Image.");
		}
	}
	/**
	 * These setters move where every offset-based accessor reads and writes a channel.
	 */
	void setBlueOffset(int off){
		blueOffset=off;
	}
	void setGreenOffset(int off){
		greenOffset=off;
	}
	void setRedOffset(int off){
		redOffset=off;
	}
	//Generate a rescaled Texture from another Texture;
	/** Not optimal from the image processing point of view, just easy to program.*/
	public Texture(Texture t, int forceToHeight){
		// The scale is forceToHeight divided by the source height, applied to both axes; for
		// example, a 400x200 texture forced to height 100 gets scale 0.5 and becomes 200x100.
		this(t, (float)forceToHeight/t.height);
	}
	/** Not optimal from the image processing point of view, just easy to program.*/
	public Texture(Texture t, int forceToWidth, boolean singnatureMarkerIgnoreMe){
		// The boolean only separates this signature from the height variant; the scale is
		// forceToWidth divided by the source width.
		this(t, (float)forceToWidth/t.width);
	}
	/**
	 * Renders the string into an AWT image and loads it through the BufferedImage constructor
	 * without alpha.
	 */
	public Texture(int width, int height, SimpleColor background, SimpleColor foreground, String embeddedString, int xOffset, int yOffset, int stringDisplayWidth, int stringDisplayHeight, Font f){
		this(prepareBufferedImageForString(width, height, background, foreground, embeddedString, xOffset, yOffset, stringDisplayWidth, stringDisplayHeight, f), false);
	}
	/**
	 * Fills the background, then scales the font so the string's bounds measure stringDisplayWidth
	 * by stringDisplayHeight before drawing it.
	 */
	private static BufferedImage prepareBufferedImageForString(int width, int height, SimpleColor background, SimpleColor foreground, String embeddedString, int xOffset, int yOffset, int stringDisplayWidth, int stringDisplayHeight, Font f){
		// The byte order of this image does not matter, because the BufferedImage constructor
		// redraws it into packed ints.
		BufferedImage img=new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
		Graphics2D g = (Graphics2D)img.getGraphics();
		g.setColor(new Color(background.r, background.g, background.b));
		g.fillRect(0,0,width, height);//Background
		RenderingHints rh=
				new RenderingHints(
				RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setRenderingHints(rh);
		FontRenderContext frc = g.getFontRenderContext();
		Rectangle2D r=f.getStringBounds(embeddedString, frc);
		// These factors turn the measured bounds into the requested size; for example, bounds of
		// 50x12 with a target of 100x24 give a scale of 2 on both axes.
		AffineTransform at=AffineTransform.getScaleInstance(
							stringDisplayWidth/r.getWidth(), 
							stringDisplayHeight/r.getHeight());
		f=f.deriveFont(at);
		g.setFont(f);
		frc = g.getFontRenderContext();
		r=f.getStringBounds(embeddedString, frc);
		g.setColor(new Color(foreground.r, foreground.g, foreground.b));
		FontMetrics fm=g.getFontMetrics();
		fm.getAscent();
		// drawString takes the baseline, so adding the ascent puts the top of the glyphs near
		// yOffset.
		g.drawString(embeddedString, xOffset, yOffset+fm.getAscent());
		return img;
	}
	/**
	 * Wraps rawBuf without copying, reading it as 3 bytes per pixel with byte 0 as red; drawing on
	 * the returned image therefore writes straight into this texture.
	 */
	public BufferedImage asBufferedImage(){
		ComponentColorModel colorModel = new ComponentColorModel(
		        ColorModel.getRGBdefault().getColorSpace(),
		        new int[] {8, 8, 8},
		        false,
		        false,
		        Transparency.OPAQUE,
		        DataBuffer.TYPE_BYTE);
		
		DataBufferByte dataBuffer = new DataBufferByte(rawBuf, rawBuf.length);
		// Band offsets 0, 1, 2 combined with a pixel stride of 3 make a 4-byte-per-pixel buffer
		// misread.
		int[] bandOffsets = {0, 1, 2};
		WritableRaster raster = Raster.createInterleavedRaster(
		        dataBuffer,
		        width,
		        height,
		        3 * width,
		        3,
		        bandOffsets,
		        null);

		BufferedImage image = new BufferedImage(
		        colorModel,
		        raster,
		        false, // Pre-multiplicaiton is only relevant for images with alpha channel
		        null);
		return image;
	}
	public void drawString(String s, SimpleColor background, SimpleColor foreground, int xOffset, int yOffset, int stringDisplayWidth, int stringDisplayHeight, Font f){
		// Because asBufferedImage shares rawBuf, the text is painted directly into this texture's
		// bytes and nothing needs to be copied back.
		BufferedImage img=asBufferedImage();
		Graphics2D g = (Graphics2D)img.getGraphics();
		RenderingHints rh=
				new RenderingHints(
				RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setRenderingHints(rh);
		FontRenderContext frc = g.getFontRenderContext();
		Rectangle2D r=f.getStringBounds(s, frc);
		AffineTransform at=AffineTransform.getScaleInstance(
							stringDisplayWidth/r.getWidth(), 
							stringDisplayHeight/r.getHeight());
		f=f.deriveFont(at);
		g.setFont(f);
		frc = g.getFontRenderContext();
		r=f.getStringBounds(s, frc);
		g.setColor(new Color(background.r, background.g, background.b));
		// The string bounds are relative to the baseline and minY is negative, so the rectangle
		// starts above the baseline and covers the glyph box behind the text.
		g.fillRect((int)Math.round(xOffset+r.getMinX()), (int)Math.round(yOffset+g.getFontMetrics().getAscent()+r.getMinY()), (int)Math.round(r.getWidth()), (int)Math.round(r.getHeight()));
		g.setColor(new Color(foreground.r, foreground.g, foreground.b));
		FontMetrics fm=g.getFontMetrics();
		fm.getAscent();
		g.drawString(s, xOffset, yOffset+fm.getAscent());
	}
	/**
	 * ImageIO.read returns null when no reader accepts the input, and the Texture constructors
	 * turn that null into a RuntimeException.
	 */
	public static BufferedImage readImage(File f) throws IOException{
		BufferedImage bi=javax.imageio.ImageIO.read(f);
		return bi;
	}
	public static BufferedImage readImage(String filename) throws IOException{
		return readImage(new File(filename));
	}
	public static BufferedImage readImage(InputStream stream) throws IOException{
		return javax.imageio.ImageIO.read(stream);
	}
	@Override
	public Object clone(){
		// The protected constructor gives the clone an empty histogram cache, so the clone
		// recomputes its histograms on first use.
		Texture t=new Texture();
		t.myColorEncoding=myColorEncoding;
		t.width=width;
		t.height=height;
		t.bytePerPixel=bytePerPixel;
		t.isReversed=isReversed;
		t.isColorText=isColorText;
		t.isDepthText=isDepthText;
		t.isStencilText=isStencilText;
		t.hasAlphaChannel=hasAlphaChannel;
		t.redOffset=redOffset;
		t.greenOffset=greenOffset;
		t.blueOffset=blueOffset;
		if(rawBuf!=null){
			t.rawBuf=new byte[rawBuf.length];
			System.arraycopy(rawBuf, 0, t.rawBuf, 0, rawBuf.length);
		}
		if(floatRawBuf!=null){
			t.floatRawBuf=new float[floatRawBuf.length];
			System.arraycopy(floatRawBuf, 0, t.floatRawBuf, 0, floatRawBuf.length);
		}
		// glBuf can only exist after getBuf read rawBuf, so t.rawBuf has been copied by this
		// point.
		if(glBuf!=null){
			t.glBuf=BufferUtils.createByteBuffer(t.rawBuf.length);
			t.glBuf.put(t.rawBuf);
			t.glBuf.rewind();
		}
		if(glFloatBuf!=null){
			t.glFloatBuf=BufferUtils.createFloatBuffer(t.floatRawBuf.length);
			t.glFloatBuf.put(t.floatRawBuf);
			t.glFloatBuf.rewind();
		}
		return t;
	}
	public Texture(String filename, boolean includeAlphaChannel) throws IOException{
		this(readImage(filename), includeAlphaChannel);
	}
	public Texture(File f, boolean includeAlphaChannel) throws IOException{
		this(readImage(f), includeAlphaChannel);
	}
	public Texture(InputStream stream, boolean includeAlphaChannel) throws IOException{
		this(readImage(stream), includeAlphaChannel);
	}
	/**
	 * Writes each pixel as alpha, blue, green, red, the byte order of TYPE_4BYTE_ABGR that
	 * getBufferedImage uses when writing the buffer back out.
	 */
	private void copyDataFromIntBufToByteBufARGB(int[] source, byte[] dest){
		if(source.length>dest.length*4){
			throw new RuntimeException("Source buf size: "+source.length+", dest buf size: "+dest.length);
		}
		for(int i=0;i<source.length;i++){
			int v=source[i];
			//Format of one source int: bytes in the order |8bit alpha|8bit red|8bit green|8bit blue|
			byte a=(byte) ((v & 0xff000000)>>24);
			byte r=(byte) ((v & 0x00ff0000)>>16);
			byte g=(byte) ((v & 0x0000ff00)>>8);
			byte b=(byte) (v  & 0x000000ff);
			//Here we write the 8 bit values into successive bytes
			dest[i*4]=a;
			// On an alpha texture redOffset is 1, so blue lands directly after alpha.
			dest[i*4+redOffset]=b;
			dest[i*4+2]=g;
			dest[i*4+3]=r;
		}
	}
	/**
	 * Writes each pixel as blue, green, red and drops the alpha byte, matching the TYPE_3BYTE_BGR
	 * layout that getBufferedImage uses.
	 */
	private void copyDataFromIntBufToByteBufRGB(int[] source, byte[] dest){
		if(source.length>dest.length*3){
			throw new RuntimeException("Source buf size: "+source.length+", dest buf size: "+dest.length);
		}
		for(int i=0;i<source.length;i++){
			int v=source[i];
			//Format of one source int: bytes in the order |8bit alpha|8bit red|8bit green|8bit blue|
			byte r=(byte) ((v & 0x00ff0000)>>16);
			byte g=(byte) ((v & 0x0000ff00)>>8);
			byte b=(byte) (v  & 0x000000ff);
			//Here we write the 8 bit values into successive bytes
			dest[i*3]=b;
			dest[i*3+1]=g;
			dest[i*3+2]=r;
		}
	}
	public int getColorEncoding(){
		return myColorEncoding;
	}
	public void setColorEncoding(int enc){
		myColorEncoding=enc;
	}
	/**Takes a sub-region of the other texture into this texture's buffer.*/
	public Texture(Texture mother, Box region){
		// Converts the box into a pixel rectangle inside the mother's dimensions and copies that
		// region.
		this(mother, region.getPositionInDiscreteCoordinateSpaceOfSize(mother.width, mother.height));
	}
	/**
	 * Copies the rectangle row by row; the rectangle must lie inside the mother, or arraycopy
	 * throws IndexOutOfBoundsException.
	 */
	public Texture(Texture mother, Rectangle r){
		hasAlphaChannel=mother.hasAlphaChannel;
		bytePerPixel=mother.bytePerPixel;
		isReversed=mother.isReversed;
		redOffset=mother.redOffset;
		greenOffset=mother.greenOffset;
		blueOffset=mother.blueOffset;
		width=r.width;
		height=r.height;
		rawBuf=new byte[width*height*bytePerPixel];
		// For example, with a mother 100 wide, 3 bytes per pixel and r at (10,20), yStep is 300,
		// yOffset 6000 and xOffset 30, so row 0 of the region starts at mother byte 6030.
		int yStep=mother.width*bytePerPixel;
		int yOffset=(r.y)*yStep;
		int xOffset=r.x*bytePerPixel;
		int chunkSize=width*bytePerPixel;//TODO: Should only copy what fits into currentsize
		for(int y=0;y<height;y++){
			System.arraycopy(mother.rawBuf, yOffset+y*yStep+xOffset, rawBuf, y*chunkSize, chunkSize);
		}
		myHistograms=new HashMap<Integer, HashMap<SimpleColor,Integer>>();
	}
	//Generate a rescaled Texture from another Texture;
	/** Not optimal from the image processing point of view, just easy to program.*/
	public Texture(Texture mother, float scale){
		// For each target pixel, this picks the nearest source pixel at x*xFakt, y*yFakt and
		// averages its neighbourhood with getCompromise; only the first three bytes of each pixel
		// are written, so a fourth byte stays 0.
		isReversed=mother.isReversed;
		width=Math.round(mother.width*scale);
		height=Math.round(mother.height*scale);
		bytePerPixel=mother.bytePerPixel;
		redOffset=mother.redOffset;
		greenOffset=mother.greenOffset;
		blueOffset=mother.blueOffset;
		
		float xFakt=(float)mother.width/(float)width;
		float yFakt=(float)mother.height/(float)height;
		rawBuf=new byte[width*height*bytePerPixel];
		//Average over rectangles
		float radius=(float)mother.width/width;
		for(int x=0;x<width;x++){
			int sxk=Math.round(x*xFakt);
			for(int y=0;y<height;y++){
				int k=(y*width+x)*bytePerPixel;
				int syk=Math.round(y*yFakt);
				// When upscaling by more than 2, rounding can reach the source edge; for example,
				// a source 10 wide at scale 3 maps x=29 to 9.67, which rounds to 10, so that pixel
				// is skipped and stays 0.
				if(syk<mother.height && sxk<mother.width){
					SimpleColor c=mother.getCompromise(sxk, syk, radius);
					// The (byte) cast keeps the low 8 bits of each averaged channel.
					rawBuf[k]=(byte) c.r;
					rawBuf[k+1]=(byte) c.g;
					rawBuf[k+2]=(byte) c.b;
				}
			}
		}
		myHistograms=new HashMap<Integer, HashMap<SimpleColor,Integer>>();
	}
	/**
	 * Same sampling as the single-scale constructor, but each axis has its own factor; the
	 * averaging radius still comes from the width ratio.
	 */
	public Texture(Texture mother, float scaleX, float scaleY){
		// Masking with this value before the cast keeps only the low 8 bits of each channel.
		int JAVAISSTUPID=0xFF;
		isReversed=mother.isReversed;
		width=Math.round(mother.width*scaleX);
		height=Math.round(mother.height*scaleY);
		bytePerPixel=mother.bytePerPixel;
		redOffset=mother.redOffset;
		greenOffset=mother.greenOffset;
		blueOffset=mother.blueOffset;
		float xFakt=(float)mother.width/(float)width;
		float yFakt=(float)mother.height/(float)height;
		rawBuf=new byte[width*height*bytePerPixel];
		//Average over rectangles
		float radius=(float)mother.width/width;
		long count=0;
		for(int x=0;x<width;x++){
			int sxk=Math.round(x*xFakt);
			for(int y=0;y<height;y++){
				
				int k=(y*width+x)*bytePerPixel;
				int syk=Math.round(y*yFakt);
				if(syk<mother.height && sxk<mother.width){
					SimpleColor c=mother.getCompromise(sxk, syk, radius);
					rawBuf[k]=(byte) (c.r&JAVAISSTUPID);
					rawBuf[k+1]=(byte) (c.g&JAVAISSTUPID);
					rawBuf[k+2]=(byte) (c.b&JAVAISSTUPID);
				}
			}
		}
		myHistograms=new HashMap<Integer, HashMap<SimpleColor,Integer>>();
	}
	/**
	 * Scales resizeMe to the template's size; for example, template 64x32 and resizeMe 100x100
	 * give factors 0.64 and 0.32.
	 */
	public Texture(Texture sizeTemplate, Texture resizeMe){
		this(resizeMe, (float)sizeTemplate.width/resizeMe.width, (float)sizeTemplate.height/resizeMe.height);
	}
	public int getXOffset(){
		return 0;
	}
	public int getYOffset(){
		return 0;
	}
	/**
	 * Averages the first three bytes of the pixels around (x, y): a square of side 2*rad+1 clipped
	 * to the texture, plus, for a fractional radius, the four one-pixel strips just outside it.
	 */
	private SimpleColor getCompromise(int x, int y, float radius){
		int k=(y*width+x)*bytePerPixel;
		// A radius up to 1 returns the pixel itself, unaveraged.
		if(radius<=1){
			return new SimpleColor(rawBuf[k],rawBuf[k+1],rawBuf[k+2]);
		}
		int rad=(int) radius;
		int r, g, b;
		r=g=b=0;
		int c=0;
		// The clipped square always holds the valid centre pixel, so c is at least 1 and the final
		// division is safe.
		for(int i=Math.max(0, x-rad);i<=Math.min(width-1, x+rad);i++){
			for(int j=Math.max(0, y-rad);j<=Math.min(height-1, y+rad);j++){		
				int w=(j*width+i)*bytePerPixel;
				r=r+(rawBuf[w]&0xff);
				g=g+(rawBuf[w+1]&0xff);
				b=b+(rawBuf[w+2]&0xff);
				c++;
			}
		}
		// With radius 2.5, rad is 2 and the remaining 0.5 adds the bordering strips; an interior
		// pixel averages 25 + 4*5 = 45 pixels.
		radius-=rad;
		if(radius>0){
			// The strips run along the square's sides only; the four diagonal corner pixels are
			// not included.
			int xk1=x-rad-1, xk2=x+rad+1, yk1=y-rad-1, yk2=y+rad+1;
			if(xk1>=0&&xk1<width){
				for(int i=Math.max(0, y-rad);i<=Math.min(height-1, y+rad);i++){
						int w=(i*width+xk1)*bytePerPixel;
						r=r+(rawBuf[w]&0xff);
						g=g+(rawBuf[w+1]&0xff);
						b=b+(rawBuf[w+2]&0xff);
						c++;
				}
			}
			if(xk2>=0&&xk2<width){
				for(int i=Math.max(0, y-rad);i<=Math.min(height-1, y+rad);i++){
						int w=(i*width+xk2)*bytePerPixel;
						r=r+(rawBuf[w]&0xff);
						g=g+(rawBuf[w+1]&0xff);
						b=b+(rawBuf[w+2]&0xff);
						c++;
				}
			}
			if(yk1>=0&&yk1<height){
				int u=yk1*width;
				for(int i=Math.max(0, x-rad);i<=Math.min(width-1, x+rad);i++){		
						int w=(u+i)*bytePerPixel;
						r=r+(rawBuf[w]&0xff);
						g=g+(rawBuf[w+1]&0xff);
						b=b+(rawBuf[w+2]&0xff);
						c++;
				}
			}
			if(yk2>=0&&yk2<height){
				int u=yk2*width;
				for(int i=Math.max(0, x-rad);i<=Math.min(width-1, x+rad);i++){		
						int w=(u+i)*bytePerPixel;
						r=r+(rawBuf[w]&0xff);
						g=g+(rawBuf[w+1]&0xff);
						b=b+(rawBuf[w+2]&0xff);
						c++;
				}
			}
		}
		// Each channel is rounded to the nearest integer, for example 1000/45 gives 22.
		return new SimpleColor(Math.round((float)r/c),Math.round((float)g/c),Math.round((float)b/c)); 
	}
	/**Soften the image by 'weighted average' filter.*/
	public void soften(int radius){
		// Replaces each pixel with its getCompromise average over an integer radius, so a radius
		// of 1 or less leaves the image unchanged.
		if(bytePerPixel==4) throw new RuntimeException("Not supported for pictures with alpha channel.");
		// Averages go into a separate buffer; working in place would feed already softened pixels
		// into later neighbourhoods.
		byte[] b=new byte[rawBuf.length];
		for(int x=0;x<width;x++){
			for(int y=0;y<height;y++){
				SimpleColor c=getCompromise(x, y, radius);
				b[(y*width+x)*bytePerPixel+0]=(byte) c.r;
				b[(y*width+x)*bytePerPixel+1]=(byte) c.g;
				b[(y*width+x)*bytePerPixel+2]=(byte) c.b;
			}
		}
		rawBuf=b;
	}
	/**
	 * With 3 bytes per pixel, this swaps bytes 0 and 2; with 4 bytes per pixel, it swaps byte 3
	 * with the byte at redOffset and leaves the alpha byte 0 alone.
	 */
	public void switchRedAndBlue(){
		if(bytePerPixel==3){
			for(int x=0;x<width;x++){
				for(int y=0;y<height;y++){
					int k=(y*width+x)*bytePerPixel;
					byte z=rawBuf[k+2];
					rawBuf[k+2]=rawBuf[k];
					rawBuf[k]=z;
				}
			}
		}
		else if(bytePerPixel==4){
			for(int x=0;x<width;x++){
				for(int y=0;y<height;y++){
					int k=(y*width+x)*bytePerPixel;
					// On alpha textures redOffset is 1, so bytes 1 and 3 trade places.
					byte z=rawBuf[k+3];
					rawBuf[k+3]=rawBuf[k+redOffset];
					rawBuf[k+redOffset]=z;
				}
			}
		}
		// Only a known encoding is toggled; UNKNOWN stays UNKNOWN.
		if(myColorEncoding==RGB) myColorEncoding=BGR;
		else if(myColorEncoding==BGR) myColorEncoding=RGB;
	}
	/** Inverts the sign of the given byte channel ('coordinate') of a normal map. */
	public void inverseNormalDirInBumpmap(int coordinate){
		// coordinate must be below bytePerPixel; each chosen byte b (read signed) becomes 1 - b.
		for(int x=0;x<width;x++){
			for(int y=0;y<height;y++){
				int k=(y*width+x)*bytePerPixel;
				// Tracing the two lines: v = b+127, then 255-(b+127)-127 = 1-b; for example, 10
				// becomes -9 and 0 becomes 1.
				int v=rawBuf[k+coordinate]+127;
				v=255-v-127;
				rawBuf[k+coordinate]=(byte) v;
			}
		}	
	}
	public void setReverseStatus(boolean s){
		isReversed=s;
	}
	/** Inserts 'other' at position 'topLeftX', 'topLeftY' of this texture, with width 'insertWidth', height 'insertHeight'.
	 *  Modifies this texture. Pixel values in 'other' may be lost. */
	public void insert(Texture other, int topLeftX, int topLeftY, int insertWidth, int insertHeight){
		// Delegates with the other texture's own width and height as the source size.
		if(other.bytePerPixel!=this.bytePerPixel){
			throw new RuntimeException("Byte per pixel do not agree.");
		}
		insert(other.rawBuf, other.width, other.height, topLeftX, topLeftY, insertWidth, insertHeight);
	}
	/** Inserts 'buf' at 'topLeftX', 'topLeftY' of this texture, with width 'insertWidth', height 'insertHeight'. 
	 *  Modifies this texture. */
	public void insert(byte[] buf, int bufWidth, int bufHeight, int topLeftX, int topLeftY, int insertWidth, int insertHeight){
		// Nearest-neighbour resampling of buf into the target rectangle; buf must share this
		// texture's bytes per pixel, and the rectangle must fit inside this texture, since nothing
		// is clipped.
		float xStride=(float)bufWidth/(float)insertWidth;
		float yStride=(float)bufHeight/(float)insertHeight;
		if(bytePerPixel==3){
			for(int x=0;x<insertWidth;x++){
				// For example, a source 100 wide inserted 50 wide gives xStride 2, so target
				// column 3 reads source column 6.
				int xk=(int) Math.floor(x*xStride);
				float fq=0.0f;
				for(int y=0;y<insertHeight;y++){
					int k=((topLeftY+y)*width+topLeftX+x)*bytePerPixel;
					// The source row comes from fq, which grows by yStride per target row instead
					// of being computed as y*yStride.
					int q=((int)Math.floor(fq)*bufWidth+xk)*bytePerPixel;
					rawBuf[k]=buf[q];
					rawBuf[k+1]=buf[q+1];
					rawBuf[k+2]=buf[q+2];
					fq+=yStride;
				}
			}
		}
		else if(bytePerPixel==4){
			for(int x=0;x<insertWidth;x++){
				int xk=(int) Math.floor(x*xStride);
				float fq=0.0f;
				for(int y=0;y<insertHeight;y++){
					int k=((topLeftY+y)*width+topLeftX+x)*bytePerPixel;
					int q=((int)Math.floor(fq)*bufWidth+xk)*bytePerPixel;
					rawBuf[k]=buf[q];
					rawBuf[k+1]=buf[q+1];
					rawBuf[k+2]=buf[q+2];
					rawBuf[k+3]=buf[q+3];
					fq+=yStride;
				}
			}
		}
	}
	/**
	 * Leaves every field at its default except the histogram cache; clone fills in the rest.
	 */
	protected Texture(){
		myHistograms=new HashMap<Integer, HashMap<SimpleColor,Integer>>();
	}
	public boolean isReversed(){
		return isReversed;
	}
	/** Switch to bottom-up structure if the raw buffer represent a complete texture */
	public void reverseComplete(){
		// Reversing every byte turns the image 180 degrees and also reverses the byte order inside
		// each pixel, for example B,G,R becomes R,G,B.
		if(rawBuf==null) return;
		byte[] rawBuf1=new byte[rawBuf.length];
		// A separate array is needed because swapping in place from both ends would require
		// stopping halfway.
		for(int i=0;i<rawBuf.length;i++){
			rawBuf1[i]=rawBuf[rawBuf.length-i-1];
		}
		rawBuf=rawBuf1;
		isReversed=!isReversed;
	}
	/**
	 * Copies the rectangle's pixels from the viewport's buffer into this texture's fresh buffer.
	 */
	public Texture(ViewPortSW vp, Rectangle r){
		// Three bytes per pixel, the layout getBlock writes.
		this(r.width, r.height, 3);
		vp.getBlock(r.x, r.y, width, height, rawBuf);
	}
	/**
	 * Turns the box into a pixel rectangle of the viewport's size.
	 */
	public Texture(ViewPortSW vp, Box b){
		this(vp, b.getPositionInDiscreteCoordinateSpaceOfSize(vp.getBounds().getSize()));
	}
	/**
	 * Swaps row y with row height-1-y through a one-row scratch buffer; with height 5, rows 0↔4
	 * and 1↔3 swap and row 2 stays.
	 */
	public void flipY(){
		byte[] midBuf=new byte[width*bytePerPixel];
		for(int y=0;y<height/2;y++){
			System.arraycopy(rawBuf, y*width*bytePerPixel, midBuf, 0, width*bytePerPixel);//save upper range
			System.arraycopy(rawBuf, (height-y-1)*width*bytePerPixel, rawBuf, y*width*bytePerPixel, width*bytePerPixel); //move lower range up
			System.arraycopy(midBuf, 0, rawBuf, (height-y-1)*width*bytePerPixel, width*bytePerPixel); //Move upper range down
		}
	}
	/**
	 * Mirrors each row by swapping whole pixels, so the channel order inside a pixel is kept;
	 * other byte sizes are left unchanged.
	 */
	public void flipX(){
		if(bytePerPixel==3){
			for(int y=0;y<height;y++){
				for(int x=0;x<width/2;x++){
					int kl=(y*width+x)*bytePerPixel;
					int kr=(y*width+(width-x-1))*bytePerPixel;
					byte r, g, b;
					r=rawBuf[kl+2];g=rawBuf[kl+1];b=rawBuf[kl];
					rawBuf[kl+2]=rawBuf[kr+2];rawBuf[kl+1]=rawBuf[kr+1];rawBuf[kl]=rawBuf[kr];
					rawBuf[kr+2]=r;rawBuf[kr+1]=g;rawBuf[kr]=b;
				}
			}
		}else if(bytePerPixel==4){
			for(int y=0;y<height;y++){
				for(int x=0;x<width/2;x++){
					int kl=(y*width+x)*bytePerPixel;
					int kr=(y*width+(width-x-1))*bytePerPixel;
					byte a, r, g, b;
					a=rawBuf[kl+3];r=rawBuf[kl+2];g=rawBuf[kl+1];b=rawBuf[kl];
					rawBuf[kl+3]=rawBuf[kr+3];rawBuf[kl+2]=rawBuf[kr+2];rawBuf[kl+1]=rawBuf[kr+1];rawBuf[kl]=rawBuf[kr];
					rawBuf[kr+3]=a;rawBuf[kr+2]=r;rawBuf[kr+1]=g;rawBuf[kr]=b;
				}
			}
		}
	}
	private class MyWritableRaster extends WritableRaster{

		protected MyWritableRaster(SampleModel sampleModel, DataBuffer dataBuffer, Point origin) {
			super(sampleModel, dataBuffer, origin);
		}
		
	}
	/**
	 * Copies rawBuf into a new image, so later changes are not shared; 3 bytes per pixel are read
	 * as blue, green, red, and 4 as alpha, blue, green, red.
	 */
	public BufferedImage getBufferedImage(){
		int imageType=(bytePerPixel==3) ? BufferedImage.TYPE_3BYTE_BGR : BufferedImage.TYPE_4BYTE_ABGR;
		BufferedImage img=new BufferedImage(width, height, imageType);
		WritableRaster raster = img.getRaster();
		DataBufferByte dataBuffer = (DataBufferByte) raster.getDataBuffer();
		System.arraycopy(rawBuf, 0, dataBuffer.getData(), 0, rawBuf.length);
		return img;
	}
	/**
	 * Each call allocates a new direct buffer from the current bytes and keeps it in glBuf; rewind
	 * sets the read position back to 0.
	 */
	public ByteBuffer getBuf(){
		glBuf=BufferUtils.createByteBuffer(rawBuf.length);
		glBuf.put(rawBuf);
		glBuf.rewind();
		return glBuf;
	}
	/**
	 * Returns the live array, so writes to it change this texture.
	 */
	public byte[] getRawByteBuf(){
		return rawBuf;
	}
	/**
	 * Needs floatRawBuf, which the depth constructor sets; for a colour texture it is null, and
	 * .length throws NullPointerException.
	 */
	public FloatBuffer getFloatBuf(){
		glFloatBuf=BufferUtils.createFloatBuffer(floatRawBuf.length);
		glFloatBuf.put(floatRawBuf);
		glFloatBuf.rewind();
		return glFloatBuf;
	}
	public int getWidth(){
		return width;
	} 
	public int getHeight(){
		return height;
	}
	/**
	 * The a-variants write the alpha byte at index 0 of the pixel, the layout used by 4-byte
	 * textures.
	 */
	public void setPix(int x, int y, int a, int r, int g, int b){
		//byte-buffer with upside-down coordinate system
		int offset=rawBuf.length+(x-(y+1)*width)*bytePerPixel;
		rawBuf[offset]=(byte) a;
		rawBuf[offset+redOffset]=(byte) r;
		rawBuf[offset+greenOffset]=(byte) g;
		rawBuf[offset+blueOffset]=(byte) b;
	}
	public void setPix(int x, int y, PixelInfoA pi){
		//byte-buffer with upside-down coordinate system
		int offset=rawBuf.length+(x-(y+1)*width)*bytePerPixel;
		rawBuf[offset]=(byte) pi.a;
		rawBuf[offset+redOffset]=(byte) pi.r;
		rawBuf[offset+greenOffset]=(byte) pi.g;
		rawBuf[offset+blueOffset]=(byte) pi.b;
	}
	/**
	 * Writes only the three colour channels at their offsets; the alpha byte is not touched.
	 */
	public void setPix(int x, int y, int r, int g, int b){
		//byte-buffer with upside-down coordinate system
		int offset=rawBuf.length+(x-(y+1)*width)*bytePerPixel;

		rawBuf[offset+redOffset]=(byte) r;
		rawBuf[offset+greenOffset]=(byte) g;
		rawBuf[offset+blueOffset]=(byte) b;
	}
	/**Assumes RGB encoding.*/
	public void fillColor(int r, int g, int b){
		// Writes the first row as r, g, b triples, then copies that row into each following row.
		int k=0;
		for(int x=0;x<width;x++){
			rawBuf[k]=(byte) r;
			rawBuf[k+1]=(byte) g;
			rawBuf[k+2]=(byte) b;
			k+=3;
		}
		int rowLen=width*bytePerPixel;
		for(int y=1;y<height;y++){
			// Source and destination do not overlap here, because k always lies at or past the end
			// of the first row.
			System.arraycopy(rawBuf, 0, rawBuf, k, rowLen);
			k+=rowLen;
		}
	}
	/**Assumes RGB encoding.*/
	public void fillColor(int a, int r, int g, int b){
		// Writes a, r, g, b into bytes 0 to 3 of each pixel of the first row and then copies the
		// row down.
		int k=0;
		for(int x=0;x<width;x++){
			rawBuf[k]=(byte) a;
			rawBuf[k+1]=(byte) r;
			rawBuf[k+2]=(byte) g;
			rawBuf[k+3]=(byte) b;
			k+=4;
		}
		int rowLen=width*bytePerPixel;
		for(int y=1;y<height;y++){
			System.arraycopy(rawBuf, 0, rawBuf, k, rowLen);
			k+=rowLen;
		}
	}
	public void setPix(int x, int y, byte r, byte g, byte b){
		//byte-buffer with upside-down coordinate system
		int offset=rawBuf.length+(x-(y+1)*width)*bytePerPixel;
		rawBuf[offset+redOffset]=r;
		rawBuf[offset+greenOffset]=g;
		rawBuf[offset+blueOffset]=b;
	}
	public void setPix(int x, int y, byte a, byte r, byte g, byte b){
		//byte-buffer with upside-down coordinate system
		int offset=rawBuf.length+(x-(y+1)*width)*bytePerPixel;
		rawBuf[offset]=a;
		rawBuf[offset+redOffset]=r;
		rawBuf[offset+greenOffset]=g;
		rawBuf[offset+blueOffset]=b;
	}
	/**
	 * The int values are cut to their low 8 bits.
	 */
	public void clear(int r, int g, int b){
		clear((byte) r, (byte) g, (byte) b);
	}
	public void clear(int a, int r, int g, int b){
		clear((byte) a, (byte) r, (byte) g, (byte) b);
	}
	/**
	 * Writes bytes 0, 1, 2 of each pixel directly rather than through the offsets, and rejects
	 * 4-byte textures.
	 */
	public void clear(byte r, byte g, byte b){
		if(bytePerPixel==4) throw new RuntimeException("Cannot clear ARGB-image with RGB values.");
		for(int i=0;i<width*height;i++){
			rawBuf[i*bytePerPixel]=r; 
			rawBuf[i*bytePerPixel+1]=g;
			rawBuf[i*bytePerPixel+2]=b;
		}
	}
	/**
	 * On 3-byte textures the alpha value is dropped; on 4-byte textures alpha goes to byte 0 and
	 * red to redOffset.
	 */
	public void clear(byte a, byte r, byte g, byte b){
		if(bytePerPixel==3) fillColor((byte) r, (byte) g, (byte) b);
		else if(bytePerPixel==4){
			for(int i=0;i<width*height;i++){
				rawBuf[i*bytePerPixel]=a;
				rawBuf[i*bytePerPixel+redOffset]=r; 
				rawBuf[i*bytePerPixel+2]=g;
				rawBuf[i*bytePerPixel+3]=b;
			}
		}
	}
	/**
	 * Packs the pixel as 0xRRGGBB; for example, r=255, g=16, b=1 gives 0xFF1001.
	 */
	public int getRGB(int x, int y){
		//8-Bit with upside-down coordinate system
		int offset=rawBuf.length+(x-(y+1)*width)*bytePerPixel;
		int r=rawBuf[offset+redOffset]&0x000000FF;
		int g=rawBuf[offset+greenOffset]&0x000000FF;
		int b=rawBuf[offset+blueOffset]&0x000000FF;
		return (r<<16)+(g<<8)+b;
	}
	
	/**
	 * An alpha of 128 or more sets the sign bit, so the result is then negative.
	 */
	public int getARGB(int x, int y){
		//8-Bit with upside-down coordinate system
		int offset=rawBuf.length+(x-(y+1)*width)*bytePerPixel;
		int a=rawBuf[offset]&0x000000FF;
		int r=rawBuf[offset+redOffset]&0x000000FF;
		int g=rawBuf[offset+greenOffset]&0x000000FF;
		int b=rawBuf[offset+blueOffset]&0x000000FF;
		return (a<<24)+(r<<16)+(g<<8)+b;
	}
	/**
	 * Same bottom-up lookup as getRGB, returned as {r, g, b}.
	 */
	public int[] getRGBArray(int x, int y){
		//8-Bit with upside-down coordinate system
		int offset=rawBuf.length+(x-(y+1)*width)*bytePerPixel;
		int r=rawBuf[offset+redOffset]&0x000000FF;
		int g=rawBuf[offset+greenOffset]&0x000000FF;
		int b=rawBuf[offset+blueOffset]&0x000000FF;
		return new int[]{r,g,b};
	}
	/**
	 * Same bottom-up lookup, returned as a PixelInfo.
	 */
	public PixelInfo getPixelInfo(int x, int y){
		//8-Bit with upside-down coordinate system
		int offset=rawBuf.length+(x-(y+1)*width)*bytePerPixel;
		int r=rawBuf[offset+redOffset]&0x000000FF;
		int g=rawBuf[offset+greenOffset]&0x000000FF;
		int b=rawBuf[offset+blueOffset]&0x000000FF;
		return new PixelInfo(r,g,b);
	}
	/**
	 * Reads alpha from byte 0 of the pixel; on a 3-byte texture that is the same byte as red.
	 */
	public PixelInfoA getPixelInfoA(int x, int y){
		//8-Bit with upside-down coordinate system
		int offset=rawBuf.length+(x-(y+1)*width)*bytePerPixel;
		int a=rawBuf[offset]&0x000000FF;
		int r=rawBuf[offset+redOffset]&0x000000FF;
		int g=rawBuf[offset+greenOffset]&0x000000FF;
		int b=rawBuf[offset+blueOffset]&0x000000FF;
		return new PixelInfoA(r,g,b,a);
	}
	/**
	 * These static methods take a packed value as built by getRGB or getARGB and return a single
	 * channel.
	 */
	public static int getRed(int colorCode){
		return (colorCode>>16)&0x000000ff;
	}
	public static int getGreen(int colorCode){
		return (colorCode>>8)&0x000000ff;
	}
	public static int getBlue(int colorCode){
		return colorCode&0x000000ff;
	}
	//Right-bottom coordinate system. Only in non-flipped textures.
	public int getAlpha(int x, int y){
		// Top-down index (x + y*width)*bytePerPixel; with width 4 and height 3, getRed(1,0) reads
		// pixel 1, whereas getRGB(1,0) reads pixel 9.
		return rawBuf[ (x+y*width)*bytePerPixel]&0xff;
	}
	public int getRed(int x, int y){
		return rawBuf[ (x+y*width)*bytePerPixel+redOffset]&0xff;
	}
	public int getGreen(int x, int y){
		return rawBuf[ (x+y*width)*bytePerPixel+greenOffset]&0xff;
	}
	public int getBlue(int x, int y){
		return rawBuf[ (x+y*width)*bytePerPixel+blueOffset]&0xff;
	}
	public int[] getARGBArray(int x, int y){
		//8-Bit with upside-down coordinate system
		int offset=rawBuf.length+(x-(y+1)*width)*bytePerPixel;
		int a=rawBuf[offset]&0x000000FF;
		int r=rawBuf[offset+redOffset]&0x000000FF;
		int g=rawBuf[offset+greenOffset]&0x000000FF;
		int b=rawBuf[offset+blueOffset]&0x000000FF;
		return new int[]{a,r,g,b};
	}
	public SimpleColor getSimpleColor(int x, int y){
		//8-Bit with upside-down coordinate system
		int offset=rawBuf.length+(x-(y+1)*width)*bytePerPixel;
		int r=rawBuf[offset+redOffset]&0x000000FF;
		int g=rawBuf[offset+greenOffset]&0x000000FF;
		int b=rawBuf[offset+blueOffset]&0x000000FF;
		return new SimpleColor(r,g,b);
	}
	/**
	 * Expands 3 bytes per pixel to 4, with an opaque alpha byte 0xFF placed first; depth textures
	 * are rejected, and a texture that already has alpha is left alone.
	 */
	public void addAlphaChannel(){
		if(floatRawBuf!=null) throw new RuntimeException("Wrong kind of texture.");
		if(hasAlphaChannel) return;
		// Three bytes become four, for example a 12-byte buffer of 4 pixels grows to 16 bytes.
		byte[] b=new byte[rawBuf.length/3*4];
		int oldBytePerPixel=bytePerPixel;
		bytePerPixel=4;
		hasAlphaChannel=true;
		// Each channel moves one byte later to make room for alpha, and subtracting 1 below
		// recovers its old position.
		redOffset++;
		greenOffset++;
		blueOffset++;
		for(int i=0;i<width*height;i++){
			b[i*bytePerPixel]=(byte) 0xFF;
			b[i*bytePerPixel+redOffset]=rawBuf[i*oldBytePerPixel+redOffset-1]; 
			b[i*bytePerPixel+greenOffset]=rawBuf[i*oldBytePerPixel+greenOffset-1];
			b[i*bytePerPixel+blueOffset]=rawBuf[i*oldBytePerPixel+blueOffset-1];
		}
		rawBuf=b;
	}
	/**Reduce accuracy by dividing color values by the factor*/
	public HashMap<SimpleColor, Integer> getHistogramm(int accuracyReduction){
		// Integer division puts channel values into buckets; reduction 16 maps 0..15 to 0 and 255
		// to 15, giving at most 16^3 colours; a reduction of 0 throws ArithmeticException.
		HashMap<SimpleColor, Integer> hist;
		// Only the first call for a reduction scans the pixels; later calls return the same map
		// object, including any entries added to it since.
		if(!myHistograms.containsKey(accuracyReduction)){
			hist=new HashMap<SimpleColor, Integer>();
			for(int y=0;y<height;y++){
				for(int x=0;x<width;x++){
					int[] v=getARGBArray(x, y);
					// Pixels whose reduced alpha is 0 are not counted; a texture without alpha
					// channel counts every pixel.
					int a=hasAlphaChannel ? v[0]/accuracyReduction : 1;
					// getARGBArray uses the bottom-up lookup, which does not change the counts.
					int r=v[1]/accuracyReduction;int g=v[2]/accuracyReduction;int b=v[3]/accuracyReduction;
					if(a>0){
						SimpleColor c=new SimpleColor(r,g,b);
						Integer t=hist.get(c);
						if(t==null)t=1;
						else t=t+1;
						hist.put(c, t);
					}
				}
			}
			myHistograms.put(accuracyReduction, hist);
		}
		else{
			hist=myHistograms.get(accuracyReduction);
		}
		return hist;
	}
	/**Compares two histograms. Returns 1 for identical histograms and 0 if they differ in at least
	 *  as many pixels as 'h1' counts. Colors missing in one histogram are added to it with count 0.*/
	private double histogramSimilarity(HashMap<SimpleColor, Integer> h1, HashMap<SimpleColor, Integer> h2){
		// Fills in missing colours with count 0 in both maps, so the cached histograms gain zero
		// entries, which do not change any sum.
		int pixelSum=0;
		// pixelSum counts h1's pixels only; for example, h1 {A:10, B:10} and h2 {A:10, C:5} give
		// diffs 0, 10 and 5, and a score of 1 - 15/20 = 0.25.
		for(SimpleColor c:h1.keySet()){
			if(!h2.containsKey(c)){
				h2.put(c, 0);
			}
			pixelSum+=h1.get(c);
		}
		for(SimpleColor c:h2.keySet()){
			if(!h1.containsKey(c)){
				h1.put(c, 0);
			}
		}
		int totalPixDiff=0;
		for(SimpleColor c:h1.keySet()){
			int diff=h1.get(c)-h2.get(c);
			if(diff<0) diff=diff*(-1);
			totalPixDiff+=diff;
		}
		// Two empty maps count as identical; if h1 is empty and h2 is not, the score is 0.
		if(totalPixDiff==0) return 1;
		if(totalPixDiff>=pixelSum) return 0;
		// Between these limits the result falls from 1 towards 0 as the difference grows.
		return 1.0-(double)totalPixDiff/pixelSum;
	}
	/**Similarity score based on the size of both textures and their color histograms. */
	public double similarity(Texture other){
		//Check geometry
		double widthScore=(double)width/other.width;
		if(width>other.width) widthScore=(double)other.width/width;
		double heightScore=(double)height/other.height;
		if(height>other.height) heightScore=(double)other.height/height;
		double geometryScore=widthScore*heightScore;
		// Below 0.7 the result is 0 and no histogram is computed.
		if(geometryScore<0.7) return 0;
		// Both textures use reduction 16, so their cached histograms are shared with later calls.
		HashMap<SimpleColor, Integer> myHist=getHistogramm(16);
		HashMap<SimpleColor, Integer> otherHist=other.getHistogramm(16);
		double histogrammScore=histogramSimilarity(myHist, otherHist);
		return histogrammScore*geometryScore;
	}
	/**
	 * Keeps only textures scoring above 0.3, keyed by score, so the TreeMap iterates from least to
	 * most similar.
	 */
	public TreeMap<Double, Texture> getSimilarityMap(Collection<Texture> col){
		TreeMap<Double, Texture> map=new TreeMap<Double, Texture>();
		int count=0;
		for(Texture t:col){
			if(t.getWidth()>1000){
				System.out.println("");
			}
			double score=similarity(t);
			// A later texture with an equal score goes in just above it, so no texture replaces
			// another.
			if(score>0.3){
				while(map.containsKey(score)) score=Math.nextUp(score);
				// After the nextUp loop, the key is free, so put never overwrites an earlier
				// texture.
				map.put(score, t);
			}
			count++;
			// Prints progress after every tenth comparison.
			if(count%10==0) System.out.println("Comparing "+count);
		}
		return map;
	}
	/** Returns the textures of 'col' that are sufficiently similar to this one,
	 *  in ascending order of their similarity score.*/
	public LinkedList<Texture> getSimilarityList(Collection<Texture> col){
		// values() of the TreeMap come in ascending key order, which gives the list its order.
		LinkedList<Texture> li=new LinkedList<Texture>();
		li.addAll(getSimilarityMap(col).values());
		return li;
	}
	/**
	 * Appends a 12-byte header of three big-endian ints (width, height, bytes per pixel) followed
	 * by the raw bytes.
	 */
	public void write(RandomAccessFile f) throws IOException{
		// Seeking to the current length makes each call append after earlier records.
		f.seek(f.length());
		f.writeInt(width);
		f.writeInt(height);
		f.writeInt(bytePerPixel);
		f.write(rawBuf);
	}
	/**
	 * Reads one record in the write layout from the file's current position.
	 */
	public void readFrom(RandomAccessFile f) throws IOException{
		width=f.readInt();
		height=f.readInt();
		bytePerPixel=f.readInt();
		hasAlphaChannel=(bytePerPixel==4);
		rawBuf=new byte[width*height*bytePerPixel];
		// Offsets and colour encoding are not part of the record and keep their current values.
		f.read(rawBuf);
	}
	/**
	 * Prints bytes 0, 1, 2 as r, g, b and byte 3 as a by position alone, with four pixels per
	 * line.
	 */
	public String bufferToString(){
		StringBuilder sb=new StringBuilder();
		sb.append("[Texture with buffer\n");
		int count=0;
		for(int i=0;i<rawBuf.length/bytePerPixel;i++){
			int r=rawBuf[i*bytePerPixel]&0x000000ff;
			int g=rawBuf[i*bytePerPixel+1]&0x000000ff;
			int b=rawBuf[i*bytePerPixel+2]&0x000000ff;
			int a=-1;
			if(hasAlphaChannel){ 
				a=rawBuf[i*bytePerPixel+3]&0x000000ff;
			}
			sb.append("("+r+", "+g+", "+b);
			if(hasAlphaChannel){
				sb.append(", "+a);
			}
			sb.append(")");
			if(i!=rawBuf.length/bytePerPixel -1){
				sb.append(", ");
			}
			count++;
			if(count%4==0) sb.append("\n");
		}
		sb.append("\nEnd of Texture]");
		return sb.toString();
	}
	@Override
	public String toString(){
		// The result includes the full pixel dump from bufferToString.
		String alphaInfo=", no alpha channel";
		if(hasAlphaChannel) alphaInfo=", with alpha channel";
		return "[Texture with width "+width+" and height "+height+alphaInfo+"]"+"\n"+bufferToString();
	}
	//Returns the index of the row with the most distinct R, G and B values.
	private int getIndexOfMostInterestingRow(){
		// Uses the top-down getters, so row 0 is the first row of rawBuf.
		int indexOfMostInterestingRow=0;
		int valueOfMostInterestingRow=-1;
		for(int y=0;y<height;y++){
			HashSet<Integer> redValues=new HashSet<Integer>();
			HashSet<Integer> greenValues=new HashSet<Integer>();
			HashSet<Integer> blueValues=new HashSet<Integer>();
			for(int x=0;x<width;x++){
				redValues.add(getRed(x, y));
				greenValues.add(getGreen(x, y));
				blueValues.add(getBlue(x, y));
			}
			int score=redValues.size()+greenValues.size()+blueValues.size();
			// The strict comparison keeps the earliest row when several rows tie.
			if(score>valueOfMostInterestingRow){
				valueOfMostInterestingRow=score;
				indexOfMostInterestingRow=y;
			}
		}
		return indexOfMostInterestingRow;
	}
	//Returns a list of pairs of x,y coordinates where the subtexture occurs in this texture
	public LinkedList<Pair<Integer, Integer>> positionsOfSubTexture(Texture sub){
		// Searches this buffer for the bytes of sub's most varied row, which gives fewer false
		// hits than a plain row, then verifies each aligned hit pixel by pixel; sub must have the
		// same bytes per pixel.
		LinkedList<Pair<Integer, Integer>> li=new LinkedList<Pair<Integer, Integer>>();
		int indexOfMostInterestingRow=sub.getIndexOfMostInterestingRow();
		int searchStart=0;
		boolean notFoundAnywhere=false;
		while(!notFoundAnywhere){
			// A negative k is treated as "no further match", which ends the loop.
			int k=PatternSearch.indexOf(rawBuf, searchStart, rawBuf.length-1, sub.rawBuf, indexOfMostInterestingRow*sub.width*sub.bytePerPixel, (indexOfMostInterestingRow+1)*sub.width*sub.bytePerPixel-1);
			if(k>=0){
				// A hit that is not on a pixel boundary is skipped; for example, k=67 with 3 bytes
				// per pixel resumes the search at 69.
				if(k%bytePerPixel!=0){
					//Continue the search at the next pixel boundary
					searchStart=k+bytePerPixel-(k%bytePerPixel);
					continue;
				}
				else{
					// For example, width 10 and 3 bytes per pixel give a row length of 30, so k=66
					// is column 2 of row 2.
					int xk=(k%(width*bytePerPixel))/bytePerPixel;
					// Subtracting the row's index inside sub turns the hit row into sub's top row;
					// in the example, index 1 gives yk=1.
					int yk=(k/(width*bytePerPixel))-indexOfMostInterestingRow;
					// Rejects hits whose row wraps past the right edge, and placements that would
					// overrun the bottom.
					if(xk>=0 && xk+sub.getWidth()<=width && yk>=0 && yk+sub.getHeight()<=height){//out of bounds not counted
						if(isSubTextureAtPosition(sub, xk, yk)) li.add(new Pair<Integer, Integer>(xk, yk));
					}
				}
			}
			else{
				notFoundAnywhere=true;
			}
			// The search continues one pixel after the last aligned hit, so overlapping
			// occurrences are still found.
			searchStart=k+bytePerPixel;
		}
		return li;
	}
	/**
	 * Compares the three colour channels of every pixel through the top-down getters, ignoring
	 * alpha; the caller must ensure sub fits at (xk, yk).
	 */
	public boolean isSubTextureAtPosition(Texture sub, int xk, int yk){
		for(int y=0;y<sub.height;y++){
			for(int x=0;x<sub.width;x++){
				if(
						!(sub.getRed(x, y)==getRed(xk+x, yk+y)) ||
						!(sub.getGreen(x, y)==getGreen(xk+x, yk+y)) ||
						!(sub.getBlue(x, y)==getBlue(xk+x, yk+y))){
					return false;
				}
			}
		}
		return true;
	}
	/**Textures are equal if they agree in size, bytes per pixel and every byte of the buffer.*/
	@Override
	public boolean equals(Object other){
		// Colour encoding, offsets and the reversed flag are not compared.
		if(other instanceof Texture){
			Texture ot=((Texture)other);
			if(ot.getWidth()!=getWidth()||ot.getHeight()!=getHeight()||ot.bytePerPixel!=bytePerPixel){
				return false;
			}
			// Arrays.equals also returns true when both buffers are null.
			return Arrays.equals(this.rawBuf, ot.rawBuf);
		}
		else return false;
	}
	//No information on alpha-channel.
	public boolean similarColors(Texture ot, int allowedPixelDifference, int allowedTotalDifference){
		System.currentTimeMillis();
		// Sums the absolute differences of bytes 0, 1, 2 over all pixels, skipping byte 3; for
		// example, pixels differing by (10,0,5) and (0,3,0) give 18, which is compared with
		// allowedTotalDifference.
		if(ot.getWidth()==getWidth()&&ot.getHeight()==getHeight()&&ot.bytePerPixel==bytePerPixel){
			int z=rawBuf.length/bytePerPixel;
			int p=0;
			int total=0;
			for(int i=0;i<z;i++){
				// Differences use unsigned byte values 0..255;
				// allowedPixelDifference is never used.
				int a=(rawBuf[p]&0xff)-(ot.rawBuf[p]&0xff);p++;
				int b=(rawBuf[p]&0xff)-(ot.rawBuf[p]&0xff);p++;
				int c=(rawBuf[p]&0xff)-(ot.rawBuf[p]&0xff);p++;
				if(bytePerPixel>3) p++;
				if(a<0) a=-a;
				if(b<0) b=-b;
				if(c<0) c=-c;
				int diff=a+b+c;
				total+=diff;
			}
			System.currentTimeMillis();
			if(total<=allowedTotalDifference) return true;
			return false;
		}
		System.currentTimeMillis();
		return false;
	}
	/**
	 * Sums |byte0-re| + |byte1-gr| + |byte2-bl| over all pixels; for example, bytes (200,100,50)
	 * against (190,110,50) add 20.
	 */
	public int getTotalColorDerivation(int re, int gr, int bl){
		int z=rawBuf.length/bytePerPixel;
		int p=0;
		int total=0;
		for(int i=0;i<z;i++){
			// The stored byte is read unsigned, so it compares with reference values 0..255.
			int a=(rawBuf[p]&0xff)-re;p++;
			int b=(rawBuf[p]&0xff)-gr;p++;
			int c=(rawBuf[p]&0xff)-bl;p++;
			// With 4 bytes per pixel, the fourth byte is stepped over without being counted.
			if(bytePerPixel>3) p++;
			if(a<0) a=-a;
			if(b<0) b=-b;
			if(c<0) c=-c;
			int diff=a+b+c;
			total+=diff;
		}
		return total;
	}
	/**
	 * Encodes through getBufferedImage, so 3-byte textures are read as blue, green, red.
	 */
	public void writeToFile(String fileName) throws FileNotFoundException, IOException {
		BufferedImage bi=getBufferedImage();
		File outputfile = new File(fileName);
		// ImageIO.write does not close an ImageOutputStream it is given, which is why flush and
		// close follow.
		FileImageOutputStream fios=new FileImageOutputStream(outputfile);
		ImageIO.write(bi, "png", fios);
		fios.flush();
		fios.close();
	}
	/**
	 * Shows the texture at factor fact when that fits the screen less a 40-pixel margin; otherwise
	 * it shrinks the texture to fit a screen-sized window and centres it.
	 */
	public static void showTextureInDebugWindow(String winTitle, Texture t, float fact){
		Dimension screenDim=Toolkit.getDefaultToolkit().getScreenSize();
		// For example, a 1920x1080 screen leaves 1880x1040.
		screenDim.width-=40;screenDim.height-=40;
		if(screenDim.width>=t.getWidth()*fact && screenDim.height>=t.getHeight()*fact){
			ViewPortSW vp=new ViewPortSW(winTitle, (int)(t.getWidth()*fact), (int)(t.getHeight()*fact), true, false);
			vp.drawPartialStretched(t, 0, 0, (int)(t.getWidth()*fact), (int)(t.getHeight()*fact), 0, 0, t.getWidth(), t.getHeight());
			vp.copyBackgroundBuffer();
		}
		else{
			// In this branch fact is ignored; for example, 4000x1000 on 1880x1040 gives scale
			// 1879/4000, about 0.47, so the texture becomes 1879x470 with yOff (1040-470)/2 = 285.
			float scaleX=1, scaleY=1;
			if(screenDim.width<t.getWidth()) scaleX=(screenDim.width-1.0f)/t.getWidth();
			if(screenDim.height<t.getHeight()) scaleY=(screenDim.height-1.0f)/t.getHeight();
			float scale=Math.min(scaleX, scaleY);
			Texture scaled=new Texture(t, scale);
			ViewPortSW vp=new ViewPortSW("Texture debugging window", screenDim.width, screenDim.height, true, false);
			int xOff=0, yOff=0;
			// Centres the scaled texture along any axis where it is smaller than the window.
			if(scaled.getWidth()<screenDim.width){
				xOff=(screenDim.width-scaled.getWidth())/2;
			}
			if(scaled.getHeight()<screenDim.height){
				yOff=(screenDim.height-scaled.getHeight())/2;
			}
			vp.drawPartialStretched(scaled, xOff, yOff, scaled.getWidth(), scaled.getHeight(), 0, 0, scaled.getWidth(), scaled.getHeight());
			vp.copyBackgroundBuffer();
		}
	}
	/**
	 * Redraws src into a new image of the same type, so pixels are duplicated rather than shared.
	 */
	public static BufferedImage copy(BufferedImage src) {
		// An image of type TYPE_CUSTOM (0) makes this constructor throw IllegalArgumentException.
		BufferedImage copy=new BufferedImage(src.getWidth(), src.getHeight(), src.getType());
		Graphics2D g2d = copy.createGraphics();
			try {
				g2d.drawImage(src, 0, 0, null);
			}finally {
				g2d.dispose();
			}
		return copy;
	}
	/**
	 * Demo: draws a generated checker texture stretched over the window, then, after a key press,
	 * shows the Box region of a loaded picture.
	 */
	public static void main(String[] args){
		
		ViewPortSW vp=new ViewPortSW("grunz", 1000, 1000, true, false);
		try {
			Texture t1=new Texture("textures/pic1.jpg", false);
			Texture t2=TextureFactory.getSampleCheckersTexture(256, 256, 16, 16, new SimpleColor(100, 100, 100), new SimpleColor(200, 200, 50));
			vp.drawPartialStretched(t2, 0, 0, vp.getXSize(), vp.getYSize(), 0, 0, t2.width, t2.height);
			vp.copyBackgroundBuffer();
			// Busy-waits until a character has been typed in the window.
			while(!vp.hasNextTypedChar()){}
			
			// Copies the region of t1 described by the box.
			Texture t3=new Texture(t1, new Box(0.25, 0.25, 0.5, 0.5));
			vp.setBlock(0, 0, t3.width, t3.height, t3.rawBuf);
			vp.copyBackgroundBuffer();
		} catch (IOException e) {
			e.printStackTrace(System.err);
		}
	}
	/**
	 * Builds a new 4-byte texture by passing each pixel through pt.
	 */
	public Texture transformAtoA(PixelTransformerA pt){
		Texture t=new Texture(width, height, 4);
		for(int x=0;x<width;x++){
			for(int y=0;y<height;y++){
				// The getter and the setter both count y from the last row, so each result lands
				// at its source position.
				PixelInfoA pi=this.getPixelInfoA(x, y);
				PixelInfoA pn=pt.transform(pi.r, pi.g, pi.b, pi.a);
				// setPix writes alpha at byte 0 and the channels at the new texture's offsets 1,
				// 2, 3.
				t.setPix(x, y, pn);
			}
		}
		return t;
	}
	/**
	 * Same loop, but the transformer gets only r, g, b and supplies the alpha itself.
	 */
	public Texture transformNonAtoA(PixelTransformerToA pt){
		Texture t=new Texture(width, height, 4);
		for(int x=0;x<width;x++){
			for(int y=0;y<height;y++){
				PixelInfoA pi=this.getPixelInfoA(x, y);
				// The alpha read by getPixelInfoA is dropped here.
				PixelInfoA pn=pt.transform(pi.r, pi.g, pi.b);
				t.setPix(x, y, pn);
			}
		}
		return t;
	}
	
}
