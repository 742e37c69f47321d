import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class LoginHelperTest {

    @Test
    void signsInToTheSitesAndTurnsTheFirstStartHelpOff() throws Exception {
        TestSupport.files("Default;\nhelp: 1\nlogin: 0\n", "");
        TestSupport.user("user@example.com", "secret1", true);
        LoginHelper.start();
        assertTrue(TestSupport.dialogShown("Авторизация завершена"));
        assertTrue(!TestSupport.dialogShown("Авторизация. Для продолжения"));
        assertTrue(Files.readString(Path.of("main/settings.txt")).contains("login: 1"));
    }

    @Test
    void unpaidAccountIsToldTheSubscriptionIsNotPaid() throws Exception {
        TestSupport.files("Default;\nhelp: 1\nlogin: 0\n", "");
        TestSupport.user("second@example.com", "secret2", false);
        assertThrows(Exception.class, LoginHelper::start);
        assertTrue(TestSupport.dialogShown("Ваша подписка не оплачена"));
        assertTrue(Files.readString(Path.of("main/settings.txt")).contains("login: 0"));
    }
}
