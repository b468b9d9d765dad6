/*
 * Stand-in for the app's back end: the diamond catalogue and the home banners, as in-memory state behind the
 * paths that register() adds. The diamonds (stubs/server-data/diamonds.csv, one column for each attribute the
 * app's filter panel sends, named as its request parameter), their suppliers (suppliers.csv) and the banners
 * (banners.csv) are read from the data files; the list is filtered, sorted and paged for real. Pictures are
 * small solid-colour PNGs made here and published on the file server.
 */
package com.zalbenia.zhaozhubao.standin;

import com.google.gson.Gson;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import static com.zalbenia.zhaozhubao.standin.StandInServer.nested;
import static com.zalbenia.zhaozhubao.standin.StandInServer.reply;

public class Catalogue {
    /** The category of white diamonds (color_type 1); the fancy-colour ones (color_type 2) have the other. */
    public static final String WHITE = "d2a17030-149d-11e5-a9de-000c29d7a3a0";
    public static final String FANCY = "d2a1b6c8-149d-11e5-a9de-000c29d7a3a0";
    private static final File DATA = new File("stubs/server-data");
    /** Filter parameters that name a list of allowed values of the column of the same name. */
    private static final String[] CHOICES = {"color_type", "certType", "shape", "color", "strength", "Tone",
            "cutCode", "clarity", "symmetry", "polish", "fluorescenceIntensity", "location", "customer_id", "supply_id"};
    /** Sort parameters (asc or desc), applied in this order; create_time compares as text, the rest as numbers. */
    private static final String[] SORTS = {"discount", "price", "weight", "create_time"};
    /** Grading columns: the app reads them plain for a white diamond and with a color_ prefix for a fancy one. */
    private static final String[] GRADES = {"shape", "certType", "color", "clarity", "cutCode", "symmetry", "polish",
            "fluorescenceIntensity"};
    /** The same columns under the names of the detail reply, for a white diamond. */
    private static final String[] DETAIL_GRADES = {"shape", "cert_type", "color", "clarity", "cut_code", "symmetry",
            "polish", "fluorescence_intensity"};
    /** Columns the detail reply carries under their own names. */
    private static final String[] DETAIL_COLUMNS = {"rap", "measurements", "depth", "wide_ratio", "girdle", "culet_size",
            "crown_angle", "crown_height", "pavilion_angle", "ting_shen", "eye_clean", "black_inc", "center_inc",
            "black_in_center", "black_in_side", "white_in_center", "white_in_side", "remarks"};
    private static final int[] PICTURE_COLOURS = {0xB3E5FC, 0xFFF9C4, 0xF8BBD0};

    private final Gson gson = new Gson();
    /** The diamonds on sale in the order they were listed, each by column. */
    public final List<Map<String, String>> diamonds = new CopyOnWriteArrayList<>();
    /** The suppliers by their number (a diamond's customer_id). */
    public final Map<String, Map<String, String>> suppliers = new ConcurrentHashMap<>();
    /** Banner image paths on the file server, by column id. */
    public final Map<String, List<String>> banners = new ConcurrentHashMap<>();
    /** Yuan to the dollar, shown on the details. */
    public volatile String exchangeRate = "6.50";

    void register(StandInServer server) {
        try {
            diamonds.addAll(read("diamonds.csv"));
            for (Map<String, String> supplier : read("suppliers.csv")) {
                suppliers.put(supplier.get("channel_code"), supplier);
            }
            for (Map<String, String> banner : read("banners.csv")) {
                banners.computeIfAbsent(banner.get("column_id"), id -> new CopyOnWriteArrayList<>()).add(banner.get("image_url"));
                server.files.put(banner.get("image_url"), png(Integer.parseInt(banner.get("colour").substring(1), 16)));
            }
            for (Map<String, String> diamond : diamonds) {
                List<String> paths = pictures(diamond);
                for (int i = 0; i < paths.size(); i++) {
                    server.files.put(paths.get(i), png(PICTURE_COLOURS[i]));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.route("api/advercol/getAdverByColumn.action", this::banners);
        server.route("manage/demand/getqueryColorparm.action", this::list);
        server.route("manage/demand/selectById.action", this::details);
    }

    private Object banners(StandInServer.Call call) {
        List<Map<String, String>> list = new ArrayList<>();
        for (String path : banners.getOrDefault(call.get("columnId"), List.of())) {
            list.add(Map.of("image_url", path));
        }
        return reply(true, list);
    }

    /** The diamonds that pass every filter the request names, sorted as asked, one page of them. */
    private Object list(StandInServer.Call call) {
        List<Map<String, String>> found = new ArrayList<>(diamonds);
        for (String name : CHOICES) {
            if (!call.get(name).isEmpty()) {
                List<String> allowed = Arrays.asList(call.get(name).split(","));
                found.removeIf(d -> !allowed.contains(d.get(name)));
            }
        }
        keepWithin(found, "weight", call.get("minWeight"), call.get("maxWeight"));
        keepWithin(found, "price", call.get("minPrice"), call.get("maxPrice"));
        found.removeIf(d -> !d.get("certNo").contains(call.get("cert_no")));
        if ("A".equals(call.get("notmilk"))) {
            found.removeIf(d -> !"无".equals(d.get("milk")));
        }
        if ("A".equals(call.get("notpartial"))) {
            found.removeIf(d -> !"无".equals(d.get("partial")));
        }
        Comparator<Map<String, String>> order = (a, b) -> 0;
        for (String name : SORTS) {
            Comparator<Map<String, String>> by = "create_time".equals(name) ? Comparator.comparing(d -> d.get(name))
                    : Comparator.comparingDouble(d -> Double.parseDouble(d.get(name)));
            if ("asc".equals(call.get(name))) {
                order = order.thenComparing(by);
            } else if ("desc".equals(call.get(name))) {
                order = order.thenComparing(by.reversed());
            }
        }
        found.sort(order);

        int first = call.getInt("firstResult", 0);
        int size = call.getInt("pageSize", 20);
        List<Map<String, Object>> page = new ArrayList<>();
        for (Map<String, String> d : found.subList(Math.min(first, found.size()), Math.min(first + size, found.size()))) {
            Map<String, Object> row = new LinkedHashMap<>();
            boolean white = "1".equals(d.get("color_type"));
            row.put("sid", d.get("sid"));
            row.put("category_id", white ? WHITE : FANCY);
            for (String grade : GRADES) {
                row.put(white ? grade : "color_" + grade, d.get(grade));
            }
            row.put("strength", d.get("strength"));
            row.put("tone", d.get("Tone"));
            row.put("caratWeight", d.get("weight"));
            row.put("certNo", d.get("certNo"));
            row.put("milk_color", d.get("milk"));
            row.put("partial_color", d.get("partial"));
            row.put("location", d.get("location"));
            row.put("modifyTime", d.get("create_time"));
            row.put("price", d.get("price"));
            row.put("Kodian", d.get("discount"));
            row.put("skuCount", found.size());
            page.add(row);
        }
        return nested(true, "查询成功", gson.toJson(page));
    }

    /** One diamond's pictures and its details with its supplier's, as DiamondDetailsCallback reads them. */
    private Object details(StandInServer.Call call) {
        Map<String, String> d = find(call.get("id"));
        if (d == null) {
            return nested(false, "查询失败", "该钻石已下架");
        }
        Map<String, Object> detail = detail(d);
        detail.put("exchangeRate", exchangeRate);
        detail.put("lot", d.get("supply_id"));
        for (String column : DETAIL_COLUMNS) {
            detail.put(column, d.get(column));
        }
        detail.putAll(suppliers.get(d.get("customer_id")));
        List<Map<String, String>> images = new ArrayList<>();
        for (String path : pictures(d)) {
            images.add(Map.of("img_url", path));
        }
        Map<String, Object> parsed = new LinkedHashMap<>();
        parsed.put("img_Item", images);
        parsed.put("commodityItem", List.of(detail));
        return nested(true, "查询成功", gson.toJson(parsed));
    }

    /** A diamond as a cart or order line names its fields, with its stones in stock: one each. */
    public Map<String, Object> line(String sid) {
        Map<String, String> d = find(sid);
        if (d == null) {
            return null;
        }
        Map<String, Object> line = detail(d);
        line.put("sid", sid);
        line.put("milk_color", d.get("milk"));
        line.put("counts", 1);
        return line;
    }

    /** The fields the details and the cart and order lines share, under the detail reply's names. */
    private static Map<String, Object> detail(Map<String, String> d) {
        boolean white = "1".equals(d.get("color_type"));
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("id", d.get("sid"));
        detail.put("category_id", white ? WHITE : FANCY);
        for (int i = 0; i < GRADES.length; i++) {
            detail.put(white ? DETAIL_GRADES[i] : "color_" + GRADES[i], d.get(GRADES[i]));
        }
        detail.put("strength", d.get("strength"));
        detail.put("tone", d.get("Tone"));
        detail.put("carat_weight", d.get("weight"));
        detail.put("cert_no", d.get("certNo"));
        detail.put("mile_color", d.get("milk"));
        detail.put("partial_color", d.get("partial"));
        detail.put("location", d.get("location"));
        detail.put("modify_time", d.get("create_time"));
        detail.put("price", d.get("price"));
        detail.put("Kodian", d.get("discount"));
        return detail;
    }

    public Map<String, String> find(String sid) {
        for (Map<String, String> d : diamonds) {
            if (d.get("sid").equals(sid)) {
                return d;
            }
        }
        return null;
    }

    /** The paths of a diamond's pictures on the file server. */
    public static List<String> pictures(Map<String, String> diamond) {
        List<String> paths = new ArrayList<>();
        for (int i = 1; i <= Integer.parseInt(diamond.get("images")); i++) {
            paths.add("upload/diamond/" + diamond.get("sid") + "_" + i + ".png");
        }
        return paths;
    }

    private static void keepWithin(List<Map<String, String>> found, String column, String min, String max) {
        if (!min.isEmpty()) {
            found.removeIf(d -> Double.parseDouble(d.get(column)) < Double.parseDouble(min));
        }
        if (!max.isEmpty()) {
            found.removeIf(d -> Double.parseDouble(d.get(column)) > Double.parseDouble(max));
        }
    }

    private static List<Map<String, String>> read(String name) throws IOException {
        List<String> lines = Files.readAllLines(new File(DATA, name).toPath(), StandardCharsets.UTF_8);
        String[] columns = lines.get(0).split(",");
        List<Map<String, String>> rows = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            String[] values = line.split(",", -1);
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < columns.length; i++) {
                row.put(columns[i], values[i]);
            }
            rows.add(row);
        }
        return rows;
    }

    /** A small PNG of one colour. */
    static byte[] png(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 32; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
