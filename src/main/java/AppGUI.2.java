import java.awt.Color;
import java.awt.Dialog;
import java.awt.Graphics;
import java.awt.Graphics2D;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.plaf.basic.BasicLabelUI;

import org.apache.commons.io.FileUtils;

public class AppGUI extends JFrame {

    private JPanel mainPanel;
    private JLabel logoLabel;

    static JFrame frame = new JFrame("Search Engine");
    static String pathGoogleProfile;
    static String profileName = "";
    static String settingsData = "";
    static List<List> listListUserData = new ArrayList<>();
    static Dialog dialog = new JDialog();
    static String textCheckedAds = "";
    private static ServerSocket socket;
    static boolean wrongLoad;

    public static void main(String[] args) throws Exception {

        //Проверка на повторный запуск программы
        try {
            socket = new ServerSocket(9797, 0, InetAddress.getByAddress(new byte[]{127, 0, 0, 1}));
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
        frame.setIconImage(new ImageIcon("main\\pics\\" + "Icon.png").getImage());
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
        return output.toString().substring(output.indexOf("\n"), output.length()).trim().replace("-", "");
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
        pathGoogleProfile = System.getenv("LOCALAPPDATA") + "\\Google\\Chrome\\SECopiedUserData";
        boolean checkStandardFolder
                = Files.exists(Path.of(System.getenv("LOCALAPPDATA") + "\\Google\\Chrome\\User Data"));
        if (checkStandardFolder == false) {
            JOptionPane.showMessageDialog(dialog, "Не найдена папка Google Chrome по такому пути:"
                    + System.getenv("LOCALAPPDATA") + "\\Google\\Chrome\\User Data\"\n"
                    + "Перезагрузите программу или проверьте версию браузера Google Chrome");
            dialog.dispose();
            wrongLoad = true;
            return;
        }
        //SettingsData
        try {
            settingsData = "";
            Scanner scanner = new Scanner(Paths.get("main\\settings.txt").toFile());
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
            String pass = settingsData.substring(index1 + 1, index2);
            return pass;
        } catch (Exception fqfq) {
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
            String email = settingsData.substring(index0 + "EnterC:".length(), index1);
            return email;
        } catch (Exception fqfq) {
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
        logoLabel = new JLabel(new ImageIcon("main\\pics\\Image1.png"));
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
            FileUtils.writeStringToFile(new File("main\\settings.txt"), settingsData, Charset.forName("UTF-8"));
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
        }
        List<String> listOfStrings0 = listClientServer.get(0);
        if (!(listClientServer.size() == 1 && listOfStrings0.size() == 1)) {
            System.out.println("Сообщение об ошибке отправлено");
        } else {
            ClientSE.checkServerAnswer(listOfStrings0);
            System.out.println("Внимание. Сообщение об ошибке не отправлено");
        }
    }

    public static void disableFirstStartHelp() {
        //disable first start helps
        if (settingsData.contains("login: 0")) {
            settingsData = settingsData.replace("login: 0","login: 1");
            try {
                FileUtils.writeStringToFile(new File("main\\settings.txt"), settingsData, Charset.forName("UTF-8"));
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

}
