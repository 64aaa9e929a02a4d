/*
 * Starts the app the way the system would, as a test: Robolectric creates the Application, then
 * start() installs the startup provider and builds an intent. startInitializers is also public for
 * other tests, such as GalleryStartupTest. The intent comes from launcherIntent, or from parse,
 * which calls construct for each --ep. device and savePhoto run before launch, so permissions,
 * bound services and MediaStore rows exist when the activity is created. launch uses loading to
 * wait for background work, and print writes the final activity's view tree after the screenshot.
 */
package hd.camera.sticker.filter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start, as Android would run it: the Application first, then the manifest's
 * MAIN/LAUNCHER activity, or the intent given like {@code am start} in the system property
 * {@code start} ({@code -n pkg/.Cls}, {@code -a ACTION}, {@code -d URI}, {@code -t TYPE}, {@code -c CATEGORY},
 * {@code --es/--ei/--el/--ez KEY VALUE}, and {@code --ep KEY 'pkg.Cls(arg,...)'} for a Parcelable that a caller
 * builds with that public constructor). The activity is resumed, its window saved as a PNG under
 * target/start/ and its view tree printed. A crash fails the run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {

    @Test
    public void start() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        System.out.println("Application: " + context.getClass().getName());
        // Initializers run before any activity, as the manifest provider does on a device.
        startInitializers(context);
        // /sdcard names external storage, as on a device
        String args = System.getProperty("start", "").trim()
                .replace("/sdcard/", android.os.Environment.getExternalStorageDirectory().getPath() + "/");
        Intent intent = args.isEmpty() ? launcherIntent(context) : parse(args);
        // Only launcherIntent can give null; parse always returns an intent.
        if (intent == null) {
            System.out.println("The manifest names no MAIN/LAUNCHER activity: only the Application started.");
            return;
        }
        // An intent without -n is resolved like an implicit start, and the first matching
        // activity's class is made explicit.
        if (intent.getComponent() == null) {
            ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                throw new IllegalArgumentException("No activity answers " + intent);
            }
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        // asSubclass throws ClassCastException when the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("Starting " + intent);
        // Boolean.getBoolean is true only when the system property equals "true", ignoring case.
        if (Boolean.getBoolean("start.device")) {
            device(context);
        }
        String photos = System.getProperty("start.photo", "");
        // An empty property yields no paths; without the check, split would give one empty path.
        for (String path : photos.isEmpty() ? new String[0] : photos.split(",")) {
            System.out.println("Saved " + path + " as " + savePhoto(context, path.trim()));
        }
        // photos is passed along only to decide whether launch waits for background loading.
        Activity activity = launch(type, intent, photos);
        // A screen that forwards and finishes (a permission gate) hands on to the screen it started, as Android does
        for (Intent next; activity.isFinishing() && (next = shadowOf(activity).getNextStartedActivity()) != null
                && next.getComponent() != null; ) {
            System.out.println("Forwarded to " + next);
            activity = launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next, photos);
        }

        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so an unlaid-out decor view still gets a
        // 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory and named after the activity, so each run
        // overwrites that activity's earlier PNG.
        File png = new File("target/start/" + activity.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath() + (activity.isFinishing() ? " (the activity finished)" : ""));
        print(root, "");
    }

    private static Activity launch(Class<? extends Activity> type, Intent intent, String photos) throws InterruptedException {
        // setup() takes the activity through create, start and resume before the looper is
        // drained.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the media screens load in the background: wait until Glide's and the coroutines' threads have rested 1.5 s
        for (int i = 0, quiet = 0; i < 200 && (i < 20 || quiet < 10) && !photos.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            // Any busy round resets the count of quiet rounds to zero.
            quiet = loading() ? 0 : quiet + 1;
        }
        return activity;
    }

    /**
     * A snapshot: true if any thread named like Glide's or the coroutines' default pool is
     * RUNNABLE right now. A thread that is waiting or blocked counts as quiet.
     */
    private static boolean loading() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getState() == Thread.State.RUNNABLE
                    && (thread.getName().startsWith("glide-") || thread.getName().startsWith("DefaultDispatcher-"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Android creates the manifest's androidx.startup InitializationProvider at start, and it runs
     * the Initializers its meta-data names; Robolectric creates no manifest provider by itself.
     */
    public static void startInitializers(Context context) throws Exception {
        ComponentName name = new ComponentName(context, "androidx.startup.InitializationProvider");
        String authority;
        try {
            // A manifest without the provider throws NameNotFoundException here, and then no
            // Initializer runs.
            authority = context.getPackageManager().getProviderInfo(name, 0).authority;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return;
        }
        // Registers the provider under the authority the manifest gives it, so it is reachable by
        // the same name as on a device.
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, authority);
    }

    /**
     * -Dstart.device=true: what a device gives that Robolectric doesn't: the manifest's permissions
     * granted (as {@code adb install -g}), a screen-off timeout, its services bound when an activity binds them, and a
     * MediaPlayer that plays any source (as a clip of 10 s).
     */
    private static void device(Context context) throws Exception {
        // One query returns both the requested permissions and the declared services.
        android.content.pm.PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS | android.content.pm.PackageManager.GET_SERVICES);
        // requestedPermissions is null when the manifest asks for none.
        if (info.requestedPermissions != null) {
            shadowOf((android.app.Application) context).grantPermissions(info.requestedPermissions);
        }
        // 600000 ms is a 10 minute screen-off timeout.
        android.provider.Settings.System.putInt(context.getContentResolver(), android.provider.Settings.System.SCREEN_OFF_TIMEOUT, 600000);
        if (info.services != null) {
            for (android.content.pm.ServiceInfo s : info.services) {
                // Each declared service is created, and the binder its onBind returns is
                // registered for an intent naming that class. A bindService with such an intent is
                // then connected to it.
                Class<? extends android.app.Service> cls = Class.forName(s.name).asSubclass(android.app.Service.class);
                Intent bind = new Intent(context, cls);
                android.app.Service service;
                try {
                    service = Robolectric.buildService(cls, bind).create().get();
                } catch (RuntimeException e) {
                    continue; // a library's service that can't start here (WorkManager's, uninitialized) stays unbound
                }
                shadowOf((android.app.Application) context).setComponentNameAndServiceForBindServiceForIntent(bind,
                        new ComponentName(context, cls), service.onBind(bind));
            }
        }
        // Every source gets a 10000 ms duration and a preparation delay of 0.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(10000, 0));
    }

    /**
     * -Dstart.photo=DCIM/Camera/IMG_1.jpg[,...]: photos in external storage with their MediaStore rows, as the
     * camera saves them (the first one is content://media/external/images/media/1).
     */
    private static Uri savePhoto(Context context, String path) throws Exception {
        File file = new File(android.os.Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        // Draws a 480x360 image: a solid background with a radius-100 circle at its centre (240,
        // 180).
        Bitmap bitmap = Bitmap.createBitmap(480, 360, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0xFF3366CC);
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setColor(0xFFFFCC33);
        canvas.drawCircle(240, 180, 100, paint);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        android.content.ContentValues values = new android.content.ContentValues();
        values.put(android.provider.MediaStore.Images.Media.DATA, file.getPath());
        values.put(android.provider.MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The file was written just above, so its modification time in ms serves as the time
        // taken.
        values.put(android.provider.MediaStore.Images.Media.DATE_TAKEN, file.lastModified());
        values.put(android.provider.MediaStore.Images.Media.WIDTH, 480);
        values.put(android.provider.MediaStore.Images.Media.HEIGHT, 360);
        return context.getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private static Intent launcherIntent(Context context) {
        // Looks only in the app's own package; when several activities match, the first listed
        // wins.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(intent, 0);
        if (found.isEmpty()) {
            return null;
        }
        // The component is set explicitly so start() skips resolveActivity.
        return intent.setComponent(new ComponentName(context.getPackageName(), found.get(0).activityInfo.name));
    }

    private static Intent parse(String args) throws Exception {
        List<String> words = new ArrayList<>();
        // Each word is a double-quoted run, a single-quoted run (quotes dropped) or a run of
        // non-spaces. For example, `--es title "Two words"` gives [--es, title, Two words].
        Matcher m = Pattern.compile("\"([^\"]*)\"|'([^']*)'|(\\S+)").matcher(args);
        while (m.find()) {
            words.add(m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(3));
        }
        Intent intent = new Intent();
        Uri data = null;
        String type = null;
        for (int i = 0; i < words.size(); i++) {
            String w = words.get(i);
            // Each option takes its values with ++i, so an option missing its value throws
            // IndexOutOfBoundsException.
            switch (w) {
                case "-n":
                    // unflattenFromString expands a class name starting with "." against the
                    // package before the slash.
                    intent.setComponent(ComponentName.unflattenFromString(words.get(++i)));
                    break;
                case "-a":
                    intent.setAction(words.get(++i));
                    break;
                case "-d":
                    data = Uri.parse(words.get(++i));
                    break;
                case "-t":
                    type = words.get(++i);
                    break;
                case "-c":
                    intent.addCategory(words.get(++i));
                    break;
                case "--es":
                    intent.putExtra(words.get(++i), words.get(++i));
                    break;
                case "--ei":
                    intent.putExtra(words.get(++i), Integer.parseInt(words.get(++i)));
                    break;
                case "--el":
                    intent.putExtra(words.get(++i), Long.parseLong(words.get(++i)));
                    break;
                case "--ez":
                    intent.putExtra(words.get(++i), Boolean.parseBoolean(words.get(++i)));
                    break;
                case "--ep":
                    intent.putExtra(words.get(++i), construct(words.get(++i)));
                    break;
                default:
                    // Any word not consumed as an option's value lands here, including a stray
                    // extra value.
                    throw new IllegalArgumentException("Unknown start argument: " + w);
            }
        }
        // Data and type are set together at the end, because setData and setType each clear the
        // other.
        intent.setDataAndType(data, type);
        return intent;
    }

    /** pkg.Cls(arg,...): the Parcelable its public constructor of that many int, long, boolean or String values makes. */
    private static android.os.Parcelable construct(String spec) throws Exception {
        // The class name may hold word characters, dots and $; the arguments are everything
        // between the outer parentheses.
        Matcher m = Pattern.compile("([\\w.$]+)\\((.*)\\)").matcher(spec);
        if (!m.matches()) {
            throw new IllegalArgumentException("--ep wants pkg.Cls(arg,...): " + spec);
        }
        // Values are split on commas, so a String value cannot contain one. For example,
        // "pkg.Point(3,4)" gives ["3", "4"].
        String[] args = m.group(2).isEmpty() ? new String[0] : m.group(2).split(",");
        for (java.lang.reflect.Constructor<?> c : Class.forName(m.group(1)).getConstructors()) {
            List<Class<?>> types = java.util.Arrays.asList(c.getParameterTypes());
            // Skips constructors with a different parameter count or any parameter type other than
            // int, long, boolean or String. The first remaining one, in getConstructors order, is
            // used.
            if (types.size() != args.length || !java.util.Arrays.asList(int.class, long.class, boolean.class, String.class).containsAll(types)) {
                continue;
            }
            Object[] values = new Object[args.length];
            for (int k = 0; k < args.length; k++) {
                String a = args[k].trim();
                Class<?> t = types.get(k);
                // Integer.valueOf and Long.valueOf throw on non-numbers; Boolean.valueOf gives
                // false for anything but "true", ignoring case.
                values[k] = t == int.class ? (Object) Integer.valueOf(a) : t == long.class ? (Object) Long.valueOf(a)
                        : t == boolean.class ? (Object) Boolean.valueOf(a) : a;
            }
            // Throws ClassCastException when the built object is not a Parcelable.
            return (android.os.Parcelable) c.newInstance(values);
        }
        throw new IllegalArgumentException("No public constructor of " + m.group(1) + " takes " + args.length + " values");
    }

    private static void print(View view, String indent) {
        // Each view prints one line: its class, then its id, its left,top within the parent, its
        // width x height, any non-visible state and any text. Each nesting level adds two spaces
        // of indent.
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // Ids not defined in resources, such as generated ones, make this throw
                // Resources.NotFoundException, and the hex id is printed instead.
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                line.append(" #0x").append(Integer.toHexString(view.getId()));
            }
        }
        line.append(' ').append(view.getLeft()).append(',').append(view.getTop()).append(' ')
                .append(view.getWidth()).append('x').append(view.getHeight());
        if (view.getVisibility() != View.VISIBLE) {
            line.append(view.getVisibility() == View.GONE ? " gone" : " invisible");
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
