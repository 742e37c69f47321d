import java.io.FileNotFoundException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

import javax.swing.JOptionPane;

public class Launcher {

    static int deleteAnswer = 99;

    public static void main(String[] args) throws Exception { // Парсим выбранный подбор и отправляем собранные
        // данные на сервер для обработки.

        AppGUI.AAlinksForSearch.clear(); // только подборы из файла, без прочитанных при прошлом запуске
        try {
            Scanner scanner = new Scanner(
                    Paths.get(AppGUI.pathAutoSearch)
                            .toFile());
            while (scanner.hasNext()) {

                AppGUI.AAlinksForSearch.add(scanner.nextLine()
                        .replaceAll("\"", "")); // Заполняем лист всеми поисками из файла.

            }
            scanner.close();
        } catch (FileNotFoundException ex) {
            JOptionPane.showMessageDialog(AppGUI.dialog, "Файл не найден или используется.");
            AppGUI.dialog.dispose();
            throw ex;
        }

        // Номер выбранного подбора.
        String[] searchNameLinks = AppGUI.AAlinksForSearch.get(AppGUI.choice - 1).split(";");

        AppGUI.autoAvitolinks[0] = "";

        ParseAuto.listAuto.clear();
        ParseAvito.listAvito.clear();

        for (int numberLink = 1; numberLink < searchNameLinks.length; numberLink++) { // Переправляем каждый 2+ адрес
            // в листе дальше и просим парсить.
            AppGUI.autoAvitolinks[1] = searchNameLinks[numberLink];

            if (searchNameLinks[numberLink].contains("https://auto.ru/")) {
                NewOrNotAuto.main(AppGUI.autoAvitolinks);
            } else {
                NewOrNotAvito.main(AppGUI.autoAvitolinks);
            }
            NewOrNotAuto.listOfLinks.clear();
            NewOrNotAvito.listSpecificLinksAA.clear();
        }

        List<List> listClientServer = new ArrayList<>();
        HashMap<String, List<List>> mapStringListForServer = new HashMap<>();
        listClientServer.add(ParseAvito.listAvito);
        listClientServer.add(ParseAuto.listAuto);
        mapStringListForServer.put("LauncherSheetsAA", listClientServer);
        mapStringListForServer.put("CheckUser", AppGUI.listListUserData);
        try {
            listClientServer = ClientSE.start(mapStringListForServer);
        } catch (Exception e) {
            throw new Exception(e);
        }
        List<String> serverAnswer = listClientServer.get(0);
        if (listClientServer.size() == 1 && serverAnswer.size() == 1) { // Одиночная строка в ответе - код ответа сервера.
            ClientSE.checkServerAnswer(serverAnswer);
            throw new Exception(serverAnswer.get(0));
        }
        List<String[]> finList = listClientServer.get(0);

        AppGUI.saveToCSV("outCSV/Result.csv", finList, false);

        AppGUI.rowData = new String[finList.size()][10]; // Меняем длину массива под размер полученного списка.

        int checkProgress = 1;
        for (String[] a : finList) {
            // Реализация заполнения двухмерного массива для видимости листа Таблицы

            if (checkProgress >= 2 && (a[3].contains("\n") || a[3].contains("\u000B"))) { // Многострочное значение переводим в HTML
                a[3] = "<html>" + a[3]
                        .replaceAll("\n", "\n<br>")
                        .replaceAll("\u000B", "\n<br>") + "</html>";
            }

            for (int j = 0; j < AppGUI.rowData[checkProgress - 1].length; j++) {


                AppGUI.rowData[checkProgress - 1][j] = a[j];
            }
            checkProgress++;

        }
    }

    public static void editSearchs() throws Exception {
        // Проверяем какой пункт выбран: либо добавляем подбор, либо удаляем.
        switch (AppGUI.choiceToEdit) {

            case "1":
                // В этом случае мы добавляем ссылку на новый подбор в Searches.csv.
                // Для этого нужно зачитать все, что там есть и дописать эту ссылку.

                boolean checkEmptySlot = false;

                List<String[]> listForWrite = new ArrayList<>(); // Создаем промежуточный лист для записи и перезаписи (Файл searches).

                // Получаем текущие значения поисков и дополняем в конец, затем перезаписываем файл.
                try {
                    Scanner scanner = new Scanner(
                            Paths.get(AppGUI.pathAutoSearch)
                                    .toFile());
                    while (scanner.hasNext()) {

                        String[] searchRow = new String[1];
                        searchRow[0] = scanner.nextLine()
                                .replaceAll("\"", ""); // get from scanner.
                        listForWrite.add(searchRow);


                        if (searchRow[0].equals(" ") || searchRow[0].replace(Character.toString('\uFEFF'), "")
                                .isBlank() || searchRow[0].length() == 0) { // Пустой слот - сюда можно поставить
                            // новый подбор.

                            checkEmptySlot = true;

                        }

                    }
                    scanner.close();
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(AppGUI.dialog, "Файл не найден или используется.");
                    AppGUI.dialog.dispose();
                    System.out.println("Файл не найден в Launcher");
                    throw e;
                }

                if (listForWrite.size() >= 10 && !checkEmptySlot) { // Проверяем кол-во подборов (max 10), если 10 - ошибка.
                    System.out.println("Размер хранилища переполнен, удалите подборы для добавления новых.");
                    JOptionPane.showMessageDialog(AppGUI.dialog,
                            "<html>Размер хранилища подборов переполнен.<br><br><p style = \"font-family:arial;" +
                                    "font-size:9px;" +
                                    "font-weight:normal;\">Удалите подборы в разделе редактирования подборов.<br>Для" +
                                    " этого в меню \"Подборы \" используйте кнопку в правом верхнем углу.</p>" +
                                    "</html>");
                    AppGUI.dialog.dispose();
                    throw new Exception();
                }


                boolean check = false; // Если это условие не выполнено, тогда пишем последней позицией.
                int i = 0;

                String[] searchNameLinkArr = AppGUI.searchNameLinksList.toArray(new String[AppGUI.searchNameLinksList.size()]);

                for (String[] a : listForWrite) { // Ищем первый пустой слот в ячейке и пишем туда.

                    if (a[0].equals(" ") || a[0].replace(Character.toString('\uFEFF'), "")
                            .isBlank() || a[0].length() == 0) {

                        check = true;
                        listForWrite.set(i, searchNameLinkArr);
                        AppGUI.choice = i + 1; // Для передачи в мэин какой номер листа.
                        break;
                    }
                    i++;
                }

                if (!check) {
                    listForWrite.add(searchNameLinkArr); // Если пустые слоты отсутствуют, тогда
                    AppGUI.choice = listForWrite.size(); // пишем последней позицией.
                }

                List<List> listClientServer = new ArrayList<>();
                HashMap<String, List<List>> mapStringListForServer = new HashMap<>();
                listClientServer.add(listForWrite);

                mapStringListForServer.put("SaveSearches", listClientServer);
                mapStringListForServer.put("CheckUser", AppGUI.listListUserData);
                try {
                    listClientServer = ClientSE.start(mapStringListForServer);
                } catch (Exception e) {
                    System.out.println("Не удалось отправить данные на сервер. Launcher");
                    throw new Exception(e);
                }
                List<String> listOfStrings = listClientServer.get(0);
                String answer = listOfStrings.get(0);
                System.out.println(answer);
                if (answer.contains("searches didnt saved")) {
                    JOptionPane.showMessageDialog(AppGUI.dialog, "Данные не сохранены. Ошибка сервера. " +
                            "Попробуйте ещё раз.");
                    AppGUI.dialog.dispose();

                    throw new Exception();
                }
                AppGUI.saveToCSV(AppGUI.pathAutoSearch, listForWrite, false);
                System.out.println("Файл Searches обновлен."); // Если все в норме, вывести об этом сообщение.

                break;

            // Удаление: выбранный подбор заменяется пустым слотом.
            case "2":
                System.out.println("Выбрано: 2");
                List<String[]> searchContainer = new ArrayList<>();
                List<String[]> searchContainerSource = new ArrayList<>();
                String[] emptySearchRow = new String[]
                        {
                                " "
                        };

                try {
                    Scanner scanner = new Scanner(
                            Paths.get(AppGUI.pathAutoSearch)
                                    .toFile());
                    System.out.println("Укажите цифру подбора для удаления:");
                    while (scanner.hasNext()) {

                        String[] searchRow = new String[1];
                        searchRow[0] = scanner.nextLine()
                                .replaceAll("\"", ""); // get from scanner.
                        searchContainer.add(searchRow);
                    }
                    scanner.close();
                } catch (FileNotFoundException ex) {
                    System.out.println("Файл не найден или используется. Возврат в главное меню.");
                    JOptionPane.showMessageDialog(AppGUI.dialog,
                            "Файл не найден или используется. " +
                                    "Возврат в главное меню. №1");
                    AppGUI.dialog.dispose();
                    break;
                }

                Object[] options = {"Да", "Нет"};
                deleteAnswer = JOptionPane.showOptionDialog(AppGUI.dialog,
                        "Вы уверены, что хотите удалить этот подбор? " +
                                "Все ссылки будут утеряны.",
                        null,
                        JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                        null, options,
                        options[0]);
                AppGUI.dialog.dispose();

                searchContainer.set(AppGUI.choiceToDelete - 1, emptySearchRow);

                if (deleteAnswer != JOptionPane.YES_OPTION) break; // Выходим без сохранения, если не выбрано "Да".

                List<List> listClientServer2 = new ArrayList<>();
                HashMap<String, List<List>> mapStringListForServer2 = new HashMap<>();
                listClientServer2.add(searchContainer);

                mapStringListForServer2.put("SaveSearches", listClientServer2);
                mapStringListForServer2.put("CheckUser", AppGUI.listListUserData);
                try {
                    listClientServer2 = ClientSE.start(mapStringListForServer2);
                } catch (Exception e) {
                    System.out.println("Не удалось отправить данные на сервер. Launcher");
                    throw new Exception(e);
                }
                List<String> listOfStringsN = listClientServer2.get(0);
                String answerN = listOfStringsN.get(0);
                System.out.println(answerN);
                if (answerN.contains("searches didnt saved")) {
                    JOptionPane.showMessageDialog(AppGUI.dialog, "Данные не сохранены. Ошибка сервера. " +
                            "Попробуйте ещё раз.");
                    AppGUI.dialog.dispose();

                    throw new Exception();
                }
                AppGUI.saveToCSV(AppGUI.pathAutoSearch, searchContainer, false);
                break;
        }
    }
}
