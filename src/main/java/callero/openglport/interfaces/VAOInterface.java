/*
 * Builds and draws an OpenGL vertex array for one mesh whose interleaved float layout depends on
 * which optional attributes are enabled. The constructor turns the enabled attributes into a
 * five-bit mask. Every stride, offset query and attribute pointer looks that mask up in tables
 * that setupArrayAttributeInitializerValues fills once per class. A create overload uploads the
 * vertices, and optionally indices or a per-instance transform buffer that a Primitive3DMulti can
 * share. Then update replaces the vertex data, the draw methods bind the array and issue draw
 * calls, and destroy frees the buffers. Most of the GL work is routed through
 * ViewPortGL.runGLTaskInSwingThread.
 */
package callero.openglport.interfaces;

import org.lwjgl.opengl.GL40;

import callero.openglport.ViewPortGL;
import callero.simple3D.objects.Primitive3D;
import callero.simple3D.objects.Primitive3DMulti;
import callero.simple3D.objects.Primitive3Df;

/**
 * Vertex Array Object interface: sends the vertices of an object to the graphics card
 * and draws them.
 * 
 * vertex position in slot 0
 * present attributes (normal, tangent, bitangent, color, texture) follow in that order from slot 1
 * transform matrix in slots 10 to 13
 * 
 **/

public class VAOInterface implements GLInterface
{
    /**
     * OpenGL name of the vertex array; it is bound around every draw and returned by getGLId.
     */
    private int vertexArrayObject;
    private int vertexBufferObject;
    /**
     * Holds one 16-float matrix per instance; the name can come from a Primitive3DMulti rather
     * than be generated here.
     */
    private int transformInstanceBufferObject;
    /**
     * Number of instances drawn by drawInstancedSolid; the constructor sets it to 1.
     */
    private int instanceCount;
    /**
     * Set to -1 by the non-indexed create, which makes the draw methods use glDrawArrays and makes
     * destroy skip deleting it.
     */
    private int indexBuffer;
    private int vertexCount;
    private int indexCount;
    private boolean useColor, useNormals, useTexture, useTangents;
    /**
     * Bit j is set when attribute number j is enabled, so the value ranges from 0 to 31 and serves
     * as the column into every per-combination table.
     */
    private int usedAttributesID;
    /**
     * attrPresent[j] is 1 when bit j of usedAttributesID is set and 0 otherwise, so it can be
     * multiplied or compared in loops.
     */
    private int[] attrPresent;
    /**
     * The slots chosen by the static setup reach at most 5 (position plus five attributes), so
     * they stay below the four matrix slots that start here.
     */
    private static final int TRANSFORM_MATRIX_ATTRIB_NR = 10;
    
    private static int[] floatsPerVertexChoices = new int[] {
    		3, 5,
    		6, 8,
    		6, 8,
    		9, 11,
    		
    		9, 11,
    		12, 14,
    		12, 14,
    		15, 17
    };
    
    private static int[] normalIndexChoices = new int[] {
    		-1, -1, 1, 1,
    		-1, -1, 1, 1,
    		-1, -1, 1, 1,
    		-1, -1, 1, 1,
    };
    
    private static int[] colorIndexChoices = new int[] {
    		-1, -1,-1, -1,
    		1, 1, 2, 2,
    		-1, -1, -1, -1,
    		1, 1, 2, 2
    	};
    
    private static int[] textureIndexChoices = new int[] {
    		-1, 1,-1, 2,
    		-1, 2, -1, 3,
    		-1, 1, -1, 2,
    		-1, 2, -1, 3
    	};
    
    
    //addition of normal data separate
    private static int[] normalOffsetChoices = new int[] {
    		-1, -1, 3*4, 3*4,
    		-1, -1, 3*4, 3*4,
    		-1, -1, 3*4, 3*4,
    		-1, -1, 3*4, 3*4
    };
    
    //addition of color data separate from normals
    private static int[] colorOffsetChoices = new int[] {
    		-1, -1, -1, -1,
    		3*4, 3*4, 3*4*2, 3*4*2,
    		-1, -1, -1, -1,
    		3*4*3, 3*3*3, 3*4*4, 3*4*4,
    	};
    
    //addition of texture data separate
    private static int[] textureOffsetChoices = new int[] {
    		-1, 3*4, -1, 3*4*2,
    		-1, 3*4*2, -1, 3*4*3,
    		-1, 3*4*3, -1, 3*4*4,
    		-1, 3*4*4, -1, 3*4*5
    	};
    
    private static int[] tangentOffsetChoices = new int[] {
    		-1, -1, -1, -1,
    		-1, -1, -1, -1,
    		3*4, 3*4, 3*4*2, 3*4*2,
    		3*4, 3*4, 3*4*2, 3*4*2
    	};
    
    private static int[] biTangentOffsetChoices = new int[] {
    		-1, -1, -1, -1,
    		-1, -1, -1, -1,
    		3*4*2, 3*4*2, 3*4*3, 3*4*3,
    		3*4*2, 3*4*2, 3*4*3, 3*4*3
    	};
    
    private static int[] tangentIndexChoices;
    private static int[] biTangentIndexChoices;
    /**
     * indexChoices[j][mask] is the shader slot of attribute j, and offsetChoices[j][mask] is its
     * byte offset inside one vertex; entries for absent attributes keep the array default of 0.
     */
    private static int[][] indexChoices;
    private static int[][] offsetChoices;
    
    private static final int NORMAL_ATTRIB_NR = 0, TANGENT_ATTRIB_NR = 1,
    						 BITANGENT_ATTRIB_NR = 2, COLOR_ATTRIB_NR = 3, TEXTURE_ATTRIB_NR = 4;
    
    /**
     * Float counts in attribute-number order: normal, tangent, bitangent and color take 3 each,
     * texture coordinates take 2.
     */
    private static final int[] attrLengths = new int[] {
    		3, 3, 3, 3, 2
    };
    
    private static final int attribsKnown = attrLengths.length;
    
    static { setupArrayAttributeInitializerValues(); }
    
    
    public VAOInterface(boolean useNormals, boolean useTangents, boolean useColor, boolean useTexture)
    {
    	this.useNormals = useNormals;
    	this.useTangents = useTangents;
    	this.useColor = useColor;
    	this.useTexture = useTexture;
    	// With normals and texture enabled, the mask is 1 + 16 = 17.
    	if(useNormals) usedAttributesID += 1<<NORMAL_ATTRIB_NR;
    	if(useTangents) usedAttributesID += 1<<TANGENT_ATTRIB_NR;
    	// The tangent flag sets both bit 1 and bit 2, so tangents and bitangents are always laid
    	// out together.
    	if(useTangents) usedAttributesID += 1<<BITANGENT_ATTRIB_NR;
    	if(useColor) usedAttributesID += 1<<COLOR_ATTRIB_NR;
    	if(useTexture) usedAttributesID += 1<<TEXTURE_ATTRIB_NR;
    	attrPresent = new int[attribsKnown];
    	instanceCount = 1;
    	// Splits the mask back into per-attribute 0/1 flags; for mask 17 this gives {1,0,0,0,1}.
    	for(int j=0; j<attribsKnown; j++)
			attrPresent[j] = (usedAttributesID & (1<<j))>>j;
    }
    
    public VAOInterface(ShaderInterface shader)
    {
    	// Normals are enabled for either bump or Blinn shading, while tangents and bitangents are
    	// enabled only for bump shading.
    	this(shader.useBump || shader.useBlinn, shader.useBump, shader.useColor, shader.useTexture);
    }
    
    private static void setupArrayAttributeInitializerValues()
    {
    	// One entry for each of the 2^5 = 32 attribute combinations.
    	int arraySizes = 1<<attribsKnown;
    	floatsPerVertexChoices = new int[arraySizes];
    	indexChoices = new int[attribsKnown][arraySizes];
    	offsetChoices = new int[attribsKnown][arraySizes];
    	for(int i=0; i<arraySizes; i++) //for each attribute combination
    	{
    		int[] attrPresent = new int[attribsKnown];
    		for(int j=0; j<attribsKnown; j++)
    			attrPresent[j] = (i & (1<<j))>>j;
    		
    		int floatsPerVertex = 3; //positions always present
    		for(int j=0; j<attribsKnown; j++) //add up the floats of all present attributes
    			floatsPerVertex+=attrLengths[j]*attrPresent[j];
    		
    		floatsPerVertexChoices[i] = floatsPerVertex;
    		
    		int attrCount = 1; //start at 1 because position is at slot 0
    		// Slots and offsets start after the position's 3 floats (12 bytes). For mask 17 the
    		// normal gets slot 1 at byte 12 and the texture gets slot 2 at byte 24, for 8 floats
    		// per vertex.
    		int attrOffset = 3*4;
    		for(int j=0; j<attribsKnown; j++)
    		{
    			if(attrPresent[j] == 1)
    			{
    				indexChoices[j][i] = attrCount;
    				attrCount++;
    				offsetChoices[j][i] = attrOffset;
    				attrOffset+=attrLengths[j]*4;
    			}
    		}
    		
    	}
    	
    	// Aliases the computed rows, so these names and indexChoices/offsetChoices refer to the
    	// same arrays.
    	normalIndexChoices = indexChoices[0];
    	tangentIndexChoices = indexChoices[1];
    	biTangentIndexChoices = indexChoices[2];
    	colorIndexChoices = indexChoices[3];
    	textureIndexChoices = indexChoices[4];
    	
    	normalOffsetChoices = offsetChoices[0];
    	tangentOffsetChoices = offsetChoices[1];
    	biTangentOffsetChoices = offsetChoices[2];
    	colorOffsetChoices = offsetChoices[3];
    	textureOffsetChoices = offsetChoices[4];

    }
    
    
    public boolean usePosition() { return true; }
	public boolean useNormals() { return this.useNormals; }
	public boolean useTangents() { return this.useTangents; }
	public boolean useBiTangents() { return this.useTangents; }
	public boolean useColor() { return this.useColor; }
	public boolean useTexture() { return this.useTexture; }

	public int getDesiredFloatsPerVertex() 
	{ return floatsPerVertexChoices[usedAttributesID]; }
	public int getDesiredVertexPositionOffset() 
	{ return 0; }
	/**
	 * Converts the stored byte offset into a float index; an absent attribute yields 0.
	 */
	public int getDesiredVertexNormalOffset() 
	{ return offsetChoices[NORMAL_ATTRIB_NR][usedAttributesID]/4; }
	public int getDesiredVertexTangentOffset() 
	{ return offsetChoices[TANGENT_ATTRIB_NR][usedAttributesID]/4; }
	public int getDesiredVertexBiTangentOffset()
	{ return offsetChoices[BITANGENT_ATTRIB_NR][usedAttributesID]/4; }
	public int getDesiredVertexColorOffset() 
	{ return offsetChoices[COLOR_ATTRIB_NR][usedAttributesID]/4; }
	public int getDesiredVertexTextureOffset() 
	{ return offsetChoices[TEXTURE_ATTRIB_NR][usedAttributesID]/4; }
	public int getByteStride() { return floatsPerVertexChoices[usedAttributesID]*4; }
	public int getFloatStride() { return floatsPerVertexChoices[usedAttributesID]; }
	
	/**
	 * Float index of an attribute within the whole vertex array. For mask 17, the texture of
	 * vertex 2 is at 8*2 + 6 = 22.
	 */
	private int getOffsetOfAttribute(int attrNr, int vertexNr)
	{ 
		int stride = getFloatStride();
		int offset = offsetChoices[attrNr][usedAttributesID]/4;
		return (stride*vertexNr+offset);
	}
	
	//gets the attribute float number of the position of the vertex
	public int getVertexPositionOffset(int vertexNr) 
	{ 
		int stride = getFloatStride();
		return stride*vertexNr;
	}

	//gets the attribute float number of the normal of the vertex
	public int getVertexNormalOffset(int vertexNr) 
	{ 
		return getOffsetOfAttribute(NORMAL_ATTRIB_NR, vertexNr);
	}

	//gets the attribute float number of the tangent of the vertex
	public int getVertexTangentOffset(int vertexNr) 
	{ 
		return getOffsetOfAttribute(TANGENT_ATTRIB_NR, vertexNr);
	}

	//get the attribute of the bitangent, see getVertexTangentOffset
	public int getVertexBiTangentOffset(int vertexNr)
	{ 
		return getOffsetOfAttribute(BITANGENT_ATTRIB_NR, vertexNr);
	}

	//get the color offset, translates to attribute float number
	public int getVertexColorOffset(int vertexNr) 
	{ 
		return getOffsetOfAttribute(COLOR_ATTRIB_NR, vertexNr);
	}

	//get the texture offset, translates to attribute float number
	public int getVertexTextureOffset(int vertexNr) 
	{ 
		return getOffsetOfAttribute(TEXTURE_ATTRIB_NR, vertexNr);
	}
	
	public boolean create(Primitive3D obj, ViewPortGL vp) 
	{
		// Vertex data is requested in this object's layout before any instance matrices are
		// attached.
		create(obj.getVAODataPerTriangleFor(this),vp);
		Primitive3DMulti multi = obj.getMultiInstance();
		if(multi != null)
		{
			int vboId = multi.getTransformDataVBOid();
			// -1 means the shared transform data has not been uploaded yet. The new buffer name is
			// stored in the multi instance so that later objects using it only rebind that buffer.
			if(vboId == -1)
			{
				vboId = addInstanceTransformMatrixAttributeArray(multi.getInstanceCount(), multi.getTransformVBOData(),vp);
				multi.setTransformDataVBOid(vboId);
			}else{
				addInstanceTransformMatrixAttributeArray(multi.getInstanceCount(), vboId,vp);
			}
		}
		return true;
	}
	
	public boolean create(Primitive3Df obj, ViewPortGL vp) 
	{
		create(obj.getVAODataPerTriangleFor(this),vp);
		Primitive3DMulti multi = obj.getMultiInstance();
		if(multi != null)
		{
			int vboId = multi.getTransformDataVBOid();
			if(vboId == -1)
			{
				vboId = addInstanceTransformMatrixAttributeArray(multi.getInstanceCount(), multi.getTransformVBOData(),vp);
				multi.setTransformDataVBOid(vboId);
			}else{
				addInstanceTransformMatrixAttributeArray(multi.getInstanceCount(), vboId,vp);
			}
		}
		return true;
	}
	
	/**
	 * Non-indexed upload; unlike the indexed overload, it issues GL calls directly, so it needs
	 * the GL context to be current on the calling thread.
	 */
	public boolean create(float[] vertices, ViewPortGL vp) 
	{ 
		this.indexBuffer = -1;
		this.vertexArrayObject = GL40.glGenVertexArrays();
		GL40.glBindVertexArray(vertexArrayObject);
		this.vertexBufferObject = GL40.glGenBuffers();
		GL40.glBindBuffer(GL40.GL_ARRAY_BUFFER,vertexBufferObject);
		GL40.glBufferData(GL40.GL_ARRAY_BUFFER, vertices, GL40.GL_STATIC_DRAW);
		
		//vertex position (always available)
		GL40.glVertexAttribPointer(0, 3, GL40.GL_FLOAT, false, floatsPerVertexChoices[usedAttributesID]*4, 0);
		GL40.glEnableVertexAttribArray(0);
		
		//other attribute arrays
		for(int j=0; j<attribsKnown; j++)
		{
			if(attrPresent[j] == 1) //add attribute if we need it
			{
				// Each present attribute gets the slot and byte offset that were precomputed for
				// the current mask, with the same stride as the position.
				GL40.glVertexAttribPointer(
						indexChoices[j][usedAttributesID],
						attrLengths[j], GL40.GL_FLOAT,
						false, floatsPerVertexChoices[usedAttributesID]*4, 
						offsetChoices[j][usedAttributesID]);
				GL40.glEnableVertexAttribArray(indexChoices[j][usedAttributesID]);
			}
		}
		
		// Unbinds the array so that later buffer or attribute calls cannot change its recorded
		// state.
		GL40.glBindVertexArray(0);
		// For mask 17, 72 floats give 72 / 8 = 9 vertices.
		this.vertexCount = vertices.length/floatsPerVertexChoices[usedAttributesID];
		return true;
	}
	
	
	//multi-instantiation, thus many transform matrices
	//added to slots 10,11,12,13
	
	
	private int addInstanceTransformMatrixAttributeArray(int instanceCount, float[] matrixData, ViewPortGL vp)
	{
		// Creates and fills the matrix buffer, then hands its name to the overload below, which
		// sets up the attribute pointers.
		vp.runGLTaskInSwingThread(() ->{
			this.instanceCount = instanceCount;
			GL40.glBindVertexArray(vertexArrayObject);
			 
			this.transformInstanceBufferObject = GL40.glGenBuffers();
			GL40.glBindBuffer(GL40.GL_ARRAY_BUFFER, transformInstanceBufferObject);
			GL40.glBufferData(GL40.GL_ARRAY_BUFFER, matrixData, GL40.GL_STATIC_DRAW);
			GL40.glBindBuffer(GL40.GL_ARRAY_BUFFER, 0);
		});
		addInstanceTransformMatrixAttributeArray(instanceCount, transformInstanceBufferObject,vp);
		return this.transformInstanceBufferObject;
	}
	
	/**
	 * A 4x4 matrix exceeds the four-component attribute limit, so it is split into four vec4
	 * attributes in slots 10 to 13.
	 */
	private void addInstanceTransformMatrixAttributeArray(int instanceCount, int vboId, ViewPortGL vp)
	{
		vp.runGLTaskInSwingThread(() ->
		{
			this.instanceCount = instanceCount;
			GL40.glBindVertexArray(vertexArrayObject);
			
			this.transformInstanceBufferObject = vboId;
			GL40.glBindBuffer(GL40.GL_ARRAY_BUFFER, transformInstanceBufferObject);
			
			GL40.glEnableVertexAttribArray(10);
			GL40.glEnableVertexAttribArray(11);
			GL40.glEnableVertexAttribArray(12);
			GL40.glEnableVertexAttribArray(13);
			// Each instance takes 64 bytes; the four vec4 parts sit at bytes 0, 16, 32 and 48 of
			// that block.
			GL40.glVertexAttribPointer(10, 4, GL40.GL_FLOAT, false, 16*4, 0);
			GL40.glVertexAttribPointer(11, 4, GL40.GL_FLOAT, false, 16*4, 4*4);
			GL40.glVertexAttribPointer(12, 4, GL40.GL_FLOAT, false, 16*4, 8*4);
			GL40.glVertexAttribPointer(13, 4, GL40.GL_FLOAT, false, 16*4, 12*4);
			// A divisor of 1 advances these attributes once per instance instead of once per
			// vertex.
			GL40.glVertexAttribDivisor(10, 1);
			GL40.glVertexAttribDivisor(11, 1);
			GL40.glVertexAttribDivisor(12, 1);
			GL40.glVertexAttribDivisor(13, 1);
			
			GL40.glBindBuffer(GL40.GL_ARRAY_BUFFER, 0);
			GL40.glBindVertexArray(0);
		});
	}
	
	public void changeInstanceTransformMatrixAttributeArray(
			float[] source, int sourcePointer, int length, int destPointer, ViewPortGL vp)
	{
		final float[] buf = new float[length];
		System.arraycopy(source, sourcePointer, buf, 0, length);
		vp.runGLTaskInSwingThread(() -> 
		{
			GL40.glBindBuffer(GL40.GL_ARRAY_BUFFER, transformInstanceBufferObject);
			
			GL40.glBufferData(GL40.GL_ARRAY_BUFFER, source, GL40.GL_STATIC_DRAW);
			GL40.glBindBuffer(GL40.GL_ARRAY_BUFFER, 0);
		});
	}
	
	/**
	 * Only changes the instance count used by later drawInstancedSolid calls; the buffer stays as
	 * it is.
	 */
	public void changeInstanceTransformMatrixCount(int count) { this.instanceCount = count; }
	public int getInstanceTransformMatrixCount() { return this.instanceCount; }
	
	
	/**
	 * Indexed upload: it sets up the same vertex layout and also records an element buffer for
	 * glDrawElements.
	 */
	public boolean create(float[] vertices, int[] indices, ViewPortGL vp) 
	{
		vp.runGLTaskInSwingThread(() ->
		{
			this.vertexArrayObject = GL40.glGenVertexArrays();
			GL40.glBindVertexArray(this.vertexArrayObject);
			this.vertexBufferObject = GL40.glGenBuffers();
			GL40.glBindBuffer(GL40.GL_ARRAY_BUFFER,this.vertexBufferObject);
			GL40.glBufferData(GL40.GL_ARRAY_BUFFER, vertices, GL40.GL_STATIC_DRAW);
			
			GL40.glVertexAttribPointer(0, 3, GL40.GL_FLOAT, false, floatsPerVertexChoices[usedAttributesID]*4, 0);
			GL40.glEnableVertexAttribArray(0);
			
			for(int j=0; j<attribsKnown; j++)
			{
				if(attrPresent[j] == 1) //absent attributes would overwrite the position slot
				{
					GL40.glVertexAttribPointer(
							indexChoices[j][usedAttributesID],
							attrLengths[j], GL40.GL_FLOAT,
							false, floatsPerVertexChoices[usedAttributesID]*4, 
							offsetChoices[j][usedAttributesID]);
					GL40.glEnableVertexAttribArray(indexChoices[j][usedAttributesID]);
				}
			}
			// The element buffer is bound while the vertex array is still bound, which stores it
			// in that array's state; unbinding the array first would lose it.
			this.indexBuffer = GL40.glGenBuffers();
			GL40.glBindBuffer(GL40.GL_ELEMENT_ARRAY_BUFFER, this.indexBuffer);
			GL40.glBufferData(GL40.GL_ELEMENT_ARRAY_BUFFER, indices, GL40.GL_STATIC_DRAW);
			GL40.glBindVertexArray(0);
			this.vertexCount = vertices.length/floatsPerVertexChoices[usedAttributesID];
			// The draw methods read the indices as unsigned ints, one per element.
			this.indexCount = indices.length;
		});
		return true;
	}
	
	/**
	 * Reallocates the vertex buffer with the new data; vertexCount and indexCount keep the values
	 * from create, so draws still use those counts.
	 */
	public void update(float[] vertices, ViewPortGL vp)
	{
		vp.runGLTaskInSwingThread(() -> 
		{
			GL40.glBindVertexArray(this.vertexArrayObject);
			GL40.glBindBuffer(GL40.GL_ARRAY_BUFFER,this.vertexBufferObject);
			GL40.glBufferData(GL40.GL_ARRAY_BUFFER, vertices, GL40.GL_STATIC_DRAW);
			GL40.glBindVertexArray(0);
		});

	}
	public void update(Primitive3D obj, ViewPortGL vp) 
	{
		update(obj.getVAODataPerTriangleFor(this),vp);
	}
	
	public void update(Primitive3Df obj, ViewPortGL vp) 
	{
		update(obj.getVAODataPerTriangleFor(this),vp);
	}
	
	public void destroy(ViewPortGL vp) 
	{ 
		vp.runGLTaskInSwingThread(() -> 
		{
			GL40.glDeleteBuffers(this.vertexBufferObject); 
			// Skips the index buffer when the array was created without indices.
			if(this.indexBuffer != -1)
				GL40.glDeleteBuffers(this.indexBuffer);
			GL40.glDeleteVertexArrays(this.vertexArrayObject); 
		});
	}
	
	/**
	 * Runs directly on the calling thread, unlike the other draw methods.
	 */
	public void drawSolid(ViewPortGL vp)
	{
		GL40.glBindVertexArray(this.vertexArrayObject);
		if(this.indexBuffer == -1)
			GL40.glDrawArrays(GL40.GL_TRIANGLES, 0, this.vertexCount);
		else
			GL40.glDrawElements(GL40.GL_TRIANGLES, this.indexCount, GL40.GL_UNSIGNED_INT, 0);
		GL40.glBindVertexArray(0);
	}
	
	public void drawInstancedSolid(ViewPortGL vp)
	{
		vp.runGLTaskInSwingThread(() ->{
			GL40.glBindVertexArray(this.vertexArrayObject);
			// Always draws non-indexed: vertexCount vertices repeated for instanceCount instances,
			// with the per-instance matrix attributes advancing each time.
			GL40.glDrawArraysInstanced(GL40.GL_TRIANGLES, 0, this.vertexCount,this.instanceCount);
			GL40.glBindVertexArray(0);
		});
	}
	
	public void drawWireFrame(ViewPortGL vp)
	{
		vp.runGLTaskInSwingThread(() ->{
			GL40.glBindVertexArray(this.vertexArrayObject);
			// GL_LINES pairs consecutive vertices, so the triangles (a,b,c),(d,e,f) are drawn as
			// the lines a-b, c-d and e-f.
			if(this.indexBuffer == -1)
				GL40.glDrawArrays(GL40.GL_LINES, 0, this.vertexCount);
			else
				GL40.glDrawElements(GL40.GL_LINES, this.indexCount, GL40.GL_UNSIGNED_INT, 0);
			GL40.glBindVertexArray(0);
		});
	}

	@Override
	public int getGLId() { return this.vertexArrayObject; }
}
