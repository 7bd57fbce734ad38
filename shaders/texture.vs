#version 450
// Unlit texture, e.g. the skybox.
layout (location = 0) in vec3 position;
layout (location = 1) in vec2 textureCoords;

uniform mat4 transformObject;
uniform mat4 transformWorld;
uniform mat4 cameraProjection;

out vec2 texCoords;

void main() {
    gl_Position = cameraProjection * transformWorld * transformObject * vec4(position, 1.0);
    texCoords = textureCoords;
}
