#import "Common/ShaderLib/GLSLCompat.glsllib"
#import "Common/ShaderLib/MultiSample.glsllib"

// Low-health tint: the scene is mixed towards m_Color, more as the health percent falls.
uniform COLORTEXTURE m_Texture;
uniform vec4 m_Color;
uniform float m_Percent;
varying vec2 texCoord;

void main() {
    vec4 texVal = getColor(m_Texture, texCoord);
    float tint = 0.5 * (1.0 - clamp(m_Percent, 0.0, 1.0));
    gl_FragColor = vec4(mix(texVal.rgb, m_Color.rgb, tint), texVal.a);
}
