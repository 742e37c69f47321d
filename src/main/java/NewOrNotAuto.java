/*
 * Drives a Selenium browser through one search listing on the car-ads site, page by page, and
 * sends each page's ad links to a server for sorting. main picks the search URL either from the
 * GUI's stored rows (args[0] containing "first") or from args[1], and makes sure the shared web
 * driver exists. It then asks ClientSE for a table of selector keys, and the rest of the code
 * reads that table by row position. It loads the page and pauses for the user at the policy,
 * captcha and login screens, then reads the page count and total ad count. It loops over pages,
 * sending each batch to the server and appending the returned links to static lists, then checks
 * the server's checked-ad counter against the page total.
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
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * The static lists are never cleared here, so repeated main calls in the same JVM keep appending
 * to them.
 */
public class NewOrNotAuto {
    /**
     * Collects the links the server returns in row 1 of each per-page reply.
     */
    static List<String> listOfLinks = new ArrayList<>();
    static List<String> resultCheck = new ArrayList<>();

    /**
     * Every abort shows a dialog, disposes AppGUI.dialog and then throws, so callers see each
     * failure as an exception.
     */
    public static void main(String[] args) throws Exception {
        Document firstDocument;
        List<String> listOfStrings;
        List<List> listClientServerKeys;

        String linkForSearch = "";
        int countCheckedAds = 0;
        int countAddedAds = 0;
        int countPages = 0;

        // args needs at least one element, and in the non-first mode a second element at index 1
        // holds the search link.
        if (args[0].contains("first")) {
            String[] searchNameLinks;
            // AppGUI.choice is 1-based, hence the minus one; the stored entry is a
            // semicolon-separated row and AppGUI.numberLink picks the field, so a row a;b;"x" with
            // numberLink 2 gives x once the quotes are stripped.
            searchNameLinks = AppGUI.AAlinksForSearch.get(AppGUI.choice - 1).split(";");
            try {
                // A numberLink past the end of the row throws here; it is reported as a selection
                // without a link and rethrown.
                linkForSearch = searchNameLinks[AppGUI.numberLink].replaceAll("\"", "");
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(AppGUI.dialog, "Возможно вы выбрали подбор без ссылки, попробуйте ещё раз.");
                AppGUI.dialog.dispose();
                throw ex;
            }
            // A field that exists but is empty is reported separately and aborted with a
            // NullPointerException carrying the message.
            if (linkForSearch.isEmpty()) {
                System.out.println("Отсутствует ссылка. Попробуйте ещё раз.");
                JOptionPane.showMessageDialog(AppGUI.dialog, "Отсутствует ссылка. Попробуйте ещё раз.");
                AppGUI.dialog.dispose();
                throw new NullPointerException("Отсутствует ссылка. Попробуйте ещё раз.");
            }
        } else {
            linkForSearch = args[1];
        }

        // The driver is shared static state and is only created when the flag says it is not
        // ready, so a browser left from an earlier run is reused.
        if (!WebDriverManagement.checkDriverState) WebDriverManagement.setupDriver();

        listClientServerKeys = new ArrayList<>();
        HashMap<String, List<List>> mapStringListForServerKeys = new HashMap<>();
        // Both key requests point at the same empty list object, and the user data goes along
        // under CheckUser so the caller is validated on the same request.
        mapStringListForServerKeys.put("getKeysNewOrNotAuto", listClientServerKeys);
        mapStringListForServerKeys.put("getKeys", listClientServerKeys);
        mapStringListForServerKeys.put("CheckUser", AppGUI.listListUserData);
        try {
            // The reply replaces the list reference; from here on each row index stands for one
            // attribute pair or marker used below.
            listClientServerKeys = ClientSE.start(mapStringListForServerKeys);
        } catch (Exception e) {
            throw new Exception(e);
        }

        listOfStrings = listClientServerKeys.get(0);
        // A reply of one row holding one string is an error message rather than a key table, so it
        // goes to checkServerAnswer and is then thrown.
        if (listClientServerKeys.size() == 1 && listOfStrings.size() == 1) {
            ClientSE.checkServerAnswer(listOfStrings);
            throw new Exception(listOfStrings.get(0));
        }

        int countWeb = 0;
        // Allows up to three load attempts; each failure asks the user whether to retry, and
        // choosing Cancel rethrows at once.
        final int maxTriesWeb = 3;
        //соединение с сайтом
        do {
            try {
                // Row 10 holds a suffix for the search URL; the contains check keeps it from being
                // appended twice on a retry or when the link already carries it.
                if (!linkForSearch.contains((String) listClientServerKeys.get(10).get(0)))
                    linkForSearch += (listClientServerKeys.get(10).get(0));
                WebDriverManagement.webDriver.get(linkForSearch);
                break;
            } catch (Exception ex) {
                System.out.println
                        ("Время ожидания загрузки страницы поиска истекло. Чтобы попробовать ещё раз нажмите \"Ок\".");
                Object[] options1 = {"Ок", "Отмена"};
                int result1 = JOptionPane.showOptionDialog(AppGUI.dialog,
                        "Время ожидания загрузки страницы поиска истекло. Чтобы попробовать ещё раз нажмите \"Ок\"." ,
                        null, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options1, options1[0]);

                AppGUI.dialog.dispose();
                if (result1 != JOptionPane.OK_OPTION) {
                    throw ex;
                }
                countWeb++;
                // countWeb is incremented before this test, so the third failure aborts even when
                // the user chose to retry.
                if (countWeb == maxTriesWeb) {
                    JOptionPane.showMessageDialog(AppGUI.dialog, "Превышено количество попыток, страница поиска не проверена. " +
                            "Проверьте ссылку и скорость соединения интернета.");
                    AppGUI.dialog.dispose();
                    throw ex;
                }
            }
        } while (true);

        // The live DOM is copied into a Jsoup snapshot; later checks read only this snapshot, so
        // it is re-parsed whenever the browser page changes.
        firstDocument = Jsoup.parse(WebDriverManagement.webDriver.getPageSource());

        // Rows used as selectors are read as an attribute name at get(0) and a value at get(1);
        // row 0 finds the block whose HTML is searched for the row 6 marker.
        Elements firstDocumentPolicy = firstDocument.getElementsByAttributeValue(
                (String) listClientServerKeys.get(0).get(0), (String) listClientServerKeys.get(0).get(1));
        String userCheckPolicy = String.valueOf(firstDocumentPolicy);

        if (userCheckPolicy.contains((String) listClientServerKeys.get(6).get(0))) {
            JOptionPane.showMessageDialog(AppGUI.dialog,  "Первый вход на сайт Auto.ru. Сначала согласитесь с политикой сайта и " +
                    "затем для продолжения нажмите на \"Ок\" в этом окне");
            AppGUI.dialog.dispose();
            // The pause lets the page settle after the user confirms, before the snapshot is taken
            // again.
            Thread.sleep(2000);
            firstDocument = Jsoup.parse(WebDriverManagement.webDriver.getPageSource());
        }

        // countWeb1 is also used by the per-page captcha loop below, so prompts here count against
        // the same limit of three.
        int countWeb1 = 0;
        final int maxTriesWeb1 = 3;
        //проверка пользователя
        do {
            // The loop repeats while the title equals either captcha title from row 5; once
            // neither matches, the else branch does all the work and leaves through the break at
            // its end.
            if (WebDriverManagement.webDriver.getTitle().equals(listClientServerKeys.get(5).get(0))
                    || WebDriverManagement.webDriver.getTitle().equals(listClientServerKeys.get(5).get(1))) {
                JOptionPane.showMessageDialog(AppGUI.dialog, "Капча. Для продолжения необходимо сначала пройти капчу и затем нажать \"Ок\" в этом окне.");
                AppGUI.dialog.dispose();
                Thread.sleep(2000);
                firstDocument = Jsoup.parse(WebDriverManagement.webDriver.getPageSource());
                countWeb1++;
                // Aborts only when the third prompt still leaves a captcha title; if the user
                // solved it, the loop checks the title again and goes on.
                if (countWeb1 == maxTriesWeb1
                        && (WebDriverManagement.webDriver.getTitle().equals(listClientServerKeys.get(5).get(0))
                        || WebDriverManagement.webDriver.getTitle().equals(listClientServerKeys.get(5).get(1)))) {
                    JOptionPane.showMessageDialog(AppGUI.dialog,  "Превышено количество попыток.");
                    AppGUI.dialog.dispose();
                    throw new NullPointerException("Превышено количество попыток с прохождением Капчи.");
                }
            } else {

                try {
                    // A copy is needed because the lambda requires an effectively final variable,
                    // and listClientServerKeys is reassigned above.
                    List<List> finalListClientServerKeys = listClientServerKeys;
                    // Waits up to ten seconds for an element whose class is the row 3 value; a
                    // timeout is only logged and parsing goes on with whatever has loaded.
                    new WebDriverWait(WebDriverManagement.webDriver, Duration.ofSeconds(10)).
                            until(driver -> driver.
                                    findElement(By.className((String) finalListClientServerKeys.get(3).get(1))));
                } catch (Exception ex) {
                    System.out.println("Время загрузки элемента страницы превышено, перепроверить данные из Auto.ru.");
                }

                firstDocument = Jsoup.parse(WebDriverManagement.webDriver.getPageSource());

                Elements checkLoginElements = firstDocument.getElementsByAttributeValue
                        ((String) listClientServerKeys.get(1).get(0), (String) listClientServerKeys.get(1).get(1));

                int countWeb9 = 0;
                final int maxTriesWeb9 = 2;
                // While the row 1 block contains the row 7 marker the user is asked to log in;
                // after two prompts the loop gives up with a warning instead of aborting.
                while (String.valueOf(checkLoginElements).contains((String) listClientServerKeys.get(7).get(0))) {
                    JOptionPane.showMessageDialog(AppGUI.dialog, "Авторизация. Для продолжения необходимо: " +
                            "\n1) Сначала пройти авторизацию." +
                            "\n2) Затем нажать \"Ок\" в этом окне.");
                    AppGUI.dialog.dispose();
                    Thread.sleep(1500);
                    firstDocument = Jsoup.parse(WebDriverManagement.webDriver.getPageSource());
                    checkLoginElements = firstDocument.getElementsByAttributeValue
                            ((String) listClientServerKeys.get(1).get(0), (String) listClientServerKeys.get(1).get(1));
                    countWeb9++;
                    if (countWeb9 == maxTriesWeb9 && String.valueOf(checkLoginElements)
                            .contains((String) listClientServerKeys.get(7).get(0))) {
                        JOptionPane.showMessageDialog(AppGUI.dialog, "Превышено количество попыток. Авторизация не выполнена. " +
                                "\nСбор данных на некоторых страницах будет ограничен.");
                        AppGUI.dialog.dispose();
                        break;
                    }
                }

                // Row 2 finds the pagination block and row 3 the block that shows the total ad
                // count.
                Elements pageCount = firstDocument.getElementsByAttributeValue
                        ((String) listClientServerKeys.get(2).get(0), (String) listClientServerKeys.get(2).get(1));
                Elements countLinksFinal = firstDocument.getElementsByAttributeValue
                        ((String) listClientServerKeys.get(3).get(0), (String) listClientServerKeys.get(3).get(1));
                String pageNumber = String.valueOf(pageCount);

                //если ничего не найдено
                if (countLinksFinal.isEmpty()) {
                    System.out.println("Число объявлений в поиске Auto.ru не найдено №2.");
                    AppGUI.sendErrorMessage("Число объявлений в поиске Auto.ru не найдено №2.");
                    JOptionPane.showMessageDialog(AppGUI.dialog, "Критическая ошибка. Число объявлений в поиске Auto.ru не найдено.");
                    AppGUI.dialog.dispose();
                    throw new Exception();
                }

                // String.valueOf of an empty Elements is an empty string, which is taken to mean a
                // single page.
                if (pageNumber.isEmpty()) {
                    countPages = 1;
                } else {

                    try {
                        // The last match of the row 8 marker is taken, so the final pagination
                        // item gives the highest page number; three characters at a fixed offset
                        // past it are cut to digits, so a slice of 12< gives 12.
                        int indexLink = pageNumber.lastIndexOf((String) listClientServerKeys.get(8).get(0));
                        if (indexLink == -1) throw new Exception();
                        String pageDigits = pageNumber.substring(indexLink + 15, indexLink + 18);
                        // A missing marker, or a slice with no digits that leaves an empty string,
                        // throws and ends in the catch below.
                        countPages = Integer.parseInt(pageDigits.replaceAll("[^0-9]+", ""));

                    } catch (Exception ex) {
                        System.out.println("Критическая ошибка Auto.ru. Не найдено число страниц.");
                        AppGUI.sendErrorMessage("Критическая ошибка Auto.ru. Не найдено число страниц.");
                        JOptionPane.showMessageDialog(AppGUI.dialog, "Критическая ошибка Auto.ru. Попробуйте ещё раз.");
                        AppGUI.dialog.dispose();
                        throw ex;
                    }
                }

                // **************общее количество объявлений
                String countTotalAdsStr = String.valueOf(countLinksFinal);
                // When the block holds the class attribute followed by the Показать label, the
                // text from a fixed 25 characters past the match up to the next closing div is
                // kept; otherwise the block's whole HTML is used as is.
                if (countTotalAdsStr.contains("\"" + listClientServerKeys.get(3).get(1) + "\">\n" +
                        " Показать ")) {
                    try {
                        int indexCountStart = countTotalAdsStr.indexOf("\"" + listClientServerKeys.get(3).get(1) + "\">\n" +
                                " Показать ");
                        int indexCountEnd = countTotalAdsStr.indexOf("</div>", indexCountStart);
                        if (indexCountStart == -1 || indexCountEnd == -1) throw new Exception();
                        countTotalAdsStr = countTotalAdsStr.substring(indexCountStart + 25, indexCountEnd);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        System.out.println("Не найдено число объявлений Auto.ru №3.");
                        AppGUI.sendErrorMessage("Не найдено количество объявлений Auto.ru.");
                        JOptionPane.showMessageDialog(AppGUI.dialog, "Критическая ошибка. Не найдены объявления Auto.ru. Попробуйте ещё позже.");
                        AppGUI.dialog.dispose();
                        throw new Exception();
                    }
                }
                // All non-digits are dropped, so a label like Показать 1 234 becomes 1234.
                String countTotalAds = countTotalAdsStr.replaceAll("[^0-9]+", "").trim();

                // ************** парсинг ссылок
                int j = 0;
                // Sent to the server as the third row of every request.
                List<String> listCanBeReplaced = new ArrayList<>();
                // Row 4 finds the ad links; the first page uses the snapshot already parsed.
                Elements pageLinks = firstDocument.getElementsByAttributeValue
                        ((String) listClientServerKeys.get(4).get(0), (String) listClientServerKeys.get(4).get(1));

                // j counts the pages already handled, and the next page is opened at the end of
                // each pass.
                while (j < countPages) {

                    // счётчик попыток прохождения капчи общий для всех страниц
                    do {
                        // Breaks as soon as the title is not a captcha title. Because the counter
                        // is shared with the earlier check and compared with >=, the first prompt
                        // here can already abort if three were used before.
                        if (!WebDriverManagement.webDriver.getTitle().equals(listClientServerKeys.get(5).get(0))
                                && !WebDriverManagement.webDriver.getTitle().equals(listClientServerKeys.get(5).get(1))) {
                            break;
                        }
                        JOptionPane.showMessageDialog(AppGUI.dialog, "Капча. Для продолжения необходимо сначала пройти капчу и затем нажать \"Ок\" в этом окне.");
                        AppGUI.dialog.dispose();
                        countWeb1++;
                        if (countWeb1 >= maxTriesWeb1
                                && (WebDriverManagement.webDriver.getTitle().equals(listClientServerKeys.get(5).get(0))
                                || WebDriverManagement.webDriver.getTitle().equals(listClientServerKeys.get(5).get(1)))) {
                            JOptionPane.showMessageDialog(AppGUI.dialog,  "Превышено количество попыток.");
                            AppGUI.dialog.dispose();
                            throw new NullPointerException("Превышено количество попыток с прохождением Капчи.");
                        }
                    } while (true);

                    // The first page reuses the earlier snapshot; later pages were opened at the
                    // end of the previous pass and must be parsed again.
                    if (j != 0) {
                        firstDocument = Jsoup.parse(WebDriverManagement.webDriver.getPageSource());
                        pageLinks = firstDocument.getElementsByAttributeValue
                                ((String) listClientServerKeys.get(4).get(0), (String) listClientServerKeys.get(4).get(1));
                    }
                    // Falls back first to the row 9 pair, then to a class name read out of the
                    // listing container's HTML.
                    if (pageLinks.isEmpty()) {
                        System.out.println("Используется первый запасной ключ для объявлений");
                        pageLinks = firstDocument.getElementsByAttributeValue(
                                (String) listClientServerKeys.get(9).get(0), (String) listClientServerKeys.get(9).get(1));
                        if (pageLinks.isEmpty()) {
                            System.out.println("Поиск второго запасного ключа для объявлений");
                            Elements pageLinksStr = firstDocument.getElementsByAttributeValue
                                    ("class", "PageListing");
                            String spareKey = String.valueOf(pageLinksStr);
                            try {
                                // The search for a ListingItem class starts just past the
                                // 35-character overlay marker, and the kept text skips the 7
                                // characters of class=" so it begins at ListingItem and runs to
                                // the closing quote.
                                int loaderIndex = spareKey.indexOf
                                        ("\"ListingCars__loaderOverlay\"></div>");
                                int listingItemIndex = spareKey.indexOf
                                        ("class=\"ListingItem", loaderIndex + 35);
                                int classEndIndex = spareKey.indexOf("\">", listingItemIndex + 7);
                                // The -1 checks come after all three indexOf calls, so any missing
                                // anchor still ends in the abort below.
                                if (loaderIndex == -1 || listingItemIndex == -1 || classEndIndex == -1) throw new Exception();
                                spareKey = spareKey.substring(listingItemIndex + 7, classEndIndex);
                                pageLinks = firstDocument.getElementsByAttributeValue
                                        ("class", spareKey);
                            } catch (Exception ex) {
                                System.out.println("Не найдены объявления auto.ru №3.");
                                AppGUI.sendErrorMessage("Не найдены объявления auto.ru.");
                                JOptionPane.showMessageDialog(AppGUI.dialog, "Критическая ошибка. Не найдены объявления auto.ru. Попробуйте ещё позже.");
                                AppGUI.dialog.dispose();
                                throw new Exception();
                            }
                        }

                        // Aborts when the fallback keys also matched nothing.
                        if (pageLinks.isEmpty()) {
                            System.out.println("Не найдены объявления auto.ru.");
                            AppGUI.sendErrorMessage("Не найдены объявления auto.ru.");
                            JOptionPane.showMessageDialog(AppGUI.dialog, "Критическая ошибка. Не найдены объявления auto.ru. Попробуйте ещё позже.");
                            AppGUI.dialog.dispose();
                            throw new Exception();
                        }
                    }

                    //Парсинг проверки для сравнения
                    try {
                        // Checks each pass, before the request, that the total parses; it is
                        // parsed again for the checksum after the loop.
                        Integer.parseInt(countTotalAds);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        System.out.println("Число объявлений в поиске Auto.ru не найдено №2.");
                        AppGUI.sendErrorMessage("Число объявлений в поиске Auto.ru не найдено №2.");
                        JOptionPane.showMessageDialog(AppGUI.dialog, "Критическая ошибка. Число объявлений в поиске Auto.ru не найдено. Попробуйте ещё раз.");
                        AppGUI.dialog.dispose();
                        throw new Exception();
                    }

                    //запрос к серверу
                    List<List> listClientServer = new ArrayList<>();
                    HashMap<String, List<List>> mapStringListForServer = new HashMap<>();

                    //переменные для передачи в другую функцию
                    ArrayList<Integer> listOfCountCheckedAddedAds = new ArrayList<>();
                    // Counters go in a fixed order: added, checked, then the GUI choice; the
                    // reply's first row carries the added and checked counts at the same
                    // positions.
                    listOfCountCheckedAddedAds.add(countAddedAds);
                    listOfCountCheckedAddedAds.add(countCheckedAds);
                    listOfCountCheckedAddedAds.add(AppGUI.choice);

                    //общее количество объявлений
                    List<String> countTotalAdsList = ClientSE.elementsToList(countLinksFinal);
                    //все ссылки на страницах
                    List<String> pageLinksList = ClientSE.elementsToList(pageLinks);

                    // Row order is total block, page links, the replaceable list, then counters.
                    listClientServer.add(countTotalAdsList);
                    listClientServer.add(pageLinksList);
                    listClientServer.add(listCanBeReplaced);
                    listClientServer.add(listOfCountCheckedAddedAds);

                    mapStringListForServer.put("NewOrNotAuto", listClientServer);

                    //проверка пользователя отдельной строкой, каждый запрос
                    mapStringListForServer.put("CheckUser", AppGUI.listListUserData);

                    try {
                        // Each page is its own round trip; reply row 0 holds counters, row 1 links
                        // for listOfLinks and row 2 links for NewOrNotAvito.listSpecificLinksAA.
                        listClientServer = ClientSE.start(mapStringListForServer);
                    } catch (Exception e) {
                        throw new Exception(e);
                    }

                    listOfStrings = listClientServer.get(0);
                    // Same single-message error check as for the key request.
                    if (listClientServer.size() == 1 && listOfStrings.size() == 1) {
                        ClientSE.checkServerAnswer(listOfStrings);
                        throw new Exception(listOfStrings.get(0));
                    }

                    List<Integer> firstList0 = listClientServer.get(0);
                    //принимаем список обоих листов
                    listOfLinks.addAll(listClientServer.get(1));
                    System.out.println(listOfLinks.size());
                    NewOrNotAvito.listSpecificLinksAA.addAll(listClientServer.get(2));
                    //принимаем счетчики
                    countAddedAds = firstList0.get(0);
                    countCheckedAds = firstList0.get(1);

                    // Without a pagination block only one page is handled; otherwise the next page
                    // is opened here and parsed at the top of the next pass.
                    if (!pageCount.isEmpty()) {
                        WebDriverManagement.webDriver.get(linkForSearch + "&page=" + (2 + j));
                        j++;
                    } else {
                        break;
                    }
                }

                try {
                    // The checksum passes only when the server's checked count equals the total
                    // shown on the search page, for example 1234 against 1234, and only then are
                    // the GUI totals increased.
                    if (countCheckedAds != Integer.parseInt(countTotalAds)) throw new Exception();
                    AppGUI.numberCheckedLinks += countCheckedAds;
                    AppGUI.numberNewLinks += countAddedAds;
                    AppGUI.numberVIPLinks += 0;
                } catch (Exception e) {
                    AppGUI.sendErrorMessage("Критическая ошибка. Auto.ru. Неверная контрольная сумма объявлений.");
                    JOptionPane.showMessageDialog(AppGUI.dialog, "Критическая ошибка. Неверная контрольная сумма объявлений. Попробуйте ещё раз.");
                    AppGUI.dialog.dispose();
                    throw e;
                }
                // Leaves the outer captcha loop after one full pass.
                break;
            }
        } while (true);
        // In first mode the collected links stay in the shared list; otherwise ParseAuto.main
        // receives that list directly.
        if (!args[0].contains("first")) {
            ParseAuto.main(NewOrNotAvito.listSpecificLinksAA);
            System.out.println(NewOrNotAvito.listSpecificLinksAA.size());
        }
    }
}
