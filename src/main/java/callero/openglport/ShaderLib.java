/*
 * Builds GLSL source strings for 2D drawing, each starting with "#version " followed by the given
 * version. The vertex shaders pass a vec2 position straight through as clip-space coordinates, so
 * callers supply positions already in that space. The plain pair carries a per-vertex RGB colour
 * from vertex to fragment stage. The text pair carries texture coordinates and samples a uniform
 * named "text". A vertex and fragment shader only link if the out and in variable names match,
 * vertexColor for the plain pair and texCoords for the text shaders.
 */
package callero.openglport;

public class ShaderLib {
    public static String vertexShaderForPlain2DPixels(String glVersion) {
        String s = "";

        // glVersion is inserted as given, so "330 core" yields "#version 330 core".
        s += "#version " + glVersion + "\n";

        // Attribute locations 0 and 1 must match the locations the vertex buffer layout binds.
        s += "layout (location = 0) in vec2 positionVec;\n";
        s += "layout (location = 1) in vec3 color;\n";
        s += "out vec3 vertexColor;\n";
        s += "void main() {\n";
        // z 0 and w 1 mean no projection or transform is applied here.
        s += "    gl_Position = vec4(positionVec, 0, 1);\n";
        s += "    vertexColor = color;\n";
        s += "}\n";

        return s;
    }

    /**
     * Writes the interpolated vertexColor with alpha fixed at 1.
     */
    public static String fragmentShaderForPlain2DPixels(String glVersion) {
        String s = "";
        s += "#version " + glVersion + "\n";
        s += "in vec3 vertexColor;\n";
        s += "out vec4 fragColor;\n";
        s += "void main() {\n";
        s += "    fragColor = vec4(vertexColor, 1);\n";
        s += "}\n";

        return s;
    }

    /**
     * Feeds either text fragment shader below, which both read texCoords under this name.
     */
    public static String vertexShaderForPlainText2DPixels(String glVersion) {
        String s = "";

        s += "#version " + glVersion + "\n";

        s += "layout (location = 0) in vec2 positionVec;\n";
        s += "layout (location = 1) in vec2 textureCoords;\n";
        s += "out vec2 texCoords;\n";

        s += "void main() {\n";
        s += "    gl_Position = vec4(positionVec, 0, 1);\n";
        s += "    texCoords = vec2(textureCoords.x, textureCoords.y);\n";
        s += "}\n";

        return s;
    }

    /**
     * Keeps only the RGB of the sampled texel, so the output is opaque.
     */
    public static String fragmentShaderForPlainText2DPixels(String glVersion) {
        String s = "";

        s += "#version " + glVersion + "\n";
        s += "uniform sampler2D text;\r\n";
        s += "in vec2 texCoords;\r\n";
        s += "out vec4 fragColor;\n";
        s += "void main() {\n";
        s += "    vec3 vertexColor = texture(text, texCoords).xyz;";
        s += "    fragColor = vec4(vertexColor, 1);\n";

        s += "}\n";

        return s;
    }

    /**
     * Returns the sampled RGBA unchanged, so texture transparency reaches fragColor.
     */
    public static String fragmentShaderForAlphaText2DPixels(String glVersion) {
        String s = "";

        s += "#version " + glVersion + "\n";
        s += "uniform sampler2D text;\r\n";
        s += "in vec2 texCoords;\r\n";
        s += "out vec4 fragColor;\n";
        s += "void main() {\n";
        s += "    fragColor = texture(text, texCoords);\n";

        s += "}\n";

        return s;
    }
}
