#version 450
// The full-screen plane of ViewPortGL.initDirectShader (z = 0, 2 units high).
layout (location = 0) in vec3 position;

uniform mat4 transformObject;
uniform mat4 transformWorld;
uniform mat4 cameraProjection;

out vec3 planePosition;

void main() {
    planePosition = position;
    gl_Position = cameraProjection * transformWorld * transformObject * vec4(position, 1.0);
}
