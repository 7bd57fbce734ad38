#version 450
// Texture with normal map (tangent space) and Blinn-Phong lighting in camera space.
layout (location = 0) in vec3 position;
layout (location = 1) in vec3 normal;
layout (location = 2) in vec3 tangent;
layout (location = 3) in vec3 bitangent;
layout (location = 4) in vec2 textureCoords;

uniform mat4 transformObject;
uniform mat4 transformWorld;
uniform mat4 cameraProjection;

out vec3 viewPosition;
out vec2 texCoords;
out mat3 tbn;

void main() {
    mat4 modelView = transformWorld * transformObject;
    vec4 p = modelView * vec4(position, 1.0);
    viewPosition = p.xyz;
    texCoords = textureCoords;
    tbn = mat3(normalize(mat3(modelView) * tangent), normalize(mat3(modelView) * bitangent),
            normalize(transpose(inverse(mat3(modelView))) * normal));
    gl_Position = cameraProjection * p;
}
