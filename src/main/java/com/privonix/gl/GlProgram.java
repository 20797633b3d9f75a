/*
 * Wraps an OpenGL ES 2.0 shader program and one 2D texture, so every call needs a current GL
 * context. linkProgram compiles both shaders, links them, stores the program and empties the
 * location cache. useProgram binds that program, getLocation resolves attribute or uniform names
 * against it, and release deletes the shaders and program and zeroes their ids. createTexture and
 * deleteTexture manage the texture id independently of the program.
 */
package com.privonix.gl;

import android.opengl.GLES20;
import android.util.Log;

import java.util.HashMap;

public class GlProgram {

    public int getTextureId(){
        return textureId;
    }

    public void createTexture(int i){
        textureTarget = GLES20.GL_TEXTURE_2D;
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        GLES20.glBindTexture(textureTarget, textures[0]);
        // Clamp-to-edge wrapping with linear, non-mipmapped filtering is what ES 2.0 requires for
        // textures whose sides are not powers of two.
        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
    }
    public void deleteTexture(){
        // -1 marks "no texture" after a delete, so a second call skips the GL call. Before any
        // createTexture the id is 0, which passes the check, and GL ignores deleting name 0.
        if (textureId >= 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        }
        textureId = -1;
    }

    public void linkProgram(String vertexShader, String fragmentShader) throws RuntimeException {
        this.vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexShader);
        this.fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
        int program = GLES20.glCreateProgram();

        // If glCreateProgram returns 0, attaching and linking are skipped and 0 is stored as the
        // program.
        if(program != 0) {
            GLES20.glAttachShader(program, this.vertexShader);
            GLES20.glAttachShader(program, this.fragmentShader);
            GLES20.glLinkProgram(program);

            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program,GLES20.GL_LINK_STATUS,linkStatus,0);

            // The info log must be read before the program is deleted. release() then deletes both
            // shaders and also whatever this.program still holds from an earlier link, since that
            // field is assigned only after a successful link.
            if(linkStatus[0] != GLES20.GL_TRUE){
                String err = GLES20.glGetProgramInfoLog(program);
                GLES20.glDeleteProgram(program);
                release();
                throw new RuntimeException(err);
            }
        }

        this.program = program;
        // Cached locations belong to the previously linked program, so they must not be reused
        // with the new one.
        locationCache.clear();
    }

    public void useProgram() {
        GLES20.glUseProgram(program);
    }

    public void release() {
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        GLES20.glDeleteProgram(program);
        fragmentShader = 0;
        vertexShader = 0;
        program = 0;
    }

    // Looks up an attribute location first, then a uniform location; found ones are cached.
    public int getLocation(String key){
        int location;
        if (locationCache.containsKey(key)) {
            location = locationCache.get(key);
        } else {
            location = GLES20.glGetAttribLocation(program, key);
            if (location == -1) {
                location = GLES20.glGetUniformLocation(program, key);
            }
            // Misses are not cached, so an unknown name is queried from GL and logged again on
            // every call.
            if (location == -1) {
                Log.d("GLSL shader", "Could not get attrib location for " + key);
            } else {
                locationCache.put(key, location);
            }
        }
        return location;
    }

    private static int compileShader(int shaderType, String code) throws RuntimeException{
        int shader = GLES20.glCreateShader(shaderType);

        if(shader != 0) {
            GLES20.glShaderSource(shader, code);
            GLES20.glCompileShader(shader);

            int[] compileStatus = new int[1];
            GLES20.glGetShaderiv(shader,GLES20.GL_COMPILE_STATUS,compileStatus,0);

            // On failure the log is read, the shader is deleted and the log text is thrown. A
            // shader id of 0 from a failed glCreateShader is returned unchanged.
            if(compileStatus[0] == GLES20.GL_FALSE){
                String err = GLES20.glGetShaderInfoLog(shader);
                GLES20.glDeleteShader(shader);
                throw new RuntimeException(err);
            }
        }

        return shader;
    }

    private int fragmentShader;
    private int vertexShader;
    private int program;
    private int textureTarget;
    private int textureId;
    private HashMap<String, Integer> locationCache = new HashMap<>();
}
