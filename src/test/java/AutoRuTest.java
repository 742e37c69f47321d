/*
 * Checks the auto.ru side with a paid account: counting new ads of a saved search, and ParseAuto
 * turning ad pages into table rows. Each test rewrites the files, marks the account paid, turns
 * autotekaBox on and googleBox off, and clears the static ParseAuto.listAuto so that each test's
 * sizes count only its own rows.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AutoRuTest {

    @BeforeEach
    void paidUser() throws Exception {
        TestSupport.files("Default;\nhelp: 0\nlogin: 1\n", "BMW X5;https://auto.ru/moskva/cars/bmw/x5/used/\n");
        TestSupport.user("auto@example.com", "secret3", true);
        AppGUI.autotekaBox = true;
        AppGUI.googleBox = false;
        AppGUI.chosenOne = "links";
        ParseAuto.listAuto.clear();
    }

    @Test
    void countsTheNewAdsOfATwoPageSearchOnce() throws Exception {
        AppGUI.AAlinksForSearch.clear();
        AppGUI.AAlinksForSearch.add("BMW X5;https://auto.ru/moskva/cars/bmw/x5/used/");
        AppGUI.choice = 1;
        AppGUI.numberLink = 1;
        // Runs twice with the counters reset. ServerStandIn.seenAds keeps links per account and
        // search, so the same three ads are new on the first run and none are on the second, while
        // both runs check all three.
        for (int run = 1; run <= 2; run++) {
            AppGUI.numberCheckedLinks = AppGUI.numberNewLinks = 0;
            NewOrNotAuto.listOfLinks.clear();
            NewOrNotAuto.main(new String[]{"first"});
            assertEquals(3, AppGUI.numberCheckedLinks);
            assertEquals(run == 1 ? 3 : 0, AppGUI.numberNewLinks);
            assertEquals(run == 1 ? 3 : 0, NewOrNotAuto.listOfLinks.size());
        }
    }

    @Test
    void adsComeBackAsRowsWithTheReportInTheNotes() throws Exception {
        ParseAuto.main(List.of("https://auto.ru/cars/used/sale/1101/", "https://auto.ru/cars/used/sale/1102/"));
        assertEquals(2, ParseAuto.listAuto.size());
        String[] withReport = ParseAuto.listAuto.get(0);
        // Row order is link, year, mileage, notes, VIN, price, owners, address, other links,
        // description, colour. With autotekaBox on, the report's accident count joins the seller
        // in the notes.
        assertArrayEquals(new String[]{"https://auto.ru/cars/used/sale/1101/", "2018", "85000",
                "Продавец: Частное лицо.\nДТП по отчёту Auto.ru: 1.", "WBAKS410500A11011", "3500000", "2",
                "Москва, Ленинский проспект, 1", "", "Обслуживание у дилера, два комплекта резины.", "чёрный"}, withReport);
        String[] withoutReport = ParseAuto.listAuto.get(1);
        // The second ad's owner count, 3, matches the ownership periods quoted in its notes.
        assertEquals("3", withoutReport[6]);
        assertEquals("Продавец: Автосалон Север.\nПериодов владения в истории: 3.", withoutReport[3]);
        assertEquals("2700000", withoutReport[5]);
    }

    @Test
    void soldAndMissingAdsAreSkipped() throws Exception {
        ParseAuto.main(List.of("https://auto.ru/cars/used/sale/1104/", "https://auto.ru/cars/used/sale/9999/",
                "https://auto.ru/cars/used/sale/1103/"));
        assertEquals(1, ParseAuto.listAuto.size());
        assertEquals("WBAKS410500A11033", ParseAuto.listAuto.get(0)[4]);
        // Only the third ad gives a row; the sold ad raises a dialog, and the 9999 ad gives
        // nothing.
        assertTrue(TestSupport.dialogShown("Автомобиль уже продан"));
    }

    @Test
    void adThatNeverLoadsIsNotFilledFromThePageBefore() throws Exception {
        if (!WebDriverManagement.checkDriverState) WebDriverManagement.setupDriver();
        // With a two-second load timeout, the ?slow=1 page is expected to give no row rather than
        // values left over from the first ad. The finally block puts back 30 seconds so later
        // tests don't inherit the short timeout.
        WebDriverManagement.webDriver.manage().timeouts().pageLoadTimeout(Duration.ofSeconds(2));
        try {
            ParseAuto.main(List.of("https://auto.ru/cars/used/sale/1101/", "https://auto.ru/cars/used/sale/1102/?slow=1"));
        } finally {
            WebDriverManagement.webDriver.manage().timeouts().pageLoadTimeout(Duration.ofSeconds(30));
        }
        assertEquals(1, ParseAuto.listAuto.size());
        assertEquals("https://auto.ru/cars/used/sale/1101/", ParseAuto.listAuto.get(0)[0]);
    }

    @Test
    void reportCheckSumsUpTheAutoRuReport() throws Exception {
        AppGUI.chosenOne = "report";
        assertEquals("Всего владельцев: 1.\nЕсть ограничения на регистрационные действия.\nПТС дубликат.",
                ParseReportAuto.startParse("https://auto.ru/history/WBAKS410500A11033/"));
    }

    @Test
    void withoutTheReportOptionTheOwnersComeFromTheAd() throws Exception {
        AppGUI.autotekaBox = false;
        ParseAuto.main(List.of("https://auto.ru/cars/used/sale/1101/"));
        assertEquals("Продавец: Частное лицо.", ParseAuto.listAuto.get(0)[3]);
        assertEquals("2", ParseAuto.listAuto.get(0)[6]);
    }
}
