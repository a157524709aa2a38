package com.fennonex.track.dswwebapp;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import standin.TrackingServer;

/** A test class whose tests share one tracking-server stand-in, started before them and stopped after. */
public abstract class ServedClass {
    protected static TrackingServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new TrackingServer();
        server.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }
}
