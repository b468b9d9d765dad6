/*
 * Stand-in for the app's back end: the verification photos each user uploads (the name card and the three
 * company certificates) with their review, the diamond certificates on record with their PDFs and pages,
 * and each user's certificate queries, as in-memory state behind the paths that register() adds.
 */
package com.zalbenia.zhaozhubao.standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import static com.zalbenia.zhaozhubao.standin.StandInServer.reply;

public class Certificates {
    /** The name card's type, and the company certificates' (business licence, tax, organisation code). */
    public static final int NAME_CARD = 5;
    private static final int[] COMPANY = {2, 3, 4};
    /** The file server that serves the certificate PDFs. */
    private static final String FILE_SERVER = "http://203.0.113.10:9300/";
    public static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** One verification photo as CardBean reads it; verify_status 0 checking, 1 passed, 2 refused, 3 none yet. */
    public static class Card {
        public final int cer_type;
        public String cer_url = "";
        public int verify_status = 3;

        Card(int cer_type) {
            this.cer_type = cer_type;
        }
    }

    /** A certificate on record: its lab, number and the stone it describes. */
    static class Certificate {
        String cert_no;
        String cert_type;
        String shape;
        String weight;
        String color;
        String clarity;
    }

    /** One certificate query of a user, as CertificateBean reads it. */
    public static class Query {
        public String id;
        public String cer_no;
        public String cert_type;
        public String weight;
        public String color;
        public String clarity;
        public String create_time;
        public String file_url;
    }

    private final Backend backend;
    private final Map<String, Certificate> onRecord = new LinkedHashMap<>();
    private final Map<String, Map<Integer, Card>> cards = new HashMap<>();
    /** Each user's queries, the newest first. */
    private final Map<String, LinkedList<Query>> queries = new HashMap<>();
    private int nextId = 1;

    Certificates(Backend backend) {
        this.backend = backend;
        try (Reader in = Files.newBufferedReader(Paths.get("stubs/server-data/certificates.json"))) {
            List<Certificate> list = new Gson().fromJson(in, new TypeToken<List<Certificate>>() { }.getType());
            for (Certificate c : list) {
                keep(c);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Puts the certificate on record and its PDF on the file server. */
    private void keep(Certificate c) {
        onRecord.put(c.cert_no, c);
        backend.server.files.put(pdfPath(c), pdf(c.cert_type + " certificate " + c.cert_no, "Shape: " + c.shape,
                "Carat weight: " + c.weight, "Color grade: " + c.color, "Clarity grade: " + c.clarity));
    }

    /** Also keeps the certificate of each diamond in the catalogue, which registers first. */
    void register(StandInServer server) {
        for (Map<String, String> d : backend.catalogue.diamonds) {
            if (d.get("certNo").isEmpty()) continue;
            Certificate c = new Certificate();
            c.cert_no = d.get("certNo");
            c.cert_type = d.get("certType");
            c.shape = d.get("shape");
            c.weight = d.get("weight");
            c.color = d.get("color");
            c.clarity = d.get("clarity");
            keep(c);
        }
        server.route("manage/info/getUsercerById.action", this::cardsOf)
                .route("manage/info/fileUploadMyCer.action", this::uploadNameCard)
                .route("manage/info/fileUploadMyCerItem.action", this::uploadCompany)
                .route("api/cerquy/getcode_cer.action", this::queryPage)
                .route("api/cerquy/getCertificateQueryByid.action", this::certificatePage)
                .route("api/cerquy/getQueryCertificate.action", this::list)
                .route("api/cerquy/deleteStautsByid.action", this::delete);
    }

    private static String pdfPath(Certificate c) {
        return "upload/certificate/" + c.cert_type + "_" + c.cert_no + ".pdf";
    }

    /** The user's card of this type, "not uploaded" until a photo comes. */
    public synchronized Card card(String userId, int cerType) {
        return cards.computeIfAbsent(userId, k -> new HashMap<>()).computeIfAbsent(cerType, Card::new);
    }

    /** The reviewer's verdict on a card that waits for review. */
    public synchronized void review(String userId, int cerType, boolean pass) {
        Card card = card(userId, cerType);
        if (card.verify_status == 0) {
            card.verify_status = pass ? 1 : 2;
        }
    }

    /** The company certificates' state as the profile's three_status: 0 all passed, 1 one refused, else 2. */
    public synchronized int companyStatus(String userId) {
        int passed = 0;
        for (int type : COMPANY) {
            int status = card(userId, type).verify_status;
            if (status == 2) return 1;
            if (status == 1) passed++;
        }
        return passed == COMPANY.length ? 0 : 2;
    }

    /** Records a query of the certificate for the user at the given time, as the certificate page does. */
    public synchronized Query record(String userId, String certNo, String certType, LocalDateTime time) {
        Certificate c = onRecord.get(certNo);
        Query q = new Query();
        q.id = String.valueOf(nextId++);
        q.cer_no = certNo;
        q.cert_type = certType;
        q.weight = c == null ? "--" : c.weight;
        q.color = c == null ? "--" : c.color;
        q.clarity = c == null ? "--" : c.clarity;
        q.file_url = c == null ? null : FILE_SERVER + pdfPath(c);
        q.create_time = TIME.format(time);
        LinkedList<Query> list = queries.computeIfAbsent(userId, k -> new LinkedList<>());
        int at = 0;
        while (at < list.size() && list.get(at).create_time.compareTo(q.create_time) > 0) at++;
        list.add(at, q);
        return q;
    }

    /** The user's queries, the newest first. */
    public synchronized List<Query> queriesOf(String userId) {
        return new ArrayList<>(queries.getOrDefault(userId, new LinkedList<>()));
    }

    /** A refusal whose data is the code and text the app reads as ResultDataBean. */
    private static Object refused(String code, String text) {
        return StandInServer.nested(false, code, text);
    }

    /** Cer_type 1 gives the name card, 2 the three company certificates in the order 2, 3, 4. */
    private synchronized Object cardsOf(StandInServer.Call call) {
        String userId = call.get("userid");
        int[] types = call.get("Cer_type").equals("1") ? new int[]{NAME_CARD}
                : call.get("Cer_type").equals("2") ? COMPANY : null;
        if (userId.isEmpty()) {
            return refused("012", "用户不存在");
        }
        if (types == null) {
            return refused("013", "证件类型错误");
        }
        List<Card> list = new ArrayList<>();
        for (int type : types) {
            list.add(card(userId, type));
        }
        return reply(true, list);
    }

    /** null when the card may take a new photo (none yet, or refused), else the refusal's text. */
    private static String uploadRefusal(Card card) {
        if (card.verify_status == 0) return "资料审核中，请勿重复提交";
        return card.verify_status == 1 ? "该证件已认证通过" : null;
    }

    /** Keeps the photo on the file server and sends the card to review. */
    private void store(String userId, Card card, byte[] photo) {
        card.cer_url = "upload/cer/" + userId + "/" + card.cer_type + "_" + (nextId++) + ".jpg";
        backend.server.files.put(card.cer_url, photo);
        card.verify_status = 0;
    }

    /** The data is {"message": text, "data": the photo's path}. */
    private synchronized Object uploadNameCard(StandInServer.Call call) {
        String userId = call.get("userid");
        byte[] photo = call.files.get("file");
        if (userId.isEmpty()) {
            return reply(false, "用户不存在");
        }
        if (call.getInt("cer_type", 0) != NAME_CARD || photo == null || photo.length == 0) {
            return reply(false, "请上传名片照片");
        }
        Card card = card(userId, NAME_CARD);
        String refusal = uploadRefusal(card);
        if (refusal != null) {
            return reply(false, refusal);
        }
        store(userId, card, photo);
        return StandInServer.nested(true, "上传成功，请等待审核", card.cer_url);
    }

    /**
     * The n-th cer_type goes with the n-th file. The data is {"message": the paths of the three
     * certificates in the order 2, 3, 4, "data": text}.
     */
    private synchronized Object uploadCompany(StandInServer.Call call) {
        String userId = call.get("userid");
        List<String> types = call.paramLists.getOrDefault("cer_type", new ArrayList<>());
        List<byte[]> photos = call.fileLists.getOrDefault("file", new ArrayList<>());
        if (userId.isEmpty()) {
            return refused("012", "用户不存在");
        }
        if (types.isEmpty() || types.size() != photos.size()) {
            return refused("013", "请上传证件照片");
        }
        for (String type : types) {
            if (!Arrays.asList("2", "3", "4").contains(type)) {
                return refused("013", "证件类型错误");
            }
            String refusal = uploadRefusal(card(userId, Integer.parseInt(type)));
            if (refusal != null) {
                return refused("013", refusal);
            }
        }
        for (int i = 0; i < types.size(); i++) {
            store(userId, card(userId, Integer.parseInt(types.get(i))), photos.get(i));
        }
        List<String> paths = new ArrayList<>();
        for (int type : COMPANY) {
            paths.add(card(userId, type).cer_url);
        }
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("message", paths);
        detail.put("data", "上传成功，请等待审核");
        return reply(true, detail);
    }

    private static byte[] page(String title, String body) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    /** The form that asks for a certificate by lab and number. */
    private Object queryPage(StandInServer.Call call) {
        StringBuilder labs = new StringBuilder();
        for (String lab : new String[]{"GIA", "IGI", "HRD", "NGTC"}) {
            labs.append("<option>").append(lab).append("</option>");
        }
        return page("证书查询", "<form action=\"getCertificateQueryByid.action\">"
                + "<input type=\"hidden\" name=\"userid\" value=\"" + call.get("userid") + "\">"
                + "<p>证书类型 <select name=\"cert_type\">" + labs + "</select></p>"
                + "<p>证书编号 <input name=\"cert_no\"></p><p><button type=\"submit\">查询</button></p></form>");
    }

    /** The certificate's details with its download; a user's look-up is recorded in their list. */
    private Object certificatePage(StandInServer.Call call) {
        Certificate c = onRecord.get(call.get("cert_no"));
        if (c == null || !c.cert_type.equalsIgnoreCase(call.get("cert_type"))) {
            return page("证书查询", "<p>未查询到该证书，请核对证书类型和编号。</p>"
                    + "<p><a href=\"getcode_cer.action?userid=" + call.get("userid") + "\">重新查询</a></p>");
        }
        if (!call.get("userid").isEmpty()) {
            record(call.get("userid"), c.cert_no, c.cert_type, LocalDateTime.now());
        }
        return page("证书详情查询成功", "<table><tr><td>证书类型</td><td>" + c.cert_type + "</td></tr>"
                + "<tr><td>证书编号</td><td>" + c.cert_no + "</td></tr><tr><td>形状</td><td>" + c.shape + "</td></tr>"
                + "<tr><td>重量</td><td>" + c.weight + "</td></tr><tr><td>颜色</td><td>" + c.color + "</td></tr>"
                + "<tr><td>净度</td><td>" + c.clarity + "</td></tr></table>"
                + "<p><a href=\"javascript:jsObj.downloadCertificate('" + FILE_SERVER + pdfPath(c) + "')\">下载证书</a></p>");
    }

    /** A page of the user's queries, the newest first. */
    private synchronized Object list(StandInServer.Call call) {
        String userId = call.get("userid");
        if (userId.isEmpty()) {
            return reply(false, "用户不存在");
        }
        List<Query> all = queriesOf(userId);
        int from = Math.min(Math.max(call.getInt("firstResult", 0), 0), all.size());
        int to = Math.min(from + Math.max(call.getInt("pageSize", 20), 0), all.size());
        return reply(true, all.subList(from, to));
    }

    /** cert_No holds the ids of the queries to delete, separated by commas. */
    private synchronized Object delete(StandInServer.Call call) {
        LinkedList<Query> list = queries.getOrDefault(call.get("userid"), new LinkedList<>());
        List<String> ids = Arrays.asList(call.get("cert_No").split(","));
        if (!list.removeIf(q -> ids.contains(q.id))) {
            return reply(false, "未找到要删除的证书");
        }
        return reply(true, "删除成功");
    }

    /** A one-page PDF that shows the lines in Helvetica. */
    private static byte[] pdf(String... lines) {
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 60 780 Td 22 TL");
        for (String line : lines) {
            text.append(" (").append(line).append(") '");
        }
        text.append(" ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R"
                        + " /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
