/*
 * Part of the stub backend (see StubServer): channels, video categories, ad positions and ads.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class CommonApi {

    static void register(StubServer s) {
        s.get("navs", r -> s.table("channels"));
        s.get("tv/category", r -> s.table("video_categories"));
        s.get("ads/position", r -> s.table("ad_positions"));
        s.get("ads/list", r -> {
            int positionId = r.i("position_id", 0);
            List<JsonElement> ads = new ArrayList<>();
            for (JsonElement e : s.table("ads")) {
                if (e.getAsJsonObject().get("position_id").getAsInt() == positionId) {
                    ads.add(e);
                }
            }
            ads.sort((a, b) -> a.getAsJsonObject().get("sort").getAsInt() - b.getAsJsonObject().get("sort").getAsInt());
            JsonArray result = new JsonArray();
            ads.forEach(result::add);
            return result;
        });
        s.get("page/adVideoSum", r -> {
            JsonObject ad = s.find("ads", "id", r.i("id", 0));
            String field = r.s("field");
            if (ad == null) {
                throw new StubServer.Refusal("广告不存在");
            }
            if (!"display_times".equals(field) && !"click_jump_times".equals(field)) {
                throw new StubServer.Refusal("统计字段错误");
            }
            ad.addProperty(field, (ad.has(field) ? ad.get(field).getAsInt() : 0) + 1);
            return new JsonObject();
        });
    }
}
