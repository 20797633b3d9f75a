/*
 * Provides static helpers for raw 4:2:0 frames, plus a file dump for inspection. Both converters
 * allocate an output the same size as the input, copy the width*height Y plane unchanged, and then
 * rearrange the chroma bytes that follow it at width*height.
 */
package com.edu.edumediasdk;

import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class YUVUtils {

    /**
     * Interleaves the two quarter planes after the Y plane, V first and then U, as NV21 expects.
     * For a 4x2 frame: 8 Y bytes, then V0, U0, V1, U1 starting at offset 8.
     */
    public static byte[] i420Tonv21(byte[] input, int width, int height) {
        byte[] output = new byte[input.length];
        ByteBuffer yBuffer = ByteBuffer.wrap(output, 0, width * height);
        ByteBuffer uBuffer = ByteBuffer.wrap(output, width * height, width * height / 4);
        ByteBuffer vBuffer = ByteBuffer.wrap(output, (width * height) + (width * height / 4), width * height / 4);

        // 现将Y数据放进去
        yBuffer.put(input, 0, width * height);

        for (int i = 0; i < width * height / 4; i++) {
            output[(width * height) + 2 * i] = input[(width * height) + (width * height / 4) + i];
            output[(width * height) + 2 * i + 1] = input[(width * height) + i];
        }

        return output;
    }

    /**
     * Expects data of width*height*3/2 bytes. It reads the interleaved tail in pairs, sending the
     * first byte to V and the second to U. For 4x2, data[8] goes to V at 10, data[9] to U at 8,
     * data[10] to V at 11 and data[11] to U at 9.
     */
    public static byte[] nv21ToI420(byte[] data, int width, int height){
        byte[] ret = new byte[data.length];
        // 存放Y数据
        ByteBuffer yBuffer = ByteBuffer.wrap(ret, 0, width * height);
        ByteBuffer uBuffer = ByteBuffer.wrap(ret, width * height, width * height / 4);
        ByteBuffer vBuffer = ByteBuffer.wrap(ret, (width * height) + width * height / 4, width * height / 4);
        // 现将Y提取出来，放buffer
        yBuffer.put(data, 0, width * height);

        // v和u交替存放，各占一半，为 width* height / 4
        for (int i = width * height; i < data.length; i+=2){
            vBuffer.put(data[i]);
            uBuffer.put(data[i+1]);
        }

        return ret;
    }

    /**
     * Any existing file is deleted first. The Test directory is not created here, so it must
     * already exist; errors are printed and not thrown.
     */
    public static void createFileWithByte(byte[] bytes, String name) {
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "Test", name);
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(bytes);
            bos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }
}
