/*
 * Starts the fisherman service by resolving its configured network and handing it to a web server
 * built with the fake data provider switched off.
 */
package luwa.marlin.fisherman;

import java.sql.SQLException;

import luwa.marlin.component.Component;
import luwa.marlin.configuration.ConfiguredNetwork;
import luwa.marlin.fisherman.http.WebServer;

public class Main {

    /**
     * A compile-time constant passed straight to the WebServer constructor, so switching it means
     * rebuilding.
     */
    private final static boolean useFakeDataProvider = false;

    private Main() {
        // utility class
    }

    public static void main(String[] args) throws SQLException {
        ConfiguredNetwork network = ConfiguredNetwork.forService(Component.fisherman);

        WebServer webServer = new WebServer(useFakeDataProvider);
        webServer.startFor(network);
    }

}
