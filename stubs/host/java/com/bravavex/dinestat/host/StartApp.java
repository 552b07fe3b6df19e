// The app's start here: the stand-in server, then the manifest's launcher activity on the
// Robolectric device stand-in, printing each screen that opens while the app goes on by itself.
// Run it with the README's start command.
package com.bravavex.dinestat.host;

import android.app.Activity;

import com.bravavex.dinestat.Config;
import com.bravavex.dinestat.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(URI.create(Config.BASE_URL).getPort());
        try {
            Device device = new Device();
            device.launch();
            String shown = "";
            long quietSince = System.currentTimeMillis();
            while (System.currentTimeMillis() - quietSince < 6000) {
                device.run(100);
                String screen = device.screen();
                if (!screen.equals(shown)) {
                    System.out.println("== " + screen);
                    shown = screen;
                    quietSince = System.currentTimeMillis();
                }
            }
        } finally {
            server.stop();
        }
    }
}
