package com.weltelor.qicycle1;
import org.junit.Test;
public class CloudDbgTest extends CloudSyncTest {
    @Test public void dbg() throws Exception {
        System.out.println("DBG uid=" + starter._firebase_uid + " reconnect=" + starter._wsh_reconnect + " uri=" + starter._broker_uri + " user=" + starter.firebaseUser.IsInitialized());
        for (int i = 0; i < 40; i++) { idleFor(500); Thread.sleep(50);
          System.out.println("DBG " + i + " init=" + starter.mqttClient.IsInitialized() + " conn=" + starter.mqttClient.getConnected() + " srvconn=" + starter._server_connected + " ex=" + starter.processBA.getLastException()); }
    }
}
