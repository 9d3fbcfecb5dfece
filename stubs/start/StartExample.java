// Stand-in for a device: starts the app as a launcher would, under Robolectric, against the stand-in
// server. Robolectric creates the Application; this launches the manifest's launcher activity, idles
// the main looper until the main screen shows its first tab, prints the texts on screen and saves
// target/screen.png. Run it with: mvn -B test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.origamilabs.library.views.StaggeredGridView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample {

	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
		Activity splash = Robolectric.buildActivity(activityClass(launcher.activityInfo.name), launch).setup().get();

		Intent next = null;
		long end = System.currentTimeMillis() + 30000;
		while ((next = shadowOf(splash).getNextStartedActivity()) == null) {
			idle(end, "the launcher to open the main screen");
		}
		Activity main = Robolectric.buildActivity(activityClass(next.getComponent().getClassName()), next).setup().get();
		View screen = main.getWindow().getDecorView();
		while (firstGridItems(screen) == 0) {
			idle(end, "the main screen's first tab");
		}
		// Let the images of the items on screen arrive.
		long images = System.currentTimeMillis() + 1500;
		while (System.currentTimeMillis() < images) {
			idle(end, "images");
		}

		// and the focus banner's page change, should one be running
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		System.out.println("== " + main.getClass().getSimpleName());
		printTexts(screen);

		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== saved target/screen.png (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
	}

	static Class<? extends Activity> activityClass(String name) throws ClassNotFoundException {
		return Class.forName(name).asSubclass(Activity.class);
	}

	static void idle(long end, String what) throws InterruptedException {
		if (System.currentTimeMillis() > end)
			throw new AssertionError("timed out waiting for " + what);
		// the launcher polls on the main looper's clock
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		Thread.sleep(50);
	}

	/** Items shown by the first staggered grid on screen. */
	static int firstGridItems(View view) {
		if (view instanceof StaggeredGridView && view.isShown())
			return ((ViewGroup) view).getChildCount();
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				int n = firstGridItems(group.getChildAt(i));
				if (n > 0)
					return n;
			}
		}
		return 0;
	}

	static void printTexts(View view) {
		if (!view.isShown())
			return;
		if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())) {
			CharSequence text = ((TextView) view).getText();
			if (text.toString().trim().length() > 0)
				System.out.println(text.toString().trim());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				printTexts(group.getChildAt(i));
		}
	}
}
