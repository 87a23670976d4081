/*
 * compress downsamples a local image and re-encodes it as JPEG until it is under 200 KB or quality
 * reaches 20, then writes it to desPath. getBitmap downloads and decodes an image from a URL. Both
 * do blocking I/O on the calling thread.
 */
package com.example.jogging.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class PicUtils {
    /**
     * 压缩图片方法
     * @param srcPath 原图物理路径
     * @param desPath 保存压缩图路径
     * @return 压缩图是否已写出
     */
    public static boolean compress(String srcPath, String desPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();

        // 为true时只获取尺寸信息, 为false时获取图片

        newOpts.inJustDecodeBounds = true;

        // With inJustDecodeBounds set, only outWidth and outHeight are filled, so the full image
        // is not loaded into memory.
        BitmapFactory.decodeFile(srcPath, newOpts); // 此时返回为空

        newOpts.inJustDecodeBounds = false;

        int w = newOpts.outWidth;

        int h = newOpts.outHeight;

        float hh = 1280f;// 最大高度

        float ww = 720f;// 最大宽度

        int be = 1;// be=1表示不缩放

        if (w > ww || h > hh) {
            // 按较长的边计算缩放比，向上取到2的幂
            double ratio = w >= h ? w / ww : h / hh;
            // The ratio is rounded up to a power of two, which matches the sample sizes the
            // decoder uses. For 3000x2000, 3000/720 ≈ 4.17 and log2 ≈ 2.06, ceil gives 3, so be =
            // 8 and the image decodes at 375x250.
            be = (int) Math.pow(2.0, Math.ceil(Math.log(ratio) / Math.log(2.0)));
        }

        newOpts.inSampleSize = be;// 设置缩放比例

        // An unreadable srcPath makes decodeFile return null, and nothing is written.
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        if (bitmap == null) {
            return false;
        }

        //质量压缩
        int setSize = 100;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        System.out.println(baos.toByteArray().length);

        // Quality steps through 100, 80, 60, 40 and 20. After the pass at 20 the loop stops, so
        // the output can still exceed 200 KB.
        while (baos.toByteArray().length > 200 * 1024) {  //循环判断如果压缩后图片是否大于200kb,大于继续压缩

            baos.reset();//重置baos即清空baos
            bitmap.compress(Bitmap.CompressFormat.JPEG, setSize, baos);//按当前质量压缩，把压缩后的数据存放到baos中

            if (setSize > 20) {//限制最低质量
                setSize -= 20;//每次都减少20
                System.out.println(baos.toByteArray().length);
            } else {
                break;
            }
        }

        // The file is written even when the size target was not met. True means only that the
        // write succeeded.
        try (FileOutputStream out = new FileOutputStream(desPath)) {
            baos.writeTo(out);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                baos.flush();
                baos.close();
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }
        }
    }//compress end

    /**
     * 将网络图片转成Bitmap的方法
     * @param path 网络图片地址
     * @return bitmap位图
     */
    public static Bitmap getBitmap(String path) {
        URL url = null;
        Bitmap bitmap = null;
        // Returns null on a malformed URL, an I/O error, or a stream the decoder cannot read.
        try {
            url = new URL(path);
            URLConnection conn = url.openConnection();
            conn.connect();
            try (InputStream in = conn.getInputStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
