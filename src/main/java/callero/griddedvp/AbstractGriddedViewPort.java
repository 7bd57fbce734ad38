/*
 * Shows a two-dimensional grid of integer cell values in a ViewPortSW window, with left and upper
 * border offsets. The constructor fixes the cell size from the window size and grid counts. Mouse
 * moves turn pixel positions into clamped cell indices and set an HTML tooltip table from them.
 * Window operations are passed straight to vp. Cell values are read as colours packed 3-3-2.
 */
package callero.griddedvp;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowListener;

import callero.ResizingDistributer;
import callero.ViewPortSW;

public abstract class AbstractGriddedViewPort  implements GriddedViewPort, MouseListener, MouseMotionListener, ResizingDistributer.GeomChangedListener
{

    /**
     * Indexed as grid[x][y], so the first dimension is xGrids and the second is yGrids.
     */
    protected int[][] grid;
    protected PixelInfoProvider toolTipHelper;
    protected int xGrids;
    protected int yGrids;
    protected int xPixels;
    protected int yPixels;
    protected int leftBorderSize;
    protected int upperBorderSize;
    /**
     * Pixels per cell, kept as a double so that fractional widths do not add up to an error across
     * the grid.
     */
    protected double xCellSize;
    protected double yCellSize;
    protected ViewPortSW vp;




    public AbstractGriddedViewPort(ViewPortSW vp, int xGrids, int yGrids, int xWindowSize, int yWindowSize, int leftBorderSize, int upperBorderSize)
    {
        this.vp = vp;
        grid = new int[xGrids][yGrids];
        this.xGrids = xGrids;
        this.yGrids = yGrids;
        this.xPixels = xWindowSize;
        this.yPixels = yWindowSize;

        this.leftBorderSize = leftBorderSize;
        this.upperBorderSize = upperBorderSize;


        // Example: a window 520 wide with a left border of 8 and 64 grids gives 512 / 64 = 8.0
        // pixels per cell.
        xCellSize = (getUsableXSize() / (double)xGrids);
        yCellSize = (getUsableYSize() / (double)yGrids);

        // Grids below 256 need at most 8 binary digits per index, so tooltips pad to 8 digits, and
        // to 16 digits otherwise.
        if(xGrids < 256)
        {
            numberOfBitsNeededToStoreXCoordinate = 8;
        }
        else
         numberOfBitsNeededToStoreXCoordinate = 16;

        if(yGrids < 256)
        {
            numberOfBitsNeededToStoreYCoordinate = 8;
        }
        else
            numberOfBitsNeededToStoreYCoordinate = 16;


    }

    protected Point getGridForPixelCoords(int x, int y)
    {
        // Moves the pixel into the usable area, shifted by one; with a border of 10 and a cell
        // size of 4.0, pixel 17 becomes 8, which floors to cell 2.
        x = x - leftBorderSize + 1;
        y = y - upperBorderSize + 1;

        Point p = new Point((int)Math.floor(x / xCellSize), (int)Math.floor(y / yCellSize));
        // Clamping maps positions over the borders or past the far edge onto the nearest edge
        // cell, so the result always indexes grid.
        if(p.x < 0)
            p.x = 0;
        if(p.x >= xGrids)
            p.x = xGrids-1;

        if(p.y < 0)
            p.y = 0;
        if(p.y >= yGrids)
            p.y = yGrids-1;

        return p;
    }

    protected String padLeft(String s, String padWithThis, int sizeToReach)
    {
        // Prepends the whole pad string each time, and returns s unchanged if it already has
        // sizeToReach characters.
        while (s.length() < sizeToReach)
            s = padWithThis + s;

        return s;
    }


    //tooltips for information per grid..

    protected  int numberOfBitsNeededToStoreXCoordinate;
    protected int numberOfBitsNeededToStoreYCoordinate;


    public void registerPixelInfoProvider(PixelInfoProvider pip)
    {
        toolTipHelper = pip;
    }


    @Override
    public void mouseMoved(MouseEvent e) {
        Point p = getGridForPixelCoords(e.getX(), e.getY());
        // Safe to index at once because getGridForPixelCoords has already clamped p into range.
        int value = grid[p.x][p.y];

        if(p.x >= 0 && p.x < xGrids && p.y >= 0 && p.y < yGrids)
        {
            String additionalText = "<table border = '1'><tr><td></td><td><b>Dec</b></td><td><b>Hex</b></td><td><b>Bin</b></td></tr>";
            additionalText += "<tr><td><b>X</b></td><td>"+p.x+"</td><td>"+Integer.toHexString(p.x)+"</td><td>"+padLeft(Integer.toBinaryString(p.x), "0", numberOfBitsNeededToStoreXCoordinate)+"</td></tr>";
            additionalText += "<tr><td><b>Y</b></td><td>"+p.y+"</td><td>"+Integer.toHexString(p.y)+"</td><td>"+padLeft(Integer.toBinaryString(p.y), "0", numberOfBitsNeededToStoreYCoordinate)+"</td></tr>";
            // Each provider row gives a label and a value in decimal, hex and binary, with the
            // binary padded to the bit width the provider reports for that entry.
            if( toolTipHelper != null) {
                for (int i = 0; i < toolTipHelper.getInfoCount(p.x, p.y); i++) {
                    additionalText += "<tr><td><b>" + toolTipHelper.getInfoDescription(p.x, p.y, i) + "</b></td>"
                            + "<td>" + toolTipHelper.getInfo(p.x, p.y, i) + "</td>"
                            + "<td>" + Integer.toHexString(toolTipHelper.getInfo(p.x, p.y, i)) + "</td>"
                            + "<td>" + padLeft(Integer.toBinaryString(toolTipHelper.getInfo(p.x, p.y, i)), "0", toolTipHelper.getNumberOfBitsNeededToDisplay(p.x, p.y, i)) + "</td></tr>";
                }
            }
            additionalText += "</table>";
            // The html wrapper makes the Swing tooltip render the table markup instead of showing
            // it as plain text.
            vp.setToolTipText("<html>" + additionalText + "</html>");
        }
        else
        {
            vp.setToolTipText(null);
        }

    }

    protected int getUsableXSize()
    {
        return xPixels - leftBorderSize;
    }
    protected int getUsableYSize()
    {
        return yPixels - upperBorderSize;
    }

    // colours are packed as 3 bits red, 3 bits green, 2 bits blue
    protected static int RED_MASK = 0xE0;
    protected static int GREEN_MASK = 0x1C;
    protected static int BLUE_MASK = 0x03;
    /**
     * Example: col 0xB5 (10110101) gives red 5, green 5 and blue 1, so red and green range from 0
     * to 7 and blue from 0 to 3.
     */
    public int getRed(int col)
    {
        return (col & RED_MASK)>>5;
    }
    public int getGreen(int col)
    {
        return (col & GREEN_MASK)>>2;
    }
    public int getBlue(int col)
    {
        return col & BLUE_MASK;
    }



    public Rectangle getContentBounds()
    {
        return vp.getContentBounds();
    }
    public Rectangle getBounds() {return vp.getBounds();}
    public void addWindowListener(WindowListener wl) {vp.addWindowListener(wl);}
    public void addComponentListener(ComponentListener cl) {vp.addComponentListener(cl);}

    public void setDefaultCloseOperation(int v) { vp.setDefaultCloseOperation(v);}

    public void closeWin() {vp.closeWindow();}
    public boolean isActive() {return vp.isActive();}
    public boolean isVisible() {return vp.isVisible();}
    public void setVisible(boolean v) {vp.setVisible(v);}


    /**
     * Takes indices x in 0..xGrids-1 and y in 0..yGrids-1, with no clamping here.
     */
    public int getPix(int x, int y)
    {
        return grid[x][y];
    }

    public int getxGrids() {return xGrids;}
    public int getyGrids() {return yGrids;}


}
