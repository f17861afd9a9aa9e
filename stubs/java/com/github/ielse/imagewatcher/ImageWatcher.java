/*
 * Stand-in for ImageWatcher (com.github.ielse.imagewatcher), which no registry serves: a full-screen viewer of a
 * list of images, one page each, swiped sideways, with "n/total" at the top; the app's Loader loads each image.
 * A tap closes it. ImageWatcherHelper lays it over an activity.
 */
package com.github.ielse.imagewatcher;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Builds a black full-screen frame holding a ViewPager and a counter label; show must run before
 * any paging, since the adapter and the counter read the stored uris. show sets a fresh adapter,
 * jumps without animation to the clamped start page and writes the counter, for example "2/3" on
 * the second of three images and nothing when only one image is shown. Each page is a new
 * ImageView that takes whatever drawable the Loader's callback gives, and a tap on it removes the
 * whole frame from its parent.
 */
public class ImageWatcher extends FrameLayout {

    /** Loads the image at uri and reports to the callback. */
    public interface Loader {
        void load(Context context, Uri uri, LoadCallback callback);
    }

    public interface LoadCallback {
        void onResourceReady(Drawable resource);

        void onLoadStarted(Drawable placeholder);

        void onLoadFailed(Drawable errorDrawable);
    }

    private final Loader loader;
    private final TextView indexView;
    private final ViewPager pager;
    private List<Uri> uris;

    ImageWatcher(Context context, Loader loader) {
        super(context);
        this.loader = loader;
        setBackgroundColor(Color.BLACK);
        setClickable(true);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indexView = new TextView(context);
        indexView.setTextColor(Color.WHITE);
        indexView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        indexView.setPadding(padding, padding, padding, padding);
        addView(indexView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
    }

    /** Shows the images, starting at initPos (the first one when initPos is out of range). */
    void show(List<Uri> uris, int initPos) {
        this.uris = uris;
        pager.setAdapter(new ImagePagerAdapter());
        int position = initPos >= 0 && initPos < uris.size() ? initPos : 0;
        pager.setCurrentItem(position, false);
        showIndex(position);
    }

    private void showIndex(int position) {
        indexView.setText(uris.size() > 1 ? (position + 1) + "/" + uris.size() : "");
    }

    private void close() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return uris.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            loader.load(container.getContext(), uris.get(position), new LoadCallback() {
                @Override
                public void onResourceReady(Drawable resource) {
                    imageView.setImageDrawable(resource);
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    imageView.setImageDrawable(placeholder);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    imageView.setImageDrawable(errorDrawable);
                }
            });
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
