/*
 * Checks the app's API request helpers against the test server: a typed JSON request, a request
 * answered as text, and a refused one. A new signed-out app and server start before each test and
 * the server stops after it. Recorder collects each callback into its own field, and each test
 * waits until the field it needs is set before asserting on it and on the call log.
 */
package com.zalmefen.connect.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static standin.AppServer.await;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.zalmefen.connect.common.ApiUrls;
import com.zalmefen.connect.homecontrolers.HomeTestSupport;
import com.zalmefen.connect.models.CountryItemModel;
import com.zalmefen.connect.models.ModelCountriesApiResponce;
import com.zalmefen.connect.models.ModelErrorResponce;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.ApiServer;
import standin.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestsTest {
    /**
     * Started fresh before each test, so calls.get(0) is always that test's first request.
     */
    private ApiServer server;

    /** Records what a request's listener hears. */
    static class Recorder extends RequestListener {
        /**
         * Successful answers in the order they arrive, both typed objects and strings.
         */
        final List<Object> answers = new ArrayList<>();
        final List<VolleyError> errors = new ArrayList<>();
        /**
         * Set by the error-body callback; the last one received wins.
         */
        ModelErrorResponce errorBody;

        @Override
        public void requestCompleted(Object response) {
            answers.add(response);
        }

        @Override
        public void requestCompleted(String response) {
            answers.add(response);
        }

        @Override
        public void requestEndedWithError(VolleyError error) {
            errors.add(error);
        }

        @Override
        public void requestEndedWithErrorResponce(ModelErrorResponce responce) {
            errorBody = responce;
        }
    }

    @Before
    public void startServer() throws Exception {
        // Signed out: no validation parameters of an earlier test's sign-in.
        server = AppServer.start(HomeTestSupport.quietApp());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void encodedRequestGetsTypedAnswer() throws Exception {
        Recorder recorder = new Recorder();
        // The test server answers the /country path.
        ApiRequests.loadCountries(recorder);
        await(() -> !recorder.answers.isEmpty());

        // The language and default fields travel encrypted in "params", and the server read them.
        Map<String, String> sent = server.calls.get(0).params;
        assertEquals("/country", server.calls.get(0).path);
        assertEquals("en", sent.get("language"));
        assertEquals("android", sent.get("platform"));
        // These are the values the server read from the request after it was decoded.
        assertEquals("0", sent.get("__sid"));

        List<CountryItemModel> countries = ((ModelCountriesApiResponce) recorder.answers.get(0)).getData().getCountries();
        assertEquals("AE", countries.get(0).getShortname());
        // Three countries on the server, with AE first.
        assertEquals(3, countries.size());
    }

    @Test
    public void stringRequestGetsTextAnswer() throws Exception {
        Recorder recorder = new Recorder();
        // A POST to the configs path, which Recorder gets back as raw text.
        ApiRequests2.enqueueRetryingRequest(Request.Method.POST, ApiUrls.getBaseUrl() + "/configs", new HashMap<>(), true, recorder);
        await(() -> !recorder.answers.isEmpty());

        // The text is the server's JSON, parsed here to read a config value.
        JSONObject answer = new JSONObject((String) recorder.answers.get(0));
        assertEquals("AE,EG", answer.getJSONObject("data").getJSONObject("config").getString("otp_enabled_country_codes"));
    }

    @Test
    public void refusedRequestDeliversErrorBodyOnce() throws Exception {
        Recorder recorder = new Recorder();
        // An unknown path, which the server refuses with a 404 and an error body.
        ApiRequests2.enqueueJsonRequest(ModelCountriesApiResponce.class, ApiUrls.getBaseUrl() + "/no_such_endpoint", new HashMap<>(), true, recorder);
        // The parsed error body and the raw VolleyError come through separate callbacks, so the
        // test waits for each one.
        await(() -> recorder.errorBody != null);
        await(() -> !recorder.errors.isEmpty());

        assertEquals(404, recorder.errorBody.getCode());
        assertEquals("No endpoint /no_such_endpoint", recorder.errorBody.getMessage());
        // The VolleyError carries the network response behind the 404.
        assertNotNull(recorder.errors.get(0).networkResponse);
        // One error and no answer show the refusal was delivered once and not retried.
        assertEquals(1, recorder.errors.size());
        assertEquals(0, recorder.answers.size());
    }
}
