/*
 * Part of the stub backend (see StubServer): rankings (lists by group, category and keyword; tables;
 * recommended) and videos (all, by category, related).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.num;
import static stubserver.StubServer.str;

class RankingVideoApi {

    static void register(StubServer s) {
        s.get("list", r -> {
            int groupId = r.i("group_id", 0);
            String categoryId = r.s("category_id"), keyword = r.s("keyword");
            List<JsonElement> rows = new ArrayList<>();
            for (JsonElement e : s.select("rankings", x -> num(x, "group_id") == groupId
                    && (categoryId == null || categoryId.equals(str(x, "category_id")))
                    && (keyword == null || str(x, "title").contains(keyword.trim())))) {
                rows.add(ranking(e.getAsJsonObject()));
            }
            JsonObject page = StubServer.page(rows, r.i("page", 1), r.i("limit", 10));
            // The group's categories go with every answer, whichever category it names.
            page.add("categories", StubServer.array(s.select("ranking_categories", c -> num(c, "group_id") == groupId
                    && s.select("rankings", x -> num(x, "category_id") == num(c, "category_id")).size() > 0)));
            return page;
        });
        s.get("list/recommend/focus", r -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : StubServer.newestFirst(s.select("rankings", x -> num(x, "recommend") == 1), "created_at")) {
                rows.add(ranking(e.getAsJsonObject()));
            }
            return rows;
        });
        s.get("list/{id}", r -> {
            JsonObject ranking = s.find("rankings", "id", r.i("id", 0));
            if (ranking == null) {
                throw new StubServer.Refusal("榜单不存在");
            }
            JsonObject detail = new JsonObject();
            detail.addProperty("id", num(ranking, "id"));
            detail.addProperty("status", 1);
            detail.addProperty("title", str(ranking, "title"));
            detail.addProperty("description", str(ranking, "description"));
            JsonArray options = new JsonArray();
            int sort = 0;
            for (JsonElement title : ranking.getAsJsonArray("options")) {
                JsonObject option = new JsonObject();
                option.addProperty("id", ++sort);
                option.add("title", title);
                option.addProperty("sort", sort);
                options.add(option);
            }
            detail.add("options", options);
            List<JsonElement> rows = new ArrayList<>();
            for (JsonElement values : ranking.getAsJsonArray("rows")) {
                JsonArray row = new JsonArray();
                int optionId = 0;
                for (JsonElement value : values.getAsJsonArray()) {
                    JsonObject cell = new JsonObject();
                    cell.addProperty("option_id", ++optionId);
                    cell.add("value", value);
                    cell.addProperty("sort", optionId);
                    row.add(cell);
                }
                rows.add(row);
            }
            JsonObject page = StubServer.page(rows, r.i("page", 1), r.i("limit", 50)), pager = new JsonObject();
            detail.add("items", page.get("items"));
            pager.add("total", page.get("total"));
            pager.add("page", page.get("page"));
            pager.add("limit", page.get("limit"));
            detail.add("pager", pager);
            return detail;
        });

        s.get("tv", r -> StubServer.page(videos(s, 0, 0), r.i("page", 1), 10));
        // Category 0 is the app's 推荐 tab: all videos.
        s.get("tv/list", r -> StubServer.page(videos(s, r.i("category_id", 0), 0), r.i("page", 1), 10));
        s.get("tv/interest", r -> {
            JsonObject video = s.find("videos", "id", r.i("id", 0));
            if (video == null) {
                throw new StubServer.Refusal("视频不存在");
            }
            return StubServer.page(videos(s, (int) num(video, "category_id"), (int) num(video, "id")), 1, 6);
        });
    }

    /** A ranking as a list row (RankingBean); relation_id is its own id, which list/{id} opens. */
    private static JsonObject ranking(JsonObject ranking) {
        JsonObject row = new JsonObject();
        for (String field : new String[]{"id", "group_id", "category_id", "created_at"}) {
            row.addProperty(field, num(ranking, field));
        }
        for (String field : new String[]{"title", "description", "file_url"}) {
            row.addProperty(field, str(ranking, field));
        }
        row.addProperty("relation_id", num(ranking, "id"));
        return row;
    }

    /** Videos of a category (0: all) but the one left out, newest first. */
    private static List<JsonElement> videos(StubServer s, int categoryId, int leftOut) {
        return StubServer.newestFirst(s.select("videos", v -> (categoryId == 0 || num(v, "category_id") == categoryId)
                && num(v, "id") != leftOut), "created_at");
    }
}
