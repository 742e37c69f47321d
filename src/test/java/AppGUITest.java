/*
 * Runs the program once through its Swing window and steps through login, saved searches, the
 * result table and error reporting in a fixed order, each test starting from the window and files
 * the previous one left. Helpers find showing components by class or button text, act on the event
 * thread, then poll until the expected card, list, table or dialog text appears. Dialog texts come
 * from TestSupport's answering thread, and server answers come from ServerStandIn on port 4786.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

// The program as a user runs it: started once, then driven through its window
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AppGUITest {

    /**
     * Depth-first walk that returns the first showing component whose class is exactly type, so
     * subclasses and components on hidden cards are skipped; it gives null when none matches.
     */
    static <T extends Component> T showing(Class<T> type, Container in) {
        for (Component component : in.getComponents()) {
            if (component.getClass() == type && component.isShowing()) return type.cast(component);
            if (component instanceof Container container) {
                T found = showing(type, container);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Works like showing, but matches any JButton whose text is exactly this one; text must not be
     * null.
     */
    static JButton button(String text, Container in) {
        for (Component component : in.getComponents()) {
            if (component instanceof JButton button && button.isShowing() && text.equals(button.getText())) return button;
            if (component instanceof Container container) {
                JButton found = button(text, container);
                if (found != null) return found;
            }
        }
        return null;
    }

    static <T extends Component> T showing(Class<T> type) {
        return showing(type, AppGUI.frame.getContentPane());
    }

    /**
     * invokeAndWait returns once doClick's listeners return on the event thread, but work they
     * hand to other threads may still run, so clicks are followed by waitFor.
     */
    static void click(String text) throws Exception {
        JButton button = button(text, AppGUI.frame.getContentPane());
        assertTrue(button != null, text);
        SwingUtilities.invokeAndWait(button::doClick);
    }

    static void waitFor(BooleanSupplier condition) throws Exception {
        // Polls up to 600 times, 200 ms apart, for about 120 seconds. The final check fails with
        // the dialog texts recorded so far as its message.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) Thread.sleep(200);
        assertTrue(condition.getAsBoolean(), String.valueOf(TestSupport.dialogTexts));
    }

    static void logIn(String email, String password) throws Exception {
        // On the login card, the first showing text field and password field are the e-mail and
        // password.
        SwingUtilities.invokeAndWait(() -> {
            showing(JTextField.class).setText(email);
            showing(JPasswordField.class).setText(password);
        });
        click("Войти");
    }

    @Test
    @Order(1)
    void startReadsSettingsAndShowsTheLoginCard() throws Exception {
        TestSupport.files("Profile 1;\nhelp: 1\nlogin: 0\n", "");
        // Started before main so that the program's requests and dialogs already have something
        // answering them.
        TestSupport.standIns();
        AppGUI.main(new String[0]);
        assertEquals("Profile 1", AppGUI.profileName);
        assertTrue(AppGUI.pathGoogleProfile.endsWith("/Google/Chrome/SECopiedUserData"));
        assertTrue(AppGUI.frame.isShowing());
        assertTrue(button("Войти", AppGUI.frame.getContentPane()) != null);
    }

    @Test
    @Order(2)
    void wrongPasswordIsShownAndNothingElseHappens() throws Exception {
        TestSupport.dialogTexts.clear();
        logIn("user@example.com", "");
        waitFor(() -> TestSupport.dialogShown("Заполните поля E-mail и Пароль."));
        logIn("user@example.com", "wrong");
        waitFor(() -> TestSupport.dialogShown("Неверный пароль или email."));
        // The login card must still be showing, and the main card's Подборы button must be absent.
        waitFor(() -> button("Войти", AppGUI.frame.getContentPane()) != null);
        assertTrue(button("Подборы", AppGUI.frame.getContentPane()) == null);
    }

    @Test
    @Order(3)
    void goodAccountReachesTheMainCard() throws Exception {
        TestSupport.files("Default;\nhelp: 0\nlogin: 1\nEnterC:user@example.com,old password;\n", "");
        // ServerStandIn answers an unpaid account with correct, need to pay, so the account is
        // marked paid to reach the main card.
        ServerStandIn.markPaid("user@example.com");
        SwingUtilities.invokeAndWait(() -> {
            for (Component box : ((Container) showing(JPasswordField.class).getParent()).getComponents()) {
                if (box instanceof JCheckBox check && check.getText().equals("Запомнить меня")) check.setSelected(true);
            }
        });
        logIn("user@example.com", "secret1");
        waitFor(() -> button("Добавить подбор", AppGUI.frame.getContentPane()) != null);
        assertTrue(button("Подборы", AppGUI.frame.getContentPane()) != null);
        // The file is expected to hold the new password in place of the old one, with no line
        // breaks between entries.
        assertEquals("Default;help: 0login: 1EnterC:user@example.com,secret1;", Files.readString(Path.of("main/settings.txt")));
        AppGUI.checkFolders();
        assertEquals("user@example.com", AppGUI.fillEmail());
        assertEquals("secret1", AppGUI.fillPass());
    }

    @Test
    @Order(4)
    void addedAndDeletedSearchesFollowInTheFile() throws Exception {
        Path searches = Path.of("main/Searches.csv");
        SwingUtilities.invokeAndWait(() -> {
            showing(JTextField.class).setText("BMW X5");
            showing(JTextArea.class).setText("https://auto.ru/moskva/cars/bmw/x5/used/\n\nhttps://www.avito.ru/moskva/avtomobili/toyota/camry\n");
        });
        click("Добавить подбор");
        waitFor(() -> showing(JList.class) != null && showing(JList.class).getModel().getSize() == 1);
        // Expected content is a byte order mark, then the name and each link separated by
        // semicolons, with the blank line dropped.
        assertEquals("\uFEFFBMW X5;https://auto.ru/moskva/cars/bmw/x5/used/;https://www.avito.ru/moskva/avtomobili/toyota/camry",
                Files.readString(searches).trim());
        assertEquals("BMW X5", showing(JList.class).getModel().getElementAt(0));

        SwingUtilities.invokeAndWait(() -> showing(JList.class).setSelectedIndex(0));
        click("Удалить подбор");
        // An empty list is expected to show a single dash entry, and the file to hold only the
        // byte order mark.
        waitFor(() -> showing(JList.class) != null && "—".equals(showing(JList.class).getModel().getElementAt(0)));
        assertEquals("\uFEFF", Files.readString(searches).trim());
    }

    @Test
    @Order(5)
    void tableOfTheSelectedSearchIsShownThenNoAdIsNew() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            showing(JTextField.class).setText("BMW и Camry");
            showing(JTextArea.class).setText("https://auto.ru/moskva/cars/bmw/x5/used/\nhttps://www.avito.ru/moskva/avtomobili/toyota/camry?cd=1");
        });
        click("Добавить подбор");
        waitFor(() -> showing(JList.class) != null && "BMW и Camry".equals(showing(JList.class).getModel().getElementAt(0)));
        SwingUtilities.invokeAndWait(() -> showing(JList.class).setSelectedIndex(0));
        click("Создать таблицу");
        // Row 0 holds the header that ServerStandIn sends for LauncherSheetsAA, in which column 4
        // is VIN.
        waitFor(() -> showing(JTable.class) != null && showing(JTable.class).getRowCount() == 8);
        assertEquals("XW7BF4FK10S022011", showing(JTable.class).getValueAt(2, 4));
        assertEquals(8, Files.readAllLines(Path.of("outCSV/Result.csv")).size());

        TestSupport.dialogTexts.clear();
        click("Новые объявления");
        // Right after the table, all seven ads are expected to be checked and none to be new.
        waitFor(() -> TestSupport.dialogShown("Проверено объявлений: 7\nНовых объявлений: 0\nVIP-объявлений: 1"));
    }

    @Test
    @Order(6)
    void tipsOffAndErrorMessagesReachTheirPlaces() throws Exception {
        TestSupport.files("Default;\nhelp: 1\nlogin: 1\n", "");
        AppGUI.setTutorialOff();
        assertEquals("Default;help: 0login: 1", Files.readString(Path.of("main/settings.txt")));
        AppGUI.sendErrorMessage("Проверка отправки ошибки");
        assertTrue(ServerStandIn.errorMessages.contains("Проверка отправки ошибки"));
    }

    @Test
    @Order(7)
    void errorReportThatGetsNoAnswerLeavesTheProgramRunning() throws Exception {
        // a server that hangs up in the middle of its answer, then none at all
        TestSupport.dialogTexts.clear();
        System.setProperty("serverIP", "127.0.0.2");
        try {
            try (ServerSocket hangingUp = new ServerSocket(4786, 50, InetAddress.getByName("127.0.0.2"))) {
                new Thread(() -> {
                    // Reads one request, writes only the serialization stream header and hangs up,
                    // so the program's read of an answer hits the end of the stream.
                    try (Socket socket = hangingUp.accept()) {
                        new ObjectInputStream(socket.getInputStream()).readObject();
                        new ObjectOutputStream(socket.getOutputStream()).flush();
                    } catch (IOException | ClassNotFoundException ignored) {
                    }
                }).start();
                AppGUI.sendErrorMessage("Ответа нет");
            }
            // Checked at once rather than through waitFor, so it passes only if sendErrorMessage
            // returns after its dialog was recorded.
            assertTrue(TestSupport.dialogShown("Не удалось связаться с сервером"));
            // The listening socket is closed by now, so this send cannot connect at all.
            AppGUI.sendErrorMessage("Сервера нет");
        } finally {
            System.setProperty("serverIP", "127.0.0.1");
        }
        assertTrue(AppGUI.frame.isShowing());
    }
}
