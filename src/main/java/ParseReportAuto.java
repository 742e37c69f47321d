/*
 * Checks a vehicle report page in two round trips to a server through ClientSE. startParse first
 * asks the server for page keys along with the user check. It then loads the link in the shared
 * Selenium driver with retries and waits for the report block. It reads groups of page data,
 * partly from a Jsoup snapshot of the page source and partly from the live driver, and
 * checkCaptcha lets the user clear a captcha by hand. The groups go back to the server, whose
 * first answer string becomes the returned summary, and all state sits in static fields that each
 * call resets or overwrites.
 */
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JOptionPane;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.WebDriverWait;

public class ParseReportAuto {
    static String summaryAuto = ""; // содержит данные с авто.ру
    static Document document; // представление DOM объекта html страницы
    static boolean flagDTP = true; // индикатор ДТП
    static int countDTP = 0; // счетчик количества ДТП
    static boolean flagInsurance = true; // индикатор страховых выплат
    static boolean flagRepairCal = true; // индикатор мест ремонта
    static int countRepairCal = 0; // счетчик мест ремонта
    static List<WebElement> insurancePaymentsList; // содержит данные о страховых выплатах
    static List<WebElement> year; // содержит данные о годе
    static List<WebElement> owners; // содержит данные о собственниках

    // следующие поля класса содержат элементы отчета:
    static Elements reportProblemsShortListJsoup;
    static Elements dataPTSElement;
    static Elements dtpElement;
    static Elements dtpElement0;
    static Elements repairCalculationElement;
    static Elements historyRecordTitleElement;
    static Elements sideBarDataElement;

    /**
     * Text forms of the Elements groups above, filled by ClientSE.elementsToList in startParse and
     * sent to the server in this order.
     */
    static List<String> reportProblemsShortListJsoupList;
    static List<String> dataPTSElementList;
    static List<String> dtpElementList;
    static List<String> dtpElement0List;
    static List<String> repairCalculationElementList;
    static List<String> historyRecordTitleElementList;
    static List<String> sideBarDataElementList;

    /**
     * Returns either the server's summary or a timeout message string, while server errors and
     * connection failures are thrown as Exception. When checkDriverState is false, setupDriver is
     * called first.
     */
    public static String startParse(String linkToAutoReport) throws Exception {
        // Reset shared state so values from an earlier call do not carry into this one, since
        // summaryAuto is appended to at the end.
        summaryAuto = "";
        String whereFrom = "";
        flagDTP = true;
        flagInsurance = true;
        flagRepairCal = true;
        countRepairCal = 0;
        countDTP = 0;

        if (!WebDriverManagement.checkDriverState) {
            WebDriverManagement.setupDriver();
        }

        //подключение к серверу: (получение ключей, отправка данных пользователя)
        List<List> listClientServerKeys = new ArrayList<>();
        // Both key requests share the same empty list, and CheckUser carries the user data held by
        // AppGUI.
        HashMap<String, List<List>> mapStringListForServerKeys = new HashMap<>();
        mapStringListForServerKeys.put("getKeysParseReportAuto", listClientServerKeys);
        mapStringListForServerKeys.put("getKeys", listClientServerKeys);
        mapStringListForServerKeys.put("CheckUser", AppGUI.listListUserData);

        try {
            // The reply replaces the request list, and its entry i then holds the key pair or
            // selector for data group i.
            listClientServerKeys = ClientSE.start(mapStringListForServerKeys);
        } catch (Exception ex) {
            throw new Exception(ex);
        }
        List<String> serverKeys = listClientServerKeys.get(0);

        // A reply of one list holding one string, e.g. [[message]], is treated as an error: it is
        // passed to checkServerAnswer and then thrown.
        if (listClientServerKeys.size() == 1 && serverKeys.size() == 1) {
            ClientSE.checkServerAnswer(serverKeys);
            throw new Exception(serverKeys.get(0));
        }

        // Up to four load attempts with a three second pause after each failure; the fourth
        // failure returns a message instead of throwing.
        int countWeb = 0;
        int maxTriesWeb = 4;
        while (true) {
            // загрузка страницы отчета
            try {
                // Marks the source when the chosen mode contains "report"; otherwise whereFrom
                // stays empty and is still sent.
                if (AppGUI.chosenOne.contains("report")) {
                    whereFrom = "notFromAds";
                }
                WebDriverManagement.webDriver.get(linkToAutoReport);
            } catch (Exception ex) {// повторная попытка загрузки страницы
                System.out.println("Время ожидания загрузки страницы отчета Auto.ru истекло. Выполняется повторная попытка");
                Thread.sleep(3000);
                countWeb++;
                if (countWeb == maxTriesWeb) {
                    System.out.println("Превышено количество попыток загрузки страницы отчета Auto.ru. Проверить ссылку и скорость соединения интернета.");
                    return "Время ожидания загрузки страницы с отчетом Auto.ru истекло, ссылка не проверена.";
                }
                continue;
            }
            break;
        }
        try {
            // listClientServerKeys is reassigned above, so the lambda needs this final copy to
            // compile.
            final List<List> finalListClientServerKeys = listClientServerKeys;
            // Waits up to ten seconds for an element whose class is the value of the first key
            // pair, the same value that selects the first data group.
            new WebDriverWait(WebDriverManagement.webDriver, Duration.ofSeconds(10))
                    .until(driver -> driver.findElement(By.className((String) finalListClientServerKeys.get(0).get(1))));
        } catch (Exception ex) {
            System.out.println("Время ожидания загрузки страницы с отчетами Auto.ru  истекло, ссылка не проверена №1.");
            return "Время ожидания загрузки страницы с отчетами Auto.ru  истекло, ссылка не проверена.";
        }

        // Snapshot of the page source at this moment; the seven Jsoup groups below come from it,
        // not from the live page.
        document = Jsoup.parse(WebDriverManagement.webDriver.getPageSource());

        //выбор данных из html страницы:
        reportProblemsShortListJsoup = document.getElementsByAttributeValue((String) listClientServerKeys.get(0).get(0), (String) listClientServerKeys.get(0).get(1));
        dataPTSElement = document.getElementsByAttributeValue((String) listClientServerKeys.get(1).get(0), (String) listClientServerKeys.get(1).get(1));
        dtpElement = document.getElementsByAttributeValue((String) listClientServerKeys.get(2).get(0), (String) listClientServerKeys.get(2).get(1));
        dtpElement0 = document.getElementsByAttributeValue((String) listClientServerKeys.get(3).get(0), (String) listClientServerKeys.get(3).get(1));
        repairCalculationElement = document.getElementsByAttributeValue((String) listClientServerKeys.get(4).get(0), (String) listClientServerKeys.get(4).get(1));
        historyRecordTitleElement = document.getElementsByAttributeValue((String) listClientServerKeys.get(5).get(0), (String) listClientServerKeys.get(5).get(1));
        sideBarDataElement = document.getElementsByAttributeValue((String) listClientServerKeys.get(6).get(0), (String) listClientServerKeys.get(6).get(1));

        // Groups 7 to 9 are read from the live driver using only the first entry of each key list:
        // a CSS selector, a class name and another CSS selector.
        insurancePaymentsList = WebDriverManagement.webDriver.findElements(By.cssSelector((String) listClientServerKeys.get(7).get(0)));
        year = WebDriverManagement.webDriver.findElements(By.className((String) listClientServerKeys.get(8).get(0)));
        owners = WebDriverManagement.webDriver.findElements(By.cssSelector((String) listClientServerKeys.get(9).get(0)));

        // Runs after all groups are read and blocks on dialogs while the page title matches a
        // captcha title.
        checkCaptcha(listClientServerKeys);

        //подключение к серверу: (итоговый анализ)
        List<List> listClientServer = new ArrayList<>();
        HashMap<String, List<List>> mapStringListForServer = new HashMap<>();

        List<String> insurancePaymentsListString = ClientSE.webElementsToListString(insurancePaymentsList);
        List<String> yearListString = ClientSE.webElementsToListString(year);
        List<String> ownersListString = ClientSE.webElementsToListString(owners);

        reportProblemsShortListJsoupList = ClientSE.elementsToList(reportProblemsShortListJsoup);
        dataPTSElementList = ClientSE.elementsToList(dataPTSElement);
        dtpElementList = ClientSE.elementsToList(dtpElement);
        dtpElement0List = ClientSE.elementsToList(dtpElement0);
        repairCalculationElementList = ClientSE.elementsToList(repairCalculationElement);
        historyRecordTitleElementList = ClientSE.elementsToList(historyRecordTitleElement);
        sideBarDataElementList = ClientSE.elementsToList(sideBarDataElement);

        List<String> whereFromList = new ArrayList<>();
        whereFromList.add(whereFrom);

        // Payload order is the seven Jsoup groups, the three Selenium groups, then the source
        // marker, 11 lists in all.
        listClientServer.add(reportProblemsShortListJsoupList);
        listClientServer.add(dataPTSElementList);
        listClientServer.add(dtpElementList);
        listClientServer.add(dtpElement0List);
        listClientServer.add(repairCalculationElementList);
        listClientServer.add(historyRecordTitleElementList);
        listClientServer.add(sideBarDataElementList);
        listClientServer.add(insurancePaymentsListString);
        listClientServer.add(yearListString);
        listClientServer.add(ownersListString);
        listClientServer.add(whereFromList);

        mapStringListForServer.put("ParseReportAuto", listClientServer);
        mapStringListForServer.put("CheckUser", AppGUI.listListUserData);

        try {
            listClientServer = ClientSE.start(mapStringListForServer);
        } catch (Exception ex) {
            throw new Exception(ex);
        }
        List<String> serverAnswer = listClientServer.get(0);

        // Same single-string error rule as for the key reply.
        if (listClientServer.size() == 1 && serverAnswer.size() == 1) {
            ClientSE.checkServerAnswer(serverAnswer);
            throw new Exception(serverAnswer.get(0));
        }
        // summaryAuto was reset to empty, so the result is the first answer string, trimmed.
        summaryAuto += serverAnswer.get(0);
        return summaryAuto.trim();
    }

    /**
     * Both titles to match come from key list 10. Each modal dialog waits for the user to press
     * OK, then the title is checked again. Counts 1 and 2 loop back; at count 3 a still-matching
     * title throws a NullPointerException with a message.
     */
    public static void checkCaptcha(List<List> listClientServerKeys) {
        int countCaptcha = 0; // счетчик количества проверок
        int maxTriesCaptcha = 3; // количество попыток
        // проверка наличия капчи:
        while (true) {
            if (WebDriverManagement.webDriver.getTitle().equals(listClientServerKeys.get(10).get(0)) || WebDriverManagement.webDriver.getTitle().equals(listClientServerKeys.get(10).get(1))) {
                JOptionPane.showMessageDialog(AppGUI.dialog, "Капча. Для продолжения необходимо пройти капчу и затем нажать \"Ок\".");
                AppGUI.dialog.dispose();
                countCaptcha++;
                if (countCaptcha == maxTriesCaptcha
                        && (WebDriverManagement.webDriver.getTitle().equals(listClientServerKeys.get(10).get(0))
                        || WebDriverManagement.webDriver.getTitle().equals(listClientServerKeys.get(10).get(1)))) {
                    JOptionPane.showMessageDialog(AppGUI.dialog, "Превышено количество попыток.");
                    AppGUI.dialog.dispose();
                    throw new NullPointerException("Превышено количество попыток с прохождением Капчи.");
                }
                continue;
            }
            break;
        }
    }

    /**
     * Empty entry point; running this class does nothing.
     */
    public static void main(String[] args) throws InterruptedException {

    }
}
