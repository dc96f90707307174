package com.welrevex.icatalog;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import java.io.File;

import stubserver.CmsServer;

/**
 * Tests that run the app against the stand-in CMS server, started on this machine for the class.
 */
public abstract class ServerTest {

    static CmsServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new CmsServer(new File("stubs/server")).start(CmsServer.PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void reset() {
        AppRun.reset();
    }
}
