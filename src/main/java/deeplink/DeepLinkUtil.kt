/*
 * Turns deep-link strings of the form action&key=value into Intents and PendingIntents for desktop
 * widgets. buildDeepLink joins an action with an optional uri and parameters, and parseDeepLink
 * splits them back apart. getIntent resolves the action into an Intent plus a type code, either
 * through actionMap or by prefix. getPendingIntent adds desktop extras and wraps that Intent as an
 * activity or broadcast PendingIntent, depending on the code. Each call uses only its arguments
 * and the fixed actionMap, so calls need no particular order.
 */
package deeplink

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.helper.logInfo
import app.widget2.WidgetHelper
import com.fenverix.desktopnote.habit.HabitDetailActivity
import com.fenverix.desktopnote.habit.HabitUpdateService
import com.fenverix.desktopnote.main.MainActivity
import com.fenverix.desktopnote.source.album.AlbumEditActivity
import com.fenverix.desktopnote.source.sys.FlashLightService
import com.fenverix.desktopnote.source.text.WriteBoardActivity
import com.fenverix.desktopnote.widget.activity.PoxyServiceActivity
import com.fenverix.desktopnote.widget.apply.AlbumApplyActivity
import com.fenverix.desktopnote.widget.builder.extrawidget.calendar.CalendarClickActionService
import com.fenverix.desktopnote.widget.config.WidgetConfigActivity
import com.fenverix.desktopnote.widget.service.MultiParamService
import com.fenverix.desktopnote.widget.service.MusicPlayService
import com.fenverix.desktopnote.widget.service.NumUpdateService
import com.fenverix.desktopnote.widget.service.OneWordUpdateService
import com.fenverix.desktopnote.widget.service.UpdateWallpaperService
import com.fenverix.desktopnote.widget.service.anim.AnimService
import com.fenverix.desktopnote.widget.service.gif.GifPlayService
import com.fenverix.desktopnote.widget.shelf.WidgetListActivity
import com.fenverix.desktopnote.widget.widgetprovider.WidgetUpdateService

object DeepLinkUtil {
    /**
     * Returns the object itself, which holds no other state.
     */
    val instance: DeepLinkUtil get() = this


    // 类型：1 Activity，2 Service（经代理Activity启动），3 刷新广播，4 系统Action
    val actionMap: Map<String, Pair<Class<out Any>, Int>> = mapOf(
            "widget_config_activity" to Pair(WidgetConfigActivity::class.java, 1),
            "main_activity" to Pair(MainActivity::class.java, 1),
            "habit_detail" to Pair(HabitDetailActivity::class.java, 1),
            "num_update_service" to Pair(NumUpdateService::class.java, 2),
            "write_board_activity" to Pair(WriteBoardActivity::class.java, 1),
            "one_word_update_service" to Pair(OneWordUpdateService::class.java, 2),
            "habit_update_service" to Pair(HabitUpdateService::class.java, 2),
            "update_wallpaper_service" to Pair(UpdateWallpaperService::class.java, 2),
            "album_apply_activity" to Pair(AlbumApplyActivity::class.java, 1),
            "album_edit_activity" to Pair(AlbumEditActivity::class.java, 1),
            "music_play_service" to Pair(MusicPlayService::class.java, 2),
            "anim_service" to Pair(AnimService::class.java, 2),
            "gif_service" to Pair(GifPlayService::class.java, 2),
            "widget_list_page" to Pair(WidgetListActivity::class.java, 1),
            "widget_update_service" to Pair(WidgetUpdateService::class.java, 2),
            "widget_multi_service" to Pair(MultiParamService::class.java, 2),
            "select_calendar_service" to Pair(CalendarClickActionService::class.java, 2),
            "flash_light_service" to Pair(FlashLightService::class.java, 2)
    )

    /**
     * Appends parts with & in this order: action, then uri, then each map entry as key=value using
     * the value's toString. Nothing is escaped, so parseDeepLink reads the link back correctly
     * only while keys and values hold no &. Example: action main_activity, uri x and map a to 1
     * give main_activity&uri=x&a=1.
     */
    fun buildDeepLink(action:String, uri:String? = null, paramMap:Map<String, Any>? = null):String {
        var deeplink = action
        if(uri != null) {
            deeplink += ("&uri=" + uri)
        }
        if(paramMap != null && !paramMap.isEmpty()) {
            paramMap.forEach { t, u ->
                deeplink = deeplink + "&" + t + "=" + u
            }
        }
        return deeplink
    }

    fun getIntent(deeplink:String, context: Context, appWidgetId:Int):Pair<Intent, Int>? {
        // The return inside the lambda leaves getIntent directly, because runCatching is inline.
        // Any exception from parsing or from building the Intent ends in onFailure, and the method
        // returns null.
        runCatching {
            val (action, paramMap) = parseDeepLink(deeplink)
            logInfo("action=${action} paramMap=${paramMap}", "DeepLinkUtil")
            // Stays 1 for the package-launch branch, so those intents are later sent as
            // activities.
            var actionType = 1
            val intent = if(actionMap.containsKey(action)) {
                val result = actionMap.get(action)!!
                actionType = result.second
                logInfo("actionType=${actionType}", "DeepLinkUtil")
                // Type 2 actions target PoxyServiceActivity rather than the service class, and the
                // action name travels under key_service_key.
                if(actionType == 2) {
                    Intent(context, PoxyServiceActivity::class.java).apply {
                        putExtra("key_service_key", action)
                    }
                }else {
                    Intent(context, result.first).apply {
                        // Only these two actions get FLAG_ACTIVITY_CLEAR_TASK. The assignment
                        // replaces any existing flags rather than adding to them.
                        if(listOf("write_board_activity", "widget_config_activity").contains(action)) {
                            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
                        }
                    }
                }

            }else if(action.startsWith("android")){
                // Actions starting with android are used as system action strings in an implicit
                // Intent.
                actionType = 4
                Intent(action)
            }else if(action.startsWith("refresh_")){ //刷新组件的广播
                actionType = 3
                // Builds the refresh intent for just this widget id and swaps in the link's
                // action. If the helper returns no intent, a bare Intent with that action is used
                // instead.
                var refreshIntent = WidgetHelper.instance.buildRefreshIntents(listOf(appWidgetId)).firstOrNull()?.apply {
                    this.action = action
                    putExtra("key_app_refresh", false)//标识不是应用内刷新
                } ?:Intent(action)
                refreshIntent
            }else {
                // Any other action is tried as a package name. When there is no launcher intent,
                // it falls back to an implicit Intent with the same string, and the type stays 1.
                context.packageManager.getLaunchIntentForPackage(action)?:Intent(action)
            }

            // Parameters are applied after the target is chosen, so uri and extras reach every
            // action type. Values go in as strings, since parseDeepLink yields only strings.
            paramMap.forEach { t, u ->
                when(t) {
                    "key_wechat_cut" -> {
                        // The value of this key is ignored; only a fixed boolean extra is added.
                        intent.putExtra("LauncherUI.From.Scaner.Shortcut", true)
                    }

                    "uri" -> {
                        // Sets the Intent data from the uri segment that buildDeepLink appends.
                        intent.data = Uri.parse(u)
                    }

                    else -> {
                        intent.putExtra(t, u)
                    }
                }
            }

            return Pair(intent, actionType)
        }.onFailure {
            logInfo("getIntent fail", "DeepLinkUtil")
        }
        return null
    }

    fun getPendingIntent(deeplink:String, context:Context, requestCode: Int, appWidgetId:Int = 0, templatePath:String = ""):PendingIntent? {
        // A link that fails to resolve returns null here, before any PendingIntent is created.
        val (intent, actionType) = getIntent(deeplink, context, appWidgetId)?:return null
        // These extras go on every type, so receivers can tell a widget tap from an in-app call
        // and which widget sent it. appWidgetId defaults to 0.
        intent.putExtra("key_is_from_desktop", true)//来自桌面的请求
        intent.putExtra("app_widget_id", appWidgetId)
        // An empty templatePath adds no extra.
        if(templatePath.length > 0) {
            intent.putExtra("template_path", templatePath)
        }
        // Types 1, 2 and 4 all start activities, since type 2 goes through the proxy activity.
        // Only refresh broadcasts use getBroadcast.
        when(actionType) {
            1, 2 -> {
                return PendingIntent.getActivity(context, requestCode, intent, pendingIntentFlags(intent))
            }

            3 -> {
                return PendingIntent.getBroadcast(context, requestCode, intent, pendingIntentFlags(intent))
            }

            4 -> {
                return PendingIntent.getActivity(context, requestCode, intent, pendingIntentFlags(intent))
            }
        }
        // Reached only for a type outside 1 to 4, which getIntent does not produce.
        return null
    }

    private fun pendingIntentFlags(intent: Intent): Int {
        // Intents with an explicit component get FLAG_MUTABLE and implicit ones get
        // FLAG_IMMUTABLE. Recent Android releases require one of the two to be set.
        val mutability = if(intent.component != null) PendingIntent.FLAG_MUTABLE else PendingIntent.FLAG_IMMUTABLE
        // FLAG_UPDATE_CURRENT makes a matching existing PendingIntent take the new extras, so
        // reusing a requestCode replaces the older parameters.
        return mutability or PendingIntent.FLAG_UPDATE_CURRENT
    }

    fun parseDeepLink(deeplink:String):Pair<String, Map<String, String>> {
        // params[0] is the action even when the link has no &, and in that case the map stays
        // empty.
        val params = deeplink.split("&")
        val action = params[0]
        val map = mutableMapOf<String, String>()
        if(params.size > 1) {
            for(i in 1 until params.size) {
                val param = params[i]
                // 只按第一个“=”拆分，值中可以包含“=”
                val index = param.indexOfFirst { it == '=' }
                map.put(param.substring(0, index), param.substring(index + 1, param.length))
            }
        }
        return Pair(action, map)
    }


}
