/*
 * Application subclass. In onCreate it records itself in a static field, creates the cache folders
 * under a fixed sdcard path, points DownloadContext at the app and the apk folder, and sets up the
 * global image loader. The static getContext then gives app-wide access for the screen size and
 * the default image options, and both need onCreate to have run. A static JSON tag array and one
 * WindowManager.LayoutParams object are held for sharing.
 */
package com.velberia.xg.tako.model;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.velberia.xg.tako.utils.DownloadContext;
import com.velberia.xg.tako.utils.RUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;

import org.json.JSONArray;

public class KAppDef extends Application {

    public static String CachePath = "/sdcard/tako/.cache/";
    /**
     * These paths are built once when the class loads, so PackageCachePath is
     * "/sdcard/tako/.cache/apk/", and changing CachePath later does not update them.
     */
    public static String PackageCachePath = CachePath + "apk/";
    public static String LogoCachePath = CachePath + "logo/";
    public static String ImageLoaderCachePath = CachePath + "imgloader/";
    public static String ReportHistroyPath = CachePath + "report/";

    private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();

    public WindowManager.LayoutParams getMywmParams() {
        return wmParams;
    }

    private static KAppDef m_instence;
    private static JSONArray m_tags;

    public static JSONArray getTags() {
        return m_tags;
    }

    public static void setTags(JSONArray tags) {
        m_tags = tags;
    }

    public static KAppDef getContext() {
        return m_instence;
    }

    /**
     * Returns width by height in pixels, such as "1080x1920"; before onCreate has set the
     * instance, getContext is null and this throws NullPointerException.
     */
    public static String getScreenSize() {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    public static DisplayImageOptions getDefaultDisplayImageOptions()
    {
        // Caches images in memory and on disk, scales them exactly, decodes as RGB_565 and fades
        // them in over 300 ms. Placeholder and error drawables are looked up by name through
        // RUtil, which needs getContext to be set.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).displayer(new FadeInBitmapDisplayer(300)).bitmapConfig(Bitmap.Config.RGB_565).showImageForEmptyUri(RUtil.getDrawable(getContext(),"xg_ic_pic_placeholder")).showImageOnFail(RUtil.getDrawable(getContext(),"xg_ic_pic_error")).showImageOnLoading(RUtil.getDrawable(getContext(),"xg_ic_pic_placeholder")).build();
        return defaultOptions;
    }
    public void onCreate() {
        super.onCreate();
        // Must come before initImageLoader, whose default options resolve drawables through
        // getContext.
        m_instence = this;
        // mkdirs also creates any missing parents, and each folder is checked for existence before
        // it is created.
        File Dir = new File(CachePath);
        if (!Dir.exists()) {
            Dir.mkdirs();
        }
        Dir = new File(KAppDef.PackageCachePath);
        if (!Dir.exists()) {
            Dir.mkdirs();
        }

        Dir = new File(KAppDef.LogoCachePath);
        if (!Dir.exists()) {
            Dir.mkdirs();
        }

        Dir = new File(KAppDef.ImageLoaderCachePath);
        if (!Dir.exists()) {
            Dir.mkdirs();
        }

        DownloadContext.initContext(this);
        DownloadContext.initCatchDir(new File(KAppDef.PackageCachePath));
        initImageLoader();
    }

    // initial imageloader
    private void initImageLoader()
    {
        try
        {
            // Caps the disk cache at 100*1024*1024 = 104857600 bytes and 100 files, names cache
            // files by MD5, handles the newest requests first (LIFO), keeps weak memory references
            // and holds one size per image in memory.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).defaultDisplayImageOptions(getDefaultDisplayImageOptions()).denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).memoryCache(new WeakMemoryCache()).diskCacheSize(100*1024*1024).diskCacheFileCount(100).build();
            ImageLoader.getInstance().init(config);
        } catch (Exception e)
        {
            // A configuration failure is only printed, and startup carries on.
            e.printStackTrace();
        }
    }

}
