#version 450
// Lights the plane (normal +z) with one point light. The program sets none of these uniforms,
// so they keep the values given here; it registers a "texture" too, but binds none, so the
// plane is white.
in vec3 planePosition;

uniform vec3 lightPosition = vec3(0.0, 0.0, 0.5);
uniform vec3 lightIntensity = vec3(1.0, 0.9, 0.6);
uniform float xOffset = 0.0;

out vec4 fragColor;

void main() {
    vec3 toLight = lightPosition + vec3(xOffset, 0.0, 0.0) - planePosition;
    float diffuse = max(normalize(toLight).z, 0.0) / (1.0 + dot(toLight, toLight));
    fragColor = vec4(lightIntensity * diffuse, 1.0);
}
