package callero.texture;

import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

import callero.openglport.ViewPortGL;

/**
 * This class represents an animation, realized via textures.
 * 
 * In each frame of the animation:
 *    - we have one texture
 *    - we have an offset x and y (for drawing this texture)
 *    - we have information relevant for collision detection:
 *          X-origin for collision box
 *          Y-origin of the collision box
 *          width of the collision box
 *          height of the collision box
 *          
 * The cycle function is called with the actual index on each frame switch, so one can prepare for drawing the next frame by incrementing
 * the index.
 */
public class TextureAnimation {
	
	/**
	 * Flag for drawing debug information as rectangles.
	 * <code>true</code> by default.
	 */
	public static boolean DRAW_BOUNDING_BOXES = true;
	
	/**
	 * The returned value becomes the current frame index and is used directly with frames.get, so
	 * it must lie in 0..frame count - 1.
	 */
	public interface CycleFunction {
		/**
		 * Returns the id to display next, based on the actual id.
		 * 
		 * @param actId
		 * @param switchingIndex	 an increasing index
		 * @return
		 */
		public int nextFrame(int actId, int switchingIndex);
	}
	
	/**
	 * Collection of data relevant for this animation.
	 * We need it in this animation class so the image fits into the user space correctly and we can do collision detection. 
	 *
	 */
	public static class Frame {
		public Texture t;
		public int xGraphicsOffset;		// offset for drawing the graphics
		public int yGraphicsOffset;
		public int xCollisionBoxOffset;	// offset for collision detection
		public int yCollisionBoxOffset;
		public int collisionBoxWidth;	// width and height for collision detection
		public int collisionBoxHeight;
		
		/**
		 * Creates a frame object, guessing that collisionBox == texture size and collision offset == graphics offsets.
		 * 
		 * @param t
		 * @param xOffset
		 * @param yOffset
		 */
		public Frame(Texture t, int xOffset, int yOffset) {
			this.t = t;
			this.xGraphicsOffset = xOffset;
			this.yGraphicsOffset = yOffset;
			// we guess the collision box
			this.xCollisionBoxOffset = xOffset;
			this.yCollisionBoxOffset = yOffset;
			// The default collision box is the texture size, without the fakt scaling used when
			// drawing.
			this.collisionBoxWidth = t.width;
			this.collisionBoxHeight= t.height;
		}
		
		/**
		 * Creates a frame object with full data.
		 * 
		 * @param t
		 * @param graphicsOffsetX
		 * @param graphicsOffsetY
		 * @param collBoxOffsetX
		 * @param collBoxOffsetY
		 * @param collWidth
		 * @param collHeight
		 */
		public Frame(Texture t, int graphicsOffsetX, int graphicsOffsetY, int collBoxOffsetX, int collBoxOffsetY, int collWidth, int collHeight) {
			this.t = t;
			this.xGraphicsOffset = graphicsOffsetX;
			this.yGraphicsOffset = graphicsOffsetY;
			this.xCollisionBoxOffset = collBoxOffsetX;
			this.yCollisionBoxOffset = collBoxOffsetY;
			this.collisionBoxWidth = collWidth;
			this.collisionBoxHeight= collHeight;
		}
	}
	
	/**
	 * All images are in this ArrayList.
	 */
	private ArrayList<Frame> frames = new ArrayList<Frame>();
	
	/**
	 * The cycle function is called each 'switchFrame()' call with the actual index.
	 * This way the cycle function can prepare itself for the next switch and the next index.
	 */
	private CycleFunction cycle;
	
	/**
	 * The frame number I'm actually in (not the graphics frame, 'frame' here refers to 'animation cycle')
	 */
	private int currentFrame = 0;
	
	private int switchingIndex = 0;
	
	private boolean autoSwitch = false;
	
	private long timeMillisAutoSwitch = 100;
	
	private long lastAutoSwitchTime;
	
	public TextureAnimation() {
		this.lastAutoSwitchTime = System.currentTimeMillis();
	}
	
	public Frame getCurrentFrame() {
		return frames.get(currentFrame);
	}
	
	public int getFrameCount() {
		return frames.size();
	}
	
	public void setAutoSwitch(boolean v) {
		this.autoSwitch = v;
	}
	
	public void setAutoSwitchIntervall(long millis) {
		this.timeMillisAutoSwitch = millis;
	}
	
	/**
	 * Sets the actual animation frame to the passed index (this changes the textures).
	 * @param nr
	 */
	public void setActFrame(int nr) {
		this.currentFrame = nr;
	}
	
	/**
	 * Changes the cycle function.
	 * 
	 * @param f	a object implementing the 'next animation chart' after current
	 */
	public void setCycleFunction(CycleFunction f) {
		this.cycle = f;
	}
	
	/**
	 * More convenient method for adding a frame.
	 * 
	 * @param t
	 * @param xOff	x pixel offset for drawing the graphics
	 * @param yOff	y pixel offset for drawing the graphics
	 */
	public void addFrame(Texture t, int xOff, int yOff) {
		Frame f = new Frame(t, xOff, yOff);
		this.frames.add(f);
	}
	
	/**
	 * @param t
	 * @param graphicsOffsetX	x pixel offset for drawing the graphics
	 * @param graphicsOffsetY	y pixel offset for drawing the graphics
	 * @param collBoxOffsetX	x pixel offset for the collision box
	 * @param collBoxOffsetY	y pixel offset for the collision box
	 * @param collWidth			collision box width on screen
	 * @param collHeight		collision box height on screen
	 */
	public void addFrame(Texture t, int graphicsOffsetX, int graphicsOffsetY, int collBoxOffsetX, int collBoxOffsetY, int collWidth, int collHeight)  {
		Frame f = new Frame(t, graphicsOffsetX, graphicsOffsetY, collBoxOffsetX, collBoxOffsetY, collWidth, collHeight);
		this.frames.add(f);
	}
	
	/**
	 * This depends on the CycleFunction set via 'setCycleFunction'. We proceed to the next frame in the animation.
	 * If the CycleFunction is not set, there will be an error.
	 */
	public void switchFrame() {
		// Throws NullPointerException when no cycle function has been set.
		this.currentFrame = cycle.nextFrame(currentFrame, switchingIndex);
		this.switchingIndex++;
	}
	
	
	/**
	 * Prepares drawing the actual image.
	 * @param fakt scales the image
	 */
	public void prepare(ViewPortGL vp, int x, int y, int fakt) {
		if (autoSwitch) {
			long actTime = System.currentTimeMillis();
			// Strictly greater, so at least one full interval has passed; a slow caller still
			// advances one frame per call, with no catch-up.
			if (actTime - this.lastAutoSwitchTime > this.timeMillisAutoSwitch) {
				this.lastAutoSwitchTime = actTime;
				this.switchFrame();
			}
		}
		if (frames.size()>0) {
			Frame f = frames.get(currentFrame);
			// Offsets are added unscaled while width and height are multiplied by fakt.
			vp.prepareTextureBlock(x+f.xGraphicsOffset, y+f.yGraphicsOffset, f.t.getWidth()*fakt, f.t.getHeight()*fakt, f.t);
			if (DRAW_BOUNDING_BOXES) {
				Rectangle r = new Rectangle(x+f.xGraphicsOffset, y+f.yGraphicsOffset, f.t.getWidth()*fakt, f.t.getHeight()*fakt);
				vp.drawRectangle(r, 0, 255, 255);
			}
		}
	}
	
	public void introduceAllTexturesToViewPort(ViewPortGL vp) {
		for (Frame fr : this.frames) {
			// Swaps in the texture the viewport returns, so after this each frame refers to the
			// viewport's texture and not the original.
			EmbeddedTexture et = vp.initTexture(fr.t);
			fr.t = et;
		}
	}
	
	public void writeToFile(RandomAccessFile f) throws IOException {
		// Format: frame count, then each frame's graphics offsets and texture. Collision box
		// fields are not written, so after reading, frames get the default collision box.
		f.writeInt(this.frames.size());		
		for (Frame frame : frames) {
			f.writeInt(frame.xGraphicsOffset);
			f.writeInt(frame.yGraphicsOffset);
			frame.t.write(f);			
		}
	}

	public void readFromFile(RandomAccessFile f) throws IOException {
		this.frames = new ArrayList<Frame>();
		this.currentFrame = 0;
		int frameNr = f.readInt();
		for (int i=0; i<frameNr; i++) {
			int xoff = f.readInt();
			int yoff = f.readInt();
			Texture t = new Texture();
			
			t.readFrom(f);
			// Flipping twice along x brings the image back to where it started.
			t.flipX();
			t.flipX();
			
			this.addFrame(t, xoff, yoff);
		}
	}
	
	public void writeToFile(String fileName) throws IOException {
		File f = new File(fileName);
		File replacement = null;
		if (f.exists()) {
			int i=0;
			replacement = new File(fileName + ".bak" + i);
			while (replacement.exists()) {
				i++;
				replacement = new File(fileName + ".bak" + i);
			}
			// The old file is moved to the first free name of the form .bakN and is deleted only
			// after a successful write.
			f.renameTo(replacement);
		}
		f = new File(fileName);
		if (f.exists()) f.delete();
		RandomAccessFile rf = null;
		try {
			rf = new RandomAccessFile(f, "rw");
			this.writeToFile(rf);
			rf.close();
			if (replacement!=null) replacement.delete();
		} catch (IOException ex) {
			// Restoring the backup happens only when the file was opened; if opening failed, the
			// backup stays under its .bak name.
			if (rf!=null) {
				rf.close();
				// if we couldn't write the file and we have a replacement, replace the broken file with the replacement
				f = new File(fileName);
				if (f.exists()) f.delete();
				if (replacement!=null) {
					f = new File(fileName);
					replacement.renameTo(f);
				}
			}
			// throw the exception so we know we have an error and are informed!
			throw ex;
		}
	}
	
	public void readFromFile(String fileName) throws IOException {
		File f = new File(fileName);
		RandomAccessFile rf = null;
		// If reading throws, the file is not closed.
		rf = new RandomAccessFile(f, "r");
		this.readFromFile(rf);
		rf.close();
	}

}
