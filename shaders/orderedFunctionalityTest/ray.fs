#version 450
// Lights the plane (normal +z) with one point light. The program sets none of these uniforms,
// so they start at the values given here.
in vec3 planePosition;

uniform vec3 lightPosition = vec3(0.0, 0.0, 0.5);
uniform vec3 lightIntensity = vec3(1.0, 0.9, 0.6);
uniform float xOffset = 0.0;
// The surface colour; white while no texture is bound.
uniform sampler2D texture;

out vec4 fragColor;

void main() {
    vec3 toLight = lightPosition + vec3(xOffset, 0.0, 0.0) - planePosition;
    float diffuse = max(normalize(toLight).z, 0.0) / (1.0 + dot(toLight, toLight));
    vec3 surface = vec3(1.0);
    if (textureSize(texture, 0).x > 0) surface = textureLod(texture, planePosition.xy * 0.5 + 0.5, 0.0).rgb;
    fragColor = vec4(surface * lightIntensity * diffuse, 1.0);
}
