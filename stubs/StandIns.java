// Starts the stand-ins for the server (ServerStandIn) and the sites (SiteStandIn) in this JVM, then the program.
public class StandIns {

    public static void main(String[] args) throws Exception {
        ServerStandIn.start();
        SiteStandIn.start();
        AppGUI.main(args);
    }
}
