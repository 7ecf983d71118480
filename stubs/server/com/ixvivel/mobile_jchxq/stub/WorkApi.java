// Stand-in for the app's backend, in memory: dispatched tasks (任务派发) and stop-work applications (停工管理).
package com.ixvivel.mobile_jchxq.stub;

import static com.ixvivel.mobile_jchxq.stub.Call.map;
import static com.ixvivel.mobile_jchxq.stub.Call.ok;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;
import com.ixvivel.mobile_jchxq.stub.Call.Fail;
import com.ixvivel.mobile_jchxq.stub.Store.Exec;
import com.ixvivel.mobile_jchxq.stub.Store.StopWork;
import com.ixvivel.mobile_jchxq.stub.Store.Task;
import com.ixvivel.mobile_jchxq.stub.Store.Unit;

final class WorkApi {

    static void register(Map<String, Call.Api> m) {
        m.put("taskCout", WorkApi::tasks);
        m.put("taskList", WorkApi::execs);
        m.put("taskPerformDetail", WorkApi::taskDetail);
        m.put("createTask", WorkApi::createTask);
        m.put("taskListBySubUnit", WorkApi::myTasks);
        m.put("taskPerform", WorkApi::perform);
        m.put("checkTaskBySubUnit", WorkApi::report);
        m.put("stopWorkingRecords", c -> stopRecords(c, false));
        m.put("totalWorkRecords", c -> stopRecords(c, true));
        m.put("stopWorking", WorkApi::applyStop);
        m.put("rework", WorkApi::rework);
        m.put("reviewStopWork", WorkApi::reviewStop);
    }

    // ---- tasks: each task has one execution (Exec) per receiving unit; a unit's rows carry the execution's recordId

    private static Task taskOf(Store s, Exec e) {
        for (Task t : s.tasks) if (t.execs.contains(e)) return t;
        return null;
    }

    /** The caller's own execution. */
    private static Exec myExec(Call c, String recordId) {
        for (Task t : c.store.tasks) {
            for (Exec e : t.execs) if (e.recordId.equals(recordId) && e.unitId.equals(c.unit.unitId)) return e;
        }
        throw new Fail("记录不存在");
    }

    private static String performer(Store s, Exec e) {
        return e.done ? e.performer : s.unitName(e.unitId);
    }

    private static Map<String, Object> tasks(Call c) {
        c.needSup();
        String keyword = c.str("keyword");
        List<Object> rows = new ArrayList<>();
        for (Task t : c.page(Store.newest(c.store.tasks, x -> (x.title + x.content).contains(keyword), x -> x.createDate))) {
            int[] count = new int[4];
            for (Exec e : t.execs) count[c.store.execState(t, e)]++;
            rows.add(map("recordId", t.recordId, "title", t.title, "createDate", t.createDate, "finishDate", t.finishDate,
                    "content", t.content, "part", t.part, "initiator", t.initiator,
                    "uploaded", count[2], "unUpload", count[1], "timeOut", count[3]));
        }
        return ok(rows);
    }

    private static Map<String, Object> execs(Call c) {
        c.needSup();
        Task t = Store.find(c.store.tasks, x -> x.recordId.equals(c.str("recordId")));
        if (t == null) throw new Fail("记录不存在");
        List<Object> rows = new ArrayList<>();
        for (Exec e : c.page(t.execs)) {
            rows.add(map("recordId", e.recordId, "unitId", e.unitId, "unitName", c.store.unitName(e.unitId),
                    "performer", performer(c.store, e), "performDate", e.performDate, "state", c.store.execState(t, e),
                    "performDes", e.performDes, "picUrl", e.picUrl));
        }
        return ok(rows);
    }

    /** recordId = the task, unitId = the executing unit (as messages name them); answers recordId = the execution. */
    private static Map<String, Object> taskDetail(Call c) {
        Task t = Store.find(c.store.tasks, x -> x.recordId.equals(c.str("recordId")));
        Exec e = t == null || !c.sees(c.str("unitId")) ? null : Store.find(t.execs, x -> x.unitId.equals(c.str("unitId")));
        if (e == null) throw new Fail("记录不存在");
        return ok(map("recordId", e.recordId, "createDate", t.createDate, "finishDate", t.finishDate, "title", t.title,
                "content", t.content, "part", t.part, "initiator", t.initiator, "state", c.store.execState(t, e),
                "performer", performer(c.store, e), "performDes", e.performDes, "picUrl", e.picUrl,
                "performDate", e.performDate));
    }

    private static Map<String, Object> createTask(Call c) {
        c.needSup();
        JsonObject o = c.data();
        Task t = new Task();
        t.recordId = Store.newId();
        t.title = Call.s(o, "title");
        t.content = Call.s(o, "content");
        t.part = Call.s(o, "part");
        t.finishDate = Call.s(o, "finishDate");
        t.createDate = c.store.nowText();
        t.initiator = c.unit.unitName;
        for (String id : Call.s(o, "unitIds").split(",")) {
            Unit u = c.store.unit(id.trim());
            if (u == null || u.unitType == 0 || u.unitType == 1) continue;
            if (Store.find(t.execs, x -> x.unitId.equals(u.unitId)) != null) continue;
            Exec e = new Exec();
            e.recordId = Store.newId();
            e.unitId = u.unitId;
            t.execs.add(e);
        }
        if (t.execs.isEmpty()) throw new Fail("请选择接收单位");
        c.store.tasks.add(t);
        for (Exec e : t.execs) c.store.notify(e.unitId, 4, 0, t.recordId, e.unitId, "新任务：" + t.title);
        return ok();
    }

    private static Map<String, Object> myTasks(Call c) {
        c.needRep();
        Store s = c.store;
        int state = c.num("state");
        String keyword = c.str("keyword");
        List<Exec> mine = new ArrayList<>();
        for (Task t : s.tasks) {
            for (Exec e : t.execs) {
                if (e.unitId.equals(c.unit.unitId) && (state == 0 || s.execState(t, e) == state)
                        && (t.title + t.content).contains(keyword)) mine.add(e);
            }
        }
        List<Object> rows = new ArrayList<>();
        for (Exec e : c.page(Store.newest(mine, x -> true, x -> taskOf(s, x).createDate))) {
            Task t = taskOf(s, e);
            rows.add(map("recordId", e.recordId, "createDate", t.createDate, "title", t.title, "initiator", t.initiator,
                    "finishDate", t.finishDate, "content", t.content, "part", t.part, "state", s.execState(t, e)));
        }
        return ok(rows);
    }

    private static Map<String, Object> perform(Call c) {
        c.needRep();
        Exec e = myExec(c, c.str("recordId"));
        return ok(map("recordId", e.recordId, "performer", performer(c.store, e), "performDes", e.performDes,
                "performDate", e.performDate, "picUrl", e.picUrl, "state", c.store.execState(taskOf(c.store, e), e)));
    }

    private static Map<String, Object> report(Call c) {
        c.needRep();
        JsonObject o = c.data();
        Exec e = myExec(c, Call.s(o, "recordId"));
        if (e.done) throw new Fail("该任务已执行");
        e.done = true;
        e.performer = c.unit.unitName + " " + c.user.displayName;
        e.performDes = Call.s(o, "performDes");
        e.picUrl = c.store.savePhotos(o, "picFile");
        e.performDate = c.store.nowText();
        Task t = taskOf(c.store, e);
        c.store.notify(null, 4, 0, t.recordId, e.unitId, c.unit.unitName + "完成了任务：" + t.title);
        return ok();
    }

    // ---- stop-work

    /** stopWorkingRecords: own unit, with enable/rework; totalWorkRecords: every unit, isReview 1. */
    private static Map<String, Object> stopRecords(Call c, boolean all) {
        if (all) c.needSup();
        else c.needRep();
        Store s = c.store;
        int enable = 1, rework = 0;
        for (StopWork w : s.stopWorks) {
            if (!w.unitId.equals(c.unit.unitId)) continue;
            int state = s.stopState(w);
            if (state == 1 || state == 2 || state == 5) enable = 0;
            if (state == 2) rework = 1;
        }
        List<Object> rows = new ArrayList<>();
        for (StopWork w : c.page(Store.newest(s.stopWorks, x -> c.sees(x.unitId), x -> x.createDate))) {
            rows.add(map("recordId", w.recordId, "startDate", w.startDate, "endDate", w.endDate, "des", w.des,
                    "unitName", s.unitName(w.unitId), "state", s.stopState(w), "reviewer", w.reviewer, "from", w.from,
                    "createDate", w.createDate));
        }
        return ok(map("enable", all ? 0 : enable, "rework", all ? 0 : rework, "isReview", all ? 1 : 0, "records", rows));
    }

    private static Map<String, Object> applyStop(Call c) {
        c.needRep();
        Store s = c.store;
        for (StopWork w : s.stopWorks) {
            int state = s.stopState(w);
            if (w.unitId.equals(c.unit.unitId) && (state == 1 || state == 2 || state == 5)) throw new Fail("已有待审批或未结束的停工");
        }
        JsonObject o = c.data();
        StopWork w = new StopWork();
        w.recordId = Store.newId();
        w.unitId = c.unit.unitId;
        w.startDate = LocalDate.parse(Call.s(o, "startDate")).toString();
        w.endDate = LocalDate.parse(Call.s(o, "endDate")).toString();
        if (w.startDate.compareTo(w.endDate) > 0) throw new Fail("停工开始时间不能大于停工结束时间");
        w.des = Call.s(o, "des");
        w.from = c.user.displayName;
        w.createDate = s.nowText();
        s.stopWorks.add(w);
        s.notify(null, 1, 5, w.recordId, w.unitId, c.unit.unitName + "申请停工：" + w.startDate + "至" + w.endDate);
        return ok();
    }

    /** Ends the current stop-work today: work resumes tomorrow. */
    private static Map<String, Object> rework(Call c) {
        c.needRep();
        StopWork w = Store.find(c.store.stopWorks, x -> x.unitId.equals(c.unit.unitId) && c.store.stopState(x) == 2);
        if (w == null) throw new Fail("当前没有停工");
        w.status = 4;
        w.endDate = c.store.today();
        return ok();
    }

    /** result "1" agree, "2" reject. */
    private static Map<String, Object> reviewStop(Call c) {
        c.needSup();
        StopWork w = Store.find(c.store.stopWorks, x -> x.recordId.equals(c.str("recordId")));
        if (w == null) throw new Fail("记录不存在");
        if (w.status != 1) throw new Fail("该申请已审批");
        String result = c.str("result");
        if (!result.equals("1") && !result.equals("2")) throw new Fail("参数错误");
        w.status = result.equals("1") ? 2 : 3;
        w.reviewer = c.user.displayName;
        c.store.notify(w.unitId, 1, 5, w.recordId, w.unitId, "停工申请" + (w.status == 2 ? "已同意：" : "已驳回：")
                + w.startDate + "至" + w.endDate);
        return ok();
    }

    private WorkApi() {
    }
}
