/*
 * Records each IGPMService call as one string, so a test can compare the whole sequence with a
 * single list equality. The dims print through the map's toString, and null dims print as "null".
 */
package app.optional.im;

import com.bytedance.ttgame.module.gpm.api.IGPMService;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A test's monitor service: records each call as "kind:key:tag:dims" (costs also give the value).
 */
public class RecordingGPMService implements IGPMService {
    /**
     * A CopyOnWriteArrayList accepts additions from other threads while a test reads it.
     */
    public final List<String> calls = new CopyOnWriteArrayList<>();

    @Override
    public void monitorCost(String key, String tag, long value, Map<String, Object> dims) {
        calls.add("cost:" + key + ":" + tag + ":" + value + ":" + dims);
    }

    @Override
    public void monitorReport(String event, String tag, Map<String, Object> dims) {
        calls.add("event:" + event + ":" + tag + ":" + dims);
    }

    @Override
    public void monitorRateSuccess(String key, String tag, Map<String, Object> dims) {
        calls.add("success:" + key + ":" + tag + ":" + dims);
    }

    @Override
    public void monitorRateFailed(String key, String tag, Map<String, Object> dims) {
        calls.add("failed:" + key + ":" + tag + ":" + dims);
    }
}
