#version 450
// textureBumpShadows.vs for instanced objects: each instance brings its own object matrix
// (slots 10 to 13). Shares textureBumpShadows.fs.
layout (location = 0) in vec3 position;
layout (location = 1) in vec3 normal;
layout (location = 2) in vec3 tangent;
layout (location = 3) in vec3 bitangent;
layout (location = 4) in vec2 textureCoords;
layout (location = 10) in mat4 instanceTransform;

uniform mat4 transformWorld;
uniform mat4 cameraProjection;
uniform mat4 lightSpaceMatrix;

out vec3 viewPosition;
out vec2 texCoords;
out mat3 tbn;
out vec4 lightSpacePosition;

void main() {
    mat4 modelView = transformWorld * instanceTransform;
    vec4 p = modelView * vec4(position, 1.0);
    viewPosition = p.xyz;
    texCoords = textureCoords;
    tbn = mat3(normalize(mat3(modelView) * tangent), normalize(mat3(modelView) * bitangent),
            normalize(transpose(inverse(mat3(modelView))) * normal));
    lightSpacePosition = lightSpaceMatrix * instanceTransform * vec4(position, 1.0);
    gl_Position = cameraProjection * p;
}
