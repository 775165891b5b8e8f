/*
 * Stand-in for the clinic API server, which can't be had. It answers every endpoint the app calls
 * (/api/v1/...) from an in-memory state seeded from seed.json beside this file, posts the chat
 * cards into the IM stand-in (com.tencent.imsdk.v2.IMCloud) and keeps OSS objects in memory.
 */
package com.ixrerio.doctor.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tencent.imsdk.v2.IMCloud;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public class ClinicServer implements HttpHandler {

    private static final String SEED = "stubs/server/com/ixrerio/doctor/standin/seed.json";
    /** The app's province/city list; its names are used for the ids a profile change sends. */
    private static final String CITY = "src/main/assets/city.json";
    private static final List<String> OPEN = Arrays.asList("user/code", "user/login", "sys/checkUpgrade");
    private static final List<String> INNER = Arrays.asList("workroom", "auth", "bank", "assistants",
            "certificationStatus", "currentMoney", "totalMoney");
    private static final List<String> PROFILE = Arrays.asList("headImg", "title", "hospital", "cityId", "provinceId",
            "sex", "name", "idcard", "introduction", "good");
    private static final String[] STATUS = {"待确认", "进行中", "已结束", "结算中", "已完成", "已退款", "已取消"};
    private static final String[] CERT = {"未认证", "审核中", "已认证", "认证失败"};
    private static ClinicServer instance;

    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private JSONObject seed;
    private Map<String, JSONObject> doctors, assistants, patients, orders;
    private List<JSONObject> flows;
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, byte[]> objects = new HashMap<>();
    private String latestVersion;
    private volatile Headers lastHeaders;

    private ClinicServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this);
    }

    /** Starts the server once per JVM and points the app's API and OSS hosts at it. */
    public static synchronized ClinicServer start() {
        if (instance == null) {
            try {
                instance = new ClinicServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            instance.reset();
            instance.http.start();
            System.setProperty("doctor.api.host", instance.baseUrl());
            System.setProperty("doctor.oss.host", instance.baseUrl() + "/oss");
            System.setProperty("doctor.res.host", instance.baseUrl());
            log("clinic stand-in at " + instance.baseUrl());
        }
        return instance;
    }

    public static void main(String[] args) {
        System.out.println(start().baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Reloads the seed: accounts, orders, flows, settings; forgets codes, tokens and objects; rebuilds the IM groups. */
    public synchronized void reset() {
        try {
            Path file = Paths.get(SEED);
            seed = JSON.parseObject(new String(Files.exists(file) ? Files.readAllBytes(file)
                    : readAll(ClinicServer.class.getResourceAsStream("seed.json")), StandardCharsets.UTF_8));
            Path city = Paths.get(CITY);
            if (Files.exists(city)) {
                for (Object x : JSON.parseArray(new String(Files.readAllBytes(city), StandardCharsets.UTF_8))) {
                    seed.getJSONObject("regions").put(((JSONObject) x).getString("id"), ((JSONObject) x).getString("title"));
                    for (Object c : ((JSONObject) x).getJSONArray("city")) {
                        seed.getJSONObject("regions").put(((JSONObject) c).getString("id"), ((JSONObject) c).getString("title"));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("can't read " + SEED, e);
        }
        doctors = byId(seed.getJSONArray("doctors"), "id");
        assistants = byId(seed.getJSONArray("assistants"), "id");
        patients = byId(seed.getJSONArray("patients"), "id");
        orders = byId(seed.getJSONArray("orders"), "orderId");
        flows = new ArrayList<>(byId(seed.getJSONArray("flows"), "flowId").values());
        for (JSONObject d : doctors.values()) {
            profileNames(d);
        }
        for (JSONObject o : orders.values()) {
            JSONArray log = new JSONArray();
            log.add(logEntry(o.getString("createdAt"), "患者下单，支付" + o.getString("amount") + "元"));
            o.put("log", log);
        }
        latestVersion = seed.getString("latestVersion");
        codes.clear();
        tokens.clear();
        objects.clear();
        objects.put("/download/doctor.apk", "stand-in apk of the newer version".getBytes(StandardCharsets.UTF_8));
        objects.put("/common/WithdrawalAgreement.jpeg", agreement());
        IMCloud.get().reset();
        ensureGroups();
        for (JSONObject p : patients.values()) {
            if (p.containsKey("firstMsg")) {
                IMCloud.get().postText(p.getString("groupId"), p.getString("id"), p.getString("firstMsg"));
            }
        }
    }

    /** The SMS code last sent to this phone (also written to the log), or null. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** Version name that /sys/checkUpgrade offers; equal to the app's version means "no newer version". */
    public synchronized void setLatestVersion(String version) {
        latestVersion = version;
    }

    /** Puts a patient's text message into the patient's IM group. */
    public synchronized void postPatientMessage(String groupId, String text) {
        IMCloud.get().postText(groupId, patientByGroup(groupId).getString("id"), text);
    }

    /** The stored record of a doctor (profile, workroom, auth, bank, assistants), for tests to read. */
    public synchronized JSONObject doctor(String doctorId) {
        return doctors.get(doctorId);
    }

    /** The stored order (status, reason, time, log), for tests to read. */
    public synchronized JSONObject order(String orderId) {
        return orders.get(orderId);
    }

    /** The headers of the last /api/v1 request, for tests to read. */
    public Headers lastHeaders() {
        return lastHeaders;
    }

    public synchronized boolean isTokenValid(String token) {
        return tokens.containsKey(token);
    }

    /** Bytes stored by an OSS PUT, by path ("/bucket/key"; a leading "/oss" is dropped). */
    public synchronized byte[] object(String path) {
        return objects.get(objectKey(path, null));
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());
        log(ex.getRequestMethod() + " " + ex.getRequestURI());
        try {
            if (!path.startsWith("/api/v1/")) {
                object(ex, path, body);
                return;
            }
            lastHeaders = ex.getRequestHeaders();
            JSONObject p = new JSONObject();
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    String[] kv = pair.split("=", 2);
                    p.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
            }
            if (body.length > 0 && "POST".equals(ex.getRequestMethod())) {
                p.putAll(JSON.parseObject(new String(body, StandardCharsets.UTF_8)));
            }
            JSONObject reply;
            synchronized (this) {
                try {
                    reply = api(ex.getRequestMethod(), path.substring(8), p, ex.getRequestHeaders().getFirst("X-Access-Token"));
                } catch (Refused r) {
                    reply = new JSONObject(true);
                    reply.put("code", 0);
                    reply.put("msg", r.getMessage());
                }
            }
            String text = reply.toJSONString();
            log("  -> " + (text.length() > 300 ? text.substring(0, 300) + "..." : text));
            send(ex, 200, "application/json;charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", "server error".getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject api(String method, String ep, JSONObject p, String token) {
        String user = tokens.get(token);
        if (!OPEN.contains(ep) && user == null) {
            throw new Refused("登录已失效，请重新登录");
        }
        boolean post = "POST".equals(method);
        switch (ep) {
            case "user/code": {
                String mobile = p.getString("mobile");
                if (mobile == null || !mobile.matches("1\\d{10}")) throw new Refused("请输入正确的手机号");
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(mobile, code);
                log("SMS to " + mobile + ": 您的验证码是 " + code);
                return ok("验证码已发送", null);
            }
            case "user/login": {
                String mobile = p.getString("mobile");
                checkCode(mobile, p.getString("code"));
                JSONObject account = null;
                String identity = "0";
                for (JSONObject d : doctors.values()) if (d.getString("mobile").equals(mobile)) account = d;
                for (JSONObject a : assistants.values()) if (a.getString("mobile").equals(mobile)) {
                    account = a;
                    identity = "1";
                }
                if (account == null) throw new Refused("该手机号未注册");
                String newToken = UUID.randomUUID().toString().replace("-", "");
                tokens.put(newToken, account.getString("id"));
                JSONObject data = new JSONObject(true);
                data.put("id", account.getString("id"));
                data.put("token", newToken);
                data.put("identity", identity);
                data.put("name", account.getString("name"));
                data.put("mobile", mobile);
                data.put("headImg", account.getString("headImg"));
                return ok("登录成功", data);
            }
            case "sys/checkUpgrade": {
                boolean newer = compareVersion(latestVersion, p.getString("version")) > 0;
                JSONObject data = new JSONObject();
                data.put("isAudit", "0");
                data.put("upgradeStrategy", "1");
                data.put("url", newer ? baseUrl() + "/download/doctor.apk" : "");
                data.put("content", newer ? seed.getString("upgradeContent") : "");
                return ok(newer ? "发现新版本" : "已是最新版本", data);
            }
            case "workroom/index": {
                JSONObject d = doctor(p, user);
                JSONObject data = new JSONObject();
                data.put("headImg", d.getString("headImg"));
                data.put("name", d.getString("name"));
                String cert = d.getString("certificationStatus");
                data.put("certificationStatus", cert);
                data.put("certificationName", CERT[Integer.parseInt(cert)]);
                data.put("textCount", countOrders(d, "1"));
                data.put("videoCount", countOrders(d, "2"));
                return ok("OK", data);
            }
            case "workroom/setting": {
                JSONObject room = doctor(p, user).getJSONObject("workroom");
                if (!post) return ok("OK", room);
                for (String k : Arrays.asList("welcomeText", "freeMessageCount", "textMoney", "videoMoney")) {
                    if (p.getString(k) != null) room.put(k, p.getString(k));
                }
                return ok("设置成功", null);
            }
            case "doctor/index":
                return ok("OK", dentist(doctor(p, user)));
            case "doctor/logout":
                tokens.remove(token);
                return ok("退出登录成功", null);
            case "doctor/modify": {
                JSONObject d = doctor(p, user);
                for (String k : PROFILE) if (p.get(k) != null) d.put(k, p.get(k));
                if (p.getIntValue("department") != 0) d.put("department", p.getIntValue("department"));
                profileNames(d);
                return ok("修改成功", null);
            }
            case "doctor/auth": {
                JSONObject d = doctor(p, user);
                List<String> keys = Arrays.asList("license1", "license2", "qualification1", "qualification2", "technology1", "technology2");
                if (!post) return ok("OK", d.containsKey("auth") ? d.getJSONObject("auth") : new JSONObject());
                JSONObject auth = new JSONObject();
                for (String k : keys) {
                    if (empty(p.getString(k)) && !k.startsWith("technology")) throw new Refused("请上传完整的证件照片");
                    auth.put(k, p.getString(k));
                }
                d.put("auth", auth);
                d.put("certificationStatus", "1");
                return ok("提交成功，请等待审核", null);
            }
            case "doctor/allGood":
                return ok("OK", seed.getJSONArray("departments"));
            case "doctor/refreshSign":
                return ok("OK", IMCloud.get().issueUserSig(empty(p.getString("doctorId")) ? user : p.getString("doctorId")));
            case "order/list": {
                JSONObject d = doctor(p, user);
                String type = p.getString("type"), status = p.getString("status");
                JSONArray list = new JSONArray();
                for (JSONObject o : orders.values()) {
                    if (!o.getString("doctorId").equals(d.getString("id"))) continue;
                    if (!"0".equals(type) && !empty(type) && !type.equals(o.getString("type"))) continue;
                    if (!empty(status) && !status.equals(o.getString("status"))) continue;
                    list.add(orderJson(o));
                }
                return ok("OK", list);
            }
            case "order/confirm":
                move(order(p, user), "医生已接诊", 1, 0);
                return ok("已接诊", null);
            case "order/finish":
                move(order(p, user), "医生结束了订单", 2, 1);
                return ok("订单已结束", null);
            case "order/refund": {
                JSONObject o = order(p, user);
                String reason = p.getString("reason");
                if (empty(reason)) throw new Refused("请填写退款原因");
                move(o, "医生退款：" + reason, 5, 0, 1);
                o.put("reason", reason);
                return ok("退款成功", null);
            }
            case "order/modifyTime": {
                JSONObject o = order(p, user);
                String time = p.getString("time");
                if (empty(time)) throw new Refused("请选择预约时间");
                move(o, "预约时间修改为" + time, o.getIntValue("status"), 0, 1);
                o.put("time", time);
                return ok("预约时间已修改", null);
            }
            case "order/getOrderLog": {
                JSONObject o = orders.get(p.getString("orderId"));
                if (o == null) throw new Refused("订单不存在");
                return ok("OK", o.getJSONArray("log"));
            }
            case "assistant/list": {
                JSONArray list = new JSONArray();
                for (Object x : doctor(p, user).getJSONArray("assistants")) {
                    JSONObject link = (JSONObject) x, a = assistants.get(link.getString("assistantId"));
                    JSONObject row = new JSONObject();
                    row.put("id", a.getString("id"));
                    row.put("assistantId", a.getString("id"));
                    row.put("name", empty(link.getString("name")) ? a.getString("name") : link.getString("name"));
                    row.put("mobile", a.getString("mobile"));
                    row.put("status", link.getString("status"));
                    row.put("statusName", "1".equals(link.getString("status")) ? "已激活" : "已冻结");
                    list.add(row);
                }
                return ok("OK", list);
            }
            case "assistant/add": {
                JSONObject d = doctor(p, user);
                String code = p.getString("assistantCode"), mobile = p.getString("assistantMobile"), name = p.getString("assistantName");
                if (empty(code) || empty(mobile) || empty(name)) throw new Refused("请填写完整的助理信息");
                JSONObject a = assistants.get(code);
                if (a == null || !a.getString("mobile").equals(mobile)) throw new Refused("助理ID与手机号不匹配");
                if (link(d, code) != null) throw new Refused("该助理已添加");
                JSONObject link = new JSONObject();
                link.put("assistantId", code);
                link.put("name", name);
                link.put("status", "1");
                d.getJSONArray("assistants").add(link);
                ensureGroups();
                return ok("添加成功", null);
            }
            case "assistant/switch": {
                JSONObject link = link(doctor(p, user), p.getString("assistantId"));
                String status = p.getString("status");
                if (link == null) throw new Refused("助理不存在");
                if (!"1".equals(status) && !"2".equals(status)) throw new Refused("状态错误");
                link.put("status", status);
                ensureGroups();
                return ok("1".equals(status) ? "已激活" : "已冻结", null);
            }
            case "assistantApi/getAllDoctor": {
                if (!assistants.containsKey(user)) throw new Refused("仅助理账号可切换医生");
                JSONArray list = new JSONArray();
                for (JSONObject d : doctors.values()) {
                    JSONObject link = link(d, user);
                    if (link == null || !"1".equals(link.getString("status"))) continue;
                    JSONObject row = new JSONObject();
                    row.put("dentist", dentist(d));
                    int unread = 0;
                    for (JSONObject x : patients.values()) {
                        if (x.getString("doctorId").equals(d.getString("id"))) unread += IMCloud.get().unreadCount(x.getString("groupId"), user);
                    }
                    row.put("unReadNum", String.valueOf(unread));
                    list.add(row);
                }
                return ok("OK", list);
            }
            case "patient/list": {
                JSONObject d = doctor(p, user);
                JSONArray list = new JSONArray();
                for (JSONObject x : patients.values()) {
                    if (!x.getString("doctorId").equals(d.getString("id"))) continue;
                    JSONObject row = new JSONObject();
                    for (String k : Arrays.asList("id", "name", "headImg", "pyinShort", "firstChar")) row.put(k, x.get(k));
                    list.add(row);
                }
                return ok("OK", list);
            }
            case "patient/detail": {
                JSONObject x = patients.get(p.getString("patientId"));
                if (x == null || !x.getString("doctorId").equals(doctor(p, user).getString("id"))) throw new Refused("患者不存在");
                return ok("OK", patientJson(x));
            }
            case "im/getPatientInfoByGroupId":
                return ok("OK", patientJson(patientOf(p, user)));
            case "usercenter/setting/mobile": {
                JSONObject d = doctor(p, user);
                String mobile = p.getString("mobile");
                checkCode(mobile, p.getString("code"));
                for (JSONObject x : doctors.values()) if (x != d && mobile.equals(x.getString("mobile"))) throw new Refused("该手机号已被绑定");
                for (JSONObject x : assistants.values()) if (mobile.equals(x.getString("mobile"))) throw new Refused("该手机号已被绑定");
                d.put("mobile", mobile);
                return ok("手机号修改成功", null);
            }
            case "accountflow/list": {
                JSONObject d = doctor(p, user);
                int num = empty(p.getString("num")) ? 10 : p.getIntValue("num");
                int from = Math.max(p.getIntValue("pageNum") - 1, 0) * num;
                JSONArray page = new JSONArray();
                int i = 0;
                for (JSONObject f : flows) {
                    if (f.getString("doctorId").equals(d.getString("id")) && i++ >= from && page.size() < num) page.add(f);
                }
                JSONObject data = new JSONObject();
                data.put("currentMoney", d.getString("currentMoney"));
                data.put("totalMoney", d.getString("totalMoney"));
                data.put("yearMonth", page);
                return ok("OK", data);
            }
            case "accountflow/detail": {
                JSONObject d = doctor(p, user);
                for (JSONObject f : flows) {
                    if (!f.getString("flowId").equals(p.getString("flowId")) || !f.getString("doctorId").equals(d.getString("id"))) continue;
                    JSONObject data = new JSONObject();
                    data.put("status", f.getString("status"));
                    data.put("tradeName", f.getString("title"));
                    data.put("desc", f.getString("desc"));
                    data.put("createTime", f.getString("time"));
                    data.put("tradeNo", f.getString("tradeNo"));
                    return ok("OK", data);
                }
                throw new Refused("交易记录不存在");
            }
            case "cash/info": {
                JSONObject d = doctor(p, user);
                return ok("OK", d.containsKey("bank") ? d.getJSONObject("bank") : new JSONObject());
            }
            case "cash/withdraw": {
                if (empty(p.getString("doctorId"))) throw new Refused("缺少医生ID");
                JSONObject d = doctor(p, user);
                JSONObject bank = new JSONObject();
                for (String k : Arrays.asList("bankName", "accountName", "accountNo", "mobile")) {
                    if (empty(p.getString(k))) throw new Refused("请填写完整的银行卡信息");
                    bank.put(k, p.getString(k));
                }
                checkCode(p.getString("mobile"), p.getString("code"));
                bank.put("agreementUrl", p.getString("agreementUrl"));
                d.put("bank", bank);
                return ok("绑定成功", null);
            }
            case "im/inquiry":
                card(patientOf(p, user), "inquiry", "问诊单", "为了便于鉴别，请您尽快填写这份问诊单。");
                return ok("问诊单已发送", null);
            case "im/video":
                card(patientOf(p, user), "video", "视频问诊", "医生已创建远程视频通道，", "本次问诊结束前可随时进入视频间。");
                return ok("视频通道已创建", null);
            case "im/finished": {
                JSONObject x = patientOf(p, user);
                for (JSONObject o : orders.values()) {
                    if (o.getString("patientId").equals(x.getString("id")) && o.getString("doctorId").equals(x.getString("doctorId"))
                            && o.getIntValue("status") == 1) move(o, "医生结束了问诊", 2, 1);
                }
                IMCloud.get().postGroupRest(x.getString("groupId"), "本次问诊已结束");
                return ok("问诊已结束", null);
            }
            case "im/giveMessage":
                IMCloud.get().postGroupRest(patientOf(p, user).getString("groupId"), "医生为您赠送了3条免费消息");
                return ok("已赠送3条免费消息", null);
            default:
                throw new Refused("接口不存在");
        }
    }

    // ---- state helpers ----

    private JSONObject doctor(JSONObject p, String user) {
        String id = empty(p.getString("doctorId")) ? user : p.getString("doctorId");
        JSONObject d = doctors.get(id);
        if (d == null) throw new Refused("医生信息不存在");
        return d;
    }

    private JSONObject order(JSONObject p, String user) {
        JSONObject o = orders.get(p.getString("orderId"));
        if (o == null || !o.getString("doctorId").equals(doctor(p, user).getString("id"))) throw new Refused("订单不存在");
        return o;
    }

    private JSONObject patientOf(JSONObject p, String user) {
        JSONObject x = patientByGroup(p.getString("groupId"));
        if (!x.getString("doctorId").equals(doctor(p, user).getString("id"))) throw new Refused("会话不存在");
        return x;
    }

    private JSONObject patientByGroup(String groupId) {
        for (JSONObject x : patients.values()) if (x.getString("groupId").equals(groupId)) return x;
        throw new Refused("会话不存在");
    }

    private JSONObject link(JSONObject d, String assistantId) {
        for (Object x : d.getJSONArray("assistants")) {
            if (((JSONObject) x).getString("assistantId").equals(assistantId)) return (JSONObject) x;
        }
        return null;
    }

    /** Moves an order to status "to" when it is in one of the statuses "from", and logs it. */
    private void move(JSONObject o, String text, int to, int... from) {
        int now = o.getIntValue("status");
        boolean allowed = false;
        for (int f : from) allowed |= f == now;
        if (!allowed) throw new Refused("订单当前状态为" + STATUS[now] + "，无法操作");
        o.put("status", to);
        o.getJSONArray("log").add(logEntry(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), text));
    }

    private int countOrders(JSONObject d, String type) {
        int n = 0;
        for (JSONObject o : orders.values()) {
            if (o.getString("doctorId").equals(d.getString("id")) && type.equals(o.getString("type")) && o.getIntValue("status") == 1) n++;
        }
        return n;
    }

    private void checkCode(String mobile, String code) {
        if (empty(mobile) || codes.get(mobile) == null) throw new Refused("请先获取验证码");
        if (!codes.get(mobile).equals(code)) throw new Refused("验证码错误");
    }

    private void profileNames(JSONObject d) {
        String sex = d.getString("sex");
        d.put("sexStr", "1".equals(sex) ? "男" : "2".equals(sex) ? "女" : empty(sex) ? "" : "其他");
        d.put("provinceName", region(d.getString("provinceId")));
        d.put("cityName", region(d.getString("cityId")));
        d.put("departmentStr", "");
        for (Object x : seed.getJSONArray("departments")) {
            if (((JSONObject) x).getIntValue("id") == d.getIntValue("department")) d.put("departmentStr", ((JSONObject) x).getString("name"));
        }
    }

    private String region(String id) {
        String name = empty(id) ? "" : seed.getJSONObject("regions").getString(id);
        return name == null ? id : name;
    }

    /** Makes each patient's group with the doctor, the patient and the doctor's active assistants as members. */
    private void ensureGroups() {
        for (JSONObject x : patients.values()) {
            List<String> members = new ArrayList<>(Arrays.asList(x.getString("doctorId"), x.getString("id")));
            for (Object l : doctors.get(x.getString("doctorId")).getJSONArray("assistants")) {
                if ("1".equals(((JSONObject) l).getString("status"))) members.add(((JSONObject) l).getString("assistantId"));
            }
            IMCloud.get().ensureGroup(x.getString("groupId"), x.getString("name"), members.toArray(new String[0]));
        }
    }

    private void card(JSONObject patient, String type, String title, String... content) {
        JSONObject card = new JSONObject(true);
        card.put("type", type);
        card.put("title", title);
        card.put("content", Arrays.asList(content));
        IMCloud.get().postCustom(patient.getString("groupId"), patient.getString("doctorId"), card.toJSONString());
    }

    private JSONObject dentist(JSONObject d) {
        JSONObject out = (JSONObject) d.clone();
        out.keySet().removeAll(INNER);
        out.put("qrCode", baseUrl() + "/qrcode/" + d.getString("id") + ".png");
        return out;
    }

    private JSONObject orderJson(JSONObject o) {
        JSONObject out = (JSONObject) o.clone();
        out.remove("log");
        JSONObject x = patients.get(o.getString("patientId"));
        out.put("patientName", x.getString("name"));
        out.put("patientHeadImg", x.getString("headImg"));
        out.put("statusName", STATUS[o.getIntValue("status")]);
        return out;
    }

    private JSONObject patientJson(JSONObject x) {
        JSONObject out = (JSONObject) x.clone();
        out.remove("firstMsg");
        out.put("wxUserinfoId", x.getString("id"));
        return out;
    }

    // ---- OSS objects, apk download, QR images ----

    private void object(HttpExchange ex, String path, byte[] body) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        byte[] data;
        synchronized (this) {
            String key = objectKey(path, host);
            // Any PUT is stored under its key without checking an Authorization header or
            // signature, whereas OSS rejects an unsigned or wrongly signed upload to a bucket that
            // is not public-write with 403; as in OSS, a later PUT to the same key replaces the
            // earlier bytes.
            if ("PUT".equals(ex.getRequestMethod())) {
                objects.put(key, body);
                // The ETag here is a name-based UUID made from the body's MD5, with its version
                // and variant bits overwritten, printed as 32 uppercase hex digits; it therefore
                // differs in those bits from the content MD5 that OSS returns as the ETag of a
                // simple upload.
                ex.getResponseHeaders().add("ETag", "\"" + UUID.nameUUIDFromBytes(body).toString().replace("-", "").toUpperCase() + "\"");
                ex.getResponseHeaders().add("x-oss-request-id", UUID.randomUUID().toString());
                send(ex, 200, null, new byte[0]);
                return;
            }
            data = objects.get(key);
            if (data == null && path.startsWith("/qrcode/") && doctors.containsKey(path.substring(8).replace(".png", ""))) {
                data = qrCode(doctors.get(path.substring(8).replace(".png", "")).getString("shareUrl"));
            }
        }
        if (data == null) {
            // A missing key gets a plain-text 404 here, while OSS answers a missing object with a
            // 404 whose body is an XML error naming NoSuchKey.
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            // The Content-Type is chosen from the path's ending (.png, .jpg, else octet-stream)
            // and not from the type sent with the PUT, which OSS keeps with the object and returns
            // on GET.
            send(ex, 200, path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream", data);
        }
    }

    /** "/oss/bucket/key", "/bucket/key" and Host "bucket.127.0.0.1" + "/key" all name "/bucket/key". */
    private static String objectKey(String path, String host) {
        if (host != null && host.contains(".127.0.0.1")) path = "/" + host.substring(0, host.indexOf(".127.0.0.1")) + path;
        return path.startsWith("/oss/") ? path.substring(4) : path;
    }

    /** The withdrawal agreement to print and sign: a plain white page. */
    private static byte[] agreement() {
        BufferedImage img = new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, 240, 320);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static byte[] qrCode(String text) throws IOException {
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (com.google.zxing.WriterException e) {
            throw new IOException(e);
        }
    }

    // ---- plumbing ----

    private static JSONObject ok(String msg, Object data) {
        JSONObject r = new JSONObject(true);
        r.put("code", 1);
        r.put("msg", msg);
        r.put("data", data);
        return r;
    }

    private static JSONObject logEntry(String time, String content) {
        JSONObject e = new JSONObject();
        e.put("createTime", time);
        e.put("content", content);
        return e;
    }

    private static Map<String, JSONObject> byId(JSONArray list, String key) {
        Map<String, JSONObject> map = new LinkedHashMap<>();
        for (Object x : list) map.put(((JSONObject) x).getString(key), (JSONObject) x);
        return map;
    }

    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\D+"), y = (empty(b) ? "0" : b).split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int u = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int v = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (u != v) return u - v;
        }
        return 0;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }

    private static void log(String line) {
        System.out.println("[clinic] " + line);
    }

    private static class Refused extends RuntimeException {
        Refused(String msg) {
            super(msg);
        }
    }
}
