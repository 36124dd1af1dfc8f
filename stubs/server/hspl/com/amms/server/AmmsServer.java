// Stand-in for the app's three outside services, for tests and local runs only: the AMMS SOAP
// service (/amms), the vendor SOAP service (/vendor) and the image API (/upload, /download/...).
// State lives in memory, loaded from stubs/server/seed.txt (tables declared there) and the
// sample images in stubs/server/apiimages; every reply is computed from that state and the request.
package hspl.com.amms.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class AmmsServer {

    /** A refusal: its text is the normal reply. */
    private static final class Refuse extends RuntimeException {
        Refuse(String m) { super(m, null, false, false); }
    }

    /** Unknown method / ProcName, or a malformed request: a soap:Fault with HTTP 500. */
    private static final class Fault extends RuntimeException {
        Fault(String m) { super(m, null, false, false); }
    }

    private record Call(String service, String name, Map<String, String> props) { }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, List<String>> cols = new LinkedHashMap<>();
    private final Map<String, List<Map<String, String>>> db = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final List<Call> calls = new ArrayList<>();
    private int seq;

    private AmmsServer(int port, File dir) throws IOException {
        for (String line : Files.readAllLines(new File(dir, "seed.txt").toPath(), UTF_8)) seedLine(line);
        File[] images = new File(dir, "apiimages").listFiles();
        if (images != null) for (File f : images) files.put("apiimages/" + f.getName(), Files.readAllBytes(f.toPath()));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "amms-stub"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/amms", ex -> soap(ex, "amms"));
        http.createContext("/vendor", ex -> soap(ex, "vendor"));
        http.createContext("/upload", this::upload);
        http.createContext("/download/", this::download);
        http.start();
    }

    // ---------------------------------------------------------------- public API for tests

    /** Loads stubs/server (or -Damms.stub.dir) relative to the working directory and starts; port 0 = a free port. */
    public static AmmsServer start(int port) throws IOException {
        return start(port, new File(System.getProperty("amms.stub.dir", "stubs/server")));
    }

    /** Loads dir/seed.txt and dir/apiimages/* and starts serving on 127.0.0.1. */
    public static AmmsServer start(int port, File dir) throws IOException {
        return new AmmsServer(port, dir);
    }

    public int port() { return http.getAddress().getPort(); }

    /** http://127.0.0.1:PORT (append /amms, /vendor, /upload, /download/). */
    public String url() { return "http://127.0.0.1:" + port(); }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    /** Every request so far as "service:name" (service amms, vendor, upload, download; name = method or ProcName). */
    public synchronized List<String> calls() {
        List<String> r = new ArrayList<>();
        for (Call c : calls) r.add(c.service + ":" + c.name);
        return r;
    }

    /** How many requests had this method / ProcName (or "upload", "download"). */
    public synchronized int count(String name) {
        int n = 0;
        for (Call c : calls) if (c.name.equals(name)) n++;
        return n;
    }

    /**
     * The properties of the last request with this method / ProcName, or null. For GetData the split
     * Strarraysqlparaname/value pairs are included; for uploads FolderName, file, size; for downloads path, found.
     */
    public synchronized Map<String, String> lastCall(String name) {
        for (int i = calls.size() - 1; i >= 0; i--) if (calls.get(i).name.equals(name)) return calls.get(i).props;
        return null;
    }

    /** The live rows of a seed table (DEVICE, OUTLET, COOLER, OIF, STOCK, PULLOUT, TICKET, CALL, ...). */
    public synchronized List<Map<String, String>> rows(String table) { return t(table); }

    /** Stored bytes of an uploaded (or seeded) file, key "folder/name", or null. */
    public synchronized byte[] file(String folderAndName) { return files.get(folderAndName); }

    /** Adds one seed-format line ("@TABLE|col|..." declares, "TABLE|v|..." adds a row, "#" comments). */
    public synchronized void seedLine(String line) {
        line = line.strip();
        if (line.isEmpty() || line.startsWith("#")) return;
        String[] f = line.split("\\|", -1);
        if (f[0].startsWith("@")) {
            cols.put(f[0].substring(1), List.of(f).subList(1, f.length));
            return;
        }
        if (!cols.containsKey(f[0]) || f.length > cols.get(f[0]).size() + 1) throw new IllegalArgumentException("Bad seed line: " + line);
        String[] kv = new String[2 * (f.length - 1)];
        for (int i = 1; i < f.length; i++) { kv[2 * i - 2] = cols.get(f[0]).get(i - 1); kv[2 * i - 1] = f[i]; }
        add(f[0], kv);
    }

    public static void main(String[] args) throws Exception {
        AmmsServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        String u = s.url();
        System.out.println(u + "/\n-Damms.base_url=" + u + "/amms -Damms.base_url_cilsales=" + u + "/vendor"
                + " -Damms.image_url_s3=" + u + "/upload -Damms.s3_download_url=" + u + "/download/");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- table helpers

    private List<Map<String, String>> t(String table) { return db.computeIfAbsent(table, k -> new ArrayList<>()); }

    private Map<String, String> add(String table, String... kv) {
        Map<String, String> row = new LinkedHashMap<>();
        for (String c : cols.get(table)) row.put(c, "");
        for (int i = 0; i < kv.length; i += 2) row.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        t(table).add(row);
        return row;
    }

    private List<Map<String, String>> where(String table, String col, String val) {
        List<Map<String, String>> r = new ArrayList<>();
        for (Map<String, String> row : t(table)) if (row.get(col).equalsIgnoreCase(val)) r.add(row);
        return r;
    }

    /** The first row whose column equals val (ignoring case); null when none or val is blank. */
    private Map<String, String> one(String table, String col, String val) {
        if (val == null || val.isBlank()) return null;
        List<Map<String, String>> r = where(table, col, val.trim());
        return r.isEmpty() ? null : r.get(0);
    }

    private static String rec(Map<String, String> row, String... c) {
        StringBuilder sb = new StringBuilder(row.get(c[0]));
        for (int i = 1; i < c.length; i++) sb.append('|').append(row.get(c[i]));
        return sb.toString();
    }

    private static boolean is(Map<String, String> row, String col, String val) { return row.get(col).equalsIgnoreCase(val); }

    private static void need(boolean ok, String refusal) { if (!ok) throw new Refuse(refusal); }

    private static String v(Map<String, String> p, String k) { return p.getOrDefault(k, ""); }

    private static String today() { return LocalDate.now().toString(); }

    private static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")); }

    private Map<String, String> device(String uid) {
        Map<String, String> d = one("DEVICE", "DeviceID", uid);
        need(d != null, "Invalid Device");
        return d;
    }

    private Map<String, String> outlet(String uid) {
        Map<String, String> o = one("OUTLET", "UID", uid);
        need(o != null, "Invalid Outlet");
        return o;
    }

    /** An OIF that may still be worked on; a cancelled one only when allowCancelled. */
    private Map<String, String> oif(String no, boolean allowCancelled) {
        Map<String, String> o = one("OIF", "OIFNo", no);
        need(o != null, "Invalid OIF NO");
        need(allowCancelled || !is(o, "State", "cancelled"), "This OIF is cancelled");
        need(!is(o, "State", "deployed"), "This OIF is already deployed");
        return o;
    }

    private Map<String, String> pendingPullout(String no) {
        Map<String, String> po = one("PULLOUT", "PulloutNo", no);
        need(po != null, "Invalid Pullout No");
        need(!is(po, "State", "cancelled"), "This Pullout is cancelled");
        need(!is(po, "State", "done"), "Pullout already done");
        return po;
    }

    private void freeCode(String code) {
        need(!code.isBlank(), "Invalid Scan Code");
        need(one("COOLER", "ScanCode", code) == null, "QR Code already registered");
    }

    private int stock(String cooler) {
        Map<String, String> s = one("STOCK", "Visicooler", cooler);
        return s == null ? 0 : Integer.parseInt(s.get("Qty"));
    }

    private String firstCoolerType(String outletUID) {
        List<Map<String, String>> c = where("COOLER", "OutletUID", outletUID);
        return c.isEmpty() ? "" : c.get(0).get("Type");
    }

    /** OutletUID|OutletName|VisicoolerType|Address1|LandMark|Address2|MobileNo|Town|RDName|LastPM */
    private static String details10(Map<String, String> o, String coolerType) {
        return o.get("UID") + "|" + o.get("Name") + "|" + coolerType + "|"
                + rec(o, "Address1", "LandMark", "Address2", "Mobile", "Town", "RDName", "LastPM");
    }

    /** Copies the non-blank contact fields the app sent onto the outlet. */
    private static void updateOutlet(Map<String, String> o, Map<String, String> p, String... pairs) {
        for (int i = 0; i < pairs.length; i += 2) if (!v(p, pairs[i]).isBlank()) o.put(pairs[i + 1], v(p, pairs[i]));
    }

    private void todaysCall(String type, String uid, Map<String, String> o, String cooler, String visiType, String ref) {
        add("CALL", "Type", type, "UID", uid, "OutletUID", o.get("UID"), "OutletName", o.get("Name"),
                "VisiCooler", cooler, "VisiType", visiType, "Ref", ref, "Date", now());
    }

    private Map<String, String> newCooler(String outletUID, String type, String code, String oifNo) {
        return add("COOLER", "VisiID", "V" + (6000 + ++seq), "OutletUID", outletUID, "Type", type,
                "ScanCode", code, "RegDate", today(), "OIFNo", oifNo);
    }

    // ---------------------------------------------------------------- AMMS service

    private String amms(String m, Map<String, String> p) {
        switch (m) {
            case "GetData": return ammsProc(v(p, "ProcName"), p);
            case "TodaysCalls": {
                if (one("DEVICE", "DeviceID", v(p, "UID")) == null) return "INVALID|||";
                List<String> r = new ArrayList<>();
                for (Map<String, String> c : where("CALL", "UID", v(p, "UID")))
                    if (c.get("Date").startsWith(today()))
                        r.add(rec(c, "Type", "OutletUID", "OutletName", "VisiCooler", "VisiType", "Ref"));
                return String.join("~", r);
            }
            case "FIRReasonList": {
                List<String> r = new ArrayList<>();
                for (Map<String, String> f : t("FIRREASON")) r.add(rec(f, "ID", "Name"));
                return String.join("~", r);
            }
            case "SetDISCancelStatus": {
                Map<String, String> o = oif(v(p, "OIFNO"), true);
                o.put("State", v(p, "IsCancel").equalsIgnoreCase("Y") ? "cancelled" : "open");
                o.put("Reason", v(p, "Reason"));
                return "OK";
            }
            case "CheckScanCode": {
                need(!v(p, "ScanCode").isBlank(), "Invalid Scan Code");
                Map<String, String> c = one("COOLER", "ScanCode", v(p, "ScanCode"));
                return c == null ? "OK" : "QR Code already registered with outlet " + c.get("OutletUID");
            }
            case "SearchOutlet": {
                String[] q = {v(p, "MobileNo"), v(p, "OutletUID"), v(p, "OutletCode"), v(p, "RDCode"), v(p, "OutletName"), v(p, "RDName")};
                if (String.join("", q).isBlank()) return "||||";
                List<String> r = new ArrayList<>();
                for (Map<String, String> o : t("OUTLET")) {
                    String[] have = {o.get("Mobile"), o.get("UID"), o.get("Code"), o.get("RDCode"), o.get("Name"), o.get("RDName")};
                    boolean ok = true;
                    for (int i = 0; i < q.length; i++) {
                        String a = q[i].trim().toLowerCase(), b = have[i].toLowerCase();
                        ok &= a.isEmpty() || (i < 4 ? b.equals(a) : b.contains(a));
                    }
                    if (ok) r.add(rec(o, "UID", "Name", "Address1", "Code", "Beat"));
                }
                return r.isEmpty() ? "||||" : String.join("~", r);
            }
            case "CurrentRegistration": {
                List<String> r = new ArrayList<>();
                for (Map<String, String> c : where("COOLER", "OutletUID", outlet(v(p, "OutletUID")).get("UID")))
                    r.add(rec(c, "Type", "RegDate", "ScanCode"));
                r.add("New");
                return String.join("~", r);
            }
            case "OutletDetails": {
                Map<String, String> o = one("OUTLET", "UID", v(p, "OutletUID"));
                return o == null ? "" : details10(o, firstCoolerType(o.get("UID")));
            }
            case "VisicoolerList": {
                List<String> r = new ArrayList<>();
                for (Map<String, String> c : where("COOLER", "OutletUID", v(p, "OutletUID"))) r.add(rec(c, "VisiID", "Type", "ScanCode"));
                return String.join("~", r);
            }
            case "RegisterOutlet": {
                device(v(p, "UID"));
                Map<String, String> o = outlet(v(p, "OutletUID"));
                String code = v(p, "ScanCode"), old = v(p, "OldScanCode");
                Map<String, String> replaced = v(p, "RegisterType").equalsIgnoreCase("QR") ? one("COOLER", "ScanCode", old) : null;
                if (replaced != null && !is(replaced, "OutletUID", o.get("UID"))) replaced = null;
                if (!(replaced != null && code.equalsIgnoreCase(old))) freeCode(code);
                if (replaced == null) replaced = newCooler(o.get("UID"), v(p, "VisicoolerType"), code, "");
                replaced.put("ScanCode", code);
                replaced.put("Type", v(p, "VisicoolerType"));
                replaced.put("RegDate", today());
                updateOutlet(o, p, "MobileNo", "Mobile", "Address1", "Address1", "Address2", "Address2", "LandMark", "LandMark");
                todaysCall("1", v(p, "UID"), o, v(p, "VisicoolerType"), v(p, "RegisterType"), code);
                return "OK";
            }
            case "SetPMDataNew_V1": {
                device(v(p, "UID"));
                Map<String, String> o = outlet(v(p, "OutletUID"));
                updateOutlet(o, p, "MobileNo", "Mobile", "Address1", "Address1", "Address2", "Address2", "LandMark", "LandMark");
                o.put("LastPM", today());
                todaysCall("2", v(p, "UID"), o, v(p, "VisicoolerType"), v(p, "Scanwith"), v(p, "ScanCode"));
                return "OK";
            }
            case "getpmquestion": {
                if (one("OUTLET", "UID", v(p, "OutletUID")) == null) return "INVALID|||";
                List<String> r = new ArrayList<>();
                for (Map<String, String> q : t("QUESTION")) r.add(rec(q, "No", "Question", "Type", "ID"));
                return String.join("~", r);
            }
            case "getcodeDetails": {
                // An unknown code gets a null result (no Result element): the app shows that as "no details".
                Map<String, String> c = one("COOLER", "ScanCode", v(p, "ScanCode"));
                return c == null ? null : details10(outlet(c.get("OutletUID")), c.get("Type"));
            }
            case "SetNewOutletRegistration": {
                device(v(p, "UID"));
                need(!v(p, "OutletName").isBlank(), "Invalid Outlet Name");
                freeCode(v(p, "ScanCode"));
                Map<String, String> o = add("OUTLET", "UID", "OUT" + (2000 + ++seq), "Name", v(p, "OutletName"),
                        "Mobile", v(p, "MobileNo"), "Address1", v(p, "Address1"), "Address2", v(p, "Address2"),
                        "LandMark", v(p, "LandMark"), "RDCode", v(p, "RDCode"), "RDName", v(p, "RDName"),
                        "Beat", v(p, "RDName").isBlank() ? "NA" : v(p, "RDName"), "ContactPerson", v(p, "ContactPerson"));
                newCooler(o.get("UID"), v(p, "VisicoolerType"), v(p, "ScanCode"), "");
                todaysCall("1", v(p, "UID"), o, v(p, "VisicoolerType"), v(p, "RegisterType"), v(p, "ScanCode"));
                return "OK";
            }
            case "SetFIRDetailsV1": {
                device(v(p, "UID"));
                todaysCall("5", v(p, "UID"), outlet(v(p, "OutletUID")), v(p, "VisicoolerType"), v(p, "Reason"), v(p, "VisiID"));
                return "OK";
            }
            case "RegisterOutletNonMeranetV2": {
                device(v(p, "UID"));
                Map<String, String> oif = oif(v(p, "OIFNo"), false), o = outlet(v(p, "OutletUID"));
                freeCode(v(p, "ScanCode"));
                Map<String, String> c = newCooler(o.get("UID"), oif.get("Visicooler"), v(p, "ScanCode"), oif.get("OIFNo"));
                c.put("AssetCode", v(p, "AssetCode"));
                c.put("SerialNo", v(p, "SerialNo"));
                oif.put("DeployUID", v(p, "UID"));
                updateOutlet(o, p, "ContactPerson", "ContactPerson", "MobileNo", "Mobile", "Address1", "Address1",
                        "Address2", "Address2", "LandMark", "LandMark", "town", "Town", "pin", "Pin");
                return "OK";
            }
            default: throw new Fault("Unknown AMMS method " + m);
        }
    }

    private String ammsProc(String proc, Map<String, String> p) {
        switch (proc) {
            case "AMMS_SetDeviceUID": {
                Map<String, String> d = one("DEVICE", "IMEI", v(p, "IMEINO"));
                need(d != null, "IMEI not registered");
                need(!v(p, "DeviceUId").isBlank(), "Invalid DeviceUID");
                d.put("DeviceID", v(p, "DeviceUId"));
                return "OK";
            }
            case "HH_CheckVersionV1":
                return one("DEVICE", "DeviceID", v(p, "UserID")) == null ? "Device not registered"
                        : "OK|" + t("VERSION").get(0).get("Version");
            case "HH_CheckUserLoginv1": {
                Map<String, String> d = one("DEVICE", "DeviceID", v(p, "UID"));
                need(d != null && d.get("Password").equals(v(p, "PW")), "Invalid User");
                return "OK|" + d.get("Flags") + "|" + today() + "|" + d.get("SEUID");
            }
            case "AMMS_MasterData": {
                device(v(p, "UID"));
                List<String> r = new ArrayList<>();
                for (String table : new String[]{"RD", "VC", "SP", "FR", "AD"})
                    for (Map<String, String> row : t(table)) r.add(table + "|" + String.join("|", row.values()));
                return String.join("~", r);
            }
            case "HH_OutletDetailsNonMeranetNewV1": {
                Map<String, String> oif = oif(v(p, "OifNo"), true), o = outlet(oif.get("OutletUID"));
                return "OK|" + rec(o, "RDCode", "RDName", "Name") + "|" + rec(oif, "OIFNo", "Visicooler") + "|"
                        + rec(o, "ContactPerson", "Mobile", "Address1", "Address2", "LandMark", "Town", "Pin") + "|"
                        + oif.get("RDContactNo") + "|" + o.get("Code") + "|" + rec(oif, "SOTerritory", "Branch") + "|"
                        + o.get("UID") + "|" + oif.get("VisiType");
            }
            case "HH_RESETDeployedOIF": {
                Map<String, String> oif = oif(v(p, "OIFNo"), true);
                t("COOLER").removeAll(where("COOLER", "OIFNo", oif.get("OIFNo")));
                oif.put("DeployUID", "");
                return "OK";
            }
            case "HH_DeleteQRCode":
                if (!v(p, "QRCode").isBlank()) t("COOLER").removeAll(where("COOLER", "ScanCode", v(p, "QRCode")));
                return "OK";
            case "AMMS_SETCallClosure": {
                Map<String, String> tk = one("TICKET", "TicketNo", v(p, "TicketNo"));
                need(tk != null, "Invalid Ticket No");
                need(!is(tk, "Status", "close"), "Ticket already closed");
                device(v(p, "UID"));
                for (String k : new String[]{"ActionDone", "SparePart", "FailureReason", "Remark"}) tk.put(k, v(p, k));
                tk.put("Status", "close");
                tk.put("ClosedOn", now());
                return "OK";
            }
            default: throw new Fault("Unknown AMMS ProcName " + proc);
        }
    }

    // ---------------------------------------------------------------- vendor service

    private List<Map<String, String>> openTickets(String uid) {
        Map<String, String> d = one("DEVICE", "DeviceID", uid);
        List<Map<String, String>> r = new ArrayList<>();
        if (d != null) for (Map<String, String> tk : where("TICKET", "SEUID", d.get("SEUID"))) if (!is(tk, "Status", "close")) r.add(tk);
        return r;
    }

    private String vendor(String m, Map<String, String> p) {
        if (!m.equals("GetData")) throw new Fault("Unknown vendor method " + m);
        String proc = v(p, "ProcName");
        switch (proc) {
            case "HH_PendingBreakDown":
                return openTickets(v(p, "UID")).size() + " Breakdown calls are pending";
            case "VMSVendor_GetopenTicketsSE": {
                List<String> r = new ArrayList<>();
                for (Map<String, String> tk : openTickets(v(p, "UID")))
                    r.add(tk.get("TicketNo") + "|" + outlet(tk.get("OutletUID")).get("Name") + "|" + rec(tk, "Issue", "Status", "DateTime"));
                return String.join("~", r);
            }
            case "VMSVendor_GetCallDetailsSE": {
                Map<String, String> tk = one("TICKET", "TicketNo", v(p, "TicketNumber"));
                need(tk != null, "Invalid Ticket No");
                Map<String, String> o = outlet(tk.get("OutletUID"));
                return "OK|" + rec(tk, "TicketNo", "DateTime") + "|" + rec(o, "State", "RDCode", "RDName", "Code", "Name",
                        "ContactPerson", "Address1", "Address2") + "||" + o.get("LandMark") + "|" + rec(tk, "Status", "SEUID", "Issue")
                        + "|" + rec(o, "Pin", "Town", "Mobile", "Phone") + "|" + firstCoolerType(o.get("UID")) + "|"
                        + rec(tk, "Make", "SerialNo", "Issue");
            }
            case "ATS_CheckStockStatusForHH": {
                Map<String, String> oif = oif(v(p, "OIFNo"), false);
                for (Map<String, String> po : where("PULLOUT", "OutletUID", oif.get("OutletUID")))
                    need(!is(po, "State", "pending"), "Pullout is pending for this outlet. " + po.get("PulloutNo"));
                need(stock(v(p, "Visicooler")) > 0, "Stock for requested viscooler is not available ");
                return "OK";
            }
            case "ATS_SETDeploymentForHH": {
                Map<String, String> oif = oif(v(p, "OIFNo"), false);
                Map<String, String> c = one("COOLER", "ScanCode", v(p, "ScanCode"));
                need(c != null && is(c, "OIFNo", oif.get("OIFNo")), "QR Code not registered for this OIF");
                need(stock(oif.get("Visicooler")) > 0, "Stock for requested viscooler is not available ");
                Map<String, String> s = one("STOCK", "Visicooler", oif.get("Visicooler"));
                s.put("Qty", String.valueOf(stock(oif.get("Visicooler")) - 1));
                oif.put("State", "deployed");
                todaysCall("4", oif.get("DeployUID"), outlet(oif.get("OutletUID")), oif.get("Visicooler"), oif.get("VisiType"), oif.get("OIFNo"));
                return "OK";
            }
            case "ATS_GetPulloutdataForHH": {
                Map<String, String> po = pendingPullout(v(p, "PulloutNo")), o = outlet(po.get("OutletUID"));
                return "OK|" + rec(o, "RDCode", "RDName", "Code", "UID", "Name") + "|" + rec(po, "OIFNo", "Visicooler") + "|"
                        + rec(o, "ContactPerson", "Phone", "Address1", "Address2", "Mobile") + "|" + po.get("SerialNo");
            }
            case "ATS_SetPulloutdataForHH": {
                Map<String, String> po = pendingPullout(v(p, "PulloutNo"));
                po.put("State", "done");
                po.put("DoneBy", v(p, "IMEINumber"));
                po.put("DoneOn", now());
                po.put("QRCode", v(p, "QRCode"));
                po.put("Reason", v(p, "PulloutReason"));
                po.put("NewVisicooler", v(p, "UpdatedVisicooler"));
                return "OK";
            }
            case "ATS_GetTodaysPulloutForHH": {
                List<String> r = new ArrayList<>();
                for (Map<String, String> po : where("PULLOUT", "DoneBy", v(p, "IMEINumber")))
                    if (po.get("DoneOn").startsWith(today()))
                        r.add((r.size() + 1) + "|" + rec(po, "PulloutNo", "OutletUID") + "|"
                                + outlet(po.get("OutletUID")).get("Name") + "|" + po.get("NewVisicooler"));
                return r.isEmpty() ? "No Data Found" : String.join("~", r);
            }
            case "ATS_OIFCancellationForHH": {
                Map<String, String> oif = oif(v(p, "OIFNo"), true);
                oif.put("State", "cancelled");
                oif.put("Reason", v(p, "Reason"));
                return "OK";
            }
            case "ATS_CancelPulloutForHH":
                pendingPullout(v(p, "PulloutNo")).put("State", "cancelled");
                return "Pullout cancelled successfully.";
            default: throw new Fault("Unknown vendor ProcName " + proc);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void soap(HttpExchange ex, String service) throws IOException {
        String method = "?", ns = "", reply;
        Map<String, String> p = new LinkedHashMap<>();
        int code = 200;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Node body = f.newDocumentBuilder().parse(ex.getRequestBody()).getElementsByTagNameNS("*", "Body").item(0);
            Element req = null;
            for (Node n = body == null ? null : body.getFirstChild(); n != null && req == null; n = n.getNextSibling())
                if (n instanceof Element) req = (Element) n;
            if (req == null) throw new Fault("No request element in the SOAP Body");
            method = req.getLocalName();
            ns = req.getNamespaceURI() == null ? "" : req.getNamespaceURI();
            for (Node n = req.getFirstChild(); n != null; n = n.getNextSibling())
                if (n instanceof Element) p.put(n.getLocalName().trim(), n.getTextContent());
            if (method.equals("GetData")) {
                String[] names = v(p, "Strarraysqlparaname").split("\\|", -1), vals = v(p, "Strarraysqlparavalue").split("\\|", -1);
                for (int i = 0; i < names.length; i++) if (!names[i].isEmpty()) p.put(names[i], i < vals.length ? vals[i] : "");
            }
            String result;
            synchronized (this) {
                calls.add(new Call(service, method.equals("GetData") ? v(p, "ProcName") : method, p));
                try {
                    result = service.equals("amms") ? amms(method, p) : vendor(method, p);
                } catch (Refuse r) {
                    result = r.getMessage();
                }
            }
            log(service + " " + method + " " + p + " -> " + result);
            reply = "<" + method + "Response xmlns=\"" + esc(ns) + "\">" + (result == null ? ""
                    : "<" + method + "Result>" + esc(result) + "</" + method + "Result>") + "</" + method + "Response>";
        } catch (Exception e) {
            code = 500;
            log(service + " " + method + " " + p + " -> FAULT " + e);
            reply = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + esc(String.valueOf(e.getMessage()))
                    + "</faultstring></soap:Fault>";
        }
        send(ex, code, "text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap="
                + "\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + reply + "</soap:Body></soap:Envelope>").getBytes(UTF_8));
    }

    /** multipart/form-data: text part "FolderName", file part "file" -> stored under folder/filename. */
    private void upload(HttpExchange ex) throws IOException {
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")), folder = null, name = null;
        String body = new String(ex.getRequestBody().readAllBytes(), ISO_8859_1);
        byte[] data = null;
        int b = ct.indexOf("boundary=");
        if (b >= 0) {
            for (String part : body.split(Pattern.quote("--" + ct.substring(b + 9).split(";")[0].replace("\"", "").trim()))) {
                int h = part.indexOf("\r\n\r\n");
                if (h < 0) continue;
                String head = part.substring(0, h), content = part.substring(h + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                String partName = attr(head, "name"), fileName = attr(head, "filename");
                if ("file".equals(partName) && fileName != null && !fileName.isBlank()) {
                    name = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
                    data = content.getBytes(ISO_8859_1);
                } else if ("FolderName".equals(partName)) {
                    folder = new String(content.getBytes(ISO_8859_1), UTF_8).trim();
                }
            }
        }
        String ok = "false", reason;
        synchronized (this) {
            Map<String, String> p = new LinkedHashMap<>();
            p.put("FolderName", folder == null ? "" : folder);
            p.put("file", name == null ? "" : name);
            p.put("size", String.valueOf(data == null ? -1 : data.length));
            calls.add(new Call("upload", "upload", p));
            if (name == null || data.length == 0) reason = "No file received";
            else if (folder == null || folder.isEmpty()) reason = "FolderName is missing";
            else { files.put(folder + "/" + name, data); ok = "true"; reason = name; }
            log("upload " + p + " -> " + ok + " " + reason);
        }
        send(ex, 200, "application/json", ("{\"result\":\"" + ok + "\",\"reason\":\"" + reason.replace("\\", "\\\\")
                .replace("\"", "\\\"") + "\"}").getBytes(UTF_8));
    }

    private void download(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/download/".length());
        byte[] data;
        synchronized (this) {
            data = files.get(path);
            calls.add(new Call("download", "download", new LinkedHashMap<>(Map.of("path", path, "found", String.valueOf(data != null)))));
        }
        log("download " + path + " -> " + (data == null ? "404" : data.length + " bytes"));
        if (data == null) send(ex, 404, "text/plain", "Not found".getBytes(UTF_8));
        else send(ex, 200, path.matches("(?i).*\\.jpe?g") ? "image/jpeg" : path.matches("(?i).*\\.png") ? "image/png"
                : "application/octet-stream", data);
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void log(String line) {
        System.err.println("[amms-stub] " + (line.length() > 400 ? line.substring(0, 400) + "..." : line));
    }
}
