#version 450
// textureBump plus the position of the vertex as the shadow map of the light sees it.
layout (location = 0) in vec3 position;
layout (location = 1) in vec3 normal;
layout (location = 2) in vec3 tangent;
layout (location = 3) in vec3 bitangent;
layout (location = 4) in vec2 textureCoords;

uniform mat4 transformObject;
uniform mat4 transformWorld;
uniform mat4 cameraProjection;
uniform mat4 lightSpaceMatrix;

out vec3 viewPosition;
out vec2 texCoords;
out mat3 tbn;
out vec4 lightSpacePosition;

void main() {
    mat4 modelView = transformWorld * transformObject;
    vec4 p = modelView * vec4(position, 1.0);
    viewPosition = p.xyz;
    texCoords = textureCoords;
    tbn = mat3(normalize(mat3(modelView) * tangent), normalize(mat3(modelView) * bitangent),
            normalize(transpose(inverse(mat3(modelView))) * normal));
    lightSpacePosition = lightSpaceMatrix * transformObject * vec4(position, 1.0);
    gl_Position = cameraProjection * p;
}
