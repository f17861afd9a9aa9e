/*
 * Calls static helpers from com.library.utils and the app's own utils with fixed inputs and checks
 * what they return. AdUtil.adPositionMap is a static map shared by every test, so tearDown clears
 * it after each one. The countdown runs on the Robolectric main looper, and the test moves that
 * looper on by set amounts of time. Files are real temporary files on disk, and browser jumps are
 * read back as started intents.
 */
package com.mitano.forbes.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.library.utils.CheckUtil;
import com.library.utils.DateUtil;
import com.library.utils.StringUtil;
import com.mitano.forbes.utils.AdUtil;
import com.mitano.forbes.utils.CountDownUtil;
import com.mitano.forbes.utils.ImageUtils;
import com.mitano.forbes.utils.SDCardUtil;
import com.mitano.forbes.utils.StringUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rules of com.library's and the app's utils that the forms, feeds and uploads rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @After
    public void tearDown() {
        // The map is static, so entries added here would otherwise carry into later tests.
        AdUtil.adPositionMap.clear();
    }

    @Test
    public void formChecks() {
        // An 11-digit number starting with 13 is accepted.
        assertTrue(CheckUtil.isMobileCorrect("13800138000"));
        // A number whose second digit is 2 is rejected, as is one with only 10 digits below.
        assertFalse(CheckUtil.isMobileCorrect("12800138000"));
        assertFalse(CheckUtil.isMobileCorrect("1380013800"));
        // null gives false rather than throwing.
        assertFalse(CheckUtil.isMobileCorrect(null));
        assertTrue(CheckUtil.checkEmail("li.si@forbes.com.cn"));
        // A domain with no dot is rejected.
        assertFalse(CheckUtil.checkEmail("lisi@forbes"));
        // Passwords: 6 to 8 characters, both ends included.
        assertTrue(CheckUtil.checkLength("123456", 6, 8) && CheckUtil.checkLength("12345678", 6, 8));
        assertFalse(CheckUtil.checkLength("12345", 6, 8));
        assertFalse(CheckUtil.checkLength("123456789", 6, 8));
        // Whitespace alone counts as null.
        assertTrue(CheckUtil.isNull("  "));
        // An uploaded image is a URL; a picked one is a local path that still needs uploading.
        assertTrue(CheckUtil.checkURL("http://127.0.0.1:8080/files/a.png"));
        assertFalse(CheckUtil.checkURL("/storage/emulated/0/DCIM/a.png"));
    }

    @Test
    public void timeDistanceRanges() {
        // now is read once. The extra second added to each offset keeps it clear of the unit
        // boundary, and 20 s stays under a minute, which reads as "刚刚".
        long now = System.currentTimeMillis();
        long minute = 60 * 1000L;
        assertEquals("刚刚", DateUtil.getTimeDistance(now - 20 * 1000L));
        assertEquals("5分钟前", DateUtil.getTimeDistance(now - 5 * minute - 1000));
        assertEquals("3小时前", DateUtil.getTimeDistance(now - 3 * 60 * minute - 1000));
        assertEquals("2天前", DateUtil.getTimeDistance(now - 2 * 24 * 60 * minute - 1000));
        // At 40 days the result stops being relative and falls back to the date in yyyy-MM-dd.
        long old = now - 40 * 24 * 60 * minute;
        assertEquals(DateUtil.parseToString(old, "yyyy-MM-dd"), DateUtil.getTimeDistance(old));
    }

    @Test
    public void md5AndToInt() {
        // The login token is the lower-cased MD5 of account + date; the server computes the same.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", StringUtil.MD5("abc").toLowerCase());
        // Surrounding whitespace is trimmed before parsing.
        assertEquals(12, StringUtil.toInt(" 12 "));
        assertEquals(0, StringUtil.toInt(null));
        // Both null and non-numeric text give 0 rather than throwing.
        assertEquals(0, StringUtil.toInt("3张"));
    }

    @Test
    public void articleBodySplitsIntoTextAndImageTags() {
        // The HTML mixes double- and single-quoted src values and self-closing and open img tags,
        // with text on both sides.
        String html = "<p>开头</p><img src=\"http://h/1.png\"/><img class=\"x\" src='/sd/2.png'>结尾";
        // The body splits into its text and img tags in the original order.
        assertEquals(Arrays.asList("<p>开头</p>", "<img src=\"http://h/1.png\"/>", "<img class=\"x\" src='/sd/2.png'>", "结尾"),
                StringUtils.cutStringByImgTag(html));
        assertEquals("/sd/2.png", StringUtils.getImgSrc("<img class=\"x\" src='/sd/2.png'>"));
        // true returns only the img src values, and false returns only the text pieces.
        assertEquals(Arrays.asList("http://h/1.png", "/sd/2.png"), StringUtils.getTextFromHtml(html, true));
        assertEquals(Arrays.asList("<p>开头</p>", "结尾"), StringUtils.getTextFromHtml(html, false));
        // A lone tag gives one element, with no empty text before or after it.
        assertEquals(Arrays.asList("<img src=\"a\"/>"), StringUtils.cutStringByImgTag("<img src=\"a\"/>"));
    }

    @Test
    public void imagePathsUrisAndBase64() throws Exception {
        assertEquals("http://h/1.png", ImageUtils.getUriFromPath("http://h/1.png").toString());
        // A URL comes back unchanged, while a local path becomes a file URI.
        assertEquals("file:///sdcard/a.png", ImageUtils.getUriFromPath("/sdcard/a.png").toString());

        File file = File.createTempFile("pick", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("hi".getBytes("UTF-8"));
        }
        // The file holds "hi", which Base64-encodes to aGk=.
        assertEquals("aGk=", ImageUtils.File2StrByBase64(file.getPath()));
        assertEquals("", ImageUtils.File2StrByBase64(null)); // optional invoice images left out

        // A file URI resolves to its path even with a null context.
        assertEquals(file.getPath(), SDCardUtil.getFilePathByUri(null, Uri.fromFile(file)));
        assertNull(SDCardUtil.getFilePathByUri(null, null));
        // deleteFile returns true once the file is gone, and the exists check confirms it.
        assertTrue(SDCardUtil.deleteFile(file.getPath()));
        assertFalse(file.exists());
    }

    @Test
    public void adSlotIdsByChannelTitleWithDefaults() {
        // Keys are the channel title followed by the slot's suffix.
        AdUtil.adPositionMap.put("科技频道位", 99);
        AdUtil.adPositionMap.put("科技频道顶部位", 98);
        AdUtil.adPositionMap.put("科技频道文章位", 97);
        // The second argument is returned only when the key is missing, as with 富豪 below.
        assertEquals(99, AdUtil.getPositionId("科技", 13));
        assertEquals(98, AdUtil.getTopPositionId("科技", 1));
        assertEquals(97, AdUtil.getArticlePositionId("科技", 17));
        assertEquals(9, AdUtil.getPositionId("富豪", 9));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty URL starts no activity.
        AdUtil.jumpBrowser(activity, "");
        assertNull(shadowOf(activity).getNextStartedActivity());
        AdUtil.jumpBrowser(activity, "http://ads.example.com/x");
        // A non-empty URL becomes an ACTION_VIEW intent with the URL as its data.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://ads.example.com/x", intent.getDataString());
    }

    /** The splash countdown: whole seconds left in the given format, then the finish callback once. */
    @Test
    public void ticksEverySecondThenFinishesOnce() {
        TextView skip = new TextView(RuntimeEnvironment.getApplication());
        final AtomicInteger finished = new AtomicInteger();
        // The skip text uses "%d 跳过" with 3 seconds.
        CountDownUtil countDown = new CountDownUtil(skip, "%d 跳过", 3);
        countDown.setFinishCallback(new CountDownUtil.FinishCallback() {
            @Override
            public void finish() {
                finished.incrementAndGet();
            }
        });
        countDown.start();
        // Idling runs the first tick, which may show 3 or 2 depending on when it lands.
        shadowOf(Looper.getMainLooper()).idle();
        int first = seconds(skip);
        assertTrue(first == 3 || first == 2);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second of looper time lowers the shown count by exactly one.
        assertEquals(first - 1, seconds(skip));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // At 2.5 s past the first tick the countdown has not finished.
        assertEquals(0, finished.get());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // By 4.5 s it has finished, and the callback has run exactly once.
        assertEquals(1, finished.get());
    }

    private static int seconds(TextView view) {
        String text = view.getText().toString();
        assertTrue(text.endsWith(" 跳过"));
        // This strips the three-character suffix " 跳过" and parses the number in front of it.
        return Integer.parseInt(text.substring(0, text.length() - 3));
    }
}
