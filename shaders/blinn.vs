#version 450
// Blinn-Phong with vertex colours. Lighting happens in camera space: lightPosition arrives there
// (PointLight.getTransformedPosition), so the viewer sits at the origin.
layout (location = 0) in vec3 position;
layout (location = 1) in vec3 normal;
layout (location = 2) in vec3 color;

uniform mat4 transformObject;
uniform mat4 transformWorld;
uniform mat4 cameraProjection;

out vec3 viewPosition;
out vec3 viewNormal;
out vec3 vertexColor;

void main() {
    mat4 modelView = transformWorld * transformObject;
    vec4 p = modelView * vec4(position, 1.0);
    viewPosition = p.xyz;
    viewNormal = transpose(inverse(mat3(modelView))) * normal;
    vertexColor = color;
    gl_Position = cameraProjection * p;
}
