// Stand-in for the app's backend, in memory: one API request (form, caller, role checks, paging, answer envelope).
package com.ixvivel.mobile_jchxq.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class Call {

    /** An endpoint of api/JCHXQApp/. */
    interface Api {
        Map<String, Object> handle(Call c);
    }

    /** Answers code 0 with this message. */
    static final class Fail extends RuntimeException {
        Fail(String msg) { super(msg); }
    }

    final Store store;
    final Map<String, String> form;
    Store.User user;
    Store.Unit unit;

    Call(Store store, Map<String, String> form) {
        this.store = store;
        this.form = form;
    }

    String str(String key) {
        String v = form.get(key);
        return v == null ? "" : v.trim();
    }

    int num(String key) {
        String v = str(key);
        return v.isEmpty() ? 0 : Integer.parseInt(v);
    }

    /** The upload's JSON (form key data). */
    JsonObject data() {
        JsonElement e = JsonParser.parseString(str("data"));
        if (!e.isJsonObject()) throw new Fail("参数错误");
        return e.getAsJsonObject();
    }

    boolean sup() { return unit.unitType == 0 || unit.unitType == 1; }

    void needSup() { if (!sup()) throw new Fail("无权操作"); }

    void needRep() { if (sup()) throw new Fail("无权操作"); }

    /** Supervising units see every unit, reporting units their own. */
    boolean sees(String unitId) { return sup() || unit.unitId.equals(unitId); }

    <T> List<T> page(List<T> all) {
        int index = Math.max(num("pageIndex"), 1);
        int size = num("pageSize");
        if (size <= 0) size = 20;
        long from = (long) (index - 1) * size;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList((int) from, (int) Math.min(from + size, all.size())));
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    static int i(JsonObject o, String key) {
        String v = s(o, key);
        return v.isEmpty() ? 0 : Integer.parseInt(v);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1] == null ? "" : kv[k + 1]);
        return m;
    }

    static Map<String, Object> ok(Object data) {
        return map("code", 1, "msg", "操作成功", "data", data == null ? new LinkedHashMap<String, Object>() : data);
    }

    static Map<String, Object> ok() { return ok(null); }
}
