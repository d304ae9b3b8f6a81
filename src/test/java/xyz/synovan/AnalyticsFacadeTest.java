/*
 * Robolectric tests of the static Analytics2 facade and of AnalyticsEncoder. The facade keeps its
 * state in static fields, so the first test clears Analytics2.application and the EventManager
 * pending and flushed lists before it starts. It then drives the facade in order: init, queuing
 * events, flush, header and value reads, and activity page tracking. The second test round-trips a
 * page-event collection through the encoder's JSON bytes.
 */
package xyz.synovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdk.analytics.core.event.EventManager;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsFacadeTest {

    @Test
    public void analytics2QueuesEventsAndReadsItsHeader() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Analytics2.application = null;                      // init runs once per process
        EventManager.pending.clear();
        EventManager.flushed.clear();
        Analytics2.init(app, new Config("app-1", "key-1"));
        // The second init carries another id, and the later getAid check expecting app-1 shows
        // that only the first config took effect.
        Analytics2.init(app, new Config("app-2", "key-2"));    // ignored

        Analytics2.trackEvent("level_up", new JSONObject().put("level", 3));
        Bundle bundle = new Bundle();
        bundle.putString("item", "sword");
        Analytics2.trackBundle("buy", bundle);
        Analytics2.trackBundle("empty", new Bundle());
        // Params are stored as JSON text: the JSONObject and the one-string Bundle become those
        // strings, while an empty Bundle gives null rather than "{}".
        assertEquals("{\"level\":3}", EventManager.pending.get(0).params);
        assertEquals("{\"item\":\"sword\"}", EventManager.pending.get(1).params);
        assertNull(EventManager.pending.get(2).params);
        // flush moves all three queued events from pending to flushed.
        Analytics2.flush();
        assertEquals(3, EventManager.flushed.size());
        assertTrue(EventManager.pending.isEmpty());

        assertEquals("app-1", Analytics2.getAid());
        assertEquals("app-1", Analytics2.getValue("aid", ""));
        // getValue falls back to the default when the types differ: the aid is a String, so an
        // Integer default of 5 comes back as 5.
        assertEquals(Integer.valueOf(5), Analytics2.getValue("aid", 5));
        HashMap<String, Object> custom = new HashMap<String, Object>();
        custom.put("ab", "b1");
        Analytics2.setCustomHeaders(custom);
        assertEquals("b1", Analytics2.getHeader().getJSONObject("custom").getString("ab"));
        assertEquals("", Analytics2.getDeviceId());

        // Running an activity through setup adds one entry to the event manager's pages, and
        // stopPageTracking removes it again.
        Robolectric.buildActivity(android.app.Activity.class).setup();
        assertEquals(1, Analytics2.eventManager.pages.size());
        Analytics2.stopPageTracking();
        assertTrue(Analytics2.eventManager.pages.isEmpty());
    }

    @Test
    public void encoderWritesEachRecordAsJsonText() throws Exception {
        ItemCollection pageEvents = new ItemCollection();
        pageEvents.item = new RecordStruct();
        pageEvents.entries = new Vector();
        pageEvents.entries.add(new TimedEntry("menu", 1L, 2L, 3L, 4L));
        byte[] bytes = AnalyticsEncoder.encodePageEvents(pageEvents);
        ItemCollection back = new ItemCollection();
        back.readFromJson(new JSONObject(new String(bytes, StandardCharsets.UTF_8)));
        // Equality after decoding shows that readFromJson rebuilds the same collection, one entry
        // of a name and four longs, from the encoder's UTF-8 JSON.
        assertEquals(pageEvents, back);

        // A null user info encodes to null, and an empty Settings2 encodes to the two-character
        // JSON "{}".
        assertNull(AnalyticsEncoder.encodeUserInfo(null));
        assertEquals("{}", new String(AnalyticsEncoder.encodeEventsRequest(new Settings2()), StandardCharsets.UTF_8));
    }
}
