package callero.texture.map;

import java.util.HashMap;

import callero.openglport.ViewPortGL;
import callero.texture.Texture;

/**
 * Draws an int grid of texture ids as tiles, wrapping around both axes so the pattern repeats
 * across the viewport.
 */
public class TextureGrid
    {
    private int sizeX,sizeY; //Number of tiles
    private int tileSizeX,tileSizeY;
    private int pixelSizeX,pixelSizeY;
    private int drawingOffsetX,drawingOffsetY;
    
    /**
     * Indexed as content[x][y] and expected to be sizeX by sizeY; negative ids are skipped when
     * drawing.
     */
    private int[][] content; //-1 means that no texture is used / no texture assigned
    private HashMap<Integer,Texture> idSemantics;
    
    public TextureGrid(int sizeX, int sizeY, int tileSizeX, int tileSizeY, int[][] content, HashMap<Integer, Texture> idSemantics)
        {
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        this.tileSizeX = tileSizeX;
        this.tileSizeY = tileSizeY;
        this.content = content;
        this.idSemantics = idSemantics;
        
        // Grid size in pixels before magnification, e.g. 10 tiles of 16 pixels give 160.
        pixelSizeX=sizeX*tileSizeX;
        pixelSizeY=sizeY*tileSizeY;
        drawingOffsetX=0;
        drawingOffsetY=0;
        
        }

    
    
    /**
     * @return the sizeX
     */
    public int getSizeX()
        {
        return sizeX;
        }

    /**
     * @return the sizeY
     */
    public int getSizeY()
        {
        return sizeY;
        }

    /**
     * @return the tileSizeX
     */
    public int getTileSizeX()
        {
        return tileSizeX;
        }

    /**
     * @return the tileSizeY
     */
    public int getTileSizeY()
        {
        return tileSizeY;
        }

    /**
     * @return the pixelSizeX
     */
    public int getPixelSizeX()
        {
        return pixelSizeX;
        }

    /**
     * @return the pixelSizeY
     */
    public int getPixelSizeY()
        {
        return pixelSizeY;
        }

    /**
     * @return the drawingOffsetX
     */
    public int getDrawingOffsetX()
        {
        return drawingOffsetX;
        }

    /**
     * @return the drawingOffsetY
     */
    public int getDrawingOffsetY()
        {
        return drawingOffsetY;
        }

    /**
     * @return the content
     */
    public int[][] getContent()
        {
        return content;
        }

    /**
     * @return the idSemantics
     */
    public HashMap<Integer, Texture> getIdSemantics()
        {
        return idSemantics;
        }

    /**
     * @param drawingOffsetX the drawingOffsetX to set
     */
    public void setDrawingOffsetX(int drawingOffsetX)
        {
        this.drawingOffsetX = drawingOffsetX;
        }

    /**
     * @param drawingOffsetY the drawingOffsetY to set
     */
    public void setDrawingOffsetY(int drawingOffsetY)
        {
        this.drawingOffsetY = drawingOffsetY;
        }

    /**
     * @param content the content to set
     */
    public void setContent(int[][] content)
        {
        this.content = content;
        }

    /**
     * @param idSemantics the idSemantics to set
     */
    public void setIdSemantics(HashMap<Integer, Texture> idSemantics)
        {
        this.idSemantics = idSemantics;
        }
    
    
    
    
    /**
     * Stores the offsets on the grid, so later draws without offsets reuse them.
     */
    public void draw(ViewPortGL vp,int magnificationX,int magnificationY,int offsetX,int offsetY)
        {
        drawingOffsetX=offsetX;
        drawingOffsetY=offsetY;
        draw(vp,magnificationX,magnificationY);
        }
    
    public void draw(ViewPortGL vp)
        {
        draw(vp,1,1,0,0);
        }
    
    public void draw(ViewPortGL vp,int magnificationX,int magnificationY)
        {
        draw(vp,magnificationX,magnificationY,content);
        }
    /**
     * Draws varContent instead of the stored content; it must have at least sizeX by sizeY
     * entries.
     */
    public void draw(ViewPortGL vp,int magnificationX,int magnificationY,int[][] varContent)
        {
        int offsetX=drawingOffsetX;
        int offsetY=drawingOffsetY;
        
        // Sizes scaled by magnification; all of them must be non-zero or the modulo below divides
        // by zero.
        int gridMagSizeX=pixelSizeX*magnificationX;
        int gridMagSizeY=pixelSizeY*magnificationY;
        
        int tileMagSizeX=tileSizeX*magnificationX;
        int tileMagSizeY=tileSizeY*magnificationY;
        
        //Separates the tile offset from the offset in a tile
        
        //Normalize offsets
        if(offsetX>0) offsetX=gridMagSizeX-offsetX%(gridMagSizeX);
        else if(offsetX<0) offsetX=-offsetX%gridMagSizeX;
        
        // A positive offset shifts the picture right or down, so it becomes a distance into the
        // grid counted backwards, e.g. grid 160 and offset 10 give 150. A negative offset becomes
        // its remainder, e.g. -170 gives 10.
        if(offsetY>0) offsetY=gridMagSizeY-offsetY%(gridMagSizeY);
        else if(offsetY<0) offsetY=-offsetY%gridMagSizeY;
        
        // Whole tiles skipped; the remainder below becomes a negative start so the first tile is
        // partly off screen, e.g. offset 150 with 16-pixel tiles gives tile 9 starting at -6.
        int currentTileX=(offsetX/tileMagSizeX)%sizeX;
        int currentTileY=(offsetY/tileMagSizeY)%sizeY;
        
        int baseTileX=currentTileX;
        int baseXk=-(offsetX%tileMagSizeX);
        int xk=baseXk;
        int yk=-(offsetY%tileMagSizeY);
        int id;
                
        while(yk<vp.getYSize())
            {
            while(xk<vp.getXSize())
                {
                //Draw, negative ids are skipped
                id=varContent[currentTileX][currentTileY];
                // An id with no texture in idSemantics passes null to the viewport.
                if(id>=0) vp.prepareTextureBlock(xk, yk, tileMagSizeX, tileMagSizeY, idSemantics.get(id));
                
                //Next
                xk+=tileMagSizeX;
                // Wraps back to column 0 so the grid repeats horizontally.
                currentTileX=(++currentTileX)%sizeX; 
                }
            // Each row starts again at the same column and pixel offset.
            xk=baseXk;
            currentTileX=baseTileX;
            yk+=tileMagSizeY;
            currentTileY=(++currentTileY)%sizeY;
            }
        
        }
    
    /**
     * Draws an upscaled texture relative to a grid specific tile (the tile starts at the zero point and has the dimensions of tileSizeX/Y). Multiple copys of the texture are drawn by the grid.
     * @param vp The target viewport
     * @param tileX the column of the tile to draw relative to
     * @param tileY the row of the tile to draw relative to
     * @param offsetX the (must be unscaled!) offset in x-direction that is diretly applied to tileX
     * @param offsetY the (must be unscaled!) offset in y-direction that is diretly applied to tileY
     * @param width the (must be unscaled!) width of the texture (e.g. a full-tile scaled version of 3 would be a width of 3 with a tile scale of 3 in x)
     * @param height the (must be unscaled!) width of the texture (e.g. a full-tile scaled version of 3 would be a height of 3 with a tile scale of 3 in y)
     */
    public void drawRelativeToTile(ViewPortGL vp,int tileX,int tileY, int offsetX, int offsetY,int width,int height,int magnificationX, int magnificationY,Texture texture)
        {
        //Scale-up variables
        int gridOffsetX=drawingOffsetX;
        int gridOffsetY=drawingOffsetY;
        
        int gridMagSizeX=pixelSizeX*magnificationX;
        int gridMagSizeY=pixelSizeY*magnificationY;
        
        int tileMagSizeX=tileSizeX*magnificationX;
        int tileMagSizeY=tileSizeY*magnificationY;
        
        int baseOffsetX;
        
        //Normalize offsets
        if(gridOffsetX>0) {gridOffsetX%=gridMagSizeX; if(gridOffsetX!=0) gridOffsetX-=gridMagSizeX;} //Offsets are now in form - gridSizeX < offsetX <=0         
        else if(gridOffsetX<0) gridOffsetX=-((-gridOffsetX)%gridMagSizeX);
        // Same normalisation for y: the result lies in (-gridMagSizeY, 0], so the first copy
        // starts at or left of the viewport edge.
        if(gridOffsetY>0) {gridOffsetY%=gridMagSizeY; if(gridOffsetY!=0) gridOffsetY-=gridMagSizeY;} //Offsets are now in form - gridSizeX < offsetX <=0         
        else if(gridOffsetY<0) gridOffsetY=-((-gridOffsetY)%gridMagSizeY);
        
        // Kept so every row of grid copies starts at the same x.
        baseOffsetX=gridOffsetX;
        
        int xk;
        
        while(gridOffsetY<vp.getYSize())
            {
            while(gridOffsetX<vp.getXSize())
                {
                //Draw
                xk=gridOffsetX+tileX*tileMagSizeX+offsetX;
                int yk=gridOffsetY+tileY*tileMagSizeY+offsetY;
                // Drawn once for each grid copy that starts inside the viewport, so the texture
                // follows the tile in every repetition.
                vp.prepareTextureBlock(xk, yk, width*magnificationX, height*magnificationY, texture);

                //Next
                gridOffsetX+=gridMagSizeX;
                }
            gridOffsetX=baseOffsetX;
            gridOffsetY+=gridMagSizeY;
            }
        }
    
    /**
     * Transposes the grid content and switches the x and y sizes.
     */
    public void transpose()
        {
        // Builds a new array; the old content array is left unchanged for anyone else holding it.
        int[][] transposed=new int[sizeY][sizeX];
        for(int i=0;i<sizeX;i++) for(int j=0;j<sizeY;j++) transposed[j][i]=content[i][j];
        content=transposed;
        
        // Tile sizes are not swapped, only the tile counts; pixel sizes follow the new counts.
        int temp=sizeX;
        sizeX=sizeY;
        sizeY=temp;
        pixelSizeX=sizeX*tileSizeX;
        pixelSizeY=sizeY*tileSizeY;
        
        }
    
    public static void main(String[] args)
        {

        }
    }
