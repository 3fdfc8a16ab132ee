/*
 * Reads a whole file into memory and returns it as standard Base64 text; read errors reach the
 * caller as IOException.
 */
package pams.function.mdp.app.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;

/**
 * 图片与Base64字符串的转换
 */
public class BASE64DecoderUtil {

    /**
     * 读取图片文件，返回其Base64编码
     */
    public static String image2String(File image) throws IOException {
        return Base64.getEncoder().encodeToString(Files.readAllBytes(image.toPath()));
    }
}
