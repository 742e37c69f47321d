import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JOptionPane;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;
import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.support.ui.WebDriverWait;

@SuppressWarnings("Duplicates")
public class ParseAvito {

    /**
     * Static, and never cleared here, so records from earlier calls stay.
     */
    static List<String[]> listAvito = new ArrayList<>();
    static String VIN;

@SuppressWarnings("ConstantConditions")
public static void main (List<String> listOfLinks) throws Exception {
    String[] arrLinkAutoteka = new String[1];
    String year, checkLogin, mileage, priceFinal, ownersFin, dealerAddress, description, color;
    String registrationAuto = "";
    int checkProgress = 1, countProblem = 0;

    if (!WebDriverManagement.checkDriverState) {
        WebDriverManagement.setupDriver();
    }

// Ключи для разбора страниц запрашиваются у сервера
List<List> listClientServerKeys = new ArrayList<>();
// Both key requests share one list object, and the user data goes along for the check.
HashMap<String, List<List>> mapStringListForServerKeys = new HashMap<>();
        mapStringListForServerKeys.put("getKeysParseAvito", listClientServerKeys);
        mapStringListForServerKeys.put("getKeys", listClientServerKeys);
        mapStringListForServerKeys.put("CheckUser", AppGUI.listListUserData);
        try {
        // The empty list in the request is replaced by the server's key lists. The code reads them
        // by position from here on.
        listClientServerKeys = ClientSE.start(mapStringListForServerKeys);
        } catch (Exception e) {
        throw new Exception(e);
        }

        List<String> serverKeys = listClientServerKeys.get(0);
        // A single list holding a single string is the server's error form.
        if (listClientServerKeys.size() == 1 && serverKeys.size() == 1) {
        ClientSE.checkServerAnswer(serverKeys);
        throw new Exception(serverKeys.get(0));
        }

int countWeb;
int maxTriesWeb;
for (String listOfLink : listOfLinks) {
String descriptionAdd = "";
// Reset per link so a previous link's VIN is not carried into this record.
VIN = "";

countWeb = 0;
maxTriesWeb = 4;
// Runs once per link. Only the load retries use continue. After four failed loads the loop breaks
// and the link is skipped, with no record and no progress count.
while (true) {
try {
        WebDriverManagement.webDriver.get(listOfLink);
} catch (Exception ex) {
        System.out.println("Время ожидания загрузки страницы Avito истекло. Выполняется повторная попытка");
        Thread.sleep(3000);
if (++countWeb != maxTriesWeb) {
        continue;
}
        descriptionAdd += "Время ожидания загрузки страницы Avito истекло, ссылка не проверена.\n";
        System.out.println(descriptionAdd);
        break;
}
int countWeb9 = 0;
int maxTriesWeb9 = 3;
    // Title key 0 marks a captcha page. The user gets three tries. After that the exception stops
    // the whole run, not just this link.
    while (WebDriverManagement.webDriver.getTitle().contains((String) listClientServerKeys.get(0).get(0))) {
        JOptionPane.showMessageDialog(AppGUI.dialog, "Капча. Для продолжения необходимо сначала пройти капчу и затем " +
                "нажать \"Ок\" в этом окне.");
        AppGUI.dialog.dispose();
        if (++countWeb9 == maxTriesWeb9
                && WebDriverManagement.webDriver.getTitle().contains((String) listClientServerKeys.get(0).get(0))) {
            JOptionPane.showMessageDialog(AppGUI.dialog, "Превышено количество попыток.");
            AppGUI.dialog.dispose();
            throw new NullPointerException("Превышено количество попыток с прохождением Капчи.");
        }
    }

    countWeb9 = 0;
    maxTriesWeb9 = 2;
    // Title key 1 marks an unavailable site. After two tries the link is skipped by the check
    // below.
    while (WebDriverManagement.webDriver.getTitle().contains((String) listClientServerKeys.get(1).get(0))) {
        JOptionPane.showMessageDialog(AppGUI.dialog, "Сайт временно недоступен. Для продолжения обновите страницу и нажмите \"Ок\"");
        AppGUI.dialog.dispose();
        if (++countWeb9 == maxTriesWeb9
                && WebDriverManagement.webDriver.getTitle().contains((String) listClientServerKeys.get(1).get(0))) {
            JOptionPane.showMessageDialog(AppGUI.dialog, "Превышено количество попыток.");
            AppGUI.dialog.dispose();
            break;
        }
    }
    // Ссылка пропускается, если сайт так и не стал доступен
    if (countWeb9 == maxTriesWeb9
            && WebDriverManagement.webDriver.getTitle().contains((String) listClientServerKeys.get(1).get(0))) break;

Document firstDocument = Jsoup.parse(WebDriverManagement.webDriver.getPageSource());
Elements checkLoginElements = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(2).get(0),
        (String) listClientServerKeys.get(2).get(1));
Elements checkLoginButton = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(3).get(0),
        (String) listClientServerKeys.get(3).get(1));
checkLogin = String.valueOf(checkLoginElements);
        // If either key 5 marker appears, the page is not an active listing and goes to the "not
        // actual" branch at the end.
        if (!String.valueOf(checkLoginElements).contains((String) listClientServerKeys.get(5).get(0)) &&
        !String.valueOf(checkLoginElements).contains((String) listClientServerKeys.get(5).get(1))) {
        // Login is needed when the key 6 marker is present or a login button is shown.
        if (checkLogin.contains((String) listClientServerKeys.get(6).get(0)) ||
        (!checkLoginButton.isEmpty() && !checkLogin.contains((String) listClientServerKeys.get(6).get(0)))) {
        JOptionPane.showMessageDialog(AppGUI.dialog, "Авторизация. Для продолжения необходимо: \n" +
        "1) Сначала пройти авторизацию.\n2) Затем нажать \"Ок\" в этом окне.\n\n" +
        "( ! ) Если несмотря на правильный ввод данных вы не можете авторизоваться, " +
        "то:\n- Перейдите в браузере в любое объявление и попробуйте авторизоваться ещё раз. " +
        "\n- Затем нажмите в этом окне программы \"Ок\".");
        AppGUI.dialog.dispose();

    // Повторная авторизация
    countWeb = 0;
    maxTriesWeb = 4;
    // The page is reloaded once after the user logs in. Unlike the first loop, four failed loads
    // fall through and the current page source is parsed anyway.
    while (true) {
    try {
        WebDriverManagement.webDriver.get(listOfLink);
}      catch (Exception ex) {
        System.out.println("Время ожидания загрузки страницы Avito истекло. Выполняется повторная попытка");
        Thread.sleep(3000);
        if (++countWeb != maxTriesWeb) {
            continue;
        }
            descriptionAdd += "Время ожидания загрузки страницы Avito истекло, ссылка не проверена.\n";
            System.out.println(descriptionAdd);
    }

    firstDocument = Jsoup.parse(WebDriverManagement.webDriver.getPageSource());
    checkLoginButton = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(3).get(0),
    (String) listClientServerKeys.get(3).get(1));
    checkLoginElements = firstDocument.getElementsByAttributeValue((String) listClientServerKeys.get(2).get(0),
    (String) listClientServerKeys.get(2).get(1));
    checkLogin = String.valueOf(checkLoginElements);
    // Reduces to: marker absent and no login button, meaning logged in.
    if (!checkLogin.contains((String) listClientServerKeys.get(6).get(0)) &&
    (checkLoginButton.isEmpty() || checkLogin.contains((String) listClientServerKeys.get(6).get(0)))) {
        break;
    }
    JOptionPane.showMessageDialog(AppGUI.dialog, "Авторизация не выполнена. " +
    "Сбор данных на некоторых страницах будет ограничен.");
    AppGUI.dialog.dispose();
    break;
}
}
// A login button without the marker is only reported. Parsing continues.
if (!checkLoginButton.isEmpty() && !checkLogin.contains((String) listClientServerKeys.get(6).get(0))) {
        System.out.println("Проверка логина работает некорректно! №1");
        AppGUI.sendErrorMessage("ParseAvito. Проверка логина работает некорректно! №1");
}
// The marker without a button is treated as a broken page layout and ends the run.
if (checkLoginButton.isEmpty() && checkLogin.contains((String) listClientServerKeys.get(6).get(0))) {
        System.out.println("Проверка логина работает некорректно! №2");
        AppGUI.sendErrorMessage("ParseAvito. Проверка логина работает некорректно! №2");
        JOptionPane.showMessageDialog(AppGUI.dialog, "Критическая ошибка. Не найден элемент сайта.");
        AppGUI.dialog.dispose();
throw new Exception();
}

// Ожидание загрузки скрипта страницы
try {
// The lambda needs an effectively final variable, and listClientServerKeys is reassigned when the
// server answers, so a final copy is taken.
List<List> finalListClientServerKeys = listClientServerKeys;
new WebDriverWait(WebDriverManagement.webDriver,
        Duration.ofSeconds(10)).until(driver ->
        driver.findElement( By.className( (String) finalListClientServerKeys.get(7).get(1) ) ) );
// Extra pause after the element appears, so the rest of the script can fill the page before its
// source is read.
Thread.sleep(500);
} catch (Exception ex) {
descriptionAdd += "Время загрузки скрипта превышено, перепроверить данные из Avito.ru.";
}

Document mainDocument = Jsoup.parse(WebDriverManagement.webDriver.getPageSource());

Elements commonInfo = mainDocument.getElementsByAttributeValue((String) listClientServerKeys.get(8).get(0),
        (String) listClientServerKeys.get(8).get(1));
Elements vinCheckElement = mainDocument.getElementsByAttributeValue((String) listClientServerKeys.get(9).get(0),
        (String) listClientServerKeys.get(9).get(1));
Elements descriptionAvito = mainDocument.getElementsByAttributeValue((String) listClientServerKeys.get(10).get(0),
        (String) listClientServerKeys.get(10).get(1));
Elements nameSellerAvito = mainDocument.getElementsByAttributeValue((String) listClientServerKeys.get(11).get(0),
        (String) listClientServerKeys.get(11).get(1));
Elements addressElement = mainDocument.getElementsByAttributeValue((String) listClientServerKeys.get(12).get(0),
        (String) listClientServerKeys.get(12).get(1));
Elements priceElements = mainDocument.getElementsByAttributeValue((String) listClientServerKeys.get(13).get(0),
        (String) listClientServerKeys.get(13).get(1));
Elements dateCreationElements = mainDocument.getElementsByAttributeValue((String) listClientServerKeys.get(14).get(0),
        (String) listClientServerKeys.get(14).get(1));

// Собранные элементы разбираются на сервере
List<List> listClientServer = new ArrayList<>();
HashMap<String, List<List>> mapStringListForServer = new HashMap<>();

        List<String> commonInfoList = ClientSE.elementsToList(commonInfo);
        List<String> vinCheckElementList = ClientSE.elementsToList(vinCheckElement);
        List<String> descriptionAvitoList = ClientSE.elementsToList(descriptionAvito);
        List<String> nameSellerAvitoList = ClientSE.elementsToList(nameSellerAvito);
        List<String> addressElementList = ClientSE.elementsToList(addressElement);
        List<String> priceElementsList = ClientSE.elementsToList(priceElements);
        List<String> dateCreationElementsList = ClientSE.elementsToList(dateCreationElements);
        String commonInfoVIN = String.valueOf(commonInfoList);
        List<String> listOfStrings = new ArrayList<>();
        // The order of these eight lists is fixed, so each position always holds the same kind of
        // data.
        listOfStrings.add(checkLogin);

        listClientServer.add(commonInfoList);
        listClientServer.add(vinCheckElementList);
        listClientServer.add(descriptionAvitoList);
        listClientServer.add(nameSellerAvitoList);
        listClientServer.add(addressElementList);
        listClientServer.add(priceElementsList);
        listClientServer.add(dateCreationElementsList);
        listClientServer.add(listOfStrings);

        mapStringListForServer.put("ParseAvito", listClientServer);
        mapStringListForServer.put("CheckUser", AppGUI.listListUserData);

        try {
        listClientServer = ClientSE.start(mapStringListForServer);
        } catch (Exception e) {
        throw new Exception(e);
        }

        listOfStrings = listClientServer.get(0);
        if (listClientServer.size() == 1 && listOfStrings.size() == 1) {
        ClientSE.checkServerAnswer(listOfStrings);
        throw new Exception(listOfStrings.get(0));
        }

        // Answer positions 0 to 7 must stay in this order.
        year = listOfStrings.get(0);
        mileage = listOfStrings.get(1);
        descriptionAdd += listOfStrings.get(2);
        priceFinal = listOfStrings.get(3);
        ownersFin = listOfStrings.get(4);
        dealerAddress = listOfStrings.get(5);
        description = listOfStrings.get(6);
        color = listOfStrings.get(7);

try {
        // findElement throws when the class is missing. The empty text then contains neither
        // phrase below, so the Autoteka check still runs.
        registrationAuto = WebDriverManagement.webDriver.findElement(By.className((String) listClientServerKeys.get(20).get(0))).getText();
        } catch (Exception ex) {
        ex.printStackTrace();
        registrationAuto = "";
        System.out.println("Ошибка. Не найден блок с данными Автотеки. Возможно, в Ожидание загрузки страницы \"Explicit wait\" выбрано ожидание не ключа для этого элемента.");
        }
        if (AppGUI.googleBox) {
        try {
        WebDriverManagement.webDriver.get("https://docs.google.com/spreadsheets/u/0/?q=" + URLEncoder.encode(listOfLink, StandardCharsets.UTF_8));

        Thread.sleep(2000);

        WebDriverWait wait = new WebDriverWait(WebDriverManagement.webDriver, Duration.ofSeconds(15));
try {
wait.until(webDriver -> "complete".equals(((JavascriptExecutor) webDriver)
        .executeScript("return document.readyState")));
} catch (Exception ex) {
descriptionAdd += "Проверка объявлений в Google-таблицах не выполнена, время загрузки превышено.\n";
}

        countWeb9 = 0;
        maxTriesWeb9 = 2;
        // Exact title match, unlike the contains checks above. Two tries, then the run stops.
        while ((WebDriverManagement.webDriver.getTitle().equals((String) listClientServerKeys.get(15).get(0)) ||
        WebDriverManagement.webDriver.getTitle().equals((String) listClientServerKeys.get(15).get(1)))) {
        JOptionPane.showMessageDialog(AppGUI.dialog, "Авторизация. Для продолжения необходимо: \n" +
        "1) Сначала пройти авторизацию.\n" +
        "2) Затем нажать \"Ок\" в этом окне.");
        AppGUI.dialog.dispose();
        if (++countWeb9 == maxTriesWeb9
        && (WebDriverManagement.webDriver.getTitle().equals((String) listClientServerKeys.get(15).get(0)) ||
        WebDriverManagement.webDriver.getTitle().equals((String) listClientServerKeys.get(15).get(1)))) {
        JOptionPane.showMessageDialog(AppGUI.dialog, "Превышено количество попыток.");
        AppGUI.dialog.dispose();
        throw new Exception();
        }
        }

// Проверяем, была ли обработка этой ссылки ранее
Document docSheet = Jsoup.parse(WebDriverManagement.webDriver.getPageSource());

Elements sheetCheckElements = docSheet.getElementsByAttributeValue((String) listClientServerKeys.get(16).get(0),
        (String) listClientServerKeys.get(16).get(1));

String sheetCheck = String.valueOf(sheetCheckElements);
// The key 17 marker in the search result means the link is already in a sheet.
if (sheetCheck.contains((String) listClientServerKeys.get(17).get(0))) {
        descriptionAdd += "Объявление ранее проверялось в таблице.\n";
        }
        } catch (Exception ex) {
        String error = "Время ожидания загрузки GoogleSheets истекло или была введена некорректная ссылка - таблицы не проверены.";
        JOptionPane.showMessageDialog(AppGUI.dialog, error + " Выполнение перезапуска драйвера.");
        AppGUI.dialog.dispose();
        try {
        WebDriverManagement.webDriver.quit();
        } catch (Exception reset) {
        System.out.println(reset.toString());
        }
        // The driver is recreated after quit so the next link can still load.
        WebDriverManagement.setupDriver();
descriptionAdd += error;
        }
        }
        if (AppGUI.autotekaBox) {
        if (!registrationAuto.contains("Нет отчёта об истории") &&
        !registrationAuto.contains("если транспорт выпущен до 1983 года, не ставился на учёт в России")) {
        int indexAutotekaLink0 = commonInfoVIN.indexOf((String) listClientServerKeys.get(18).get(0));
        // A start index of -1 makes indexOf search from 0. The -1 check below still rejects that
        // case. Example: start at 10 and end at 25 give a 15-character link that includes the
        // start marker but not the end one.
        int indexAutotekaLink1 = commonInfoVIN.indexOf((String) listClientServerKeys.get(18).get(1), indexAutotekaLink0);
        String linkAutoteka;
        try {
        if (indexAutotekaLink0 == -1 || indexAutotekaLink1 == -1)
        throw new Exception();
        linkAutoteka = commonInfoVIN.substring(indexAutotekaLink0, indexAutotekaLink1);
        } catch (Exception ex) {
        ex.printStackTrace();
        System.out.println("Ссылка для автотеки не найдена.");
        descriptionAdd += "Ссылка для автотеки не найдена.\n";
        linkAutoteka = "n/a";
        }
        try {
        // Проверка на некорректность запроса
        if (!linkAutoteka.equals("n/a") && !linkAutoteka.contains((String) listClientServerKeys.get(19).get(1))) {
        // One array is reused for every link. Slot 0 is overwritten each time.
        arrLinkAutoteka[0] = linkAutoteka;
        String autotekaData = ParseAutoteka.main(arrLinkAutoteka);
        if (!autotekaData.isEmpty()) descriptionAdd += "\n\n" + autotekaData;
        }
        } catch (Exception e) {
        descriptionAdd += "Отчет Автотеки не проверен.\n";
        e.printStackTrace();
        }
        }
        }

// Removes the leading "\n\n" left when an Autoteka report was the only addition.
descriptionAdd = descriptionAdd.trim();

// Eleven fields, with description and color added. The backup rows below have ten and leave the
// last empty.
String[] record = new String[]{listOfLink, year, mileage, descriptionAdd, VIN, priceFinal, ownersFin,
        dealerAddress, "", description, color};
listAvito.add(record);
String[] recordBackup = new String[]{listOfLink, year, mileage, descriptionAdd, VIN, priceFinal, ownersFin,
        dealerAddress, "", ""};
// Добавляем в основной лист без поиска
AppGUI.listOfLinksDataSingleCheck.add(recordBackup);
System.out.println("Проверено: " + checkProgress + " из " + listOfLinks.size());
AppGUI.textCheckedAds = "Проверено ссылок Avito: " + checkProgress + " из " + listOfLinks.size();

// Многострочное описание оборачивается в HTML

String descriptionSheet = "";
        if (descriptionAdd.contains("\n")) {

// Example: "a\nb" becomes "<html>a\n<br>b</html>". Single-line text stays plain.
descriptionSheet = "<html>" + descriptionAdd.replaceAll("\n",
        "\n<br>") + "</html>";
        }
        else descriptionSheet = descriptionAdd;

String[] recordBackupSheet = new String[]{listOfLink, year, mileage, descriptionSheet, VIN, priceFinal, ownersFin,
        dealerAddress, "", ""};
// Добавляем в основной лист для обновления таблицы после парсинга
        AppGUI.listOfLinksDataAA.add(recordBackupSheet);
checkProgress++;
break;
        }

// Иначе если это не объявление
        JOptionPane.showMessageDialog(AppGUI.dialog, "Объявление не актуально. Для продолжения нажмите \"Ок\".");
        AppGUI.dialog.dispose();
        System.out.println("Объявление не актуально, parseAvito.");

        checkProgress++;
        break;
        }
        }
        System.out.println("Проблемы с зависанием таблицы: " + countProblem);
        // The counter starts at 1 and grows after each handled link, so it is one ahead. Three
        // handled links leave 4, shown as 3.
        checkProgress--;
        AppGUI.listForShow.add("Проверено: " + checkProgress + " из " + listOfLinks.size());
    }
}
