package pams.zhengzhou;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * Swaps System.out for a buffer around ZhengzhouController.execute() and checks that it printed
 * "Pams Main" and then "Pams Zhengzhou", each on its own line; the real stream is restored in
 * finally even if execute throws.
 */
public class ZhengzhouControllerTest {

    @Test
    public void executePrintsTheMainLineThenItsOwn() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            new ZhengzhouController().execute();
        } finally {
            System.setOut(out);
        }
        assertEquals("Pams Main" + System.lineSeparator() + "Pams Zhengzhou" + System.lineSeparator(),
                printed.toString());
    }
}
