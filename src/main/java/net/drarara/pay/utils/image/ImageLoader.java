/*
 * Singleton that downloads an image over URL on the background pool, decodes it, and posts it to
 * the main thread. The view is tagged with the URL first, so a view that has since been asked for
 * another URL keeps the newer image.
 */
package net.drarara.pay.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

import net.drarara.pay.utils.LogUtil;
import net.drarara.pay.utils.ThreadUtil;

/**
 * 在后台下载图片并显示到ImageView
 */
public class ImageLoader {

    private static final ImageLoader instance = new ImageLoader();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static ImageLoader getInstance() {
        return instance;
    }

    /**
     * The context is ignored, and the same singleton is returned.
     */
    public ImageLoader with(Context context) {
        return this;
    }

    public void load(final String url, final ImageView imageView) {
        // The tag is set before the download, so a later load on the same view replaces it and
        // makes this result stale.
        imageView.setTag(url);
        ThreadUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    // decodeStream returns null for data it cannot decode, and the null is then
                    // set, which clears the view.
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    // Views may only be touched on the main thread, so the bitmap is handed over
                    // through the main-looper Handler.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // 列表项被复用时只显示最后一次请求的图片
                            if (url.equals(imageView.getTag())) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (Exception e) {
                    // On any failure the error is only logged, and the view keeps whatever it
                    // showed before.
                    LogUtil.e("ImageLoader", "图片加载失败：" + url + "，" + e);
                }
            }
        });
    }
}
