/*
 * Stand-in for the app's backend, which cannot be had. It serves every endpoint the three sub-apps
 * (LT, CY, SC) call and does the real work: records are stored (in memory), listed, changed and
 * deleted; uploads are stored and served back; SMS codes are made and checked; update data comes
 * from versions.properties. JDK only: run `java stubs/server/Backend.java <port>` from the repo root,
 * or call Backend.start(port, dataDir) in-process. The app reaches it through the JVM proxy setting
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>), so any host and prefix is accepted and the
 * endpoint is the key after "/api/v1/" (or a path ending in "file/imageUpload.do").
 *
 * Data directory (stubs/server): backend.properties (DES key per user type), versions.properties,
 * dict.txt (dictionaries), apk/ (files named by versions.properties).
 *
 * Login: password = Base64 (standard alphabet) of DES/ECB/PKCS5Padding over the UTF-8 SMS code, with
 * the key new DESKeySpec(key.getBytes("UTF-8")) (its first 8 bytes); key = backend.properties key.<usertype>.
 *
 * Pictures: imageUpload.do answers msg = the stored path, "/upload/<yyyy>/<name>.<ext>", which screens
 * send back as *picpath. Every answer shows a value starting with "/upload/" as the full URL
 * "http://<request host>/upload/<yyyy>/<name>.<ext>", which GET serves. StringTool.updatePicPath(url)
 * must turn that URL back into the stored path: drop "scheme://host" (keep from the first "/" after
 * "://"); a value without "://" stays as it is, null gives "".
 *
 * Records: one store; each record has a kind (enter.<ns>.<type>, goods.<ns>, pur.<ns>, sale.<ns>, ...).
 * Lists are paged (page/rows), newest first, filtered by every search parameter sent (barcode,
 * accounttype, suptype, mertype, idcard, lotnumber match exactly, the rest by "contains"; stime/etime
 * bound the date); a rows=1 lookup with no hit answers listObject null. Stock: purchases (and SC
 * production) are lots; sales bills (orgdata lines) and SC material usage draw them down, first the
 * same barcode+lot, then the oldest lots of the barcode; a draw above stock is refused.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class Backend {
    private static final java.nio.charset.Charset U8 = StandardCharsets.UTF_8;

    /** Named endpoints: key, operation, kind (detail/modify/delete take a kind prefix). */
    private static final String[] ROUTES = {
        "ce/enter/GetCeEnterinfo.do list enter.ce.manuf", "ce/enter/GetCeSupplier.do list enter.ce.supplier",
        "ce/enter/GetDistributors.do list enter.ce.distrib", "ce/enter/getCeEnterlDetial.do detail enter.",
        "ce/enter/GetSaveManinfo.do save enter.ce.manuf", "ce/enter/GetUpdateManinfo.do modify enter.",
        "ce/enter/GetSaveSupplier.do save enter.ce.supplier", "ce/enter/GetUpdateSupplier.do modify enter.",
        "ce/enter/GetSaveDisinft.do save enter.ce.distrib", "ce/enter/GetUpdateDisinft.do modify enter.",
        "ce/enter/GetDelEnterinfo.do delete enter.",
        "re/enter/GetReManuftinfo.do list enter.re.manuf", "re/enter/GetReSupplier.do list enter.re.supplier",
        "re/enter/GetReDisinft.do list enter.re.disinft", "re/enter/GetReReclaim.do list enter.re.reclaim",
        "re/enter/getReEnterlDetial.do detail enter.", "re/enter/GetDelEnterinfo.do delete enter.",
        "re/enter/GetSaveManinfo.do save enter.re.manuf", "re/enter/GetUpdateManinfo.do modify enter.",
        "re/enter/GetSaveSupplier.do save enter.re.supplier", "re/enter/GetUpdateSupplier.do modify enter.",
        "re/enter/GetSaveDisinft.do save enter.re.disinft", "re/enter/GetUpdateDisinft.do modify enter.",
        "re/enter/GetSaveReclaim.do save enter.re.reclaim", "re/enter/GetUpdateReclaim.do modify enter.",
        "me/enter/GetMeManufacturer.do list enter.me.manuf", "me/enter/GetMeSupplier.do list enter.me.supplier",
        "me/enter/GetDistributors.do list enter.me.distrib", "me/enter/getMeEnterlDetial.do detail enter.",
        "me/enter/GetSaveManinfo.do save enter.me.manuf", "me/enter/GetUpdateManinfo.do modify enter.",
        "me/enter/GetSaveSupplier.do save enter.me.supplier", "me/enter/GetUpdateSupplier.do modify enter.",
        "me/enter/GetSaveDisinft.do save enter.me.distrib", "me/enter/GetUpdateDisinft.do modify enter.",
        "me/enter/GetDelEnterinfo.do delete enter.",
        "ce/food/GetCeFoodinfo.do list goods.ce", "ce/food/GetCeFoodDetail.do detail goods.",
        "ce/food/GetSaveCefoodinfo.do save goods.ce", "ce/food/GetUpdateCefoodinfo.do modify goods.",
        "re/mater/GetReMaterial.do list goods.re", "re/mater/GetReMaterialDetail.do detail goods.",
        "re/mater/GetSaveMaterialinfo.do save goods.re", "re/mater/GetUpdateMaterialinfo.do modify goods.",
        "me/mater/GetMeMaterial.do list goods.me", "me/mater/GetMeMaterialDetail.do detail goods.",
        "me/mater/GetSaveMaterialinfo.do save goods.me",
        "ce/pur/GetPurchase.do list pur.ce", "ce/stock/list.do stock pur.ce", "re/stock/list.do stock pur.re",
    };
    /** Record families served under a path prefix with the operations named in OPS. */
    private static final String[] BASES = {
        "ce/purchaseact/ pur.ce", "re/purchaseact/ pur.re", "me/meMatPurchaseAct/ pur.me",
        "me/meProPurchaseAct/ prod.me", "ce/sale/ sale.ce", "re/sale/ sale.re", "me/meProSaleAct/ sale.me",
        "me/meMatSaleAct/ use.me", "me/meProduct/ product.me", "ce/qualitylic/ qual.ce",
        "re/qualitylicinfo/ qual.re", "me/meQualitylicinfo/ qual.me", "re/employee/ staff.re",
        "re/morncheck/ morn.re", "re/waste/ waste.re", "re/disinftrec/ disinf.re", "re/addtuseact/ addt.re",
        "msg/ msg.all",
    };
    private static final Map<String, String> OPS = map("list.do", "list", "save.do", "save", "add.do", "save",
        "submitBillno.do", "save", "modify.do", "modify", "update.do", "modify", "detail.do", "detail",
        "getView.do", "detail", "delete.do", "delete", "cancelBill.do", "delete", "queryByBarAndLot.do", "query");
    /** Fields every record of a family shows ("" unless a default follows '='). */
    private static final Map<String, String> FIELDS = map(
        "enter", "entname fzr regno phone addr opscope suptype mertype",
        "goods", "mdsename barcode typespf unit savedate brand proadd proenter proenterid foodtype spfwdl purchaseprice wholesaleprice regno",
        "pur", "mdsename barcode typespf regdate savedate lotnumber unit quan supplyenter supplyregno reportid liclicno liclicexpiry licpicpath accounttype issale",
        "prod", "mdsename barcode typespf regdate savedate lotnumber unit quan proadd",
        "sale", "billno supplyenter supplyregno supplyphone supplyaddr totalprice savedate regdate orgdata",
        "use", "mdsename barcode typespf regdate savedate lotnumber unit quan supplyenter supplyregno",
        "product", "mdsename barcode typespf unit savedate proadd lotnumber",
        "qual", "mdsename barcode lotnumber licname licno licexpiry picpath lictype=3",
        "staff", "name sex healthno idcard workstatus healthpic",
        "morn", "chkname chkitems idcard chkdate",
        "waste", "wtype dealdate quan container sendname recname usefor dealtype recdeptname recdeptregno",
        "disinf", "disitem disdate dismethod disusename disusecnt disperson disentname disentregno disquan",
        "addt", "", "msg", "accounttype=1");
    /** Lot kinds and the kind that draws them down. */
    private static final Map<String, String> DRAW = map("pur.ce", "sale.ce", "pur.re", "sale.re", "pur.me", "use.me", "prod.me", "sale.me");
    private static final Map<String, String> LICNAME = map("1", "生产许可证", "2", "流通许可证", "3", "质检报告",
        "4", "食品经营许可证", "5", "营业执照", "6", "有机认证", "7", "地理标志", "11", "事业单位法人证书", "12", "民办学校办学许可证");
    private static final Set<String> NUMERIC = set("id", "userid", "quan", "disquan", "innum", "licid");
    private static final Set<String> EXACT = set("barcode", "accounttype", "suptype", "mertype", "idcard", "lotnumber");
    private static final Set<String> NOT_FILTER = set("rows", "page", "userid", "userkey", "stime", "etime");
    private static final Set<String> NOT_STORED = set("userkey", "rows", "page", "createtime");
    private static final Map<String, String> USERTYPE = map("LT", "流通企业", "CY", "餐饮企业", "SC", "生产企业");

    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final File dataDir;
    private final Path uploadDir;
    private final Properties settings = new Properties();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, Integer> users = new HashMap<>();
    private final TreeMap<Integer, Rec> store = new TreeMap<>();
    private final Map<String, Map<Integer, Double>> stockCache = new HashMap<>();
    private final SecureRandom rnd = new SecureRandom();
    private int nextId = 1, billSeq;

    private static final class Rec {
        final int id; final String kind; final Map<String, String> f = new LinkedHashMap<>();
        Rec(int id, String kind) { this.id = id; this.kind = kind; }
        String g(String k) { String v = f.get(k); return v == null ? "" : v; }
        String family() { return kind.substring(0, kind.indexOf('.')); }
        String ns() { String[] p = kind.split("\\."); return p[1]; }
    }

    public static Backend start(int port, File dataDir) {
        try { return new Backend(port, dataDir); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); pool.shutdownNow(); }

    /** The last SMS code sent to this phone, or null. */
    public String smsCode(String phone) { return codes.get(phone); }

    public static void main(String[] args) {
        Backend b = start(Integer.parseInt(args[0]), new File(System.getProperty("backend.dir", "stubs/server")));
        System.out.println("Backend listening on port " + b.port());
    }

    private Backend(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        uploadDir = Files.createTempDirectory("backend-upload");
        File props = new File(dataDir, "backend.properties");
        if (props.isFile()) try (Reader r = new InputStreamReader(new FileInputStream(props), U8)) { settings.load(r); }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI u = ex.getRequestURI();
            String path = u.getPath(), host = u.getHost();
            if (host != null && u.getPort() > 0) host += ":" + u.getPort();
            if (host == null) host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) host = "127.0.0.1:" + port();
            byte[] body = readAll(ex.getRequestBody());
            String ct = Objects.toString(ex.getRequestHeaders().getFirst("Content-Type"), "");
            Map<String, String> p = new LinkedHashMap<>();
            form(p, u.getRawQuery());
            Object out;
            int a = path.indexOf("/api/v1/");
            if (path.endsWith("file/imageUpload.do")) out = upload(ct, body);
            else if (a >= 0) {
                if (!ct.startsWith("multipart/")) form(p, new String(body, U8));
                out = api(path.substring(a + 8), p, host);
            } else { serveFile(ex, path); return; }
            send(ex, 200, "application/json; charset=utf-8", json(out).getBytes(U8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", json(resp(false, "服务器错误: " + e)).getBytes(U8));
        } finally { ex.close(); }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        if (b.length > 0) ex.getResponseBody().write(b);
    }

    /** Adds url-encoded pairs; a repeated name keeps its last non-empty value. */
    private static void form(Map<String, String> p, String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = decode(i < 0 ? pair : pair.substring(0, i)), v = i < 0 ? "" : decode(pair.substring(i + 1));
            if (!v.isEmpty() || !p.containsKey(k)) p.put(k, v);
        }
    }

    private static String decode(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (UnsupportedEncodingException e) { throw new IllegalStateException(e); }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        Path base = (path.startsWith("/upload/") ? uploadDir : dataDir.toPath()).toAbsolutePath().normalize();
        Path f = base.resolve(path.startsWith("/upload/") ? path.substring(8) : path.substring(1)).normalize();
        if (!f.startsWith(base) || !Files.isRegularFile(f) || f.getFileName().toString().endsWith(".properties")) {
            send(ex, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(U8));
            return;
        }
        String n = f.getFileName().toString().toLowerCase(Locale.ROOT);
        send(ex, 200, n.endsWith(".apk") ? "application/vnd.android.package-archive" : n.endsWith(".png") ? "image/png"
            : n.matches(".*\\.jpe?g") ? "image/jpeg" : "application/octet-stream", Files.readAllBytes(f));
    }

    /** multipart/form-data: stores the file part "file_upload" and answers its stored path in msg. */
    private Object upload(String ct, byte[] body) throws IOException {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
        if (!bm.find()) return resp(false, "请以multipart/form-data上传");
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1), next = ("\r\n--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int hs = pos + delim.length + 2, he = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), hs);
            if (hs > body.length || body[hs - 2] == '-' || he < 0) break;
            int end = indexOf(body, next, he + 4);
            if (end < 0) break;
            String hdr = new String(body, hs, he - hs, U8);
            Matcher nm = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(hdr), fm = Pattern.compile("filename=\"([^\"]*)\"").matcher(hdr);
            if (nm.find() && nm.group(1).equals("file_upload")) {
                String fn = fm.find() ? fm.group(1) : "", ext = fn.matches(".*\\.[A-Za-z0-9]{1,5}") ? fn.substring(fn.lastIndexOf('.')).toLowerCase(Locale.ROOT) : ".jpg";
                String rel = new SimpleDateFormat("yyyy").format(new Date()) + "/" + UUID.randomUUID().toString().replace("-", "") + ext;
                Path f = uploadDir.resolve(rel);
                Files.createDirectories(f.getParent());
                Files.write(f, Arrays.copyOfRange(body, he + 4, end));
                Map<String, Object> r = resp(true, "上传成功");
                r.put("msg", "/upload/" + rel);
                return r;
            }
            pos = end + 2;
        }
        return resp(false, "未收到文件file_upload");
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- endpoints

    private Object api(String key, Map<String, String> p, String host) throws Exception {
        switch (key) {
            case "comm/sendSms.do": return sendSms(p.getOrDefault("phone", "").trim());
            case "comm/DESuserlogin.do": return login(p);
            case "comm/UpVersion.do": return upVersion(p, host);
            case "comm/getDictInfo.do": return dict(p.getOrDefault("dtype", ""));
            case "comm/getNewBillno.do": synchronized (store) {
                Map<String, Object> r = resp(true, "");
                r.put("billno", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++billSeq % 10000));
                return r;
            }
            default:
        }
        String[] r = route(key);
        if (r == null) {
            System.err.println("Backend: unknown endpoint " + key);
            return resp(false, "未知接口: " + key);
        }
        synchronized (store) {
            stockCache.clear();
            switch (r[0]) {
                case "list": return list(r[1], p, host, false);
                case "stock": return list(r[1], p, host, true);
                case "save": return save(r[1], p, host);
                case "modify": return modify(r[1], p);
                case "detail": return detail(r[1], p, host);
                case "delete": return delete(r[1], p);
                default: return query(r[1], p, host);
            }
        }
    }

    private static String[] route(String key) {
        for (String row : ROUTES) if (row.startsWith(key + " ")) { String[] s = row.split(" "); return new String[]{s[1], s[2]}; }
        for (String b : BASES) {
            String[] s = b.split(" ");
            String op = key.startsWith(s[0]) ? OPS.get(key.substring(s[0].length())) : null;
            if (op != null) return new String[]{op, s[1]};
        }
        return null;
    }

    private Object sendSms(String phone) {
        if (phone.isEmpty()) return resp(false, "请输入电话号码");
        String code = String.format("%06d", rnd.nextInt(1_000_000));
        codes.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return resp(true, "验证码已发送");
    }

    private Object login(Map<String, String> p) {
        String name = p.getOrDefault("username", "").trim(), type = p.getOrDefault("usertype", ""), key = settings.getProperty("key." + type);
        if (key == null || !USERTYPE.containsKey(type)) return resp(false, "用户类型错误");
        if (name.isEmpty()) return resp(false, "请输入用户名");
        String code = codes.get(name), plain;
        try {
            SecretKeyFactory kf = SecretKeyFactory.getInstance("DES");
            Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, kf.generateSecret(new DESKeySpec(key.getBytes(U8))));
            plain = new String(c.doFinal(Base64.getMimeDecoder().decode(p.getOrDefault("password", "").replace(' ', '+'))), U8);
        } catch (Exception e) { plain = null; }
        if (code == null || !code.equals(plain)) return resp(false, "验证码错误");
        int uid;
        synchronized (users) { uid = users.computeIfAbsent(name, n -> users.size() + 1); }
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("userid", uid);
        u.put("userkey", new java.math.BigInteger(130, rnd).toString(32));
        u.put("entname", USERTYPE.get(type) + name);
        u.put("orgcode", String.format("ORG%06d", uid));
        u.put("orgseq", "1." + uid);
        u.put("userrealname", name);
        u.put("orglevel", 3);
        u.put("usertype", type);
        Map<String, Object> r = resp(true, "登录成功");
        r.put("listObject", u);
        return r;
    }

    private Object upVersion(Map<String, String> p, String host) throws IOException {
        Properties v = new Properties();
        try (Reader r = new InputStreamReader(new FileInputStream(new File(dataDir, "versions.properties")), U8)) { v.load(r); }
        String t = p.getOrDefault("type", ""), ver = v.getProperty(t + ".version");
        if (ver == null) return resp(false, "未知的应用类型: " + t);
        boolean newer;
        try { newer = Double.parseDouble(ver) > Double.parseDouble(p.getOrDefault("version", "")); } catch (NumberFormatException e) { newer = true; }
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("version", ver);
        b.put("msg", v.getProperty(t + ".msg", ""));
        b.put("filepath", "http://" + host + "/" + v.getProperty(t + ".file", ""));
        Map<String, Object> r = resp(true, newer ? "发现新版本" : "已是最新版本");
        r.put("listObject", b);
        return r;
    }

    private Object dict(String dtype) throws IOException {
        List<Object> data = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dataDir, "dict.txt").toPath(), U8)) {
            String[] s = line.split("\\|");
            if (s.length == 3 && s[0].trim().equals(dtype)) data.add(map("dname", s[1].trim(), "dvalue", s[2].trim()));
        }
        Map<String, Object> r = resp(!data.isEmpty(), data.isEmpty() ? "未知字典类型: " + dtype : "");
        r.put("data", data);
        return r;
    }

    /** The display name of a dictionary value (the value itself when the dictionary lacks it). */
    private String dname(String dtype, String dvalue) {
        try {
            for (String line : Files.readAllLines(new File(dataDir, "dict.txt").toPath(), U8)) {
                String[] s = line.split("\\|");
                if (s.length == 3 && s[0].trim().equals(dtype) && s[2].trim().equals(dvalue)) return s[1].trim();
            }
        } catch (IOException e) { throw new UncheckedIOException(e); }
        return dvalue;
    }

    // ---------------------------------------------------------------- record store

    private Object list(String kind, Map<String, String> p, String host, boolean inStock) {
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Rec r : store.descendingMap().values()) {
            if (!r.kind.equals(kind)) continue;
            Map<String, Object> v = view(r, host);
            if (matches(v, p) && (!inStock || dbl(v.get("innum")) > 0)) hits.add(v);
        }
        int rows = Math.max(1, intOr(p.get("rows"), 10)), page = Math.max(1, intOr(p.get("page"), 1));
        List<Map<String, Object>> pg = hits.subList(Math.min(hits.size(), (page - 1) * rows), Math.min(hits.size(), page * rows));
        Map<String, Object> out = resp(true, hits.isEmpty() ? "暂无数据" : "查询成功");
        String fam = kind.substring(0, kind.indexOf('.'));
        boolean lookup = pg.isEmpty() && "1".equals(p.get("rows"));
        out.put(fam.equals("staff") || fam.equals("morn") ? "size" : fam.equals("sale") || fam.equals("use") ? "rows" : "listObject",
            lookup ? null : new ArrayList<>(pg));
        out.put("total", hits.size());
        return out;
    }

    private static boolean matches(Map<String, Object> v, Map<String, String> p) {
        for (Map.Entry<String, String> e : p.entrySet()) {
            String k = e.getKey(), want = e.getValue().trim();
            if (want.isEmpty() || NOT_FILTER.contains(k)) continue;
            String have = v.containsKey(k) ? String.valueOf(v.get(k)) : null;
            if (have == null) return false;
            if (EXACT.contains(k) ? !Arrays.asList(have.split(",")).contains(want) : !have.toLowerCase().contains(want.toLowerCase())) return false;
        }
        String d = String.valueOf(v.get("regdate") != null && !"".equals(v.get("regdate")) ? v.get("regdate") : v.get("createtime"));
        d = d.length() >= 10 ? d.substring(0, 10) : d;
        String st = p.getOrDefault("stime", ""), et = p.getOrDefault("etime", "");
        return (st.isEmpty() || d.compareTo(st) >= 0) && (et.isEmpty() || d.compareTo(et) <= 0);
    }

    private Object save(String kind, Map<String, String> p, String host) {
        String fam = kind.substring(0, kind.indexOf('.'));
        Rec r = new Rec(nextId, kind);
        put(r, p);
        if (fam.equals("sale")) {
            if (r.g("billno").isEmpty()) return resp(false, "账单号不能为空");
            for (Rec o : store.values()) if (o.kind.equals(kind) && o.g("billno").equals(r.g("billno"))) return resp(false, "该账单已提交");
            if (lines(r).isEmpty()) return resp(false, "请添加一个商品");
        }
        String src = null;
        for (Map.Entry<String, String> e : DRAW.entrySet()) if (e.getValue().equals(kind)) src = e.getKey();
        if (src != null) {
            Map<String, Double> need = new LinkedHashMap<>();
            Map<String, String> names = new HashMap<>();
            for (Map<String, String> l : lines(r)) {
                need.merge(l.getOrDefault("barcode", ""), dbl(l.get("quan")), Double::sum);
                names.put(l.getOrDefault("barcode", ""), l.getOrDefault("mdsename", ""));
            }
            Map<Integer, Double> rem = remaining(src);
            for (Map.Entry<String, Double> e : need.entrySet()) {
                double have = 0;
                for (Map.Entry<Integer, Double> lot : rem.entrySet()) if (store.get(lot.getKey()).g("barcode").equals(e.getKey())) have += lot.getValue();
                if (e.getValue() > have + 1e-9) return resp(false, "库存不足：" + names.get(e.getKey()) + "（" + e.getKey() + "）可用" + fmt(have));
            }
        }
        nextId++;
        r.f.put("createtime", now());
        store.put(r.id, r);
        if (kind.equals("prod.me") && store.values().stream().noneMatch(o -> o.kind.equals("product.me") && o.g("barcode").equals(r.g("barcode")))) {
            Rec prod = new Rec(nextId++, "product.me");
            for (String f : FIELDS.get("product").split(" ")) if (!f.equals("lotnumber")) prod.f.put(f, r.g(f));
            prod.f.put("userid", r.g("userid"));
            prod.f.put("createtime", now());
            store.put(prod.id, prod);
        }
        stockCache.clear();
        Map<String, Object> out = resp(true, "保存成功");
        out.put("listObject", view(r, host));
        return out;
    }

    private Object modify(String kindPrefix, Map<String, String> p) {
        Rec r = find(kindPrefix, p);
        if (r == null) return resp(false, "记录不存在");
        Map<String, String> q = new LinkedHashMap<>(p);
        q.remove("id");
        put(r, q);
        return resp(true, "修改成功");
    }

    private Object delete(String kindPrefix, Map<String, String> p) {
        Rec r = find(kindPrefix, p);
        if (r == null) return resp(false, "记录不存在");
        store.remove(r.id);
        return resp(true, "删除成功");
    }

    private Object detail(String kindPrefix, Map<String, String> p, String host) {
        Rec r = find(kindPrefix, p);
        if (r == null) return resp(false, "记录不存在");
        Map<String, Object> v = view(r, host), out = resp(true, "查询成功");
        switch (r.family()) {
            case "staff": out.put("employee", v); break;
            case "morn": out.put("remorncheck", v); break;
            case "product": out.put("listObject", map("meProduct", v)); break;
            default: out.put("listObject", v);
        }
        if (r.family().equals("enter") || r.family().equals("goods")) out.put("data", licences(r, host));
        if (r.family().equals("pur")) { Object q = quality(r, host); out.put("ceQualitylicinfo", q); out.put("reQualitylicinfo", q); }
        if (r.family().equals("sale")) out.put("data", lines(r));
        return out;
    }

    /** queryByBarAndLot: the newest quality report of the barcode (and lot, when one is sent). */
    private Object query(String kind, Map<String, String> p, String host) {
        String bc = p.getOrDefault("barcode", "").trim(), lot = p.getOrDefault("lotnumber", "").trim();
        for (Rec r : store.descendingMap().values())
            if (r.kind.equals(kind) && !bc.isEmpty() && r.g("barcode").equals(bc) && (lot.isEmpty() || r.g("lotnumber").equals(lot))) {
                Map<String, Object> out = resp(true, "查询成功");
                out.put("listObject", view(r, host));
                return out;
            }
        Map<String, Object> out = resp(false, "未查询到该商品此批次的质检报告");
        out.put("listObject", null);
        return out;
    }

    /** A goods record's producer: proenterid holds its regno (SC/CY pickers) or its id (LT). */
    private Rec producer(Rec goods) {
        String pid = goods.g("proenterid");
        for (Rec o : store.values()) if (o.kind.startsWith("enter." + goods.ns() + ".") && !pid.isEmpty() && o.g("regno").equals(pid)) return o;
        return store.get(intOr(pid, -1));
    }

    private Rec find(String kindPrefix, Map<String, String> p) {
        Rec r = store.get(intOr(p.get("id"), -1));
        if (r != null && r.kind.startsWith(kindPrefix)) return r;
        for (String k : new String[]{"billno", "id", "key"}) {
            String want = p.getOrDefault(k, "");
            if (!want.isEmpty()) for (Rec o : store.values()) if (o.kind.startsWith(kindPrefix) && o.g("billno").equals(want)) return o;
        }
        return null;
    }

    private static void put(Rec r, Map<String, String> p) {
        for (Map.Entry<String, String> e : p.entrySet())
            if (!NOT_STORED.contains(e.getKey())) r.f.put(e.getKey(), e.getValue());
    }

    /** A record as the app sees it: schema fields, stored params, derived fields, picture URLs. */
    private Map<String, Object> view(Rec r, String host) {
        Map<String, Object> v = new LinkedHashMap<>();
        String fam = r.family();
        for (String f : FIELDS.get(fam).split(" ")) if (!f.isEmpty()) { String[] kv = f.split("="); v.put(kv[0], kv.length > 1 ? kv[1] : ""); }
        for (Map.Entry<String, String> e : r.f.entrySet()) if (!e.getValue().isEmpty() || !v.containsKey(e.getKey())) v.put(e.getKey(), e.getValue());
        v.put("id", r.id);
        switch (fam) {
            case "enter":
                if (r.g("suptype").isEmpty()) v.put("suptype", r.g("mertype"));
                if (r.g("mertype").isEmpty()) v.put("mertype", r.g("suptype"));
                v.put("iscomplete", complete(r) ? "Y" : "N");
                break;
            case "goods":
                Rec pe = producer(r);
                if (pe != null && pe.kind.startsWith("enter.")) {
                    if (r.g("regno").isEmpty()) v.put("regno", pe.g("regno"));
                    if (r.g("proenter").isEmpty()) v.put("proenter", pe.g("entname"));
                }
                v.put("licid", intOr(r.g("proenterid"), 0));
                double stock = 0;
                for (Map.Entry<Integer, Double> e : remaining("pur." + r.ns()).entrySet())
                    if (store.get(e.getKey()).g("barcode").equals(r.g("barcode"))) stock += e.getValue();
                v.put("innum", fmt(stock));
                v.put("iscomplete", complete(r) ? "Y" : "N");
                break;
            case "pur": case "prod":
                double left = remaining(r.kind).getOrDefault(r.id, 0.0);
                v.put("innum", fmt(left));
                v.put("handledate", r.g("regdate"));
                v.put("unitname", dname("SP_UNIT", r.g("unit")));
                if (r.g("issale").isEmpty() && fam.equals("pur")) v.put("issale", dbl(r.g("quan")) - left > 1e-9 ? "Y" : "N");
                if (r.g("supplyregno").isEmpty() && !r.g("supplyenter").isEmpty())
                    for (Rec o : store.values()) if (o.kind.startsWith("enter." + r.ns() + ".") && Arrays.asList(o.g("entname"), "" + o.id, o.g("regno")).contains(r.g("supplyenter"))) v.put("supplyregno", o.g("regno")); // supplyenter: name, id or regno
                break;
            case "sale":
                v.put("entname", r.g("supplyenter"));
                StringBuilder bc = new StringBuilder(), nm = new StringBuilder();
                for (Map<String, String> l : lines(r)) { bc.append(bc.length() > 0 ? "," : "").append(l.getOrDefault("barcode", "")); nm.append(nm.length() > 0 ? "," : "").append(l.getOrDefault("mdsename", "")); }
                v.put("barcode", bc.toString());
                v.put("mdsename", nm.toString());
                break;
            case "product":
                double n = 0; Rec last = null;
                for (Map.Entry<Integer, Double> e : remaining("prod.me").entrySet()) {
                    Rec lot = store.get(e.getKey());
                    if (lot.g("barcode").equals(r.g("barcode"))) { n += e.getValue(); if (e.getValue() > 0) last = lot; }
                }
                v.put("innum", fmt(n));
                if (r.g("lotnumber").isEmpty() && last != null) v.put("lotnumber", last.g("lotnumber"));
                break;
            default:
        }
        for (Map.Entry<String, Object> e : v.entrySet()) {
            Object o = e.getValue();
            if (NUMERIC.contains(e.getKey())) e.setValue(num(String.valueOf(o)));
            else if (o instanceof String && ((String) o).startsWith("/upload/")) e.setValue("http://" + host + o);
        }
        return v;
    }

    /** Licence entries of an enterprise or goods record, from its bus/lic/ogc/geo params. */
    private static List<Object> licences(Rec r, String host) {
        List<Object> out = new ArrayList<>();
        for (String g : new String[]{"bus", "lic", "ogc", "geo"}) {
            String no = r.g(g + "licno"), ex = r.g(g + "licexpiry"), pic = r.g(g + "picpath"), pic2 = r.g(g + "picpath2");
            if (no.isEmpty() && ex.isEmpty() && pic.isEmpty() && pic2.isEmpty()) continue;
            String type = r.g(g + "lictype");
            if (type.isEmpty()) type = g.equals("bus") ? "5" : g.equals("ogc") ? "6" : g.equals("geo") ? "7"
                : r.kind.startsWith("goods.") || r.kind.endsWith(".manuf") ? "1" : "4";
            out.add(map("lictype", type, "licname", LICNAME.getOrDefault(type, ""), "licno", no, "licexpiry", ex,
                "picpath", url(pic, host), "picpath2", url(pic2, host), "regno", r.g("regno")));
        }
        return out;
    }

    /** Licences complete: business licence (and, unless personal, the second licence) with picture and expiry. */
    private static boolean complete(Rec r) {
        boolean personal = r.kind.startsWith("enter.") && (r.g("suptype").equals("1") || r.g("mertype").equals("1"));
        for (String g : personal ? new String[]{"bus"} : new String[]{"bus", "lic"})
            if (r.g(g + "picpath").isEmpty() || r.g(g + "licexpiry").isEmpty()) return false;
        return true;
    }

    /** The quality licence of a purchase: its own licence fields, filled from the report it names. */
    private Map<String, Object> quality(Rec r, String host) {
        Rec q = store.get(intOr(r.g("reportid"), -1));
        if (q != null && !q.kind.startsWith("qual.")) q = null;
        String no = r.g("liclicno"), ex = r.g("liclicexpiry"), pic = r.g("licpicpath");
        if (q != null) { if (no.isEmpty()) no = q.g("licno"); if (ex.isEmpty()) ex = q.g("licexpiry"); if (pic.isEmpty()) pic = q.g("picpath"); }
        String type = r.g("lictype").isEmpty() ? "3" : r.g("lictype");
        return map("id", r.g("reportid"), "lictype", type, "licname", q != null ? q.g("licname") : LICNAME.getOrDefault(type, ""),
            "licno", no, "licexpiry", ex, "picpath", url(pic, host), "barcode", r.g("barcode"), "lotnumber", r.g("lotnumber"));
    }

    /** Remaining quantity of every lot of a lot kind after the draws on it. */
    private Map<Integer, Double> remaining(String src) {
        Map<Integer, Double> rem = stockCache.get(src);
        if (rem != null) return rem;
        rem = new LinkedHashMap<>();
        List<Rec> lots = new ArrayList<>();
        for (Rec r : store.values()) if (r.kind.equals(src)) { lots.add(r); rem.put(r.id, dbl(r.g("quan"))); }
        for (Rec d : store.values()) {
            if (!d.kind.equals(DRAW.get(src))) continue;
            for (Map<String, String> l : lines(d)) {
                double q = dbl(l.get("quan"));
                String bc = l.getOrDefault("barcode", ""), lot = l.getOrDefault("lotnumber", "");
                for (int pass = 0; pass < 2; pass++)
                    for (Rec r : lots) {
                        if (q <= 0 || !r.g("barcode").equals(bc) || pass == 0 && (lot.isEmpty() || !r.g("lotnumber").equals(lot))) continue;
                        double take = Math.min(q, rem.get(r.id));
                        rem.put(r.id, rem.get(r.id) - take);
                        q -= take;
                    }
            }
        }
        stockCache.put(src, rem);
        return rem;
    }

    /** The goods lines of a draw: a sales bill's orgdata array, or a usage record itself. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, String>> lines(Rec d) {
        List<Map<String, String>> out = new ArrayList<>();
        if (!d.family().equals("sale")) { out.add(d.f); return out; }
        try {
            for (Object o : (List<Object>) new Json(d.g("orgdata")).read()) {
                Map<String, String> m = new LinkedHashMap<>();
                ((Map<String, Object>) o).forEach((k, x) -> m.put(k, x == null ? "" : String.valueOf(x)));
                out.add(m);
            }
        } catch (RuntimeException e) { out.clear(); }
        return out;
    }

    // ---------------------------------------------------------------- helpers

    private static Map<String, Object> resp(boolean ok, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("terminalExistFlag", ok);
        m.put("errMessage", msg);
        return m;
    }

    @SuppressWarnings("unchecked")
    private static <V> Map<String, V> map(Object... kv) {
        Map<String, V> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], (V) kv[i + 1]);
        return m;
    }

    private static Set<String> set(String... s) { return new HashSet<>(Arrays.asList(s)); }

    private static String url(String path, String host) { return path.startsWith("/upload/") ? "http://" + host + path : path; }

    private static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    private static int intOr(String s, int d) { try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return d; } }

    private static double dbl(Object s) { try { return Double.parseDouble(String.valueOf(s).trim()); } catch (RuntimeException e) { return 0; } }

    private static Number num(String s) { double d = dbl(s); return d == Math.rint(d) && Math.abs(d) < 1e15 ? (Number) (long) d : (Number) d; }

    private static String fmt(double d) { return num(String.valueOf(d)).toString(); }

    static String json(Object o) { StringBuilder b = new StringBuilder(); write(b, o); return b.toString(); }

    private static void write(StringBuilder b, Object o) {
        if (o == null || o instanceof Number || o instanceof Boolean) { b.append(o); return; }
        if (o instanceof Map) {
            b.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) { if (b.charAt(b.length() - 1) != '{') b.append(','); write(b, String.valueOf(e.getKey())); b.append(':'); write(b, e.getValue()); }
            b.append('}');
            return;
        }
        if (o instanceof Collection) {
            b.append('[');
            for (Object x : (Collection<?>) o) { if (b.charAt(b.length() - 1) != '[') b.append(','); write(b, x); }
            b.append(']');
            return;
        }
        b.append('"');
        for (char c : o.toString().toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c == '\n') b.append("\\n");
            else if (c == '\r') b.append("\\r");
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        b.append('"');
    }

    /** Minimal JSON reader (objects, arrays, strings; numbers and other literals come back as text). */
    private static final class Json {
        private final String s; private int i;
        Json(String s) { this.s = s; }

        Object read() {
            ws();
            char c = s.charAt(i);
            if (c == '{' || c == '[') {
                i++;
                Map<String, Object> m = new LinkedHashMap<>(); List<Object> l = new ArrayList<>();
                ws();
                if (s.charAt(i) == (c == '{' ? '}' : ']')) { i++; return c == '{' ? m : l; }
                while (true) {
                    if (c == '{') { String k = (String) read(); ws(); i++; m.put(k, read()); } else l.add(read());
                    ws();
                    char d = s.charAt(i++);
                    if (d == '}' || d == ']') return c == '{' ? m : l;
                }
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                for (i++; (c = s.charAt(i++)) != '"'; ) {
                    if (c != '\\') { b.append(c); continue; }
                    c = s.charAt(i++);
                    if (c == 'u') { b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; }
                    else b.append(c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'b' ? '\b' : c == 'f' ? '\f' : c);
                }
                return b.toString();
            }
            int st = i;
            while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) i++;
            String t = s.substring(st, i);
            return t.equals("null") ? null : t;
        }

        private void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }
    }
}
