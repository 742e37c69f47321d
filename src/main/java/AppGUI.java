import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.plaf.basic.BasicLabelUI;
import javax.swing.table.DefaultTableModel;

import org.apache.commons.io.FileUtils;
import javax.swing.text.StyleContext;

public class AppGUI extends JFrame {

    private JPanel mainPanel;
    private JButton reportButton;
    private JButton addAndDeleteSavedButton;
    private JButton checkNewAdsButton;
    private JButton checkLinksButton;
    private JButton createNewSheetAAButton;
    private JPanel parentPanel;
    private JPanel card1Panel;
    private JLabel upperText;
    private JList jList;
    private JTextField lowerTextField;
    private JButton lowerActionButton;
    private JLabel lowerText2;
    private JScrollPane scrollPaneList;
    private JTextArea textArea1;
    private JScrollPane scrollPaneText;

    private JLabel lowerText1;

    private JButton upperActionButton;

    private JTable jTable;
    private JScrollPane scrollJtable;

    private JPanel card2Panel;

    private JLabel textLabelCard2;
    private JCheckBox googleSheetsCheckBox;
    private JCheckBox AutotekaCheckBox;
    private JButton middleButton;
    private JButton submitButton;
    private JButton buttonOpenSheet;
    private JButton buttonCreateNewTable;

    private JPanel card3Panel;

    private JPasswordField passwordField;
    private JTextField emailField;
    private JButton loginButton;
    private JButton RegisterButton;

    private JCheckBox showPassCheckBox;

    private JCheckBox rememberMeCheckBox;
    private JLabel loginUpperText;
    private JLabel emailText;
    private JLabel passText;

    private JButton buttonOpenFolder;

    private JLabel logoLabel;
    private JLabel hintLabel;
    private JLabel brandText;
    private JButton searchMainChoice;
    private JButton singleMainChoice;
    private JButton settingsMainChoice;

    private JButton addNewSearchButton;
    private JLabel textForTextField;
    private JButton reinstalChromeFolderButton;
    private JTextArea textAreaUnderJlist;
    private JScrollPane scrollPaneUnderJlist;
    private JLabel textAboveJlist;
    private JButton submitButtonForJtextArea;
    private JButton clearTextAreaButton;
    private JLabel lineTextSeparator;
    private JCheckBox tutorialCheckBox;
    private JLabel upperText2;
    private JButton consultButton;

    private JPanel card4Panel;
    private JLabel upperTextForCard4;
    private JLabel lineTextSeparatorForCard4;
    private JTextField textFieldForNameCard4;
    private JLabel textUpperFields;
    private JScrollPane scrollPaneTextAreaCard4;
    private JTextArea textAreaCard4;
    private JTextField textFieldForPhoneCard4;
    private JLabel textOfferDescriptionCard4;
    private JButton sendRequestFromUserButton;
    private JLabel spaceForButtons;
    private JLabel textTopAlign;
    private JLabel spaceForButtons2;

    private JPanel card5Panel;
    private JLabel headerLabelCard5;
    private JLabel desctiptionLabelCard5;
    private JButton nextButtonCard5;
    private JButton disableTipsButtonCard5;
    private JLabel pictureCard5;

    private JPanel card6Panel;
    private JButton continueButtonCard6;
    private JButton cancelButtonCard6;
    private JLabel headerLabelCard6;
    private JLabel desctiptionLabelCard6;
    private JButton autoLoginButtonCard6;
    private JButton changeChromeProfileButtonCard1;

    private JPanel card7Panel;
    private JLabel headerLabelCard7;
    private JLabel desctiptionLabelCard7;
    private JButton continueButtonCard7;
    private JButton goBackButtonCard7;
    private JCheckBox slowInternetCheckBox;
    private JCheckBox autoStartCheckBox;
    private JButton mainMenuButton;
    private JLabel infoFromFileSearch;

    static String pathChromeDriver;
    static String pathProgramFolder;
    static String pathGoogleProfile;

    static int counter = 1;
    static String[] firstRunArgs = new String[1];
    static String[] autoAvitolinks = new String[2];
    static String[] noArgs = new String[0];
    static List<String> listForShow = new ArrayList<>();
    static List<String> listForShow1 = new ArrayList<>();

    static List<String> listForShow0 = new ArrayList<>();

    static List<String> listForShow2 = new ArrayList<>();

    static String[][] rowData;
    static String[] colNames = {"Ссылка", "Год", "Пробег", "Аналитика", "VIN", "Цена", "Вл-цы", "Адрес", "Другие ссылки", ""};

    static int choice = 0;
    static int choiceS = 0;

    static String textCheckedAds = "";

    static String chosenOne;

    static String choiceToEditSearch = "";

    static String pathAutoSearch = "main/Searches.csv";

    static List<String> AAlinksForSearch = new ArrayList<>();

    static String choiceToEdit = "";

    static int choiceToDelete = 0;
    static List<String> searchNameLinksList = new ArrayList<>();
    static boolean wrongLoad;

    private static final int PORT = 9797;

    private static ServerSocket socket;
    static JFrame frame = new JFrame("Search Engine");
    static boolean googleBox = false;
    static boolean autotekaBox = true;
    static String profileName = "";

    static String settingsData = "";
    static String linkReport;
    static int numberLink;

    static int numberCheckedLinks;
    static int numberNewLinks;
    static int numberVIPLinks;

    static int countHintFirst = 0;
    static int countHintSecond = 0;
    static String programVersion = "1.17";

    static List<String[]> listOfLinksDataAA = new ArrayList<>();
    static List<String[]> listOfLinksDataSingleCheck = new ArrayList<>();

    static String userEmail;
    static List<String> listOfStringsUserData = new ArrayList<>();


    static List<List> listListUserData = new ArrayList<>();

    static Dialog dialog = new JDialog();

    static LocalDateTime time = LocalDateTime.now().withNano(0);

    public AppGUI() {
        $$$setupUI$$$();
        searchMainChoice.setText("Подборы");
        singleMainChoice.setText("Проверка ссылок");
        settingsMainChoice.setText("Настройки");
        addNewSearchButton.setText("Добавить подбор");
        addAndDeleteSavedButton.setText("Удалить подбор");
        checkNewAdsButton.setText("Новые объявления");
        createNewSheetAAButton.setText("Создать таблицу");
        checkLinksButton.setText("Проверить ссылки");
        reportButton.setText("Проверить отчёт");
        textAboveJlist.setText("Сохранённые подборы:");
        textForTextField.setText("Новый подбор: ссылки в поле над списком (по одной в строке), название в поле под ним");
        lowerText2.setText("Ссылка на отчёт Autoteka или Auto.ru:");
        textTopAlign.setText("Ссылки на объявления Auto.ru и Avito, по одной в строке:");
        headerLabelCard6.setText("Первый запуск");
        desctiptionLabelCard6.setText("Войдите в Auto.ru, Avito и Google-таблицы в окне браузера программы.");
        desctiptionLabelCard5.setText("<html>Подборы: сохраните ссылки поиска Auto.ru и Avito, затем проверьте новые"
                + " объявления или создайте таблицу.<br>Проверка ссылок: вставьте ссылки на объявления, по одной в строке.</html>");
        showMenu(false);
        pictureCard5.setText("");
        showSearches();
        ((CardLayout) parentPanel.getLayout()).show(parentPanel, "Card3");
        if (settingsData.contains("EnterC:")) {
            emailField.setText(fillEmail());
            passwordField.setText(fillPass());
        }
        loadSearches();

        showPassCheckBox.addActionListener(e -> passwordField.setEchoChar(showPassCheckBox.isSelected() ? 0 : '\u2022'));
        loginButton.addActionListener(e -> login());
        autoLoginButtonCard6.addActionListener(e -> runJob("login", LoginHelper::start, this::showTips));
        continueButtonCard6.addActionListener(e -> showSearches());
        cancelButtonCard6.addActionListener(e -> showSearches());
        nextButtonCard5.addActionListener(e -> showSearches());
        disableTipsButtonCard5.addActionListener(e -> {
            setTutorialOff();
            showSearches();
        });
        searchMainChoice.addActionListener(e -> showSearches());
        singleMainChoice.addActionListener(e -> showPart("Проверка ссылок", textTopAlign, scrollPaneText, checkLinksButton,
                lowerText2, lowerTextField, reportButton, scrollJtable));
        settingsMainChoice.addActionListener(e -> showPart("Настройки", googleSheetsCheckBox, AutotekaCheckBox,
                slowInternetCheckBox));
        googleSheetsCheckBox.addActionListener(e -> googleBox = googleSheetsCheckBox.isSelected());
        AutotekaCheckBox.addActionListener(e -> autotekaBox = AutotekaCheckBox.isSelected());
        slowInternetCheckBox.addActionListener(e -> WebDriverManagement.checkSlowInternet = slowInternetCheckBox.isSelected());

        addNewSearchButton.addActionListener(e -> {
            searchNameLinksList = new ArrayList<>();
            searchNameLinksList.add(lowerTextField.getText().trim());
            for (String link : textAreaUnderJlist.getText().split("\n")) {
                if (!link.isBlank()) searchNameLinksList.add(link.trim());
            }
            if (searchNameLinksList.get(0).isEmpty() || searchNameLinksList.size() == 1) {
                JOptionPane.showMessageDialog(dialog, "Введите название подбора и хотя бы одну ссылку.");
                dialog.dispose();
                return;
            }
            choiceToEdit = "1";
            runJob("edit", () -> editSearches(), null);
        });
        addAndDeleteSavedButton.addActionListener(e -> {
            if (selectedSearch() == 0) return;
            choiceToEdit = "2";
            choiceToDelete = selectedSearch();
            runJob("edit", () -> editSearches(), null);
        });
        checkNewAdsButton.addActionListener(e -> {
            if (selectedSearch() == 0) return;
            choice = selectedSearch();
            runJob("new", () -> {
                String[] links = AAlinksForSearch.get(choice - 1).split(";");
                firstRunArgs[0] = "first";
                for (numberLink = 1; numberLink < links.length; numberLink++) {
                    if (links[numberLink].contains("https://auto.ru/")) {
                        NewOrNotAuto.main(firstRunArgs);
                    } else {
                        NewOrNotAvito.main(firstRunArgs);
                    }
                }
                JOptionPane.showMessageDialog(dialog, "Проверено объявлений: " + numberCheckedLinks
                        + "\nНовых объявлений: " + numberNewLinks + "\nVIP-объявлений: " + numberVIPLinks);
                dialog.dispose();
            }, null);
        });
        createNewSheetAAButton.addActionListener(e -> {
            if (selectedSearch() == 0) return;
            choice = selectedSearch();
            runJob("search", () -> Launcher.main(noArgs), () -> jTable.setModel(new DefaultTableModel(rowData, colNames)));
        });
        checkLinksButton.addActionListener(e -> runJob("links", () -> {
            List<String> autoLinks = new ArrayList<>();
            List<String> avitoLinks = new ArrayList<>();
            for (String link : textArea1.getText().split("\n")) {
                if (!link.isBlank()) (link.contains("https://auto.ru/") ? autoLinks : avitoLinks).add(link.trim());
            }
            if (!autoLinks.isEmpty()) ParseAuto.main(autoLinks);
            if (!avitoLinks.isEmpty()) ParseAvito.main(avitoLinks);
            saveToCSV("outCSV/Result.csv", listOfLinksDataSingleCheck, false);
        }, () -> jTable.setModel(new DefaultTableModel(listOfLinksDataAA.toArray(new String[0][]), colNames))));
        reportButton.addActionListener(e -> runJob("report", () -> {
            String link = lowerTextField.getText().trim();
            String summary;
            if (link.contains("https://auto.ru/")) {
                summary = ParseReportAuto.startParse(link);
            } else {
                linkReport = link;
                summary = ParseAutoteka.main(noArgs);
            }
            JOptionPane.showMessageDialog(dialog, summary.isEmpty() ? "Отчёт не проверен." : summary);
            dialog.dispose();
        }, null));
    }

    private interface Job {
        void run() throws Exception;
    }

    // Runs a job off the Swing thread while Card2 shows its progress; then "done", or back to the card it came from.
    private void runJob(String name, Job job, Runnable done) {
        CardLayout cards = (CardLayout) parentPanel.getLayout();
        String from = "Card1";
        for (Component card : parentPanel.getComponents()) {
            if (card.isVisible()) from = card == card3Panel ? "Card3" : card == card6Panel ? "Card6" : "Card1";
        }
        String back = from;
        chosenOne = name;
        textCheckedAds = "";
        numberCheckedLinks = numberNewLinks = numberVIPLinks = 0;
        for (List<?> list : List.of(listOfLinksDataAA, listOfLinksDataSingleCheck, listForShow, ParseAuto.listAuto,
                ParseAvito.listAvito, NewOrNotAuto.listOfLinks, NewOrNotAvito.listSpecificLinksAA)) {
            list.clear();
        }
        cards.show(parentPanel, "Card2");
        setCheckedAdCounter(textLabelCard2);
        new Thread(() -> {
            boolean ok = false;
            try {
                job.run();
                ok = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            boolean finished = ok;
            SwingUtilities.invokeLater(() -> {
                cards.show(parentPanel, back);
                if (finished && done != null) done.run();
            });
        }).start();
    }

    private void login() {
        String email = emailField.getText().trim();
        String password = new String(passwordField.getPassword());
        if (email.isEmpty() || password.isEmpty()) {
            JOptionPane.showMessageDialog(dialog, "Заполните поля E-mail и Пароль.");
            dialog.dispose();
            return;
        }
        if (rememberMeCheckBox.isSelected()) {
            settingsData = settingsData.replaceAll("EnterC:[^;]*;", "") + "EnterC:" + email + "," + password + ";";
            try {
                FileUtils.writeStringToFile(new File("main/settings.txt"), settingsData, Charset.forName("UTF-8"));
            } catch (IOException ex) {
                JOptionPane.showMessageDialog(dialog, "Ошибка при записи файла программы \"settings.txt\".");
                dialog.dispose();
            }
        }
        userEmail = email;
        listListUserData = new ArrayList<>();
        listListUserData.add(new ArrayList<>(List.of(email, password, getComputerName(), programVersion)));
        HashMap<String, List<List>> mapStringListForServer = new HashMap<>();
        mapStringListForServer.put("CheckUser", listListUserData);
        runJob("login", () -> {
            String answer = (String) ClientSE.start(mapStringListForServer).get(0).get(0);
            if (!answer.startsWith("correct")) {
                JOptionPane.showMessageDialog(dialog, answer.contains("limit for machines reached")
                        ? "Достигнут лимит устройств. Максимальное количество устройств: 2."
                        : answer.contains("serverError") ? "Ошибка на сервере. Попробуйте ещё раз позже."
                        : "Неверный пароль или email.");
                dialog.dispose();
                throw new Exception(answer);
            }
        }, () -> {
            showMenu(true);
            if (settingsData.contains("login: 0")) {
                ((CardLayout) parentPanel.getLayout()).show(parentPanel, "Card6");
            } else {
                showTips();
            }
        });
    }

    // The side menu, hidden until the user has logged in
    private void showMenu(boolean visible) {
        for (JButton button : new JButton[]{searchMainChoice, singleMainChoice, settingsMainChoice}) {
            button.setVisible(visible);
        }
    }

    private void showTips() {
        if (settingsData.contains("help: 1")) {
            ((CardLayout) parentPanel.getLayout()).show(parentPanel, "Card5");
        } else {
            showSearches();
        }
    }

    private void showSearches() {
        showPart("Подборы", textAboveJlist, scrollPaneList, addNewSearchButton, addAndDeleteSavedButton,
                textForTextField, lowerTextField, scrollPaneUnderJlist, checkNewAdsButton, createNewSheetAAButton, scrollJtable);
    }

    // Card1 with the widgets of one part of the side menu
    private void showPart(String title, JComponent... widgets) {
        for (Component component : card1Panel.getComponents()) {
            component.setVisible(component == logoLabel || component == brandText || component == upperText);
        }
        for (JComponent widget : widgets) {
            widget.setVisible(true);
        }
        upperText.setText(title);
        ((CardLayout) parentPanel.getLayout()).show(parentPanel, "Card1");
        frame.pack();
    }

    private int selectedSearch() {
        if (jList.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(dialog, "Выберите подбор в списке.");
            dialog.dispose();
        }
        return jList.getSelectedIndex() + 1;
    }

    private void editSearches() throws Exception {
        try {
            Launcher.editSearchs();
        } finally {
            SwingUtilities.invokeLater(this::loadSearches);
        }
    }

    // The saved searches of main/Searches.csv: lines to AAlinksForSearch, names to jList
    private void loadSearches() {
        DefaultListModel<String> names = new DefaultListModel<>();
        AAlinksForSearch.clear();
        try {
            for (String line : Files.readAllLines(Path.of(pathAutoSearch), StandardCharsets.UTF_8)) {
                line = line.replace("\uFEFF", "").replaceAll("\"", "");
                AAlinksForSearch.add(line);
                names.addElement(line.isBlank() ? "—" : line.split(";")[0]);
            }
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(dialog, "Файл не найден или используется.");
            dialog.dispose();
        }
        jList.setModel(names);
    }

    public static void main(String[] args) throws Exception {

        //Проверка на повторный запуск программы
        try {
            socket = new ServerSocket(PORT, 0, InetAddress.getByAddress(new byte[]{127, 0, 0, 1}));
        } catch (BindException e) {
            JOptionPane.showMessageDialog(dialog, "Программа уже запущена");
            dialog.dispose();
            System.err.println("Already running.");
            System.exit(1);
        } catch (IOException e) {
            JOptionPane.showMessageDialog(dialog, "Неизвестная ошибка");
            dialog.dispose();
            System.err.println("Unexpected error.");
            e.printStackTrace();
            System.exit(2);
        }
        checkFolders();
        dialog.setAlwaysOnTop(true);
        frame.setIconImage(new ImageIcon("main/pics/Icon.png").getImage());
        if (!wrongLoad) {
            frame.setContentPane(new AppGUI().mainPanel);
            frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
            frame.pack();
            frame.setVisible(true);
            frame.setResizable(false);
        }
    }
    //Возвращение строки ответа командной строки

    static public String getBufferReader(String getCode) throws IOException, Exception {
        StringBuilder output = new StringBuilder();
        Process processRun = Runtime.getRuntime().exec(getCode);
        BufferedReader processBuf = new BufferedReader(new InputStreamReader(processRun.getInputStream()));
        String line;
        while ((line = processBuf.readLine()) != null) {
            output.append(line).append("\n");
        }
        processBuf.close();
        processRun.waitFor();
        return output.toString().substring(output.indexOf("\n") + 1, output.length()).trim().replace("-", "");
    }
    //Возвращает имя компьютера

    private static String getComputerName() {
        Map<String, String> env = System.getenv();
        if (env.containsKey("COMPUTERNAME")) {
            return env.get("COMPUTERNAME");
        } else {
            return "Unknown Computer";
        }
    }
    //Проверка существования папок

    static public void checkFolders() {
        pathGoogleProfile = System.getenv("LOCALAPPDATA") + "/Google/Chrome/SECopiedUserData";
        boolean checkStandardFolder
                = Files.exists(Path.of(System.getenv("LOCALAPPDATA") + "/Google/Chrome/User Data"));
        if (checkStandardFolder == false) {
            JOptionPane.showMessageDialog(dialog, "Не найдена папка Google Chrome по такому пути:"
                    + System.getenv("LOCALAPPDATA") + "/Google/Chrome/User Data\"\n"
                    + "Перезагрузите программу или проверьте версию браузера Google Chrome");
            dialog.dispose();
            wrongLoad = true;
            return;
        }
        //SettingsData
        try {
            settingsData = "";
            Scanner scanner = new Scanner(Paths.get("main/settings.txt").toFile());
            while (scanner.hasNext()) {
                settingsData = settingsData + scanner.nextLine();
            }
            scanner.close();
        } catch (FileNotFoundException ex) {
            JOptionPane.showMessageDialog(dialog, "Не найден или используется файл программы \"settings.txt\".");
            dialog.dispose();
            wrongLoad = true;
            return;
        }

        //ProfileName
        try {
            int index = settingsData.indexOf(";");
            if (index == -1) {
                throw new Exception();
            }
            profileName = settingsData.substring(0, index);
        } catch (Exception ex) {
            System.out.println("Имя профиля не найдено");
            JOptionPane.showMessageDialog(dialog, "Неверное имя профиля Chrome в файле settings.txt");
            dialog.dispose();
            System.out.println("Неверное имя профиля Chrome в файле settings.txt №1");
            wrongLoad = true;
            return;
        }
    }
    //Логин и пароль из settings.txt

    public static String fillPass() {
        try {
            int index0 = settingsData.lastIndexOf("EnterC:");
            int index1 = settingsData.indexOf(",", index0);
            int index2 = settingsData.indexOf(";", index0);
            if (index0 == -1 || index1 == -1 || index2 == -1) {
                throw new Exception();
            }
            return settingsData.substring(index1 + 1, index2);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(dialog, "Что-то пошло не так. Проблема с файлом \"settings.txt\"");
            dialog.dispose();
            System.out.println("Что-то пошло не так. Проблема с файлом \"settings.txt\" №123");
            return "";
        }
    }

    public static String fillEmail() {
        try {
            int index0 = settingsData.lastIndexOf("EnterC:");
            int index1 = settingsData.indexOf(",", index0);
            if (index0 == -1 || index1 == -1) {
                throw new Exception();
            }
            return settingsData.substring(index0 + "EnterC:".length(), index1);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(dialog, "Что-то пошло не так. Проблема с файлом \"settings.txt\"");
            dialog.dispose();
            System.out.println("Что-то пошло не так. Проблема с файлом \"settings.txt\" №123");
            return "";
        }
    }

    static public void saveToCSV(String filePath, List<String[]> listArs, boolean appendToCSV) {
        int count = 0;
        int maxTries = 3;
        while (true) {
            try {
                OutputStream os = new FileOutputStream(filePath, appendToCSV);
                // UTF-8 BOM
                os.write(0xEF);
                os.write(0xBB);
                os.write(0xBF);
                PrintWriter w = new PrintWriter
                        (new OutputStreamWriter(os, StandardCharsets.UTF_8));

                for (String[] name : listArs) {
                    if ((name.length == 10 || name.length == 11) && !filePath.contains("Searches.csv")) {
                        if (name[3] != null && !name[3].replace("\n", "").isEmpty()) {
                            name[3] = name[3].replaceAll("\n", "\u000B").replaceAll(";", ",");
                        }
                    }
                    w.println(String.join(";", name));
                }
                w.flush();
                w.close();
                break;
            } catch (Exception ex) {
                Object[] options1 = {"Ок", "Отмена"};
                int num = JOptionPane.showOptionDialog(dialog, "Данные не сохранены, нет доступа к файлу.\n\n"
                        + "Если файл используется, то для продолжения закройте его в папке программы\n"
                        + "по такому пути: \"" + filePath + "\"\n" + "и затем нажмите \"Ок\".\n"
                        + "В противном случае все данные будут утеряны.", null, JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE, null, options1, options1[0]);
                dialog.dispose();
                ex.printStackTrace();
                if (num == JOptionPane.OK_OPTION) {
                    count++;
                    if (count == maxTries) {
                        JOptionPane.showMessageDialog(dialog, "Превышено количество попыток.");
                        dialog.dispose();
                        break;
                    }
                } else {
                    break;
                }
            }
        }
    }

    private void createUIComponents() {
        logoLabel = new JLabel(new ImageIcon("main/pics/Image1.png"));
    }

    public void setSettingsButton(JButton button) {
        button.setUI(new BasicButtonUI()
        {
            @Override
            public void update(Graphics g, JComponent c) {
                Graphics2D g2 = (Graphics2D) g.create();
                RenderingHints qualityHints = new RenderingHints(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);
                qualityHints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
                g2.setRenderingHints(qualityHints);

                Color fillColor = c.getBackground();
                AbstractButton button = (AbstractButton) c;  // can use JButton, etc. instead
                ButtonModel model = button.getModel();
                button.setOpaque(false);
                button.setBorderPainted(false);

                if (model.isPressed())
                    fillColor = new Color(220, 230, 234);  // can make darker
                else if (model.isRollover())
                    fillColor = new Color(220, 230, 234);  // can make lighter

                g2.setColor( fillColor );
                g2.fillRoundRect(0, 0, c.getWidth(), c.getHeight(), 20, 20);
                paint( g2, c );
                g2.dispose();
            }
        });
    }

    public void setSettingsLabel(JLabel label) {
        label.setUI(new BasicLabelUI()
        {
            @Override
            public void update(Graphics g, JComponent c) {
                Graphics2D g2 = (Graphics2D) g.create();
                RenderingHints qualityHints = new RenderingHints(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);
                qualityHints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
                g2.setRenderingHints(qualityHints);

                Color fillColor = c.getBackground();
                label.setOpaque(false);
                label.setBorder(new EmptyBorder(10,10,10,10));

                g2.setColor( fillColor );
                g2.fillRoundRect(0, 0, c.getWidth(), c.getHeight(), 20, 20);
                paint( g2, c );
                g2.dispose();
            }
        });
    }

    public static void setTutorialOff() {
        try {
            settingsData = settingsData.replace("help: 1","help: 0");
            FileUtils.writeStringToFile(new File("main/settings.txt"), settingsData, Charset.forName("UTF-8"));
            JOptionPane.showMessageDialog(null, "Подсказки отключены. Вы можете включить их снова в настройках программы.");
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(dialog, "Что-то пошло не так. Проблема с файлом \"settings.txt\"");
            dialog.dispose();
            System.out.println("Что-то пошло не так. Проблема с файлом \"settings.txt\" №2");
        }
    }

    public static void sendErrorMessage(String text) {
        List<List> listClientServer = new ArrayList<>();
        List<String> dataList = new ArrayList<>();
        dataList.add(text);
        listClientServer.add(dataList);
        HashMap<String, List<List>> mapStringListForServerKeys = new HashMap<>();
        mapStringListForServerKeys.put("sendEmailError", listClientServer);
        mapStringListForServerKeys.put("CheckUser", listListUserData);
        try {
            listClientServer = ClientSE.start(mapStringListForServerKeys);
        } catch (Exception ex) {
            System.out.println("Данные не загружены. Ошибка сервера.");
            return;
        }
        List<String> serverAnswer = listClientServer.get(0);
        if (!(listClientServer.size() == 1 && serverAnswer.size() == 1)) {
            System.out.println("Сообщение об ошибке отправлено");
        } else {
            ClientSE.checkServerAnswer(serverAnswer);
            System.out.println("Внимание. Сообщение об ошибке не отправлено");
        }
    }

    public static void disableFirstStartHelp() {
        //disable first start helps
        if (settingsData.contains("login: 0")) {
            settingsData = settingsData.replace("login: 0","login: 1");
            try {
                FileUtils.writeStringToFile(new File("main/settings.txt"), settingsData, Charset.forName("UTF-8"));
            } catch (Exception ex) {
                        JOptionPane.showMessageDialog(dialog, "Ошибка при записи файла программы \"settings.txt\".\n"
                                +"Файл используется или отсутствует.");
                dialog.dispose();
                System.out.println("Что-то пошло не так. Проблема с файлом \"settings.txt\" №2");
            }
        }
    }

    public static void setCheckedAdCounter(JLabel textLabelCard2) {
        Thread thread3 = new Thread(() -> {
            int timeCounter = 0;
            String text = "";
            try {
                do {
                    Thread.sleep(1000);
                    timeCounter++;
                    //При смене рекламы сбрасываем счетчик
                    if (!(text.equals(textCheckedAds))) {
                        textLabelCard2.setText("<html><center>" +
                                "<p style = \"font-family:arial;font-size:20px;font-weight:bold;\">Загрузка...</p>" +
                                "<center><p style = \"font-family:arial;font-size:12px;font-weight:bold;\">" + "<br>" + textCheckedAds  +
                                "</p><p style = \"font-family:arial;font-size:11px;font-weight:normal;\">" + "<br>" + "Не закрывайте окно браузера" +
                                "<br>" + "Сворачивать окно браузера можно</p></center></html>");
                        text = textCheckedAds;
                        timeCounter = 0;
                    }
                } while (timeCounter <= 60);
                System.out.println("Нить №3 остановлена");

            } catch (Exception ex) {
                System.out.println("Нить №3, ошибка.");
                textLabelCard2.setText("<html><center>" +
                        "<p style = \"font-family:arial;font-size:20px;font-weight:bold;\">Загрузка...</p>" +
                        "<p style = \"font-family:arial;font-size:11px;font-weight:normal;\">" + "<br>" + "Не закрывайте окно браузера" +
                        "<br>" + "Сворачивать окно браузера можно</p></center></html>");
            }
        });
        thread3.start();
    }

    // Builds the whole form layout: the side menu and the card panels
    private void $$$setupUI$$$() {
        createUIComponents();
        mainPanel = new JPanel();
        mainPanel.setLayout(new GridLayoutManager(6, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        mainPanel.setBackground(new Color(-1));
        mainPanel.setEnabled(true);
        parentPanel = new JPanel();
        parentPanel.setLayout(new CardLayout(1, 1));
        parentPanel.setBackground(new Color(-4545349));
        mainPanel.add(parentPanel, new GridConstraints(0, 1, 6, 1, 0, 3, 3, 3, null, new Dimension(600, 400), null));

        card1Panel = new JPanel();
        card1Panel.setLayout(new GridLayoutManager(20, 12, new Insets(5, 0, 5, 10), -1, -1, false, false));
        card1Panel.setBackground(new Color(-3152899));
        card1Panel.setEnabled(true);
        parentPanel.add(card1Panel, "Card1");
        lowerTextField = new JTextField();
        card1Panel.add(lowerTextField, new GridConstraints(14, 5, 6, 1, 1, 1, 6, 0, new Dimension(-1, 30), null, null, 1));
        scrollPaneList = new JScrollPane();
        scrollPaneList.setHorizontalScrollBarPolicy(30);
        card1Panel.add(scrollPaneList, new GridConstraints(10, 5, 1, 7, 0, 3, 7, 7, new Dimension(300, 100), null, null, 1));
        jList = new JList<>();
        jList.setAutoscrolls(true);
        Font jListFont = $$$getFont$$$(null, 0, 14, jList.getFont());
        if (jListFont != null) {
            jList.setFont(jListFont);
        }
        jList.setModel(new DefaultListModel<>());
        jList.setSelectionBackground(new Color(-10246145));
        jList.setSelectionMode(0);
        scrollPaneList.setViewportView(jList);
        upperText = new JLabel();
        Font upperTextFont = $$$getFont$$$(null, -1, 20, upperText.getFont());
        if (upperTextFont != null) {
            upperText.setFont(upperTextFont);
        }
        upperText.setText("text");
        upperText.setVerticalAlignment(3);
        upperText.setVerticalTextPosition(3);
        card1Panel.add(upperText, new GridConstraints(2, 0, 1, 9, 10, 0, 0, 0, null, null, null, 1));
        scrollJtable = new JScrollPane();
        card1Panel.add(scrollJtable, new GridConstraints(10, 0, 1, 4, 0, 3, 7, 7, null, null, null, 1));
        jTable = new JTable();
        jTable.setCellSelectionEnabled(true);
        scrollJtable.setViewportView(jTable);
        scrollPaneText = new JScrollPane();
        card1Panel.add(scrollPaneText,
                new GridConstraints(10, 4, 1, 1, 0, 3, 7, 7, new Dimension(300, 100), new Dimension(296, 466), null, 1));
        textArea1 = new JTextArea();
        textArea1.setEditable(true);
        Font textArea1Font = $$$getFont$$$(null, -1, -1, textArea1.getFont());
        if (textArea1Font != null) {
            textArea1.setFont(textArea1Font);
        }
        textArea1.setLineWrap(true);
        textArea1.setWrapStyleWord(true);
        scrollPaneText.setViewportView(textArea1);
        logoLabel.setText("");
        card1Panel.add(logoLabel, new GridConstraints(0, 0, 1, 4, 2, 0, 0, 0, null, null, null));
        brandText = new JLabel();
        Font brandTextFont = $$$getFont$$$(null, 1, 24, brandText.getFont());
        if (brandTextFont != null) {
            brandText.setFont(brandTextFont);
        }
        brandText.setText("Auto SearchEngine");
        card1Panel.add(brandText, new GridConstraints(1, 0, 1, 4, 1, 0, 0, 0, null, null, null));
        lowerText1 = new JLabel();
        Font lowerText1Font = $$$getFont$$$(null, -1, 13, lowerText1.getFont());
        if (lowerText1Font != null) {
            lowerText1.setFont(lowerText1Font);
        }
        lowerText1.setText("text");
        card1Panel.add(lowerText1, new GridConstraints(11, 5, 1, 5, 2, 0, 0, 0, null, null, null));
        buttonCreateNewTable = new JButton();
        buttonCreateNewTable.setContentAreaFilled(true);
        buttonCreateNewTable.setFocusPainted(false);
        buttonCreateNewTable.setOpaque(true);
        buttonCreateNewTable.setText("");
        card1Panel.add(buttonCreateNewTable, new GridConstraints(19, 0, 1, 1, 8, 0, 3, 0, new Dimension(150, 50), null, null, 1));
        reportButton = new JButton();
        reportButton.setFocusPainted(false);
        Font reportButtonFont = $$$getFont$$$(null, 0, 16, reportButton.getFont());
        if (reportButtonFont != null) {
            reportButton.setFont(reportButtonFont);
        }
        reportButton.setText("");
        card1Panel.add(reportButton, new GridConstraints(14, 4, 1, 1, 9, 0, 3, 0, new Dimension(350, 50), null, null, 1));
        googleSheetsCheckBox = new JCheckBox();
        googleSheetsCheckBox.setBackground(new Color(-3218692));
        googleSheetsCheckBox.setFocusPainted(false);
        googleSheetsCheckBox.setSelected(false);
        googleSheetsCheckBox.setText("\u041f\u0440\u043e\u0432\u0435\u0440\u043a\u0430 \u0432 Google-\u0442\u0430\u0431\u043b\u0438\u0446\u0430\u0445");
        card1Panel.add(googleSheetsCheckBox, new GridConstraints(14, 0, 1, 1, 8, 0, 3, 0, null, null, null, 1));
        AutotekaCheckBox = new JCheckBox();
        AutotekaCheckBox.setBackground(new Color(-3152899));
        AutotekaCheckBox.setFocusPainted(false);
        AutotekaCheckBox.setSelected(true);
        AutotekaCheckBox.setText("\u041f\u0440\u043e\u0432\u0435\u0440\u043a\u0430 \u043e\u0442\u0447\u0435\u0442\u043e\u0432 Autoteka \u0438 Auto.ru");
        card1Panel.add(AutotekaCheckBox, new GridConstraints(13, 0, 1, 1, 8, 0, 3, 0, null, null, null, 1));
        addNewSearchButton = new JButton();
        addNewSearchButton.setFocusPainted(false);
        Font addNewSearchButtonFont = $$$getFont$$$(null, 1, 14, addNewSearchButton.getFont());
        if (addNewSearchButtonFont != null) {
            addNewSearchButton.setFont(addNewSearchButtonFont);
        }
        addNewSearchButton.setText("");
        card1Panel.add(addNewSearchButton, new GridConstraints(2, 9, 1, 1, 4, 0, 3, 0, new Dimension(-1, 50), null, null));
        checkLinksButton = new JButton();
        checkLinksButton.setFocusPainted(false);
        Font checkLinksButtonFont = $$$getFont$$$(null, 0, 16, checkLinksButton.getFont());
        if (checkLinksButtonFont != null) {
            checkLinksButton.setFont(checkLinksButtonFont);
        }
        checkLinksButton.setText("");
        card1Panel.add(checkLinksButton, new GridConstraints(17, 4, 1, 1, 9, 0, 3, 0, new Dimension(350, 50), null, null, 1));
        buttonOpenFolder = new JButton();
        buttonOpenFolder.setFocusPainted(false);
        buttonOpenFolder.setText("");
        card1Panel.add(buttonOpenFolder, new GridConstraints(19, 2, 1, 1, 4, 0, 3, 0, new Dimension(150, 50), null, null));
        buttonOpenSheet = new JButton();
        buttonOpenSheet.setFocusPainted(false);
        buttonOpenSheet.setText("");
        card1Panel.add(buttonOpenSheet, new GridConstraints(19, 1, 1, 1, 0, 0, 3, 0, new Dimension(150, 50), null, null));
        textAboveJlist = new JLabel();
        Font textAboveJlistFont = $$$getFont$$$(null, -1, 16, textAboveJlist.getFont());
        if (textAboveJlistFont != null) {
            textAboveJlist.setFont(textAboveJlistFont);
        }
        textAboveJlist.setText("text");
        textAboveJlist.setVerticalAlignment(3);
        textAboveJlist.setVerticalTextPosition(3);
        card1Panel.add(textAboveJlist, new GridConstraints(9, 5, 1, 1, 9, 0, 0, 0, null, null, null, 1));
        submitButton = new JButton();
        submitButton.setFocusPainted(false);
        submitButton.setHorizontalTextPosition(0);
        submitButton.setText("\u0412\u0432\u0435\u0441\u0442\u0438");
        card1Panel.add(submitButton, new GridConstraints(14, 11, 1, 1, 1, 0, 3, 0, new Dimension(100, 30), null, null));
        clearTextAreaButton = new JButton();
        clearTextAreaButton.setFocusPainted(false);
        Font clearTextAreaButtonFont = $$$getFont$$$(null, 0, 12, clearTextAreaButton.getFont());
        if (clearTextAreaButtonFont != null) {
            clearTextAreaButton.setFont(clearTextAreaButtonFont);
        }
        clearTextAreaButton.setText("\u041e\u0447\u0438\u0441\u0442\u0438\u0442\u044c");
        card1Panel.add(clearTextAreaButton, new GridConstraints(14, 6, 2, 1, 8, 0, 3, 0, new Dimension(-1, 50), null, null, 1));
        lowerText2 = new JLabel();
        Font lowerText2Font = $$$getFont$$$(null, -1, 13, lowerText2.getFont());
        if (lowerText2Font != null) {
            lowerText2.setFont(lowerText2Font);
        }
        lowerText2.setText("text");
        card1Panel.add(lowerText2, new GridConstraints(13, 5, 1, 1, 10, 0, 0, 0, null, null, null, 1));
        addAndDeleteSavedButton = new JButton();
        addAndDeleteSavedButton.setFocusPainted(false);
        addAndDeleteSavedButton.setText("");
        addAndDeleteSavedButton.setToolTipText("\u0420\u0435\u0434\u0430\u043a\u0442\u0438\u0440\u043e\u0432\u0430\u043d\u0438\u0435 \u043f\u043e\u0434\u0431\u043e\u0440\u043e\u0432");
        card1Panel.add(addAndDeleteSavedButton, new GridConstraints(2, 10, 1, 1, 0, 0, 3, 0, new Dimension(-1, 50), null, null));
        createNewSheetAAButton = new JButton();
        createNewSheetAAButton.setFocusPainted(false);
        createNewSheetAAButton.setText("");
        createNewSheetAAButton.setToolTipText("");
        card1Panel.add(createNewSheetAAButton, new GridConstraints(19, 8, 1, 3, 0, 0, 3, 0, new Dimension(200, 50), null, null, 1));
        checkNewAdsButton = new JButton();
        checkNewAdsButton.setFocusPainted(false);
        checkNewAdsButton.setText("");
        checkNewAdsButton.setToolTipText("");
        card1Panel.add(checkNewAdsButton, new GridConstraints(19, 7, 1, 1, 0, 0, 3, 0, new Dimension(200, 50), null, null, 1));
        middleButton = new JButton();
        middleButton.setFocusPainted(false);
        Font middleButtonFont = $$$getFont$$$(null, 1, 14, middleButton.getFont());
        if (middleButtonFont != null) {
            middleButton.setFont(middleButtonFont);
        }
        middleButton.setText("");
        card1Panel.add(middleButton, new GridConstraints(14, 8, 2, 1, 0, 0, 3, 0, new Dimension(150, 50), null, null));
        upperActionButton = new JButton();
        upperActionButton.setFocusPainted(false);
        Font upperActionButtonFont = $$$getFont$$$(null, 1, 14, upperActionButton.getFont());
        if (upperActionButtonFont != null) {
            upperActionButton.setFont(upperActionButtonFont);
        }
        upperActionButton.setText("");
        card1Panel.add(upperActionButton, new GridConstraints(14, 7, 2, 1, 0, 0, 3, 0, new Dimension(150, 50), null, null));
        scrollPaneUnderJlist = new JScrollPane();
        card1Panel.add(scrollPaneUnderJlist, new GridConstraints(8, 5, 1, 5, 0, 1, 7, 7, new Dimension(-1, 40), null, null, 1));
        textAreaUnderJlist = new JTextArea();
        textAreaUnderJlist.setEditable(true);
        Font textAreaUnderJlistFont = $$$getFont$$$(null, -1, -1, textAreaUnderJlist.getFont());
        if (textAreaUnderJlistFont != null) {
            textAreaUnderJlist.setFont(textAreaUnderJlistFont);
        }
        textAreaUnderJlist.setLineWrap(true);
        textAreaUnderJlist.setWrapStyleWord(true);
        scrollPaneUnderJlist.setViewportView(textAreaUnderJlist);
        submitButtonForJtextArea = new JButton();
        submitButtonForJtextArea.setFocusPainted(false);
        submitButtonForJtextArea.setHorizontalTextPosition(0);
        submitButtonForJtextArea.setText("");
        card1Panel.add(submitButtonForJtextArea, new GridConstraints(8, 11, 1, 1, 8, 0, 3, 0, null, null, null));
        textForTextField = new JLabel();
        Font textForTextFieldFont = $$$getFont$$$(null, -1, 16, textForTextField.getFont());
        if (textForTextFieldFont != null) {
            textForTextField.setFont(textForTextFieldFont);
        }
        textForTextField.setText("text");
        textForTextField.setVerticalAlignment(3);
        textForTextField.setVerticalTextPosition(3);
        card1Panel.add(textForTextField, new GridConstraints(6, 0, 1, 12, 10, 0, 0, 0, null, null, null, 1));
        lineTextSeparator = new JLabel();
        lineTextSeparator.setText("Label");
        card1Panel.add(lineTextSeparator, new GridConstraints(5, 0, 1, 10, 9, 0, 0, 0, null, null, null, 1));
        tutorialCheckBox = new JCheckBox();
        tutorialCheckBox.setBackground(new Color(-3152899));
        tutorialCheckBox.setFocusPainted(false);
        tutorialCheckBox.setSelected(false);
        tutorialCheckBox.setText("\u041f\u043e\u0434\u0441\u043a\u0430\u0437\u043a\u0438");
        card1Panel.add(tutorialCheckBox, new GridConstraints(15, 0, 1, 1, 8, 0, 3, 0, null, null, null, 1));
        upperText2 = new JLabel();
        Font upperText2Font = $$$getFont$$$(null, -1, 20, upperText2.getFont());
        if (upperText2Font != null) {
            upperText2.setFont(upperText2Font);
        }
        upperText2.setText("text");
        upperText2.setVerticalAlignment(3);
        upperText2.setVerticalTextPosition(3);
        card1Panel.add(upperText2, new GridConstraints(4, 0, 1, 12, 10, 0, 0, 0, null, null, null, 1));
        reinstalChromeFolderButton = new JButton();
        reinstalChromeFolderButton.setFocusPainted(false);
        reinstalChromeFolderButton.setText("");
        reinstalChromeFolderButton.setToolTipText("");
        card1Panel.add(reinstalChromeFolderButton, new GridConstraints(15, 3, 2, 1, 0, 0, 3, 0, new Dimension(180, 50), null, null));
        spaceForButtons = new JLabel();
        spaceForButtons.setText("Label");
        card1Panel.add(spaceForButtons, new GridConstraints(3, 0, 1, 9, 4, 0, 0, 0, new Dimension(280, -1), null, null));
        textTopAlign = new JLabel();
        Font textTopAlignFont = $$$getFont$$$(null, -1, 16, textTopAlign.getFont());
        if (textTopAlignFont != null) {
            textTopAlign.setFont(textTopAlignFont);
        }
        textTopAlign.setText("text");
        textTopAlign.setVerticalAlignment(3);
        textTopAlign.setVerticalTextPosition(3);
        card1Panel.add(textTopAlign, new GridConstraints(7, 0, 1, 10, 9, 0, 0, 0, null, null, null, 1));
        spaceForButtons2 = new JLabel();
        spaceForButtons2.setText("Label");
        card1Panel.add(spaceForButtons2, new GridConstraints(18, 4, 1, 1, 8, 0, 0, 0, new Dimension(-1, 100), null, null));
        lowerActionButton = new JButton();
        lowerActionButton.setFocusPainted(false);
        lowerActionButton.setFocusTraversalPolicyProvider(true);
        Font lowerActionButtonFont = $$$getFont$$$(null, 1, 14, lowerActionButton.getFont());
        if (lowerActionButtonFont != null) {
            lowerActionButton.setFont(lowerActionButtonFont);
        }
        lowerActionButton.setText("");
        card1Panel.add(lowerActionButton, new GridConstraints(15, 9, 1, 3, 5, 0, 3, 0, new Dimension(150, 50), null, null));
        changeChromeProfileButtonCard1 = new JButton();
        changeChromeProfileButtonCard1.setFocusPainted(false);
        changeChromeProfileButtonCard1.setText("");
        changeChromeProfileButtonCard1.setToolTipText("");
        card1Panel.add(changeChromeProfileButtonCard1, new GridConstraints(14, 3, 1, 1, 0, 0, 3, 0, new Dimension(180, 50), null, null));
        slowInternetCheckBox = new JCheckBox();
        slowInternetCheckBox.setBackground(new Color(-3152899));
        slowInternetCheckBox.setFocusPainted(false);
        slowInternetCheckBox.setSelected(false);
        slowInternetCheckBox.setText("\u0423\u0441\u043a\u043e\u0440\u0435\u043d\u0438\u0435 \u0437\u0430\u0433\u0440\u0443\u0437\u043a\u0438 \u0441\u0442\u0440\u0430\u043d\u0438\u0446");
        card1Panel.add(slowInternetCheckBox, new GridConstraints(16, 0, 1, 1, 8, 0, 3, 0, null, null, null, 1));
        autoStartCheckBox = new JCheckBox();
        autoStartCheckBox.setBackground(new Color(-3152899));
        autoStartCheckBox.setFocusPainted(false);
        autoStartCheckBox.setSelected(false);
        autoStartCheckBox.setText("\u0411\u044b\u0441\u0442\u0440\u0430\u044f \u0430\u0432\u0442\u043e\u0440\u0438\u0437\u0430\u0446\u0438\u044f \u043f\u0440\u0438 \u0437\u0430\u043f\u0443\u0441\u043a\u0435");
        card1Panel.add(autoStartCheckBox, new GridConstraints(12, 0, 1, 1, 8, 0, 3, 0, null, null, null, 1));

        card2Panel = new JPanel();
        card2Panel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        card2Panel.setBackground(new Color(-3152899));
        card2Panel.setEnabled(true);
        parentPanel.add(card2Panel, "Card2");
        textLabelCard2 = new JLabel();
        Font textLabelCard2Font = $$$getFont$$$(null, 1, 22, textLabelCard2.getFont());
        if (textLabelCard2Font != null) {
            textLabelCard2.setFont(textLabelCard2Font);
        }
        textLabelCard2.setForeground(new Color(-16777216));
        textLabelCard2.setText("\u0417\u0430\u0433\u0440\u0443\u0437\u043a\u0430...");
        card2Panel.add(textLabelCard2, new GridConstraints(0, 0, 1, 1, 0, 0, 0, 0, null, null, null));

        card3Panel = new JPanel();
        card3Panel.setLayout(new GridLayoutManager(8, 5, new Insets(0, 0, 0, 0), -1, -1, false, false));
        card3Panel.setBackground(new Color(-3152899));
        parentPanel.add(card3Panel, "Card3");
        passwordField = new JPasswordField();
        card3Panel.add(passwordField,
                new GridConstraints(4, 2, 1, 2, 10, 0, 6, 0, new Dimension(250, 30), new Dimension(150, -1), null));
        emailField = new JTextField();
        card3Panel.add(emailField,
                new GridConstraints(3, 2, 1, 2, 10, 0, 6, 0, new Dimension(250, 30), new Dimension(150, -1), null));
        loginUpperText = new JLabel();
        Font loginUpperTextFont = $$$getFont$$$(null, 1, 18, loginUpperText.getFont());
        if (loginUpperTextFont != null) {
            loginUpperText.setFont(loginUpperTextFont);
        }
        loginUpperText.setText("\u0412\u043e\u0439\u0434\u0438\u0442\u0435 \u0432 \u0430\u043a\u043a\u0430\u0443\u043d\u0442");
        card3Panel.add(loginUpperText, new GridConstraints(1, 2, 1, 2, 2, 0, 0, 0, null, null, null));
        loginButton = new JButton();
        loginButton.setBorderPainted(true);
        loginButton.setContentAreaFilled(true);
        loginButton.setFocusPainted(false);
        loginButton.setText("\u0412\u043e\u0439\u0442\u0438");
        card3Panel.add(loginButton, new GridConstraints(6, 2, 1, 1, 1, 1, 3, 0, new Dimension(-1, 30), null, null));
        RegisterButton = new JButton();
        RegisterButton.setFocusPainted(false);
        RegisterButton.setText("\u041d\u0435\u0442 \u0430\u043a\u043a\u0430\u0443\u043d\u0442\u0430?");
        card3Panel.add(RegisterButton, new GridConstraints(6, 3, 1, 1, 1, 1, 3, 0, new Dimension(-1, 30), null, null));
        showPassCheckBox = new JCheckBox();
        showPassCheckBox.setBackground(new Color(-3152899));
        showPassCheckBox.setText("\u041f\u043e\u043a\u0430\u0437\u0430\u0442\u044c \u043f\u0430\u0440\u043e\u043b\u044c");
        card3Panel.add(showPassCheckBox, new GridConstraints(5, 2, 1, 1, 9, 0, 3, 0, null, null, null));
        emailText = new JLabel();
        emailText.setText("E-mail:");
        card3Panel.add(emailText, new GridConstraints(3, 1, 1, 1, 6, 0, 0, 0, null, null, null));
        passText = new JLabel();
        passText.setText("\u041f\u0430\u0440\u043e\u043b\u044c:");
        card3Panel.add(passText, new GridConstraints(4, 1, 1, 1, 6, 0, 0, 0, null, null, null));
        card3Panel.add(new Spacer(), new GridConstraints(3, 0, 1, 1, 0, 1, 6, 1, null, null, null));
        card3Panel.add(new Spacer(), new GridConstraints(3, 4, 1, 1, 0, 1, 6, 1, null, null, null));
        card3Panel.add(new Spacer(), new GridConstraints(0, 2, 1, 1, 0, 2, 1, 6, null, null, null));
        card3Panel.add(new Spacer(), new GridConstraints(7, 2, 1, 1, 0, 2, 1, 6, null, null, null));
        rememberMeCheckBox = new JCheckBox();
        rememberMeCheckBox.setBackground(new Color(-3152899));
        rememberMeCheckBox.setText("\u0417\u0430\u043f\u043e\u043c\u043d\u0438\u0442\u044c \u043c\u0435\u043d\u044f");
        card3Panel.add(rememberMeCheckBox, new GridConstraints(5, 3, 1, 1, 8, 0, 3, 0, null, null, null));
        hintLabel = new JLabel();
        Font hintLabelFont = $$$getFont$$$(null, -1, 13, hintLabel.getFont());
        if (hintLabelFont != null) {
            hintLabel.setFont(hintLabelFont);
        }
        hintLabel.setText("\u0417\u0430\u043f\u043e\u043b\u043d\u0438\u0442\u0435 \u043f\u043e\u043b\u044f");
        card3Panel.add(hintLabel, new GridConstraints(2, 2, 1, 2, 0, 0, 0, 0, null, null, null));

        card4Panel = new JPanel();
        card4Panel.setLayout(new GridLayoutManager(7, 2, new Insets(5, 5, 5, 5), -1, -1, false, false));
        card4Panel.setBackground(new Color(-3152899));
        parentPanel.add(card4Panel, "Card4");
        upperTextForCard4 = new JLabel();
        Font upperTextForCard4Font = $$$getFont$$$(null, -1, 20, upperTextForCard4.getFont());
        if (upperTextForCard4Font != null) {
            upperTextForCard4.setFont(upperTextForCard4Font);
        }
        upperTextForCard4.setText("text");
        upperTextForCard4.setVerticalAlignment(3);
        upperTextForCard4.setVerticalTextPosition(3);
        card4Panel.add(upperTextForCard4, new GridConstraints(0, 0, 1, 2, 10, 0, 0, 0, null, null, null, 1));
        lineTextSeparatorForCard4 = new JLabel();
        lineTextSeparatorForCard4.setText("Label");
        card4Panel.add(lineTextSeparatorForCard4, new GridConstraints(1, 0, 1, 2, 9, 0, 0, 0, null, null, null, 1));
        textFieldForNameCard4 = new JTextField();
        card4Panel.add(textFieldForNameCard4, new GridConstraints(4, 0, 1, 1, 2, 0, 6, 0, new Dimension(200, 30), null, null, 1));
        textUpperFields = new JLabel();
        Font textUpperFieldsFont = $$$getFont$$$(null, -1, 18, textUpperFields.getFont());
        if (textUpperFieldsFont != null) {
            textUpperFields.setFont(textUpperFieldsFont);
        }
        textUpperFields.setText("text");
        textUpperFields.setVerticalAlignment(3);
        textUpperFields.setVerticalTextPosition(3);
        card4Panel.add(textUpperFields, new GridConstraints(3, 0, 1, 2, 2, 0, 0, 0, null, null, null, 1));
        scrollPaneTextAreaCard4 = new JScrollPane();
        card4Panel.add(scrollPaneTextAreaCard4,
                new GridConstraints(4, 1, 2, 1, 8, 0, 7, 7, new Dimension(300, 60), new Dimension(296, 466),
                new Dimension(300, 60), 1));
        textAreaCard4 = new JTextArea();
        textAreaCard4.setEditable(true);
        Font textAreaCard4Font = $$$getFont$$$(null, -1, -1, textAreaCard4.getFont());
        if (textAreaCard4Font != null) {
            textAreaCard4.setFont(textAreaCard4Font);
        }
        textAreaCard4.setLineWrap(true);
        textAreaCard4.setWrapStyleWord(true);
        scrollPaneTextAreaCard4.setViewportView(textAreaCard4);
        sendRequestFromUserButton = new JButton();
        sendRequestFromUserButton.setFocusPainted(false);
        sendRequestFromUserButton.setText("\u041e\u0442\u043f\u0440\u0430\u0432\u0438\u0442\u044c \u0437\u0430\u044f\u0432\u043a\u0443");
        sendRequestFromUserButton.setToolTipText("");
        card4Panel.add(sendRequestFromUserButton, new GridConstraints(6, 0, 1, 2, 1, 0, 3, 0, new Dimension(300, 50), null, null));
        textFieldForPhoneCard4 = new JTextField();
        card4Panel.add(textFieldForPhoneCard4, new GridConstraints(5, 0, 1, 1, 1, 0, 6, 0, new Dimension(200, 30), null, null, 1));
        textOfferDescriptionCard4 = new JLabel();
        textOfferDescriptionCard4.setBackground(new Color(-1));
        Font textOfferDescriptionCard4Font = $$$getFont$$$(null, 0, 14, textOfferDescriptionCard4.getFont());
        if (textOfferDescriptionCard4Font != null) {
            textOfferDescriptionCard4.setFont(textOfferDescriptionCard4Font);
        }
        textOfferDescriptionCard4.setOpaque(true);
        textOfferDescriptionCard4.setText("text");
        textOfferDescriptionCard4.setVerticalAlignment(3);
        textOfferDescriptionCard4.setVerticalTextPosition(3);
        card4Panel.add(textOfferDescriptionCard4, new GridConstraints(2, 0, 1, 2, 10, 0, 0, 0, null, null, null, 1));

        card5Panel = new JPanel();
        card5Panel.setLayout(new GridLayoutManager(4, 2, new Insets(5, 5, 5, 5), -1, -1, false, false));
        card5Panel.setBackground(new Color(-3152899));
        parentPanel.add(card5Panel, "Card5");
        headerLabelCard5 = new JLabel();
        headerLabelCard5.setBackground(new Color(-1));
        Font headerLabelCard5Font = $$$getFont$$$(null, -1, 20, headerLabelCard5.getFont());
        if (headerLabelCard5Font != null) {
            headerLabelCard5.setFont(headerLabelCard5Font);
        }
        headerLabelCard5.setText("\u041e\u0431\u0443\u0447\u0435\u043d\u0438\u0435");
        card5Panel.add(headerLabelCard5, new GridConstraints(0, 0, 1, 2, 0, 0, 0, 0, null, null, null));
        desctiptionLabelCard5 = new JLabel();
        desctiptionLabelCard5.setBackground(new Color(-1));
        desctiptionLabelCard5.setText("Label");
        card5Panel.add(desctiptionLabelCard5, new GridConstraints(1, 0, 1, 2, 1, 0, 0, 0, new Dimension(550, -1), null, null));
        nextButtonCard5 = new JButton();
        nextButtonCard5.setText("\u041f\u0440\u043e\u0434\u043e\u043b\u0436\u0438\u0442\u044c");
        card5Panel.add(nextButtonCard5, new GridConstraints(3, 0, 1, 1, 0, 0, 3, 0, new Dimension(150, 40), null, null));
        disableTipsButtonCard5 = new JButton();
        disableTipsButtonCard5.setText("\u041e\u0442\u043a\u043b\u044e\u0447\u0438\u0442\u044c \u043f\u043e\u0434\u0441\u043a\u0430\u0437\u043a\u0438");
        card5Panel.add(disableTipsButtonCard5, new GridConstraints(3, 1, 1, 1, 0, 0, 3, 0, new Dimension(150, 40), null, null));
        pictureCard5 = new JLabel();
        pictureCard5.setBackground(new Color(-1));
        pictureCard5.setText("Label");
        card5Panel.add(pictureCard5, new GridConstraints(2, 0, 1, 2, 0, 0, 0, 0, null, null, null));

        card6Panel = new JPanel();
        card6Panel.setLayout(new GridLayoutManager(3, 3, new Insets(5, 5, 5, 5), -1, -1, false, false));
        card6Panel.setBackground(new Color(-3152899));
        parentPanel.add(card6Panel, "Card6");
        cancelButtonCard6 = new JButton();
        cancelButtonCard6.setText("\u041e\u0442\u043c\u0435\u043d\u0438\u0442\u044c");
        card6Panel.add(cancelButtonCard6, new GridConstraints(2, 2, 1, 1, 0, 0, 3, 0, new Dimension(150, 40), null, null));
        desctiptionLabelCard6 = new JLabel();
        desctiptionLabelCard6.setText("Label");
        card6Panel.add(desctiptionLabelCard6, new GridConstraints(1, 0, 1, 3, 0, 0, 0, 0, null, null, null));
        headerLabelCard6 = new JLabel();
        Font headerLabelCard6Font = $$$getFont$$$(null, -1, 20, headerLabelCard6.getFont());
        if (headerLabelCard6Font != null) {
            headerLabelCard6.setFont(headerLabelCard6Font);
        }
        headerLabelCard6.setText("Label");
        card6Panel.add(headerLabelCard6, new GridConstraints(0, 0, 1, 3, 0, 0, 0, 0, null, null, null));
        continueButtonCard6 = new JButton();
        continueButtonCard6.setText("\u041f\u0440\u043e\u0439\u0442\u0438 \u0432\u0440\u0443\u0447\u043d\u0443\u044e");
        card6Panel.add(continueButtonCard6, new GridConstraints(2, 1, 1, 1, 0, 0, 3, 0, new Dimension(150, 40), null, null));
        autoLoginButtonCard6 = new JButton();
        autoLoginButtonCard6.setText("\u041f\u0440\u043e\u0434\u043e\u043b\u0436\u0438\u0442\u044c");
        card6Panel.add(autoLoginButtonCard6, new GridConstraints(2, 0, 1, 1, 0, 0, 3, 0, new Dimension(150, 40), null, null));

        card7Panel = new JPanel();
        card7Panel.setLayout(new GridLayoutManager(3, 2, new Insets(5, 5, 5, 5), -1, -1, false, false));
        card7Panel.setBackground(new Color(-3152899));
        parentPanel.add(card7Panel, "Card7");
        headerLabelCard7 = new JLabel();
        Font headerLabelCard7Font = $$$getFont$$$(null, -1, 20, headerLabelCard7.getFont());
        if (headerLabelCard7Font != null) {
            headerLabelCard7.setFont(headerLabelCard7Font);
        }
        headerLabelCard7.setText("Label");
        card7Panel.add(headerLabelCard7, new GridConstraints(0, 0, 1, 2, 0, 0, 0, 0, null, null, null));
        desctiptionLabelCard7 = new JLabel();
        desctiptionLabelCard7.setText("Label");
        card7Panel.add(desctiptionLabelCard7, new GridConstraints(1, 0, 1, 2, 0, 0, 0, 0, null, null, null));
        continueButtonCard7 = new JButton();
        continueButtonCard7.setText("\u041f\u0440\u043e\u0434\u043e\u043b\u0436\u0438\u0442\u044c");
        card7Panel.add(continueButtonCard7, new GridConstraints(2, 0, 1, 1, 0, 0, 3, 0, new Dimension(150, 40), null, null));
        goBackButtonCard7 = new JButton();
        goBackButtonCard7.setText("\u041d\u0430\u0437\u0430\u0434");
        card7Panel.add(goBackButtonCard7, new GridConstraints(2, 1, 1, 1, 0, 0, 3, 0, new Dimension(150, 40), null, null));

        // side menu
        searchMainChoice = new JButton();
        searchMainChoice.setBackground(new Color(-1));
        searchMainChoice.setBorderPainted(true);
        searchMainChoice.setContentAreaFilled(false);
        searchMainChoice.setFocusPainted(false);
        searchMainChoice.setFocusable(true);
        searchMainChoice.setOpaque(true);
        searchMainChoice.setText("");
        searchMainChoice.setToolTipText("");
        mainPanel.add(searchMainChoice, new GridConstraints(1, 0, 1, 1, 0, 0, 3, 0, null, null, null, 1));
        singleMainChoice = new JButton();
        singleMainChoice.setBackground(new Color(-65794));
        singleMainChoice.setBorderPainted(true);
        singleMainChoice.setContentAreaFilled(false);
        singleMainChoice.setFocusPainted(false);
        singleMainChoice.setFocusable(true);
        singleMainChoice.setOpaque(true);
        singleMainChoice.setText("");
        singleMainChoice.setToolTipText("");
        singleMainChoice.setVerifyInputWhenFocusTarget(true);
        mainPanel.add(singleMainChoice, new GridConstraints(2, 0, 1, 1, 0, 0, 3, 0, null, null, null, 1));
        settingsMainChoice = new JButton();
        settingsMainChoice.setBackground(new Color(-1));
        settingsMainChoice.setBorderPainted(true);
        settingsMainChoice.setContentAreaFilled(false);
        settingsMainChoice.setFocusPainted(false);
        settingsMainChoice.setFocusable(true);
        settingsMainChoice.setOpaque(false);
        settingsMainChoice.setText("");
        mainPanel.add(settingsMainChoice, new GridConstraints(5, 0, 1, 1, 0, 0, 3, 0, null, null, null, 1));
        mainPanel.add(new Spacer(), new GridConstraints(3, 0, 1, 1, 0, 2, 1, 6, null, null, null));
        consultButton = new JButton();
        consultButton.setBackground(new Color(-1));
        consultButton.setBorderPainted(true);
        consultButton.setContentAreaFilled(false);
        consultButton.setFocusPainted(false);
        consultButton.setFocusable(true);
        consultButton.setOpaque(false);
        consultButton.setText("");
        mainPanel.add(consultButton, new GridConstraints(4, 0, 1, 1, 0, 0, 3, 0, null, null, null, 1));
    }

    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }

    private Font $$$getFont$$$(String fontName, int style, int size, Font currentFont) {
        if (currentFont == null) {
            return null;
        }
        String resultName;
        if (fontName == null) {
            resultName = currentFont.getName();
        } else {
            Font testFont = new Font(fontName, 0, 10);
            if (testFont.canDisplay('a') && testFont.canDisplay('1')) {
                resultName = fontName;
            } else {
                resultName = currentFont.getName();
            }
        }
        Font font = new Font(resultName, style >= 0 ? style : currentFont.getStyle(), size >= 0 ? size : currentFont.getSize());
        Font fontWithFallback = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH).startsWith("mac")
                ? new Font(font.getFamily(), font.getStyle(), font.getSize())
                : new StyleContext().getFont(font.getFamily(), font.getStyle(), font.getSize());
        return fontWithFallback instanceof FontUIResource ? fontWithFallback : new FontUIResource(fontWithFallback);
    }
}
