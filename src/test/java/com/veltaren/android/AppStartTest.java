/*
 * Checks that Robolectric starts the manifest's application as its singleton, and that its object
 * graph returns the same login service instance each time.
 */
package com.veltaren.android;

import com.veltaren.android.client.LoginNetworkService;

import org.junit.Test;

import static org.junit.Assert.assertSame;

public class AppStartTest extends AppTest {

    @Test
    public void theManifestsApplicationBuildsItsGraph() {
        assertSame(app, UdemyApplication.getInstance());
        assertSame(loginService, app.get(LoginNetworkService.class));
    }
}
