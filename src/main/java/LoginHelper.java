/*
 * Signs the user in to Auto.ru, Avito and Google Sheets, one after another, in one shared browser
 * held in WebDriverManagement.webDriver. Each stage first sends AppGUI.listListUserData to a
 * server through ClientSE.start and gets back a list of string lists. Those strings act as lookup
 * values: attribute name and value pairs for Jsoup, expected page titles, and substrings to look
 * for. The stage then loads its site and checks the live title or the Jsoup-parsed page source
 * against those values. Modal dialogs pause the run so the user can accept a policy, pass a
 * captcha or log in by hand before the page is checked again.
 */
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JOptionPane;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.support.ui.WebDriverWait;

public class LoginHelper {
    public static void main(String[] args) throws Exception
    {
        // Starting authorization
        start ();
    }

    //Starting authorization
    public static void start () throws Exception
    {
        // The stages run in this fixed order. An exception from any stage leaves start at once,
        // which skips the later stages, the driver shutdown and the completion dialog below.
        autoRuLogin();
        avitoLogin();
        googleLogin();

            // Quitting driver, if it is necessary
            try {
                // Any exception from quit is only printed, so resetting the flag and showing the
                // completion dialog still happen.
                WebDriverManagement.webDriver.quit();
            } catch (Exception reset) {
                System.out.println(reset.toString());
            }
            // With the flag false, the next call to autoRuLogin or avitoLogin calls setupDriver
            // again before using webDriver.
            WebDriverManagement.checkDriverState = false;
            AppGUI.disableFirstStartHelp();
            JOptionPane.showMessageDialog(AppGUI.dialog, "Авторизация завершена");
            AppGUI.dialog.dispose();
    }

    //Login in website Auto.ru
    public static void autoRuLogin() throws Exception
    {
        // Setting driver, if it is necessary
        if (WebDriverManagement.checkDriverState == false) {
            // checkDriverState is read as the sign that no usable driver exists. This stage starts
            // one only in that case and otherwise reuses the current webDriver.
            WebDriverManagement.setupDriver();
        }

        // Auth keys
        List<List> listClientServerKeys = new ArrayList<>();
        // The map keys name the server requests. The same empty list is placed under both key
        // requests, and the user data goes under "CheckUser". The list that ClientSE.start returns
        // replaces listClientServerKeys, so the empty list only serves as the map's value.
        HashMap<String, List<List>> mapStringListForServerKeys = new HashMap<>();
        mapStringListForServerKeys.put("getKeysNewOrNotAuto", listClientServerKeys);
        mapStringListForServerKeys.put("getKeys", listClientServerKeys);
        mapStringListForServerKeys.put("CheckUser", AppGUI.listListUserData);

        // Requesting auth keys from server
        try {
            // Any failure from the server call is rethrown, wrapped as the cause of a plain
            // Exception, so start stops before visiting any site.
            listClientServerKeys = ClientSE.start(mapStringListForServerKeys);
        } catch (Exception e) {
            throw new Exception(e);
        }
        // A reply of exactly one row holding one value is treated as a server message, not as
        // keys. For example, [[msg]] goes to checkServerAnswer and then becomes the exception
        // text, while [[name, value], ...] goes on to the site. Later lines index rows up to 7, so
        // a normal reply must have at least eight rows.
        if (listClientServerKeys.size() == 1 && listClientServerKeys.get(0).size() == 1) { // Single-value server answer
            ClientSE.checkServerAnswer(listClientServerKeys.get(0));
            throw new Exception((String) listClientServerKeys.get(0).get(0));
        }

        // Go to Auto.ru - in case of a page load timeout it will repeat connection attempt (MAX 3 tries)
        int countWeb = 0;
        int maxTriesWeb = 3;
        // Each failed load asks the user whether to retry. "Отмена" or closing the dialog rethrows
        // the load error at once. Trace with maxTriesWeb = 3: failures one and two plus "Ок" give
        // countWeb 1 and 2 and the page loads again. After the third failure, even "Ок" makes
        // countWeb 3, so the limit message is shown and the error is rethrown. At most three loads
        // are tried.
        while (true) {
            try {
                WebDriverManagement.webDriver.get("https://auto.ru/");
                break;
            } catch (Exception ex) {
                System.out.println("Время ожидания загрузки страницы поиска истекло. " +
                        "Чтобы попробовать ещё раз нажмите \"Ок\".");
                // Telling to user what to do
                Object[] options1 = {"Ок", "Отмена"};
                int num = JOptionPane.showOptionDialog(AppGUI.dialog,
                        "Время ожидания загрузки страницы поиска истекло. Чтобы попробовать ещё раз нажмите \"Ок\".",
                        null, JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE, null, options1, options1[0]);

                AppGUI.dialog.dispose();
                // Check, if user wants to try again
                if (num == JOptionPane.OK_OPTION) {
                    countWeb++;
                } else {
                    throw ex;
                }
                // MAX 3 tries
                if (countWeb == maxTriesWeb) {
                    JOptionPane.showMessageDialog(AppGUI.dialog, "Превышено количество попыток, " +
                            "страница поиска не проверена. Проверьте ссылку и скорость соединения интернета.");
                    AppGUI.dialog.dispose();
                    throw ex;
                }
            }
        }

        // Check whether the site policy notice is shown
        Document firstDocument = Jsoup.parse(WebDriverManagement.webDriver.getPageSource());
        // Row 0 gives the attribute name and value to match. String.valueOf turns the matched
        // Elements into their combined HTML, and that text is then searched for the row 6 marker.
        Elements policyElement = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(0).get(0),
                (String) listClientServerKeys.get(0).get(1));
        String policy = String.valueOf(policyElement);
        if (policy.contains((String) listClientServerKeys.get(6).get(0))) { // First website entry
            // Telling to user what to do
            JOptionPane.showMessageDialog(AppGUI.dialog, "Первый вход на сайт Auto.ru. " +
                    "Сначала согласитесь с политикой сайта и затем для продолжения нажмите на \"Ок\" в этом окне");
            AppGUI.dialog.dispose();
            // Wait for page refresh after clicking "Ок" and refresh the page Jsoup document
            Thread.sleep(2000);
            firstDocument = Jsoup.parse(WebDriverManagement.webDriver.getPageSource());
        }

        // If it is the specific page with captcha, user there has a chance to pass it manually (MAX 3 tries)
        Elements checkLoginElements;
        int countWeb1 = 0;
        int maxTriesWeb1 = 3;
        // The title is read live from the driver on each pass and compared with both row 5 titles.
        // Trace: captcha prompts raise countWeb1 to 1, 2 and 3. On the next pass the title is
        // still a captcha title and countWeb1 == 3, so the break leads to the failure below. As
        // soon as the title differs, the else branch returns, so this loop ends only by that
        // return or by the break.
        do {
            if (WebDriverManagement.webDriver.getTitle().equals(listClientServerKeys.get(5).get(0)) ||
                    WebDriverManagement.webDriver.getTitle().equals(listClientServerKeys.get(5).get(1))) {
                if (countWeb1 == maxTriesWeb1) break;
                // Telling to user what to do
                JOptionPane.showMessageDialog(AppGUI.dialog, "Капча. Для продолжения " +
                        "необходимо сначала пройти капчу и затем нажать \"Ок\" в этом окне.");
                AppGUI.dialog.dispose();
                // Wait for page refresh after clicking "Ок" and refresh the page Jsoup document
                Thread.sleep(2000);
                firstDocument = Jsoup.parse(WebDriverManagement.webDriver.getPageSource());
            } else {
                // While the page shows the login element, offer user to login manually
                checkLoginElements = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(1).get(0),
                        (String) listClientServerKeys.get(1).get(1));
                int countWeb9 = 0;
                int maxTriesWeb9 = 2;
                // The user gets at most two prompts. After the second, if the marker is still
                // there, a warning is shown and the loop breaks. The method then returns normally,
                // so a failed Auto.ru login does not stop avitoLogin or googleLogin.
                while (String.valueOf(checkLoginElements).contains((String) listClientServerKeys.get(7).get(0))) {
                    // Telling to user what to do
                    JOptionPane.showMessageDialog(AppGUI.dialog, "Авторизация. Для продолжения необходимо: " +
                            "\n1) Сначала пройти авторизацию.\n2) Затем нажать \"Ок\" в этом окне.");
                    AppGUI.dialog.dispose();
                    // Wait for page refresh after clicking "Ок" and refresh the page Jsoup document
                    Thread.sleep(1500);
                    firstDocument = Jsoup.parse(WebDriverManagement.webDriver.getPageSource());
                    checkLoginElements = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(1).get(0),
                            (String) listClientServerKeys.get(1).get(1));
                    // MAX 2 tries
                    countWeb9++;
                    if (countWeb9 == maxTriesWeb9
                            && String.valueOf(checkLoginElements).contains((String) listClientServerKeys.get(7).get(0))) {
                        JOptionPane.showMessageDialog(AppGUI.dialog, "Превышено количество попыток. " +
                                "Логин не выполнен. \n" +
                                "Сбор данных на некоторых страницах будет ограничен.");
                        AppGUI.dialog.dispose();
                        break;
                    }
                }
                return;
            }
            countWeb1++;
        } while (countWeb1 <= maxTriesWeb1);

        // Captcha was not passed within the allowed tries
        JOptionPane.showMessageDialog(AppGUI.dialog, "Превышено количество попыток.");
        AppGUI.dialog.dispose();
        // Reached only through the break above, when three captcha prompts did not change the
        // title. The exception stops start before the Avito stage.
        throw new NullPointerException("Превышено количество попыток с прохождением Капчи.");
        }

    //Login in website Avito.ru
    public static void avitoLogin() throws Exception
    {
        // Setting driver, if it is necessary
        if (WebDriverManagement.checkDriverState == false) {
            WebDriverManagement.setupDriver();
        }
        // Auth keys
        List<List> listClientServerKeys = new ArrayList<>();
        HashMap<String, List<List>> mapStringListForServerKeys = new HashMap<>();
        mapStringListForServerKeys.put("getKeysNewOrNotAvito", listClientServerKeys);
        mapStringListForServerKeys.put("getKeys", listClientServerKeys);
        mapStringListForServerKeys.put("CheckUser", AppGUI.listListUserData);

        // Requesting auth keys from server
        try {
            // The reply is indexed with different row numbers here (0, 1, 8, 9 and 11). So, for
            // this stage, each row's meaning is set by the "getKeysNewOrNotAvito" request.
            listClientServerKeys = ClientSE.start(mapStringListForServerKeys);
        } catch (Exception e) {
            throw new Exception(e);
        }
        if (listClientServerKeys.size() == 1 && listClientServerKeys.get(0).size() == 1) { // Single-value server answer
            ClientSE.checkServerAnswer(listClientServerKeys.get(0));
            throw new Exception((String) listClientServerKeys.get(0).get(0));
        }

        // Go to Avito.ru - in case of a page load timeout it will repeat connection attempt (MAX 3 tries)
        int countWeb = 0;
        int maxTriesWeb = 3;
        while (true) {
            try {
                // This uses the same ask-and-retry rule as the Auto.ru load: at most three loads,
                // and cancelling rethrows the load error.
                WebDriverManagement.webDriver.get("https://www.avito.ru/");
                break;
            } catch (Exception e) {
                // Telling to user what to do
                Object[] options1 = {"Ок", "Отмена"};
                int num = JOptionPane.showOptionDialog(AppGUI.dialog,
                        "Время ожидания загрузки страницы поиска истекло. Чтобы попробовать ещё раз нажмите \"Ок\".",
                        null, JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE, null, options1, options1[0]);

                AppGUI.dialog.dispose();
                // Check, if user wants to try again
                if (num == JOptionPane.OK_OPTION) {
                    countWeb++;
                } else {
                    throw e;
                }
                // MAX 3 tries
                if (countWeb == maxTriesWeb) {
                    JOptionPane.showMessageDialog(AppGUI.dialog, "Превышено количество попыток, " +
                            "страница поиска не проверена. Проверьте ссылку и скорость соединения интернета.");
                    AppGUI.dialog.dispose();
                    throw e;
                }
            }
        }

        // If it is the specific page with captcha, user there has a chance to pass it manually
        int countWeb1 = 0;
        int maxTriesWeb1 = 3;
        // No Jsoup parse is needed here because the title is read live after each dialog. Trace:
        // if the title still equals row 11 after the third prompt, ++countWeb1 reaches 3 and the
        // method throws. If the title changes after any prompt, the loop ends and the next check
        // runs.
        while (WebDriverManagement.webDriver.getTitle().equals(listClientServerKeys.get(11).get(0))) {
            // Telling to user what to do
            JOptionPane.showMessageDialog(AppGUI.dialog, "Капча. Для продолжения " +
                    "необходимо пройти капчу и затем нажать \"Ок\".");
            AppGUI.dialog.dispose();
            // MAX 3 tries
            if (++countWeb1 == maxTriesWeb1
                    && WebDriverManagement.webDriver.getTitle().equals(listClientServerKeys.get(11).get(0))) {
                JOptionPane.showMessageDialog(AppGUI.dialog, "Превышено количество попыток.");
                AppGUI.dialog.dispose();
                throw new NullPointerException("Превышено количество попыток с прохождением Капчи.");
            }
        }

        // If it is the specific page Avito service unavailable, user has a chance to refresh the page manually
        int countWeb9 = 0;
        int maxTriesWeb9 = 2;
        // The "unavailable" check looks for the row 8 substring in the title. After two prompts it
        // only warns and moves on, so the login check below may run on that same page.
        while (WebDriverManagement.webDriver.getTitle().contains((String) listClientServerKeys.get(8).get(0))) {
            // Telling to user what to do
            JOptionPane.showMessageDialog(AppGUI.dialog, "Сайт временно недоступен. " +
                    "Для продолжения обновите страницу и нажмите \"Ок\"");
            AppGUI.dialog.dispose();
            // MAX 2 tries
            if (++countWeb9 == maxTriesWeb9
                    && WebDriverManagement.webDriver.getTitle().contains((String) listClientServerKeys.get(8).get(0))) {
                JOptionPane.showMessageDialog(AppGUI.dialog, "Превышено количество попыток.");
                AppGUI.dialog.dispose();
                break;
            }
        }
        // If the page shows the login button or login element, offer user to login manually
        Document firstDocument = Jsoup.parse(WebDriverManagement.webDriver.getPageSource());
        // Row 0 gives the attribute pair for a login button, row 1 the pair for the login area,
        // and row 9 the marker that counts as "not logged in".
        Elements checkLoginButton = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(0).get(0),
                (String) listClientServerKeys.get(0).get(1));
        Elements checkLoginElements = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(1).get(0),
                (String) listClientServerKeys.get(1).get(1));
        String checkLogin = String.valueOf(checkLoginElements);
        // The condition reduces to: marker present OR login button found. For example, an empty
        // button match with the marker present still opens the prompt, and so does a found button
        // with the marker absent.
        if (checkLogin.contains((String) listClientServerKeys.get(9).get(0)) ||
                ((!(checkLoginButton.isEmpty())) && !(checkLogin.contains((String) listClientServerKeys.get(9).get(0))))) {
            // Telling to user what to do
            JOptionPane.showMessageDialog(AppGUI.dialog, "Авторизация. Для продолжения необходимо: \n" +
                    "1) Сначала пройти авторизацию.\n2) Затем нажать \"Ок\" в этом окне." +
                    "\n\n( ! ) Если несмотря на правильный ввод данных вы не можете авторизоваться, то:" +
                    "\n- Перейдите в браузере в любое объявление и попробуйте авторизоваться ещё раз. " +
                    "\n- Затем нажмите в этом окне программы \"Ок\".");
            // MAX 4 tries
            AppGUI.dialog.dispose();
            // countWeb and maxTriesWeb from the first load loop are reused here, reset for up to
            // four automatic reloads with no user prompt.
            countWeb = 0;
            maxTriesWeb = 4;
            while(true) {
                // Reload page
                try {
                    // A failed reload waits 3 seconds and retries. The fourth failure shows a
                    // message and throws a plain Exception, which stops start before googleLogin.
                    WebDriverManagement.webDriver.get("https://www.avito.ru/");
                } catch (Exception ex){
                    System.out.println("Время ожидания загрузки страницы Avito истекло. Выполняется повторная попытка");
                    Thread.sleep(3000);
                    countWeb++;
                    if (countWeb == maxTriesWeb) {
                        JOptionPane.showMessageDialog(AppGUI.dialog, "Время ожидания загрузки страницы Avito истекло, " +
                                "страница не проверена.");
                        AppGUI.dialog.dispose();
                        System.out.println("Время ожидания загрузки страницы Avito истекло, " +
                                "страница не проверена.");
                        throw new Exception();
                    }
                    continue;
                }
                firstDocument = Jsoup.parse(WebDriverManagement.webDriver.getPageSource());
                checkLoginButton = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(0).get(0),
                        (String) listClientServerKeys.get(0).get(1));
                checkLoginElements = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(1).get(0),
                        (String) listClientServerKeys.get(1).get(1));
                checkLogin = String.valueOf(checkLoginElements);
                // The condition reduces to: marker absent AND no login button, which means the
                // login succeeded. Either way the loop ends after the first page that loads, so
                // the user is checked only once after the prompt.
                if (!(checkLogin.contains((String) listClientServerKeys.get(9).get(0))) &&
                        (checkLoginButton.isEmpty() || checkLogin.contains((String) listClientServerKeys.get(9).get(0)))) {
                    break;
                }
                // Login still not performed
                JOptionPane.showMessageDialog(AppGUI.dialog, "Логин не выполнен. Сбор данных на некоторых страницах будет ограничен.");
                AppGUI.dialog.dispose();
                break;
            }
        }
        // These two checks use the last parsed page, which is either the first load or the reload
        // above. A button found with the marker absent is only printed to the console.
        if (!(checkLoginButton.isEmpty())
                && !(checkLogin.contains((String) listClientServerKeys.get(9).get(0)))) {
            System.out.println("Проверка логина работает некорректно! №1");
        }
        // No button but the marker present shows a critical error and throws, which stops start
        // before googleLogin.
        if ((checkLoginButton.isEmpty())
                && (checkLogin.contains((String) listClientServerKeys.get(9).get(0)))) {
            System.out.println("Проверка логина работает некорректно! №2");
            JOptionPane.showMessageDialog(AppGUI.dialog, "Критическая ошибка. Не найден элемент сайта.");
            AppGUI.dialog.dispose();
            throw new Exception();
        }
    }

    //Login in Google Spread Sheets
    public static void googleLogin() throws Exception {

        // Auth keys
        List<List> listClientServerKeys = new ArrayList<>();
        HashMap<String, List<List>> mapStringListForServerKeys = new HashMap<>();
        mapStringListForServerKeys.put("getKeysParseAvito", listClientServerKeys);
        mapStringListForServerKeys.put("getKeys", listClientServerKeys);
        mapStringListForServerKeys.put("CheckUser", AppGUI.listListUserData);

        // Requesting auth keys from server
        try {
            listClientServerKeys = ClientSE.start(mapStringListForServerKeys);
        } catch (Exception e) {
            throw new Exception(e);
        }
        // The same single-value rule applies: a reply of [[msg]] goes to checkServerAnswer and is
        // then thrown. The lookups below read only row 15.
        if (listClientServerKeys.size() == 1 && listClientServerKeys.get(0).size() == 1) { // Single-value server answer
            ClientSE.checkServerAnswer(listClientServerKeys.get(0));
            throw new Exception((String) listClientServerKeys.get(0).get(0));
        }

        // Any exception in this block, whether from the load, the sleep or the title reads, goes
        // to the catch below. There the driver is restarted and the method returns normally, so
        // start still runs its shutdown.
        try {
            WebDriverManagement.webDriver.get("https://docs.google.com/spreadsheets");
            Thread.sleep(2000);
            // The wait polls the browser for up to 15 seconds until document.readyState is
            // "complete". If it times out, only a console message is printed and the title check
            // still runs.
            WebDriverWait wait = new WebDriverWait(WebDriverManagement.webDriver, Duration.ofSeconds(15));
            try {
                wait.until(webDriver1 -> "complete".equals(((JavascriptExecutor) WebDriverManagement.webDriver)
                        .executeScript("return document.readyState")));
            } catch (Exception e){
                System.out.println("Время загрузки скрипта превышено, перепроверить таблицы.");
            }
            int countWeb9 = 0;
            int maxTriesWeb9 = 2;
            // While it is Auth google page, offer user to login manually
            while (WebDriverManagement.webDriver.getTitle().equals(listClientServerKeys.get(15).get(0)) ||
                    WebDriverManagement.webDriver.getTitle().equals(listClientServerKeys.get(15).get(1))) {
                // Telling to user what to do
                JOptionPane.showMessageDialog(AppGUI.dialog, "Авторизация не выполнена. Для продолжения необходимо:" +
                        "\n1) Сначала пройти авторизацию." +
                        "\n2) Затем нажать \"Ок\" в этом окне.");
                AppGUI.dialog.dispose();
                // MAX 2 tries
                if (++countWeb9 == maxTriesWeb9
                        && (WebDriverManagement.webDriver.getTitle().equals(listClientServerKeys.get(15).get(0)) ||
                        WebDriverManagement.webDriver.getTitle().equals(listClientServerKeys.get(15).get(1)))) {
                    JOptionPane.showMessageDialog(AppGUI.dialog, "Превышено количество попыток.");
                    AppGUI.dialog.dispose();
                    break;
                }
            }
        } catch (Exception ex){
            String error = "Время ожидания загрузки GoogleSheets истекло или была введена некорректная ссылка - таблицы не проверены.";
            JOptionPane.showMessageDialog(AppGUI.dialog, error + " Выполнение перезапуска драйвера.");
            AppGUI.dialog.dispose();
            // Quitting driver, if it is necessary
            try {
                WebDriverManagement.webDriver.quit();
            } catch (Exception reset) {
                System.out.println(reset.toString());
            }
            // A new driver is started so that webDriver is usable again. start then quits this new
            // driver during its shutdown.
            WebDriverManagement.setupDriver();
            System.out.println(error);
        }
    }
}
