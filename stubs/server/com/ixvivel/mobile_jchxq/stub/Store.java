// Stand-in for the app's backend, in memory: the data it holds (units, logins, records, photos, messages) and its seed.
package com.ixvivel.mobile_jchxq.stub;

import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Everything the server holds. Plain public fields, so tests can read what was stored.
 * Derived states (overdue checks, finished stop-work, ...) are computed from the clock when asked.
 */
public class Store {

    /** A stored record with its id. */
    public static class Rec {
        public String recordId;
    }

    public static class Member {
        public String userId, displayName;
        Member(String userId, String displayName) { this.userId = userId; this.displayName = displayName; }
    }

    public static class Unit {
        public String unitId, unitName;
        public int unitType;
        public int workState = 1; // 1 in service; stopped days make the answered workState 0
        public List<Member> members = new ArrayList<>();
    }

    public static class User {
        public String userId, userName, password, displayName, position, unitId, headerUrl = "";
        public int userType;
    }

    /** 制度 document, served as plain text. */
    public static class Doc {
        public String id, name, createDate, text;
    }

    /** Daily record: state 2 on time, 3 late. */
    public static class Daily extends Rec {
        public String unitId, uploader, createDate, talkUrl, technologyUrl, checkUrl, approvalUrl;
        public int manageType, recordType, state;
    }

    /** Hot-work report. */
    public static class Fire extends Rec {
        public String unitId, createDate, address, useFire, seeFire, picUrl;
        public int level;
    }

    /** Hidden-danger check, addressed to unitId. Stored state: 1 new, 7 rectified, 8 failed once, 2/4 failed twice, 5/6 passed, 9 closed. */
    public static class Check extends Rec {
        public String unitId, checker, createDate, part, itemId, content, des, responseId, responseName,
                timeLimit, place, request, picUrl;
        public int level, state = 1;
        public List<Review> reviews = new ArrayList<>();
    }

    public static class Review {
        public String createDate, reviewDes, reviewPicUrl, judgeReason = "";
    }

    public static class SelfCheck extends Rec {
        public String unitId, createDate, part, des, picUrl;
        public int result, level;
    }

    public static class Task extends Rec {
        public String title, content, part, finishDate, createDate, initiator;
        public List<Exec> execs = new ArrayList<>();
    }

    /** One unit's execution of a task. */
    public static class Exec extends Rec {
        public String unitId, performer = "", performDes = "", picUrl = "", performDate = "";
        public boolean done;
    }

    /** Stop-work application. status: 1 pending, 2 approved, 3 rejected, 4 ended by rework. */
    public static class StopWork extends Rec {
        public String unitId, startDate, endDate, des, from, reviewer = "", createDate;
        public int status = 1;
    }

    public static class Black extends Rec {
        public String displayName, unitId, des, checker, updateDate;
        public int count = 1;
    }

    /** toUnitId null = for the supervising side. */
    public static class Message {
        public String toUnitId, recordId, unitId, content, createDate;
        public int moduleType, type;
        public Set<String> readBy = new HashSet<>();
    }

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public Clock clock = Clock.systemDefaultZone();
    public int dbVersion = 4;
    public String base = "http://127.0.0.1/";

    public final List<Unit> units = new ArrayList<>();
    public final List<User> users = new ArrayList<>();
    public final List<Doc> docs = new ArrayList<>();
    public final List<Daily> daily = new ArrayList<>();
    public final List<Fire> fires = new ArrayList<>();
    public final List<Check> checks = new ArrayList<>();
    public final List<SelfCheck> selfChecks = new ArrayList<>();
    public final List<Task> tasks = new ArrayList<>();
    public final List<StopWork> stopWorks = new ArrayList<>();
    public final List<Black> blacklist = new ArrayList<>();
    public final List<Message> messages = new ArrayList<>();
    public final Map<String, byte[]> files = new HashMap<>();
    public final Map<String, User> tokens = new HashMap<>();

    Store() {
        Unit zj = unit("3f6a1c20-8b1e-4d6f-9a51-0c2d7e4b1a01", "市建设工程安全监督站", 0);
        Unit jl = unit("7b2e4d91-5c3a-4f08-b6d2-1e9f3a6c2b02", "华信工程监理有限公司", 1);
        Unit hd = unit("c4d8e2f3-9a17-4b5c-8e3d-2f6a1b7c3d03", "宏达建筑工程有限公司", 2);
        Unit ha = unit("e9a3b5c7-2d4f-4a61-9c8e-3b7d2e1f4e04", "恒安机电安装有限公司", 2);
        user(zj, "a1f0e3c2-6b7d-4c5e-8f9a-1b2c3d4e5f11", "zhujian", "王建国", "安全监督员", 1);
        user(jl, "b2e1d4c3-7c8e-4d6f-9a0b-2c3d4e5f6a12", "jianli", "李明", "总监理工程师", 1);
        user(hd, "c3d2e5f4-8d9f-4e7a-8b1c-3d4e5f6a7b13", "shigong", "张伟", "安全员", 2);
        hd.members.add(new Member("d4e3f6a5-9e0a-4f8b-9c2d-4e5f6a7b8c14", "刘强"));
        hd.members.add(new Member("e5f4a7b6-0f1b-4a9c-8d3e-5f6a7b8c9d15", "陈静"));
        ha.members.add(new Member("f6a5b8c7-1a2c-4b0d-9e4f-6a7b8c9d0e16", "赵磊"));
        ha.members.add(new Member("a7b6c9d8-2b3d-4c1e-8f5a-7b8c9d0e1f17", "孙丽"));
        doc("施工现场安全生产管理制度.txt", "2024-03-01 09:00:00",
                "施工现场安全生产管理制度\n\n"
                        + "第一条 为加强施工现场安全生产管理，防止和减少生产安全事故，制定本制度。\n"
                        + "第二条 施工单位主要负责人对本单位施工现场安全生产工作全面负责。\n"
                        + "第三条 作业人员进入施工现场必须正确佩戴安全帽，高处作业必须系挂安全带。\n"
                        + "第四条 每班作业前由班组长进行班前安全讲话，并做好记录。\n"
                        + "第五条 发现事故隐患应立即报告，并按要求限期整改。\n");
        doc("安全技术交底制度.txt", "2024-03-05 09:00:00",
                "安全技术交底制度\n\n"
                        + "第一条 分部分项工程施工前，技术负责人应向施工作业人员进行安全技术交底。\n"
                        + "第二条 交底内容应包括作业特点、危险源、防范措施和应急处置方法。\n"
                        + "第三条 交底应采用书面形式，双方签字确认后存档备查。\n");
        doc("动火作业审批管理制度.txt", "2024-03-10 09:00:00",
                "动火作业审批管理制度\n\n"
                        + "第一条 施工现场动火作业实行分级审批，未经审批不得动火。\n"
                        + "第二条 动火作业前应清除周围易燃物，配备灭火器材，并设专人看火。\n"
                        + "第三条 动火作业结束后，看火人应确认现场无遗留火种后方可离开。\n");
        doc("隐患排查治理制度.txt", "2024-03-15 09:00:00",
                "隐患排查治理制度\n\n"
                        + "第一条 施工单位应建立隐患排查治理台账，定期组织隐患排查。\n"
                        + "第二条 对排查出的隐患，应明确整改责任人、整改措施和整改期限。\n"
                        + "第三条 隐患整改完成后，由检查单位复查确认，逾期未整改的依法处罚。\n");
    }

    private Unit unit(String id, String name, int type) {
        Unit u = new Unit();
        u.unitId = id;
        u.unitName = name;
        u.unitType = type;
        units.add(u);
        return u;
    }

    private void user(Unit unit, String id, String userName, String displayName, String position, int userType) {
        User u = new User();
        u.userId = id;
        u.userName = userName;
        u.password = "e10adc3949ba59abbe56e057f20f883e"; // md5("123456")
        u.displayName = displayName;
        u.position = position;
        u.unitId = unit.unitId;
        u.userType = userType;
        users.add(u);
        unit.members.add(new Member(id, displayName));
    }

    private void doc(String name, String date, String text) {
        Doc d = new Doc();
        d.id = newId();
        d.name = name;
        d.createDate = date;
        d.text = text;
        docs.add(d);
    }

    // ---- clock and ids

    public LocalDateTime now() { return LocalDateTime.now(clock); }

    public String nowText() { return now().format(TIME); }

    public String today() { return LocalDate.now(clock).toString(); }

    static String newId() { return UUID.randomUUID().toString(); }

    // ---- look-ups

    public Unit unit(String unitId) {
        for (Unit u : units) if (u.unitId.equals(unitId)) return u;
        return null;
    }

    public String unitName(String unitId) {
        Unit u = unit(unitId);
        return u == null ? "" : u.unitName;
    }

    public User user(String userName) {
        for (User u : users) if (u.userName.equals(userName)) return u;
        return null;
    }

    public List<Unit> reportingUnits() {
        List<Unit> list = new ArrayList<>();
        for (Unit u : units) if (u.unitType != 0 && u.unitType != 1) list.add(u);
        return list;
    }

    /** Newest first by the given date text; same dates keep the latest stored first. */
    static <T> List<T> newest(List<T> in, java.util.function.Predicate<T> keep, java.util.function.Function<T, String> date) {
        List<T> list = new ArrayList<>();
        for (T t : in) if (keep.test(t)) list.add(t);
        Collections.reverse(list);
        list.sort((a, b) -> date.apply(b).compareTo(date.apply(a)));
        return list;
    }

    static <T> T find(List<T> list, java.util.function.Predicate<T> p) {
        for (T t : list) if (p.test(t)) return t;
        return null;
    }

    // ---- derived states

    /** Check still waiting for a rectification after its deadline shows as 3 (未完成). */
    public int checkState(Check c) {
        if ((c.state == 1 || c.state == 8) && today().compareTo(day(c.timeLimit)) > 0) return 3;
        return c.state;
    }

    /** Task execution: 1 to do, 2 done by finishDate, 3 done late. */
    public int execState(Task t, Exec e) {
        if (!e.done) return 1;
        String f = t.finishDate;
        String p = e.performDate.length() > f.length() ? e.performDate.substring(0, f.length()) : e.performDate;
        return p.compareTo(f) <= 0 ? 2 : 3;
    }

    /** Stop-work as shown: approved is 5 before its start, 2 during, 4 after. */
    public int stopState(StopWork s) {
        if (s.status != 2) return s.status;
        String today = today();
        if (today.compareTo(s.startDate) < 0) return 5;
        return today.compareTo(s.endDate) > 0 ? 4 : 2;
    }

    public boolean stopped(String unitId, String day) {
        for (StopWork s : stopWorks) {
            if (s.unitId.equals(unitId) && (s.status == 2 || s.status == 4)
                    && day.compareTo(s.startDate) >= 0 && day.compareTo(s.endDate) <= 0) return true;
        }
        return false;
    }

    public int workState(Unit u) {
        return u.workState == 1 && !stopped(u.unitId, today()) ? 1 : 0;
    }

    static String day(String dateTime) {
        return dateTime == null ? "" : dateTime.length() > 10 ? dateTime.substring(0, 10) : dateTime;
    }

    // ---- photos

    /** Decodes the photos of a JSON array ({stream, extendName}), keeps the bytes, answers their URLs comma-separated. */
    String savePhotos(JsonObject o, String key) {
        List<String> urls = new ArrayList<>();
        JsonElement e = o.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement p : (JsonArray) e) {
                JsonObject photo = p.getAsJsonObject();
                if (!photo.has("stream")) continue;
                String ext = photo.has("extendName") ? photo.get("extendName").getAsString().replaceAll("[^A-Za-z0-9]", "") : "";
                String name = newId().replace("-", "") + "." + (ext.isEmpty() ? "jpg" : ext.toLowerCase());
                files.put(name, Base64.getMimeDecoder().decode(photo.get("stream").getAsString()));
                urls.add(base + "files/" + name);
            }
        }
        return String.join(",", urls);
    }

    // ---- messages

    void notify(String toUnitId, int moduleType, int type, String recordId, String unitId, String content) {
        Message m = new Message();
        m.toUnitId = toUnitId;
        m.moduleType = moduleType;
        m.type = type;
        m.recordId = recordId;
        m.unitId = unitId;
        m.content = content;
        m.createDate = nowText();
        messages.add(m);
    }

    /** The user's messages, newest first. */
    public List<Message> messagesFor(User u) {
        Unit unit = unit(u.unitId);
        boolean sup = unit.unitType == 0 || unit.unitType == 1;
        List<Message> list = new ArrayList<>();
        for (Message m : messages) {
            if (sup ? m.toUnitId == null : unit.unitId.equals(m.toUnitId)) list.add(m);
        }
        Collections.reverse(list);
        return list;
    }

    static final List<String> RECORD_TYPES = Arrays.asList("", "班前", "班后", "审批");
}
