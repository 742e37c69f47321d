/*
 * Sends a map of procedure names and data lists to a remote server, one socket per call, and
 * returns the server's reply list. Helpers turn scraped page elements into string lists for such
 * requests. start opens the connection, writes the map, reads one filtered object back and closes.
 * checkServerAnswer reads a status string from a reply and, unless the account is paid, closes the
 * dialog and quits the shared web driver. The socket and both streams are static fields that each
 * call overwrites, so concurrent calls would share them.
 */
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JOptionPane;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.openqa.selenium.WebElement;

public class ClientSE {

    static Socket clientSocket;
    static ObjectOutputStream out;
    static ObjectInputStream in;

    public static List<List> start(HashMap<String, List<List>> mapStringListForServer) throws Exception { // mapStringListForServer.put(String name of procedure
        // for server, list of data to process). Формируем пакет на сервер и принимаем ответ от сервера
        // в виде списка (внутреннего списка).
        List<List> listOfMixedTypes = new ArrayList<List>();
        try {
            // The host comes from the serverIP system property and falls back to the default
            // address. The port is fixed.
            String serverIP = System.getProperty("serverIP", "203.0.113.10");
            clientSocket = new Socket(serverIP, 4786);
            // Reads block for at most 20 seconds. After that readObject throws
            // SocketTimeoutException, which reaches the outer catch and its error dialog.
            clientSocket.setSoTimeout(20000);

            // The request is written before the input stream is built, because the
            // ObjectInputStream constructor blocks until the server's stream header arrives.
            out = new ObjectOutputStream(clientSocket.getOutputStream());
            out.writeObject(mapStringListForServer);
            in = new ObjectInputStream(clientSocket.getInputStream());
            // Only classes in the java.lang and java.util packages may be deserialized. Any other
            // class in the reply makes readObject throw InvalidClassException.
            in.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.lang.*;java.util.*;!*"));
            try {
                listOfMixedTypes = ((List) in.readObject());
            } catch (Exception e) {
                System.out.println("Ошибка сервера. Ответ не получен.");
                throw e;
            }
            // Закрываем потоки, сокет:
            out.close();
            in.close();
            clientSocket.close();

            return listOfMixedTypes;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a refused connection, a timeout or a rejected class, ends up
            // here and is rethrown wrapped. Callers therefore see a plain Exception whose cause is
            // the original.
            JOptionPane.showMessageDialog(AppGUI.dialog, "Не удалось связаться с сервером. Попробуйте ещё раз позже.");
            AppGUI.dialog.dispose();
            throw new Exception(e);
        } finally {
            // This runs on both paths, so the socket is closed even when writing or reading threw.
            if (clientSocket != null) clientSocket.close();
        }
    }

    /**
     * Only the first string is inspected, matched by substring. "correct, paid" only logs. Any
     * unrecognised answer is treated as bad credentials and ends the JVM with status 1.
     */
    public static void checkServerAnswer(List<String> listOfStrings) {
        String serverAnswer = listOfStrings.get(0);
        System.out.println(serverAnswer);
        if (serverAnswer.contains("correct, paid")) {
            System.out.println("Error. Ни одна из функций не была выполнена.");
        } else if (serverAnswer.contains("serverError")) {
            JOptionPane.showMessageDialog(AppGUI.dialog, "Ошибка на сервере. Попробуйте ещё раз позже.");
            AppGUI.dialog.dispose();
            WebDriverManagement.webDriver.quit();
            WebDriverManagement.checkDriverState = false;
        } else if (serverAnswer.contains("correct, need to pay")) {
            JOptionPane.showMessageDialog(AppGUI.dialog, "Ваша подписка не оплачена. Проверьте оплату и попробуйте ещё раз.");
            AppGUI.dialog.dispose();
            WebDriverManagement.webDriver.quit();
            WebDriverManagement.checkDriverState = false;
        } else if (serverAnswer.contains("limit for machines reached")) {
            JOptionPane.showMessageDialog(AppGUI.dialog, "Достигнут лимит устройств. Максимальное количество устройств: 2.");
            AppGUI.dialog.dispose();
            WebDriverManagement.webDriver.quit();
            WebDriverManagement.checkDriverState = false;
        } else {
            JOptionPane.showMessageDialog(AppGUI.dialog, "Неверный пароль или email.");
            AppGUI.dialog.dispose();
            WebDriverManagement.webDriver.quit();
            WebDriverManagement.checkDriverState = false;
            System.exit(1);
        }
    }

    public static List<String> elementsToList(Elements elements) {
        List<String> list = new ArrayList<>();
        for (Element a : elements) {
            // String.valueOf on a jsoup Element yields its outer HTML, tags included.
            list.add(String.valueOf(a));
        }
        return list;
    }

    public static List<String> webElementsToListString(List<WebElement> listWeb) {
        List<String> list = new ArrayList<>();
        // getText returns only rendered visible text, so hidden elements give empty strings.
        for (WebElement e : listWeb) list.add(e.getText());
        return list;
    }

    public static void main(String[] args) {

    }


}
