/*
 * Checks the avito.ru side with a paid account: counting new and VIP ads of a search, ParseAvito's
 * rows, closed ads and the Autoteka report. The set-up matches AutoRuTest's, except that there are
 * no saved searches and ParseAvito.listAvito is cleared.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AvitoTest {

    @BeforeEach
    void paidUser() throws Exception {
        TestSupport.files("Default;\nhelp: 0\nlogin: 1\n", "");
        TestSupport.user("avito@example.com", "secret4", true);
        AppGUI.autotekaBox = true;
        AppGUI.googleBox = false;
        AppGUI.chosenOne = "links";
        ParseAvito.listAvito.clear();
    }

    @Test
    void countsTheNewAdsOfATwoPageSearchWithAVipAdOnce() throws Exception {
        AppGUI.AAlinksForSearch.clear();
        AppGUI.AAlinksForSearch.add("Camry;https://www.avito.ru/moskva/avtomobili/toyota/camry?cd=1");
        AppGUI.choice = 1;
        AppGUI.numberLink = 1;
        // Runs twice. Each run checks four ads with one VIP, but all four are new only on the
        // first run, because ServerStandIn.seenAds remembers them. listSpecificLinksAA holds all
        // four ads on both runs, not just the new ones.
        for (int run = 1; run <= 2; run++) {
            AppGUI.numberCheckedLinks = AppGUI.numberNewLinks = AppGUI.numberVIPLinks = 0;
            NewOrNotAuto.listOfLinks.clear();
            NewOrNotAvito.listSpecificLinksAA.clear();
            NewOrNotAvito.main(new String[]{"first"});
            assertEquals(4, AppGUI.numberCheckedLinks);
            assertEquals(1, AppGUI.numberVIPLinks);
            assertEquals(run == 1 ? 4 : 0, AppGUI.numberNewLinks);
            assertEquals(4, NewOrNotAvito.listSpecificLinksAA.size());
        }
    }

    @Test
    void adsComeBackAsRowsWithTheAutotekaSummaryAndVin() throws Exception {
        ParseAvito.main(List.of("https://www.avito.ru/moskva/avtomobili/2201", "https://www.avito.ru/moskva/avtomobili/2202"));
        assertEquals(2, ParseAvito.listAvito.size());
        // The first ad's notes carry the Autoteka summary after the seller, and its VIN fills
        // column 4.
        assertArrayEquals(new String[]{"https://www.avito.ru/moskva/avtomobili/2201", "2017", "98000",
                "Продавец: Сергей.\n\n\nОтсутствуют записи об оценках кузовных ремонтов и ДТП.\n\nАвтотека: владельцев 2."
                        + "\nДТП по Автотеке: 1.\nЕсть ограничения на регистрационные действия.\nПоследний пробег: 98 000 км.",
                "XW7BF4FK10S022011", "1950000", "2", "Москва, Профсоюзная улица, 12", "", "Один хозяин по ПТС.", "белый"},
                ParseAvito.listAvito.get(0));
        // The second ad has no VIN, so column 4 is empty and the notes hold only the seller.
        assertArrayEquals(new String[]{"https://www.avito.ru/moskva/avtomobili/2202", "2015", "143000",
                "Продавец: Авто-Трейд.", "", "1600000", "3", "Москва, Каширское шоссе, 44", "",
                "Полный привод не установлен, зимняя резина в подарок.", "чёрный"}, ParseAvito.listAvito.get(1));
    }

    @Test
    void closedAdIsSkipped() throws Exception {
        ParseAvito.main(List.of("https://www.avito.ru/moskva/avtomobili/2205"));
        assertTrue(ParseAvito.listAvito.isEmpty());
        // A closed ad gives no row and raises a dialog instead.
        assertTrue(TestSupport.dialogShown("Объявление не актуально"));
    }

    @Test
    void reportCheckReturnsTheAutotekaSummary() throws Exception {
        AppGUI.chosenOne = "report";
        AppGUI.linkReport = "https://autoteka.ru/report/2204";
        assertEquals("Отсутствуют записи об оценках кузовных ремонтов и ДТП.\n\nАвтотека: владельцев 1.\nПоследний пробег: 67 000 км.",
                ParseAutoteka.main(AppGUI.noArgs));
        // ParseAutoteka is also expected to leave the report's VIN in the static field
        // ParseAvito.VIN.
        assertEquals("XW7BF4FK10S022044", ParseAvito.VIN);
    }
}
