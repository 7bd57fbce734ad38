/*
 * Stores a 3D grid of RGB voxels as int[x][y][z][3], with a per-axis voxel size and a center
 * position kept in public fields. A red value of -1 marks an empty voxel. The constructor and
 * deleteAllPix set it on every voxel and delPix on one, leaving green and blue as they were.
 */
package callero.voxels;

import java.awt.Color;

import callero.simple3D.mathprimitives.Vector3D;

public class VoxelGrid
    { 
    public int xSize,ySize,zSize;
    public double voxelXSize,voxelYSize,voxelZSize;
    public int[][][][] grid;
    public Vector3D centerPosition;

    public VoxelGrid(int xDim, int yDim, int zDim)
        {
        xSize=xDim;
        ySize=yDim;
        zSize=zDim;
        
        grid=new int[xDim][yDim][zDim][3];
        centerPosition=new Vector3D(0, 0, 0);
        deleteAllPix();
        }
    
    public void deleteAllPix()
        {
        for(int[][][] column:grid) for(int[][] row:column) for(int[] voxel:row) voxel[0]=-1;
        }
    
    public void setPix(int x,int y,int z,int r,int g,int b)
        {
        int[] pixel=grid[x][y][z];
        pixel[0]=r;
        pixel[1]=g;
        pixel[2]=b;
        }    
    public void delPix(int x,int y,int z)
        {
        grid[x][y][z][0]=-1;
        }
    
    public void setVoxelSize(double xs,double ys,double zs)
        {
        voxelXSize=xs;
        voxelYSize=ys;
        voxelZSize=zs;
        }
    public void setCenterPosition(double x,double y,double z)
        {
        centerPosition=new Vector3D(x, y, z);
        }
    
    public Color getColor(int x,int y,int z)
        {
        int[] pixel=grid[x][y][z];
        // java.awt.Color throws IllegalArgumentException for components outside 0..255, so an
        // emptied voxel with red -1 fails here; check getRed first.
        return new Color(pixel[0], pixel[1], pixel[2]);
        }
    public int getRed(int x,int y,int z)
        {
        return grid[x][y][z][0];     
        }
    public int getGreen(int x,int y,int z)
        {
        return grid[x][y][z][1];     
        }
    public int getBlue(int x,int y,int z)
        {
        return grid[x][y][z][2];     
        }
    
    
    
    
    }
