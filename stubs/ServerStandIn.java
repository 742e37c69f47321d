// Stand-in for the program's own server (ClientSE.start, port 4786). Not the real server: it checks accounts from
// stubs/accounts.txt, answers the keys that match the site stand-in's pages (SiteStandIn) and parses the element
// strings that the client sends. Billing: every account is unpaid unless a test's own call to markPaid says so.

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jsoup.Jsoup;

public class ServerStandIn {

    static final int PORT = 4786;
    static ServerSocket serverSocket;
    static final Set<String> paid = new HashSet<>();
    static final Map<String, Set<String>> machines = new HashMap<>();
    static final Map<String, Set<String>> seenAds = new HashMap<>();
    static final Map<String, List<List>> savedSearches = new HashMap<>();
    static final List<String> errorMessages = new ArrayList<>();

    static final Map<String, String[][]> KEYS = Map.of(
            "getKeysNewOrNotAuto", new String[][]{
                    {"data-ftid", "policy-notice"}, {"class", "HeaderUserMenu"}, {"class", "ListingPagination"},
                    {"class", "ListingHead__count"}, {"class", "ListingItemTitle__link"}, {"Ой!", "Капча"},
                    {"Политика конфиденциальности"}, {"Войти"}, {"data-pages-num="}, {"class", "ListingItem__link"},
                    {"?sort=cr_date-desc"}},
            "getKeysNewOrNotAvito", new String[][]{
                    {"data-marker", "header/login-button"}, {"data-marker", "header/menu-profile"},
                    {"data-marker", "page-title"}, {"data-marker", "page-title/count"},
                    {"data-marker", "pagination-button"}, {"data-marker", "item-title"}, {"data-marker", "item-vip"},
                    {"data-marker", "vip-block"}, {"Доступ ограничен"}, {"Вход и регистрация"}, {"data-p="},
                    {"Доступ временно заблокирован"}, {"&localPriority=1"}},
            "getKeysParseAuto", new String[][]{
                    {"data-ftid", "policy-notice"}, {"class", "CardHead"}, {"Автомобиль продан"}, {"CardInfo"},
                    {"class", "HeaderUserMenu"}, {"Войти"}, {"Ой!", "Капча"}, {"class", "CardInfo"},
                    {"class", "CardVin"}, {"class", "CardDescription"}, {"class", "OfferPrice"},
                    {"class", "OfferPriceDiscount"}, {"class", "CardSeller"}, {"class", "CardButton"},
                    {"class", "CardDate"}, {"class", "CardNote"}, {"class", "VinReportButton"}, {"class", "CardError"},
                    {"Ошибка загрузки"}, {"История владения"}, {"CardButton"}, {"class", "OwnersHistory"},
                    {"Google Таблицы – вход", "Вход – Google Аккаунты"}, {"class", "docs-homescreen-list-item"},
                    {"data-sheet-id"}, {"Отчёт недоступен", "report-none"}, {"https://auto.ru/history/", "\""},
                    {"Политика конфиденциальности"}, {"Страница не найдена"}},
            "getKeysParseAvito", new String[][]{
                    {"Доступ временно заблокирован"}, {"Доступ ограничен"}, {"id", "app"},
                    {"data-marker", "header/login-button"}, {"data-marker", "item-view"},
                    {"Объявление снято с публикации", "Объявление закрыто"}, {"Вход и регистрация"},
                    {"class", "item-view-content"}, {"data-marker", "item-view/item-params"},
                    {"data-marker", "item-view/vin"}, {"data-marker", "item-view/item-description"},
                    {"data-marker", "seller-info/name"}, {"data-marker", "delivery/location"},
                    {"data-marker", "item-view/item-price"}, {"data-marker", "item-view/item-date"},
                    {"Google Таблицы – вход", "Вход – Google Аккаунты"}, {"class", "docs-homescreen-list-item"},
                    {"data-sheet-id"}, {"https://autoteka.ru/", "\""}, {"report", "javascript:"},
                    {"registration-block"}},
            "getKeysParseAutoteka", new String[][]{
                    {"class", "UserBlock"}, {"Доступ заблокирован"}, {"class", "IncidentGroups"},
                    {"class", "HistoryEvents"}, {"class", "ReportVin"}, {"class", "ReportYear"},
                    {"class", "FirstCheck"}, {"class", "SecondCheck"}, {"class", "ProblemsSum"},
                    {"class", "Diagnostics"}, {"class", "Restrictions"}, {"class", "Insurance"}, {"report-root"},
                    {"xpath", "//div[@id='report-by-ad']"}, {"ReportContains", ".ProblemsShort .item"},
                    {"problems", "Проблем не найдено"}, {"Отчёт уже покупался"}, {"Дата отчёта: ", "</div>"},
                    {"Расчёт стоимости ремонта"}, {"css", "a.to-report"},
                    {"Расчёт стоимости ремонта", "Расчёт ремонта"}, {"ДТП", "Подробнее о ДТП"},
                    {"class", "RepairModal"}, {"class", "RepairModalItem"}, {"unused"}, {"Расчёт"},
                    {"Отсутствуют записи"}, {"unused"}, {"unused"}, {"unused"}, {"unused"}, {"unused"},
                    {"class", "AvitoCommonInfo"}, {"unused"}, {".Owners .owner", "//button[@class='RepairButton']"},
                    {"RepairCalc", "RepairCalcRed"}, {"class", "RepairModalRow"}, {"2", "3"}, {"2", "3"}, {"2"},
                    {"Расчёт стоимости ремонта Подробнее о ДТП"}, {"autoteka.ru/report"}, {"class", "MileageChart"},
                    {"red", "text-red"}},
            "getKeysParseReportAuto", new String[][]{
                    {"class", "ReportProblems"}, {"class", "ReportPts"}, {"class", "ReportDtp"},
                    {"class", "ReportDtpItem"}, {"class", "ReportRepairCalc"}, {"class", "HistoryRecordTitle"},
                    {"class", "ReportSidebar"}, {".ReportInsurance .item"}, {"ReportYear"}, {".ReportOwners .owner"},
                    {"Ой!", "Капча"}});

    public static void start() throws IOException {
        if (serverSocket != null) return;
        serverSocket = new ServerSocket(PORT, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try (Socket socket = serverSocket.accept()) {
                    ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
                    Map<String, List<List>> request = (Map<String, List<List>>) in.readObject();
                    ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
                    out.writeObject(answer(request));
                    out.flush();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, "server-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    // Billing stand-in: only a test's own call marks an account paid
    public static void markPaid(String email) {
        paid.add(email);
    }

    static List<List> status(String text) {
        return new ArrayList<>(List.of(new ArrayList<>(List.of(text))));
    }

    static synchronized List<List> answer(Map<String, List<List>> request) throws IOException {
        List<List> userData = request.get("CheckUser");
        if (userData == null || userData.isEmpty() || userData.get(0).size() < 3) return status("wrong email or password");
        List user = userData.get(0);
        String email = (String) user.get(0);
        boolean known = false;
        for (String line : Files.readAllLines(SiteStandIn.data("accounts.txt"), StandardCharsets.UTF_8)) {
            known |= line.equals(email + ";" + user.get(1));
        }
        if (!known) return status("wrong email or password");
        Set<String> computers = machines.computeIfAbsent(email, e -> new HashSet<>());
        if (!computers.contains((String) user.get(2)) && computers.size() == 2) return status("limit for machines reached");
        computers.add((String) user.get(2));
        if (!paid.contains(email)) return status("correct, need to pay");

        if (request.containsKey("getKeys")) {
            for (Map.Entry<String, String[][]> keys : KEYS.entrySet()) {
                if (request.containsKey(keys.getKey())) {
                    List<List> answer = new ArrayList<>();
                    for (String[] key : keys.getValue()) answer.add(new ArrayList<>(Arrays.asList(key)));
                    return answer;
                }
            }
        }
        if (request.containsKey("SaveSearches")) {
            List<List> searches = request.get("SaveSearches").get(0);
            if (searches.size() > 10) return status("searches didnt saved");
            savedSearches.put(email, searches);
            return status("searches saved");
        }
        if (request.containsKey("sendEmailError")) {
            errorMessages.add((String) request.get("sendEmailError").get(0).get(0));
            return new ArrayList<>(List.of(new ArrayList<>(List.of("message received")), new ArrayList<>()));
        }
        if (request.containsKey("NewOrNotAuto")) {
            List<List> data = request.get("NewOrNotAuto");
            List<Integer> counts = data.get(3);
            List<List> links = newAndAllLinks(email + "/auto/" + counts.get(2), data.get(1));
            links.add(0, new ArrayList<>(List.of(counts.get(0) + links.get(0).size(), counts.get(1) + links.get(1).size())));
            return links;
        }
        if (request.containsKey("NewOrNotAvito")) {
            List<List> data = request.get("NewOrNotAvito");
            List<Integer> counts = data.get(5);
            List<List> links = newAndAllLinks(email + "/avito/" + counts.get(3), data.get(1));
            links.add(0, new ArrayList<>(List.of(Integer.parseInt(text(data.get(0)).replaceAll("[^0-9]+", "")),
                    counts.get(1) + links.get(1).size(), counts.get(0) + data.get(3).size(), counts.get(2) + links.get(0).size())));
            return links;
        }
        if (request.containsKey("ParseAuto")) {
            List<List> data = request.get("ParseAuto");
            Map<String, String> info = params(data.get(0));
            List<String> seller = Jsoup.parse(String.join("", (List<String>) data.get(5))).select("p").eachText();
            String owners = data.get(6).isEmpty() ? info.get("Владельцы")
                    : String.valueOf(Jsoup.parse((String) data.get(6).get(0)).select("p").size());
            String notes = "Продавец: " + seller.get(0) + "."
                    + (data.get(4).isEmpty() ? "" : "\nЦена со скидкой: " + text(data.get(4)) + ".")
                    + (data.get(6).isEmpty() ? "" : "\nПериодов владения в истории: " + owners + ".");
            return row(info.get("Год выпуска"), info.get("Пробег").replaceAll("[^0-9]+", ""), notes, text(data.get(1)),
                    text(data.get(3)).replaceAll("[^0-9]+", ""), owners, seller.get(1), text(data.get(2)), info.get("Цвет"));
        }
        if (request.containsKey("ParseReportAuto")) {
            List<List> data = request.get("ParseReportAuto");
            String summary = "Всего владельцев: " + data.get(9).size() + "."
                    + (data.get(3).isEmpty() ? "" : "\nДТП по отчёту Auto.ru: " + data.get(3).size() + ".")
                    + (text(data.get(0)).contains("Есть ограничения") ? "\nЕсть ограничения на регистрационные действия." : "")
                    + (text(data.get(1)).contains("дубликат") ? "\nПТС дубликат." : "");
            return row(summary);
        }
        if (request.containsKey("ParseAvito")) {
            List<List> data = request.get("ParseAvito");
            Map<String, String> info = params(data.get(0));
            return row(info.get("Год выпуска"), info.get("Пробег").replaceAll("[^0-9]+", ""),
                    "Продавец: " + text(data.get(3)) + ".\n", text(data.get(5)).replaceAll("[^0-9]+", ""),
                    info.get("Владельцев по ПТС"), text(data.get(4)), text(data.get(2)), info.get("Цвет"));
        }
        if (request.containsKey("ParseAutoteka")) {
            List<List> data = request.get("ParseAutoteka");
            String accidents = text(data.get(0)).replaceAll("[^0-9]+", "");
            String summary = "Автотека: владельцев " + data.get(12).size() + "."
                    + (accidents.isEmpty() || accidents.equals("0") ? "" : "\nДТП по Автотеке: " + accidents + ".")
                    + (text(data.get(8)).contains("Есть ограничения") ? "\nЕсть ограничения на регистрационные действия." : "")
                    + "\n" + text(data.get(17)) + ".";
            return row(summary, text(data.get(2)).replace("VIN: ", ""));
        }
        if (request.containsKey("LauncherSheetsAA")) {
            List<String[]> table = new ArrayList<>();
            table.add(new String[]{"Ссылка", "Год", "Пробег", "Аналитика", "VIN", "Цена", "Вл-цы", "Адрес", "Другие ссылки",
                    "Описание", "Цвет"});
            for (List<String[]> rows : (List<List<String[]>>) (List) request.get("LauncherSheetsAA")) table.addAll(rows);
            return new ArrayList<>(List.of(table));
        }
        return status("correct, paid");
    }

    // One row of values; the empty list after it keeps a one-value row from reading as a status
    static List<List> row(String... values) {
        return new ArrayList<>(List.of(new ArrayList<>(Arrays.asList(values)), new ArrayList<>()));
    }

    // The ad links of a search page: [new ones for this user and search, all of them]
    static List<List> newAndAllLinks(String search, List<String> elements) {
        Set<String> seen = seenAds.computeIfAbsent(search, s -> new HashSet<>());
        List<String> fresh = new ArrayList<>();
        List<String> all = new ArrayList<>();
        for (String element : elements) {
            String link = Jsoup.parse(element).select("a[href]").attr("href");
            all.add(link);
            if (seen.add(link)) fresh.add(link);
        }
        return new ArrayList<>(List.of(fresh, all));
    }

    // "Name: value" list items of the ad's info block
    static Map<String, String> params(List<String> elements) {
        Map<String, String> params = new HashMap<>();
        for (String item : Jsoup.parse(String.join("", elements)).select("li").eachText()) {
            String[] pair = item.split(": ", 2);
            if (pair.length == 2) params.put(pair[0], pair[1]);
        }
        return params;
    }

    static String text(List<String> elements) {
        StringBuilder text = new StringBuilder();
        for (String element : elements) text.append(Jsoup.parse(element).text()).append(' ');
        return text.toString().trim();
    }
}
