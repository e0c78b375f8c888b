package belvarel.vitaly.securitytestsmobilevohr

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Shared by the tests: the app's context, the main looper, activities started as Android does. */
fun context(): Context = RuntimeEnvironment.getApplication()

fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun <T : Activity> launch(cls: Class<T>, intent: Intent = Intent(context(), cls)): T =
    Robolectric.buildActivity(cls, intent).setup().get().also { idle() }

/** The activity that [activity] asked Android to start last, or null. */
fun nextStarted(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

/** Starts the activity that [activity] asked for, as Android would. */
fun <T : Activity> follow(activity: Activity, cls: Class<T>): T {
    val intent = nextStarted(activity) ?: throw AssertionError("no activity started")
    if (intent.component?.className != cls.name) throw AssertionError("started ${intent.component?.className}, not ${cls.name}")
    return launch(cls, intent)
}
