package callero.simple3D.drawing.fragmentshading;

/**
 * Texel addressing for the texture shaders: a texel index shifted left by pixelDepthlg gives its
 * byte offset, for textures that store four bytes a texel.
 */
class UVPairCalculator
{
    static final int pixelDepthlg = 2;
}
