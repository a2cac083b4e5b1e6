/*
 * Drives the launch screen. checkAgreement publishes a State through the state LiveData. When
 * consent is given and the upgrade flag is still set, it runs appUpgrade on the IO dispatcher.
 * appUpgrade has two separate steps, each gated by its own boolean preference that is cleared
 * before the work starts. The first seeds a new install: directories, then sample calendar notes,
 * class table, quotes, festivals, feed links and a music album. The second runs the template
 * upgrade.
 */
package com.fenverix.liblaunch

import android.text.SpannedString
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.clouddb.ReportHelper
import app.data.model.AlbumData
import app.data.model.CalendarItem
import app.data.model.ClassTable
import app.data.model.OneWords
import app.helper.FileUtil
import app.helper.HtmlUtil
import app.helper.logDebug
import app.helper.logInfo
import app.media.TemplateHelper
import app.repository.CalendarNoteRepository
import app.repository.ClassTableRepository
import app.repository.OneWordsRepository
import app.repository.WebDavSettings
import app.rss.RssLoader
import app.widget2.WidgetHelper
import album.store.AlbumStore
import upgrade.TemplateUpgrader
import com.fenverix.common.viewmodel.BaseViewModel
import festival.Festival
import festival.FestivalList
import festival.FestivalRepository
import holiday.HolidayHelper
import com.fenverix.common.pref.PrefUtil
import java.io.File
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LaunchViewModel : BaseViewModel() {

    /**
     * Main-thread writes use value and background writes use postValue; observers read the launch
     * outcome here.
     */
    val state = MutableLiveData<State>()

    /**
     * Same key as the second gate in appUpgrade, so checkAgreement skips the upgrade once
     * appUpgrade has cleared it.
     */
    val firstUseKey = "first_use_200"

    suspend fun appUpgrade() {
        // True until the first run that reaches here; the flag is cleared before seeding, so this
        // block runs at most once per install.
        val firstUse = PrefUtil.getBoolean("first_use_100800_new", true)
        if (firstUse) {
            PrefUtil.putBoolean("first_use_100800_new", false)
            createDirectories()
            initData()
            logInfo("新用户初始化", "LaunchViewModel")
        }
        val isFirstUse2000 = PrefUtil.getBoolean("first_use_200", true)
        if (isFirstUse2000){
            PrefUtil.putBoolean("first_use_200", false)
            // Independent of the first gate, so new and existing installs alike run the template
            // upgrade once.
            TemplateUpgrader(this).upgrade()
            logInfo("升级到200", "LaunchViewModel")
        }
    }

    fun onAgreed() {
        // Consent is stored first so the check below takes the agreed path.
        WebDavSettings.consentAgreement = true
        checkAgreement()
    }

    fun checkAgreement() {
        val isAgreed = WebDavSettings.consentAgreement
        if (!isAgreed) {
            state.value = State.DISAGREEMENT
            return
        }
        val shouldUpgrade = PrefUtil.getBoolean(firstUseKey,true)
        if (!shouldUpgrade) {
            state.value = State.SUCCESS
            return
        }

        // Set synchronously so observers can show progress before the job starts; later updates
        // come from the IO thread and therefore use postValue.
        state.value = State.LOADING
        viewModelScope.launch(Dispatchers.IO) {
            runCatching {
                appUpgrade()
                state.postValue(State.SUCCESS)
                // Runs after SUCCESS is posted; an exception here still reaches onFailure and
                // posts FAILURE after it.
                WidgetHelper.updateAllWidget(false)
            }.onFailure {
                val exception = it.message ?: "no info!"
                ReportHelper.reportMessage("appUpgrade", exception)
                state.postValue(State.FAILURE)
                it.printStackTrace()
            }
        }
    }


    fun initCalendarDays() {
        val calendar = Calendar.getInstance()
        calendar.set(2020, 0, 1, 8, 0, 0)
        val startTimeMillis = calendar.timeInMillis

        calendar.set(2025, 11, 31, 8, 0, 0)
        val endTimeMillis = calendar.timeInMillis

        val weekOfDayItems = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")

        val items = mutableListOf<CalendarItem>()

        // One day in milliseconds; the sample-note window starts exactly 24 hours before now.
        val beforeToday = 86400 * 1000L
        val yesterday = System.currentTimeMillis() - beforeToday

        var bookCount = 1
        var isFirst = true

        // Advances 24 hours per item from an 08:00 start, one CalendarItem per step.
        for (time in startTimeMillis..endTimeMillis step 86400000L) {
            calendar.timeInMillis = time
            val dayOfDate = calendar.get(Calendar.DAY_OF_MONTH)

            val values = CalendarItem(
                createTime = time,
                week = weekOfDayItems[calendar.get(Calendar.DAY_OF_WEEK) - 1],
                day = dayOfDate
            )

            // Sample notes for today and the following day
            if (time in yesterday until bookCount * 86400000 + yesterday) {
                // Example with now at 10:00: yesterday is 10:00 the day before. Today's 08:00 item
                // is in the one-day window, so it gets the first note and bookCount becomes 2.
                // That widens the window to two days, so tomorrow's 08:00 item gets the second
                // note.
                if (bookCount == 1) {
                    bookCount++
                    values.text = HtmlUtil.toHtmlString(SpannedString("今天很开心"))
                    values.backgroundColor = "#009788"
                } else if (bookCount == 2) {
                    values.text = HtmlUtil.toHtmlString(SpannedString("图书馆"))
                    values.backgroundColor = "#9B69F8"
                }
            }

            // Once the first note is placed, the first Saturday from that day on gets a third
            // note. If that Saturday is one of the two noted days, the earlier text is replaced.
            // isFirst limits this to one day.
            if (bookCount > 1 && isFirst && values.week == "周六") {
                values.text = HtmlUtil.toHtmlString(SpannedString("羽毛球"))
                values.backgroundColor = "#444693"
                isFirst = false
            }

            items.add(values)
        }
        CalendarNoteRepository.insertAll(items)
    }

    fun initCalendarWeeks() {
        val tables = mutableListOf<ClassTable>()
        val weeks = arrayListOf(
            "星期一", "星期二", "星期三", "星期四",
            "星期五", "星期六", "星期日"
        )
        val order = arrayListOf("一、二节", "三、四节", "五、六节", "七、八节", "九、十节")

        // 35 slots are 7 days by 5 section pairs; i%7 picks the day and i/7 the pair, e.g. i = 9
        // gives weeks[2] with order[1].
        for (i in 0 until 35) {
            val data = ClassTable(
                week = weeks[i%7],
                section = order[i/7]
            )
            tables.add(data)
        }
        ClassTableRepository.insertAll(tables)
    }

    fun initData() {
        // In appUpgrade this runs after createDirectories, so the seeding steps find their folders
        // in place.
        initCalendarDays()
        initCalendarWeeks()
        initQuotes()
        initFestivals()
        initRss()
        initMusic()
    }


    fun createDirectories() {
        val storePaths = listOf(
            FileUtil.getWidgetDataDir(),
            FileUtil.getImageDir(),
            FileUtil.getImportDir(),
            FileUtil.getTemplateCoverDir(),
            FileUtil.getTemplateDir(),
            FileUtil.getAlbumDir(),
            FileUtil.getBackupDir(),
            FileUtil.getAnimDir(),
            FileUtil.getFontsDir(),
            FileUtil.getCloudTemplateDir(),
            FileUtil.getAudioDir()
        )
        for (path in storePaths) {
            try {
                val file = File(path)
                // Existing directories are left untouched; mkdirs also creates missing parents.
                if (!file.exists()) file.mkdirs()
            } catch (e: Exception) {
                // A failing path posts FAILURE, but the loop still tries the remaining paths; the
                // message is logged only when present.
                state.postValue(State.FAILURE)
                val exception = e.message
                if (exception != null) {
                    logDebug(exception, "初始化文件失败")
                }
            }
        }
    }

    fun initQuotes() {
        val oneWord = listOf(
            OneWords(
                text = "山中何事？松花酿酒，春水煮茶。",
                from = "张可久"
            ),
            OneWords(
                text = "醉后不知天在水，满船清梦压星河。",
                from = "\u5510\u73d9"
            ),
            OneWords(
                text = "天青色等烟雨，而我在等你。",
                from = "《青花瓷》",
            ),
            OneWords(
                text = "生命是上天的馈赠，我不想虚度年华。",
                from = "《泰坦尼克号》"
            )
        )
        // Seeds the four fixed quotes in one insert.
        OneWordsRepository.insertAll(oneWord)
    }

    fun initMusic() {
        val playCoverPath = TemplateHelper.getImagePath("music_play")
        val pauseCoverPath = TemplateHelper.getImagePath("music_pause")

        // Both drawables are written as PNG files at template image paths so the album below can
        // reference them by path.
        FileUtil.saveResourceAsPng(R.drawable.play, playCoverPath)
        FileUtil.saveResourceAsPng(R.drawable.pause, pauseCoverPath)

        // A base album with a fixed id whose path list holds pause before play.
        val album = AlbumData(
            albumId = "albumId_play_album",
            createTime = System.currentTimeMillis(),
            name = "播放按钮",
            pathList = mutableListOf(pauseCoverPath, playCoverPath),
            isBaseAlbum = true
        )
        AlbumStore.saveAlbum(album)
    }

    fun initRss() {
        val rssLinks = listOf(
            "https://www.zhihu.com/rss",
            "https://rsshub.rssforever.com/weibo/search/hot"
        )

        // Stores the two default feed addresses through the loader.
        RssLoader.saveLinks(rssLinks)
    }

    fun initFestivals() {
        var stepCount = 0

        var currentTime = System.currentTimeMillis()
        var festivalName = ""
        val festivals = mutableListOf<Festival>()
        // Walks forward one day at a time from now, for at most 366 steps, and stops once a day
        // containing 春节 has been recorded.
        while (festivalName != "春节") {
            if (stepCount >= 366) break
            val list = HolidayHelper.getHolidays(currentTime)
            val dateTime = currentTime

            // A day qualifies only when it has more than two holiday names and one of them is
            // among the four listed; e.g. a three-entry list containing 国庆节 records list[2].
            val condition = list.size > 2 && (list.contains("母亲节") || list.contains("父亲节") ||
                    list.contains("国庆节") || list.contains("春节"))

            if (condition) {
                // When 春节 is present its name is used, which also ends the loop after this day is
                // added.
                festivalName = if (list.contains("春节"))
                    "春节"
                else list[2]
                val festival = Festival(name = festivalName, dateTime = dateTime)
                festivals.add(festival)
            }
            stepCount++
            currentTime += 86400 * 1000
        }

        val festivalList = FestivalList(festivals)

        // Saves whatever was collected, which is an empty list if no day qualified.
        FestivalRepository.saveFestivals(festivalList)
    }

}
