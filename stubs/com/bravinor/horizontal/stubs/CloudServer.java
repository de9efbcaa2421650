/*
 * Replacement for the maker's cloud server (which can't be had): a small working server on the JDK's
 * com.sun.net.httpserver, bound to 127.0.0.1, serving only the addresses that the app builds from its root
 * URL (Entity.updateUrls, CloudEntity.updataCloudUrl, UrlConstants.update). Answers are computed from the
 * requests; accounts, tokens, plots and their pictures, job records, track points and SIM orders live in memory
 * until stop().
 * Sign-in is a plain stand-in; billing never takes a payment (orders stay unpaid); the all-parameters
 * password is never given out (every such request is refused).
 * Run: main(port, default 8090 = R.string.url_root); tests: start(0), then
 * Entity.updateUrls("http://127.0.0.1:" + server.getPort() + "/").
 */
package com.bravinor.horizontal.stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Receives every request through one context whose handler runs handle and turns any thrown
 * exception into a 500 text reply before closing the exchange. handle merges the query string and
 * the form or multipart body into one string map, then switches on the path without its leading
 * slash; each case hands that map to a helper that reads or updates the in-memory maps and answers
 * through json or send, and unknown paths get 404. A client has to register and then log in to get
 * a token, because listing, uploading, editing, sharing and deleting plots, uploading pictures and
 * near searches all look the user up by that token, and a new login of the same user drops its
 * earlier token. Plot ids come from a counter starting at 1, and plot list items carry a url back
 * to space/file on the host named in the request's Host header. Job records from finish reports
 * and from checked job files share the same fcn_ft keys, so a later record replaces an earlier one
 * for the same flight.
 */
public class CloudServer {

    private static final String JSON_TYPE = "application/json; charset=utf-8";
    private static final String TEXT = "text/plain; charset=utf-8";
    // 固件目录：飞控 / 4G 模块的最新版本（4G 版本须能按 float 比较）
    private static final String FC_VERSION = "1.0.2";
    private static final String GPRS_VERSION = "2.1";
    // 上传/修改地块时从表单取的字段（修改时只取非空的）
    private static final String[] PLOT_FIELDS = {"name", "address", "remark", "acre", "lat", "lon", "dotType", "photo", "data"};
    // 附近地块的半径（米）：客户端不传半径
    private static final double NEAR_RADIUS = 5000;
    // FinishJobRunnable 只认以 {"errno": 0 开头的应答（含空格）
    private static final String ERRNO_OK = "{\"errno\": 0, \"errmsg\": \"ok\"}";

    private final HttpServer server;
    // 用户名 -> 注册字段（username、password、type、mobile、email、driver_id/team_name ...）
    private final Map<String, Map<String, String>> accounts = new LinkedHashMap<>();
    // token -> 用户名；每个账号只保留最后一次登录的 token
    private final Map<String, String> tokens = new HashMap<>();
    // 地块 id -> 列表字段 + owner、shared（用户名数组）、data（地块文件 JSON）
    private final Map<String, JSONObject> plots = new LinkedHashMap<>();
    private int plotSeq;
    // 地块截图 id -> png 字节
    private final Map<String, byte[]> images = new HashMap<>();
    // 作业记录 "fcn_ft" -> 记录（结束作业上报与作业文件校验）
    private final Map<String, JSONObject> jobs = new LinkedHashMap<>();
    // 航迹 "fcn_ft" -> 航迹点
    private final Map<String, List<JSONObject>> tracks = new HashMap<>();
    // 流量卡续费订单号 -> 订单（始终未支付）
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private int orderSeq;

    private CloudServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // 默认执行器：所有请求在同一个分发线程上依次处理，内存数据无需加锁
        server.createContext("/", ex -> {
            try {
                handle(ex);
            } catch (Exception e) {
                send(ex, 500, TEXT, String.valueOf(e));
            } finally {
                ex.close();
            }
        });
        server.start();
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port). */
    public static CloudServer start(int port) {
        try {
            return new CloudServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** For tests: a copy of the job records received so far (finish reports, resends, checked job files), keyed "fcn_ft". */
    public Map<String, JSONObject> jobs() {
        return new LinkedHashMap<>(jobs);
    }

    /** For tests: a copy of the track points received so far, keyed "fcn_ft". */
    public Map<String, List<JSONObject>> tracks() {
        return new HashMap<>(tracks);
    }

    public static void main(String[] args) {
        CloudServer cloud = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("CloudServer on http://127.0.0.1:" + cloud.getPort() + "/");
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = params(ex);
        String root = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
        switch (ex.getRequestURI().getPath().substring(1)) {
            case "account/token":                      // CloudEntity.urlToken：登录
                login(ex, p);
                return;
            case "user/heartbeat":                     // "0" 正常，"1" 已在别处登录（或 token 无效）
                send(ex, 200, TEXT, tokens.containsKey(p.get("token")) ? "0" : "1");
                return;
            case "user/check":                         // 200 可用，202 已被注册
                boolean taken = isTaken(p.get("field"), p.get("value"));
                json(ex, obj("code", taken ? 202 : 200, "value", taken ? "已被注册" : "可以使用"));
                return;
            case "user/register":
                json(ex, register(p, null));
                return;
            case "user/register_child":
                String parent = tokens.get(p.get("token"));
                json(ex, parent == null ? obj("code", 1, "value", "登录已失效") : register(p, parent));
                return;
            case "space/list":
                json(ex, listPlots(p, root));
                return;
            case "space/delete":
                json(ex, deletePlots(p));
                return;
            case "space/share":
                json(ex, sharePlot(p));
                return;
            case "space/upload":                       // 新建地块，value 为地块 id
                json(ex, uploadPlot(p));
                return;
            case "space/edit":
                json(ex, editPlot(p));
                return;
            case "space/image":                        // POST 上传截图（multipart），GET ?id= 取截图
                if ("GET".equals(ex.getRequestMethod())) {
                    byte[] png = images.get(p.get("id"));
                    send(ex, png == null ? 404 : 200, "image/png", png == null ? new byte[0] : png);
                } else {
                    json(ex, uploadImage(p, root));
                }
                return;
            case "space/near":
                json(ex, nearPlots(p, root));
                return;
            case "space/file":                         // 列表 url 指向这里：地块文件 JSON
                JSONObject plot = plots.get(p.get("id"));
                send(ex, plot == null ? 404 : 200, JSON_TYPE, plot == null ? "" : plot.getString("data"));
                return;
            case "track/finish/gcs/v1":                // CloudEntity.urlFinish：结束作业上报（含离线补传）
                JSONObject job = record(p.get("data"));
                if (job != null) {
                    job.put("user", tokens.get(p.get("token")));
                    jobs.put(job.getString("fcn") + "_" + job.getString("ft"), job);
                }
                send(ex, 200, JSON_TYPE, job != null ? ERRNO_OK : "{\"errno\": 1, \"errmsg\": \"bad data\"}");
                return;
            case "Flight/Job/Upload":                  // CloudEntity.urlFlight：航迹点上传（含离线补传）
                send(ex, 200, JSON_TYPE, addTrackPoint(p) ? ERRNO_OK : "{\"errno\": 1, \"errmsg\": \"bad track point\"}");
                return;
            case "job/upload":                         // 作业文件校验：code 0 通过，否则不通过
                boolean valid = checkJobFile(p.get("fileName"), p.get("avatar"));
                json(ex, obj("code", valid ? 0 : 1, "msg", valid ? "校验通过" : "作业文件校验失败"));
                return;
            case "sim/querycard":
                json(ex, queryCard(p));
                return;
            case "order/create":
                json(ex, createOrder(p));
                return;
            case "order/pay":                          // 从不收款：订单始终未支付
                json(ex, obj("code", "1", "message", orders.containsKey(p.get("orderNo")) ? "订单未支付" : "订单不存在"));
                return;
            case "firmware/version":
                version(ex, p.get("firmwareversion"), FC_VERSION);
                return;
            case "firmware/gprs/version":
                version(ex, p.get("firmwareversion"), GPRS_VERSION);
                return;
            case "firmware/info":
                info(ex, p.get("gcs_type"), FC_VERSION, root + "firmware/download");
                return;
            case "firmware/gprs/info":
                info(ex, p.get("gcs_type"), GPRS_VERSION, root + "firmware/gprs/download");
                return;
            case "firmware/download":
                send(ex, 200, "application/octet-stream", firmware("FC", FC_VERSION));
                return;
            case "firmware/gprs/download":
                send(ex, 200, "application/octet-stream", firmware("GPRS", GPRS_VERSION));
                return;
            case "params/password":                    // 全部参数密码：始终拒绝，不给出任何密码
                send(ex, 403, TEXT, "refused");
                return;
            default:
                send(ex, 404, TEXT, "not found");
        }
    }

    // ---- 账号 ----

    private void login(HttpExchange ex, Map<String, String> p) throws IOException {
        String user = p.get("username");
        Map<String, String> a = accounts.get(user);
        if (a == null || !a.get("password").equals(p.get("password"))) {
            send(ex, 400, TEXT, "bad username or password");
            return;
        }
        // 新登录使同一账号之前的 token 失效，旧 token 的心跳得到 "1"
        tokens.values().removeIf(user::equals);
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        // auth "0"：飞手认证信息完整（注册时填了身份证号）
        json(ex, obj("code", "0", "value", token, "type", a.get("type"), "face_photo", "",
                "auth", empty(a.get("driver_id")) ? "1" : "0", "id_status", 0, "factory_type", 0));
    }

    private boolean isTaken(String field, String value) {
        for (Map<String, String> a : accounts.values()) {
            if (!empty(value) && value.equals(a.get(field))) {
                return true;
            }
        }
        return false;
    }

    private JSONObject register(Map<String, String> p, String parent) {
        String user = p.get("username");
        if (empty(user) || empty(p.get("password"))) {
            return obj("code", 1, "value", "用户名和密码不能为空");
        }
        if (accounts.containsKey(user)) {
            return obj("code", 1, "value", "用户名已存在");
        }
        if (isTaken("mobile", p.get("mobile"))) {
            return obj("code", 1, "value", "手机号已注册");
        }
        Map<String, String> a = new HashMap<>(p);
        a.remove("token");
        a.putIfAbsent("type", "5");
        if (parent != null) {
            a.put("parent", parent);
        }
        accounts.put(user, a);
        return obj("code", 0, "value", "注册成功");
    }

    // ---- 云地块 ----

    private JSONObject listPlots(Map<String, String> p, String root) {
        String user = tokens.get(p.get("token"));
        if (user == null) {
            return obj("code", 1, "value", "登录已失效，请重新登录");
        }
        JSONArray list = new JSONArray();
        for (JSONObject plot : plots.values()) {
            if (user.equals(plot.getString("owner")) || plot.getJSONArray("shared").contains(user)) {
                list.add(listItem(plot, root));
            }
        }
        return obj("code", 0, "value", list);
    }

    /** A plot as the lists show it: its fields without owner, shared and data, plus the file url. */
    private static JSONObject listItem(JSONObject plot, String root) {
        JSONObject item = (JSONObject) plot.clone();
        item.remove("owner");
        item.remove("shared");
        item.remove("data");
        item.put("url", root + "space/file?id=" + plot.getString("id"));
        return item;
    }

    /** New plot owned by the token's account; create_date as SpaceCloudFragment parses it: "[yyyy-MM-dd] HH-mm-ss". */
    private JSONObject uploadPlot(Map<String, String> p) {
        String user = tokens.get(p.get("token"));
        if (user == null || empty(p.get("name"))) {
            return obj("code", 1, "msg", user == null ? "登录已失效" : "地块名称不能为空");
        }
        Map<String, String> a = accounts.get(user);
        // 植保队：子账号的上级账号，或自己就是植保队账号（注册时填了 team_name）
        String team = a.containsKey("parent") ? a.get("parent") : a.containsKey("team_name") ? user : "";
        Map<String, String> t = accounts.getOrDefault(team, Map.of());
        String id = String.valueOf(++plotSeq);
        String now = now();
        JSONObject plot = obj("id", id, "type", p.getOrDefault("type", "2"), "create_username", user,
                "create_contacts", a.getOrDefault("contacts", user), "edit_contacts", a.getOrDefault("contacts", user),
                "create_date", now, "edit_date", now, "team_username", team,
                "team_contacts", t.getOrDefault("contacts", ""), "company_contacts", t.getOrDefault("team_name", ""),
                "owner", user, "shared", new JSONArray());
        for (String key : PLOT_FIELDS) {
            plot.put(key, p.getOrDefault(key, ""));
        }
        plots.put(id, plot);
        return obj("code", 0, "value", id);
    }

    /** The owner changes a plot's info, and its data and picture when sent (empty fields keep the old value). */
    private JSONObject editPlot(Map<String, String> p) {
        String user = tokens.get(p.get("token"));
        JSONObject plot = plots.get(p.get("id"));
        if (user == null || plot == null || !user.equals(plot.getString("owner"))) {
            return obj("code", 1, "msg", user == null ? "登录已失效" : "没有权限修改该地块");
        }
        for (String key : PLOT_FIELDS) {
            if (!empty(p.get(key))) {
                plot.put(key, p.get(key));
            }
        }
        plot.put("edit_contacts", accounts.get(user).getOrDefault("contacts", user));
        plot.put("edit_date", now());
        return obj("code", 0, "msg", "修改成功");
    }

    /** Multipart token + file (png); value = the picture's URL, which the app sends back as photo. */
    private JSONObject uploadImage(Map<String, String> p, String root) {
        if (!tokens.containsKey(p.get("token")) || empty(p.get("file"))) {
            return obj("code", 1, "msg", tokens.containsKey(p.get("token")) ? "没有截图文件" : "登录已失效");
        }
        String id = UUID.randomUUID().toString();
        images.put(id, p.get("file").getBytes(ISO_8859_1));
        return obj("code", 0, "value", root + "space/image?id=" + id);
    }

    /** Plots of all accounts whose stored point (lat, lon) lies within NEAR_RADIUS of the lat, lon sent, nearest first. */
    private JSONObject nearPlots(Map<String, String> p, String root) {
        if (!tokens.containsKey(p.get("token"))) {
            return obj("code", 1, "value", "登录已失效，请重新登录");
        }
        double lat, lon;
        try {
            lat = Double.parseDouble(p.get("lat"));
            lon = Double.parseDouble(p.get("lon"));
        } catch (RuntimeException e) {
            return obj("code", 1, "value", "参数错误");
        }
        Map<String, Double> near = new HashMap<>();   // 地块 id -> 距离（米）
        for (JSONObject plot : plots.values()) {
            try {
                near.put(plot.getString("id"), distance(lat, lon, Double.parseDouble(plot.getString("lat")), Double.parseDouble(plot.getString("lon"))));
            } catch (RuntimeException e) {
                // 没有坐标（或坐标不是数字）的地块不参与
            }
        }
        JSONArray list = new JSONArray();
        near.entrySet().stream().filter(e -> e.getValue() <= NEAR_RADIUS).sorted(Map.Entry.comparingByValue())
                .forEach(e -> list.add(listItem(plots.get(e.getKey()), root)));
        return obj("code", 0, "value", list);
    }

    /** Great-circle distance in metres (haversine). */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static String now() {
        return new SimpleDateFormat("'['yyyy-MM-dd'] 'HH-mm-ss").format(new Date());
    }

    private JSONObject deletePlots(Map<String, String> p) {
        String user = tokens.get(p.get("token"));
        JSONArray ids;
        try {
            ids = JSON.parseArray(p.get("ids"));
        } catch (RuntimeException e) {
            ids = null;
        }
        if (user == null || ids == null) {
            return obj("code", 1, "msg", user == null ? "登录已失效" : "参数错误");
        }
        // 只能删除自己创建的地块；有一个不行就都不删
        for (Object id : ids) {
            JSONObject plot = plots.get(String.valueOf(id));
            if (plot == null || !user.equals(plot.getString("owner"))) {
                return obj("code", 1, "msg", "没有权限删除该地块");
            }
        }
        for (Object id : ids) {
            plots.remove(String.valueOf(id));
        }
        return obj("code", 0, "msg", "删除成功");
    }

    private JSONObject sharePlot(Map<String, String> p) {
        String user = tokens.get(p.get("token"));
        JSONObject plot = plots.get(p.get("id"));
        String target = p.get("share");
        if (user == null) {
            return obj("code", 1, "msg", "登录已失效");
        }
        if (plot == null || !user.equals(plot.getString("owner"))) {
            return obj("code", 1, "msg", "没有权限分享该地块");
        }
        if (!accounts.containsKey(target) || target.equals(user)) {
            return obj("code", 1, "msg", "用户不存在或不能分享给自己");
        }
        if (!plot.getJSONArray("shared").contains(target)) {
            plot.getJSONArray("shared").add(target);
        }
        return obj("code", 0, "msg", "分享成功");
    }

    // ---- 作业记录、航迹、作业文件校验 ----

    /** One job record: Base64 of the JSON that FinishJobRunnable builds; null unless it has fcn, ft, tcu. */
    private static JSONObject record(String base64) {
        try {
            JSONObject r = JSON.parseObject(new String(Base64.getMimeDecoder().decode(base64.trim()), UTF_8));
            return r != null && r.containsKey("fcn") && r.containsKey("ft") && r.containsKey("tcu") ? r : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private boolean addTrackPoint(Map<String, String> p) {
        try {
            JSONObject point = obj("la", Long.parseLong(p.get("la")), "lo", Long.parseLong(p.get("lo")),
                    "time", Long.parseLong(p.get("time")), "user", tokens.get(p.get("token")));
            String key = p.get("fcn") + "_" + Long.parseLong(p.get("ft"));
            tracks.computeIfAbsent(key, k -> new ArrayList<>()).add(point);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * A job file as FinishJobRunnable.saveToSDCard writes it: name "<hex>&<0-3>.txt", content "&" lines each
     * followed by one Base64 record, all of the same flight (fcn, ft). Valid records are kept.
     */
    private boolean checkJobFile(String name, String content) {
        if (name == null || content == null || !name.matches("[0-9a-f]+&[0-3]\\.txt")) {
            return false;
        }
        List<JSONObject> records = new ArrayList<>();
        for (String line : content.split("\r?\n")) {
            if (line.trim().isEmpty() || line.trim().equals("&")) {
                continue;
            }
            JSONObject r = record(line);
            if (r == null || (!records.isEmpty() && !(r.getString("fcn") + r.getString("ft"))
                    .equals(records.get(0).getString("fcn") + records.get(0).getString("ft")))) {
                return false;
            }
            records.add(r);
        }
        for (JSONObject r : records) {
            jobs.put(r.getString("fcn") + "_" + r.getString("ft"), r);
        }
        return !records.isEmpty();
    }

    // ---- 流量卡 ----

    /** Card data computed from the card number (same number, same answer). */
    private JSONObject queryCard(Map<String, String> p) {
        String card = p.get("cardno");
        if (empty(p.get("clientid")) || empty(card) || empty(p.get("sign"))) {
            return obj("resultcode", "1", "resultmsg", "缺少必要参数");
        }
        int h = card.hashCode() & 0x7fffffff;
        double total = 1024 * 1024;                     // KB，1GB 流量套餐
        double used = h % 1000 * 1024;
        JSONObject pack = obj("ptype", "流量套餐", "total", total, "used", used, "allowance", total - used);
        JSONArray packs = new JSONArray();
        packs.add(pack);
        return obj("resultcode", "0", "resultmsg", "ok",
                "cardmsg", obj("cardno", card, "operatortype", operator(card, h), "status", "正常",
                        "activationdate", cardDate(h, 0), "validdate", cardDate(h, 1), "cardaccount", h % 100),
                "packagemsg", packs);
    }

    private static String operator(String card, int h) {
        String[] names = {"中国移动", "中国联通", "中国电信"};
        if (card.matches("8986(00|02|04|07|08|13).*")) return names[0];
        if (card.matches("8986(01|06|09).*")) return names[1];
        if (card.matches("8986(03|11).*")) return names[2];
        return names[h % 3];
    }

    /** Activation date (2021-01-01 plus up to a year, from the card number), plus years. */
    private static String cardDate(int h, int years) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2021, Calendar.JANUARY, 1);
        c.add(Calendar.DAY_OF_YEAR, h % 365);
        c.add(Calendar.YEAR, years);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private JSONObject createOrder(Map<String, String> p) {
        String card = p.get("cardNo");
        if (empty(p.get("userId")) || empty(card)) {
            return obj("code", "1", "message", "缺少必要参数");
        }
        String orderNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++orderSeq);
        // 一年流量续费，金额单位分；有效期从卡的到期日顺延一年
        JSONObject order = obj("orderNo", orderNo, "buyPrice", 3000, "discountPrice", 0, "presentPrice", 3000,
                "body", "流量卡续费(" + card + ")", "time", "12个月",
                "validdate", cardDate(card.hashCode() & 0x7fffffff, 2), "status", 0,
                "userId", p.get("userId"), "cardNo", card, "appType", p.get("appType"));
        orders.put(orderNo, order);
        return obj("code", "0", "message", "ok", "data", order);
    }

    // ---- 固件 ----

    private static void version(HttpExchange ex, String name, String version) throws IOException {
        json(ex, empty(name) ? obj("code", 1, "value", "") : obj("code", 0, "value", version));
    }

    /** HTTP 201 = no version information (RecycleViewAdapter.getAppVersion). */
    private static void info(HttpExchange ex, String gcsType, String version, String uri) throws IOException {
        if (empty(gcsType)) {
            send(ex, 201, TEXT, "");
            return;
        }
        json(ex, obj("code", 0, "value", obj("public_download_uri", uri, "public_remark", "版本 " + version + "：修复已知问题",
                "bravinor_gcs_version", version, "app_type", gcsType)));
    }

    /** A small firmware file: a header naming kind and version, then 1 KB of a fixed pattern. */
    private static byte[] firmware(String kind, String version) {
        byte[] head = ("HORIZONTAL " + kind + " FIRMWARE " + version + "\n").getBytes(UTF_8);
        byte[] file = new byte[head.length + 1024];
        System.arraycopy(head, 0, file, 0, head.length);
        for (int i = head.length; i < file.length; i++) {
            file[i] = (byte) i;
        }
        return file;
    }

    // ---- 小工具 ----

    /** Query string and form body (application/x-www-form-urlencoded or multipart/form-data) in one map. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(new String(body, ISO_8859_1), type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), p);
        } else {
            parse(new String(body, UTF_8), p);
        }
        return p;
    }

    /** multipart/form-data: text fields as UTF-8; a file field's value keeps its bytes as ISO-8859-1 chars. */
    private static void multipart(String body, String boundary, Map<String, String> p) {
        for (String part : body.split(Pattern.quote("--" + boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
            if (name.find() && part.endsWith("\r\n")) {
                String value = part.substring(head + 4, part.length() - 2);
                p.put(name.group(1), part.substring(0, head).contains("filename=") ? value : new String(value.getBytes(ISO_8859_1), UTF_8));
            }
        }
    }

    private static void parse(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            p.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), UTF_8),
                    URLDecoder.decode(i < 0 ? "" : pair.substring(i + 1), UTF_8));
        }
    }

    /** Ordered JSON object from key, value pairs. */
    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static void json(HttpExchange ex, JSONObject o) throws IOException {
        send(ex, 200, JSON_TYPE, o.toJSONString());
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }
}
