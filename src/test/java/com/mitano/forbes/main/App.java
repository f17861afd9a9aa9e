package com.mitano.forbes.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.liang.widget.JTabLayout;
import com.mitano.forbes.R;
import com.mitano.forbes.TestServer;
import com.mitano.forbes.activity.MainActivity;
import com.mitano.forbes.activity.SplashActivity;
import com.mitano.forbes.bean.ChannelBean;
import com.mitano.forbes.utils.AdUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The host's part: the app started as a user starts it, and what a user does on it. */
final class App {

    /** The splash as the launcher starts it, storage and camera granted. */
    static SplashActivity splash() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** A fresh start: the splash counts down, then MainActivity opens. */
    static MainActivity launch() throws InterruptedException {
        AdUtil.adPositionMap.clear();
        SplashActivity splash = splash();
        until(splash::isFinishing);
        return main(splash);
    }

    static MainActivity main(Activity splash) {
        Intent next = next(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** App time passes (timers, frames) while the server answers. */
    static void tick(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    /** Waits 10 s at most; app time runs on, as a screen being laid out holds answers until its next frame. */
    static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            tick(50);
        }
        assertTrue("condition not reached in time", condition.getAsBoolean());
    }

    /** A tap, then the main looper runs (ButterKnife takes one tap a turn). */
    static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a bottom tab and answers the page it shows. */
    static <F extends Fragment> F tab(MainActivity main, int tab, Class<F> page) throws InterruptedException {
        tap(main.findViewById(tab));
        tick(100);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f) && f.isVisible()) {
                return page.cast(f);
            }
        }
        throw new AssertionError("no page " + page);
    }

    /** The page of the host's tab pager whose channel has the title. */
    @SuppressWarnings("unchecked")
    static <F extends Fragment> F page(Fragment host, String title) {
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) view(host, R.id.viewPager)).getAdapter();
        for (int i = 0; i < pages.getCount(); i++) {
            if (title.equals(((ChannelBean) pages.getItem(i).getArguments().getSerializable("ChannelBean")).title)) {
                return (F) pages.getItem(i);
            }
        }
        throw new AssertionError("no page " + title);
    }

    /** Taps the host's tab of that title and lets the pager settle on its page. */
    static <F extends Fragment> F show(Fragment host, String title) throws InterruptedException {
        JTabLayout tabs = (JTabLayout) view(host, R.id.tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (title.contentEquals(((TextView) tabs.getTabAt(i).getView()).getText())) {
                tap(tabs.getTabAt(i).getView());
                tick(500);
                return page(host, title);
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /** The page's list, once it holds that many rows (a header row counts). */
    static RecyclerView list(Fragment page, int rows) throws InterruptedException {
        RecyclerView list = (RecyclerView) view(page, R.id.recycler_view);
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        return list;
    }

    /** The text of a list row's view (position counts a header row). */
    @SuppressWarnings("unchecked")
    static String text(RecyclerView list, int position, int id) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    /** A load-more fails with the server down; the next one brings that page, and the list then holds rows. */
    static void loadMoreAfterAFailure(Fragment page, int rows) throws Exception {
        SmartRefreshLayout refresh = (SmartRefreshLayout) view(page, R.id.refreshLayout);
        TestServer.loadMoreAgainAfterAFailure(refresh);
        list(page, rows);
    }

    /** Adds copies of article 4 to the channel. */
    static void articles(StubServer server, int channelId, int count) {
        for (int i = 0; i < count; i++) {
            JsonObject article = server.find("articles", "id", 4).deepCopy();
            article.addProperty("id", server.nextId("articles"));
            article.addProperty("channel_id", channelId);
            server.table("articles").add(article);
        }
    }

    /** Scrolls the row into view and taps it. */
    static void click(RecyclerView list, int position) throws InterruptedException {
        list.scrollToPosition(position);
        tick(100);
        tap(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** Taps the nearest view, from the TextView showing the text up, that takes taps. */
    static void tapText(View root, String text) {
        View target = find(root, text);
        assertTrue("nothing shows " + text, target != null);
        while (!target.hasOnClickListeners()) {
            target = (View) target.getParent();
        }
        tap(target);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static View view(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    static String text(Fragment fragment, int id) {
        return ((TextView) view(fragment, id)).getText().toString();
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static Intent opened(Activity activity, Class<?> screen) {
        Intent intent = next(activity);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static void link(Activity activity, String url) {
        Intent intent = next(activity);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }
}
