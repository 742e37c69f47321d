import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LauncherTest {

    @BeforeEach
    void paidUser() throws Exception {
        TestSupport.files("Default;\nhelp: 0\nlogin: 1\n",
                "Both;https://auto.ru/moskva/cars/bmw/x5/used/;https://www.avito.ru/moskva/avtomobili/toyota/camry?cd=1\n");
        TestSupport.user("table@example.com", "secret5", true);
        AppGUI.autotekaBox = true;
        AppGUI.googleBox = false;
        AppGUI.chosenOne = "search";
        NewOrNotAuto.listOfLinks.clear();
        NewOrNotAvito.listSpecificLinksAA.clear();
    }

    @Test
    void tableOfASavedSearchHoldsEveryAdThenFollowsTheFile() throws Exception {
        AppGUI.choice = 1;
        Launcher.main(AppGUI.noArgs);
        assertEquals(8, AppGUI.rowData.length);
        assertEquals("Ссылка", AppGUI.rowData[0][0]);
        assertArrayEquals(new String[]{"https://auto.ru/cars/used/sale/1102/", "2016", "120000",
                "<html>Продавец: Автосалон Север.\n<br>Периодов владения в истории: 3.</html>", "WBAKS410500A11022", "2700000", "3",
                "Москва, улица Тверская, 5", "", "Торг уместен."}, AppGUI.rowData[6]);
        List<String> csv = Files.readAllLines(Path.of("outCSV/Result.csv"));
        assertEquals(8, csv.size());
        assertTrue(csv.get(1).startsWith("https://www.avito.ru/moskva/avtomobili/2203;2020;40000;"));
        assertTrue(csv.get(5).contains(";Продавец: Частное лицо.\u000BДТП по отчёту Auto.ru: 1.;WBAKS410500A11011;"));

        AppGUI.choiceToEdit = "2";
        AppGUI.choiceToDelete = 1;
        Launcher.editSearchs();
        AppGUI.choiceToEdit = "1";
        AppGUI.searchNameLinksList = List.of("Auto only", "https://auto.ru/moskva/cars/bmw/x5/used/");
        Launcher.editSearchs();
        Launcher.main(AppGUI.noArgs);
        assertEquals(4, AppGUI.rowData.length);
        assertTrue(AppGUI.rowData[1][0].startsWith("https://auto.ru/"));
    }

    @Test
    void statusAnswerToTheTableKeepsTheLastTableFile() throws Exception {
        TestSupport.files("Default;\nhelp: 0\nlogin: 1\n", "Без ссылок\n");
        TestSupport.user("second@example.com", "secret2", false);
        Files.writeString(Path.of("outCSV/Result.csv"), "Ссылка;Год\n");
        if (!WebDriverManagement.checkDriverState) WebDriverManagement.setupDriver();
        AppGUI.choice = 1;
        assertThrows(Exception.class, () -> Launcher.main(AppGUI.noArgs));
        assertTrue(TestSupport.dialogShown("Ваша подписка не оплачена"));
        assertEquals("Ссылка;Год\n", Files.readString(Path.of("outCSV/Result.csv")));
    }

    @Test
    void searchesThatCantBeReadAreNotOverwrittenByANewOne() throws Exception {
        AppGUI.choiceToEdit = "1";
        AppGUI.searchNameLinksList = List.of("Auto only", "https://auto.ru/moskva/cars/bmw/x5/used/");
        Launcher.editSearchs();
        List<List> saved = ServerStandIn.savedSearches.get("table@example.com");
        Files.delete(Path.of("main/Searches.csv"));
        AppGUI.searchNameLinksList = List.of("Camry", "https://www.avito.ru/moskva/avtomobili/toyota/camry");
        assertThrows(Exception.class, Launcher::editSearchs);
        assertSame(saved, ServerStandIn.savedSearches.get("table@example.com"));
        assertFalse(Files.exists(Path.of("main/Searches.csv")));
    }

    @Test
    void googleSheetsCheckNotesOnlyTheAdsInASheet() throws Exception {
        AppGUI.googleBox = true;
        ParseAuto.listAuto.clear();
        ParseAvito.listAvito.clear();
        ParseAuto.main(List.of("https://auto.ru/cars/used/sale/1101/", "https://auto.ru/cars/used/sale/1103/"));
        ParseAvito.main(List.of("https://www.avito.ru/moskva/avtomobili/2202"));
        assertTrue(ParseAuto.listAuto.get(0)[3].contains("Объявление ранее проверялось в таблице."));
        assertFalse(ParseAuto.listAuto.get(1)[3].contains("ранее проверялось"));
        assertEquals("Продавец: Авто-Трейд.\nОбъявление ранее проверялось в таблице.", ParseAvito.listAvito.get(0)[3]);
    }
}
