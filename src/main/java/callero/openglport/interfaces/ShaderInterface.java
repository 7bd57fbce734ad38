/*
 * Wraps one OpenGL shader program. Vertex and fragment sources are read from files or passed as
 * strings, then compiled through the viewport's GL task runner, and the program is linked once
 * both stages exist. Uniform variables must be registered by name and type before linking, because
 * linking is the only point where their locations are looked up. The setUniform and
 * setUniformArray methods type-check each value and store it in a per-kind map keyed by location.
 * sendUniformValues later uploads every stored value and empties the maps, so values must be set
 * again before each send. The class also carries optional software vertex and fragment shaders and
 * the feature flags given at construction.
 */
package callero.openglport.interfaces;

import static org.lwjgl.opengl.GL46.*;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

import callero.openglport.ViewPortGL;
import callero.simple3D.drawing.SoftwareShaderProvider;
import callero.simple3D.drawing.fragmentshading.RowRasterizer;
import callero.simple3D.drawing.vertexshading.VertexShader;
import callero.simple3D.mathprimitives.Matrix4Df;

public class ShaderInterface implements GLInterface, SoftwareShaderProvider {
	
	//STANDARD VARNAMES in SHADERS
	// PLEASE DON'T CHANGE THESE WITHOUT ALSO UPDATING THE DEFAULT SHADER CODE!
	public static final String STANDARD_COLOR_TEXTURE_VARNAME="text";
	public static final String STANDARD_NORMALMAP_VARNAME="normalMap";
	public static final String STANDARD_SHADOWMAP_VARNAME="shadowMap";
	public static final String STANDARD_LIGHT_INTENSITY_VARNAME="lightIntensity";
	public static final String STANDARD_LIGHT_COLOR_VARNAME="lightColor";
	public static final String STANDARD_ENVIRON_LIGHT_INTENSITY_VARNAME="environLightIntensity";
	public static final String STANDARD_WORLD_TRANSFORMATION_VARNAME="transformWorld";
	public static final String STANDARD_OBJECT_TRANSFORMATION_VARNAME="transformObject";
	public static final String STANDARD_CAMERA_POS_VARNAME="cameraPos";
	public static final String STANDARD_CAMERA_PROJ_VARNAME="cameraProjection";
	public static final String STANDARD_LIGHT_POS_VARNAME="lightPosition";
	public static final String STANDARD_LIGHT_SPACE_MAT_VARNAME="lightSpaceMatrix";
	
	/**
	 * Declared kinds checked by checkType when a value is set; kinds without a branch there, such
	 * as intT arrays or doubleM4T, accept a value of any class.
	 */
	public static enum UniformVariableType {intT,floatT,doubleT,doubleV3T,doubleV4T,floatV3T,floatV4T,floatM3Tjoml,floatM4Tjomlddddddd,floatM4T,doubleM3T,doubleM4T,textureT,intAT,floatAT,doubleAT};
	/**
	 * A registered uniform. Its location is -1 until linking, and afterwards holds whatever
	 * glGetUniformLocation returned, which is -1 when the linked program has no active uniform of
	 * that name.
	 */
	private class UniformVariable {
		public String name;
		public int id;
		public UniformVariableType type;
		
		public UniformVariable(String name, int id, UniformVariableType type) {
			this.name=name;
			this.id=id;
			this.type=type;
		}
	}
	
	/**
	 * Static, so it is shared by all instances: a second useMe on the same program skips
	 * glUseProgram. The initial -1 matches no program, so the first useMe always binds.
	 */
	public static int lastShaderUsed=-1;
	private int vertexShader;
	private int fragmentShader;
	private int programID;
	private String pathToShaderPrograms;
	private String name;
	/**
	 * Set only at the end of finalizeProgramInitialization. Once it is true, registerVar throws,
	 * because a later registration would never get its location resolved.
	 */
	private boolean programCompilationFinished;
	/**
	 * Warnings already printed by logUnknownShaderVar, so each distinct message appears only once
	 * per instance.
	 */
	private HashSet<String> unknownShaderVarMessages;
	
	private HashMap<String,UniformVariable> uniformVars;
	/**
	 * Array lengths from the three-argument registerVar, keyed by variable name.
	 */
	private HashMap<String,Integer> arrayVarSizes;
	/**
	 * Pending values, one map per upload kind and each keyed by uniform location. Setting the same
	 * location twice before a send keeps only the later value.
	 */
	private HashMap<Integer,Integer> bufferedUniformIntValues;
	private HashMap<Integer,Float> bufferedUniformFloatValues;
	private HashMap<Integer,Double> bufferedUniformDoubleValues;
	/**
	 * Receives float arrays whose length is neither 3 nor 4 from setUniform(float[]), and arrays
	 * of any length from setUniformArray. Either way they are uploaded as a float array.
	 */
	private HashMap<Integer,float[]> bufferedUniformFloatArrayValues;
	private HashMap<Integer,double[]> bufferedUniformDoubleArrayValues;
	private HashMap<Integer,int[]> bufferedUniformIntArrayValues;
	private HashMap<Integer,TextureInterface> bufferedUniformTextureValues;
	private HashMap<Integer,Matrix3f> bufferedUniformMatrix3fValues;
	private HashMap<Integer,Matrix4f> bufferedUniformMatrix4fValues;
	private HashMap<Integer,Matrix4Df> bufferedUniformMatrix4DfValues;
	/**
	 * These four vector maps only ever hold arrays of exactly 3 or 4 elements, which is what the
	 * vector upload method requires.
	 */
	private HashMap<Integer,float[]> bufferedUniformVec3fValues;
	private HashMap<Integer,float[]> bufferedUniformVec4fValues;
	private HashMap<Integer,double[]> bufferedUniformVec3dValues;
	private HashMap<Integer,double[]> bufferedUniformVec4dValues;


	/**
	 * Texture last bound for each key of location*256+unit. It is cleared at the start of every
	 * send.
	 */
	private static HashMap<Integer,TextureInterface> lastUsedTextureUnits = new HashMap<Integer,TextureInterface>();
	private static int lastUsedShaderID=-1;

	/**
	 * Only records flags and creates empty registries; no GL object is made here. The -1 handles
	 * mean "not created yet", and the two shader setters test for that.
	 */
	public ShaderInterface(String name,boolean useTexture, boolean useBump, boolean useBlinn, boolean useColor) {
		this.useTexture = useTexture;
		this.useBlinn=useBlinn;
		this.useBump=useBump;
		this.useColor=useColor;
		this.name=name;
		
		uniformVars=new HashMap<String,UniformVariable>();
		arrayVarSizes=new HashMap<String,Integer>();
		initUniformVarBuffers();
		unknownShaderVarMessages=new HashSet<String>();
		
		programCompilationFinished=false;
		programID=-1;
		fragmentShader=-1;
		vertexShader=-1;
	}
	
	private RowRasterizer softwareFragmentShader;
	private VertexShader softwareVertexShader;
	
	public void setSoftwareFragmentShader(RowRasterizer softwareFragmentShader) {
		this.softwareFragmentShader=softwareFragmentShader;
	}
	
	public void setSoftwareVertexShader(VertexShader softwareVertexShader) {
		this.softwareVertexShader=softwareVertexShader;
	}
	
	public RowRasterizer getFragmentShaderSW() {return softwareFragmentShader;}
	public VertexShader getVertexShaderSW() {return softwareVertexShader;}
	
	/**
	 * Guarantees a trailing separator: "shaders" becomes "shaders/", while "shaders\\" is kept as
	 * is. readSource prefixes this path to every file name.
	 */
	public void setPathToShaderDir(String path) {
		if(!path.endsWith("\\") && !path.endsWith("/")) path+="/";
		this.pathToShaderPrograms=path;
	}
	
	public String getName() {return name;}
	
	/**
	 * Fourteen maps, matching the fourteen upload loops in sendUniformValues.
	 */
	private void initUniformVarBuffers() {
		bufferedUniformIntValues=new HashMap<Integer,Integer>();
		bufferedUniformFloatValues=new HashMap<Integer,Float>();
		bufferedUniformDoubleValues=new HashMap<Integer,Double>();
		bufferedUniformIntArrayValues=new HashMap<Integer,int[]>();
		bufferedUniformFloatArrayValues=new HashMap<Integer,float[]>();
		bufferedUniformDoubleArrayValues=new HashMap<Integer,double[]>();
		bufferedUniformTextureValues=new HashMap<Integer,TextureInterface>();
		bufferedUniformMatrix3fValues=new HashMap<Integer,Matrix3f>();
		bufferedUniformMatrix4fValues=new HashMap<Integer,Matrix4f>();
		bufferedUniformMatrix4DfValues=new HashMap<Integer,Matrix4Df>();
		bufferedUniformVec3fValues=new HashMap<Integer,float[]>();
		bufferedUniformVec4fValues=new HashMap<Integer,float[]>();
		bufferedUniformVec3dValues=new HashMap<Integer,double[]>();
		bufferedUniformVec4dValues=new HashMap<Integer,double[]>();
	}
	
	/**
	 * Clears the existing map objects rather than replacing them.
	 */
	private void clearUniformVarBuffers() {
		bufferedUniformIntValues.clear();
		bufferedUniformFloatValues.clear();
		bufferedUniformDoubleValues.clear();
		bufferedUniformIntArrayValues.clear();
		bufferedUniformFloatArrayValues.clear();
		bufferedUniformDoubleArrayValues.clear();
		bufferedUniformTextureValues.clear();
		bufferedUniformMatrix3fValues.clear();
		bufferedUniformMatrix4fValues.clear();
		bufferedUniformMatrix4DfValues.clear();
		bufferedUniformVec3fValues.clear();
		bufferedUniformVec4fValues.clear();
		bufferedUniformVec3dValues.clear();
		bufferedUniformVec4dValues.clear();
	}
	
	/**
	 * Stores the name with location -1. It must be called before the second shader stage is set,
	 * since that stage triggers linking. Registering an existing name replaces its entry.
	 */
	public void registerVar(String name,UniformVariableType type) {
		if(programCompilationFinished) throw new RuntimeException("Cannot register Variable "+name+", because the compilation of the shader-program has already finished.");
		uniformVars.put(name, new UniformVariable(name,-1,type));
	}
	
	/**
	 * Same as the two-argument form, and also records the array length.
	 */
	public void registerVar(String name,UniformVariableType type,int arraySize) {
		if(programCompilationFinished) throw new RuntimeException("Cannot register Variable "+name+", because the compilation of the shader-program has already finished.");
		uniformVars.put(name, new UniformVariable(name,-1,type));
		arrayVarSizes.put(name, arraySize);
	}
	
	/**
	 * Stays -1 until the first shader stage has been attached.
	 */
	public int getGLId() {return programID;}
	
	/**
	 * The bind happens inside the viewport's GL task, on the thread that owns the context. The
	 * static check skips redundant glUseProgram calls.
	 */
	public void useMe(ViewPortGL vp) {
		vp.runGLTaskInSwingThread(() -> {
			if(lastShaderUsed!=programID) {
				glUseProgram(programID);
				lastShaderUsed=programID;
			}
		});
	}
	
	
	public boolean useTexture,useBlinn,useBump,useColor;

	/**
	 * Appends the extensions to one base name: "phong" reads phong.fs and then phong.vs, under the
	 * shader directory if one is set. Linking happens when the second stage, the vertex shader,
	 * attaches.
	 */
	public void loadFromfile(String shader, ViewPortGL vp) throws IOException {
		setFragmentShader(readSource(shader + ".fs"), vp);
		setVertexShader(readSource(shader + ".vs"), vp);
	}

	/**
	 * Like the single-name form, but the vertex and fragment files get separate base names.
	 */
	public void loadFromfile(String vertexShader,String fragmentShader, ViewPortGL vp) throws IOException {
		setFragmentShader(readSource(fragmentShader + ".fs"), vp);
		setVertexShader(readSource(vertexShader + ".vs"), vp);
	}
	
	// Creates the vertex shader with the given source code
	public void setVertexShader(String code, ViewPortGL vp) {
		// A compile failure throws with the info log before any program is created or attached.
		// Whichever stage arrives first creates the program. The stage that arrives second finds
		// its counterpart's handle no longer -1, so it triggers linking.
		vp.runGLTaskInSwingThread(() -> {
			vertexShader = glCreateShader(GL_VERTEX_SHADER);
			glShaderSource(vertexShader, code);
			glCompileShader(vertexShader);
			
			// Check for errors in compilation
			int success = glGetShaderi(vertexShader, GL_COMPILE_STATUS);
			if (success == 0) throw new RuntimeException(glGetShaderInfoLog(vertexShader));
			
			if(programID==-1) programID=glCreateProgram();
			glAttachShader(programID, vertexShader); // as soon as both shaders exist the program is getting compiled and linked
			if(fragmentShader!=-1) finalizeProgramInitialization();
		});
	}
	
	// Creates the fragment shader with the given source code
	public void setFragmentShader(String code, ViewPortGL vp) {
		// glCreateShader returns 0 on failure, so that case is checked before compiling and
		// glGetError is put into the message. The compile log is read with a 2048-character cap.
		vp.runGLTaskInSwingThread(() -> {
			fragmentShader = glCreateShader(GL_FRAGMENT_SHADER);
			int error;
			if (fragmentShader == 0) {
				error = glGetError();
				throw new RuntimeException("Fragment shader creation failed with error " + error);
			}
			glShaderSource(fragmentShader, code);
			glCompileShader(fragmentShader);
	
			// Check for errors in compilation
			int success = glGetShaderi(fragmentShader, GL_COMPILE_STATUS);
			if (success == 0) throw new RuntimeException(glGetShaderInfoLog(fragmentShader, 2048));
			
			if(programID==-1) programID=glCreateProgram();
			glAttachShader(programID, fragmentShader);
			if(vertexShader!=-1) finalizeProgramInitialization();
		});
	}
	
	/**
	 * Links and validates the program, then checks the link status and the validate status,
	 * throwing with the program info log on either failure. A link failure is also printed to
	 * standard output. Only after both checks pass are the registered names resolved and
	 * compilation marked finished.
	 */
	private void finalizeProgramInitialization() {
		int success;

		glLinkProgram(programID);
		
		glValidateProgram(programID);
		success = glGetProgrami(programID, GL_LINK_STATUS);
		if (success == 0) {
			String infoLog = glGetProgramInfoLog(programID, GL_LINK_STATUS);
			System.out.println(">>" + infoLog + "<<");
			throw new RuntimeException(glGetProgramInfoLog(programID, GL_LINK_STATUS));
		}

		success = glGetProgrami(programID, GL_VALIDATE_STATUS);
		if (success == 0) throw new RuntimeException(glGetProgramInfoLog(programID));
		
		// Names that are not active in the linked program get -1 here. The setters then log and
		// skip them instead of failing.
		for(String name:uniformVars.keySet()) {
			UniformVariable v = uniformVars.get(name);
			v.id=glGetUniformLocation(programID,name);
			int i=4;
		}
		
		programCompilationFinished=true;
	}
	
	
	/**
	 * Returns the location resolved at link time. An unregistered name makes get return null, so
	 * the field access throws a NullPointerException.
	 */
	public int getIdForVariable(String varName) {return uniformVars.get(varName).id;}
	
	/**
	 * Detaches and deletes both stages, then the program. These GL calls run directly rather than
	 * through the viewport, so the caller must already be on the thread holding the GL context.
	 */
	public void destroy() {
		glDetachShader(programID, vertexShader);
		glDetachShader(programID, fragmentShader);
		glDeleteShader(vertexShader);
		glDeleteShader(fragmentShader);
		glDeleteProgram(programID);
	}
	
	public void sendUniformValues(ViewPortGL vp) { // IMPORTANT: THIS HAS TO HAPPEN IN THE GL THREAD, I.E. INSIDE runGLTaskInSwingThread!!!
			// The texture-unit cache only holds within one send: between sends other samplers or a
			// newly created texture may have rebound the units, so every send rebinds its textures.
			lastUsedTextureUnits.clear();
			// The scalar, matrix and vector loops use glUniform*, which targets whichever program
			// is currently bound, so useMe must have bound this program before the send. The plain
			// array loops use glProgramUniform* with programID and do not depend on binding.
			for(int id:bufferedUniformIntValues.keySet()) execSetUniform(id, bufferedUniformIntValues.get(id));
			for(int id:bufferedUniformFloatValues.keySet()) execSetUniform(id, bufferedUniformFloatValues.get(id));
			for(int id:bufferedUniformDoubleValues.keySet()) execSetUniform(id, bufferedUniformDoubleValues.get(id));
			for(int id:bufferedUniformFloatArrayValues.keySet()) execSetUniform(id, bufferedUniformFloatArrayValues.get(id));
			for(int id:bufferedUniformDoubleArrayValues.keySet()) execSetUniform(id, bufferedUniformDoubleArrayValues.get(id));
			for(int id:bufferedUniformIntArrayValues.keySet()) execSetUniform(id, bufferedUniformIntArrayValues.get(id));
			for(int id:bufferedUniformMatrix3fValues.keySet()) execSetUniform(id, bufferedUniformMatrix3fValues.get(id));
			for(int id:bufferedUniformMatrix4fValues.keySet()) execSetUniform(id, bufferedUniformMatrix4fValues.get(id));
			for(int id:bufferedUniformMatrix4DfValues.keySet()) execSetUniform(id, bufferedUniformMatrix4DfValues.get(id));
			// Units are numbered from 0 in the texture map's iteration order, not in registration
			// order: two samplers get units 0 and 1.
			int textureUnitCounter=0;
			for(int id:bufferedUniformTextureValues.keySet())  execSetUniform(id, bufferedUniformTextureValues.get(id), textureUnitCounter++);
			// The length argument is passed along, but the upload method picks vec3 or vec4 by the
			// array's actual length.
			for(int id:bufferedUniformVec3fValues.keySet()) execSetUniform(id, 3, bufferedUniformVec3fValues.get(id));
			for(int id:bufferedUniformVec4fValues.keySet()) execSetUniform(id, 4, bufferedUniformVec4fValues.get(id));
			for(int id:bufferedUniformVec3dValues.keySet()) execSetUniform(id, 3, bufferedUniformVec3dValues.get(id));
			for(int id:bufferedUniformVec4dValues.keySet()) execSetUniform(id, 4, bufferedUniformVec4dValues.get(id));
			
			lastUsedShaderID=programID;
			// Emptying the buffers means the next send uploads only values set after this one.
			clearUniformVarBuffers();
	}
	
	/**
	 * Throws for an unregistered name or a wrongly typed value. For a registered name whose
	 * location is -1 it only logs, and returns -1 so the caller skips buffering.
	 */
	private int getUVarIdForBinding(String name, Object value) {
		UniformVariable v = uniformVars.get(name);
		if(v==null) throw new RuntimeException("Unknown uniform variable: "+name);
		checkType(name, v.type, value);
		
		if(v.id==-1) logUnknownShaderVar("Uniform variable not known to shader: "+name);
		
		return v.id;
	}
	
	/**
	 * Walks only the superclass chain, testing each class for equality. Implemented interfaces are
	 * never visited, so the check succeeds only when the candidate is the class itself or one of
	 * its superclasses.
	 */
	private boolean isSubClassOf(Class checkMe, Class superClassCandidate) {
		if(checkMe==null || superClassCandidate==null) return false;
		if(checkMe.equals(superClassCandidate)) return true;
		return isSubClassOf(checkMe.getSuperclass(), superClassCandidate);
	}
	
	/**
	 * Boxed scalars are compared by exact class: setUniform(name, 1) on a floatT variable
	 * autoboxes to Integer and throws. Vector kinds check only the array class, not its length;
	 * the length is handled in setUniform. floatM4T expects Matrix4Df, and floatM3Tjoml expects
	 * Matrix3f.
	 */
	private void checkType(String name, UniformVariableType type, Object value) {
		if(type==UniformVariableType.intT && value.getClass()!=Integer.class ||
			type==UniformVariableType.floatT && value.getClass()!=Float.class ||
			type==UniformVariableType.doubleT && value.getClass()!=Double.class ||
			type==UniformVariableType.floatV3T && value.getClass()!=float[].class ||				
			type==UniformVariableType.floatV4T && value.getClass()!=float[].class ||
			type==UniformVariableType.doubleV3T && value.getClass()!=double[].class ||				
			type==UniformVariableType.doubleV4T && value.getClass()!=double[].class ||
				type==UniformVariableType.floatM3Tjoml && !isSubClassOf(value.getClass(),Matrix3f.class) ||
			type==UniformVariableType.floatM4T && !isSubClassOf(value.getClass(),Matrix4Df.class) ||
			type==UniformVariableType.textureT && !isSubClassOf(value.getClass(),TextureInterface.class)) {throw new RuntimeException("Wrong variable-type for variable '"+name+"'. Expected "+type+", got: "+value.getClass());
		}
	}
	
	/**
	 * The set of seen messages keeps repeated per-frame calls from flooding standard error.
	 */
	private void logUnknownShaderVar(String msg) {
		if(!unknownShaderVarMessages.contains(msg)) {
			System.err.println(msg);
			unknownShaderVarMessages.add(msg);
		}
	}
	
	// ====================================== int ==========================================
	private void execSetUniform(int id, int value) {
		glUniform1i(id, value);
	}
	
	/**
	 * Only buffers the value; nothing reaches GL until sendUniformValues runs on the GL thread.
	 */
	public void setUniform(String name, int value) {
		int id=getUVarIdForBinding(name, value);
		if(id!=-1) bufferedUniformIntValues.put(id, value);
	}
	// ===================================================================================
	// ====================================== float =========================================
	private void execSetUniform(int id, float value) {
		glUniform1f(id, value);
	}
	
	public void setUniform(String name, float value) {
		int id=getUVarIdForBinding(name, value);
		if(id!=-1) bufferedUniformFloatValues.put(id, value);
	}
	// ===================================================================================
	// ====================================== double ==========================================
	private void execSetUniform(int id, double value) {
		glUniform1d(id, value);
	}
	
	public void setUniform(String name, double value) {
		int id=getUVarIdForBinding(name, value);
		if(id!=-1) bufferedUniformDoubleValues.put(id, value);
	}
	// ====================================================================================
	// ====================================== vec3/vec4 float ========================================
	private void execSetUniform(int id, int len, float[] value) {
		// Dispatches on the actual array length. The setters route only 3- and 4-element arrays
		// here, so the throw is reached only by other callers.
		if(value.length==3) glUniform3f(id, value[0], value[1], value[2]);
		else if(value.length==4) glUniform4f(id, value[0], value[1], value[2], value[3]);
		else throw new RuntimeException("Illegal array size: "+value.length);
	}
	
	/**
	 * Routes by length: 3 goes to the vec3 buffer, 4 to the vec4 buffer, and anything else to the
	 * plain float-array buffer. A 16-element array therefore becomes a float-array upload through
	 * glProgramUniform1fv.
	 */
	public void setUniform(String name, float[] value) { 
		int id=getUVarIdForBinding(name, value);
		if(id!=-1) {
			if(value.length==3) bufferedUniformVec3fValues.put(id, value);
			else if(value.length==4) bufferedUniformVec4fValues.put(id, value);
			else bufferedUniformFloatArrayValues.put(id, value);
		}
	}
	// ===================================================================================
	// ====================================== vec3/vec4 double ==============================
	private void execSetUniform(int id, int len, double[] value) {
		if(value.length==3) glUniform3d(id, value[0], value[1], value[2]);
		else if(value.length==4) glUniform4d(id, value[0], value[1], value[2], value[3]);
		else throw new RuntimeException("Illegal array size: "+value.length);
	}
	
	/**
	 * Same routing as the float version, using the double buffers and the glUniform*d upload
	 * calls.
	 */
	public void setUniform(String name, double[] value) {
		int id=getUVarIdForBinding(name, value);
		if(id!=-1) {
			if(value.length==3) bufferedUniformVec3dValues.put(id, value);
			else if(value.length==4) bufferedUniformVec4dValues.put(id, value);
			else bufferedUniformDoubleArrayValues.put(id, value);
		}
	}
	// ====================================================================================
	// ====================================== TextureInterface ========================================
	private void execSetUniform(int id, TextureInterface value, int textureUnit) {
		// see if the texture is known already. If yes only activate and bind it, dont't assign a new textureunit
		TextureInterface ti = lastUsedTextureUnits.get((id<<8)+textureUnit); // shift local texture unit by 8 bits to allow for 256 different textures
		// A texture already bound to the same location and unit in the same send is skipped. The
		// cache is static, so it is shared by every ShaderInterface instance.
		if(ti==null || ti!=value) {
			// The sampler uniform receives the unit index, not the texture handle. The unit is
			// made active before glBindTexture so that the bind lands on that unit. Location 3 on
			// unit 1 is cached under key 3*256+1 = 769.
			glUniform1i(id, textureUnit);
			glActiveTexture(GL_TEXTURE0+textureUnit);
			glBindTexture(GL_TEXTURE_2D, value.getGLId());
			lastUsedTextureUnits.put((id<<8)+textureUnit,value);
		}
	}
	
	/**
	 * Unlike the scalar setters, this also logs when the location is -1. Since the message matches
	 * the one from getUVarIdForBinding, deduplication prints it only once.
	 */
	public void setUniform(String name, TextureInterface t) {
		int id=getUVarIdForBinding(name, t);
		if(id!=-1) bufferedUniformTextureValues.put(id, t);
		else logUnknownShaderVar("Uniform variable not known to shader: "+name);
	}
	// ====================================================================================
	
	
	
	
	// ======================================= variants without subclass checking ===============================================
	public void setUniform(String name, float v1, float v2, float v3) {
		// The component overloads check only that the name is registered, not its declared type.
		// Each call builds a new array, so later changes by the caller cannot reach the buffered
		// value.
		UniformVariable v = uniformVars.get(name);
		if(v==null) throw new RuntimeException("Unknown uniform variable: "+name);
		if(v.id==-1) logUnknownShaderVar("Uniform variable not known to shader: "+name);
		else bufferedUniformVec3fValues.put(v.id, new float[] {v1,v2,v3});
	}

	public void setUniform(String name, float v1, float v2, float v3, float v4) {
		UniformVariable v = uniformVars.get(name);
		if(v==null) throw new RuntimeException("Unknown uniform variable: "+name);
		if(v.id==-1) logUnknownShaderVar("Uniform variable not known to shader: "+name);
		else bufferedUniformVec4fValues.put(v.id, new float[] {v1,v2,v3,v4});
	}

	public void setUniform(String name, double v1, double v2, double v3) {
		UniformVariable v = uniformVars.get(name);
		if(v==null) throw new RuntimeException("Unknown uniform variable: "+name);
		if(v.id==-1) logUnknownShaderVar("Uniform variable not known to shader: "+name);
		else bufferedUniformVec3dValues.put(v.id, new double[] {v1,v2,v3});
	}

	public void setUniform(String name, double v1, double v2, double v3, double v4) {
		UniformVariable v = uniformVars.get(name);
		if(v==null) throw new RuntimeException("Unknown uniform variable: "+name);
		if(v.id==-1) logUnknownShaderVar("Uniform variable not known to shader: "+name);
		else bufferedUniformVec4dValues.put(v.id, new double[] {v1,v2,v3,v4});
	}
	
	private void execSetUniform(int id, double[] value) {
		// glProgramUniform1dv addresses programID directly, so this upload does not depend on
		// which program is currently bound.
		glProgramUniform1dv(programID, id, value);
	}
	
	/**
	 * Stores the caller's array itself, not a copy, so changes made to it before the send are what
	 * get uploaded.
	 */
	public void setUniformArray(String name, double[] value) {
		UniformVariable v = uniformVars.get(name);
		if(v==null) throw new RuntimeException("Unknown uniform variable: "+name);
		if(v.id==-1) logUnknownShaderVar("Uniform variable not known to shader: "+name);
		else bufferedUniformDoubleArrayValues.put(v.id, value);
	}
	
	private void execSetUniform(int id, float[] value) {
		glProgramUniform1fv(programID, id, value);
	}
	
	public void setUniformArray(String name, float[] value) {
		UniformVariable v = uniformVars.get(name);
		if(v==null) throw new RuntimeException("Unknown uniform variable: "+name);
		if(v.id==-1) logUnknownShaderVar("Uniform variable not known to shader: "+name);
		else bufferedUniformFloatArrayValues.put(v.id, value);
	}
	
	private void execSetUniform(int id, int[] value) {
		glProgramUniform1iv(programID, id, value);
	}
	
	public void setUniformArray(String name, int[] value) {
		UniformVariable v = uniformVars.get(name);
		if(v==null) throw new RuntimeException("Unknown uniform variable: "+name);
		if(v.id==-1) logUnknownShaderVar("Uniform variable not known to shader: "+name);
		else bufferedUniformIntArrayValues.put(v.id, value);
	}
	
	// ======================================
	private void execSetUniform(int id, Matrix3f value) {
		// JOML fills the 9 floats in column-major order, which is why the transpose flag is false.
		float[] matrix=new float[9];
		value.get(matrix);
		glUniformMatrix3fv(id, false, matrix);
	}
	
	/**
	 * Checked against Matrix3f in getUVarIdForBinding, then buffered for a glUniformMatrix3fv
	 * upload.
	 */
	public void setUniform(String name, Matrix3f value) {
		int id=getUVarIdForBinding(name, value);
		if(id!=-1) bufferedUniformMatrix3fValues.put(id, value);
		else logUnknownShaderVar("Uniform variable not known to shader: "+name);
	}
	// ======================================
	
	private void execSetUniform(int id, Matrix4f value) {
		// Same as the 3x3 upload, with 16 floats from JOML in column-major order.
		float[] matrix=new float[16];
		value.get(matrix);
		glUniformMatrix4fv(id, false, matrix);
	}
	
	public void setUniform(String name, Matrix4f value) {
		int id=getUVarIdForBinding(name, value);
		if(id!=-1) bufferedUniformMatrix4fValues.put(id, value);
		else logUnknownShaderVar("Uniform variable not known to shader: "+name);
	}
	// ======================================
	private void execSetUniform(int id, Matrix4Df value) {
		// getColumnMajor fills the 16 floats already laid out for GL, so again no transpose is
		// requested.
		float[] matrix=new float[16];
		value.getColumnMajor(matrix);
		glUniformMatrix4fv(id, false, matrix);
	}
	
	/**
	 * A value declared floatM4T must be a Matrix4Df, per checkType, and is uploaded as a float 4x4
	 * matrix.
	 */
	public void setUniform(String name, Matrix4Df value) {
		int id=getUVarIdForBinding(name, value);
		if(id!=-1) bufferedUniformMatrix4DfValues.put(id, value);
		else logUnknownShaderVar("Uniform variable not known to shader: "+name);
	}
	// ======================================================================== end of 4Df variants
	

	private String readSource(String file) throws IOException {
		// Prefixes the shader directory when one is set, then reads line by line and appends "\n"
		// after each line, the last one included: lines "a" and "b" give "a\nb\n". A missing file
		// throws an IOException from the FileReader constructor.
		BufferedReader reader = null;
		StringBuilder sourceBuilder = new StringBuilder();

		if (pathToShaderPrograms != null) {
			file = pathToShaderPrograms + file;
		}
		reader = new BufferedReader(new FileReader(file));
		String line;
		while ((line = reader.readLine()) != null) {
			sourceBuilder.append(line + "\n");
		}
		reader.close();
		return sourceBuilder.toString();
	}
	
}
