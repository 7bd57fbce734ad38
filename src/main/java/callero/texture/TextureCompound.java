package callero.texture;

import calvemex.Pair;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeMap;

import org.lwjgl.opengl.GL11;

import callero.openglport.ViewPortGL;
import callero.openglport.interfaces.TextureInterface;

/**
 * Class that allows to build a large texture out of several small ones. By doing so a draw call on OpenGl can be
 * reduced significantly ...
 *
 */
public class TextureCompound {

	
	/*
	 * List of all textures building the compound, once it is concluded (by invoking concludedBuilding()) this list
	 * must not be modified
	 */
	private LinkedList<Texture> nativeTextures = new LinkedList<>();
	
	/*
	 * the texture containing all other textures; before the compound is concluded this is null.
	 */
	private Texture motherTexture;
	
	
	private HashMap<Texture, EmbeddedTexture> nativeToEmbeddedMap = new HashMap<Texture, EmbeddedTexture>();
	
	private HashMap<EmbeddedTexture, Texture> embeddedtoNativeMap = new HashMap<EmbeddedTexture, Texture>();
	
	private boolean isConcluded = false;
	
	
	/**
	 * Add a texture (that is natively drawn by opengl) to a compound. This method returns an EmbeddedTexture instance
	 * that is ubiquitous linked to the input texture t.
	 * 
	 * Only when the method concludedBuilding() is called the returned EmbeddedTexture can be used in the
	 * drawing methods of ViewportGL.
	 * 
	 * @param t the native texture to add
	 * @return the embedded texture linked to t
	 */
	public EmbeddedTexture add(Texture t){
		if (isConcluded) throw new RuntimeException("Compound is concluded.");
		if (t instanceof EmbeddedTexture) throw new RuntimeException("Need an instance of Texture (NOT EmbeddedTexture).");
		// The pixel count is computed in long so that width times height cannot overflow int
		// before it is compared with the limit of 2^30 - 1.
		if ((long) t.getWidth() * t.getHeight() > 1073741823L) throw new RuntimeException(
				"Texture dimensions too large: (" + t.getWidth() + ", " + t.getHeight() + ")");
		
		if (nativeTextures.size()>0){
			// An RGB texture gets an alpha channel when the first texture is RGBA. The reverse
			// case, RGBA after RGB, is rejected below, so the first texture added fixes the format
			// for the whole compound.
			if ( t.bytePerPixel == 3 && nativeTextures.getFirst().bytePerPixel==4){
				t.addAlphaChannel();
			}else{
				if (t.bytePerPixel != nativeTextures.getFirst().bytePerPixel) throw new RuntimeException("Byte per texture must agree over all textures in the compound.");
			}
		}
		
		// Offsets, size and outer texture are set only in concludeBuilding. Until then the
		// returned texture has no outer texture and zero size.
		EmbeddedTexture et = new EmbeddedTexture(null, 0,0,0,0);
		
		nativeTextures.add(t);
		nativeToEmbeddedMap.put(t, et);
		embeddedtoNativeMap.put(et, t);
				
		return et;
	}
	
	public boolean isConcluded(){
		return isConcluded;
	}
	
	/**
	 * In order to draw a texture onto the view portyou need to pass a reference to this txture. Note, that you would
	 * give a reference to the amalgamated mother texture. See EmbeddedTexture.getOuter().
	 * 
	 * However you should only call this method AFTER invoking the method concludeBuilding().
	 * 
	 * @return the mother texture (i. e. the texture build out of all the textures contained in this compound)
	 * 
	 */
	public Texture getMotherTexture(){
		return motherTexture;
	}
	
	
	
	private long computeNumberOfPixelOfAllTextures(){
		long s = 0;
		for (Texture t : nativeTextures){
			s += (long) t.getWidth()*t.getHeight();
		}
		
		return s;
	}
	
	
	/**
	 * This concludes the building of a texture compound.
	 * 
	 * All textures listed in nativeTextures are used to fill an open gl texture. Only the mother texture has
	 * a reference to an Open GL Texture object. The single textures do not have access to the underlying texture object.
	 */
	public void concludeBuilding(ViewPortGL vp){
			// For an empty compound motherTexture stays null and isConcluded stays false.
			if (nativeTextures.size() == 0) return;


			long totalPixelSize = computeNumberOfPixelOfAllTextures();
		

			//establishing fast access to most-wide and highest textures
			TreeMap<Integer, Texture> tHeightMap = new TreeMap<Integer, Texture>();
			TreeMap<Integer, Texture> tWidthMap = new TreeMap<Integer, Texture>();

			for (Texture t : nativeTextures){
				tHeightMap.put(t.getHeight(), t);
				tWidthMap.put(t.getWidth(), t);
			}

			
			//running this in the swing thread:
			vp.runGLTaskInSwingThread(() -> {
				int actSideLength = 1;
				int maxTextureSize = 256;
				maxTextureSize = GL11.glGetInteger(GL11.GL_MAX_TEXTURE_SIZE);
				Texture widestText=tWidthMap.lastEntry().getValue();
				Texture highestText=tHeightMap.lastEntry().getValue();

				// The side length is the smallest power of two that covers the total pixel area
				// and also fits the widest and the highest texture. Example: 5000 pixels with a
				// widest width of 100 gives 64 (4096 < 5000), then 128.
				while ((long)actSideLength*actSideLength < totalPixelSize
						|| widestText.getWidth() > actSideLength
						|| highestText.getHeight() > actSideLength) actSideLength *=2;

				// The area bound is only a lower limit. The loop below keeps doubling while
				// packing fails.
				if (actSideLength > maxTextureSize){
					throw new RuntimeException("Cannot build texture of size " + actSideLength + ". Allowed max size: " + maxTextureSize);
				}

				HashMap<Texture,Pair<Integer,Integer>> textLocations = new HashMap<Texture, Pair<Integer,Integer>>();
				boolean packSucceeded;
				do{
					packSucceeded = false;
					// pack removes placed textures from the list it gets, so every attempt needs a
					// fresh copy.
					LinkedList<Texture> nativeTextureListCopy = (LinkedList<Texture>) nativeTextures.clone();
					textLocations = new HashMap<Texture, Pair<Integer,Integer>>();
					packSucceeded = pack(nativeTextureListCopy, 0, 0, actSideLength, actSideLength, textLocations);

					if (!packSucceeded) actSideLength *=2;

				}while(!packSucceeded && actSideLength <= maxTextureSize);

			if (!packSucceeded) 	throw new RuntimeException("Cannot build texture of size " + actSideLength + ". Allowed max size: " + maxTextureSize);

				motherTexture = new Texture(actSideLength, actSideLength, nativeTextures.getFirst().bytePerPixel);

				for (Map.Entry<Texture, Pair<Integer, Integer>> e : textLocations.entrySet()){
					Texture t = e.getKey();
					Pair<Integer, Integer> loc = e.getValue();
					motherTexture.insert(t, loc.getFirst(),loc.getLast(),t.getWidth(),t.getHeight());

					EmbeddedTexture et = nativeToEmbeddedMap.get(t);
					// Offsets are mirrored against the side length. Example: side 256, x location
					// 0, width 100 gives an x offset of 156.
					et.setXOffset( actSideLength - loc.getFirst()-t.getWidth());
					et.setYOffset( actSideLength - loc.getLast()-t.getHeight());
					et.setWidth(t.getWidth());et.setHeight(t.getHeight());
					et.setOuter(motherTexture);
				}
				
			}
			
			
			);
			
			
			// This runs after the task is handed to runGLTaskInSwingThread.
			isConcluded = true;

	}
	
	
	/*
	 * Recursively tries to pack all native textures in nativeOnes into the rectangle with left upper corner
	 * equal to {leftUpperX, leftUpperY} and size = {width, height}; returns true if packing was successful and false
	 * if this is not possible.
	 * 
	 * If true, then the mapping of all the nativeTextures to the corresponding left upper corners is returned through
	 * locations (which is assumed to be a non-null map).
	 */
	private boolean pack(LinkedList<Texture> nativeOnes,
			  				  int leftUpperX, int leftUpperY, int width, int height, 
			  				  HashMap<Texture,Pair<Integer, Integer>> locations){
		// Nothing left to place counts as success.
		if (nativeOnes.size()==0) return true;
		
		TreeMap<Integer, LinkedList<Texture>> tHeightMap = new TreeMap<>();
		TreeMap<Integer, LinkedList<Texture>> tWidthMap = new TreeMap<>();
		
		for (Texture t : nativeOnes){
			LinkedList<Texture> li = tHeightMap.get(t.getHeight());
			if (li==null) li = new LinkedList<>();
			li.add(t);
			tHeightMap.put(t.getHeight(),li);
			
			li = tWidthMap.get(t.getWidth());
			if (li==null) li = new LinkedList<>();
			li.add(t);
			tWidthMap.put(t.getWidth(),li);
		}
		
		// Textures wider than half the region cannot share a row half. They are stacked at the
		// region's left, bottom-aligned, and the free height shrinks by each one. The loop stops
		// at a texture as high as the whole region.
		Texture widestText=tWidthMap.lastEntry().getValue().getFirst();
		while (widestText != null && widestText.getHeight()<height && widestText.getWidth()>width/2){
			Pair<Integer, Integer> coords = new Pair<> (leftUpperX,leftUpperY+ height - widestText.getHeight());
			if (coords.getLast() < 0) throw new RuntimeException("hier"); 
			locations.put(widestText, coords);
			
			
			height -= widestText.getHeight();
			nativeOnes.remove(widestText);						
			LinkedList<Texture> li = tWidthMap.get(widestText.getWidth());
			li.remove(widestText);
			if (li.isEmpty()) tWidthMap.remove(widestText.getWidth());
			
			li = tHeightMap.get(widestText.getHeight());
			li.remove(widestText);
			if (li.isEmpty()) tHeightMap.remove(widestText.getHeight());
			
			if (tWidthMap.size()>0){
				widestText=tWidthMap.lastEntry().getValue().getFirst();
			}else{
				widestText = null;
			}
		}
		
		// The stacked wide textures can use more than the available height.
		if (height<0) return false;
		if (tHeightMap.size()==0) return true;
		
		Texture highestText=tHeightMap.lastEntry().getValue().getFirst();
		// The tallest remaining texture must fit, because the row below is laid out at its height.
		if (highestText.getHeight()>height) return false;
		
		int remainingWidth = width;
		// Above the tallest texture, the left half keeps this much free height.
		int heightAtLeftBorder = height - highestText.getHeight();
		int heightAtMiddle = -1;
		 // A bottom-aligned row is filled from left to right in order of decreasing height. Each
		 // next texture is no taller than the one before.
		 while ( highestText!=null && remainingWidth>=highestText.getWidth()){
			//place highestText to locations and remove from nativeOnes etc.
			Pair<Integer, Integer> coords = new Pair<> (leftUpperX+width-remainingWidth,leftUpperY+ height - highestText.getHeight());
			if (coords.getLast() < 0) throw new RuntimeException("hier"); 
			locations.put(highestText, coords);
			
			// This records the free height above the texture that crosses the middle of the width.
			// Textures to its right are no taller, so the right half is free up to this height.
			if (remainingWidth > width/2 && remainingWidth - highestText.getWidth() <= width/2){
				heightAtMiddle =  height - highestText.getHeight();
			}
			
			remainingWidth -= highestText.getWidth();
			nativeOnes.remove(highestText);						
			LinkedList<Texture> li = tWidthMap.get(highestText.getWidth());
			li.remove(highestText);
			if (li.isEmpty()) tWidthMap.remove(highestText.getWidth());
			
			li = tHeightMap.get(highestText.getHeight());
			li.remove(highestText);
			if (li.isEmpty()) tHeightMap.remove(highestText.getHeight());
			
			if (tHeightMap.size()>0){
				highestText=tHeightMap.lastEntry().getValue().getFirst();
			}else{
				highestText = null;
			}
		 }
		 
		 // If the row never reached the middle and textures remain, the split below has no height
		 // to use.
		 if (heightAtMiddle == -1 && nativeOnes.size() > 0 ){
			 throw new RuntimeException("This should not happen.");
		 }
		 
		 // The right half above the row is tried first. If that fails, the left half is tried with
		 // whatever textures are still unplaced.
		 boolean p1 = pack(nativeOnes, leftUpperX+width/2,leftUpperY, width/2, heightAtMiddle, locations);
		 if (p1==false) return pack(nativeOnes, leftUpperX,leftUpperY, width/2, heightAtLeftBorder, locations);
		 
		
		return true;
	}
	
	
	/**
	 * This demo loads numbered images into one compound and shows them one after another,
	 * switching every 100 frames.
	 */
	private static void test(){
		int toLoad = 36;
		try {
			Texture[] t = new Texture[toLoad];
			
			for (int i=1; i<=toLoad;i++){
				t[i-1] = new Texture("textures/p"+i+".jpg",false);
			}
			
			
			EmbeddedTexture et[] = new EmbeddedTexture[t.length];
			
			TextureCompound tc = new TextureCompound();
			for (int i=0; i<t.length;i++){
				t[i].flipY();
				et[i] = tc.add(t[i]);
			}
			
			
			ViewPortGL vp = new ViewPortGL("Spaß", 2000, 1400, true);
			tc.concludeBuilding(vp);
			
			vp.init2DShaders(tc.getMotherTexture().hasAlphaChannel);
			vp.disableDepthTest();
			boolean isRunning = true;
			

			
			Texture t2 = tc.getMotherTexture();
			
			TextureInterface textGL = TextureInterface.forTexture(tc.getMotherTexture(), vp);

			// The GL context is current only inside the canvas's tasks, so the query runs in one.
			int[] maxTextureSize = new int[1];
			vp.runGLTaskInSwingThread(() -> maxTextureSize[0] = GL11.glGetInteger(GL11.GL_MAX_TEXTURE_SIZE));
			int k = maxTextureSize[0];
			System.out.println(k);
			int j = 0;
			k = 0;
			while (isRunning) {
				isRunning = !vp.windowShouldClose();

				vp.clearViewPort();

				k = (k + 1) % 100;
				
				if (k == 0) {
					j = (j + 1) % toLoad;

				}

					// The two triangles cover the embedded rectangle inside the mother texture,
					// using the offsets and size set by concludeBuilding.
					vp.prepareTextureTriangle(0, 0, et[j].getWidth(), 0, et[j].getWidth(), et[j].getHeight(), t2, 
							et[j].getXOffset(), et[j].getYOffset(), 
							et[j].getXOffset()+et[j].getWidth(), et[j].getYOffset(), 
							et[j].getXOffset()+et[j].getWidth(), et[j].getYOffset()+et[j].getHeight());

					vp.prepareTextureTriangle(0, 0, 0, et[j].getHeight(), et[j].getWidth(), et[j].getHeight(), t2, 
							et[j].getXOffset(), et[j].getYOffset(), 
							et[j].getXOffset(), et[j].getYOffset()+et[j].getHeight(), 
							et[j].getXOffset()+et[j].getWidth(), et[j].getYOffset()+et[j].getHeight());
					
					
					vp.sendTextTriangles(textGL);
				
				vp.copyBackgroundBuffer();	
				

			}

		} catch(IOException e){
			e.printStackTrace();
			System.exit(0);
		}

	}
	
	public static void main(String[] args) {
		test();
	}
	
}
