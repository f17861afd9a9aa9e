/*
 * Part of the stub backend (see StubServer): the home tabs' feeds – channel news, all and top articles,
 * carousels, the 要闻 blocks, topics, brand voice – and the events tab's lists.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.num;
import static stubserver.StubServer.str;

class HomeApi {

    static void register(StubServer s) {
        s.get("news/{channel_id}/{page}", r -> channelNews(s, r.i("channel_id", 0), r.i("page", 1), r.i("limit", 20)));
        s.get("articles/all", r -> channelNews(s, -1, r.i("page", 1), r.i("limit", 20)));
        s.get("articles/top", r -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : StubServer.newestFirst(ArticleApi.published(s), "updated_at")) {
                if (num(e.getAsJsonObject(), "top") == 1) {
                    rows.add(ArticleApi.news(s, e.getAsJsonObject()));
                }
            }
            return rows;
        });
        s.get("latest-recommend/{channel_id}", r -> recommended(s, r.i("channel_id", 0)));
        s.get("focus/channels", r -> recommended(s, 0));
        s.get("focus/news", r -> {
            JsonArray blocks = new JsonArray();
            for (JsonElement e : s.table("focus")) {
                JsonObject block = e.getAsJsonObject(), answer = new JsonObject();
                answer.addProperty("id", num(block, "id"));
                answer.addProperty("category", str(block, "category"));
                JsonArray items = new JsonArray();
                for (JsonElement i : block.getAsJsonArray("items")) {
                    JsonObject item = i.getAsJsonObject().deepCopy();
                    // Relation type 2 is a ranking, 1 and 3 are articles; a carousel item without one links out.
                    JsonObject target = num(item, "relation_type") == 2 ? s.find("rankings", "id", num(item, "relation_id"))
                            : s.find("articles", "id", num(item, "relation_id"));
                    if (target != null) {
                        item.addProperty("title", str(target, "title"));
                        item.addProperty("description", str(target, "description"));
                        item.addProperty("file_url", str(target, "file_url"));
                        item.addProperty("user_id", num(target, "user_id"));
                        item.addProperty("nickname", str(s.find("users", "id", num(target, "user_id")), "nickname"));
                    } else if (num(item, "relation_id") != 0) {
                        continue;
                    }
                    items.add(item);
                }
                answer.add("items", items);
                blocks.add(answer);
            }
            return blocks;
        });
        s.get("topic", r -> {
            List<JsonElement> topics = StubServer.newestFirst(s.select("topics", t -> true), "created_at");
            if (topics.isEmpty()) {
                return null;
            }
            JsonObject topic = topics.get(0).getAsJsonObject().deepCopy();
            topic.addProperty("nickname", str(s.find("users", "id", num(topic, "user_id")), "nickname"));
            return topic;
        });
        s.get("brandvoice", r -> {
            JsonObject brand = s.db.getAsJsonObject("brandvoice").deepCopy();
            JsonArray users = new JsonArray();
            for (JsonElement id : brand.getAsJsonArray("brand_user_ids")) {
                JsonObject user = s.find("users", "id", id.getAsInt()), row = new JsonObject();
                row.addProperty("id", num(user, "id"));
                row.addProperty("nickname", str(user, "nickname"));
                row.addProperty("file_url", str(user, "image_url"));
                users.add(row);
            }
            brand.remove("brand_user_ids");
            brand.add("brand_users", users);
            return brand;
        });

        s.get("activities", r -> events(s, false));
        s.get("recommend/activities", r -> events(s, true));
        s.get("latest/activities", r -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : StubServer.newestFirst(s.select("events", a -> true), "created_at")) {
                JsonObject event = e.getAsJsonObject(), row = new JsonObject();
                row.addProperty("tid", num(event, "id"));
                row.addProperty("title", str(event, "title"));
                row.addProperty("slug", str(event, "slug"));
                row.addProperty("file_url", str(event, "file_url"));
                rows.add(row);
            }
            return rows;
        });
        s.get("activity/news/{page}", r -> {
            JsonObject channel = s.find("channels", "title", "活动");
            return channelNews(s, channel == null ? 0 : (int) num(channel, "channel_id"), r.i("page", 1), 10);
        });
    }

    /** Published articles of a channel (-1: all), newest first, paged. */
    private static JsonObject channelNews(StubServer s, int channelId, int page, int limit) {
        List<JsonElement> rows = new ArrayList<>();
        for (JsonElement e : StubServer.newestFirst(ArticleApi.published(s), "updated_at")) {
            if (channelId == -1 || num(e.getAsJsonObject(), "channel_id") == channelId) {
                rows.add(ArticleApi.news(s, e.getAsJsonObject()));
            }
        }
        return StubServer.page(rows, page, limit);
    }

    /**
     * A channel's carousel: its recommended articles (channel 0: all channels'), then the ads of its
     * "<title>频道顶部位" position.
     */
    private static JsonArray recommended(StubServer s, int channelId) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : StubServer.newestFirst(ArticleApi.published(s), "updated_at")) {
            JsonObject article = e.getAsJsonObject();
            if (num(article, "recommend") == 1 && (channelId == 0 || num(article, "channel_id") == channelId)) {
                JsonObject row = ArticleApi.news(s, article);
                row.addProperty("article_id", num(article, "id"));
                row.addProperty("data_type", "article");
                rows.add(row);
            }
        }
        JsonObject channel = channelId == 0 ? null : s.find("channels", "channel_id", channelId);
        JsonObject position = channel == null ? null : s.find("ad_positions", "position_title", str(channel, "title") + "频道顶部位");
        if (position != null) {
            for (JsonElement e : s.select("ads", a -> num(a, "position_id") == num(position, "position_id"))) {
                JsonObject row = e.getAsJsonObject().deepCopy();
                row.addProperty("article_id", 0);
                row.addProperty("channel_id", channelId);
                row.addProperty("data_type", "ad");
                rows.add(row);
            }
        }
        return rows;
    }

    /** Events as ActivityBean rows, newest first; only recommended ones when asked. */
    private static JsonArray events(StubServer s, boolean recommendedOnly) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : StubServer.newestFirst(s.select("events", a -> !recommendedOnly || num(a, "recommend") == 1), "created_at")) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            row.remove("describe");
            rows.add(row);
        }
        return rows;
    }
}
