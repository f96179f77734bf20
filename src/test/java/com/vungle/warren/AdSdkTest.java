/*
 * Checks the ad SDK helpers against the stub classes. It covers AdConfig's flag bits,
 * JobScheduler's immediate and delayed runs, placement lookup through the Repository, and the
 * download, report and reset callbacks. The tests share the static AdManager.pendingDownloads set,
 * so a placement added in one test stays there for later tests until a reset clears it.
 * Robolectric supplies two things: the main looper, whose virtual clock drives delayed jobs, and
 * the application context, whose shared preferences hold the report flag.
 */
package com.vungle.warren;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import unnamed.AdRequest;
import unnamed.Job;
import unnamed.JobConfig;
import unnamed.ReportResponse;
import unnamed.Response;
import unnamed.VungleException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {

    @Test
    public void adConfigFlagsChangeOneBitAtATimeAndFromTheSettingsMap() {
        AdConfig config = new AdConfig();
        config.setMuted(true);
        config.setSkippable(true);
        config.setImmersive(true);
        // Clearing immersive after setting it must drop only that bit, so the muted and skippable
        // bits set before it survive.
        config.setImmersive(false);
        assertEquals(AdConfig.FLAG_MUTED | AdConfig.FLAG_SKIPPABLE, config.getFlags());

        Map<String, Object> settings = new HashMap<>();
        settings.put("other", true);
        // A map whose only key is "other" must leave the flags at 6.
        config.setFlagsFromMap(settings);
        assertEquals(6, config.getFlags());
        // Putting DIRECT_DOWNLOAD to true adds its bit on top of the 6, and putting it back to
        // false must remove that bit again.
        settings.put(AdConfig.DIRECT_DOWNLOAD, true);
        config.setFlagsFromMap(settings);
        assertEquals(6 | AdConfig.FLAG_DIRECT_DOWNLOAD, config.getFlags());
        settings.put(AdConfig.DIRECT_DOWNLOAD, false);
        config.setFlagsFromMap(settings);
        assertEquals(6, config.getFlags());
    }

    @Test
    public void jobSchedulerRunsAJobAtOnceOnItsExecutor() throws InterruptedException {
        CountDownLatch ran = new CountDownLatch(1);
        // Delay 0 means the job runs right away, but on the scheduler's own executor, so the test
        // waits up to five seconds on the latch rather than checking at once; await returns false
        // on timeout.
        new JobScheduler(new JobConfig()).execute(new Job("now", 0, false, ran::countDown));
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void delayedJobsRunAfterTheirDelayAndReplaceThoseOfTheSameTag() {
        List<String> ran = Collections.synchronizedList(new ArrayList<>());
        // With Runnable::run as executor, each job runs on the thread that fires it, so only the
        // main looper's virtual clock decides when work happens.
        JobScheduler scheduler = new JobScheduler(new JobConfig(), Runnable::run);
        Job first = new Job("sync", 1000, false, () -> ran.add("first"));
        scheduler.execute(first);
        // Same tag "sync" with replace set, so "first" must never run.
        scheduler.execute(new Job("sync", 1000, true, () -> ran.add("second")));
        scheduler.execute(new Job("other", 2000, false, () -> ran.add("other")));
        // Scheduling must leave the caller's Job as it was: its delay still reads 1000.
        assertEquals(1000, first.getDelay());

        // At 999 ms no job is due yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertTrue(ran.isEmpty());
        // 999 + 1001 = 2000 ms reaches both delays, so "second" (due at 1000) runs before "other"
        // (due at 2000).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001));
        assertEquals(java.util.Arrays.asList("second", "other"), ran);
    }

    @Test
    public void metadataLoaderReportsWhetherTheRepositoryHasThePlacement() {
        Repository repository = new Repository();
        repository.save("banner", "{\"id\":\"banner\"}");
        List<Boolean> results = new ArrayList<>();
        AdMetadataLoader loader = new AdMetadataLoader(repository);
        // The results are checked right after load returns, so the callback must already have run:
        // true for a saved placement, false for an unknown one.
        loader.load("banner", results::add);
        loader.load("missing", results::add);
        assertEquals(java.util.Arrays.asList(true, false), results);
    }

    @Test
    public void metadataCallbackDownloadsAssetsOrReportsErrorFive() {
        List<VungleException> errors = new ArrayList<>();
        List<String> placements = new ArrayList<>();
        AdManager.AdRequestCallback listener = (e, placementId) -> {
            errors.add(e);
            placements.add(placementId);
        };
        // A found result must ask for the asset download, which in the stub adds the placement to
        // pendingDownloads without calling the listener.
        new MetadataDownloadCallback(new AdManager(), new AdRequest(), listener, "video").onResult(true);
        assertTrue(AdManager.pendingDownloads.contains("video"));
        assertTrue(errors.isEmpty());

        // A not-found result must instead call the listener with code 5 and a null placement id.
        new MetadataDownloadCallback(new AdManager(), new AdRequest(), listener, "video").onResult(false);
        assertEquals(5, errors.get(0).getExceptionCode());
        assertNull(placements.get(0));
    }

    @Test
    public void reportCallbackStoresReportedOnlyOnSuccess() {
        Context context = RuntimeEnvironment.getApplication();
        ReportCallback callback = new ReportCallback(new VungleContext(context));
        // Neither a thrown failure nor a 500 response, which lies outside 200–299, may write
        // "reported" to the "com.vungle.sdk" preferences.
        callback.onFailure(null, new RuntimeException("offline"));
        callback.onResponse(null, new Response<ReportResponse>(500));
        assertFalse(context.getSharedPreferences("com.vungle.sdk", 0).contains("reported"));
        // A 200 response must store "reported" as true.
        callback.onResponse(null, new Response<ReportResponse>(200));
        assertTrue(context.getSharedPreferences("com.vungle.sdk", 0).getBoolean("reported", false));
    }

    @Test
    public void resetCallbackResetsTheAdManager() {
        // A null callback is accepted here because the stub downloadAssets only records "video".
        AdManager.downloadAssets(new AdManager(), new AdRequest(), null, "video");
        // onComplete must reset the AdManager, which empties pendingDownloads, including any
        // placement left there by the other tests.
        new ResetCallback().onComplete();
        assertTrue(AdManager.pendingDownloads.isEmpty());
    }
}
