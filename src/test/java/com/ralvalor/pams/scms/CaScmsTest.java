package com.ralvalor.pams.scms;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import standin.ca.CaStandIn;

/**
 * Card tests against a CA stand-in of their own, on a free port, so that no other program's one
 * answers them: the D_URL settings point at it while each test runs.
 */
public abstract class CaScmsTest extends ScmsTest {

    private static final String[] VARIANTS = {"", "_LT", "_DX", "_FJ", "_LT_FJ", "_DX_FJ"};

    private static CaStandIn ca;

    private static String caUrl;

    private final Map<String, String> urls = new HashMap<>();

    @BeforeClass
    public static void startCa() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty("ca.standin.port", String.valueOf(port));
        try {
            ca = new CaStandIn();
            ca.start();
        } finally {
            System.clearProperty("ca.standin.port");
        }
        caUrl = "http://localhost:" + port + "/ca";
    }

    @AfterClass
    public static void stopCa() {
        ca.stop();
    }

    @Before
    public void pointAtTheCa() {
        for (String variant : VARIANTS) {
            String code = "D_URL" + variant;
            urls.put(code, jdbc.queryForObject("select VALUE from T_SYSTEM_CONFIG where CODE = ?", String.class, code));
            jdbc.update("update T_SYSTEM_CONFIG set VALUE = ? where CODE = ?", caUrl, code);
        }
    }

    @After
    public void pointBack() {
        for (Map.Entry<String, String> url : urls.entrySet()) {
            jdbc.update("update T_SYSTEM_CONFIG set VALUE = ? where CODE = ?", url.getValue(), url.getKey());
        }
    }
}
