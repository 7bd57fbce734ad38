#version 450
// GPU version of the CPU tracer ray.Scene/ray.Trace for spheres and point lights. The scene
// arrives as RayOpenGL.sendSceneInfoToShader lays it out, already in camera space
// (Scene.applyTransformations); the rays start at eyePosition and pass through the pixel on the
// plane z = screenDist, as in Scene.render.
const int MAX_SPHERES = 18;
const int MAX_SURFACES = 18;
const int MAX_LIGHTS = 10;
const int MAX_DEPTH = 6;
const float MIN_ENERGY = 0.01;

uniform int screenWidth;
uniform int screenHeight;
uniform vec3 backgroundColor;
uniform float screenDist;
uniform vec3 eyePosition;

uniform float pointLightPositions[MAX_LIGHTS * 3];
uniform float pointLightColors[MAX_LIGHTS * 3];
uniform float diminishingFactor[MAX_LIGHTS];
uniform int activeLights;

uniform float sphereCenterPositions[MAX_SPHERES * 3];
uniform float sphereRadiuses[MAX_SPHERES];
uniform int sphereSurfaceIds[MAX_SPHERES];
uniform int activeSpheres;

uniform float surfaceColors[MAX_SURFACES * 3];
uniform float absorbedFacts[MAX_SURFACES];
uniform float illuminationFacts[MAX_SURFACES];
uniform int activeSurfaces;

out vec4 fragColor;

vec3 sphereCenter(int i) {
    return vec3(sphereCenterPositions[3 * i], sphereCenterPositions[3 * i + 1], sphereCenterPositions[3 * i + 2]);
}

// Distance along the normalized dir to the nearest sphere hit further than 0.001, or -1. In
// double precision: the ground sphere's radius of about 1e5 leaves floats too few digits.
float hitSphere(int i, vec3 origin, vec3 dir) {
    dvec3 oc = dvec3(origin) - dvec3(sphereCenter(i));
    double b = dot(oc, dvec3(dir));
    double c = dot(oc, oc) - double(sphereRadiuses[i]) * double(sphereRadiuses[i]);
    double disc = b * b - c;
    if (disc < 0.0) return -1.0;
    double s = sqrt(disc);
    if (-b - s > 0.001) return float(-b - s);
    if (-b + s > 0.001) return float(-b + s);
    return -1.0;
}

int nearestSphere(vec3 origin, vec3 dir, out float dist) {
    int nearest = -1;
    dist = 1e30;
    for (int i = 0; i < activeSpheres; i++) {
        float t = hitSphere(i, origin, dir);
        if (t > 0.0 && t < dist) {
            dist = t;
            nearest = i;
        }
    }
    return nearest;
}

// Light reaching point p with normal n from all point lights, as PointLight.illuminationAt does
// it (shadow test, linear falloff, angle between light direction and normal), plus a specular
// highlight towards the viewer.
vec3 localLight(vec3 p, vec3 n, vec3 toViewer) {
    vec3 sum = vec3(0.0);
    for (int k = 0; k < activeLights; k++) {
        vec3 lightPos = vec3(pointLightPositions[3 * k], pointLightPositions[3 * k + 1], pointLightPositions[3 * k + 2]);
        vec3 color = vec3(pointLightColors[3 * k], pointLightColors[3 * k + 1], pointLightColors[3 * k + 2]);
        vec3 toLight = lightPos - p;
        float dist = length(toLight);
        vec3 l = toLight / dist;
        float blocker;
        if (nearestSphere(p, l, blocker) >= 0 && blocker < dist - 0.01) continue;
        float fact = 1.0 - diminishingFactor[k] * dist;
        if (fact <= 0.0) continue;
        float angle = acos(clamp(dot(-l, n), -1.0, 1.0));
        float diffuse = fact * abs(angle - 1.5707963) / 1.5707963;
        float specular = fact * pow(max(dot(n, normalize(l + toViewer)), 0.0), 50.0);
        sum += color * (diffuse + specular);
    }
    return min(sum, vec3(1.0));
}

void main() {
    vec3 origin = eyePosition;
    vec3 pixel = vec3(gl_FragCoord.x - screenWidth / 2.0, gl_FragCoord.y - screenHeight / 2.0, screenDist);
    vec3 dir = normalize(pixel - eyePosition);
    float energy = 1.0;

    vec3 localColors[MAX_DEPTH];
    int surfaces[MAX_DEPTH];
    int hits = 0;
    bool outOfEnergy = false;
    while (hits < MAX_DEPTH) {
        float dist;
        int i = nearestSphere(origin, dir, dist);
        if (i < 0) break;
        vec3 n = normalize(origin + dir * dist - sphereCenter(i));
        // Just outside the surface, so that the rays leaving it do not hit it again.
        vec3 p = origin + dir * dist + n * 0.01;
        int s = sphereSurfaceIds[i];
        localColors[hits] = localLight(p, n, -dir);
        surfaces[hits] = s;
        hits++;
        origin = p;
        dir = reflect(dir, n);
        energy *= 1.0 - absorbedFacts[s];
        if (energy < MIN_ENERGY) {
            outOfEnergy = true;
            break;
        }
    }

    // From the last hit back to the first, as Trace.getResult: mix local light and reflected
    // colour by the absorbed factor, then let the surface tint it (Surface.interact).
    vec3 color = outOfEnergy ? vec3(0.0) : backgroundColor;
    for (int h = hits - 1; h >= 0; h--) {
        int s = surfaces[h];
        float absorbed = absorbedFacts[s];
        vec3 surfaceColor = vec3(surfaceColors[3 * s], surfaceColors[3 * s + 1], surfaceColors[3 * s + 2]);
        vec3 sum = min(localColors[h] * absorbed + color * (1.0 - absorbed), vec3(1.0));
        color = max(sum - (1.0 - surfaceColor) * absorbed, vec3(0.0));
        color = min(color + surfaceColor * illuminationFacts[s], vec3(1.0));
    }
    fragColor = vec4(color, 1.0);
}
