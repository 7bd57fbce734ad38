package callero.griddedvp;

import calvemex.ThreadManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.function.Function;

import javax.swing.ImageIcon;

import callero.ResizingDistributer;
import callero.ViewPortSW;

/** 
 * This class offers the possibility to create a viewPortSW which represents an array. The size of
 * the cells is determined by xPixels, yPixels, xGrids and yGrids. This class determines
 * viewPortSW clicks and shows the array-coordinates corresponding to the pixel-pos. Additionally users
 * can set a color for a specific coordinate.
 * 
 * There are color values from 0 - 255 (r3:g3:b2)
 */
public class GriddedViewPortSwing extends AbstractGriddedViewPort {

    public static interface PixelInfoProvider {
        public int getInfoCount(int x, int y);
        public String getInfoDescription(int x, int y, int infoIndex);
        public int getNumberOfBitsNeededToDisplay(int x, int y, int infoIndex);
        public int getInfo(int x, int y, int infoIndex);
    }
    /** A color is stored in 8 bits: 3 bits red, 3 bits green, 2 bits blue */
    private static int RED_MASK = 7<<5;
    private static int GREEN_MASK = 7<<2;
    private static int BLUE_MASK = 3<<0;
   
    /** Switch for animations on the screen output */
    private static final boolean USE_ANIMATIONS = false;
    /** Stores the amount of bits needed to print the coordinates */
    private int numberOfBitsNeededToStoreXCoordinate;
    /** Stores the amount of bits needed to print the coordinates */
    private int numberOfBitsNeededToStoreYCoordinate ;
    /** The color used to draw the grid */
    private final Color gridColor = new Color(20,20,20);
    /** Who needs to be notified if the size changed? */
    private HashSet<ResizingDistributer.GeomChangedListener> sizeListeners;
    /** Provides information for the tool-tips of pixels */
    private PixelInfoProvider toolTipHelper;
    /** Contains new animations to be run in case we want to do that */
    private LinkedList<PixelAnimation> newAnimations;
    /** The runnable which displays the animations */
    private AnimationRunnable runningAnimations;
    /** Initialize the blue channel values */
    private final int[] bValues = new int[]{0, 85, 170, 255};
    /** Initialize the rg channel values */
    private final int[] rgValues = new int[]{0, 36, 72, 108, 144, 180, 217, 255};
    
    public GriddedViewPortSwing(String name, ImageIcon icon, int xGrids, int yGrids,  int xWindowSize, int yWindowSize, int xPos, int yPos, boolean show){
        // Define the viewport
        
        super(new ViewPortSW(name, icon, xWindowSize, yWindowSize, xPos, yPos, show, false),
                xGrids, yGrids, xWindowSize, yWindowSize, 20, 20);
        
        // Add important listeners for user interaction and disable the inbuild drawing engine
        vp.disableDrawingEngine();
        vp.addSizeChangedListener(this);
        vp.addMouseListener(this);
        vp.addMouseMotionListener(this);
        
        // Set the minimum viewPortSW size
        vp.setMinimumSize(new Dimension(2*xGrids + leftBorderSize + 1, 2*yGrids + upperBorderSize+1));
        
        // Set the size parameters
        xPixels = xWindowSize;
        yPixels = yWindowSize;
        
        // Set the grid size
        this.xGrids = xGrids;
        this.yGrids = yGrids;
        
        // This tells how many bits we need for the drawing of the coordinates in the border
        if (xGrids < 256){
            numberOfBitsNeededToStoreXCoordinate = 8;
        } else {
            numberOfBitsNeededToStoreXCoordinate = 16;
        }
        // The same for the y coordinate
        if (yGrids < 256){
            numberOfBitsNeededToStoreYCoordinate = 8;
        } else {
            numberOfBitsNeededToStoreYCoordinate = 16;
        }
        
        // Init grid
        grid = new int[xGrids][yGrids];

        // Determine and save the cell sizes
        xCellSize = (double) getUsableXSize() / xGrids;
        yCellSize = (double) getUsableYSize() / yGrids;
        
        // Draw the grid
        drawGrid(gridColor);
        // Draw the borders
        drawBorders();
        // Set the backgroundBuffer
        vp.copyBackgroundBuffer();
        // Init the animation stuff
        newAnimations = new LinkedList<>();
        // The listeners: who will be notified if the grid changes?
        sizeListeners =  new HashSet<>();
    }

    /** If any component is interested in the size of the grid, he can add a listener */
    public void addSizeChangeListener(ResizingDistributer.GeomChangedListener scl){
        sizeListeners.add(scl);
    }
    
    /***
     * Draws a grid with the given color into the viewPortSW
     * @param c
     */
    private void drawGrid(Color c){
        // If the cells are too small for lines, fill the whole area
        if (xCellSize < 1 || yCellSize < 1){
            vp.drawBlock(leftBorderSize, upperBorderSize, getUsableXSize(), getUsableYSize(), c);
            return;
        }
        // Determine the start and end coordinates
        int xEnd = vp.getXSize()-1;
        int yEnd = vp.getYSize()-1;
        // Draw the vertical lines
        for (int i = 1; i <= xGrids; i++){
            // Each line sits on the last pixel of cell i, one left of where cell i+1 starts; with
            // a left border of 20 and a cell size of 7.5, cell 2 ends at floor(20+15)-1 = 34.
            int xk = (int) Math.floor(leftBorderSize+i*xCellSize)-1;
            vp.drawLine(xk, upperBorderSize, xk, yEnd, c);
        }
        // Draw the horizontal lines
        for (int i = 1; i <= yGrids; i++){
            int yk = (int) Math.floor(upperBorderSize+i*yCellSize)-1;
            // An out-of-range horizontal line is skipped here, printing only an empty line, so
            // drawing goes on with the remaining lines.
            try {
            vp.drawLine(leftBorderSize, yk, xEnd, yk, c);
            } catch (ArrayIndexOutOfBoundsException ex){
                System.out.println();
            }
        }
    }
    
    /** Sets a pixel without any animation */
    private class SimpleSetPixel implements PixelAnimation {
        public SimpleSetPixel(int x, int y, int col){
            // Set the data in the grid
            grid[x][y] = col&0xff;
            
            // Set calculated coordinates
            int xk1 = (int) Math.floor(leftBorderSize+x*xCellSize);
            int xk2 = (int) Math.floor(leftBorderSize+(x+1)*xCellSize);
            int yk1 = (int) Math.floor(upperBorderSize+y*yCellSize);
            int yk2 = (int) Math.floor(upperBorderSize+(y+1)*yCellSize);
            
            // Parse the color
            int r = rgValues[(col>>5)&7];
            int g = rgValues[(col>>2)&7];
            int b = bValues[col&3];
            
            // Draw a block
            vp.drawBlock(xk1, yk1, xk2-xk1-1, yk2-yk1-1, new Color(r,g,b));
            
            // Copy to background 
            vp.copyBackgroundBuffer(xk1, yk1, xk2-xk1-1, yk2-yk1-1);
        }
        @Override
        public boolean animate() {
            return true;
        }
        @Override
        public void forceFinish() {
            // Do nothing? Yep, what else?
        }
        
    }
    
    /**
     * This method sets the value of a grid.
     * @param x
     * @param y
     * @param col
     */
    public void setPix(int x, int y, int col){
        // Locks on the viewport, so concurrent setPix calls do not interleave grid writes and
        // buffer copies; SimpleSetPixel and FadePixel draw without this lock.
        synchronized(vp){
        
        // Set the data in the grid
        grid[x][y] = col & 0xff;
        
        // Set calculated coordinates
        int xk1 = (int) Math.floor(leftBorderSize+x*xCellSize);
        int xk2 = (int) Math.floor(leftBorderSize+(x+1)*xCellSize);
        int yk1 = (int) Math.floor(upperBorderSize+y*yCellSize);
        int yk2 = (int) Math.floor(upperBorderSize+(y+1)*yCellSize);
        
        // Parse the color
        int r = rgValues[(col>>5)&7];
        int g = rgValues[(col>>2)&7];
        int b = bValues[col&3];
        // Draw a block
        int width = xk2-xk1-1;
        int height = yk2-yk1-1;
        // The byte casts keep only the low 8 bits, so channel values 128-255 become negative
        // bytes; this overload takes the same bit pattern as the Color path, not a signed range.
        vp.drawBlock(xk1, yk1, width, height, (byte) r, (byte) g, (byte) b);
        
        // Copy to background 
        vp.copyBackgroundBuffer(xk1, yk1, xk2-xk1-1, yk2-yk1-1);
    }
    }

    /** Draws the borders with the coordinate labels */
    private void drawBorders(){
        vp.drawBlock(0, 0, xPixels, upperBorderSize, Color.white);
        vp.drawBlock(0, 0, leftBorderSize, yPixels, Color.white);
        // Label the first column and every 40th column after it
        for (int i = 1; i <= xGrids; i++){
            // The "&& i != 1" part never changes the result because i == 1 is already caught on
            // the left, so labels appear at columns 0, 40, 80 and so on (i-1 is printed).
            if (i == 1 || i % 40 == 1 && i != 1){
                int xk = (int) Math.floor(leftBorderSize+i*xCellSize)-1;
                int sCellWidth = Math.max((int) Math.floor(xCellSize), 20);
                vp.drawString("" + (i-1), (int) Math.floor(xk-xCellSize),
                        upperBorderSize/2, sCellWidth, upperBorderSize/2, Color.BLACK);
            }
        }
        vp.drawLine(leftBorderSize, upperBorderSize-1, xPixels-1, upperBorderSize-1, gridColor);
        // Label the first row and every 40th row after it
        for (int i = 1; i <= yGrids; i++){
            if (i == 1 || i % 40 == 1 && i != 1){
                int yk = (int) Math.floor(upperBorderSize+i*yCellSize)-1;
                int sCellHeight = Math.max((int) Math.floor(yCellSize), 10);
                vp.drawString("" + (i-1), 0, (int) Math.floor(yk-yCellSize),
                        leftBorderSize, sCellHeight, Color.BLACK);
            }
        }
        vp.drawLine(leftBorderSize-1, upperBorderSize, leftBorderSize-1, yPixels-1, gridColor);
    }

    /**
     * To be executed, if the viewPortSW changed its size. This is usually only initiated by the user
     * or a component listening to the window manager class like the resizingDistributer.
     * @param d
     */
    @Override
    /** Draw a grid again and calculate the pixel sizes */
    public Function<ResizingDistributer.GeomChangedListener, Boolean> viewPortSizeChanged(Dimension d){
        // The cell sizes must be recomputed before redrawing because drawBorders and drawGrid both
        // read xCellSize and yCellSize.
        this.xPixels = d.width;
        this.yPixels = d.height;
        // Determine and save the cell sizes
        xCellSize = (double) getUsableXSize() / xGrids;
        yCellSize = (double) getUsableYSize() / yGrids;
        // Draw the borders
        drawBorders();
        // Draw the grid
        drawGrid(gridColor);
        // Repaint the colored cells at the new cell sizes
        for (int x = 0; x < xGrids; x++){
            for (int y = 0; y < yGrids; y++){
                if (grid[x][y] != 0){
                    setPix(x, y, grid[x][y]);
                }
            }
        }
        // Update the background buffer
        vp.copyBackgroundBuffer();
        // Notify the size listeners
        for (ResizingDistributer.GeomChangedListener scl: sizeListeners){
            scl.viewPortSizeChanged(d);
        }
        return null;
    }
    
    @Override
    /** This method determines that pixel, which the user clicked at */
    public void mouseClicked(MouseEvent e){
        // Calculate the pixel position
        int x = e.getX();
        int y = e.getY();
        // Determine the grid cell
        Point p = getGridForPixelCoords(x, y);
        System.out.println("Pixel with coordinates ("+p.x+", "+p.y+")");
    }
    
    @Override
    /** To be ignored */
    public void mouseEntered(MouseEvent e){

    }
    
    @Override
    /** To be ignored */
    public void mouseExited(MouseEvent e){
       
    }
        
    @Override
    /** To be ignored */
    public void mousePressed(MouseEvent e){
        
    }

    @Override
    /** To be ignored */
    public void mouseReleased(MouseEvent e) {
        
    }

    @Override
    /** To be ignored */
    public void mouseDragged(MouseEvent e) {
        
    }

    /** To be ignored */
    @Override
    public void sizeAboutToChange(Dimension d) {
        
    }

    /** Definitely ready - no doubt! */
    @Override
    public boolean readyForSizeChangeExecution() {
        return true;
    }

    /** There is really no need to care about that */
    @Override
    public void locationChanged(int x, int y) {
        
    }
    
    /** Runs the queued pixel animations in its own thread */
    private class AnimationRunnable implements Runnable {
        /** Currently active animation pixels */
        private HashSet<PixelAnimation> activeAnimations = new HashSet<>();
        /** Is the animation thread running */
        private boolean isRunning;
        private long count;
        
        public AnimationRunnable (){
            synchronized(GriddedViewPortSwing.this){
                // Pending animations are moved over while holding the outer instance lock, so
                // producers queuing into newAnimations under that lock are not lost or doubled.
                activeAnimations.addAll(newAnimations);
                newAnimations.clear();
            }
            Thread t = ThreadManager.provide("Animation Runnable", this);
            t.start();
        }
        
        @Override
        public void run() {
            isRunning = true;
            // The thread ends once no animation is active, and isRunning turns false, so new
            // animations queued after that need a new AnimationRunnable.
            while(!activeAnimations.isEmpty()){
                // For logic, see javadoc of ConcurrentModificationException 
                LinkedList<PixelAnimation> finished = new LinkedList<>();
                // Do one step with all active animations
                for (PixelAnimation pa: activeAnimations){
                    if (pa.animate())
                        finished.add(pa);
                }
                // If some of your animations are finished
                for (PixelAnimation pa: finished){
                    activeAnimations.remove(pa);
                }
               
                // Now reload active animations 
                synchronized(GriddedViewPortSwing.this){
                    activeAnimations.addAll(newAnimations);
                    newAnimations.clear();
                }
                // Increase the animation count
                count++;
            }
            isRunning = false;
        }
        
        public boolean isRunning(){
            return isRunning;
        }
    }
      
    /** An animation for a pixel: fades out to black, then in to the goal color */
    private class FadePixel implements PixelAnimation {
        private int x;
        private int y;
        private int r;
        private int g;
        private int b;
        private int gr;
        private int gg;
        private int gb;
        private int xk1;
        private int yk1;
        private int xk2;
        private int yk2;
        /** 1 - fade out, 2 - back in, 3 - finished */
        private int phase;
        long lastUpdate;
        
        public FadePixel(int x, int y, int col){
            // Calculate pixel coordinates
            xk1 = (int) Math.floor(leftBorderSize+x*xCellSize);
            xk2 = (int) Math.floor(leftBorderSize+(x+1)*xCellSize);
            yk1 = (int) Math.floor(upperBorderSize+y*yCellSize);
            yk2 = (int) Math.floor(upperBorderSize+(y+1)*yCellSize);
            
            // Get the current color value and parse to rgb-components
            int oldC = grid[x][y];
            // Channels are kept as indexes (red and green 0-7, blue 0-3), not as 8-bit values, so
            // they can step by one and index rgValues and bValues directly.
            r = (oldC>>5)&7;
            g = (oldC>>2)&7;
            b = oldC&3;
            
            // Get the goal color
            gr = (col>>5)&7;
            gg = (col>>2)&7;
            gb = col&3;
            phase = 1;
            lastUpdate = System.currentTimeMillis();
        }
        
        @Override
        public boolean animate() {
            long time = System.currentTimeMillis();
            // At most one step per 50 ms; a full fade of red from index 7 down to 0 and back up
            // takes about 14 steps, roughly 0.7 s.
            if (time - lastUpdate < 50){
                return false;
            }
            // Fade out
            if (phase == 1){
                // All channels step down together and are clamped at 0, so phase 1 ends once the
                // largest channel reaches black.
                r--; g--; b--;
                if (r < 0) r = 0;
                if (g < 0) g = 0;
                if (b < 0) b = 0;
                Color c = new Color(rgValues[r], rgValues[g], bValues[b]);
                vp.drawBlock(xk1, yk1, xk2-xk1-1, yk2-yk1-1, c);
                // Copy to background 
                vp.copyBackgroundBuffer(xk1, yk1, xk2-xk1-1, yk2-yk1-1);
                // If finished switch to phase 2
                if (r == 0 && g == 0 && b == 0){
                    phase = 2;
                }
                lastUpdate = System.currentTimeMillis();
                return false;
            // Fade in
            } else {
                r++; g++; b++;
                // Each channel goes up and stops at its goal; returning true here tells the runner
                // to drop this animation.
                if (r > gr) r = gr;
                if (g > gg) g = gg;
                if (b > gb) b = gb;
                Color c = new Color(rgValues[r], rgValues[g], bValues[b]);
                vp.drawBlock(xk1, yk1, xk2-xk1-1, yk2-yk1-1, c);
                // Copy to background 
                vp.copyBackgroundBuffer(xk1, yk1, xk2-xk1-1, yk2-yk1-1);
                // If finished switch to phase 3
                if (r == gr && g == gg && b == gb){
                    phase = 3;
                    lastUpdate = System.currentTimeMillis();
                    return true;
                }
                lastUpdate = System.currentTimeMillis();
            }
            
            return false;
        }
        
        @Override
        public void forceFinish() {
           
        }}
    
/** An animation for a pixel */
    private interface PixelAnimation {
        public boolean animate();
        public void forceFinish();
    }
}
