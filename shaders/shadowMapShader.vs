#version 450
// Depth pass from the light: only the depth buffer of the shadow map is written.
layout (location = 0) in vec3 position;

uniform mat4 transformObject;
uniform mat4 lightSpaceMatrix;

void main() {
    gl_Position = lightSpaceMatrix * transformObject * vec4(position, 1.0);
}
