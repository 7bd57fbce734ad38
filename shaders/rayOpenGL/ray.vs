#version 450
// The full-screen plane of ViewPortGL.initDirectShader; the fragment shader traces every pixel.
layout (location = 0) in vec3 position;

uniform mat4 transformObject;
uniform mat4 transformWorld;
uniform mat4 cameraProjection;

void main() {
    gl_Position = cameraProjection * transformWorld * transformObject * vec4(position, 1.0);
}
