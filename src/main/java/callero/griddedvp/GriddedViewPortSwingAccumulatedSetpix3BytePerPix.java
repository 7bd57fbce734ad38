/*
 * Queues pixel writes as four-int records in `requestCoords` and later applies them to `grid` and
 * the viewport `vp`. `setPix` appends a record at slot `currentRequestCount`. The two shovel
 * methods walk a filled buffer, store each colour's low byte in `grid` and draw that pixel's
 * block. One copies each block to the background as it is drawn; the other copies the whole
 * background once at the end. `getPix` always throws, and the size-change hooks do nothing and
 * report ready at once.
 */
package callero.griddedvp;

import java.awt.Dimension;

import javax.swing.ImageIcon;

public class GriddedViewPortSwingAccumulatedSetpix3BytePerPix extends AbstractGriddedVPWithPixAccumulation{

	public GriddedViewPortSwingAccumulatedSetpix3BytePerPix(String title, ImageIcon icon, int xGrids, int yGrids,
			int xWindowSize, int yWindowSize, int xPos, int yPos, boolean show) {
		super(title, icon, xGrids, yGrids, xWindowSize, yWindowSize, xPos, yPos, show);
	}

	@Override
	protected void initBuffers() {
		// Two buffers, each sized for `4*xGrids*yGrids` records of 4 ints. For example, 200x160
		// grids give 512000 ints per buffer, which holds 128000 requests.
		this.requestCoordBuffers=  new int [2][4*xGrids*yGrids*4];
	}
	// each request occupies 4 ints: x, y, colour and one unused slot
	public synchronized void setPix(int x, int y,  int col) 
	{
		// Record n starts at n*4, so request 3 fills indices 12 to 14. There is no bounds check,
		// so writing past the buffer end throws `ArrayIndexOutOfBoundsException`.
		requestCoords[currentRequestCount<<2] = x;
		requestCoords[(currentRequestCount<<2)+1] = y;
		requestCoords[(currentRequestCount<<2)+2] = col;
		// `synchronized` keeps concurrent callers from claiming the same slot before the count
		// advances.
		currentRequestCount++;
	}
	
	public int getPix (int x, int y) {throw new RuntimeException ();}

	protected void shovelPixelDataCopyEachPixel(int[] buf, int numberOfPixelsToShovel) {
		int p = 0;
		for (int i = 0; i < numberOfPixelsToShovel;i++) {
			// Reads x, y and colour, then skips the unused fourth int so `p` stays aligned to the
			// next record.
			int x = buf[p++];int y = buf[p++];int col = buf[p++];p++;
			// Splits packed RGB, e.g. col 0x123456 gives r=0x12, g=0x34, b=0x56. The top byte is
			// dropped.
			int r = (col&0x00ff0000)>>16;
			int g = (col&0x0000ff00)>>8;
			int b = (col&0x000000ff);
			
			// Only the lowest byte, which is blue, is stored in `grid`.
			grid[x][y] = col&0xff;
			// Looks up the block's start and width for pixel column x, and its start and height
			// for row y. These feed `drawBlock` and the copy.
			int xk1 = pixelToGridXMap[x]; int width = gridWidthMap[x];
			int yk1 = pixelToGridYMap[y];int height = gridHeightMap[y];
			vp.drawBlock(xk1, yk1, width,height, r,g,b);
			// Copies only this block's rectangle after each draw, so the cost grows with the
			// number of pixels.
			vp.copyBackgroundBuffer(xk1, yk1, width, height);
		}
	}


	@Override
	protected void shovelPixelDataCopyWholePicture(int[] buf, int numberOfPixelsToShovel) {
		int p = 0;
		for (int i = 0; i < numberOfPixelsToShovel;i++) {
			int x = buf[p++];int y = buf[p++];int col = buf[p++];p++;
			int r = (col&0x00ff0000)>>16;
			int g = (col&0x0000ff00)>>8;
			int b = (col&0x000000ff);
			
			grid[x][y] = col&0xff;
			int xk1 = pixelToGridXMap[x]; int width = gridWidthMap[x];
			int yk1 = pixelToGridYMap[y];int height = gridHeightMap[y];
			vp.drawBlock(xk1, yk1, width,height, r,g,b);
		}
		// A single full copy after all blocks are drawn replaces the per-block copies.
		vp.copyBackgroundBuffer();
	}

	@Override
	public void locationChanged(int x, int y) {
	}

	@Override
	public void sizeAboutToChange(Dimension dimension) {
	}

	@Override
	public boolean readyForSizeChangeExecution() {
		// Always true, so a resize is never held back.
		return true;
	}

}
