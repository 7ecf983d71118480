// Stand-in for the app's backend, in memory: login, password, messages, rules documents, units, blacklist, delete.
package com.ixvivel.mobile_jchxq.stub;

import static com.ixvivel.mobile_jchxq.stub.Call.map;
import static com.ixvivel.mobile_jchxq.stub.Call.ok;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.ixvivel.mobile_jchxq.stub.Call.Fail;
import com.ixvivel.mobile_jchxq.stub.Store.Black;
import com.ixvivel.mobile_jchxq.stub.Store.Doc;
import com.ixvivel.mobile_jchxq.stub.Store.Member;
import com.ixvivel.mobile_jchxq.stub.Store.Message;
import com.ixvivel.mobile_jchxq.stub.Store.Unit;
import com.ixvivel.mobile_jchxq.stub.Store.User;

final class SessionApi {

    static void register(Map<String, Call.Api> m) {
        m.put("userLogin", SessionApi::login);
        m.put("resetPassword", SessionApi::resetPassword);
        m.put("manageList", c -> ok(docs(c, newestDocs(c.store, "")).subList(0, Math.min(5, c.store.docs.size()))));
        m.put("manageCategoryList", c -> ok(docs(c, c.page(newestDocs(c.store, c.str("keyword"))))));
        m.put("newMessage", SessionApi::newMessage);
        m.put("unitList", SessionApi::unitList);
        m.put("blackList", SessionApi::blackList);
        m.put("addBlacklist", SessionApi::addBlacklist);
        m.put("deleteData", SessionApi::delete);
    }

    private static Map<String, Object> login(Call c) {
        User u = c.store.user(c.str("userName"));
        if (u == null || !u.password.equalsIgnoreCase(c.str("passWord"))) throw new Fail("用户名或密码错误");
        String token = UUID.randomUUID().toString().replace("-", "");
        c.store.tokens.put(token, u);
        Unit unit = c.store.unit(u.unitId);
        return ok(map("token", token, "userId", u.userId, "displayName", u.displayName, "unitName", unit.unitName,
                "headerUrl", u.headerUrl, "position", u.position, "workState", c.store.workState(unit),
                "unitType", unit.unitType, "userType", u.userType));
    }

    private static Map<String, Object> resetPassword(Call c) {
        if (!c.user.password.equalsIgnoreCase(c.str("oldPassWord"))) throw new Fail("原密码错误");
        c.user.password = c.str("newPassWord").toLowerCase();
        return ok();
    }

    private static List<Doc> newestDocs(Store store, String keyword) {
        List<Doc> list = new ArrayList<>();
        for (Doc d : store.docs) if (d.name.contains(keyword)) list.add(d);
        list.sort(Comparator.comparing((Doc d) -> d.createDate).reversed());
        return list;
    }

    private static List<Object> docs(Call c, List<Doc> list) {
        List<Object> rows = new ArrayList<>();
        try {
            for (Doc d : list) {
                String url = c.store.base + "DownLoad/doc/" + URLEncoder.encode(d.name, "UTF-8").replace("+", "%20");
                rows.add(map("id", d.id, "name", d.name, "createDate", d.createDate, "downloadUrl", url));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }

    /** isHome 1: latest messages + unread badges; 0: the paged list, which marks the messages it shows read. */
    private static Map<String, Object> newMessage(Call c) {
        List<Message> mine = c.store.messagesFor(c.user);
        List<Message> shown = c.page(mine);
        if (c.num("isHome") == 0) {
            for (Message m : shown) m.readBy.add(c.user.userId);
        }
        List<Object> info = new ArrayList<>();
        for (Message m : shown) {
            info.add(map("moduleType", m.moduleType, "type", m.type, "recordId", m.recordId, "unitId", m.unitId,
                    "content", m.content, "createDate", m.createDate));
        }
        List<Object> badges = new ArrayList<>();
        for (int module = 1; module <= 4; module++) {
            int count = 0;
            for (Message m : mine) if (m.moduleType == module && !m.readBy.contains(c.user.userId)) count++;
            badges.add(map("moduleType", module, "count", count));
        }
        return ok(map("messageInfo", info, "badgeInfo", badges));
    }

    /** listType 1: units only, 0: with members. Supervising callers get every reporting unit. */
    private static Map<String, Object> unitList(Call c) {
        List<Object> rows = new ArrayList<>();
        for (Unit u : c.store.reportingUnits()) {
            if (!c.sees(u.unitId) || !u.unitName.contains(c.str("keyword"))) continue;
            List<Object> members = new ArrayList<>();
            if (c.num("listType") == 0) {
                for (Member p : u.members) members.add(map("userId", p.userId, "displayName", p.displayName));
            }
            rows.add(map("unitId", u.unitId, "unitName", u.unitName, "members", members));
        }
        return ok(rows);
    }

    private static Map<String, Object> blackList(Call c) {
        List<Black> list = new ArrayList<>();
        for (Black b : c.store.blacklist) if (c.sees(b.unitId)) list.add(b);
        list.sort(Comparator.comparing((Black b) -> b.updateDate).reversed());
        List<Object> rows = new ArrayList<>();
        for (Black b : list) {
            rows.add(map("recordId", b.recordId, "displayName", b.displayName, "count", b.count, "unitId", b.unitId,
                    "unitName", c.store.unitName(b.unitId), "des", b.des, "checker", b.checker));
        }
        return ok(rows);
    }

    /** The same person of the same unit again: count + 1. */
    private static Map<String, Object> addBlacklist(Call c) {
        String name = c.str("displayName");
        String unitId = c.str("unitId");
        if (name.isEmpty()) throw new Fail("姓名不能为空");
        if (c.store.unit(unitId) == null) throw new Fail("请选择单位");
        Black b = Store.find(c.store.blacklist, x -> x.displayName.equals(name) && x.unitId.equals(unitId));
        if (b == null) {
            b = new Black();
            b.recordId = Store.newId();
            b.displayName = name;
            b.unitId = unitId;
            c.store.blacklist.add(b);
        } else {
            b.count++;
        }
        b.des = c.str("des");
        b.checker = c.user.displayName;
        b.updateDate = c.store.nowText();
        return ok();
    }

    /** dataType 1 daily, 2 hidden check, 3 hot-work, 4 task, 5 stop-work, 9 blacklist; unitType 0 only. */
    private static Map<String, Object> delete(Call c) {
        if (c.unit.unitType != 0) throw new Fail("无删除权限");
        String id = c.str("recordId");
        Store s = c.store;
        List<? extends Store.Rec> list;
        switch (c.num("dataType")) {
            case 1: list = s.daily; break;
            case 2: list = s.checks; break;
            case 3: list = s.fires; break;
            case 4: list = s.tasks; break;
            case 5: list = s.stopWorks; break;
            case 9: list = s.blacklist; break;
            default: throw new Fail("数据类型错误");
        }
        boolean removed = list.removeIf(o -> o.recordId.equals(id));
        if (!removed) throw new Fail("记录不存在");
        s.messages.removeIf(m -> id.equals(m.recordId));
        return ok();
    }

    private SessionApi() {
    }
}
