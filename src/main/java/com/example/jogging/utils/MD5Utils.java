/*
 * Turns a string into its MD5 digest as lowercase hex, or into Base64 text. Each method returns ""
 * when its encoding step fails.
 */
package com.example.jogging.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

    /**
     *  计算字符串的MD5值，如果失败，返回""
     */
    public static String ecoder(String source){
        String result = "";
        try {
            //获得对MD5对象实例
            MessageDigest md5 = MessageDigest.getInstance("md5");
            //使用MD5算法计算摘要
            byte[] digest = md5.digest(source.getBytes());
            //转为16进制，因为摘要是一个byte数组
            StringBuffer stringBuffer = new StringBuffer();
            // Each of the 16 digest bytes becomes two hex digits, giving 32 characters.
            // source.getBytes() uses the platform default charset.
            for(byte b:digest){
                //取字节的无符号值
                int i = b & 0xff;
                // b & 0xff turns a signed byte into 0 to 255, so -1 becomes 255 ("ff"), while 10
                // becomes "a" and is padded to "0a" below.
                String hexString = Integer.toHexString(i);
                //如果转为16进制后不足两位则在前面补0
                if(hexString.length()==1){
                    hexString = "0"+hexString;
                }
                stringBuffer.append(hexString);
            }
            result = stringBuffer.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    // base64编码
    public static String getBase64(String str) {

        String result = "";
        // A null input skips encoding and returns "".
        if (str != null) {
            try {

                // NO_WRAP keeps the Base64 output on one line, with no line breaks.
                result = new String(Base64.encode(str.getBytes("utf-8"), Base64.NO_WRAP), "utf-8");

            } catch (UnsupportedEncodingException e) {

                e.printStackTrace();
            }
        }
        return result;
    }

}
