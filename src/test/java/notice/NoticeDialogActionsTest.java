/*
 * Exercises the notice dialog's button handlers against the dialog channel that the started app
 * registered, playing the Flutter side by answering the calls the channel records. setUp takes
 * that channel's executor and the system dialog and sets the dialog's content to d7, which a later
 * hide call carries as its dialogId. The helper last() drains the main looper first, because the
 * handlers send their channel calls through it, and then returns the newest call. Each test either
 * answers that call's callback as the Flutter side would or inspects the calls sent since a
 * recorded count.
 */
package notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.ioa.Start;
import com.tencent.ioa.main.flutter.dialog.DialogChannelPlugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.registry.PluginRegistry;
import app.store.ErrorCodes;
import app.store.SettingsStore;
import dialog.DialogApi;
import dialog.DialogProxy;
import io.flutter.embedding.engine.dart.DartExecutor;

/**
 * The buttons of the notice dialogs, with the Flutter side played through the stand-in engine.
 */
@RunWith(Start.Runner.class)
public class NoticeDialogActionsTest {
    private static final String CHANNEL = "com.tencent.ioa/channel_dialog";
    private DartExecutor dart;
    private DialogApi dialog;

    @Before
    public void setUp() {
        // the dialog plugin that the app registered at start-up
        dart = (DartExecutor) PluginRegistry.PluginRegistryHolder.INSTANCE.plugins
                .get(DialogChannelPlugin.class.getName()).methodChannel.channel.messenger;
        dialog = DialogProxy.SystemDialogFactory.INSTANCE.getDialog();
        dialog.setContent("d7");
    }

    /**
     * Keys and values alternate, so every two arguments make one entry; both calls here pass
     * pairs.
     */
    private static HashMap<String, Object> map(Object... kv) {
        HashMap<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private DartExecutor.SentCall last() {
        shadowOf(Looper.getMainLooper()).idle();
        List<DartExecutor.SentCall> sent = dart.sentOn(CHANNEL);
        return sent.get(sent.size() - 1);
    }

    @Test
    public void ignoreWithNotShowAgainCheckedStopsTheTutor() {
        SettingsStore settings = SettingsStore.SettingsStoreHolder.instance;
        // Both keys are removed so the count starts from zero and the flag from unset; after one
        // click the count must be exactly 1.
        settings.store.remove("key_keep_alive_tutor_show_count");
        settings.store.remove("key_keep_alive_tutor_not_show_again");
        new KeepAliveTutorListener2(NoticeService.NoticeServiceHolder.instance).onClick(dialog);
        DartExecutor.SentCall selected = last();
        assertEquals("is_selected", selected.call.method);
        // Answers is_selected with result 0 and isSelected true, as the page does when its
        // do-not-show-again box is ticked; the listener then stores the count and the flag.
        selected.callback.success(map("result", 0, "data", map("isSelected", true)));

        assertEquals(1, settings.store.getInt("key_keep_alive_tutor_show_count", 0));
        assertTrue(settings.store.getBoolean("key_keep_alive_tutor_not_show_again", false));
    }

    @Test
    public void eventCodeZeroClosesTheEarlierDialogs() {
        // Only calls sent after this count are checked, since the channel's record may already
        // hold calls from earlier in the run.
        int before = dart.sentOn(CHANNEL).size();
        NoticeService.handleNgnEvent(NoticeService.NoticeServiceHolder.instance, 1, 0, "key", "");
        // Advances main-looper time by 1.5 seconds and runs everything that falls due in that
        // span, delayed hides included.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        List<DartExecutor.SentCall> sent = dart.sentOn(CHANNEL);
        List<Object> hidden = new ArrayList<>();
        for (DartExecutor.SentCall call : sent.subList(before, sent.size())) {
            assertEquals("hide_dialog", call.call.method);
            HashMap<?, ?> args = (HashMap<?, ?>) call.call.arguments;
            // A hide names either a channelId or a dialogId; whichever is present is collected so
            // that both kinds can be looked up below.
            hidden.add(args.containsKey("channelId") ? args.get("channelId") : args.get("dialogId"));
        }
        // the access-control category by name, the dynamic-access events by their tags
        assertTrue(hidden.contains("5000"));
        assertTrue(hidden.contains(ErrorCodes.buildErrorTag(-104, "key")));
        assertTrue(hidden.contains(ErrorCodes.buildErrorTag(50001, "key")));
    }

    @Test
    public void confirmRunsTheEventActionClearsStateAndHides() {
        NoticeService service = new NoticeService();
        // A new service with its own session state, so that the confirm path can be seen setting
        // it to null.
        service.sessionState = new SessionState();
        NoticeService.NoticeConfig config = new NoticeService.NoticeConfig();
        final boolean[] ran = new boolean[1];
        config.confirmListener = d -> ran[0] = true;
        dialog.create();

        // Built with event code -100 and the config that holds the confirm listener; onShow must
        // run that listener, drop the session state and hide the dialog by its content d7.
        new DialogDismissAction(service, 1, -100, config).onShow(dialog);
        assertTrue(ran[0]);
        assertNull(service.sessionState);
        DartExecutor.SentCall hide = last();
        assertEquals("hide_dialog", hide.call.method);
        assertEquals("d7", ((HashMap<?, ?>) hide.call.arguments).get("dialogId"));
    }
}
