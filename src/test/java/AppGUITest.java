import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class AppGUITest {

    @Test
    void startReadsSettingsAndShowsTheWindow() throws Exception {
        TestSupport.files("Profile 1;\nhelp: 1\nlogin: 0\n", "");
        AppGUI.main(new String[0]);
        assertEquals("Profile 1", AppGUI.profileName);
        assertTrue(AppGUI.pathGoogleProfile.endsWith("/Google/Chrome/SECopiedUserData"));
        assertTrue(AppGUI.frame.isShowing());
    }
}
