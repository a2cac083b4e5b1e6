/*
 * Turns widget click targets into flat strings of the form action&key=value, and turns those
 * strings back into Intents or PendingIntents. buildDeeplink writes the string. getIntent parses
 * it with paramDeeplink and resolves the action through the pathMath table, the android prefix or
 * a package launch intent. It then copies the params into extras, and the uri key becomes the
 * Intent data. getPi wraps the result for later use by the widget, while executeDeeplink starts it
 * at once, each choosing the call by action type.
 */
package com.fenverix.desktopnote.widget

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build

import com.fenverix.common.util.logD
import com.fenverix.desktopnote.album.AlbumEditActivity
import com.fenverix.desktopnote.album.service.UpdateWallpaperService
import com.fenverix.desktopnote.album.widget.AlbumApplyActivity
import com.fenverix.desktopnote.habit.HabitDetailActivity
import com.fenverix.desktopnote.habit.HabitUpdateService
import com.fenverix.desktopnote.image.service.ImageLoadService
import com.fenverix.desktopnote.main.MainActivity
import com.fenverix.desktopnote.oneword.OneWordUpdateService
import com.fenverix.desktopnote.widget.apply.countday.CountDayApplyActivity
import com.fenverix.desktopnote.widget.config.WidgetConfigActivity
import com.fenverix.desktopnote.widget.service.NumUpdateService
import com.fenverix.desktopnote.writeboard.view.WriteBoardActivity

object DeepLinkUtil {
    private const val TAG = "DeepLinkUtil"

    const val ALBUM_APPLY_ACTIVITY = "album_apply_activity"
    const val ALBUM_EDIT_ACTIVITY = "album_edit_activity"
    const val CONFIG_ACTIVITY = "widget_config_activity"
    const val MAIN_ACTIVITY = "main_activity"
    const val COUNT_DAY_ACTIVITY = "count_day_activity"
    const val HABIT_DETAIL = "habit_detail"
    const val WRITE_BOARD_ACTIVITY = "write_board_activity"

    const val NUM_UPDATE_SERVICE = "num_update_service"
    const val IMAGE_UPDATE_SERVICE = "image_update_service"
    const val HABIT_UPDATE_SERVICE = "habit_update_service"
    const val WALLPAPER_UPDATE_SERVICE = "update_wallpaper_service"
    const val ONE_WORD_UPDATE_SERVICE = "one_word_update_service"

    /**
     * The action type picks the launch call used by getPi and executeDeeplink for a resolved
     * Intent.
     */
    const val ACTION_TYPE_ACTIVITY = 1
    const val ACTION_TYPE_SERVICE = 2
    const val ACTION_TYPE_BROADCAST = 3
    const val ACTION_TYPE_ANDROID = 4

    private const val KEY_URI = "uri"


    /**
     * Maps a known action name to its target component and action type. getIntent checks this
     * table before the android prefix and the package-name fallbacks.
     */
    private val pathMath = mapOf(
        CONFIG_ACTIVITY to (WidgetConfigActivity::class.java to ACTION_TYPE_ACTIVITY),
        MAIN_ACTIVITY to (MainActivity::class.java to ACTION_TYPE_ACTIVITY),
        COUNT_DAY_ACTIVITY to (CountDayApplyActivity::class.java to ACTION_TYPE_ACTIVITY),
        HABIT_DETAIL to (HabitDetailActivity::class.java to ACTION_TYPE_ACTIVITY),
        NUM_UPDATE_SERVICE to (NumUpdateService::class.java to ACTION_TYPE_SERVICE),
        WRITE_BOARD_ACTIVITY to (WriteBoardActivity::class.java to ACTION_TYPE_ACTIVITY),
        ONE_WORD_UPDATE_SERVICE to (OneWordUpdateService::class.java to ACTION_TYPE_SERVICE),
        HABIT_UPDATE_SERVICE to (HabitUpdateService::class.java to ACTION_TYPE_SERVICE),
        IMAGE_UPDATE_SERVICE to (ImageLoadService::class.java to ACTION_TYPE_SERVICE),
        WALLPAPER_UPDATE_SERVICE to (UpdateWallpaperService::class.java to ACTION_TYPE_SERVICE),
        ALBUM_APPLY_ACTIVITY to (AlbumApplyActivity::class.java to ACTION_TYPE_ACTIVITY),
        ALBUM_EDIT_ACTIVITY to (AlbumEditActivity::class.java to ACTION_TYPE_ACTIVITY),
    )

    fun getPathMath(): Map<String, Pair<Class<*>, Int>> {
        return pathMath
    }

    /**
     * Keys and values are joined without escaping, so they must not contain & or = if
     * paramDeeplink is to read them back. Example: action habit_detail with extra id=5 gives
     * habit_detail&id=5.
     */
    fun buildDeeplink(
        action: String,
        uri: String? = null,
        extra: Map<String, Any>? = null
    ): String {
        var deeplink = action

        // The uri is stored under the reserved key uri, which getIntent sets as the Intent data
        // rather than as an extra.
        if (uri != null) {
            deeplink = "$deeplink&$KEY_URI=$uri"
        }

        if (extra.isNullOrEmpty().not()) {
            extra!!.forEach {
                deeplink = "$deeplink&${it.key}=${it.value}"
            }
        }

        return deeplink
    }

    /**
     * Item 0 is always the action. Each later item needs an =, or keys[1] throws, and getIntent
     * then returns null. A repeated key keeps its last value, and all values stay strings.
     */
    private fun paramDeeplink(deeplink: String): Pair<String, Map<String, String>> {
        val items = deeplink.split("&")

        val action = items[0]
        val paramMap = mutableMapOf<String, String>()

        if (items.size > 1) {
            for (index in 1 until items.size) {
                val keys = items[index].split("=")
                paramMap[keys[0]] = keys[1]
            }
        }

        return action to paramMap
    }

    /**
     * Any exception while parsing or building returns null. An unknown action without the android
     * prefix is treated as a package name; if there is no launch intent for it, an Intent with
     * that string as its action is used.
     */
    private fun getIntent(deeplink: String, context: Context): Pair<Intent, Int>? {
        try {
            val (action, paramMap) = paramDeeplink(deeplink)
            logD("action=$action paramMap=$paramMap", TAG)

            val actionType: Int
            val intent: Intent

            if (getPathMath().containsKey(action)) {
                val temp = getPathMath()[action]!!

                actionType = temp.second
                intent = Intent(context, temp.first)
            } else if (action.startsWith("android")) {
                actionType = ACTION_TYPE_ANDROID
                intent = Intent(action)
            } else {
                actionType = ACTION_TYPE_ACTIVITY
                intent = context.packageManager.getLaunchIntentForPackage(action) ?: Intent(action)
            }

            paramMap.forEach {
                if (it.key != KEY_URI) {
                    intent.putExtra(it.key, it.value)
                } else {
                    intent.data = Uri.parse(it.value)
                }
            }

            return intent to actionType
        } catch (e: Throwable) {
            logD("getIntent fail", TAG)

            return null
        }
    }

    /**
     * Every Intent is marked as coming from the desktop before it is wrapped. Activity and android
     * actions become activity PendingIntents. Services use a foreground-service PendingIntent from
     * API 26 on and a plain service one below it. A null Intent, or any other type, returns null.
     */
    fun getPi(deeplink: String, context: Context, requestCode: Int): PendingIntent? {
        val (intent, actionType) = getIntent(deeplink, context) ?: return null

        intent.putExtra(WidgetHelper.KEY_IS_FROM_DESKTOP, true)

        when (actionType) {
            ACTION_TYPE_ACTIVITY, ACTION_TYPE_ANDROID -> {
                return PendingIntent.getActivity(
                    context,
                    requestCode,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            }
            ACTION_TYPE_SERVICE -> {
                // 用 requestCode 区分不同的 service Intent，避免 PendingIntent 冲突
                intent.type = requestCode.toString()

                // From Android O on, a service started this way must call startForeground soon
                // after it starts.
                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    PendingIntent.getForegroundService(
                        context,
                        requestCode,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                    )
                } else {
                    PendingIntent.getService(
                        context,
                        requestCode,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                    )
                }
            }
        }

        return null
    }

    /**
     * Starts the Intent at once. A null result, ACTION_TYPE_ANDROID and any other type match no
     * branch and do nothing. Unlike getPi, it does not add KEY_IS_FROM_DESKTOP.
     */
    fun executeDeeplink(deeplink: String, context: Context) {
        val temp = getIntent(deeplink, context)

        when (temp?.second) {
            ACTION_TYPE_ACTIVITY -> {
                context.startActivity(temp.first)
            }
            ACTION_TYPE_SERVICE -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(temp.first)
                } else {
                    context.startService(temp.first)
                }
            }
        }
    }
}
