// Stand-in for the analytics SDK's item buffer: events, sessions and error traces, read from
// and written to one JSON object ({"event": [...], "session": [...], "error": [...]}).
package com.umeng.a.a;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class i {
    private final List events = new ArrayList();
    private final List sessions = new ArrayList();
    private final List errors = new ArrayList();

    // True when the buffer holds nothing.
    public boolean isEmpty() {
        return size() == 0;
    }

    public int size() {
        return events.size() + sessions.size() + errors.size();
    }

    public void clear() {
        events.clear();
        sessions.clear();
        errors.clear();
    }

    // Adds the items of a stored JSON object.
    public void addAll(JSONObject json) {
        JSONArray array = json.optJSONArray("event");
        for (int k = 0; array != null && k < array.length(); k++)
            events.add(new e(array.optJSONObject(k)));
        array = json.optJSONArray("session");
        for (int k = 0; array != null && k < array.length(); k++)
            sessions.add(new h(array.optJSONObject(k)));
        array = json.optJSONArray("error");
        for (int k = 0; array != null && k < array.length(); k++)
            errors.add(new m(array.optJSONObject(k)));
    }

    public void addAll(i other) {
        events.addAll(other.events);
        sessions.addAll(other.sessions);
        errors.addAll(other.errors);
    }

    public void addEvent(d event) {
        events.add(event);
    }

    public void addSession(h session) {
        sessions.add(session);
    }

    public void addError(m trace) {
        errors.add(trace);
    }

    // Writes the items into the given JSON object.
    public void writeTo(JSONObject json) throws JSONException {
        json.put("event", toArray(events));
        json.put("session", toArray(sessions));
        json.put("error", toArray(errors));
    }

    private static JSONArray toArray(List items) throws JSONException {
        JSONArray array = new JSONArray();
        for (int k = 0; k < items.size(); k++)
            array.put(((d) items.get(k)).toJson());
        return array;
    }
}
