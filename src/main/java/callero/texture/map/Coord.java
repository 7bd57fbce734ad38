package callero.texture.map;

/**
 * A cell of a maze grid. Equal coordinates make equal cells, as the maze generators look cells
 * up in sets and lists.
 */
public class Coord
    {
    public final int x,y;
    
    public Coord(int x,int y)
        {
        this.x=x;
        this.y=y;
        }
    
    public boolean isOnEdge(int xSize,int ySize)
        {
        // A cell is on the edge when it is in the first or last row or column. For a 5x5 grid,
        // x==4 is on the edge.
        return x==0||y==0||x==xSize-1||y==ySize-1;
        }
    
    @Override
    public boolean equals(Object o)
        {
        if(!(o instanceof Coord)) return false;
        Coord c=(Coord)o;
        return c.x==x&&c.y==y;
        }
    
    @Override
    public int hashCode()
        {
        // Equal cells get equal hashes. Collisions such as (0,31) and (1,0), both 31, only slow
        // lookups down.
        return 31*x+y;
        }
    }
