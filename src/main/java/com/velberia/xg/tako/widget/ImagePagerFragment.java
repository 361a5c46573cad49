/*
 * Displays one image, given by URL, in a zoomable PhotoView, with a progress spinner shown while
 * it loads. newInstance stores the URL in the fragment arguments and onCreate reads it back.
 * onCreateView inflates the views and attaches zoom handling, and onActivityCreated starts the
 * asynchronous load through Universal Image Loader. Tapping the photo closes the host activity,
 * and load failures show a toast chosen by failure type.
 */
package com.velberia.xg.tako.widget;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.velberia.xg.tako.utils.RUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 某张图片的Fragment
 */
public class ImagePagerFragment extends Fragment {

    private String mImageUrl;
    private PhotoView mImageView;
    private ProgressBar progressBar;
    private PhotoViewAttacher mAttacher;

    /**
     * The URL goes into the arguments Bundle because the system keeps arguments when it re-creates
     * a fragment, unlike constructor parameters.
     */
    public static ImagePagerFragment newInstance(String imageUrl) {
        final ImagePagerFragment f = new ImagePagerFragment();
        final Bundle args = new Bundle();
        args.putString("url", imageUrl);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built without newInstance gets a null URL, and the loader's empty-URI option
        // then shows the placeholder drawable.
        mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(RUtil.getLayout(getActivity().getApplicationContext(), "fragement_image_pager"), container, false);
        mImageView = (PhotoView) v.findViewById(RUtil.getId(getActivity().getApplicationContext(), "image"));
        // The attacher holds the zoom and pan state for mImageView and needs update() once a new
        // bitmap is set.
        mAttacher = new PhotoViewAttacher(mImageView);
        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

            @Override
            public void onPhotoTap(View arg0, float arg1, float arg2) {
                // Any tap on the photo finishes the whole host activity, not just this page.
                getActivity().finish();
            }
        });
        progressBar = (ProgressBar) v.findViewById(RUtil.getId(getActivity().getApplicationContext(), "loading"));
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Caching in memory and on disk lets a revisited page reuse its bitmap;
        // resetViewBeforeLoading clears any previous image while loading.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true).showImageForEmptyUri(RUtil.getDrawable(getActivity().getApplicationContext(), "ic_pic_placeholder_gray"))
                .showImageOnFail(RUtil.getDrawable(getActivity().getApplicationContext(), "ic_pic_error_gray_large")).build();
        // The loader is a shared singleton, and the library keeps only the first init and ignores
        // later calls, so pages after the first reuse that configuration.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getActivity().getApplicationContext()));
        ImageLoader.getInstance().displayImage(mImageUrl, mImageView, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                progressBar.setVisibility(View.VISIBLE);

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                String message = null;
                // Each listed failure type maps to a short message; any other type leaves message
                // null.
                switch (failReason.getType()) {
                    case IO_ERROR:
                        message = "下载错误";
                        break;
                    case DECODING_ERROR:
                        message = "图片无法显示";
                        break;
                    case NETWORK_DENIED:
                        message = "网络有问题，无法下载";
                        break;
                    case OUT_OF_MEMORY:
                        message = "图片太大无法显示";
                        break;
                    case UNKNOWN:
                        message = "未知的错误";
                        break;
                    default:
                        break;
                }
                // A page left before the failure has no activity to show it.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }

                progressBar.setVisibility(View.GONE);
                // CENTER shows the error drawable at its own size instead of scaling it to fill
                // the view.
                mAttacher.setScaleType(ImageView.ScaleType.CENTER);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                progressBar.setVisibility(View.GONE);
                // update() recomputes the zoom bounds from the newly set drawable, so pinch limits
                // match the loaded bitmap.
                mAttacher.update();
            }
        });
    }

}
