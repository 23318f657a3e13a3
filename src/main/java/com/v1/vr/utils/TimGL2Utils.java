/*
 * Builds the GL ES 2.0 program and the texture used to draw a textured panorama sphere. getProgram
 * compiles the two embedded shaders through loadShader, links them, makes the program current and
 * points the uTexture sampler at texture unit 0. bindTexture creates a linearly filtered,
 * edge-clamped 2D texture from a Bitmap. The sampler setting means the texture must be bound while
 * unit 0 is active.
 */
package com.v1.vr.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * OpenGL ES 2.0 辅助: 全景球的着色器程序与纹理
 */
public class TimGL2Utils {

    private static final String TAG = "TimGL2Utils";

    /**
     * 顶点着色器: aPosition 乘以总变换矩阵 uProjectMatrix, 纹理坐标传给片元着色器
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uProjectMatrix;\n"
                    + "attribute vec4 aPosition;\n"
                    + "attribute vec2 aTextureCoord;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "void main() {\n"
                    + "    gl_Position = uProjectMatrix * aPosition;\n"
                    + "    vTextureCoord = aTextureCoord;\n"
                    + "}\n";

    /**
     * 片元着色器: 采样纹理单元 0
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
                    + "uniform sampler2D uTexture;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "void main() {\n"
                    + "    gl_FragColor = texture2D(uTexture, vTextureCoord);\n"
                    + "}\n";

    private TimGL2Utils() {
    }

    /**
     * 编译并链接着色器程序, 失败返回 0 (须在 GL 线程调用)
     */
    public static int getProgram(Context context) {
        // 0 is never a valid shader or program name, so it signals failure all the way up.
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        if (vertexShader == 0) {
            return 0;
        }
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        if (fragmentShader == 0) {
            // The vertex shader is deleted here so the early return does not leak it.
            GLES20.glDeleteShader(vertexShader);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        if (program != 0) {
            GLES20.glAttachShader(program, vertexShader);
            GLES20.glAttachShader(program, fragmentShader);
            GLES20.glLinkProgram(program);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            // The info log is read before deletion, because it is no longer available once the
            // program is gone.
            if (linkStatus[0] != GLES20.GL_TRUE) {
                Logger.e(TAG, "Could not link program: " + GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                program = 0;
            } else {
                // glUniform1i acts on the program in use, so the program must be current before
                // uTexture is set to unit 0.
                GLES20.glUseProgram(program);
                GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexture"), 0);
            }
        }
        // After linking, deletion only flags the shaders. They are freed when the program they are
        // attached to is deleted.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        return program;
    }

    /**
     * 生成纹理并上传图片, 返回纹理 id (须在 GL 线程调用)
     */
    public static int bindTexture(Bitmap bitmap) {
        // One texture name is generated and bound, so the parameter calls and the upload below
        // apply to it.
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // No mipmaps are generated, so the non-mipmap LINEAR min filter keeps the texture
        // complete. Clamp-to-edge also lets ES 2.0 accept non-power-of-two bitmaps.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Uploads mip level 0 using the bitmap's own size and format. The bitmap is not recycled
        // here.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        return textures[0];
    }

    /**
     * Returns a compiled shader name, or 0 when creation or compilation fails. A compile failure
     * is logged with its info log.
     */
    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        if (shader == 0) {
            return 0;
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Logger.e(TAG, "Could not compile shader " + type + ": " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
