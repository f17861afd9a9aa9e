/*
 * Part of the stub backend (see StubServer): search, topic articles, a user's comments, favourites, likes and
 * history, and contributions (categories, fields, image upload, create, list by status).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.StubServer.num;
import static stubserver.StubServer.str;

class ContentApi {

    private static final Pattern IMG_SRC = Pattern.compile("<img[^>]*src=\"([^\"]+)\"");

    static void register(StubServer s) {
        s.get("search", r -> {
            String keyword = StubServer.required(r, "keyword", "请输入搜索内容");
            List<JsonElement> rows = new ArrayList<>();
            String[] tables = {"videos", "rankings", "events", "articles"};
            for (int type = 1; type <= 4; type++) {
                for (JsonElement e : s.table(tables[type - 1])) {
                    JsonObject o = e.getAsJsonObject();
                    if (str(o, "title").contains(keyword) && (type != 4 || num(o, "status") == 1)) {
                        JsonObject row = new JsonObject();
                        row.addProperty("id", num(o, "id"));
                        row.addProperty("relation_type", type);
                        row.addProperty("relation_id", num(o, "id"));
                        row.addProperty("title", str(o, "title"));
                        row.addProperty("description", str(o, "description"));
                        row.addProperty("file_url", type == 1 ? str(o, "file_img") : str(o, "file_url"));
                        row.addProperty("video_url", type == 1 ? str(o, "file_url") : "");
                        row.addProperty("nickname", str(s.find("users", "id", num(o, "user_id")), "nickname"));
                        row.addProperty("time", Math.max(num(o, "created_at"), num(o, "updated_at")));
                        rows.add(row);
                    }
                }
            }
            return StubServer.page(StubServer.newestFirst(rows, "time"), r.i("page", 1), r.i("limit", 20));
        });
        s.get("topic/{topic_id}", r -> {
            int topicId = r.i("topic_id", 0);
            if (s.find("topics", "id", topicId) == null) {
                throw new StubServer.Refusal("专题不存在");
            }
            JsonArray rows = new JsonArray();
            for (JsonElement e : StubServer.newestFirst(ArticleApi.published(s), "updated_at")) {
                if (num(e.getAsJsonObject(), "topic_id") == topicId) {
                    rows.add(ArticleApi.news(s, e.getAsJsonObject()));
                }
            }
            return rows;
        });

        s.get("user/comment", r -> {
            int userId = r.i("user_id", 0);
            JsonObject user = s.find("users", "id", userId);
            List<JsonElement> rows = new ArrayList<>();
            for (JsonElement e : StubServer.newestFirst(s.select("comments", c -> num(c, "user_id") == userId), "created_at")) {
                JsonObject comment = e.getAsJsonObject();
                JsonObject row = row(s, comment);
                if (row != null) {
                    row.addProperty("id", num(comment, "id"));
                    row.addProperty("pid", num(comment, "pid"));
                    row.addProperty("content", str(comment, "content"));
                    row.addProperty("user_id", userId);
                    row.addProperty("nickname", str(user, "nickname"));
                    row.addProperty("image_url", str(user, "image_url"));
                    row.addProperty("like_count", s.select("comment_likes", l -> num(l, "comment_id") == num(comment, "id")).size());
                    row.addProperty("comment_count", s.select("comments", c -> num(c, "pid") == num(comment, "id")).size());
                    rows.add(row);
                }
            }
            return StubServer.page(rows, r.i("page", 1), r.i("limit", 20));
        });
        s.get("user/favs", r -> marked(s, r, "favs"));
        s.get("user/like", r -> marked(s, r, "likes"));
        s.get("user/history", r -> marked(s, r, "history"));

        s.get("user/articles", r -> {
            int userId = r.i("user_id", 0);
            String status = r.s("status");
            List<JsonElement> rows = new ArrayList<>();
            for (JsonElement e : StubServer.newestFirst(s.select("articles", a -> num(a, "user_id") == userId
                    && (status == null || status.equals(str(a, "status")))), "updated_at")) {
                JsonObject article = e.getAsJsonObject(), row = new JsonObject();
                for (String field : new String[]{"id", "user_id", "status", "open_comment", "created_at", "updated_at"}) {
                    row.addProperty(field, num(article, field));
                }
                for (String field : new String[]{"title", "description", "file_url"}) {
                    row.addProperty(field, str(article, field));
                }
                rows.add(row);
            }
            return StubServer.page(rows, r.i("page", 1), 10);
        });
        s.get("user/article/categories/{user_id}", r -> {
            if (s.find("users", "id", r.i("user_id", 0)) == null) {
                throw new StubServer.Refusal("用户不存在");
            }
            return s.table("article_categories");
        });
        s.get("user/field/{channel_id}", r -> {
            JsonArray fields = new JsonArray();
            for (JsonElement e : s.select("fields", f -> num(f, "channel_id") == r.i("channel_id", 0))) {
                JsonObject field = new JsonObject();
                field.addProperty("id", num(e.getAsJsonObject(), "id"));
                field.addProperty("title", str(e.getAsJsonObject(), "title"));
                fields.add(field);
            }
            return fields;
        });
        s.post("user/uploadfile", r -> {
            s.checkToken(r.i("user_id", 0), r.s("token"));
            byte[] image = r.files.get("image");
            if (image == null || image.length == 0) {
                throw new StubServer.Refusal("请选择图片");
            }
            JsonObject data = new JsonObject();
            data.addProperty("image_url", s.storeFile(r.fileNames.get("image"), image));
            return data;
        });
        s.post("user/article/create", r -> {
            JsonObject user = s.checkToken(r.i("user_id", 0), r.s("token"));
            String title = StubServer.required(r, "title", "请添加标题");
            String contents = String.join("", r.all("contents[]")) + String.join("", r.all("contents"));
            if (contents.replaceAll("<(?!img)[^>]*>", "").trim().isEmpty()) {
                throw new StubServer.Refusal("请输入正文");
            }
            JsonObject article = new JsonObject();
            String category = r.s("channel_category[]");
            if (category != null) {
                JsonObject chosen = null;
                for (JsonElement e : s.table("article_categories")) {
                    JsonObject c = e.getAsJsonObject();
                    if (category.equals(num(c, "channel_id") + "-" + num(c, "channel_catgory_id"))) {
                        chosen = c;
                    }
                }
                if (chosen == null) {
                    throw new StubServer.Refusal("请选择分类");
                }
                article.addProperty("channel_id", num(chosen, "channel_id"));
                article.addProperty("channel_catgory_id", num(chosen, "channel_catgory_id"));
            }
            if (r.s("value_field[]") != null) {
                if (s.find("fields", "id", r.i("value_field[]", 0)) == null) {
                    throw new StubServer.Refusal("请选择领域");
                }
                article.addProperty("field_id", r.i("value_field[]", 0));
            }
            String fileUrl = "";
            if (r.s("thumb") != null && !r.s("thumb").isEmpty()) {
                try {
                    fileUrl = s.storeFile("thumb.jpg", Base64.getMimeDecoder().decode(r.s("thumb")));
                } catch (IllegalArgumentException e) {
                    throw new StubServer.Refusal("缩略图格式错误");
                }
            } else {
                Matcher img = IMG_SRC.matcher(contents);
                fileUrl = img.find() ? img.group(1) : "";
            }
            article.addProperty("id", s.nextId("articles"));
            article.addProperty("user_id", num(user, "id"));
            article.addProperty("title", title);
            article.addProperty("description", r.s("description") == null ? "" : r.s("description"));
            article.addProperty("open_comment", r.i("open_comment", 1));
            article.addProperty("file_url", fileUrl);
            JsonArray parts = new JsonArray();
            parts.add(contents);
            article.add("parts", parts);
            article.addProperty("status", 3);
            article.addProperty("created_at", StubServer.now());
            article.addProperty("updated_at", StubServer.now());
            s.table("articles").add(article);
            JsonObject data = new JsonObject();
            data.addProperty("id", num(article, "id"));
            return data;
        });
    }

    /** The objects a user holds marks of (favs, likes, history), newest first, as UserLikeCommentBean rows. */
    private static Object marked(StubServer s, StubServer.Request r, String table) {
        int userId = r.i("user_id", 0);
        List<JsonElement> rows = new ArrayList<>();
        for (JsonElement e : StubServer.newestFirst(s.select(table, m -> num(m, "user_id") == userId), "created_at")) {
            JsonObject row = row(s, e.getAsJsonObject());
            if (row != null) {
                JsonObject author = s.find("users", "id", num(row, "user_id"));
                row.addProperty("nickname", str(author, "nickname"));
                row.addProperty("image_url", str(author, "image_url"));
                rows.add(row);
            }
        }
        return StubServer.page(rows, r.i("page", 1), r.i("limit", 20));
    }

    /** The object a record names as a list row; null when the object is gone. */
    private static JsonObject row(StubServer s, JsonObject record) {
        int type = (int) num(record, "object_type"), id = (int) num(record, "object_id");
        JsonObject object;
        try {
            object = ArticleApi.object(s, type, id);
        } catch (StubServer.Refusal gone) {
            return null;
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", id);
        row.addProperty("object_type", type);
        row.addProperty("object_id", id);
        row.addProperty("user_id", num(object, "user_id"));
        row.addProperty("title", str(object, "title"));
        row.addProperty("description", str(object, "description"));
        // For a video the app hands file_url to the player.
        row.addProperty("file_url", str(object, "file_url"));
        row.addProperty("created_at", num(record, "created_at"));
        row.addProperty("like_count", ArticleApi.count(s, "likes", type, id));
        row.addProperty("comment_count", ArticleApi.count(s, "comments", type, id));
        row.addProperty("share_count", ArticleApi.count(s, "shares", type, id));
        return row;
    }
}
