package com.brivolor.brivolor

import android.app.Activity
import android.app.DialogFragment
import android.content.Intent
import android.os.Looper
import android.os.Parcel
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.android.volley.NetworkDispatcher
import com.brivolor.brivolor.ui.StartedExerciseRepetition
import com.paypal.android.sdk.payments.PayPalPayment
import com.paypal.android.sdk.payments.PaymentActivity
import com.paypal.android.sdk.payments.PaymentConfirmation
import com.paypal.android.sdk.payments.ProofOfPayment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.facebook.internal.FacebookInitProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** Starts the stand-in server once and points Links at it; waits for Volley's answers. */
object Backend {
    val url: String by lazy {
        val base = StubServer.start(0)
        System.setProperty("brivolor.server", base)
        base
    }

    /** What Android does before the first screen: the server is up and the manifest's provider runs. */
    fun start() {
        url
        Robolectric.setupContentProvider(FacebookInitProvider::class.java, "com.brivolor.brivolor.FacebookInitProvider")
    }

    /** Runs the main looper until [done] holds, for at most [seconds]. */
    fun waitFor(seconds: Int = 10, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }

    /**
     * Plays PayPal's part: the payment screen's answer, confirmed with the payment it was given as [paymentId],
     * or cancelled. This is the only place where a payment counts as made.
     */
    fun payPalAnswers(host: Activity, confirmed: Boolean, paymentId: String) {
        val request = shadowOf(host).nextStartedActivityForResult.intent
        assertEquals(PaymentActivity::class.java.name, request.component!!.className)
        val result = Intent()
        if (confirmed) {
            val proof = Parcel.obtain().run {
                listOf("approved", paymentId, "2026-12-17T10:00:00Z", "sale", "").forEach { writeString(it) }
                setDataPosition(0)
                ProofOfPayment.CREATOR.createFromParcel(this) as ProofOfPayment
            }
            val confirmation = Parcel.obtain().run {
                writeString("sandbox")
                writeParcelable(request.getParcelableExtra<PayPalPayment>(PaymentActivity.EXTRA_PAYMENT), 0)
                writeParcelable(proof, 0)
                setDataPosition(0)
                PaymentConfirmation.CREATOR.createFromParcel(this) as PaymentConfirmation
            }
            result.putExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION, confirmation)
        }
        shadowOf(host).receiveResult(request, if (confirmed) Activity.RESULT_OK else Activity.RESULT_CANCELED, result)
    }
}

/** The row of [rv] at [position], laid out, once the list holds it (a server-fed list fills in later). */
fun row(rv: RecyclerView, position: Int): View {
    Backend.waitFor { rv.adapter != null && rv.adapter!!.itemCount > position }
    rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
    rv.layout(0, 0, 1080, 20000)
    return rv.findViewHolderForAdapterPosition(position)!!.itemView
}

/** Volley's network threads alive now: each request queue left running keeps some. */
fun volleyThreads(): Set<Thread> = Thread.getAllStackTraces().keys.filter { it is NetworkDispatcher }.toSet()

fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

/** The dialog shown under [tag], after the pending transactions. */
fun dialog(activity: Activity, tag: String): DialogFragment {
    activity.fragmentManager.executePendingTransactions()
    shadowOf(Looper.getMainLooper()).idle()
    return activity.fragmentManager.findFragmentByTag(tag) as DialogFragment
}

/** The screen [from] started, which must be a [type], created and shown. */
fun <T : Activity> next(from: Activity, type: Class<T>): T {
    val intent = shadowOf(from).nextStartedActivity
    assertEquals(type.name, intent.component!!.className)
    return Robolectric.buildActivity(type, intent).setup().get()
}

/** Answers a workout screen's feedback dialog with Easy ([easy], then [send]), which closes the screen. */
fun feedbackEasy(screen: Activity, easy: Int = R.id.started_exercise_paid_feedback_rb_easy,
                 send: Int = R.id.started_exercise_paid_btn_feedback) {
    val dialog = dialog(screen, "Feedback").view
    dialog.findViewById<View>(easy).performClick()
    dialog.findViewById<View>(send).performClick()
    shadowOf(Looper.getMainLooper()).idle()
    assertTrue(screen.isFinishing)
}

/** Logs one row per (reps, weight) set on the repetition screen, finishes it and answers its feedback with Easy. */
fun doReps(screen: StartedExerciseRepetition, vararg sets: Pair<String, String>, easy: Int = R.id.started_exercise_paid_feedback_rb_easy,
           send: Int = R.id.started_exercise_paid_btn_feedback) {
    val rows = screen.findViewById<RecyclerView>(R.id.started_exercise_rep_rv_weight_add)
    repeat(sets.size - 1) { screen.findViewById<View>(R.id.started_exercise_rep_iv_plus).performClick() }
    for ((i, set) in sets.withIndex()) {
        row(rows, i).findViewById<EditText>(R.id.started_exe_row_et_insert_frq).setText(set.first)
        row(rows, i).findViewById<EditText>(R.id.started_exe_row_et_insert_weight).setText(set.second)
    }
    screen.findViewById<View>(R.id.started_exercise_rep_btn_finish).performClick()
    feedbackEasy(screen, easy, send)
}
