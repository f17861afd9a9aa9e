/*
 * Checks the topic screen, opened through TopicActivity.open with an id, a title and an image URL.
 * The title is drawn with an image span in front of it. The topic's articles load from the stub
 * server into rv_news. An unknown id shows the server's message as a toast and keeps the list
 * hidden.
 */
package com.mitano.forbes.content;

import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.mitano.forbes.R;
import com.mitano.forbes.TestServer;
import com.mitano.forbes.activity.TopicActivity;
import com.mitano.forbes.widget.CenterAlignImageSpan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J15 topic (TopicActivity). */
@RunWith(RobolectricTestRunner.class)
public class TopicActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    private TopicActivity open(int topicId, String title) {
        return Robolectric.buildActivity(TopicActivity.class,
                Ui.opened(host -> TopicActivity.open(host, topicId, title, "http://127.0.0.1:1/t.png"))).setup().get();
    }

    @Test
    public void topicShowsItsArticlesAndOpensThem() throws Exception {
        TopicActivity activity = open(1, "新一代企业家");
        TextView title = activity.findViewById(R.id.tv_topic_title);
        // The title is preceded by two spaces, and exactly one CenterAlignImageSpan sits over the
        // first character.
        assertEquals("  新一代企业家", title.getText().toString());
        CenterAlignImageSpan[] icon = ((Spanned) title.getText()).getSpans(0, 1, CenterAlignImageSpan.class);
        assertEquals(1, icon.length);

        RecyclerView list = activity.findViewById(R.id.rv_news);
        // Topic 1 has three articles; ll_news becomes visible once they load.
        TestServer.idleUntil(() -> Ui.count(list) == 3);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_news).getVisibility());
        Ui.withText(list, "商业模式的变化");
        Ui.withText(list, "富豪观察第3期");
        Ui.tap(Ui.withText(list, "创业公司如何融资"));
        // Tapping a row opens its article with that article's id in the articleId extra.
        assertEquals(24, shadowOf(activity).getNextStartedActivity().getIntExtra("articleId", 0));

        Ui.tap(activity.findViewById(R.id.btn_back));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unknownTopicShowsTheServerMessageAndNoList() throws Exception {
        TopicActivity activity = open(99, "无");
        // Id 99 is unknown to the stub server; the toast shows the server's own message, and
        // ll_news stays gone.
        TestServer.idleUntil(() -> "专题不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_news).getVisibility());
    }
}
