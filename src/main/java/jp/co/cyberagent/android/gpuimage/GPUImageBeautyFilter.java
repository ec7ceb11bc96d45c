package jp.co.cyberagent.android.gpuimage;

import android.opengl.GLES20;

/**
 * The app's beauty filter: an edge-preserving smoothing of the skin. Each pixel is mixed with the
 * average of its neighbours that are close to it in colour, so edges keep their contrast; the level
 * (1 to 5) sets how much of the smoothed colour is used.
 */
public class GPUImageBeautyFilter extends GPUImageFilter {
    /**
     * Samples a 5 x 5 grid two texels apart, 25 taps over 9 x 9 pixels. w drops to 0 at a colour
     * distance of 0.25. The centre counts twice: once with weight 1.0 and once at offset 0.
     */
    public static final String BEAUTY_FRAGMENT_SHADER = ""
            + "precision highp float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform vec2 singleStepOffset;\n"
            + "uniform float strength;\n"
            + "void main() {\n"
            + "    vec4 centre = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec3 sum = centre.rgb;\n"
            + "    float weight = 1.0;\n"
            + "    for (int x = -2; x <= 2; x++) {\n"
            + "        for (int y = -2; y <= 2; y++) {\n"
            + "            vec2 offset = vec2(float(x), float(y)) * singleStepOffset * 2.0;\n"
            + "            vec3 sample = texture2D(inputImageTexture, textureCoordinate + offset).rgb;\n"
            + "            float w = 1.0 - min(distance(sample, centre.rgb) * 4.0, 1.0);\n"
            + "            sum += sample * w;\n"
            + "            weight += w;\n"
            + "        }\n"
            + "    }\n"
            + "    gl_FragColor = vec4(mix(centre.rgb, sum / weight, strength), centre.a);\n"
            + "}";

    private static final int MAX_LEVEL = 5;

    private int strengthLocation;
    private int singleStepOffsetLocation;
    private float strength;

    public GPUImageBeautyFilter() {
        super(NO_FILTER_VERTEX_SHADER, BEAUTY_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        strengthLocation = GLES20.glGetUniformLocation(getProgram(), "strength");
        singleStepOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepOffset");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Uniforms only exist once the program is built, so a level set earlier is applied here.
        setFloat(strengthLocation, strength);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // One texel in texture coordinates, e.g. 1/720 for an output 720 pixels wide.
        setFloatVec2(singleStepOffsetLocation, new float[]{1.0f / width, 1.0f / height});
    }

    /** Sets the smoothing level, from 0 (none) to 5 (strongest). */
    public void setBeautyLevel(int level) {
        // Clamped to 0..5 and then scaled, so level 3 gives a strength of 0.6.
        strength = Math.max(0, Math.min(level, MAX_LEVEL)) / (float) MAX_LEVEL;
        setFloat(strengthLocation, strength);
    }
}
