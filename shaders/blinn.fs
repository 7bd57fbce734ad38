#version 450
in vec3 viewPosition;
in vec3 viewNormal;
in vec3 vertexColor;

uniform vec3 lightPosition;
uniform vec3 lightColor;
uniform float lightIntensity;
uniform float environLightIntensity;

out vec4 fragColor;

void main() {
    vec3 n = normalize(viewNormal);
    vec3 toLight = lightPosition - viewPosition;
    float dist = length(toLight);
    vec3 l = toLight / dist;
    vec3 h = normalize(l - normalize(viewPosition));
    // The intensity falls off with the square of the distance to the light.
    float strength = lightIntensity / max(dist * dist, 1.0);
    float diffuse = max(dot(n, l), 0.0) * strength;
    float specular = diffuse > 0.0 ? pow(max(dot(n, h), 0.0), 32.0) * strength : 0.0;
    vec3 c = vertexColor * (environLightIntensity + diffuse * lightColor) + specular * lightColor;
    fragColor = vec4(min(c, 1.0), 1.0);
}
