import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Consumer;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

// Shared set-up: the program's files in the tests' working folder, the stand-ins, and a helper thread that
// answers the program's dialogs (first button) and records their texts.
class TestSupport {

    /**
     * Synchronized because the answerer thread adds while tests read. Streaming over the list
     * still takes its lock, as dialogCount does.
     */
    static final List<String> dialogTexts = Collections.synchronizedList(new ArrayList<>());
    /**
     * Weak keys let closed dialogs' panes be collected. Membership marks a pane as already seen
     * once.
     */
    static final Set<JOptionPane> answered = Collections.newSetFromMap(new WeakHashMap<>());
    static boolean started;
    // What the user does in the browser before pressing the dialog's button, given the dialog's text
    static volatile Consumer<String> beforeAnswer;

    static void files(String settings, String searches) throws Exception {
        // The Chrome user data folder under LOCALAPPDATA is created so the program finds it.
        // Deleting Result.csv makes every test start without a table file.
        Files.createDirectories(Path.of(System.getenv("LOCALAPPDATA"), "Google", "Chrome", "User Data"));
        Files.createDirectories(Path.of("main"));
        Files.createDirectories(Path.of("outCSV"));
        Files.writeString(Path.of("main/settings.txt"), settings, StandardCharsets.UTF_8);
        Files.writeString(Path.of("main/Searches.csv"), searches, StandardCharsets.UTF_8);
        new File("outCSV/Result.csv").delete();
        AppGUI.checkFolders();
    }

    /**
     * Safe to call again: ServerStandIn.start returns once its socket exists, and the answerer
     * thread starts only once.
     */
    static synchronized void standIns() throws Exception {
        ServerStandIn.start();
        SiteStandIn.start();
        if (started) return;
        started = true;
        Thread thread = new Thread(() -> {
            while (true) {
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isShowing()
                            && ((JDialog) window).getContentPane().getComponentCount() > 0
                            && ((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane pane) {
                        // answered from the second sight on: showing the dialog resets a value set before it
                        if (answered.add(pane)) {
                            dialogTexts.add(String.valueOf(pane.getMessage()));
                        } else if (pane.getValue() == JOptionPane.UNINITIALIZED_VALUE) {
                            Consumer<String> user = beforeAnswer;
                            if (user != null) user.accept(String.valueOf(pane.getMessage()));
                            // Picks the first option, or OK_OPTION when the pane has no options of
                            // its own.
                            Object value = pane.getOptions() != null ? pane.getOptions()[0] : JOptionPane.OK_OPTION;
                            // setValue runs on the event thread, which closes the dialog from
                            // there.
                            SwingUtilities.invokeLater(() -> pane.setValue(value));
                        }
                    }
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ex) {
                    return;
                }
            }
        }, "dialog-answerer");
        // A daemon thread, so its endless loop does not keep the JVM alive after the tests.
        thread.setDaemon(true);
        thread.start();
    }

    // The account as the login card sets it, on a paid or an unpaid account of the stand-in
    static void user(String email, String password, boolean paid) throws Exception {
        standIns();
        if (paid) ServerStandIn.markPaid(email);
        // A new list, so no account from an earlier test remains.
        AppGUI.listListUserData = new ArrayList<>();
        AppGUI.listListUserData.add(new ArrayList<>(List.of(email, password, "test-pc", AppGUI.programVersion)));
        // Cleared last so the counts only include this test's dialogs.
        dialogTexts.clear();
    }

    static boolean dialogShown(String part) {
        return dialogCount(part) > 0;
    }

    static long dialogCount(String part) {
        synchronized (dialogTexts) {
            return dialogTexts.stream().filter(text -> text.contains(part)).count();
        }
    }
}
