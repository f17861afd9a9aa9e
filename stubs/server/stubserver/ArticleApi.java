/*
 * Part of the stub backend (see StubServer): article detail, related articles, comments and their likes,
 * a user's likes, favourites, follows, shares, views and history, authors and follow lists.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.num;
import static stubserver.StubServer.str;

class ArticleApi {

    /** How a user action is kept: one mark per object, one row refreshed on each visit, or one row each time. */
    private static final int MARK = 0, REFRESH = 1, APPEND = 2;

    static void register(StubServer s) {
        s.get("article/{id}", r -> {
            int userId = r.i("user_id", 0);
            JsonObject article = s.find("articles", "id", r.i("id", 0));
            if (article == null || (num(article, "status") != 1 && num(article, "user_id") != userId)) {
                throw new StubServer.Refusal("文章不存在");
            }
            int id = (int) num(article, "id");
            JsonObject detail = news(s, article);
            detail.addProperty("author", str(detail, "nickname"));
            detail.addProperty("status", num(article, "status"));
            detail.addProperty("open_comment", num(article, "open_comment"));
            detail.addProperty("share_link", s.baseUrl() + "article/" + id);
            detail.addProperty("has_like", yes(s, "likes", userId, 1, id));
            detail.addProperty("has_fav", yes(s, "favs", userId, 1, id));
            JsonArray parts = new JsonArray();
            for (JsonElement part : article.getAsJsonArray("parts")) {
                JsonObject content = new JsonObject();
                content.add("content", part);
                parts.add(content);
            }
            detail.add("parts", parts);
            // A logged-in reader's visit goes to the history, as a backend would record it.
            if (s.find("users", "id", userId) != null) {
                keep(s, "history", REFRESH, userId, 1, id, str(article, "title"));
            }
            return detail;
        });
        s.get("interest/{article_id}", r -> {
            JsonObject article = s.find("articles", "id", r.i("article_id", 0));
            if (article == null) {
                throw new StubServer.Refusal("文章不存在");
            }
            List<JsonElement> same = new ArrayList<>(), other = new ArrayList<>();
            for (JsonElement e : published(s)) {
                JsonObject a = e.getAsJsonObject();
                if (num(a, "id") != num(article, "id")) {
                    (num(a, "channel_id") == num(article, "channel_id") ? same : other).add(news(s, a));
                }
            }
            same.addAll(other);
            return StubServer.array(same.subList(0, Math.min(5, same.size())));
        });

        s.get("comment/list", r -> {
            int userId = r.i("user_id", 0), type = r.i("object_type", 0), id = r.i("object_id", 0);
            List<JsonElement> rows = new ArrayList<>();
            for (JsonElement e : StubServer.newestFirst(s.select("comments", c -> num(c, "pid") == 0
                    && num(c, "object_type") == type && num(c, "object_id") == id), "created_at")) {
                JsonObject comment = comment(s, e.getAsJsonObject(), userId);
                JsonArray replies = new JsonArray();
                addReplies(s, num(comment, "id"), userId, replies);
                comment.add("reply", replies);
                rows.add(comment);
            }
            return StubServer.page(rows, r.i("page", 1), 20);
        });
        s.post("comment/add", r -> {
            JsonObject user = s.checkToken(r.i("user_id", 0), r.s("token"));
            String content = StubServer.required(r, "content", "请输入评论内容");
            int type = r.i("object_type", 0), id = r.i("object_id", 0), pid = r.i("pid", 0);
            object(s, type, id);
            JsonObject parent = s.find("comments", "id", pid);
            if (pid != 0 && (parent == null || num(parent, "object_type") != type || num(parent, "object_id") != id)) {
                throw new StubServer.Refusal("评论不存在");
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("id", s.nextId("comments"));
            comment.addProperty("pid", pid);
            comment.addProperty("user_id", num(user, "id"));
            comment.addProperty("object_type", type);
            comment.addProperty("object_id", id);
            comment.addProperty("content", content);
            comment.addProperty("created_at", StubServer.now());
            s.table("comments").add(comment);
            return new JsonObject();
        });
        s.post("comment/like", r -> {
            JsonObject user = s.checkToken(r.i("user_id", 0), r.s("token"));
            JsonObject comment = s.find("comments", "id", r.i("comment_id", 0));
            if (comment == null) {
                throw new StubServer.Refusal("评论不存在");
            }
            List<JsonElement> old = s.select("comment_likes", l -> num(l, "user_id") == num(user, "id")
                    && num(l, "comment_id") == num(comment, "id"));
            String action = r.s("action");
            if ("like".equals(action) && old.isEmpty()) {
                JsonObject like = new JsonObject();
                like.addProperty("user_id", num(user, "id"));
                like.addProperty("comment_id", num(comment, "id"));
                like.addProperty("created_at", StubServer.now());
                s.table("comment_likes").add(like);
            } else if ("unlike".equals(action)) {
                old.forEach(s.table("comment_likes")::remove);
            } else if (!"like".equals(action)) {
                throw new StubServer.Refusal("操作类型错误");
            }
            return new JsonObject();
        });
        s.get("comment/like/list", r -> {
            int commentId = r.i("comment_id", 0);
            List<JsonElement> rows = new ArrayList<>();
            for (JsonElement e : StubServer.newestFirst(s.select("comment_likes", l -> num(l, "comment_id") == commentId), "created_at")) {
                JsonObject user = s.find("users", "id", num(e.getAsJsonObject(), "user_id"));
                JsonObject row = new JsonObject();
                row.addProperty("user_id", num(user, "id"));
                row.addProperty("nickname", str(user, "nickname"));
                row.addProperty("account", str(user, "account"));
                row.addProperty("image_url", str(user, "image_url"));
                rows.add(row);
            }
            return StubServer.page(rows, r.i("page", 1), r.i("limit", 20));
        });

        s.post("user/like", action(s, "likes", MARK, "like", "unlike"));
        s.post("user/favs", action(s, "favs", MARK, "add", "remove"));
        s.post("user/history", action(s, "history", REFRESH, "add", null));
        s.post("user/view", action(s, "views", APPEND, "view", null));
        s.post("user/share", action(s, "shares", APPEND, "share", null));
        s.post("user/follow", r -> {
            JsonObject user = s.checkToken(r.i("user_id", 0), r.s("token"));
            int userId = (int) num(user, "id"), authorId = r.i("follow_user_id", 0);
            if (s.find("users", "id", authorId) == null) {
                throw new StubServer.Refusal("作者不存在");
            }
            if (authorId == userId) {
                throw new StubServer.Refusal("不能关注自己");
            }
            List<JsonElement> old = s.select("follows", f -> num(f, "user_id") == userId && num(f, "follow_user_id") == authorId);
            String action = r.s("action");
            if ("follow".equals(action) && old.isEmpty()) {
                JsonObject follow = new JsonObject();
                follow.addProperty("user_id", userId);
                follow.addProperty("follow_user_id", authorId);
                follow.addProperty("created_at", StubServer.now());
                s.table("follows").add(follow);
            } else if ("unfollow".equals(action)) {
                old.forEach(s.table("follows")::remove);
            } else if (!"follow".equals(action)) {
                throw new StubServer.Refusal("操作类型错误");
            }
            return new JsonObject();
        });

        s.get("author/{user_id}", r -> {
            JsonObject user = s.find("users", "id", r.i("user_id", 0));
            if (user == null) {
                throw new StubServer.Refusal("作者不存在");
            }
            JsonObject author = new JsonObject();
            author.addProperty("id", num(user, "id"));
            author.addProperty("file_url", str(user, "image_url"));
            author.addProperty("nickname", str(user, "nickname"));
            author.addProperty("who", str(user, "who"));
            author.addProperty("description", str(user, "description"));
            return author;
        });
        s.get("author/news", r -> {
            int userId = r.i("user_id", 0);
            List<JsonElement> rows = new ArrayList<>();
            for (JsonElement e : StubServer.newestFirst(published(s), "updated_at")) {
                if (num(e.getAsJsonObject(), "user_id") == userId) {
                    rows.add(news(s, e.getAsJsonObject()));
                }
            }
            return StubServer.page(rows, r.i("page", 1), 10);
        });
        s.get("follow/list", r -> follows(s, r, false));
        s.get("user/follow", r -> follows(s, r, true));
    }

    /** The object a user acts on (1 article, 2 event, 3 video), else a refusal. */
    static JsonObject object(StubServer s, int type, int id) {
        JsonObject object = type == 1 ? s.find("articles", "id", id) : type == 2 ? s.find("events", "id", id)
                : type == 3 ? s.find("videos", "id", id) : null;
        if (object == null) {
            throw new StubServer.Refusal("内容不存在");
        }
        return object;
    }

    /** Published articles, in table order. */
    static List<JsonElement> published(StubServer s) {
        return s.select("articles", a -> num(a, "status") == 1);
    }

    /** An article as a list row (NewsBean). */
    static JsonObject news(StubServer s, JsonObject article) {
        JsonObject row = new JsonObject();
        for (String field : new String[]{"id", "user_id", "channel_id", "created_at", "updated_at"}) {
            row.addProperty(field, num(article, field));
        }
        for (String field : new String[]{"title", "description", "file_url"}) {
            row.addProperty(field, str(article, field));
        }
        row.addProperty("time", num(article, "updated_at"));
        row.addProperty("nickname", str(s.find("users", "id", num(article, "user_id")), "nickname"));
        return row;
    }

    /** "Y" when the user holds a mark of the table on the object, else "N". */
    static String yes(StubServer s, String table, int userId, int type, int id) {
        return marks(s, table, userId, type, id).isEmpty() ? "N" : "Y";
    }

    private static List<JsonElement> marks(StubServer s, String table, int userId, int type, int id) {
        return s.select(table, m -> num(m, "user_id") == userId && num(m, "object_type") == type && num(m, "object_id") == id);
    }

    /** Number of rows of a table (likes, shares, comments) on the object. */
    static int count(StubServer s, String table, int type, int id) {
        return s.select(table, m -> num(m, "object_type") == type && num(m, "object_id") == id).size();
    }

    private static StubServer.Handler action(StubServer s, String table, int mode, String on, String off) {
        return r -> {
            JsonObject user = s.checkToken(r.i("user_id", 0), r.s("token"));
            int type = r.i("object_type", 0), id = r.i("object_id", 0);
            JsonObject object = object(s, type, id);
            String action = r.s("action");
            if (on.equals(action)) {
                keep(s, table, mode, (int) num(user, "id"), type, id, str(object, "title"));
            } else if (off != null && off.equals(action)) {
                marks(s, table, (int) num(user, "id"), type, id).forEach(s.table(table)::remove);
            } else {
                throw new StubServer.Refusal("操作类型错误");
            }
            return new JsonObject();
        };
    }

    private static void keep(StubServer s, String table, int mode, int userId, int type, int id, String title) {
        List<JsonElement> old = marks(s, table, userId, type, id);
        if (mode == MARK && !old.isEmpty()) {
            return;
        }
        if (mode == REFRESH) {
            old.forEach(s.table(table)::remove);
        }
        JsonObject row = new JsonObject();
        row.addProperty("user_id", userId);
        row.addProperty("object_type", type);
        row.addProperty("object_id", id);
        row.addProperty("object_title", title);
        row.addProperty("created_at", StubServer.now());
        s.table(table).add(row);
    }

    private static JsonObject comment(StubServer s, JsonObject comment, int userId) {
        JsonObject row = comment.deepCopy();
        JsonObject user = s.find("users", "id", num(comment, "user_id"));
        row.addProperty("nickname", str(user, "nickname"));
        row.addProperty("image_url", str(user, "image_url"));
        row.addProperty("like_count", s.select("comment_likes", l -> num(l, "comment_id") == num(comment, "id")).size());
        row.addProperty("has_like", s.select("comment_likes", l -> num(l, "comment_id") == num(comment, "id")
                && num(l, "user_id") == userId).isEmpty() ? "N" : "Y");
        row.add("reply", new JsonArray());
        return row;
    }

    /** All answers under a comment, answers to answers included, oldest first. */
    private static void addReplies(StubServer s, long pid, int userId, JsonArray replies) {
        for (JsonElement e : s.select("comments", c -> num(c, "pid") == pid)) {
            replies.add(comment(s, e.getAsJsonObject(), userId));
            addReplies(s, num(e.getAsJsonObject(), "id"), userId, replies);
        }
    }

    /** Authors (users with a "who") one can follow, or only those the user follows; "search" filters nicknames. */
    private static Object follows(StubServer s, StubServer.Request r, boolean followedOnly) {
        int userId = r.i("user_id", 0);
        String search = r.s("search") == null ? "" : r.s("search").trim();
        List<JsonElement> authors = new ArrayList<>();
        if (followedOnly) {
            for (JsonElement e : StubServer.newestFirst(s.select("follows", f -> num(f, "user_id") == userId), "created_at")) {
                authors.add(s.find("users", "id", num(e.getAsJsonObject(), "follow_user_id")));
            }
        } else {
            authors = s.select("users", u -> !str(u, "who").isEmpty() && num(u, "id") != userId);
        }
        List<JsonElement> rows = new ArrayList<>();
        for (JsonElement e : authors) {
            JsonObject author = e.getAsJsonObject();
            if (!str(author, "nickname").contains(search)) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", num(author, "id"));
            row.addProperty("image_url", str(author, "image_url"));
            row.addProperty("nickname", str(author, "nickname"));
            row.addProperty("channel_title", str(author, "channel_title"));
            row.addProperty("follow_count", s.select("follows", f -> num(f, "follow_user_id") == num(author, "id")).size());
            row.addProperty("follow", s.select("follows", f -> num(f, "user_id") == userId
                    && num(f, "follow_user_id") == num(author, "id")).isEmpty() ? "N" : "Y");
            rows.add(row);
        }
        return StubServer.page(rows, r.i("page", 1), r.i("limit", 20));
    }
}
