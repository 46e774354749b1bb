/*
 * Standalone helpers the screens share: a network check, toasts, a seconds-based countdown,
 * one-at-a-time permission requests, hashing, a six-digit random code, and device and date
 * strings. None keeps state beyond the fixed permission list.
 */
package com.milevex.exploreshop.common

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.CountDownTimer
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.milevex.exploreshop.http.data.getBaseUrl
import java.io.File
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.random.Random

fun isNetworkAvailable(context: Context): Boolean {
    val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    @Suppress("DEPRECATION")
    return manager.activeNetworkInfo?.isConnected == true
}

fun Context.showToast(text: String) = Toast.makeText(this, text, Toast.LENGTH_SHORT).show()

fun Context.showToast(resId: Int) = Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()

@JvmName("showToastIn")
fun showToast(context: Context, text: String) = context.showToast(text)

/** Counts down [total] seconds in steps of [interval] seconds, passing the seconds left to [onTick]. */
fun timer(total: Long, interval: Long, onTick: (Long) -> Unit, onFinish: () -> Unit): CountDownTimer =
    object : CountDownTimer(total * 1000, interval * 1000) {
        // Rounds up so the first tick shows the full count. With total 60, the first tick's
        // roughly 59999 ms left becomes 60, and 900 ms left becomes 1, so the ticks never show 0.
        override fun onTick(millisUntilFinished: Long) = onTick((millisUntilFinished + 999) / 1000)
        override fun onFinish() = onFinish()
    }

private val appPermissions = arrayOf(
    Manifest.permission.ACCESS_FINE_LOCATION,
    Manifest.permission.RECORD_AUDIO,
    Manifest.permission.CAMERA
)

/** Asks for the next permission the app still lacks, one at a time. */
fun checkPermission(activity: Activity) {
    // Only the first missing permission is requested, with request code 1. The caller must call
    // this again after each result to reach the next one, and nothing happens once all are
    // granted.
    appPermissions.firstOrNull { ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED }
        ?.let { ActivityCompat.requestPermissions(activity, arrayOf(it), 1) }
}

/**
 * Gives two lowercase hex digits per digest byte, so always 32 characters; Kotlin's toByteArray
 * encodes the text as UTF-8.
 */
fun md5(text: String): String =
    MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

/** True when the app talks to the production server rather than one set by the setting. */
fun isOnline(): Boolean = getBaseUrl() == "https://api.example/mobile/"

/**
 * The upper bound is exclusive, so the range is 100000..999999 and the result always has six
 * digits.
 */
fun generateSixDigital(): Int = Random.nextInt(100000, 1000000)

fun getPhoneInfo(): String = "${Build.MANUFACTURER} ${Build.MODEL}, Android ${Build.VERSION.RELEASE}"

fun joinPath(folder: File, name: String): String = File(folder, name).absolutePath

/**
 * Device local time as eight digits, year then month then day; the next function adds hour
 * (24-hour), minute and second for fourteen digits.
 */
fun todayWithYMD(): String = SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(Date())

fun todayWithYMDHMS(): String = SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(Date())
