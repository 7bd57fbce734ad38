/*
 * Builds int grids indexed [x][y] in which 1 marks a wall and 0 free space. One method rings an
 * otherwise empty grid with walls. The other fills every cell with walls and grows a randomized
 * Prim-style maze from a random interior cell. It keeps a list of candidate cells and carves one
 * only when exactly one of its four neighbours is already free.
 */
package callero.texture.map;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Random;

public class MazeGenarators
    {
    /**
     * Shared by all calls and seeded from the clock, so mazes differ between runs.
     */
    private static final Random rand=new Random(System.currentTimeMillis());
    
    /**
     * Generates an array filled with 0-Values, except the 1-value border around the edges
     */
    public static int[][] generateEmptyMazeWithBorderWalls(int xSize,int ySize)
        {
        int[][] maze=new int[xSize][ySize];
        for(int i=0;i<xSize;i++) //Fill out horizontal walls
            {
            maze[i][0]=1;
            maze[i][ySize-1]=1;
            }
        // Starts at 1 and stops before ySize-1 because the first loop already set the corners; for
        // a 4x3 grid only maze[0][1] and maze[3][1] are set here.
        for(int j=1;j<ySize-1;j++) //Fill out vertical walls
            {
            maze[0][j]=1;
            maze[xSize-1][j]=1;
            }
        return maze;
        }
    
    
    public static int[][] generatePrimMaze(int xSize,int ySize)
        {
        int[][] maze=new int[xSize][ySize];
        
        HashSet<Coord> freeSpace=new HashSet();
        
        for(int i=0;i<xSize;i++) for(int j=0;j<ySize;j++) maze[i][j]=1;
        
        ArrayList<Coord> walls=new ArrayList();
        
        // nextInt needs a positive bound, so both sizes must be at least 3; the start falls in
        // 1..size-2 on each axis.
        int x=rand.nextInt(xSize-2)+1;
        int y=rand.nextInt(ySize-2)+1;
        Coord current=new Coord(x,y);
        freeSpace.add(current);
        if(x-1!=0) walls.add(new Coord(x-1,y));
        if(x+1!=xSize-1) walls.add(new Coord(x+1,y));
        if(y+1!=ySize-1) walls.add(new Coord(x,y+1));
        if(y-1!=0) walls.add(new Coord(x,y-1));
        
        int noChangeCount=0;
        // Stops when no candidates remain or after 200 picks in a row that change nothing, so some
        // candidates may be left unused.
        while(walls.size()>0&&noChangeCount<200)
            {
            int index=rand.nextInt(walls.size());
            current=walls.get(index);
            HashSet<Coord> freeNeighbours=new HashSet();

            HashSet<Coord> wallNeighbours=new HashSet();

            LinkedList<Coord> neighbours=new LinkedList();
            neighbours.add(new Coord(current.x,current.y-1));
            neighbours.add(new Coord(current.x,current.y+1));
            neighbours.add(new Coord(current.x-1,current.y));
            neighbours.add(new Coord(current.x+1,current.y));
            
            for(Coord neighbour:neighbours)
                {
                if(freeSpace.contains(neighbour))freeNeighbours.add(neighbour);
                else if(!neighbour.isOnEdge(xSize, ySize)) wallNeighbours.add(neighbour);
                
                }
            
            // With zero or several free neighbours the candidate is removed from the list. With
            // one free neighbour on the edge it stays in the list and only noChangeCount rises.
            if(freeNeighbours.size()==1) 
                {
                Coord freeNeighbour=freeNeighbours.iterator().next();
                if(!freeNeighbour.isOnEdge(xSize, ySize)) 
                    {
                    freeSpace.add(current);
                    walls.remove(index);
                    for(Coord wall:wallNeighbours) if(!walls.contains(wall)) walls.add(wall);
                    noChangeCount=0;
                    }
                else noChangeCount++;
                
                }
            else walls.remove(index);

            }
        
        // Cells stay 1 in the array until they are carved here.
        for(Coord cell:freeSpace) maze[cell.x][cell.y]=0;
        
        return maze;
        }
    }
