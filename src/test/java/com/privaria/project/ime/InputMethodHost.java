package com.privaria.project.ime;

import android.app.Activity;
import android.inputmethodservice.InputMethodService;
import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ImeTracker;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.window.WindowContextController;

import com.android.internal.infra.AndroidFuture;
import com.android.internal.inputmethod.IInputMethod;
import com.android.internal.inputmethod.IInputMethodPrivilegedOperations;
import com.privaria.project.TestHost;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * The system's part of an input method under Robolectric, which binds none: it creates IME as the
 * input-method manager does (service created, window token and privileged operations handed over),
 * starts input on a text field and shows the keyboard, and hides it when the IME asks to.
 */
public final class InputMethodHost {

    final IME ime = Robolectric.buildService(IME.class).create().get();
    final EditText field;
    InputConnection connection;
    private final InputMethodService.InputMethodImpl binding =
            (InputMethodService.InputMethodImpl) ime.onCreateInputMethodInterface();

    public InputMethodHost() {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        field = new EditText(app);
        app.setContentView(field);
        // the window manager attaches the service's window context to the input-method display area
        ((WindowContextController) ReflectionHelpers.getField(ime, "mController")).mAttachedToDisplayArea = 1;
        IInputMethod.InitParams params = new IInputMethod.InitParams();
        params.token = new Binder();
        params.privilegedOperations = new IInputMethodPrivilegedOperations.Default() {
            @Override
            public void hideMySoftInput(ImeTracker.Token t, int flags, int reason, AndroidFuture future) {
                new Handler(Looper.getMainLooper()).post(() -> binding.hideSoftInput(flags, null));
                future.complete(null);
            }
        };
        binding.initializeInternal(params);
    }

    /** The field takes input and asks for the keyboard. */
    public InputMethodHost show() {
        EditorInfo info = new EditorInfo();
        connection = field.onCreateInputConnection(info);
        binding.startInput(connection, info);
        binding.showSoftInput(0, null);
        TestHost.idle();
        return this;
    }

    /** The strip in the IME's candidates area. */
    public View strip() {
        return ((ViewGroup) ime.getWindow().findViewById(android.R.id.candidatesArea)).getChildAt(0);
    }

    View button(String name) {
        return strip().findViewById(TestHost.id("id", name));
    }

    /** Taps a strip button and lets the system act on what the IME asked for. */
    void tap(String name) {
        button(name).performClick();
        TestHost.idle();
    }
}
