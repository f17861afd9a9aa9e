/*
 * Part of the stub backend (see StubServer): event detail, sign-up with tickets, a user's enrolments and
 * their invoices.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import static stubserver.StubServer.num;
import static stubserver.StubServer.required;
import static stubserver.StubServer.str;

class EventApi {

    static void register(StubServer s) {
        s.get("activity/{id}", r -> {
            JsonObject event = s.find("events", "id", r.i("id", 0));
            if (event == null) {
                throw new StubServer.Refusal("活动不存在");
            }
            JsonObject detail = event.deepCopy();
            int signedUp = 0;
            for (JsonElement ticket : event.getAsJsonArray("tickets")) {
                signedUp += num(ticket.getAsJsonObject(), "receive_number");
            }
            detail.addProperty("hasCounts", signedUp);
            detail.addProperty("maxCounts", num(event, "limit_number"));
            return detail;
        });
        s.post("activity/form", r -> {
            JsonObject user = s.find("users", "id", r.i("user_id", 0));
            if (user == null) {
                throw new StubServer.Refusal("请先登录");
            }
            JsonObject event = s.find("events", "id", r.i("activity_id", 0));
            if (event == null) {
                throw new StubServer.Refusal("活动不存在");
            }
            JsonObject ticket = child(event, "tickets", r.i("ticket_id", 0), "请选择票种");
            child(event, "area_date_list", r.i("activity_date_id", 0), "请选择地区/时间");
            JsonObject enroll = new JsonObject();
            enroll.addProperty("name", required(r, "name", "请填写姓名"));
            enroll.addProperty("ipone", required(r, "ipone", "请填写手机"));
            enroll.addProperty("email", required(r, "email", "请填写邮箱"));
            if (num(ticket, "receive_number") >= num(ticket, "number")) {
                throw new StubServer.Refusal("该票种已售罄");
            }
            int id = s.nextId("enrolls");
            long now = StubServer.now();
            enroll.addProperty("id", id);
            enroll.addProperty("activity_ticket_code", new SimpleDateFormat("yyyyMMdd").format(new Date())
                    + id + UUID.randomUUID().toString().substring(0, 6).toUpperCase());
            enroll.addProperty("user_id", num(user, "id"));
            enroll.addProperty("activity_id", num(event, "id"));
            enroll.addProperty("activity_ticket_id", num(ticket, "id"));
            enroll.addProperty("activity_date_id", r.i("activity_date_id", 0));
            enroll.addProperty("sex", "先生".equals(r.s("sex")) ? 1 : "女士".equals(r.s("sex")) ? 2 : 0);
            enroll.addProperty("position", r.s("position") == null ? "" : r.s("position"));
            enroll.addProperty("corporate_name", r.s("corporate_name") == null ? "" : r.s("corporate_name"));
            enroll.addProperty("type", num(ticket, "type"));
            // Paid tickets wait for payment (1), free ones are ready to use (8); nothing is approved yet.
            enroll.addProperty("status", ticket.get("price").getAsDouble() > 0 ? 1 : 8);
            enroll.addProperty("is_ok", 0);
            enroll.addProperty("created_at", now);
            enroll.addProperty("updated_at", now);
            s.table("enrolls").add(enroll);
            ticket.addProperty("receive_number", num(ticket, "receive_number") + 1);
            JsonObject data = new JsonObject();
            data.addProperty("activity_ticket_code", str(enroll, "activity_ticket_code"));
            return data;
        });
        s.get("user/activities", r -> {
            int userId = r.i("user_id", 0);
            String isOk = r.s("is_ok");
            List<JsonElement> rows = new ArrayList<>();
            for (JsonElement e : StubServer.newestFirst(s.select("enrolls", x -> num(x, "user_id") == userId
                    && num(x, "order_deleted") == 0 && (isOk == null || isOk.equals(str(x, "is_ok")))), "created_at")) {
                JsonObject enroll = e.getAsJsonObject(), row = new JsonObject();
                for (String field : new String[]{"id", "status", "is_ok", "created_at"}) {
                    row.addProperty(field, num(enroll, field));
                }
                row.addProperty("activity_ticket_code", str(enroll, "activity_ticket_code"));
                row.addProperty("title", str(event(s, enroll), "title"));
                row.addProperty("ticket_title", str(ticket(s, enroll), "title"));
                rows.add(row);
            }
            return StubServer.page(rows, r.i("page", 1), 10);
        });
        s.get("user/order/{activity_ticket_code}", r -> {
            JsonObject enroll = s.find("enrolls", "activity_ticket_code", r.s("activity_ticket_code"));
            if (enroll == null || num(enroll, "order_deleted") == 1) {
                throw new StubServer.Refusal("订单不存在");
            }
            JsonObject order = enroll.deepCopy(), event = event(s, enroll).deepCopy();
            event.remove("tickets");
            event.remove("area_date_list");
            order.add("activity", event);
            order.add("activity_ticket", ticket(s, enroll));
            JsonObject date = child(event(s, enroll), "area_date_list", (int) num(enroll, "activity_date_id"), "").deepCopy();
            date.addProperty("activity_id", num(enroll, "activity_id"));
            order.add("activity_date", date);
            return order;
        });
        s.post("user/deleteOrder", r -> {
            JsonObject enroll = owned(s, s.checkToken(r.i("user_id", 0), r.s("token")), r.i("order_id", 0), "order_deleted");
            enroll.addProperty("order_deleted", 1);
            return new JsonObject();
        });

        s.get("user/invoices", r -> {
            int userId = r.i("user_id", 0);
            String status = r.s("status");
            List<JsonElement> rows = new ArrayList<>();
            for (JsonElement e : StubServer.newestFirst(s.select("enrolls", x -> num(x, "user_id") == userId
                    && num(x, "invoice_deleted") == 0), "created_at")) {
                JsonObject enroll = e.getAsJsonObject(), row = new JsonObject();
                JsonObject invoice = s.find("invoices", "activity_enroll_id", num(enroll, "id"));
                row.addProperty("id", num(enroll, "id"));
                row.addProperty("activity_ticket_code", str(enroll, "activity_ticket_code"));
                row.addProperty("title", str(event(s, enroll), "title"));
                row.addProperty("created_at", num(enroll, "created_at"));
                row.addProperty("remarks", str(enroll, "remarks"));
                row.addProperty("type", num(invoice, "type"));
                // 3: the application went through (the invoice itself is 0 未开票 or 1 已开票).
                row.addProperty("status", invoice == null ? 0 : 3);
                if (invoice != null) {
                    row.addProperty("invoice_id", num(invoice, "id"));
                }
                if (status == null || status.equals(str(row, "status"))) {
                    rows.add(row);
                }
            }
            return StubServer.page(rows, r.i("page", 1), 10);
        });
        s.post("user/deleteInvoice", r -> {
            JsonObject enroll = owned(s, s.checkToken(r.i("id", 0), r.s("token")), r.i("activity_enroll_id", 0), "invoice_deleted");
            enroll.addProperty("invoice_deleted", 1);
            return new JsonObject();
        });
        s.post("invoice/apply", r -> {
            JsonObject enroll = s.find("enrolls", "id", r.i("activity_enroll_id", 0));
            if (enroll == null) {
                throw new StubServer.Refusal("报名记录不存在");
            }
            s.checkToken((int) num(enroll, "user_id"), r.s("token"));
            if (s.find("invoices", "activity_enroll_id", num(enroll, "id")) != null) {
                throw new StubServer.Refusal("该订单已申请发票");
            }
            int type = r.i("type", -1);
            JsonArray fields;
            try {
                fields = JsonParser.parseString(required(r, "fields", "请填写发票信息")).getAsJsonArray();
            } catch (RuntimeException e) {
                throw new StubServer.Refusal("发票信息格式错误");
            }
            // Common invoices carry 7 texts; special ones 10 texts and 3 optional images.
            int texts = type == 0 ? 7 : type == 1 ? 10 : -1;
            if (texts < 0 || fields.size() != (type == 0 ? 7 : 13)) {
                throw new StubServer.Refusal("发票信息格式错误");
            }
            for (int i = 0; i < texts; i++) {
                if (fields.get(i).isJsonNull() || fields.get(i).getAsString().trim().isEmpty()) {
                    throw new StubServer.Refusal("请填写完整的发票信息");
                }
            }
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            JsonObject invoice = new JsonObject();
            invoice.addProperty("id", s.nextId("invoices"));
            invoice.addProperty("activity_enroll_id", num(enroll, "id"));
            invoice.addProperty("user_id", num(enroll, "user_id"));
            // Sent as 0 普票 / 1 专票; stored as the invoice's form, 1 电子 (普票) / 2 纸质 (专票).
            invoice.addProperty("type", type + 1);
            invoice.add("fields", fields);
            invoice.addProperty("description", "");
            // There is no review step: the application is granted at once, the invoice not yet issued (0).
            invoice.addProperty("status", 0);
            invoice.addProperty("created_at", now);
            invoice.addProperty("updated_at", now);
            s.table("invoices").add(invoice);
            return new JsonObject();
        });
        s.get("user/invoiceView", r -> {
            JsonObject enroll = s.find("enrolls", "id", r.i("activity_enroll_id", 0));
            JsonObject invoice = s.find("invoices", "activity_enroll_id", r.i("activity_enroll_id", 0));
            if (enroll == null || num(enroll, "user_id") != r.i("user_id", 0) || invoice == null) {
                throw new StubServer.Refusal("发票不存在");
            }
            JsonObject view = new JsonObject(), enrollView = new JsonObject();
            view.add("invoice", invoice);
            enrollView.addProperty("id", num(enroll, "id"));
            enrollView.addProperty("title", str(event(s, enroll), "title"));
            enrollView.addProperty("price", String.format("%.2f", ticket(s, enroll).get("price").getAsDouble()));
            enrollView.addProperty("remarks", str(enroll, "remarks"));
            enrollView.addProperty("activity_ticket_code", str(enroll, "activity_ticket_code"));
            enrollView.addProperty("created_at", num(enroll, "created_at"));
            view.add("activity_enroll", enrollView);
            return view;
        });
    }

    /** The entry of an event's list (tickets, area_date_list) with that id, else a refusal. */
    private static JsonObject child(JsonObject event, String list, int id, String msg) {
        for (JsonElement e : event.getAsJsonArray(list)) {
            if (num(e.getAsJsonObject(), "id") == id) {
                return e.getAsJsonObject();
            }
        }
        throw new StubServer.Refusal(msg);
    }

    private static JsonObject event(StubServer s, JsonObject enroll) {
        return s.find("events", "id", num(enroll, "activity_id"));
    }

    private static JsonObject ticket(StubServer s, JsonObject enroll) {
        return child(event(s, enroll), "tickets", (int) num(enroll, "activity_ticket_id"), "票种不存在");
    }

    /** The user's enrolment not yet hidden by the flag, else a refusal. */
    private static JsonObject owned(StubServer s, JsonObject user, int enrollId, String hidden) {
        JsonObject enroll = s.find("enrolls", "id", enrollId);
        if (enroll == null || num(enroll, "user_id") != num(user, "id") || num(enroll, hidden) == 1) {
            throw new StubServer.Refusal("记录不存在");
        }
        return enroll;
    }
}
