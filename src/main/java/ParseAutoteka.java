/*
 * Opens an Autoteka vehicle report in the shared Selenium browser, scrapes its sections and sends
 * them to a server that returns the summary text. main first asks the server, through
 * ClientSE.start, for a list of key pairs (attribute names, values, selectors and markers)
 * addressed by position, and every later lookup reads from that list, so its indexes must match
 * what the server sends. A report-by-ad link is first followed to the report page. The report is
 * then loaded with a hidePromo parameter, required blocks are checked, each repair or accident
 * window is opened and captured, and the collected lists go back to the server. findClassName
 * works out class names for those windows when the served keys miss, and stores them in static
 * fields that main resets at the start of each run.
 */
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;
import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class ParseAutoteka {

    /**
     * Result text: main clears it on entry, appends notes during the button pass and the server's
     * answer at the end, and on most failure paths sets it to the same message it returns.
     */
    static String summary = "";
    /**
     * "00000" marks the name as not yet found; findClassName fills it from a repair or accident
     * window, and later windows in the same run use it as the fallback value for the key 22
     * attribute.
     */
    static String className = "00000";
    /**
     * Same "00000" convention; used as the fallback value for the key 23 attribute when a window's
     * check elements are not found, and only the repair branch of findClassName sets it.
     */
    static String className2 = "00000";

    /**
     * Returns a message string for load timeouts, a blocked report, a previously checked report
     * and missing page elements; throws for server errors and for a missing first check block or
     * problems block.
     */
    public static String main(String[] args) throws Exception {

        String whereFrom = "";
        // Static state is reset on every call, so a previous run's summary or class names never
        // carry into this one.
        summary = "";
        className = "00000";
        className2 = "00000";
        int countWeb = 0;
        // With four attempts, three failed loads are retried after a 3 second pause and the fourth
        // makes countWeb equal maxTriesWeb, which ends the run with the timeout message.
        int maxTriesWeb = 4;

        // Without arguments AppGUI.linkReport is used as it stands and whereFrom becomes
        // notFromAds, which skips the ad-page step below and is sent to the server at index 15 of
        // the payload.
        if (args != null && args.length != 0) {
            AppGUI.linkReport = args[0];
        } else  whereFrom = "notFromAds";

        List<List> listClientServerKeys = new ArrayList<>();
        // The browser is created only when WebDriverManagement reports it is not ready, so
        // repeated calls reuse one driver.
        if(!WebDriverManagement.checkDriverState) WebDriverManagement.setupDriver();

        // Both key requests carry the same empty list; the CheckUser entry sends the user's data
        // with every server call.
        HashMap<String, List<List>> mapStringListForServerKeys = new HashMap<>();
        mapStringListForServerKeys.put("getKeysParseAutoteka", listClientServerKeys);
        mapStringListForServerKeys.put("getKeys", listClientServerKeys);
        mapStringListForServerKeys.put("CheckUser", AppGUI.listListUserData);

        //getting html tags for a certain report style
        try {
            // The reply replaces the request list; from here on listClientServerKeys.get(i).get(j)
            // are served strings, and entries up to index 43 are read by this class.
            listClientServerKeys = ClientSE.start(mapStringListForServerKeys);
        } catch (Exception ex) {
            throw new Exception(ex);
        }
        List<String> serverKeys = listClientServerKeys.get(0);
        // A reply of exactly one list holding one string is treated as an error message:
        // checkServerAnswer handles it and the message is then thrown.
        if(listClientServerKeys.size() == 1 && serverKeys.size() == 1) {
            ClientSE.checkServerAnswer(serverKeys);
            throw new Exception(serverKeys.get(0));
        }

        // Only links passed as an argument that point at a report-by-ad page take this step: it
        // loads the ad page, waits for the key 13 element, clicks the key 19 button and takes the
        // resulting URL as the report link.
        if (!whereFrom.equals("notFromAds") && AppGUI.linkReport.contains("/report_by_ad/")) {
            countWeb = 0;
            maxTriesWeb = 4;
            // The loop repeats only when the page load throws; every other path returns or breaks.
            while (true) {
                try {
                    WebDriverManagement.webDriver.get(AppGUI.linkReport);
                } catch (Exception ex) {
                    System.out.println("Время ожидания загрузки страницы Autoteka истекло. Выполняется повторная попытка");
                    Thread.sleep(3000);
                    countWeb++;
                    if (countWeb == maxTriesWeb) {
                        System.out.println("Превышено количество попыток. Проверьте ссылку и скорость соединения интернета.");
                        summary = "Время ожидания загрузки страницы Autoteka истекло, ссылка не проверена.";
                        return "Время ожидания загрузки страницы Autoteka истекло, ссылка не проверена.";
                    }
                    continue;
                }
                try {
                    // Copied into an effectively final local so the lambda can capture it, since
                    // listClientServerKeys is reassigned above.
                    List<List> finalListClientServerKeys = listClientServerKeys;
                    new WebDriverWait(WebDriverManagement.webDriver, Duration.ofSeconds(10))
                            .until(driver -> driver.findElement(By.xpath((String) finalListClientServerKeys.get(13).get(1))));
                } catch (Exception ex) {
                    System.out.println("Время ожидания загрузки страницы Autoteka истекло, ссылка не проверена №3.");
                    summary = "Время ожидания загрузки страницы Autoteka истекло, ссылка не проверена.";
                    return "Время ожидания загрузки страницы Autoteka истекло, ссылка не проверена.";
                }

                WebElement toReportButton;
                // If the button is missing or cannot be clicked, main returns an empty string and
                // summary stays cleared.
                try {
                    toReportButton = WebDriverManagement.webDriver.findElement(By.cssSelector((String) listClientServerKeys.get(19).get(1)));
                    toReportButton.click();

                } catch (Exception ex) {
                    return "";
                }

                // The click navigates away, so the browser's current URL becomes the report link
                // loaded below.
                AppGUI.linkReport = WebDriverManagement.webDriver.getCurrentUrl();
                break;
            }
        }
        //loading Autoteka report
        countWeb = 0;
        maxTriesWeb = 4;
        // As above, only a failed page load repeats this loop; after a successful load the body
        // always ends in a return or a throw.
        while (true) {
            try {
                // Sets the query to hidePromo=1: .../abc?from=ad and .../abc both become
                // .../abc?hidePromo=1, while a link already containing ?hidePromo=1 is left
                // unchanged along with any other parameters it has.
                if (AppGUI.linkReport.contains("?") && !AppGUI.linkReport.contains("?hidePromo=1")) {
                    AppGUI.linkReport = AppGUI.linkReport.substring(0, AppGUI.linkReport.indexOf("?")).trim() + "?hidePromo=1";
                } else if (!AppGUI.linkReport.contains("?")) AppGUI.linkReport = AppGUI.linkReport.trim() + "?hidePromo=1";
                WebDriverManagement.webDriver.get(AppGUI.linkReport);
            } catch (Exception ex) {
                System.out.println("Время ожидания загрузки страницы Autoteka истекло. Выполняется повторная попытка");
                Thread.sleep(3000);
                countWeb++;
                if (countWeb == maxTriesWeb) {
                    System.out.println("Превышено количество попыток. Проверьте ссылку и скорость соединения интернета.");
                    summary = "Время ожидания загрузки страницы Autoteka истекло, ссылка не проверена.";
                    return "Время ожидания загрузки страницы Autoteka истекло, ссылка не проверена.";
                }
                continue;
            }
            try {
                List<List> finalListClientServerKeys = listClientServerKeys;
                // Waits up to 10 seconds for the element with the key 12 id; a timeout here ends
                // the run with the timeout message rather than retrying.
                new WebDriverWait(WebDriverManagement.webDriver, Duration.ofSeconds(10))
                        .until(driver -> driver.findElement(By.id((String) finalListClientServerKeys.get(12).get(0))));
            } catch (Exception ex) {
                System.out.println("Время ожидания загрузки страницы Autoteka истекло, ссылка не проверена №2.");
                summary = "Время ожидания загрузки страницы Autoteka истекло, ссылка не проверена.";
                return "Время ожидания загрузки страницы Autoteka истекло, ссылка не проверена.";
            }

            // From here the rendered page is read as a Jsoup snapshot; each lookup matches
            // elements whose attribute named by entry i[0] has the value in entry i[1].
            Document firstDocument = Jsoup.parse(WebDriverManagement.webDriver.getPageSource());

            Elements checkLoginBanElements = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(0).get(0), (String) listClientServerKeys.get(0).get(1));
            // String.valueOf on Jsoup Elements gives their joined outer HTML, which is empty when
            // nothing matched; the isEmpty tests below rely on that.
            String checkLoginBan = String.valueOf(checkLoginBanElements);
            // A report is treated as blocked when the key 0 block contains the key 1 text.
            if (checkLoginBan.contains((String) listClientServerKeys.get(1).get(0))) {
                System.out.println("Доступ заблокирован, перепроверить отчет Автотеки.");
                summary = "Доступ к отчету Autoteka заблокирован, попробуйте ещё раз.";
                return "Доступ заблокирован, перепроверить отчет Autoteka.";
            }

            Elements incidentEventsGroupsElements = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(2).get(0), (String) listClientServerKeys.get(2).get(1));

            Elements eventsOthersHistoryElements = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(3).get(0), (String) listClientServerKeys.get(3).get(1));

            Elements VINElements = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(4).get(0), (String) listClientServerKeys.get(4).get(1));

            Elements yearElements = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(5).get(0), (String) listClientServerKeys.get(5).get(1));

            Elements firstCheckReportElement = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(6).get(0), (String) listClientServerKeys.get(6).get(1));

            Elements secondCheckReportElement = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(7).get(0), (String) listClientServerKeys.get(7).get(1));

            Elements problemsSumElement = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(8).get(0), (String) listClientServerKeys.get(8).get(1));

            Elements diagnosticCarpriceElement = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(9).get(0), (String) listClientServerKeys.get(9).get(1));

            Elements registrationRestrictionsElement = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(10).get(0), (String) listClientServerKeys.get(10).get(1));

            Elements insurancePaymentsElement = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(11).get(0), (String) listClientServerKeys.get(11).get(1));

            Elements commonInfoAvitoElement = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(32).get(0), (String) listClientServerKeys.get(32).get(1));

            Elements mileageChartElement = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(42).get(0), (String) listClientServerKeys.get(42).get(1));

            // These three lookups use the live driver rather than the snapshot, by CSS selector or
            // class name, and the results become plain string lists.
            List<WebElement> reportProblemsShortList = WebDriverManagement.webDriver.findElements(By.cssSelector((String) listClientServerKeys.get(14).get(1)));
            List<WebElement> reportContainsList = WebDriverManagement.webDriver.findElements(By.className((String) listClientServerKeys.get(14).get(0)));
            List<WebElement> historyOwners = WebDriverManagement.webDriver.findElements(By.cssSelector((String) listClientServerKeys.get(34).get(0)));

            List<String> historyOwnersListString = ClientSE.webElementsToListString(historyOwners);
            List<String> reportContainsListString = ClientSE.webElementsToListString(reportContainsList);
            List<String> reportProblemsShortListString = ClientSE.webElementsToListString(reportProblemsShortList);
            List<String> eventsOthersHistoryElementsList = ClientSE.elementsToList(eventsOthersHistoryElements);
            List<String> VINElementsList = ClientSE.elementsToList(VINElements);
            List<String> yearElementsList = ClientSE.elementsToList(yearElements);
            List<String> firstCheckReportElementList = ClientSE.elementsToList(firstCheckReportElement);
            List<String> secondCheckReportElementList = ClientSE.elementsToList(secondCheckReportElement);
            List<String> problemsSumElementList = ClientSE.elementsToList(problemsSumElement);
            List<String> diagnosticCarpriceElementList = ClientSE.elementsToList(diagnosticCarpriceElement);
            List<String> registrationRestrictionsElementList = ClientSE.elementsToList(registrationRestrictionsElement);
            List<String> insurancePaymentsElementList = ClientSE.elementsToList(insurancePaymentsElement);
            List<String> commonInfoAvitoElementList = ClientSE.elementsToList(commonInfoAvitoElement);
            List<String> mileageChartElementList = ClientSE.elementsToList(mileageChartElement);

            String eventsOthersHistory = String.valueOf(eventsOthersHistoryElements);
            String firstCheckReport = String.valueOf(firstCheckReportElement);
            String secondCheckReport = String.valueOf(secondCheckReportElement);
            String problemsSum = String.valueOf(problemsSumElement);
            String carpriceWarnings = String.valueOf(diagnosticCarpriceElement);
            String registrationRestrictions = String.valueOf(registrationRestrictionsElement);
            String insurancePayments = String.valueOf(insurancePaymentsElement);
            String checkRepairCalculations = String.valueOf(incidentEventsGroupsElements);

            // Tested before any required block: when the second check block carries the key 16
            // marker, main returns only the text between the two key 17 markers, starting 18
            // characters after the first marker begins, without setting summary or calling the
            // server again.
            if (secondCheckReport.contains((String) listClientServerKeys.get(16).get(0))) {
                String dateReport;
                try {
                    int indexReportCheck0 = secondCheckReport.indexOf((String) listClientServerKeys.get(17).get(0));
                    int indexReportCheck1 = secondCheckReport.indexOf((String) listClientServerKeys.get(17).get(1));
                    // indexOf gives -1 for a missing marker, and markers in an order that puts the
                    // end before the start make substring throw; both lead to the fixed not-found
                    // message.
                    if (indexReportCheck0 == -1 || indexReportCheck1 == -1) throw new Exception();
                    dateReport = "Автомобиль ранее проверялся по VIN " + secondCheckReport.substring(indexReportCheck0 + 18, indexReportCheck1) +". ";
                } catch (Exception ex) {
                    dateReport = "Дата создания отчета не найдена. ";
                    System.out.println("Дата создания отчета не найдена.");
                }
                return dateReport;
            } else if (firstCheckReport.isEmpty()) {
                System.out.println("Неизвестная ошибка, проверка Автотеки не выполнена.");
                throw new Exception();
            } else if (checkRepairCalculations.isEmpty()) {
                System.out.println("Критическая ошибка. Не найдены оценки кузовных ремонтов");
                summary = "Критическая ошибка. Не найден элемент страницы Autoteka.";
                return "Критическая ошибка. Не найден элемент страницы Autoteka.";
            } else if (eventsOthersHistory.isEmpty()) {
                System.out.println("Критическая ошибка. Не найдены записи об эксплуатации");
                summary = "Критическая ошибка. Не найден элемент страницы Autoteka.";
                return "Критическая ошибка. Не найден элемент страницы Autoteka.";
            } else if ((!VINElements.isEmpty() && !commonInfoAvitoElement.isEmpty()) || (!yearElements.isEmpty() && !commonInfoAvitoElement.isEmpty())) {
                System.out.println("Критическая ошибка. Найдены оба элемента, а должен быть найден только один из них.");
                summary = "Критическая ошибка. Неверно загружен элемент страницы Autoteka.";
                return "Критическая ошибка. Неверно загружен элемент страницы Autoteka.";
            } else if (VINElements.isEmpty() && commonInfoAvitoElement.isEmpty()) {
                System.out.println("Критическая ошибка. Не найден VIN-номер");
                summary = "Критическая ошибка. Не найден элемент страницы Autoteka.";
                return "Критическая ошибка. Не найден элемент страницы Autoteka.";
            } else if (yearElements.isEmpty() && commonInfoAvitoElement.isEmpty()) {
                System.out.println("Критическая ошибка. Не найден год выпуска");
                summary = "Критическая ошибка. Не найден элемент страницы Autoteka.";
                return "Критическая ошибка. Не найден элемент страницы Autoteka.";
            } else if (diagnosticCarpriceElement.isEmpty()) {
                System.out.println("Критическая ошибка. Не найден блок с данных сторонних автосервисов");
                summary = "Критическая ошибка. Не найден элемент страницы Autoteka.";
                return "Критическая ошибка. Не найден элемент страницы Autoteka.";
            } else if (registrationRestrictionsElement.isEmpty()) {
                System.out.println("Критическая ошибка. Не найден блок с проверкой ограничений");
                summary = "Критическая ошибка. Не найден элемент страницы Autoteka.";
                return "Критическая ошибка. Не найден элемент страницы Autoteka.";
            } else if (problemsSum.isEmpty()) {
                System.out.println("Графа \"Недостатки\" не проверена (скручен пробег, залог, ограничения). ");
                // Here the error is shown in a dialog and AppGUI.dialog is disposed before the
                // exception is thrown.
                JOptionPane.showMessageDialog(AppGUI.dialog, "Критическая ошибка. Не найден элемент страницы Autoteka.");
                AppGUI.dialog.dispose();
                throw new Exception();
            } else if (!firstCheckReport.contains((String) listClientServerKeys.get(15).get(1)) && reportProblemsShortList.isEmpty()) {
                System.out.println("Критическая ошибка. Не найдены страховые выплаты.");
                summary = "Критическая ошибка. Не найден элемент страницы Autoteka.";
                return "Критическая ошибка. Не найден элемент страницы Autoteka.";
            }

            // Counts history blocks that mention the key 18 word; a non-zero count with no buttons
            // found below means windows were expected but could not be opened.
            int occurrencesRepairCal = countOccurrencesAutoteka(eventsOthersHistory, (String) listClientServerKeys.get(18).get(0));

            List<List> listListRepairCalButtons = new ArrayList<>();

            // Any exception in this button pass is caught below, so a failure here only adds a
            // note to summary and the run still sends whatever was collected.
            try {
                List<WebElement> buttons = WebDriverManagement.webDriver.findElements(By.xpath((String) listClientServerKeys.get(34).get(1)));

                for (WebElement e : buttons) {
                    // Every button text must be a substring of the key 40 string; one unknown text
                    // aborts the whole pass before any window opens.
                    if (!((String) listClientServerKeys.get(40).get(0)).contains(e.getText())) {
                        System.out.println("Ошибка №22. Возможно кнопки сломаны или поменяли текст кнопок");
                        throw new Exception();
                    }
                }

                if (buttons.isEmpty() && occurrencesRepairCal > 0) {
                    System.out.println("Оценки кузовных ремонтов не проверены. Скорее всего кнопка сломана");
                    throw new Exception();
                } else if (buttons.isEmpty()) {
                    System.out.println("Отсутствуют записи об оценках кузовных ремонтов, ДТП и о старых объявлениях");
                    summary += "Отсутствуют записи об оценках кузовных ремонтов и ДТП.\n\n";
                    throw new Exception();
                }

                for (WebElement openButton : buttons) {

                    // Buttons whose text equals the second entry of key 20 or key 21 are not
                    // opened.
                    if (!openButton.getText().equals(listClientServerKeys.get(21).get(1)) && !openButton.getText().equals(listClientServerKeys.get(20).get(1))) {
                        // For links containing the key 41 text, the page is scrolled to the button
                        // and then 100 pixels further before the click.
                        if (AppGUI.linkReport.contains((String) listClientServerKeys.get(41).get(0))) {
                            new Actions(WebDriverManagement.webDriver).scrollToElement(openButton).scrollByAmount(0, 100).perform();
                        }
                        openButton.click();

                        // The page is parsed again after each click, so every window is read from
                        // its own snapshot.
                        Document documentRepairCalculations = Jsoup.parse(WebDriverManagement.webDriver.getPageSource());

                        // This reassigns the outer variable, so after the loop it holds the last
                        // opened window's elements, or the main page's key 2 block if none was
                        // opened, and that is what the server receives at index 0.
                        incidentEventsGroupsElements = documentRepairCalculations.getElementsByAttributeValue((String) listClientServerKeys.get(22).get(0), (String) listClientServerKeys.get(22).get(1));

                        Elements checkEachElement = documentRepairCalculations.getElementsByAttributeValue((String) listClientServerKeys.get(23).get(0), (String) listClientServerKeys.get(23).get(1));

                        Elements textIncidentEventsGroupsElements = documentRepairCalculations.getElementsByAttributeValue((String) listClientServerKeys.get(2).get(0), (String) listClientServerKeys.get(2).get(1));

                        // A window whose key 2 block carries neither the key 20 nor the key 21
                        // marker is closed with Escape and skipped without being recorded.
                        if (!textIncidentEventsGroupsElements.toString().contains((String) listClientServerKeys.get(20).get(0)) && !textIncidentEventsGroupsElements.toString().contains((String) listClientServerKeys.get(21).get(0))) {
                            Actions action = new Actions(WebDriverManagement.webDriver);
                            action.sendKeys(Keys.ESCAPE).build().perform();
                            continue;
                        }

                        // findClassName runs only while a lookup is empty and at least one stored
                        // name is still unset; once both are found, later windows go straight to
                        // the fallbacks.
                        if ((incidentEventsGroupsElements.isEmpty() || checkEachElement.isEmpty()) && (className.equals("00000") || className2.equals("00000")))
                            findClassName(textIncidentEventsGroupsElements, listClientServerKeys, documentRepairCalculations);

                        if (incidentEventsGroupsElements.isEmpty()) incidentEventsGroupsElements = documentRepairCalculations.getElementsByAttributeValue((String) listClientServerKeys.get(22).get(0), className);

                        String infoFromButton = String.valueOf(incidentEventsGroupsElements).toLowerCase();

                        // Fallback order for the check elements: the key 23 pair, then the key 36
                        // pair, then key 23's attribute with className2 as its value.
                        if (checkEachElement.isEmpty()) checkEachElement = documentRepairCalculations.getElementsByAttributeValue((String) listClientServerKeys.get(36).get(0), (String) listClientServerKeys.get(36).get(1));
                        if (checkEachElement.isEmpty()) checkEachElement = documentRepairCalculations.getElementsByAttributeValue((String) listClientServerKeys.get(23).get(0), className2);

                        List<String> checkEachElementList = ClientSE.elementsToList(checkEachElement);

                        // Each window is stored as a two-item list: its lower-cased block HTML in
                        // a one-element list, then the check element strings.
                        List<String> infoFromButtonList = new ArrayList<>();
                        infoFromButtonList.add(infoFromButton);

                        List<List> listListRepairCalButton = new ArrayList<>();
                        listListRepairCalButton.add(infoFromButtonList);
                        listListRepairCalButton.add(checkEachElementList);

                        // The entry is added before the checks below, so a window that then fails
                        // is still in the list sent to the server.
                        listListRepairCalButtons.add(listListRepairCalButton);

                        if (incidentEventsGroupsElements.isEmpty()) {
                            System.out.println("Оценки кузовных ремонтов не проверены. Не найдено окно оценки");
                            throw new Exception();
                        } else if (checkEachElement.isEmpty() && openButton.getText().contains((String) listClientServerKeys.get(25).get(0))) {
                            System.out.println("Оценки кузовных ремонтов не проверены. Не найден элемент окна оценки");
                            throw new Exception();
                        }

                        // Escape closes the window before the next button is clicked.
                        Actions action = new Actions(WebDriverManagement.webDriver);
                        action.sendKeys(Keys.ESCAPE).build().perform();
                    }
                }
            } catch (Exception ex) {
                if (!summary.contains((String) listClientServerKeys.get(26).get(0)))
                    summary += "Оценки кузовных ремонтов не проверены.\n";

                ex.printStackTrace();
            }

            // Stays empty and takes index 14 of the payload.
            List<String> listOfStrings99 = new ArrayList<>();

            // The add order below sets each list's index in the payload, from 0 for the window
            // elements to 17 for the mileage chart, so inserting or reordering entries shifts what
            // the server reads.
            List<List> listClientServer = new ArrayList<>();
            HashMap<String, List<List>> mapStringListForServer = new HashMap<>();

            List<String> incidentEventsGroupsElementsList = ClientSE.elementsToList(incidentEventsGroupsElements);

            List<String> whereFromList = new ArrayList<>();
            whereFromList.add(whereFrom);

            listClientServer.add(incidentEventsGroupsElementsList);
            listClientServer.add(eventsOthersHistoryElementsList);
            listClientServer.add(VINElementsList);
            listClientServer.add(yearElementsList);
            listClientServer.add(firstCheckReportElementList);
            listClientServer.add(secondCheckReportElementList);
            listClientServer.add(problemsSumElementList);
            listClientServer.add(diagnosticCarpriceElementList);
            listClientServer.add(registrationRestrictionsElementList);
            listClientServer.add(insurancePaymentsElementList);
            listClientServer.add(reportProblemsShortListString);
            listClientServer.add(reportContainsListString);
            listClientServer.add(historyOwnersListString);
            listClientServer.add(listListRepairCalButtons);
            listClientServer.add(listOfStrings99);
            listClientServer.add(whereFromList);
            listClientServer.add(commonInfoAvitoElementList);
            listClientServer.add(mileageChartElementList);

            mapStringListForServer.put("ParseAutoteka", listClientServer);
            mapStringListForServer.put("CheckUser", AppGUI.listListUserData);

            try {
                listClientServer = ClientSE.start(mapStringListForServer);
            } catch (Exception e) {
                throw new Exception(e);
            }

            List<String> listOfStrings = listClientServer.get(0);

            // Same single-string error check as for the key request.
            if(listClientServer.size() == 1 && listOfStrings.size() == 1) {
                ClientSE.checkServerAnswer(listOfStrings);
                throw new Exception(listOfStrings.get(0));
            }

            // A normal reply has the summary text first and the VIN second; the VIN is stored on
            // ParseAvito, and the summary, after any notes from the button pass, is returned
            // trimmed.
            summary += listOfStrings.get(0);
            ParseAvito.VIN = listOfStrings.get(1);
            return summary.trim();
        }
    }
    /**
     * Splits the HTML at each closing div and counts the pieces that contain the keyword, so
     * repeats inside one piece count once: for "<div>a x</div><div>x x</div>" and "x" the result
     * is 2.
     */
    public static int countOccurrencesAutoteka(String text, String keyWord) {
        String[] arrayText = text.split("</div>");
        int occurrences = 0;
        for (String s : arrayText) {
            if (s.contains(keyWord)) {
                occurrences++;
            }
        }
        return occurrences;
    }

    /**
     * Reads class names from the current window's HTML using served markers and tag ordinals; each
     * failure is caught and printed, leaving the name at "00000" so that a later window can try
     * again.
     */
    public static void findClassName(Elements textIncidentEventsGroupsElements, List<List> listClientServerKeys, Document documentRepairCalculations) {
        // The key 20 marker selects the repair window, where both names may be set.
        if (textIncidentEventsGroupsElements.toString().contains((String) listClientServerKeys.get(20).get(0))) {
            Elements repairCalcBlockElements = documentRepairCalculations.getElementsByAttributeValue((String) listClientServerKeys.get(2).get(0), (String) listClientServerKeys.get(2).get(1));
            String repairCalcString = repairCalcBlockElements.toString();

            if (className.equals("00000")) {
                try {
                    int indexClassName0 = repairCalcString.indexOf((String) listClientServerKeys.get(35).get(0));
                    int numberSkiped = -1;
                    // The ordinal comes from key 37: its first entry when the block contains the
                    // key 35 second text, otherwise its second.
                    if (repairCalcString.contains((String) listClientServerKeys.get(35).get(1))) numberSkiped = Integer.parseInt((String) listClientServerKeys.get(37).get(0));
                    else numberSkiped = Integer.parseInt((String) listClientServerKeys.get(37).get(1));
                    // ordinalIndexOf counts within the substring, so indexClassName0 is added
                    // back; a missing nth tag gives -1 and makes indexClassName1 smaller than
                    // indexClassName0, which the check below rejects.
                    int indexClassName1 = StringUtils.ordinalIndexOf(repairCalcString.substring(indexClassName0), "<div class=\"", numberSkiped) + (indexClassName0);
                    int indexClassName2 = repairCalcString.indexOf("\">", indexClassName1);
                    // A missing start marker makes substring(-1) throw before this check; either
                    // way the catch leaves className unset.
                    if (indexClassName0 == -1 || indexClassName1 < indexClassName0 || indexClassName2 == -1) throw new Exception();
                    // 12 is the length of <div class=", so for <div class="abc"> the result is
                    // abc.
                    className = repairCalcString.substring(indexClassName1 + 12, indexClassName2);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    System.out.println("Название класса для сбора данных из окна оценки кузов. ремонта не найдено.");
                }
            }

            if (className2.equals("00000")) {
                try {
                    int indexClassName0 = -1;
                    int numberSkiped = -1;
                    // The search starts at the key 35 second text when present, otherwise at the
                    // key 36 first text.
                    if (repairCalcString.contains((String) listClientServerKeys.get(35).get(1))) indexClassName0 = repairCalcString.indexOf((String) listClientServerKeys.get(35).get(1));
                    else indexClassName0 = repairCalcString.indexOf((String) listClientServerKeys.get(36).get(0));
                    // Starting from the key 38 ordinal, the count rises by one when the text up to
                    // the nth tag contains the key 43 second text; in the other branch it may
                    // first rise once more when the block contains the key 43 first text, so a
                    // base of 3 can reach 5.
                    if (repairCalcString.contains((String) listClientServerKeys.get(35).get(1))) {
                        numberSkiped = Integer.parseInt((String) listClientServerKeys.get(38).get(0));
                        String textForCheckRedtext = repairCalcString.substring(indexClassName0, StringUtils.ordinalIndexOf(repairCalcString.substring(indexClassName0), "<div class=\"", numberSkiped) + indexClassName0);
                        if (textForCheckRedtext.contains((String) listClientServerKeys.get(43).get(1))) numberSkiped = numberSkiped+1;
                    }
                    else {
                        numberSkiped = Integer.parseInt((String) listClientServerKeys.get(38).get(1));
                        if (repairCalcString.contains((String) listClientServerKeys.get(43).get(0))) numberSkiped = numberSkiped+1;
                        String textForCheckRedtext = repairCalcString.substring(indexClassName0, StringUtils.ordinalIndexOf(repairCalcString.substring(indexClassName0), "<div class=\"", numberSkiped) + indexClassName0);
                        if (textForCheckRedtext.contains((String) listClientServerKeys.get(43).get(1))) numberSkiped = numberSkiped+1;
                    }
                    int indexClassName1 = StringUtils.ordinalIndexOf(repairCalcString.substring(indexClassName0), "<div class=\"", numberSkiped) + (indexClassName0);
                    int indexClassName2 = repairCalcString.indexOf("\">", indexClassName1);
                    if (indexClassName0 == -1 || indexClassName1 < indexClassName0 || indexClassName2 == -1) throw new Exception();
                    className2 = repairCalcString.substring(indexClassName1 + 12, indexClassName2);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    System.out.println("Название класса для сбора данных из окна оценки кузов. ремонта не найдено №2.");
                }
            }
        }
        else if (textIncidentEventsGroupsElements.toString().contains((String) listClientServerKeys.get(21).get(0)) && className.equals("00000")) {
            String accidentsString = textIncidentEventsGroupsElements.toString();
            try {
                int indexClassName0 = accidentsString.indexOf((String) listClientServerKeys.get(36).get(1));
                // Takes the key 39-th <div class=" counting backwards from the key 36 second
                // marker; a missing marker makes substring(0, -1) throw, which is caught below.
                int indexClassName1 = StringUtils.lastOrdinalIndexOf(accidentsString.substring(0, indexClassName0), "<div class=\"", Integer.parseInt((String) listClientServerKeys.get(39).get(0)));
                int indexClassName2 = accidentsString.indexOf("\">", indexClassName1);
                if (indexClassName0 == -1 || indexClassName1 == -1 || indexClassName2 == -1) throw new Exception();
                className = accidentsString.substring(indexClassName1 + 12, indexClassName2);
            } catch (Exception ex) {
                ex.printStackTrace();
                System.out.println("Название класса для сбора данных ДТП не найдено.");
            }
        }
    }
}
