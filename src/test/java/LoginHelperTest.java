/*
 * Checks LoginHelper.start, the sign-in to the sites, for a paid account, an unpaid one and one
 * that hits captchas. The result is read from the recorded dialog texts and from the login flag in
 * main/settings.txt.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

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
        // An unpaid account is expected to stop with an exception and a subscription message,
        // before any wait message, and to leave login: 0.
        assertThrows(Exception.class, LoginHelper::start);
        assertTrue(TestSupport.dialogShown("Ваша подписка не оплачена"));
        assertFalse(TestSupport.dialogShown("Время ожидания"));
        assertTrue(Files.readString(Path.of("main/settings.txt")).contains("login: 0"));
    }

    @Test
    void captchaSolvedAtTheLastPromptLetsTheSignInGoOn() throws Exception {
        TestSupport.files("Default;\nhelp: 1\nlogin: 0\n", "");
        TestSupport.user("user@example.com", "secret1", true);
        SiteStandIn.captcha.addAll(List.of("auto.ru", "www.avito.ru"));
        // the user solves each site's captcha at its third prompt
        TestSupport.beforeAnswer = text -> {
            // Runs on TestSupport's dialog thread before it presses the button. Each prompt is
            // counted on first sight, before this hook runs, so the count includes the current
            // prompt. The first site's prompts 1 and 2 stay unsolved and its third (count 3)
            // clears it. The second site's prompts 4 and 5 stay and count 6 clears that site,
            // giving the six prompts asserted below.
            if (text.startsWith("Капча") && TestSupport.dialogCount("Капча") % 3 == 0) {
                SiteStandIn.captcha.remove(URI.create(WebDriverManagement.webDriver.getCurrentUrl()).getHost());
                WebDriverManagement.webDriver.navigate().refresh();
            }
        };
        try {
            LoginHelper.start();
        } finally {
            // Cleared in finally so that a failing sign-in leaves no hook or captcha behind for
            // later tests.
            TestSupport.beforeAnswer = null;
            SiteStandIn.captcha.clear();
        }
        assertEquals(6, TestSupport.dialogCount("Капча"));
        assertTrue(TestSupport.dialogShown("Авторизация завершена"));
    }
}
