/*
 * Replacement for the inventory server that the app calls under http://IP:PORT/dstwcf/ (outside
 * code that can't be had here). It serves the articles and barcodes of a plain data file, keeps
 * what each device downloaded, and appends the stock corrections it receives to a file.
 *
 * Settings (system properties): server.port (8081), server.data (stubs/inventory.txt),
 * server.devices (allowed device ids, comma separated; none given: every device),
 * server.partSize (barcodes per part, 100), server.corrections (target/stock-corrections.txt).
 *
 * Data file: one article a line, "number;description;code,code,...". Lines starting with # are
 * skipped.
 */
package inventoryserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import dst.net.jsonObject.ArticleDescription;
import dst.net.jsonObject.Barcode;
import dst.net.jsonObject.BarcodeList;
import dst.net.jsonObject.ResultOperationBarcodes;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

public class InventoryServer {

    private final Path data;
    private final Set<String> devices;
    private final int partSize;
    private final Path corrections;
    private final Gson gson = new Gson();

    /** Code to article of each device, as at its last UpdateDeviceBarcodes. */
    private final Map<String, Map<String, Integer>> deviceCodes = new HashMap<>();
    /** What each device's last CountPartDownloads told it to fetch. */
    private final Map<String, Plan> plans = new HashMap<>();
    private HttpServer http;

    private static class Plan {
        Map<Integer, String> articles = new HashMap<>();
        Map<String, Integer> codes = new TreeMap<>();
        List<String> download = new ArrayList<>();
        List<String> delete = new ArrayList<>();
    }

    public InventoryServer(Path data, Set<String> devices, int partSize, Path corrections) {
        this.data = data;
        this.devices = devices;
        this.partSize = partSize;
        this.corrections = corrections;
    }

    public static void main(String[] args) throws IOException {
        String devices = System.getProperty("server.devices", "");
        InventoryServer server = new InventoryServer(
                Paths.get(System.getProperty("server.data", "stubs/inventory.txt")),
                devices.isEmpty() ? new HashSet<>() : new HashSet<>(Arrays.asList(devices.split(","))),
                Integer.parseInt(System.getProperty("server.partSize", "100")),
                Paths.get(System.getProperty("server.corrections", "target/stock-corrections.txt")));
        int port = server.start(Integer.parseInt(System.getProperty("server.port", "8081")));
        System.out.println("Inventory server on http://localhost:" + port + "/dstwcf/");
    }

    /** Listens on the loopback; port 0 takes a free one. Returns the port. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/dstwcf/", this::handle);
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestURI().getPath().substring("/dstwcf/".length()).replace("/", "");
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        String device = query.get("deviceid");
        Object reply;
        int status = 200;
        switch (method) {
            case "CountPartDownloads":
                reply = countPartDownloads(device, Boolean.parseBoolean(query.get("downloadall")));
                break;
            case "DownloadBarcodes":
                reply = downloadBarcodes(device, Integer.parseInt(query.get("part")));
                break;
            case "DownloadBarcodesDelete":
                reply = downloadBarcodesDelete(device, Integer.parseInt(query.get("part")));
                break;
            case "UpdateDeviceBarcodes":
                reply = updateDeviceBarcodes(device);
                break;
            case "GenerateStockCorrection":
                reply = stockCorrection(device, query.get("barcodes"), false);
                break;
            case "GenerateFreezedStockCorrection":
                reply = stockCorrection(device, query.get("barcodes"), true);
                break;
            default:
                reply = "No such method: " + method;
                status = 404;
        }
        byte[] body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private boolean allowed(String device) {
        return device != null && (devices.isEmpty() || devices.contains(device));
    }

    private List<Integer> countPartDownloads(String device, boolean downloadAll) throws IOException {
        if (!allowed(device)) return List.of(-1);

        Plan plan = new Plan();
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] fields = line.split(";", 3);
            int number = Integer.parseInt(fields[0].trim());
            plan.articles.put(number, fields[1].trim());
            for (String code : fields[2].split(",")) {
                if (!code.isBlank()) plan.codes.put(code.trim(), number);
            }
        }
        Map<String, Integer> had = deviceCodes.getOrDefault(device, Map.of());
        for (Map.Entry<String, Integer> code : plan.codes.entrySet()) {
            if (downloadAll || !Objects.equals(had.get(code.getKey()), code.getValue())) {
                plan.download.add(code.getKey());
            }
        }
        for (String code : had.keySet()) {
            if (!plan.codes.containsKey(code)) plan.delete.add(code);
        }
        plans.put(device, plan);
        return List.of(parts(plan.download), parts(plan.delete));
    }

    private int parts(List<String> codes) {
        return (codes.size() + partSize - 1) / partSize;
    }

    private List<String> part(List<String> codes, int part) {
        int from = Math.min(part * partSize, codes.size());
        return codes.subList(from, Math.min(from + partSize, codes.size()));
    }

    private BarcodeList downloadBarcodes(String device, int part) {
        BarcodeList list = new BarcodeList();
        Plan plan = allowed(device) ? plans.get(device) : null;
        List<String> codes = plan == null ? List.of() : part(plan.download, part);
        Map<Integer, ArticleDescription> articles = new LinkedHashMap<>();
        list.Barcodes = new Barcode[codes.size()];
        for (int i = 0; i < codes.size(); i++) {
            int number = plan.codes.get(codes.get(i));
            list.Barcodes[i] = new Barcode();
            list.Barcodes[i].ArticleNumber = number;
            list.Barcodes[i].Code = codes.get(i);
            ArticleDescription article = new ArticleDescription();
            article.Number = number;
            article.Description = plan.articles.get(number);
            articles.putIfAbsent(number, article);
        }
        list.Articles = articles.values().toArray(new ArticleDescription[0]);
        list.ResultOk = plan != null;
        return list;
    }

    private List<String> downloadBarcodesDelete(String device, int part) {
        Plan plan = allowed(device) ? plans.get(device) : null;
        return plan == null ? List.of() : part(plan.delete, part);
    }

    private boolean updateDeviceBarcodes(String device) {
        Plan plan = allowed(device) ? plans.remove(device) : null;
        if (plan == null) return false;
        deviceCodes.put(device, plan.codes);
        return true;
    }

    private ResultOperationBarcodes stockCorrection(String device, String barcodes, boolean frozen)
            throws IOException {
        ResultOperationBarcodes result = new ResultOperationBarcodes();
        if (!allowed(device)) {
            result.DescriptionError = "Device not allowed: " + device;
            return result;
        }
        if (barcodes == null || barcodes.isEmpty()) {
            result.DescriptionError = "No barcodes to correct";
            return result;
        }
        StringBuilder lines = new StringBuilder();
        String kind = frozen ? "frozen" : "stock";
        for (String item : barcodes.split("\u00A8")) {
            String[] fields = item.split("\\^");
            try {
                if (fields.length != 2 || fields[0].isEmpty()) throw new NumberFormatException();
                int amount = Integer.parseInt(fields[1]);
                lines.append(new Date()).append('\t').append(device).append('\t').append(kind)
                        .append('\t').append(fields[0]).append('\t').append(amount).append('\n');
            } catch (NumberFormatException e) {
                result.DescriptionError = "Item is not code^amount: " + item;
                return result;
            }
        }
        if (corrections.getParent() != null) Files.createDirectories(corrections.getParent());
        Files.writeString(corrections, lines, StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        result.Result = true;
        return result;
    }
}
