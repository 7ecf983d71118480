// Stand-in for the app's backend, in memory: daily records (日常管理) and hot-work reports (动火审批).
package com.ixvivel.mobile_jchxq.stub;

import static com.ixvivel.mobile_jchxq.stub.Call.map;
import static com.ixvivel.mobile_jchxq.stub.Call.ok;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import com.google.gson.JsonObject;
import com.ixvivel.mobile_jchxq.stub.Call.Fail;
import com.ixvivel.mobile_jchxq.stub.Store.Daily;
import com.ixvivel.mobile_jchxq.stub.Store.Fire;
import com.ixvivel.mobile_jchxq.stub.Store.Unit;

final class RecordApi {

    /** A day-shift pre-shift record (manageType 1, recordType 1) uploaded after this time is late (state 3). */
    static final LocalTime BEFORE_SHIFT_DEADLINE = LocalTime.of(9, 0);

    static void register(Map<String, Call.Api> m) {
        m.put("dayCount", RecordApi::dayCount);
        m.put("dayList", RecordApi::dayList);
        m.put("dayListBySubUnit", RecordApi::dayListBySubUnit);
        m.put("dayManageUpload", RecordApi::dayUpload);
        m.put("dayRecordDetail", RecordApi::dayDetail);
        m.put("fireApprovalList", RecordApi::fireList);
        m.put("createFireApproval", RecordApi::fireCreate);
        m.put("fireApprovalDetail", RecordApi::fireDetail);
    }

    // ---- daily records

    private static List<Integer> recordTypes(int manageType) {
        return manageType == 1 ? Arrays.asList(1, 2) : Arrays.asList(1, 2, 3);
    }

    private static List<Daily> dailyOf(Store s, String unitId, int manageType, int recordType, String day) {
        List<Daily> list = new ArrayList<>();
        for (Daily d : s.daily) {
            if (d.unitId.equals(unitId) && d.manageType == manageType && d.recordType == recordType
                    && Store.day(d.createDate).equals(day)) list.add(d);
        }
        return list;
    }

    /** Per day (today first, then every earlier day holding records): should / uploaded / unUpload / timeOut per record type. */
    private static Map<String, Object> dayCount(Call c) {
        c.needSup();
        Store s = c.store;
        int manageType = c.num("manageType");
        String today = s.today();
        TreeSet<String> days = new TreeSet<>();
        days.add(today);
        for (Daily d : s.daily) {
            String day = Store.day(d.createDate);
            if (d.manageType == manageType && day.compareTo(today) <= 0) days.add(day);
        }
        List<Object> rows = new ArrayList<>();
        for (String day : c.page(new ArrayList<>(days.descendingSet()))) {
            List<Object> records = new ArrayList<>();
            for (int recordType : recordTypes(manageType)) {
                int should = 0, uploaded = 0, timeOut = 0;
                for (Unit u : s.reportingUnits()) {
                    if (s.stopped(u.unitId, day)) continue;
                    should++;
                    List<Daily> done = dailyOf(s, u.unitId, manageType, recordType, day);
                    if (!done.isEmpty()) {
                        if (done.get(0).state == 3) timeOut++;
                        else uploaded++;
                    }
                }
                records.add(map("should", "" + should, "uploaded", "" + uploaded,
                        "unUpload", "" + (should - uploaded - timeOut), "timeOut", "" + timeOut));
            }
            rows.add(map("date", day, "records", records));
        }
        return ok(rows);
    }

    /** One row per uploaded record of the day, and a state-1 row for each working unit without one. */
    private static Map<String, Object> dayList(Call c) {
        c.needSup();
        Store s = c.store;
        int manageType = c.num("manageType"), recordType = c.num("recordType");
        String day = c.str("date");
        List<Object> rows = new ArrayList<>();
        for (Unit u : s.reportingUnits()) {
            List<Daily> done = dailyOf(s, u.unitId, manageType, recordType, day);
            for (Daily d : done) {
                rows.add(map("recordId", d.recordId, "state", d.state, "createDate", d.createDate,
                        "uploader", d.uploader, "unitName", u.unitName));
            }
            if (done.isEmpty() && !s.stopped(u.unitId, day)) {
                rows.add(map("recordId", "", "state", 1, "createDate", "", "uploader", "", "unitName", u.unitName));
            }
        }
        return ok(c.page(rows));
    }

    private static Map<String, Object> dayListBySubUnit(Call c) {
        c.needRep();
        int manageType = c.num("manageType"), recordType = c.num("recordType");
        List<Object> rows = new ArrayList<>();
        for (Daily d : c.page(Store.newest(c.store.daily, x -> x.unitId.equals(c.unit.unitId)
                && x.manageType == manageType && x.recordType == recordType, x -> x.createDate))) {
            rows.add(map("recordId", d.recordId, "state", d.state, "createDate", d.createDate));
        }
        Map<String, Object> answer = ok(rows);
        answer.put("workState", c.store.workState(c.unit));
        return answer;
    }

    private static Map<String, Object> dayUpload(Call c) {
        c.needRep();
        Store s = c.store;
        if (s.workState(c.unit) == 0) throw new Fail("停工期间不能上传");
        JsonObject o = c.data();
        Daily d = new Daily();
        d.recordId = Store.newId();
        d.unitId = c.unit.unitId;
        d.uploader = c.user.displayName;
        d.createDate = s.nowText();
        d.manageType = Call.i(o, "manageType");
        d.recordType = Call.i(o, "recordType");
        if (d.manageType < 1 || d.manageType > 2 || d.recordType < 1 || d.recordType > 3) throw new Fail("参数错误");
        d.talkUrl = s.savePhotos(o, "talkFile");
        d.technologyUrl = s.savePhotos(o, "technologyFile");
        d.checkUrl = s.savePhotos(o, "checkFile");
        d.approvalUrl = s.savePhotos(o, "approvalFile");
        boolean late = d.manageType == 1 && d.recordType == 1 && s.now().toLocalTime().isAfter(BEFORE_SHIFT_DEADLINE);
        d.state = late ? 3 : 2;
        s.daily.add(d);
        s.notify(null, 1, 3, d.recordId, d.unitId, c.unit.unitName + "上传了" + (d.manageType == 1 ? "日间" : "夜间")
                + Store.RECORD_TYPES.get(d.recordType) + "记录");
        return ok();
    }

    private static Map<String, Object> dayDetail(Call c) {
        Daily d = Store.find(c.store.daily, x -> x.recordId.equals(c.str("recordId")));
        if (d == null || !c.sees(d.unitId)) throw new Fail("记录不存在");
        return ok(map("recordId", d.recordId, "unitName", c.store.unitName(d.unitId), "uploader", d.uploader,
                "createDate", d.createDate, "manageType", d.manageType, "recordType", d.recordType, "state", d.state,
                "talkUrl", d.talkUrl, "technologyUrl", d.technologyUrl, "checkUrl", d.checkUrl,
                "approvalUrl", d.approvalUrl));
    }

    // ---- hot-work reports

    private static Map<String, Object> fireList(Call c) {
        String day = c.str("date");
        int level = c.num("level");
        List<Object> rows = new ArrayList<>();
        for (Fire f : c.page(Store.newest(c.store.fires, x -> c.sees(x.unitId)
                && (day.isEmpty() || Store.day(x.createDate).equals(day)) && (level == 0 || x.level == level),
                x -> x.createDate))) {
            rows.add(map("recordId", f.recordId, "createDate", f.createDate, "unitName", c.store.unitName(f.unitId),
                    "level", f.level, "useFire", f.useFire, "seeFire", f.seeFire, "address", f.address));
        }
        return ok(rows);
    }

    private static Map<String, Object> fireCreate(Call c) {
        c.needRep();
        JsonObject o = c.data();
        Fire f = new Fire();
        f.recordId = Store.newId();
        f.unitId = c.unit.unitId;
        f.createDate = c.store.nowText();
        f.address = Call.s(o, "address");
        f.useFire = Call.s(o, "useFire");
        f.seeFire = Call.s(o, "seeFire");
        f.level = Call.i(o, "level");
        f.picUrl = c.store.savePhotos(o, "picFile");
        c.store.fires.add(f);
        c.store.notify(null, 2, 0, f.recordId, f.unitId, c.unit.unitName + "上报了动火作业：" + f.address);
        return ok();
    }

    private static Map<String, Object> fireDetail(Call c) {
        Fire f = Store.find(c.store.fires, x -> x.recordId.equals(c.str("recordId")));
        if (f == null || !c.sees(f.unitId)) throw new Fail("记录不存在");
        return ok(map("recordId", f.recordId, "createDate", f.createDate, "unitName", c.store.unitName(f.unitId),
                "address", f.address, "useFire", f.useFire, "seeFire", f.seeFire, "level", f.level,
                "picUrl", f.picUrl));
    }

    private RecordApi() {
    }
}
