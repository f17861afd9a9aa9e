/*
 * Binds the real search, comment, like and collection adapters into a RecyclerView hosted by a
 * bare AppCompatActivity. Because no frame is drawn in a unit test, the list is measured and laid
 * out by hand at 1080×8000 after each adapter change. The bound rows are then inspected. Layout
 * choice is checked by comparing a structural fingerprint of a row (view classes and ids, depth
 * first) with the same fingerprint of a freshly inflated layout. Rows are reached through
 * findViewHolderForAdapterPosition, so they must fall inside the laid-out area.
 */
package com.mitano.forbes.adapter;

import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitano.forbes.R;
import com.mitano.forbes.bean.CommentBean;
import com.mitano.forbes.bean.SearchBean;
import com.mitano.forbes.bean.UserLikeCommentBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class AdapterRulesTest {

    private AppCompatActivity activity;
    private RecyclerView recyclerView;

    @Before
    public void setUp() {
        // Setting the RecyclerView as the content view attaches it to the activity's window, so
        // its rows get real parents.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(recyclerView);
    }

    @Test
    public void searchRowsTakeTheLayoutOfTheirRelationTypeAndColourTheKeyword() {
        // The four rows cover a video, a ranking without a picture, an article without a picture,
        // and an article with one. The ranking is expected to use the plain text layout.
        SearchAdapter adapter = new SearchAdapter(Arrays.asList(
                search(SearchBean.TV, "福布斯视频", "http://img/v.jpg"),
                search(SearchBean.RANKING, "榜单：福布斯富豪榜", null),
                search(SearchBean.ARTIVLE, "一篇文章", null),
                search(SearchBean.ARTIVLE, "又一篇文章", "http://img/a.jpg")));
        // The keyword is set before the adapter is shown, so the first bind already colours it.
        adapter.setKeyword("福布斯");
        show(adapter);

        assertEquals(layout(R.layout.item_search_video), layout(row(0)));
        assertEquals(layout(R.layout.item_news_text), layout(row(1)));
        assertEquals(layout(R.layout.item_news_image_one), layout(row(2)));
        // An article without a picture hides the image; one with a picture shows it.
        assertEquals(View.GONE, row(2).findViewById(R.id.iv_img).getVisibility());
        assertEquals(View.VISIBLE, row(3).findViewById(R.id.iv_img).getVisibility());

        Spanned title = (Spanned) ((TextView) row(1).findViewById(R.id.tv_title)).getText();
        ForegroundColorSpan[] spans = title.getSpans(0, title.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        // In "榜单：福布斯富豪榜" the keyword starts at index 3 (after "榜单："), so its three characters span
        // 3 to 6.
        assertEquals(3, title.getSpanStart(spans[0]));
        assertEquals(6, title.getSpanEnd(spans[0]));
        assertEquals(Color.parseColor("#8C734B"), spans[0].getForegroundColor());
        // The article title does not contain the keyword, so its text is plain and carries no
        // span.
        assertFalse(((TextView) row(2).findViewById(R.id.tv_title)).getText() instanceof Spanned);
    }

    @Test
    public void commentRowShowsTwoRepliesUntilExpanded() {
        CommentBean withReplies = comment("好文");
        withReplies.reply = new ArrayList<>(Arrays.asList(comment("一"), comment("二"), comment("三")));
        CommentBean alone = comment("沙发");
        show(new CommentAdapter(activity, Arrays.asList(withReplies, alone)));

        LinearLayout replies = row(0).findViewById(R.id.ll_reply_list);
        // Three replies are bound but only two reply views are added while the row is folded. Each
        // reply reads "nickname: content".
        assertEquals(2, replies.getChildCount());
        assertEquals("张三: 一", ((TextView) replies.getChildAt(0)).getText().toString());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.ll_more_reply).getVisibility());
        // The label counts the full reply list (3), not the two that are shown.
        assertEquals("展开全部3条回复", ((TextView) row(0).findViewById(R.id.tv_more_reply)).getText().toString());
        // A comment with no reply list hides its whole reply block.
        assertEquals(View.GONE, row(1).findViewById(R.id.ll_comment_reply).getVisibility());

        row(0).findViewById(R.id.ll_more_reply).performClick();
        // Clicking changes the adapter's state, but the row only rebinds on the next layout pass,
        // so the list is laid out again before the check.
        layoutList();
        assertEquals(3, ((LinearLayout) row(0).findViewById(R.id.ll_reply_list)).getChildCount());
        assertEquals(View.GONE, row(0).findViewById(R.id.ll_more_reply).getVisibility());
    }

    @Test
    public void likedOrCollectedTextRowShowsItsArticleLikeAnImageRow() {
        UserLikeCommentBean like = new UserLikeCommentBean();
        like.setItemType(UserLikeCommentBean.TEXT);
        like.title = "一篇文章";
        show(new MyLikeAdapter(Arrays.asList(like), false));
        assertEquals("一篇文章", ((TextView) row(0).findViewById(R.id.tv_title)).getText().toString());
        // A text item binds into a layout that has an image view, which it hides.
        assertEquals(View.GONE, row(0).findViewById(R.id.iv_img).getVisibility());
        show(new MyCollectionAdapter(Arrays.asList(like), false));
        assertEquals("一篇文章", ((TextView) row(0).findViewById(R.id.tv_title)).getText().toString());
    }

    private static SearchBean search(int type, String title, String fileUrl) {
        SearchBean bean = new SearchBean();
        bean.relation_type = type;
        bean.title = title;
        bean.file_url = fileUrl;
        return bean;
    }

    private static CommentBean comment(String content) {
        CommentBean bean = new CommentBean();
        bean.nickname = "张三";
        bean.content = content;
        // Every comment has the same nickname, which is why the first reply reads "张三: 一".
        bean.has_like = "N";
        return bean;
    }

    /**
     * Setting the adapter alone creates no rows in a test; the layout pass that follows creates
     * and binds them.
     */
    private void show(RecyclerView.Adapter<?> adapter) {
        recyclerView.setAdapter(adapter);
        layoutList();
    }

    private void layoutList() {
        // Exact specs of 1080 wide and 8000 tall make the viewport tall enough that every row in
        // these tests is laid out and has a view holder.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 8000);
    }

    private View row(int position) {
        // A position outside the laid-out rows has no holder, and this line would throw a
        // NullPointerException.
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private String layout(int layoutId) {
        // Inflating against the RecyclerView without attaching gives the row the same layout
        // params a bound row gets, so the two fingerprints compare like for like.
        return layout(LayoutInflater.from(activity).inflate(layoutId, recyclerView, false));
    }

    /** The view classes and ids of a row, depth first: tells which layout it was inflated from. */
    private String layout(View view) {
        // The class name is followed by the id (-1 for a view without one), and each child is
        // added in parentheses, for example "LinearLayout-1(TextView-1)".
        StringBuilder sb = new StringBuilder(view.getClass().getSimpleName()).append(view.getId());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append('(').append(layout(((ViewGroup) view).getChildAt(i))).append(')');
            }
        }
        return sb.toString();
    }
}
