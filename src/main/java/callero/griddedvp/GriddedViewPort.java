/*
 * Defines what a grid-of-cells window offers: its grid size, reading and writing cells, decoding
 * packed colour channels, geometry-change listeners, window visibility, bounds and closing, and a
 * provider of extra per-cell tooltip info.
 */
package callero.griddedvp;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ComponentListener;
import java.awt.event.WindowListener;
import java.util.function.Function;

import callero.ResizingDistributer;

public interface GriddedViewPort
{
    public int getxGrids();
    public int getyGrids();
    public void addSizeChangeListener(ResizingDistributer.GeomChangedListener listener);
    /**
     * col is a packed colour value, which the getRed, getGreen and getBlue methods split into
     * channels.
     */
    public void setPix(int x, int y, int col);
    public int getPix(int x, int y);
    public int getRed(int col);
    public int getGreen(int col);
    public int getBlue(int col);
    public Function<ResizingDistributer.GeomChangedListener, Boolean> viewPortSizeChanged(Dimension dim);

    public boolean isVisible();
    public boolean isActive();
    public void setVisible(boolean v);

    public Rectangle getContentBounds();
    public Rectangle getBounds();
    public void addWindowListener(WindowListener wl);
    public void addComponentListener(ComponentListener cl);

    public void setDefaultCloseOperation(int v);

    public void closeWin();

    public void registerPixelInfoProvider(PixelInfoProvider pip);


}
