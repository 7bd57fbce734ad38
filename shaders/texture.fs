#version 450
uniform sampler2D text;
in vec2 texCoords;
out vec4 fragColor;

void main() {
    fragColor = vec4(texture(text, texCoords).rgb, 1.0);
}
