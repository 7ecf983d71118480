// Stand-in for the app's backend, in memory: hidden-danger checks, their rectifications and judgements, self-checks.
package com.ixvivel.mobile_jchxq.stub;

import static com.ixvivel.mobile_jchxq.stub.Call.map;
import static com.ixvivel.mobile_jchxq.stub.Call.ok;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import com.google.gson.JsonObject;
import com.ixvivel.mobile_jchxq.stub.Call.Fail;
import com.ixvivel.mobile_jchxq.stub.Store.Check;
import com.ixvivel.mobile_jchxq.stub.Store.Member;
import com.ixvivel.mobile_jchxq.stub.Store.Review;
import com.ixvivel.mobile_jchxq.stub.Store.SelfCheck;
import com.ixvivel.mobile_jchxq.stub.Store.Unit;

final class CheckApi {

    static void register(Map<String, Call.Api> m) {
        m.put("v1/checkList", c -> list(c, true));
        m.put("v1/checkListBySubUnit", c -> list(c, false));
        m.put("checkSelfList", CheckApi::selfList);
        m.put("v1/checkDetail", CheckApi::detail);
        m.put("checkReviewRecords", CheckApi::reviews);
        m.put("judgeCheckReview", CheckApi::judge);
        m.put("closeCheck", CheckApi::close);
        m.put("checkReviewBySubUnit", CheckApi::rectify);
        m.put("createCheck", CheckApi::create);
        m.put("createCheckSelf", CheckApi::createSelf);
    }

    /** Groups rows (already newest first) by the day of createDate: [{date, records}]. */
    private static <T> List<Object> byDay(List<T> rows, Function<T, String> createDate, Function<T, Object> row) {
        List<Object> groups = new ArrayList<>();
        List<Object> records = null;
        String day = null;
        for (T t : rows) {
            String d = Store.day(createDate.apply(t));
            if (!d.equals(day)) {
                day = d;
                records = new ArrayList<>();
                groups.add(map("date", day, "records", records));
            }
            records.add(row.apply(t));
        }
        return groups;
    }

    /** v1/checkList (supervising: all units, filter unitId and keyword) and v1/checkListBySubUnit (own unit). */
    private static Map<String, Object> list(Call c, boolean sup) {
        Store s = c.store;
        int state = c.num("state"), level = c.num("level");
        String day = c.str("date"), keyword = c.str("keyword"), unitId = c.str("unitId");
        if (sup) c.needSup();
        else c.needRep();
        List<Check> found = Store.newest(s.checks, x -> c.sees(x.unitId)
                && (unitId.isEmpty() || x.unitId.equals(unitId))
                && (state == 0 || s.checkState(x) == state)
                && (level == 0 || x.level == level)
                && (day.isEmpty() || Store.day(x.createDate).equals(day))
                && (keyword.isEmpty() || (x.content + x.part + x.des + x.checker + s.unitName(x.unitId)).contains(keyword)),
                x -> x.createDate);
        return ok(byDay(c.page(found), x -> x.createDate, x -> map("recordId", x.recordId,
                "unitName", s.unitName(x.unitId), "checker", x.checker, "createDate", x.createDate, "part", x.part,
                "level", x.level, "content", x.content, "state", s.checkState(x))));
    }

    private static Map<String, Object> selfList(Call c) {
        c.needRep();
        List<SelfCheck> found = Store.newest(c.store.selfChecks, x -> x.unitId.equals(c.unit.unitId), x -> x.createDate);
        return ok(byDay(c.page(found), x -> x.createDate, x -> map("recordId", x.recordId, "createDate", x.createDate,
                "result", x.result, "part", x.part, "level", x.level, "des", x.des, "picUrl", x.picUrl)));
    }

    private static Check check(Call c, String recordId) {
        Check k = Store.find(c.store.checks, x -> x.recordId.equals(recordId));
        if (k == null || !c.sees(k.unitId)) throw new Fail("记录不存在");
        return k;
    }

    /** isCheck 1: the caller's unit must rectify it; isJudge 1: a rectification waits for the supervising side. */
    private static Map<String, Object> detail(Call c) {
        Check k = check(c, c.str("recordId"));
        return ok(map("recordId", k.recordId, "createDate", k.createDate, "part", k.part, "itemId", k.itemId,
                "content", k.content, "level", k.level, "des", k.des, "resoponseName", k.responseName,
                "timeLimit", k.timeLimit, "place", k.place, "request", k.request, "checker", k.checker,
                "picUrl", k.picUrl, "unitName", c.store.unitName(k.unitId), "state", c.store.checkState(k),
                "isCheck", k.unitId.equals(c.unit.unitId) ? 1 : 0, "isJudge", c.sup() && k.state == 7 ? 1 : 0));
    }

    private static Map<String, Object> reviews(Call c) {
        List<Object> rows = new ArrayList<>();
        for (Review r : check(c, c.str("recordId")).reviews) {
            rows.add(map("createDate", r.createDate, "reviewDes", r.reviewDes, "reviewPicUrl", r.reviewPicUrl,
                    "judgeReason", r.judgeReason));
        }
        return ok(rows);
    }

    /** result 1 passed: 6 (5 if rectified after timeLimit); 2 failed: 8 after the first round, 2 (4 late) after the second. */
    private static Map<String, Object> judge(Call c) {
        c.needSup();
        Check k = check(c, c.str("recordId"));
        int result = c.num("result");
        if (k.state != 7) throw new Fail("没有待评定的整改");
        if (result != 1 && result != 2) throw new Fail("请选择检查结论");
        Review last = k.reviews.get(k.reviews.size() - 1);
        last.judgeReason = !c.str("reason").isEmpty() ? c.str("reason") : result == 1 ? "合格" : "不合格";
        boolean late = Store.day(last.createDate).compareTo(Store.day(k.timeLimit)) > 0;
        if (result == 1) k.state = late ? 5 : 6;
        else k.state = k.reviews.size() >= 2 ? (late ? 4 : 2) : 8;
        c.store.notify(k.unitId, 3, 0, k.recordId, k.unitId, "隐患整改评定为" + (result == 1 ? "合格：" : "不合格：") + k.content);
        return ok();
    }

    private static Map<String, Object> close(Call c) {
        c.needSup();
        Check k = check(c, c.str("recordId"));
        if (k.state == 9) throw new Fail("该隐患已结案");
        k.state = 9;
        c.store.notify(k.unitId, 3, 0, k.recordId, k.unitId, "隐患已结案：" + k.content);
        return ok();
    }

    /** The addressed unit sends a rectification while the check waits for one (1, 3 or 8). */
    private static Map<String, Object> rectify(Call c) {
        c.needRep();
        JsonObject o = c.data();
        Check k = check(c, Call.s(o, "recordId"));
        if (!Arrays.asList(1, 3, 8).contains(c.store.checkState(k))) throw new Fail("当前无需整改");
        Review r = new Review();
        r.createDate = c.store.nowText();
        r.reviewDes = Call.s(o, "reviewDes");
        r.reviewPicUrl = c.store.savePhotos(o, "reviewPic");
        k.reviews.add(r);
        k.state = 7;
        c.store.notify(null, 3, 0, k.recordId, k.unitId, c.unit.unitName + "提交了隐患整改：" + k.content);
        return ok();
    }

    private static Map<String, Object> create(Call c) {
        c.needSup();
        JsonObject o = c.data();
        Unit unit = c.store.unit(Call.s(o, "unitId"));
        if (unit == null || unit.unitType == 0 || unit.unitType == 1) throw new Fail("请选择受检单位");
        Check k = new Check();
        k.recordId = Store.newId();
        k.unitId = unit.unitId;
        k.checker = c.user.displayName;
        k.createDate = c.store.nowText();
        k.part = Call.s(o, "part");
        k.itemId = Call.s(o, "itemId");
        k.content = Call.s(o, "content");
        k.level = Call.i(o, "level");
        k.des = Call.s(o, "des");
        k.responseId = Call.s(o, "responseId");
        List<String> names = new ArrayList<>();
        List<String> ids = Arrays.asList(k.responseId.split(","));
        for (Member m : unit.members) if (ids.contains(m.userId)) names.add(m.displayName);
        k.responseName = String.join(",", names);
        k.timeLimit = Call.s(o, "timeLimit");
        k.place = Call.s(o, "place");
        k.request = Call.s(o, "request");
        k.picUrl = c.store.savePhotos(o, "picFile");
        c.store.checks.add(k);
        c.store.notify(k.unitId, 3, 0, k.recordId, k.unitId, "新的隐患检查：" + k.content + "，整改期限" + k.timeLimit);
        return ok();
    }

    private static Map<String, Object> createSelf(Call c) {
        c.needRep();
        JsonObject o = c.data();
        SelfCheck k = new SelfCheck();
        k.recordId = Store.newId();
        k.unitId = c.unit.unitId;
        k.createDate = c.store.nowText();
        k.result = Call.i(o, "result");
        k.part = Call.s(o, "part");
        k.level = Call.i(o, "level");
        k.des = Call.s(o, "des");
        k.picUrl = c.store.savePhotos(o, "picFile");
        c.store.selfChecks.add(k);
        return ok();
    }

    private CheckApi() {
    }
}
