/*
 * Draws an adaptive octree subdivision of a cubic volume around moving points in a software
 * viewport, looping forever from main. Each frame starts with a box as wide and high as the
 * viewport, centered on x and y, running from minZ to maxZ in z. A box is split into eight octants
 * while some corner's summed distance to the motes lies between borderDist and borderDist plus the
 * box width. Otherwise its twelve edges are drawn in yellow, and splitting ends in single red
 * points.
 */
package callero.voxels;

import callero.ViewPortSW;
import callero.simple3D.SimpleColor;
import callero.simple3D.mathprimitives.Vector3Df;

public class VoxelSearchTest
    {
    /**
     * Inner radius of the distance band that triggers splitting; the band's outer edge is this
     * plus the current box width.
     */
    private static final float borderDist=200;
    
    private ViewPortSW vp;
    private Mote[] motes={new LissajousMote()};
    
    private long counter;
    /**
     * Field initializers run in declaration order, so motes is already set here; the count does
     * not follow later changes to motes.
     */
    private int moteCount=motes.length;
    private float minZ,maxZ;
    
    private interface Mote
        {
        public Vector3Df getPosition(long time);
        }
    
    private class LissajousMote implements Mote
        {

        @Override
        public Vector3Df getPosition(long time)
            {
            // Driven by the enclosing counter. With a 1000-pixel viewport, x and y swing within
            // ±250, and z within 350..850, the middle of the 100..1100 range plus or minus a
            // quarter of it.
            return new Vector3Df(Math.sin(counter*0.0000001)*vp.getXSize()/4.,
                                 Math.sin(counter*0.0000003)*vp.getYSize()/4.,
                                 Math.sin(counter*0.00000023)*(maxZ-minZ)/4.+minZ+(maxZ-minZ)/2);
            }
        
        }
    
    
    
    public VoxelSearchTest()
        {
        vp=new ViewPortSW("VST", 1000, 1000, true, false);
        
        minZ=100;
        // The z depth equals the viewport height, so the starting box is a cube, as the span in
        // the recursive draw assumes.
        maxZ=minZ+vp.getYSize();
        
        }
    
    /**
     * Checks whether the summed distance of any given vector to all motes lies within [min,max].
     */
    private boolean goodMotesVecsDist(float min,float max,Vector3Df... vecs)
        {
        Vector3Df[] posis=new Vector3Df[motes.length];
        for(int i=0;i<moteCount;i++) posis[i]=motes[i].getPosition(counter);
        
        for(Vector3Df vec:vecs)
            {
            float sum=0;
            for(int moteIndex=0;moteIndex<moteCount;moteIndex++)
                {
                Vector3Df diff=vec.subtract3D(posis[moteIndex]);
                float len=diff.length3D();
                sum+=len;
                }
            // Returns on the first corner inside the band; with a single mote the sum is just that
            // corner's distance.
            if(sum>=min&&sum<=max) return true;
            }
        return false;
        }
    
    public void draw()
        {
        // One top-level call per frame; the buffer copy and both clears run only after the whole
        // recursion has finished.
        draw(-vp.getXSize()/2,-vp.getYSize()/2,minZ,vp.getXSize()/2,vp.getYSize()/2,maxZ);
        vp.copyBackgroundBuffer();
        System.out.println("frame");
        vp.clearViewPort();
        vp.getDrawingEngine().clearFloatZBuffer();
        }
    
    private void draw(float xMin,float yMin,float zMin,float xMax,float yMax,float zMax)
        {
        float span=xMax-xMin; //Both are assumed to be equal
        
        // Starting from width 1000, ten halvings give 0.9765625, which lies between 0.5 and 1.5,
        // so each leaf draws one red point at its minimum corner.
        if(xMax-xMin<1.5f)
          {
            if(xMax-xMin>0.5f)
            {
                //Just draw out the voxel
                Vector3Df corner=new Vector3Df(xMin,yMin,zMin);
                vp.getDrawingEngine().drawPointNoZBuf(corner, new SimpleColor(255,0,0));
                vp.getDrawingEngine().calcPerspective(corner);
            }
 
        } else
            {
            //Check for Motes in the volume
            boolean near=goodMotesVecsDist(borderDist, borderDist+span,
                                            new Vector3Df(xMin,yMin,zMin),new Vector3Df(xMin,yMin,zMax),new Vector3Df(xMin,yMax,zMin),new Vector3Df(xMin,yMax,zMax),
                                            new Vector3Df(xMax,yMin,zMin),new Vector3Df(xMax,yMin,zMax),new Vector3Df(xMax,yMax,zMin),new Vector3Df(xMax,yMax,zMax));
            // Halves each axis and recurses into all eight octants, each testing its corners
            // against its own narrower band.
            if(near)
                {
                float xMid=xMin+(xMax-xMin)/2f;
                float yMid=yMin+(yMax-yMin)/2f;
                float zMid=zMin+(zMax-zMin)/2f;
                //Recurive openings
                draw(xMin,yMin,zMin,xMid,yMid,zMid); //Yes its evil, but not bad for a hackish solution
                draw(xMin,yMid,zMin,xMid,yMax,zMid);
                draw(xMid,yMin,zMin,xMax,yMid,zMid);
                draw(xMid,yMid,zMin,xMax,yMax,zMid);
                draw(xMin,yMin,zMid,xMid,yMid,zMax);
                draw(xMin,yMid,zMid,xMid,yMax,zMax);
                draw(xMid,yMin,zMid,xMax,yMid,zMax);
                draw(xMid,yMid,zMid,xMax,yMax,zMax);
                } else
                {
                //Draw cube consisting out of 12 lines - bad in a professional sense
                vp.getDrawingEngine().drawLine(new Vector3Df(xMin,yMin,zMin),new Vector3Df(xMax,yMin,zMin),new SimpleColor(255, 255, 0));
                vp.getDrawingEngine().drawLine(new Vector3Df(xMin,yMax,zMin),new Vector3Df(xMax,yMax,zMin),new SimpleColor(255, 255, 0));
                vp.getDrawingEngine().drawLine(new Vector3Df(xMin,yMin,zMax),new Vector3Df(xMax,yMin,zMax),new SimpleColor(255, 255, 0));
                vp.getDrawingEngine().drawLine(new Vector3Df(xMin,yMax,zMax),new Vector3Df(xMax,yMax,zMax),new SimpleColor(255, 255, 0));
                
                vp.getDrawingEngine().drawLine(new Vector3Df(xMin,yMin,zMin),new Vector3Df(xMin,yMin,zMax),new SimpleColor(255, 255, 0));
                vp.getDrawingEngine().drawLine(new Vector3Df(xMax,yMin,zMin),new Vector3Df(xMax,yMin,zMax),new SimpleColor(255, 255, 0));
                vp.getDrawingEngine().drawLine(new Vector3Df(xMin,yMax,zMin),new Vector3Df(xMin,yMax,zMax),new SimpleColor(255, 255, 0));
                vp.getDrawingEngine().drawLine(new Vector3Df(xMax,yMax,zMin),new Vector3Df(xMax,yMax,zMax),new SimpleColor(255, 255, 0));
                
                vp.getDrawingEngine().drawLine(new Vector3Df(xMin,yMin,zMin),new Vector3Df(xMin,yMax,zMin),new SimpleColor(255, 255, 0));
                vp.getDrawingEngine().drawLine(new Vector3Df(xMax,yMin,zMin),new Vector3Df(xMax,yMax,zMin),new SimpleColor(255, 255, 0));
                vp.getDrawingEngine().drawLine(new Vector3Df(xMin,yMin,zMax),new Vector3Df(xMin,yMax,zMax),new SimpleColor(255, 255, 0));
                vp.getDrawingEngine().drawLine(new Vector3Df(xMax,yMin,zMax),new Vector3Df(xMax,yMax,zMax),new SimpleColor(255, 255, 0));
                
                }
            
            }
        // Advanced on every recursive call, including leaves, so the motes move between boxes of
        // the same frame.
        counter++;
        }
    
    
    
    
    
    public static void main(String[] args)
        {
        VoxelSearchTest vst=new VoxelSearchTest();
        while(true) vst.draw();
        }

    }
