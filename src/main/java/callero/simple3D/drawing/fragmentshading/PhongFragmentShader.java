package callero.simple3D.drawing.fragmentshading;

import callero.ViewPortSW;
import callero.simple3D.drawing.DrawingEngine;
import callero.simple3D.mathprimitives.Vector4Df;

/*
 * unfinished. can't decide exactly what functional type should be derived from AbstractRowRasterizer.
 */


public class PhongFragmentShader extends AbstractRowRasterizer
{
    static final int javaIsStupid = 0xff;

    private Vector4Df lightPosition;
    private Vector4Df viewerPos;

    private int specExp;

    private float environLightIntensity;

    public PhongFragmentShader(ViewPortSW viewPort, DrawingEngine engine)
    {
        super(viewPort, engine);
    };

    public PhongFragmentShader(ViewPortSW viewPort)
    {
        super(viewPort);
    };

    public void setLightPosition(Vector4Df lightPos)
    {
        this.lightPosition = lightPos;
    }

    public void setViewerPos(Vector4Df viewerPos)
    {
        this.viewerPos = viewerPos;
    }

 
    public void setSpecExp(int exp)
    {
        this.specExp = exp;
    }

    public void setEnvironLightIntensity(float ambientLight)
    {
        this.environLightIntensity = ambientLight;
    }

    /**
     * Draws nothing and leaves the depth buffer unchanged.
     */
    @Override
    public void shadePixel(Vector4Df point, float zInverse, int xCounter)
    {
    }

    /**
     * Copies references only; the clone shares the light and viewer vectors.
     */
    @Override
    public Object clone()
    {
        PhongFragmentShader retval = new PhongFragmentShader(this.myViewPort, this.engine);
        retval.cloneAbstractRasterizerValuesFrom(this);
        
        retval.lightPosition = this.lightPosition;
        retval.viewerPos = this.viewerPos;
        retval.specExp = this.specExp;
        retval.environLightIntensity = this.environLightIntensity;
        
        return retval;
    }
}
