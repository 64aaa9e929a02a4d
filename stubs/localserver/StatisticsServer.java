/*
 * Stand-in for the statistics server (can't be had here): accepts the event form posts of
 * StatisticsEventWorker and answers {"head":{"code":200}} when the post is complete and well
 * formed, {"head":{"code":400}} otherwise. What it accepted is kept, per event name.
 */
package localserver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StatisticsServer extends FormServer {

    /** One accepted post: its batch uuid, app and version, and the count per event name. */
    public static final class Upload {
        public final String uuid;
        public final String app;
        public final String version;
        public final Map<String, Integer> counts;

        Upload(String uuid, String app, String version, Map<String, Integer> counts) {
            this.uuid = uuid;
            this.app = app;
            this.version = version;
            this.counts = counts;
        }
    }

    private final List<Upload> uploads = Collections.synchronizedList(new ArrayList<>());

    public List<Upload> uploads() {
        return new ArrayList<>(uploads);
    }

    @Override
    protected Reply answer(String path, Map<String, String> form) {
        String uuid = form.get("uu");
        String app = form.get("ii");
        String version = form.get("app_ver");
        Map<String, Integer> counts = new LinkedHashMap<>();
        boolean ok = notEmpty(uuid) && notEmpty(app) && version != null;
        try {
            if (ok && path.endsWith("/statistics/events")) {
                JSONObject data = new JSONObject(form.get("data"));
                for (Iterator<String> names = data.keys(); names.hasNext(); ) {
                    String name = names.next();
                    counts.put(name, data.getInt(name));
                }
            } else if (ok && path.endsWith("/statistics/event") && notEmpty(form.get("evn"))) {
                counts.put(form.get("evn"), Integer.parseInt(form.get("val")));
            } else {
                ok = false;
            }
        } catch (Exception e) {
            ok = false;
        }
        for (int count : counts.values()) {
            ok &= count > 0;
        }
        ok &= !counts.isEmpty();
        if (ok) {
            uploads.add(new Upload(uuid, app, version, counts));
        }
        return new Reply(200, "{\"head\":{\"code\":" + (ok ? 200 : 400) + "}}");
    }

    private static boolean notEmpty(String s) {
        return s != null && !s.isEmpty();
    }
}
