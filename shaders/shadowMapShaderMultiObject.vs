#version 450
// Depth pass for instanced objects: each instance brings its own object matrix (slots 10 to 13).
layout (location = 0) in vec3 position;
layout (location = 10) in mat4 instanceTransform;

uniform mat4 lightSpaceMatrix;

void main() {
    gl_Position = lightSpaceMatrix * instanceTransform * vec4(position, 1.0);
}
