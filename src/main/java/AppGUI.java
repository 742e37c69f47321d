import java.awt.Dialog;
import java.net.ServerSocket;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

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
    static String[] emptyBob = new String[1];
    static String[] autoAvitolinks = new String[2];
    static String[] emptyBob1 = new String[0];
    static List<String> listForShow = new ArrayList<>();
    static List<String> listForShow1 = new ArrayList<>();

    static List<String> listForShow0 = new ArrayList<>();

    static List<String> listForShow2 = new ArrayList<>();

    static String[][] rowData;
    static String[] colNames = {"\u0421\u0441\u044b\u043b\u043a\u0430", "Год", "Пробег", "Аналитика", "VIN", "Цена", "Вл-цы", "Адрес", "Другие ссылки", ""};

    static int choice = 0;
    static int choiceS = 0;

    static String textCheckedAds = "";

    static String chosenOne;

    static String choiceToEditSearch = "";

    static String pathAutoSearch = "main\\Searches.csv";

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


}
