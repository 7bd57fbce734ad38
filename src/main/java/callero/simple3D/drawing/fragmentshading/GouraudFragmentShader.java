package callero.simple3D.drawing.fragmentshading;

import callero.ViewPortSW;
import callero.simple3D.drawing.DrawingEngine;
import callero.simple3D.mathprimitives.Vector4Df;
import callero.texture.Texture;

/**
 * Per-pixel light term, the vertex data at offsetForAdditionalData that GouraudVertexShader
 * writes, added to the ambient intensity; the sum is capped at 1.
 */
public class GouraudFragmentShader extends AbstractRowRasterizer 
{
    
   
    static final int javaIsStupid = 0xff;

    Vector4Df viewerPos;
    float environLightIntensity;
 
    
    public GouraudFragmentShader(ViewPortSW viewPort, DrawingEngine engine)
    {
       
        super(viewPort, engine);
      
    }
    
    
    public GouraudFragmentShader(ViewPortSW viewPort)
    {
       
        super(viewPort);
      
    }
    
    public void setViewerPos(Vector4Df viewerPos) 
    {
        this.viewerPos = viewerPos;
    }
    
    
    public void setEnvironLightIntensity(float ambientLight)
    {
        
        this.environLightIntensity = ambientLight;
    }
    
    
    @Override
    public void shadePixel(Vector4Df point, float zInverse, int xCounter)
    {
       //TODO: I don't like all this float/int conversion. I should really be using float colors and only convert back to int to display.
        float intensity = Math.min(1, this.environLightIntensity + readPixelValue(this.offsetForAdditionalData));

        this.outRed =   (int)((float)this.inRed     * intensity);
        
        this.outGreen = (int)((float)this.inGreen   * intensity);
        
        this.outBlue =  (int)((float)this.inBlue    * intensity);
        
        setPixFloatZBuf(xCounter, this.currentY, 1 / zInverse, 
                       this.outRed, this.outGreen, this.outBlue
        );
       
    }


    @Override
    public void setBumpTexture(Texture bumpTex)
    {
        // not used by this shader
    }

    @Override
    public void setDirToLightTangentSpace(Vector4Df dir)
    {
        // not used by this shader
        
    }

    @Override
    public void setDirToViewerTangentSpace(Vector4Df dir)
    {
        // not used by this shader
        
    }


    @Override
    public Object clone()
    {
        GouraudFragmentShader retval = new GouraudFragmentShader(this.myViewPort, this.engine);
        retval.cloneAbstractRasterizerValuesFrom(this);
        
        retval.viewerPos = this.viewerPos;
        retval.environLightIntensity = this.environLightIntensity;
        
        return retval;
    }
}
