/*
 * Checks a search results page in a shared browser and counts its ads with a server. The search
 * link comes either from the GUI's stored selections or from args[1]. The method then gets lookup
 * keys from the server, loads the page and passes captcha and "site unavailable" pages with the
 * user's help. It parses each result page with Jsoup, using attribute name/value pairs the server
 * supplies, and sends the matched elements and running counters back to the server. The server's
 * replies replace the counters and add to NewOrNotAuto.listOfLinks and listSpecificLinksAA. A
 * final checksum decides whether the counts are added to the GUI totals. Runs whose args[0] lacks
 * "first" then pass the gathered links to ParseAvito.main.
 */
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JOptionPane;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class NewOrNotAvito {
    /**
     * Static, so it keeps growing across calls to main in the same JVM; nothing here clears it,
     * and it is the list handed to ParseAvito.main at the end.
     */
    static List<String> listSpecificLinksAA = new ArrayList<>();
    /**
     * args[0] selects the mode: if it contains "first", the link comes from the GUI selection,
     * otherwise args[1] must hold the link. Most failures show a dialog and then rethrow.
     */
    public static void main(String[] args) throws Exception{
        String linkForSearch = "";
        String avitoCountAdsFinal = "";
        // These counters are sent to the server on every page and replaced by its reply, so the
        // counting is done by the server, not by this loop.
        int countVIP = 0;
        int countCheckedAds = 0;
        int countPages = 0;
        int countAddedAds = 0;
        if (args[0].contains("first")) {
            // AppGUI.choice is 1-based, hence the minus one; the chosen entry is a
            // semicolon-separated record, and AppGUI.numberLink selects the field that holds the
            // link.
            String [] searchNameLinks = AppGUI.AAlinksForSearch.get(AppGUI.choice - 1).split(";");
            try {
                linkForSearch = searchNameLinks[AppGUI.numberLink].replaceAll("\"", "");
            } catch (Exception e) {
                // Reached when the record has fewer fields than numberLink + 1, for example
                // numberLink 2 with a record of two fields; the original exception is rethrown
                // after the dialog.
                JOptionPane.showMessageDialog(AppGUI.dialog, "Возможно вы выбрали подбор без ссылки, попробуйте ещё раз.");
                AppGUI.dialog.dispose();
                throw e;
            }
            // A field that exists but is empty after the quotes are removed is rejected
            // separately.
            if (linkForSearch.isEmpty()) {
                System.out.println("Отсутствует ссылка. Попробуйте ещё раз.");
                JOptionPane.showMessageDialog(AppGUI.dialog, "Отсутствует ссылка. Попробуйте ещё раз.");
                AppGUI.dialog.dispose();
                throw new NullPointerException("Отсутствует ссылка. Попробуйте ещё раз.");
            }
        } else {
            linkForSearch = args[1];
        }
        // The driver is set up only when the shared flag says it is not ready, so repeated runs
        // reuse the same browser.
        if (!WebDriverManagement.checkDriverState) {
            WebDriverManagement.setupDriver();
        }
        //Получение ключей от сервера
        List<List> listClientServerKeys = new ArrayList<>();
        // The same empty list is sent under two request names, with the user data under
        // "CheckUser"; the reply replaces listClientServerKeys. Entries 3 to 8 and 10 to 12 are
        // read below, each as a list of strings.
        HashMap<String, List<List>> mapStringListForServerKeys = new HashMap<>();
        mapStringListForServerKeys.put("getKeysNewOrNotAvito", listClientServerKeys);
        mapStringListForServerKeys.put("getKeys", listClientServerKeys);
        mapStringListForServerKeys.put("CheckUser", AppGUI.listListUserData);
        try {
            listClientServerKeys = ClientSE.start(mapStringListForServerKeys);
        } catch (Exception e) {
            throw new Exception(e);
        }
        List<String> serverAnswerFirst = listClientServerKeys.get(0);
        // A reply of exactly one list holding one string is treated as an error message: it goes
        // to checkServerAnswer and is then thrown as the exception message.
        if (listClientServerKeys.size() == 1 && serverAnswerFirst.size() == 1) {
            ClientSE.checkServerAnswer(serverAnswerFirst);
            throw new Exception(serverAnswerFirst.get(0));
        }
        int webTries = 0;
        int maxWebTries = 3;
        // Allows up to three load attempts. After each failure the user chooses whether to retry:
        // cancelling rethrows at once, and the third failure rethrows as well.
        for (;;) {
            try {
                // The check ignores case. The appended suffix stays in linkForSearch, which later
                // serves as the base URL for the following pages.
                if (!linkForSearch.toLowerCase().contains("&localpriority=1")){
                    linkForSearch += (String) listClientServerKeys.get(12).get(0);
                }
                WebDriverManagement.webDriver.get(linkForSearch);
                break;
            } catch (Exception e) {
                Object[] options = {"Ок", "Отмена"};
                int answer = JOptionPane.showOptionDialog(AppGUI.dialog,
                        "Время ожидания загрузки страницы поиска истекло. Чтобы попробовать ещё раз нажмите \"Ок\".",
                        null,
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE,
                        null,
                        options,
                        options[0]);
                AppGUI.dialog.dispose();
                if (answer != JOptionPane.OK_OPTION) {
                    throw e;
                }
                ++webTries;
                if (webTries == maxWebTries) {
                    JOptionPane.showMessageDialog(AppGUI.dialog, "Превышено количество попыток, страница поиска не проверена. Проверьте ссылку и скорость соединения интернета.");
                    AppGUI.dialog.dispose();
                    throw e;
                }
            }
        }
        int captchaTries = 0;
        int maxCaptchaTries = 3;
        // While the title contains the marker in entry 11, the user is asked to solve the captcha
        // and press Ok; if the marker is still there after the third prompt, the method throws.
        while(WebDriverManagement.webDriver.getTitle().contains((String) listClientServerKeys.get(11).get(0))){
            JOptionPane.showMessageDialog(AppGUI.dialog, "Капча. Для продолжения необходимо пройти капчу и затем нажать \"Ок\".");
            AppGUI.dialog.dispose();
            ++captchaTries;
            if (captchaTries == maxCaptchaTries
                    && WebDriverManagement.webDriver.getTitle().contains((String) listClientServerKeys.get(11).get(0))) {
                JOptionPane.showMessageDialog(AppGUI.dialog, "Превышено количество попыток.");
                AppGUI.dialog.dispose();
                throw new NullPointerException("Превышено количество попыток с прохождением Капчи.");
            }
        }
        int siteTries = 0;
        int maxSiteTries = 2;
        // Same pattern with entry 8, but with two prompts; reaching the limit breaks out and
        // carries on with whatever page is loaded instead of throwing.
        while (WebDriverManagement.webDriver.getTitle().contains((String) listClientServerKeys.get(8).get(0))){
            JOptionPane.showMessageDialog(AppGUI.dialog, "Сайт временно недоступен. Для продолжения обновите страницу и нажмите \"Ок\"");
            AppGUI.dialog.dispose();
            ++siteTries;
            if (siteTries == maxSiteTries
                    && WebDriverManagement.webDriver.getTitle().contains((String) listClientServerKeys.get(8).get(0))){
                JOptionPane.showMessageDialog(AppGUI.dialog, "Превышено количество попыток.");
                AppGUI.dialog.dispose();
                break;
            }
        }
        // Each selector is an attribute name and value taken from server entries 3 to 7.
        // countLinks and pageCount are read only from this first page and are not refreshed inside
        // the page loop.
        Document firstDocument = Jsoup.parse(WebDriverManagement.webDriver.getPageSource());
        Elements adsLinks  = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(5).get(0), (String) listClientServerKeys.get(5).get(1));
        Elements countLinksVIP = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(6).get(0), (String) listClientServerKeys.get(6).get(1));
        Elements VIPblock = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(7).get(0), (String) listClientServerKeys.get(7).get(1));
        Elements countLinks = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(3).get(0), (String) listClientServerKeys.get(3).get(1));
        Elements pageCount = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(4).get(0), (String) listClientServerKeys.get(4).get(1));
        // String.valueOf on Elements yields the outer HTML of the matched elements, which is empty
        // when nothing matched; that case is treated as a single page.
        String pageNumber = String.valueOf(pageCount);
        if (pageNumber.isEmpty()){
            countPages = 1;
        } else {
            try {
                // Uses the last occurrence of the marker in entry 10; if it is absent, a plain
                // exception sends control to the catch below.
                int indexLink = pageNumber.lastIndexOf((String) listClientServerKeys.get(10).get(0));
                if (indexLink == -1) {
                    throw new Exception();
                }
                // Takes the three characters that start seven past the marker and strips
                // non-digits: if they are "12\"" the page count is 12, if "5\">" it is 5. Too
                // short a string or no digits left throws, which lands in the catch.
                String pageDigits = pageNumber.substring(indexLink + 7, indexLink + 10);
                countPages = Integer.parseInt(pageDigits.replaceAll("[^0-9]+", ""));
            } catch (Exception ex) {
                ex.printStackTrace();
                System.out.println("Критическая ошибка Avito. Не найдено число страниц.");
                AppGUI.sendErrorMessage("Критическая ошибка Avito. Не найдено число страниц.");
                JOptionPane.showMessageDialog(AppGUI.dialog, "Критическая ошибка Avito. Попробуйте ещё раз.");
                AppGUI.dialog.dispose();
                throw ex;
            }
        }
        // Sent to the server as the third list on every page; this method never adds to it.
        List<String> listCanBeReplaced = new ArrayList<>();
        for (int j = 0; j < countPages; j++){
            // Same captcha check before each page, except that here the third prompt throws
            // without checking the title again.
            captchaTries = 0;
            maxCaptchaTries = 3;
            while(WebDriverManagement.webDriver.getTitle().contains((String) listClientServerKeys.get(11).get(0))){
                JOptionPane.showMessageDialog(AppGUI.dialog, "Капча. Для продолжения необходимо пройти капчу и затем нажать \"Ок\".");
                AppGUI.dialog.dispose();
                ++captchaTries;
                if (captchaTries == maxCaptchaTries) {
                    JOptionPane.showMessageDialog(AppGUI.dialog, "Превышено количество попыток.");
                    AppGUI.dialog.dispose();
                    throw new NullPointerException("Превышено количество попыток с прохождением Капчи.");
                }
            }
            siteTries = 0;
            maxSiteTries = 2;
            while (WebDriverManagement.webDriver.getTitle().contains((String) listClientServerKeys.get(8).get(0))){
                JOptionPane.showMessageDialog(AppGUI.dialog, "Сайт временно недоступен. Для продолжения обновите страницу и нажмите \"Ок\"");
                AppGUI.dialog.dispose();
                ++siteTries;
                // On reaching the limit the loop breaks and the page is processed as loaded.
                if (siteTries == maxSiteTries) {
                    JOptionPane.showMessageDialog(AppGUI.dialog, "Превышено количество попыток.");
                    AppGUI.dialog.dispose();
                    break;
                }
            }
            // Page one was already parsed above; later pages are parsed again from the driver
            // after the navigation at the end of the previous iteration.
            if (j!=0){
                firstDocument = Jsoup.parse(WebDriverManagement.webDriver.getPageSource());
                adsLinks  = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(5).get(0), (String) listClientServerKeys.get(5).get(1));
                countLinksVIP = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(6).get(0), (String) listClientServerKeys.get(6).get(1));
                VIPblock = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(7).get(0), (String) listClientServerKeys.get(7).get(1));
            }
            // Every page must yield ads, and the VIP ads and the VIP block must be either both
            // found or both absent; each failure is reported to the server log and thrown.
            if (adsLinks.isEmpty()) {
                System.out.println("Critical error. Can't find ads, newOrNotAvito.");
                AppGUI.sendErrorMessage("Critical error. Can't find ads, newOrNotAvito.");
                JOptionPane.showMessageDialog(AppGUI.dialog, "Критическая ошибка. Число объявлений в поиске Avito не найдено. Попробуйте ещё раз.");
                AppGUI.dialog.dispose();
                throw new Exception();
            }
            if (VIPblock.isEmpty() && (!countLinksVIP.isEmpty())) {
                System.out.println("Critical error. VIP-ads was found but block of VIP-ads wasn't.");
                AppGUI.sendErrorMessage("Critical error. VIP-ads was found but block of VIP-ads wasn't.");
                JOptionPane.showMessageDialog(AppGUI.dialog,"Критическая ошибка. Не все объявления были найдены на Avito.");
                AppGUI.dialog.dispose();
                throw new Exception();
            }
            if ((!VIPblock.isEmpty()) && countLinksVIP.isEmpty()) {
                System.out.println("Critical error. Block of VIP-ads was found but VIP-ads wasn't.");
                AppGUI.sendErrorMessage("Critical error. Block of VIP-ads was found but VIP-ads wasn't.");
                JOptionPane.showMessageDialog(AppGUI.dialog,"Критическая ошибка. Не все объявления были найдены на Avito.");
                AppGUI.dialog.dispose();
                throw new Exception();
            }
            List<List> listClientServer = new ArrayList<>();
            HashMap<String, List<List>> mapStringListForServer = new HashMap<>();
            // The server reads this list by position: VIP count, checked count, added count, then
            // the GUI choice.
            ArrayList<Integer> listOfCountCheckedAddedAds = new ArrayList<>();
            listOfCountCheckedAddedAds.add(countVIP);
            listOfCountCheckedAddedAds.add(countCheckedAds);
            listOfCountCheckedAddedAds.add(countAddedAds);
            listOfCountCheckedAddedAds.add(AppGUI.choice);
            // countLinks is the first page's result on every iteration.
            List<String> countLinksList = ClientSE.elementsToList(countLinks);
            List<String> adsLinksList = ClientSE.elementsToList(adsLinks);
            List<String> countLinksVIPList = ClientSE.elementsToList(countLinksVIP);
            List<String> VIPblockList = ClientSE.elementsToList(VIPblock);
            // The six lists are read by position, so their order must match what the server
            // expects.
            listClientServer.add(countLinksList);
            listClientServer.add(adsLinksList);
            listClientServer.add(listCanBeReplaced);
            listClientServer.add(countLinksVIPList);
            listClientServer.add(VIPblockList);
            listClientServer.add(listOfCountCheckedAddedAds);
            mapStringListForServer.put("NewOrNotAvito", listClientServer);
            mapStringListForServer.put("CheckUser", AppGUI.listListUserData);
            try {
                listClientServer = ClientSE.start(mapStringListForServer);
            } catch (Exception e) {
                throw new Exception(e);
            }
            List<String> serverAnswerPage = listClientServer.get(0);
            // Same single-string error convention as the key request.
            if (listClientServer.size() == 1 && serverAnswerPage.size() == 1) {
                ClientSE.checkServerAnswer(serverAnswerPage);
                throw new Exception(serverAnswerPage.get(0));
            }
            // Reply layout: list 0 holds the integers [total, checked, VIP, added], note that the
            // order differs from the request; list 1 holds new links and list 2 checked links.
            List<Integer> listOfIntegers = listClientServer.get(0);
            NewOrNotAuto.listOfLinks.addAll(listClientServer.get(1));
            System.out.println("Новые ссылки: " + NewOrNotAuto.listOfLinks.size());
            listSpecificLinksAA.addAll(listClientServer.get(2));
            System.out.println("Всего проверено ссылок: " + listSpecificLinksAA.size());
            avitoCountAdsFinal = String.valueOf(listOfIntegers.get(0));
            countCheckedAds = listOfIntegers.get(1);
            countVIP = listOfIntegers.get(2);
            countAddedAds = listOfIntegers.get(3);
            // Stops when there is a single page or when checked equals total plus VIP; otherwise
            // it loads page j + 2, so j = 0 requests page 2. If countPages runs out first, the
            // loop ends and the check below reports the mismatch.
            if (pageCount.isEmpty()){
                break;
            } else if (countCheckedAds == (Integer.parseInt(avitoCountAdsFinal)+countVIP)){
                break;
            } else {
                WebDriverManagement.webDriver.get(linkForSearch + "&p=" + (2 + j));
            }
        }
        try {
            // Checksum: with a total of 48 and 2 VIP ads, 50 must have been checked. A mismatch
            // only warns and leaves the GUI totals unchanged; a parse failure goes to the catch
            // and is rethrown.
            if (countCheckedAds != (Integer.parseInt(avitoCountAdsFinal) + countVIP)) {
                AppGUI.sendErrorMessage("Внимание. Avito. Проверено "+ countCheckedAds +" объявлений(-я) из " + (Integer.parseInt(avitoCountAdsFinal) + countVIP) + ". ");
                JOptionPane.showMessageDialog(AppGUI.dialog, "Внимание. Проверено " + countCheckedAds + " объявлений(-я) из " + (Integer.parseInt(avitoCountAdsFinal) + countVIP)
                        + ". Попробуйте выполнить проверку ещё раз.\n\nНесоответствие может быть связано с медленных обновлением баз Avito.\n\nДля продолжения нажмите \"Ок\".");
                AppGUI.dialog.dispose();
            } else {
                AppGUI.numberCheckedLinks += countCheckedAds;
                AppGUI.numberNewLinks += countAddedAds;
                AppGUI.numberVIPLinks += countVIP;
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(AppGUI.dialog, "Критическая ошибка Avito. Неверная контрольная сумма объявлений. Попробуйте ещё раз.");
            AppGUI.sendErrorMessage("Критическая ошибка Avito. Неверная контрольная сумма объявлений. Попробуйте ещё раз.");
            AppGUI.dialog.dispose();
            throw e;
        }
        // The list passed on may include links from earlier runs, because it is static and never
        // cleared here.
        if (!args[0].contains("first")) {
            ParseAvito.main(listSpecificLinksAA);
            System.out.println(listSpecificLinksAA.size());
        }
    }
}
