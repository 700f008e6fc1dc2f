/*
 * Runs EasyPlayService calls against a local game service on port 5222 that serves the files under
 * stubs/data; it is started once before all tests and stopped after them. The tests check that a
 * famous-games list arrives decoded into Application objects with pictures and upload times. They
 * also check that a wrong password yields passwordError, and that getActivity returns null while
 * later calls on the same service still work.
 */
package com.privaria.easyplay.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.privaria.easyplay.bean.v1_5.Application;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.gameservice.GameServiceStandIn;

/** EasyPlayService over the XMPP transport, against the game-service stand-in on loopback. */
public class EasyPlayServiceTest {

    @BeforeClass
    public static void startGameService() throws Exception {
        GameServiceStandIn.start(new File("stubs/data"), 5222);
    }

    @AfterClass
    public static void stopGameService() throws Exception {
        GameServiceStandIn.stop();
    }

    @Test
    public void famousListArrivesAsApplications() throws Exception {
        List<Application> apps = EasyPlayService.getEasyPlayService().getFamousGameTypeWithApps(1);

        List<String> names = new ArrayList<String>();
        for (Application app : apps) {
            names.add(app.getAppName());
        }
        // Comparing whole lists checks the number of apps and their order at once.
        assertEquals(Arrays.asList("星际矿工", "飞刀大师", "水果连连看", "极速卡丁车", "象棋高手"), names);
        assertEquals("http://game-service.example/EasyPlay/pic1.5/starminer_1.png",
                apps.get(0).getPics().get(0).getAddress());
        assertNotNull(apps.get(0).getUploadTime());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        assertEquals("passwordError", EasyPlayService.getEasyPlayService().userLogin("demo", "wrong"));
    }

    @Test
    public void callTheServiceDoesNotOfferGivesNull() throws Exception {
        EasyPlayService service = EasyPlayService.getEasyPlayService();

        // The null result comes first and a login must still succeed after it, which shows that
        // one failed call leaves the same service object usable.
        assertNull(service.getActivity(1));
        assertEquals("success", service.userLogin("demo", "demo123"));
    }
}
