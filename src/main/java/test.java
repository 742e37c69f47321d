/**
 * Placeholder class whose main method does nothing at all.
 */
public class test {

    public static void main(String[] args) throws InterruptedException {
    }
}
