package b.c.b;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Custom-tabs intent: an ACTION_VIEW intent whose session extra asks a browser that knows custom
 * tabs to open the page in one; any other browser opens it as a plain view.
 */
public final class d_2 {

    public final Intent a;

    private d_2(Intent intent) {
        a = intent;
    }

    /** Opens the uri on the context; ActivityNotFoundException goes on to the caller. */
    public void a(Context context, Uri uri) {
        // Each call overwrites the shared intent's data.
        a.setData(uri);
        context.startActivity(a);
    }

    public static final class a_2 {

        public d_2 a() {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Bundle extras = new Bundle();
            // A null binder still puts the key in, and the key alone marks the intent; no session
            // is bound to it.
            extras.putBinder("android.support.customtabs.extra.SESSION", null);
            intent.putExtras(extras);
            return new d_2(intent);
        }
    }
}
