/*
 * Checks a list of Auto.ru listing links in one shared Selenium browser and builds one row of car
 * data per link. It first asks the server for a table of element-search keys, a list of lists read
 * by position, and uses it for every page check. For each link it loads the page with retries and
 * pauses on modal dialogs while the user accepts the site policy, solves a captcha or logs in. It
 * then skips sold or missing listings, sends the matched page fragments to the server and gets
 * back the parsed fields. Optional Google Sheets and Auto.ru report checks add notes, and the
 * finished rows go to the static list and to AppGUI lists. A server error or repeated captcha
 * failure aborts the whole run by throwing.
 */
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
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
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.WebDriverWait;

// Парсинг карточки объявления Auto.ru. Именно тут проверка авторизации, статуса проданности.
// Также тут запуск парсинга отчета Авто.ру и GoogleSheets

public class ParseAuto {

    /**
     * Holds one 11-element row per checked link, in the order built near the end of main. It is
     * static and is never cleared here, so rows from earlier calls stay in it.
     */
    static List<String[]> listAuto = new ArrayList<>();

    /**
     * Not the JVM entry point, since its parameter is a List. It is called with the links to check
     * and returns nothing; results come out only through listAuto and the AppGUI lists.
     */
    public static void main(List<String> listOfLinks) throws Exception {

        // 999 is a sentinel for "report button not found". It is reset for each link before the
        // button search.
        int numberOfButton = 999;
        // Counts links handled so far, starting at 1 so it can be printed directly as "N of total"
        // after each recorded link. The final decrement turns it back into a plain count.
        int checkProgress = 1;

        // The driver is built only when WebDriverManagement reports it is not already set up, so
        // repeated calls reuse an open browser.
        if (!WebDriverManagement.checkDriverState) {
            WebDriverManagement.setupDriver();
        }

        // The same empty list is put under both request keys, together with the user data under
        // "CheckUser", to ask the server for the search keys. This variable is replaced by the
        // server reply.
        List<List> listClientServerKeys = new ArrayList<>();
        HashMap<String, List<List>> mapStringListForServer = new HashMap<>();
        mapStringListForServer.put("getKeysParseAuto", listClientServerKeys);

        // Передаем пустой флаг, чтобы получить от сервера ключи поиска элементов
        mapStringListForServer.put("getKeys", listClientServerKeys);
        mapStringListForServer.put("CheckUser", AppGUI.listListUserData);

        try {
            // The reply is indexed by position throughout the method. Entries 0 to 28 each hold
            // one or two strings: attribute name and value pairs, page titles, class names or text
            // markers.
            listClientServerKeys = ClientSE.start(mapStringListForServer); //лист со списками ключей поиска элементов

        } catch (Exception e) {
            // Any failure in the request is wrapped and rethrown, so no link is checked without
            // keys.
            throw new Exception(e);
        }

        // проверка ответа от сервера:
        List<String> serverKeys = listClientServerKeys.get(0); // ответы об ошибках, обрывах
        // A reply made of one list holding one string is treated as an error message. That string
        // becomes the exception text after ClientSE.checkServerAnswer has seen it.
        if (listClientServerKeys.size() == 1 && serverKeys.size() == 1) {
            ClientSE.checkServerAnswer(serverKeys);
            throw new Exception(serverKeys.get(0));
        }


        // The label lets the nested retry loops skip straight to the next link with continue l1.
        l1:
        for (String listOfLink : listOfLinks) {

            // Notes for the current link accumulate here, one per line. A new string is started
            // for each link.
            String descriptionAdd = "";

            // Without this reset, a button index found on the previous page would be reused on
            // this one.
            numberOfButton = 999; //признак того, что кнопка не найдена

            // загрузка страницы с повторными попытками

            int countWeb = 0;
            // Four load attempts with a 3-second pause after each failure. With failures on tries
            // 1 to 3 the counter reaches 1, 2, 3 and the loop retries. A fourth failure makes it
            // 4, equal to the limit, so the link is skipped.
            int maxTriesWeb = 4;
            do {
                try {
                    WebDriverManagement.webDriver.get(listOfLink);

                } catch (Exception ex) {
                    System.out.println("Время ожидания загрузки страницы Auto.ru истекло. Выполняется повторная попытка");
                    Thread.sleep(3000);
                    if (++countWeb != maxTriesWeb) {
                        continue;
                    }
                    descriptionAdd += "Время ожидания загрузки страницы Auto.ru истекло, ссылка не проверена.\n";
                    System.out.println(descriptionAdd);
                    // The message has already been printed, so nothing for this link is recorded.
                    continue l1;
                }

                // jsoup works on a snapshot of the current browser HTML. It is reparsed after
                // every action that can change the page.
                Document firstDocument = Jsoup.parse(WebDriverManagement.webDriver.getPageSource());

                // проверка, требуется ли согласие с политикой сайта

                Elements policyElement = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(0).get(0), (String) listClientServerKeys.get(0).get(1));
                String policy = String.valueOf(policyElement);

                // If the policy element's HTML contains the marker from key 27, the user is asked
                // to accept the policy in the browser. The modal dialog blocks until OK is
                // pressed, and the page is then reread after a 2-second pause.
                if (policy.contains((String) listClientServerKeys.get(27).get(0))) {

                    JOptionPane.showMessageDialog(AppGUI.dialog, "Первый вход на сайт Auto.ru. Сначала согласитесь с политикой сайта и затем для продолжения нажмите на \"Ок\" в этом окне");
                    AppGUI.dialog.dispose();

                    Thread.sleep(2000);
                    firstDocument = Jsoup.parse(WebDriverManagement.webDriver.getPageSource());
                }

                // если по заголовку страницы видна капча, просим пройти её вручную
                int countWeb9 = 0;
                // Up to three captcha prompts are shown for one link before the run is aborted.
                int maxTriesWeb9 = 3;


                // Each pass either finishes the link or shows the captcha prompt and checks the
                // title again.
                do {
                    // Key 6 holds two page titles that mark a captcha page. Any other title means
                    // the listing page itself is open.
                    if (!WebDriverManagement.webDriver.getTitle().equals((String) listClientServerKeys.get(6).get(0))
                            && !WebDriverManagement.webDriver.getTitle().equals((String) listClientServerKeys.get(6).get(1))) {

                        // A page titled with key 28 is skipped without recording a row.
                        if (WebDriverManagement.webDriver.getTitle().equals((String) listClientServerKeys.get(28).get(0)) ) {  // ошибка 404
                            System.out.println("Ошибка 404! Страница не найдена. - AUTO.RU");
                            continue l1;
                        }

                        // проверка не продано ли авто

                        Elements noteReportElements0 = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(1).get(0), (String) listClientServerKeys.get(1).get(1));

                        // A sold listing is announced, counted in the progress number and skipped
                        // without a row.
                        if (String.valueOf(noteReportElements0).contains((String) listClientServerKeys.get(2).get(0))) {
                            JOptionPane.showMessageDialog(AppGUI.dialog, "Автомобиль уже продан. Объявление не проверено. Для продолжения нажмите \"Ок\".");
                            AppGUI.dialog.dispose();
                            System.out.println("Автомобиль уже продан. (parseAuto)");
                            checkProgress++;
                            continue l1;
                        }

                        // явное ожидание элемента страницы для парсинга

                        try {
                            final List<List> finalListClientServerKeys = listClientServerKeys;
                            // Waits up to 10 seconds for an element with the key 3 class. A
                            // timeout is only logged, and parsing goes on with whatever the page
                            // holds. The lambda uses a final copy because listClientServerKeys is
                            // reassigned earlier and so is not effectively final.
                            new WebDriverWait(WebDriverManagement.webDriver, Duration.ofSeconds(10))
                                    .until(driver -> driver.findElement(By.className((String) finalListClientServerKeys.get(3).get(0))));
                        } catch (Exception ex) {
                            System.out.println("Время загрузки элемента страницы превышено, перепроверить данные из Auto.ru.");
                        }

                        // The page is reparsed so elements that loaded during the wait are
                        // included.
                        firstDocument = Jsoup.parse(WebDriverManagement.webDriver.getPageSource());

                        Elements checkLoginElements = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(4).get(0), (String) listClientServerKeys.get(4).get(1));
                        int countWeb34 = 0;
                        int maxTriesWeb34 = 2;
                        // If the key 4 element contains the key 5 marker, the user is asked to log
                        // in, and the page is reread 1.5 seconds after OK. After the second
                        // prompt, if the marker is still present, a warning is shown and parsing
                        // continues without login.
                        do {
                            if (String.valueOf(checkLoginElements).contains((String) listClientServerKeys.get(5).get(0))) {
                                JOptionPane.showMessageDialog(AppGUI.dialog, "Авторизация. Для продолжения необходимо: \n1) Сначала пройти авторизацию.\n2) Затем нажать \"Ок\" в этом окне.");
                                AppGUI.dialog.dispose();
                                Thread.sleep(1500);
                                firstDocument = Jsoup.parse(WebDriverManagement.webDriver.getPageSource());

                                checkLoginElements = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(4).get(0), (String) listClientServerKeys.get(4).get(1));

                                if (++countWeb34 == maxTriesWeb34
                                        && String.valueOf(checkLoginElements).contains((String) listClientServerKeys.get(5).get(0))) {
                                    JOptionPane.showMessageDialog(AppGUI.dialog, "Превышено количество попыток. Авторизация не выполнена. \nСбор данных на некоторых страницах будет ограничен.");
                                    AppGUI.dialog.dispose();
                                    break;
                                }
                                continue;
                            }
                            break;
                        } while (true);

                        // Keys 7 to 17 are attribute name and value pairs. Each selects one group
                        // of page fragments that is passed to the server as text.
                        Elements infoElement = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(7).get(0), (String) listClientServerKeys.get(7).get(1));
                        Elements vinCheckElement = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(8).get(0), (String) listClientServerKeys.get(8).get(1));
                        Elements descriptionAuto = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(9).get(0), (String) listClientServerKeys.get(9).get(1));
                        Elements priceElement = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(10).get(0), (String) listClientServerKeys.get(10).get(1));
                        Elements priceElementDiscount = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(11).get(0), (String) listClientServerKeys.get(11).get(1));
                        Elements nameSellerElements = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(12).get(0), (String) listClientServerKeys.get(12).get(1));
                        Elements buttonsElements = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(13).get(0), (String) listClientServerKeys.get(13).get(1));
                        Elements dateCreationElements = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(14).get(0), (String) listClientServerKeys.get(14).get(1));
                        Elements noteReportElements = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(15).get(0), (String) listClientServerKeys.get(15).get(1));

                        Elements vinReportButtonElements = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(16).get(0), (String) listClientServerKeys.get(16).get(1));
                        Elements errorTextElements = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(17).get(0), (String) listClientServerKeys.get(17).get(1));
                        // Starts empty so the ownership-history slot is still sent, as an empty
                        // list, when the history panel is not opened.
                        Elements historyOwnersElements = new Elements();

                        // The error and report-button fragments are kept as whole HTML strings for
                        // substring checks here and in the report-link step below.
                        String errorText = String.valueOf(errorTextElements);
                        String vinReportButton = String.valueOf(vinReportButtonElements);

                        // The ownership history is opened only when the error text lacks the key
                        // 18 marker and the report-button HTML contains both key 25 markers.
                        if (!errorText.contains((String) listClientServerKeys.get(18).get(0)) &&
                                vinReportButton.contains((String) listClientServerKeys.get(25).get(0)) && vinReportButton.contains((String) listClientServerKeys.get(25).get(1))) {
                            try {
                                // The index of the first button whose HTML contains the key 19
                                // text is taken as the one to click.
                                for (int count = 0; count < buttonsElements.size(); count++) {
                                    String buttonText = String.valueOf(buttonsElements.get(count));
                                    if (buttonText.contains((String) listClientServerKeys.get(19).get(0))) {

                                        numberOfButton = count;     // определили где кнопка - заходим драйвером

                                        break;
                                    }
                                }

                                // The sentinel still at 999 means no matching button. Throwing
                                // sends control to the catch below, which records a note.
                                if (numberOfButton == 999) {
                                    throw new Exception();
                                }

                                // The jsoup index is reused on the buttons Selenium finds by the
                                // key 20 class. This relies on both lookups listing the same
                                // buttons in the same order.
                                List<WebElement> buttons = WebDriverManagement.webDriver.findElements(By.className((String) listClientServerKeys.get(20).get(0)));
                                WebElement openButton = buttons.get(numberOfButton);
                                openButton.click();


                                final List<List> finalListClientServerKeys = listClientServerKeys;
                                // Waits up to 10 seconds for the history element, whose class is
                                // the second key 21 value. A timeout also ends up in the catch
                                // below.
                                new WebDriverWait(WebDriverManagement.webDriver, Duration.ofSeconds(10))
                                        .until(driver -> driver.findElement(By.className((String) finalListClientServerKeys.get(21).get(1))));

                                firstDocument = Jsoup.parse(WebDriverManagement.webDriver.getPageSource());

                                // The history fragments are read from a fresh snapshot taken after
                                // the click.
                                historyOwnersElements = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(21).get(0), (String) listClientServerKeys.get(21).get(1));

                            } catch (Exception ex) {
                                ex.printStackTrace();
                                descriptionAdd += "Периоды владения не проверены.\n";
                            }
                        }
                        // пакуем все в отдельный лист и передаем на сервер для задач парсинга
                        // формируем лист для передачи на сервер:

                        List<List> listClientServer = new ArrayList<>();
                        // A separate map from the key request, carrying the page data and the user
                        // data.
                        HashMap<String, List<List>> mapStringListForServer34 = new HashMap<>();

                        // преобразуем в String все элементы для передачи
                        List<String> infoElementList = ClientSE.elementsToList(infoElement);
                        List<String> vinCheckElementList = ClientSE.elementsToList(vinCheckElement);
                        List<String> descriptionAutoList = ClientSE.elementsToList(descriptionAuto);
                        List<String> priceElementList = ClientSE.elementsToList(priceElement);
                        List<String> priceElementDiscountList = ClientSE.elementsToList(priceElementDiscount);
                        List<String> nameSellerElementsList = ClientSE.elementsToList(nameSellerElements);
                        List<String> historyOwnersElementsList = ClientSE.elementsToList(historyOwnersElements);
                        List<String> dateCreationElementsList = ClientSE.elementsToList(dateCreationElements);
                        List<String> noteReportElementsList = ClientSE.elementsToList(noteReportElements);
                        List<String> vinReportButtonElementsList = ClientSE.elementsToList(vinReportButtonElements);
                        List<String> errorTextElementsList = ClientSE.elementsToList(errorTextElements);

                        // The order of these eleven adds fixes the position of each fragment list
                        // in the request. It must match the order in which the server's reply is
                        // read.
                        listClientServer.add(infoElementList);
                        listClientServer.add(vinCheckElementList);
                        listClientServer.add(descriptionAutoList);
                        listClientServer.add(priceElementList);
                        listClientServer.add(priceElementDiscountList);
                        listClientServer.add(nameSellerElementsList);
                        listClientServer.add(historyOwnersElementsList);
                        listClientServer.add(dateCreationElementsList);
                        listClientServer.add(noteReportElementsList);
                        listClientServer.add(vinReportButtonElementsList);
                        listClientServer.add(errorTextElementsList);

                        //Передаем лист в мэп и получаем ответ сервера
                        mapStringListForServer34.put("ParseAuto", listClientServer);
                        mapStringListForServer34.put("CheckUser", AppGUI.listListUserData);

                        try {
                            listClientServer = ClientSE.start(mapStringListForServer34);  //отправка на сервер инфы по автомобилю для расчетов по конкретному объявлению
                        } catch (Exception e) {
                            throw new Exception(e);
                        }

                        // The same single-string error check as for the key request applies here.
                        List<String> listOfStrings = listClientServer.get(0); //ответ от сервера
                        if (listClientServer.size() == 1 && listOfStrings.size() == 1) {
                            ClientSE.checkServerAnswer(listOfStrings);
                            throw new Exception(listOfStrings.get(0));
                        }

                        // The reply holds nine strings in fixed positions: year, mileage, a note
                        // appended to descriptionAdd, VIN, final price, owners, dealer address,
                        // description and colour.
                        String year = listOfStrings.get(0);   // распаковываем ответ (лист стрингов) от сервера
                        String mileage = listOfStrings.get(1);
                        descriptionAdd += listOfStrings.get(2);
                        String VIN = listOfStrings.get(3);
                        String priceFinal = listOfStrings.get(4);
                        String ownersFin = listOfStrings.get(5);
                        String dealerAddress = listOfStrings.get(6);
                        String description = listOfStrings.get(7);
                        String color = listOfStrings.get(8);

                        // Trimming and then adding one newline makes the next appended note start
                        // on its own line.
                        if (!descriptionAdd.isEmpty()) {
                            descriptionAdd = descriptionAdd.trim() + "\n";
                        }

                        //GoogleSheets check link
                        if (AppGUI.googleBox) {
                            try {

                                // Opens the Google Docs spreadsheet search with the listing URL as
                                // the query, percent-encoded as UTF-8, to find tables that already
                                // mention this link.
                                WebDriverManagement.webDriver.get("https://docs.google.com/spreadsheets/u/0/?q=" + URLEncoder.encode(listOfLink, StandardCharsets.UTF_8));
                                Thread.sleep(2000);
                                // Waits up to 15 seconds for the page's readyState to become
                                // "complete". A timeout only adds a note.
                                WebDriverWait wait = new WebDriverWait(WebDriverManagement.webDriver, Duration.ofSeconds(15));
                                try {
                                    wait.until(wd ->
                                            "complete".equals(((JavascriptExecutor) wd).executeScript("return document.readyState")));
                                } catch (Exception ex) {
                                    descriptionAdd += "Время загрузки скрипта превышено, перепроверить таблицы.\n";
                                }

                                int countWeb2 = 0;
                                int maxTriesWeb2 = 2;
                                // If the title equals either key 22 value, the user is asked to
                                // log in, and the title is checked again after OK. On the second
                                // prompt the counter reaches 2, and a still-matching title throws
                                // to the restart handler below.
                                do {

                                    // капча/авторизация

                                    if (WebDriverManagement.webDriver.getTitle().equals((String) listClientServerKeys.get(22).get(0))
                                            || WebDriverManagement.webDriver.getTitle().equals((String) listClientServerKeys.get(22).get(1))) {
                                        JOptionPane.showMessageDialog(AppGUI.dialog, "Авторизация. Для продолжения необходимо: \n1) Сначала пройти авторизацию.\n2) Затем нажать \"Ок\" в этом окне.");
                                        AppGUI.dialog.dispose();

                                        if (++countWeb2 == maxTriesWeb2
                                                && (WebDriverManagement.webDriver.getTitle().equals((String) listClientServerKeys.get(22).get(0))
                                                || WebDriverManagement.webDriver.getTitle().equals((String) listClientServerKeys.get(22).get(1)))) {
                                            JOptionPane.showMessageDialog(AppGUI.dialog, "Превышено количество попыток.");
                                            AppGUI.dialog.dispose();

                                            throw new Exception();
                                        }
                                        continue;
                                    }

                                    break;
                                } while (true);

                                // Key 23 selects the search results, and finding the key 24 marker
                                // in them means the link already appears in a sheet.
                                Document docSheet = Jsoup.parse(WebDriverManagement.webDriver.getPageSource());

                                Elements sheetCheckElements0 = docSheet.getElementsByAttributeValue((String) listClientServerKeys.get(23).get(0), (String) listClientServerKeys.get(23).get(1));

                                String sheetCheck = String.valueOf(sheetCheckElements0);

                                if (sheetCheck.contains((String) listClientServerKeys.get(24).get(0))) {
                                    descriptionAdd += "Объявление ранее проверялось в таблице.\n";
                                }

                            } catch (Exception ex) {
                                // On any failure the browser is quit and rebuilt, so the next link
                                // starts with a new driver session. An error in quit is only
                                // printed and does not stop the rebuild.
                                String error = "Время ожидания загрузки GoogleSheets истекло или была введена некорректная ссылка - таблицы не проверены.\n";
                                JOptionPane.showMessageDialog(AppGUI.dialog, error + " Выполнение перезапуска драйвера.\nДля продолжения нажмите \"Ок\".");
                                AppGUI.dialog.dispose();

                                try {
                                    WebDriverManagement.webDriver.quit();
                                } catch (Exception reset) {
                                    System.out.println(reset.toString());
                                }
                                WebDriverManagement.setupDriver();

                                descriptionAdd += error;
                            }
                        }

                        // autoteka check link
                        if (AppGUI.autotekaBox && !vinReportButton.contains((String) listClientServerKeys.get(25).get(0)) && !vinReportButton.contains((String) listClientServerKeys.get(25).get(1))) {
                            // The report link is looked for only when the report-button HTML
                            // contains neither key 25 marker, which is the opposite of the case
                            // that opens the ownership history.
                            String linkAutoruReport;
                            // The link runs from the start of the key 26 first marker up to, but
                            // not including, the key 26 second marker found after it. If either
                            // marker is missing, the index is -1 and the link becomes "n/a".
                            int indexAutoruLink0 = vinReportButton.indexOf((String) listClientServerKeys.get(26).get(0));
                            int indexAutoruLink1 = vinReportButton.indexOf((String) listClientServerKeys.get(26).get(1), indexAutoruLink0);

                            try {
                                if (indexAutoruLink0 == -1 || indexAutoruLink1 == -1) {
                                    throw new Exception();
                                }
                                linkAutoruReport = vinReportButton.substring(indexAutoruLink0, indexAutoruLink1);
                            } catch (Exception ex) {
                                descriptionAdd += "Ссылка для отчета Auto.ru не найдена.\n";
                                linkAutoruReport = "n/a";
                            }

                            try {

                                if (!linkAutoruReport.equals("n/a")) {
                                    // The Auto.ru report parser returns note text, which is
                                    // appended as is. A failure there only adds a note.
                                    descriptionAdd += ParseReportAuto.startParse(linkAutoruReport);
                                }

                            } catch (Exception ex) {
                                descriptionAdd += "Отчет Auto.ru не проверен.\n";
                            }
                        }

                        // проверка строки описания на наличие количества собственников.

                        if (descriptionAdd.contains("Всего владельцев:")) {
                            // Moves the owner count out of the notes into ownersFin. "Всего
                            // владельцев:" is 17 characters, so for the note "\nВсего владельцев:
                            // 3." the substring after the label up to the next period is " 3",
                            // trimmed to "3". The whole line "\nВсего владельцев: 3." is then
                            // removed from the notes.
                            int index0 = descriptionAdd.indexOf("Всего владельцев:");
                            int index1 = descriptionAdd.indexOf(".", index0 + 17);
                            ownersFin = descriptionAdd.substring(index0 + 17, index1).trim();
                            String deleteString = "\n" + descriptionAdd.substring(index0, index1 + 1).trim();
                            descriptionAdd = descriptionAdd.replace(deleteString, "");

                        }

                        // These notes can come from both the server and the report. When one
                        // appears more than once, the first copy together with its leading newline
                        // is removed, so two copies become one and three become two. replaceFirst
                        // takes a regex, where each dot matches any character, including the
                        // literal dot.
                        int matches = StringUtils.countMatches(descriptionAdd, "Есть ограничения на регистрационные действия.");
                        if (matches > 1) {
                            descriptionAdd = descriptionAdd.replaceFirst("\nЕсть ограничения на регистрационные действия.", "");
                        }
                        int matches1 = StringUtils.countMatches(descriptionAdd, "Владелец юр. лицо, узнать схему продажи.");
                        if (matches1 > 1) {
                            descriptionAdd = descriptionAdd.replaceFirst("\nВладелец юр. лицо, узнать схему продажи.", "");
                        }
                        int matches2 = StringUtils.countMatches(descriptionAdd, "Владение юр. лицом менее года назад - учесть риски банкротства, выполнить финансовую проверку юр. лица.");
                        if (matches2 > 1) {
                            descriptionAdd = descriptionAdd.replaceFirst("\nВладение юр. лицом менее года назад - учесть риски банкротства, выполнить финансовую проверку юр. лица.", "");
                        }
                        int matches3 = StringUtils.countMatches(descriptionAdd, "ПТС дубликат.");
                        if (matches3 > 1) {
                            descriptionAdd = descriptionAdd.replaceFirst("\nПТС дубликат.", "");
                        }
                        int matches4 = StringUtils.countMatches(descriptionAdd, "В настоящее время автомобиль без учета.");
                        if (matches4 > 1) {
                            descriptionAdd = descriptionAdd.replaceFirst("\nВ настоящее время автомобиль без учета.", "");
                        }

                        // Notes made only of newlines become empty.
                        if (descriptionAdd.replaceAll("\n", "").isEmpty()) {
                            descriptionAdd = "";
                        }

                        descriptionAdd = descriptionAdd.trim(); // для красоты

                        // The main row has 11 fields: an empty field at index 8 and the
                        // description and colour after it. The backup row has 10 fields and ends
                        // with two empty ones.
                        String[] record = {listOfLink, year, mileage, descriptionAdd, VIN, priceFinal, ownersFin, dealerAddress, "", description, color};
                        listAuto.add(record);

                        String[] recordBackup = {listOfLink, year, mileage, descriptionAdd, VIN, priceFinal, ownersFin, dealerAddress, "", ""};
                        AppGUI.listOfLinksDataSingleCheck.add(recordBackup);

                        // checkProgress here still equals the number of this link, counting from
                        // 1.
                        System.out.println("Проверено: " + checkProgress + " из " + listOfLinks.size());
                        AppGUI.textCheckedAds = "Проверено ссылок Auto.ru: " + checkProgress + " из " + listOfLinks.size();

                        String descriptionSheet = "";

                        // Multi-line notes are wrapped in <html> with a <br> after each newline,
                        // so an HTML-aware display shows each note on its own line. Single-line
                        // notes are kept as plain text.
                        if (descriptionAdd.contains("\n")) {
                            descriptionSheet = "<html>" + descriptionAdd.replaceAll("\n", "\n<br>") + "</html>";
                        } else {
                            descriptionSheet = descriptionAdd;
                        }

                        String[] recordBackupSheet = {listOfLink, year, mileage, descriptionSheet, VIN, priceFinal, ownersFin, dealerAddress, "", ""};
                        AppGUI.listOfLinksDataAA.add(recordBackupSheet);
                        // Counted after recording, so after all three links of a three-link run
                        // are recorded the counter is 4.
                        checkProgress++;
                        continue l1;
                    }

                    // Reached only while the title still shows a captcha. The page is reread 2
                    // seconds after the user presses OK.
                    JOptionPane.showMessageDialog(AppGUI.dialog, "Капча. Для продолжения необходимо сначала пройти капчу и затем нажать \"Ок\" в этом окне.");
                    AppGUI.dialog.dispose();

                    Thread.sleep(2000);
                    firstDocument = Jsoup.parse(WebDriverManagement.webDriver.getPageSource());

                    // On the third prompt the counter reaches 3, and if the title is still a
                    // captcha, an exception aborts the whole run rather than only this link.
                    if (++countWeb9 == maxTriesWeb9
                            && (WebDriverManagement.webDriver.getTitle().equals((String) listClientServerKeys.get(6).get(0))
                            || WebDriverManagement.webDriver.getTitle().equals((String) listClientServerKeys.get(6).get(1)))) {
                        JOptionPane.showMessageDialog(AppGUI.dialog, "Превышено количество попыток.");
                        AppGUI.dialog.dispose();
                        throw new NullPointerException("Превышено количество попыток с прохождением Капчи.");
                    }
                    continue;
                } while (true);
            } while (true);
        }

        // Removes the extra 1 from the starting value: three recorded links leave the counter at
        // 4, which becomes 3 here for the summary line.
        checkProgress--;
        AppGUI.listForShow.add("Проверено: " + checkProgress + " из " + listOfLinks.size());
    }
} // конец парсинга авто.ру
