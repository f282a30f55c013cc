package com.my.true8;

import org.junit.rules.ExternalResource;

import standin.server.TruthServer;

/** Runs the replacement server for one test, with the app's HTTP pointed at it. */
public class ServerRule extends ExternalResource {
    public final TruthServer server = new TruthServer();

    @Override
    protected void before() throws Throwable {
        server.startAsProxy();
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }
}
