#version 450
in vec3 viewPosition;
in vec2 texCoords;
in mat3 tbn;

uniform sampler2D text;
uniform sampler2D normalMap;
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
    vec3 base = texture(text, texCoords).rgb;
    vec3 c = base * (environLightIntensity + diffuse * lightColor) + specular * lightColor;
    fragColor = vec4(min(c, 1.0), 1.0);
}
