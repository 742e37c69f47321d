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
import org.jsoup.nodes.Element;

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
        return status("correct, paid");
    }

    static String text(List<String> elements) {
        StringBuilder text = new StringBuilder();
        for (String element : elements) text.append(Jsoup.parse(element).text()).append(' ');
        return text.toString().trim();
    }
}
