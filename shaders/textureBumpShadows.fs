#version 450
in vec3 viewPosition;
in vec2 texCoords;
in mat3 tbn;
in vec4 lightSpacePosition;

// ShaderInterface hands out texture units in the order of the uniform locations, and SceneGL
// sets the shadow map only for the first object of a pass: these locations keep it on the last
// unit, where the following objects' textures leave it alone.
layout (location = 0) uniform sampler2D text;
layout (location = 1) uniform sampler2D normalMap;
layout (location = 2) uniform sampler2D shadowMap;
uniform vec3 lightPosition;
uniform vec3 lightColor;
uniform float lightIntensity;
uniform float environLightIntensity;

out vec4 fragColor;

void main() {
    vec3 n = normalize(tbn * (texture(normalMap, texCoords).rgb * 2.0 - 1.0));
    vec3 toLight = lightPosition - viewPosition;
    float dist = length(toLight);
    vec3 l = toLight / dist;
    vec3 h = normalize(l - normalize(viewPosition));
    float strength = lightIntensity / max(dist * dist, 1.0);
    float diffuse = max(dot(n, l), 0.0) * strength;
    float specular = diffuse > 0.0 ? pow(max(dot(n, h), 0.0), 32.0) * strength : 0.0;

    // In shadow when the shadow map holds something nearer to the light than this point.
    vec3 s = lightSpacePosition.xyz / lightSpacePosition.w * 0.5 + 0.5;
    float lit = 1.0;
    if (lightSpacePosition.w > 0.0 && all(greaterThanEqual(s, vec3(0.0))) && all(lessThanEqual(s, vec3(1.0)))) {
        float bias = max(0.002 * (1.0 - dot(normalize(tbn[2]), l)), 0.0005);
        if (s.z - bias > texture(shadowMap, s.xy).r) lit = 0.0;
    }

    vec3 base = texture(text, texCoords).rgb;
    vec3 c = base * (environLightIntensity + lit * diffuse * lightColor) + lit * specular * lightColor;
    fragColor = vec4(min(c, 1.0), 1.0);
}
