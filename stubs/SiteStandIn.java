// Stand-in for the sites that the program opens in Chrome: auto.ru, www.avito.ru, autoteka.ru and Google Sheets.
// Not the real sites: an HTTPS server on 127.0.0.1 (certificate made with keytool at start) that renders the pages
// of a signed-in user from stubs/cars.csv and stubs/sheets.csv. stubs/chromium maps the sites' hosts to it.
// For the tests, a host can answer with its captcha page (captcha), and a page asked with ?slow answers too late.

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class SiteStandIn {

    static final int PORT = 8443;
    static final int AUTO_PAGE_SIZE = 2;
    static final int AVITO_PAGE_SIZE = 2;
    static HttpsServer server;
    // Hosts that answer with their captcha page until a test, as the user who solves it, takes them out
    static final Set<String> captcha = ConcurrentHashMap.newKeySet();

    public static void start() throws Exception {
        if (server != null) return;
        File keyStoreFile = File.createTempFile("site-stand-in", ".p12");
        keyStoreFile.delete();
        char[] password = "changeit".toCharArray();
        new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "site",
                "-keyalg", "RSA", "-validity", "30", "-dname", "CN=localhost", "-storetype", "PKCS12",
                "-keystore", keyStoreFile.getPath(), "-storepass", "changeit").inheritIO().start().waitFor();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", SiteStandIn::serve);
        server.setExecutor(Executors.newCachedThreadPool()); // a thread a connection: Chrome opens idle ones
        server.start();
    }

    static Path data(String name) {
        return Path.of(System.getProperty("stubsDir", "stubs"), name);
    }

    // Rows of a ';' file as maps from the header's names
    static List<Map<String, String>> readCsv(String name) throws IOException {
        List<String> lines = Files.readAllLines(data(name), StandardCharsets.UTF_8);
        String[] header = lines.get(0).split(";");
        List<Map<String, String>> rows = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            String[] cells = line.split(";", -1);
            Map<String, String> row = new HashMap<>();
            for (int i = 0; i < header.length; i++) row.put(header[i], cells[i]);
            rows.add(row);
        }
        return rows;
    }

    static void serve(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceAll(":.*", "");
        String uri = exchange.getRequestURI().toString();
        // Turning '&' into '?' before the search means a path such as "/a&b=1" is cut at the '&'
        // and "b=1" is read as a parameter. Standard URL parsing keeps an '&' that comes before
        // the first '?' as part of the path.
        int cut = uri.replace('&', '?').indexOf('?');
        String path = URLDecoder.decode(cut == -1 ? uri : uri.substring(0, cut), StandardCharsets.UTF_8);
        Map<String, String> params = new LinkedHashMap<>();
        if (cut != -1) {
            // Splitting on both '?' and '&' breaks a value that holds a literal '?' into two
            // pairs. Standard query parsing splits only on '&'.
            for (String pair : uri.substring(cut + 1).split("[?&]")) {
                int eq = pair.indexOf('=');
                if (eq > 0) params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        // On docs.google.com, everything after the first "?q=" becomes q, including any later
        // "&name=value" parts. This differs from standard query parsing, which ends a value at the
        // next '&'.
        if (host.equals("docs.google.com") && uri.contains("?q=")) {
            params.put("q", URLDecoder.decode(uri.substring(uri.indexOf("?q=") + 3), StandardCharsets.UTF_8));
        }
        if (params.containsKey("slow")) { // a page that takes longer than the browser waits for it
            try {
                Thread.sleep(30000);
            } catch (InterruptedException ex) {
                return;
            }
        }
        // A host in captcha gets a page with only a title and an empty body for every path, so
        // there is no challenge in the page to solve, unlike real captcha pages, which carry one.
        // The host stays blocked until it is removed from captcha.
        String html = captcha.contains(host) ? page(host.equals("auto.ru") ? "Ой!" : "Доступ временно заблокирован", "")
                : switch (host) {
            case "auto.ru" -> autoRu(path, params);
            case "www.avito.ru" -> avito(path, params);
            case "autoteka.ru" -> autoteka(path);
            case "docs.google.com" -> googleSheets(params.get("q"));
            default -> page("Страница не найдена", "");
        };
        byte[] body = html.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + body + "</body></html>";
    }

    static Map<String, String> car(String site, String key, String value) throws IOException {
        for (Map<String, String> car : readCsv("cars.csv")) {
            if (car.get("site").equals(site) && car.get(key).equals(value)) return car;
        }
        return null;
    }

    static List<Map<String, String>> search(String site, String path) throws IOException {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> car : readCsv("cars.csv")) {
            if (car.get("site").equals(site) && !car.get("search").isEmpty()
                    && car.get("search").replaceAll("/$", "").equals(path.replaceAll("/$", ""))) found.add(car);
        }
        return found;
    }

    static String spaced(String digits) {
        return String.format("%,d", Long.parseLong(digits)).replace(',', ' ');
    }

    static int number(Map<String, String> car, String key) {
        return Integer.parseInt(car.get(key));
    }

    static String autoRu(String path, Map<String, String> params) throws IOException {
        String user = "<div class=\"HeaderUserMenu\">Профиль</div>";
        if (path.equals("/")) return page("Авто.ру: купить, продать и обменять машину", user);
        Matcher ad = Pattern.compile("/cars/used/sale/(\\d+)/?").matcher(path);
        if (ad.matches()) {
            Map<String, String> car = car("auto", "id", ad.group(1));
            return car == null ? page("Страница не найдена", user) : autoRuAd(car, user);
        }
        Matcher report = Pattern.compile("/history/(\\w+)/?").matcher(path);
        if (report.matches()) {
            Map<String, String> car = car("auto", "vin", report.group(1));
            return car == null || !car.get("report").equals("yes") ? page("Страница не найдена", user) : autoRuReport(car);
        }
        List<Map<String, String>> found = search("auto", path);
        if (found.isEmpty()) return page("Страница не найдена", user);
        int pageNumber = Integer.parseInt(params.getOrDefault("page", "1"));
        int pages = (found.size() + AUTO_PAGE_SIZE - 1) / AUTO_PAGE_SIZE;
        StringBuilder body = new StringBuilder(user)
                .append("<div class=\"ListingHead__count\">").append(found.size()).append(" предложения</div>");
        for (int i = (pageNumber - 1) * AUTO_PAGE_SIZE; i < Math.min(found.size(), pageNumber * AUTO_PAGE_SIZE); i++) {
            Map<String, String> car = found.get(i);
            body.append("<div class=\"ListingItem\"><a class=\"ListingItemTitle__link\" href=\"https://auto.ru/cars/used/sale/")
                    .append(car.get("id")).append("/\">").append(car.get("title")).append(", ").append(car.get("year"))
                    .append("</a></div>");
        }
        if (pages > 1) {
            body.append("<div class=\"ListingPagination\" data-pages-num=\"").append(pages).append("\">Страница ")
                    .append(pageNumber).append("</div>");
        }
        return page("Купить " + found.get(0).get("title") + " с пробегом", body.toString());
    }

    static String autoRuAd(Map<String, String> car, String user) {
        StringBuilder owners = new StringBuilder();
        for (int i = 1; i <= number(car, "owners"); i++) owners.append("<p>Владелец ").append(i).append("</p>");
        String reportButton = car.get("report").equals("yes")
                ? "<div class=\"VinReportButton\"><a href=\"https://auto.ru/history/" + car.get("vin") + "/\">Смотреть отчёт</a></div>"
                : "<div class=\"VinReportButton\" data-state=\"report-none\">Отчёт недоступен</div>";
        return page(car.get("title") + " " + car.get("year") + " — купить на Авто.ру", user
                + "<div class=\"CardHead\"><h1>" + car.get("title") + "</h1>"
                + (car.get("state").equals("sold") ? "<p>Автомобиль продан</p>" : "") + "</div>"
                + "<ul class=\"CardInfo\"><li>Год выпуска: " + car.get("year") + "</li><li>Пробег: "
                + spaced(car.get("mileage")) + " км</li><li>Цвет: " + car.get("color") + "</li><li>Владельцы: "
                + car.get("owners") + "</li></ul>"
                + "<div class=\"CardVin\">" + car.get("vin") + "</div>"
                + "<div class=\"CardDescription\">" + car.get("description") + "</div>"
                + "<div class=\"OfferPrice\">" + spaced(car.get("price")) + " ₽</div>"
                + "<div class=\"CardSeller\"><p>" + car.get("seller") + "</p><p>" + car.get("address") + "</p></div>"
                + "<div class=\"CardDate\">Объявление " + car.get("id") + "</div>"
                + "<div class=\"CardNote\"></div>" + reportButton + "<div class=\"CardError\"></div>"
                + "<script>function showHistory(){document.getElementById('history').innerHTML="
                + "'<div class=\"OwnersHistory\">" + owners + "</div>';}</script>"
                + "<button class=\"CardButton\">Показать телефон</button>"
                + "<button class=\"CardButton\" onclick=\"showHistory()\">История владения</button><div id=\"history\"></div>");
    }

    static String autoRuReport(Map<String, String> car) {
        StringBuilder accidents = new StringBuilder();
        for (int i = 1; i <= number(car, "accidents"); i++) accidents.append("<div class=\"ReportDtpItem\">ДТП ").append(i).append("</div>");
        StringBuilder owners = new StringBuilder();
        for (int i = 1; i <= number(car, "owners"); i++) owners.append("<div class=\"owner\">Владелец ").append(i).append("</div>");
        return page("Отчёт об истории " + car.get("title"),
                "<div class=\"ReportProblems\">" + (car.get("restrictions").equals("1")
                        ? "Есть ограничения на регистрационные действия" : "Ограничений не найдено") + "</div>"
                + "<div class=\"ReportPts\">ПТС: " + (car.get("duplicate").equals("1") ? "дубликат" : "оригинал") + "</div>"
                + "<div class=\"ReportDtp\">" + (accidents.length() == 0 ? "ДТП не найдены" : accidents) + "</div>"
                + "<div class=\"ReportRepairCalc\">Расчётов ремонта нет</div>"
                + "<div class=\"HistoryRecordTitle\">Размещение на Авто.ру</div>"
                + "<div class=\"ReportSidebar\">" + car.get("title") + ", " + car.get("vin") + "</div>"
                + "<div class=\"ReportInsurance\"></div>"
                + "<div class=\"ReportYear\">" + car.get("year") + "</div>"
                + "<div class=\"ReportOwners\">" + owners + "</div>");
    }

    static String avito(String path, Map<String, String> params) throws IOException {
        String user = "<div data-marker=\"header/menu-profile\">Профиль</div>";
        if (path.equals("/")) return page("Авито: сайт объявлений", "<div id=\"app\">" + user + "</div>");
        Matcher ad = Pattern.compile("/moskva/avtomobili/(\\d+)").matcher(path);
        if (ad.matches()) {
            Map<String, String> car = car("avito", "id", ad.group(1));
            return car == null ? page("Страница не найдена", user) : avitoAd(car, user);
        }
        List<Map<String, String>> found = search("avito", path);
        if (found.isEmpty()) return page("Страница не найдена", user);
        List<Map<String, String>> vip = new ArrayList<>();
        for (Map<String, String> car : found) if (car.get("vip").equals("1")) vip.add(car);
        found.removeAll(vip);
        int pageNumber = Integer.parseInt(params.getOrDefault("p", "1"));
        int pages = (found.size() + AVITO_PAGE_SIZE - 1) / AVITO_PAGE_SIZE;
        StringBuilder body = new StringBuilder("<div id=\"app\">").append(user)
                .append("<h1 data-marker=\"page-title\">").append(found.get(0).get("title"))
                .append(" <span data-marker=\"page-title/count\">").append(found.size()).append("</span></h1>");
        if (pageNumber == 1 && !vip.isEmpty()) {
            body.append("<div data-marker=\"vip-block\">");
            for (Map<String, String> car : vip) body.append("<div data-marker=\"item-vip\">").append(avitoItem(car)).append("</div>");
            body.append("</div>");
        }
        for (int i = (pageNumber - 1) * AVITO_PAGE_SIZE; i < Math.min(found.size(), pageNumber * AVITO_PAGE_SIZE); i++) {
            body.append("<div data-marker=\"item\">").append(avitoItem(found.get(i))).append("</div>");
        }
        if (pages > 1) {
            body.append("<div data-marker=\"pagination-button\">");
            for (int i = 1; i <= pages; i++) body.append("<span data-p=\"").append(i).append("\">").append(i).append("</span>");
            body.append("</div>");
        }
        return page("Купить " + found.get(0).get("title") + " в Москве на Авито", body.append("</div>").toString());
    }

    static String avitoItem(Map<String, String> car) {
        return "<a data-marker=\"item-title\" href=\"https://www.avito.ru/moskva/avtomobili/" + car.get("id") + "\">"
                + car.get("title") + ", " + car.get("year") + "</a>";
    }

    static String avitoAd(Map<String, String> car, String user) {
        boolean report = car.get("report").equals("yes");
        return page(car.get("title") + ", " + car.get("year") + " купить в Москве | Авито", "<div id=\"app\">" + user
                + (car.get("state").equals("closed") ? "<div class=\"item-closed\">Объявление снято с публикации</div>" : "")
                + "<div class=\"item-view-content\"><h1>" + car.get("title") + ", " + car.get("year") + "</h1>"
                + "<ul data-marker=\"item-view/item-params\"><li>Год выпуска: " + car.get("year") + "</li><li>Пробег: "
                + spaced(car.get("mileage")) + " км</li><li>Владельцев по ПТС: " + car.get("owners") + "</li><li>Цвет: "
                + car.get("color") + "</li>" + (report ? "<li><a href=\"https://autoteka.ru/report_by_ad/" + car.get("id")
                + "\">Отчёт Автотеки</a></li>" : "") + "</ul>"
                + "<div data-marker=\"item-view/vin\">VIN или номер кузова: " + car.get("vin").substring(0, 5) + "*******"
                + car.get("vin").substring(12) + "</div>"
                + "<div data-marker=\"item-view/item-description\">" + car.get("description") + "</div>"
                + "<div data-marker=\"seller-info/name\">" + car.get("seller") + "</div>"
                + "<div data-marker=\"delivery/location\">" + car.get("address") + "</div>"
                + "<span data-marker=\"item-view/item-price\">" + spaced(car.get("price")) + " ₽</span>"
                + "<div data-marker=\"item-view/item-date\">Объявление № " + car.get("id") + "</div>"
                + "<div class=\"registration-block\">" + (report ? "Отчёт Автотеки: история автомобиля"
                : "Нет отчёта об истории") + "</div></div></div>");
    }

    static String autoteka(String path) throws IOException {
        Matcher byAd = Pattern.compile("/report_by_ad/(\\d+)").matcher(path);
        if (byAd.matches()) {
            return page("Автотека", "<div id=\"report-by-ad\"><a class=\"to-report\" href=\"https://autoteka.ru/report/"
                    + byAd.group(1) + "\">Открыть отчёт</a></div>");
        }
        Matcher report = Pattern.compile("/report/(\\d+)").matcher(path);
        Map<String, String> car = report.matches() ? car("avito", "id", report.group(1)) : null;
        if (car == null || !car.get("report").equals("yes")) return page("Страница не найдена", "");
        boolean restrictions = car.get("restrictions").equals("1");
        StringBuilder owners = new StringBuilder();
        for (int i = 1; i <= number(car, "owners"); i++) owners.append("<div class=\"owner\">Владелец ").append(i).append("</div>");
        return page("Автотека: отчёт " + car.get("title"), "<div id=\"report-root\">"
                + "<div class=\"UserBlock\">Профиль</div>"
                + "<div class=\"ReportVin\">VIN: " + car.get("vin") + "</div>"
                + "<div class=\"ReportYear\">Год выпуска: " + car.get("year") + "</div>"
                + "<div class=\"FirstCheck\">" + (restrictions ? "Найдены проблемы" : "Проблем не найдено") + "</div>"
                + "<div class=\"ProblemsShort\">" + (restrictions ? "<div class=\"item\">Ограничения на регистрацию</div>" : "") + "</div>"
                + "<div class=\"SecondCheck\">Отчёт сформирован</div>"
                + "<div class=\"ProblemsSum\">Недостатков: " + (restrictions ? 1 : 0) + "</div>"
                + "<div class=\"IncidentGroups\">ДТП: " + car.get("accidents") + "</div>"
                + "<div class=\"HistoryEvents\"><div>Первая регистрация " + car.get("year") + "</div></div>"
                + "<div class=\"Diagnostics\">Данных сторонних автосервисов нет</div>"
                + "<div class=\"Restrictions\">" + (restrictions ? "Есть ограничения на регистрационные действия"
                : "Ограничений нет") + "</div>"
                + "<div class=\"Insurance\">Страховых выплат нет</div>"
                + "<div class=\"MileageChart\">Последний пробег: " + spaced(car.get("mileage")) + " км</div>"
                + "<div class=\"ReportContains\">Владельцы, ДТП, ограничения, пробег</div>"
                + "<div class=\"Owners\">" + owners + "</div></div>");
    }

    static String googleSheets(String link) throws IOException {
        if (link == null) return page("Google Таблицы", "<div class=\"docs-homescreen\">Недавние таблицы</div>");
        StringBuilder body = new StringBuilder();
        for (Map<String, String> sheet : readCsv("sheets.csv")) {
            if (List.of(sheet.get("links").split(" ")).contains(link)) {
                body.append("<div class=\"docs-homescreen-list-item\" data-sheet-id=\"").append(sheet.get("id")).append("\">")
                        .append(sheet.get("name")).append("</div>");
            }
        }
        return page("Google Таблицы", body.length() == 0 ? "<div class=\"docs-homescreen\">Нет результатов</div>" : body.toString());
    }
}
