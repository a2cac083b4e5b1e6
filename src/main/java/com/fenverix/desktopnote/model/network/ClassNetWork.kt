/*
 * Scrapes one week's timetable from two HTML pages on the same server and merges them into a flat
 * list of TimeTable cells. getClass first reads the course page as five rows of seven days, taking
 * one cell per element id. It then walks a second table in the same row-major order and appends
 * each cell's text to the entry at the same index. Both pages are fetched with Jsoup using the
 * given cookie, while getToken goes through the Retrofit ClassService.
 */
package com.fenverix.desktopnote.model.network

import com.fenverix.desktopnote.model.bean.TimeTable
import org.jsoup.Jsoup
import retrofit2.await

object ClassNetWork {

    private const val HUT_BASE_URL = "http://203.0.113.10:83/"

    private val classService = ServiceCreator.create(ClassService::class.java)

    suspend fun getToken(account:String, password:String) = classService.getToken(account, password).await()

    suspend fun getClass(cookie:String, term:String, week:String):List<TimeTable>{
        val list = mutableListOf<TimeTable>()
        // Each prefix, combined with day j and the suffix 2, addresses one cell, so the list gets
        // 5 × 7 = 35 entries in row order.
        val week2 = arrayOf("ADFFBBA1B1A14C9983262479BCB5B0DA", "1E7EAE4050014DA98E97AA31D1E4F0AC",
            "4DC312CA22BE4AE1882BAA0041893012", "48DBA313048841F4AE16EFDEFEF399EE",
            "1299308F57E94798A70051A34E7B1984")
        val selfClass = Jsoup.connect(
            HUT_BASE_URL +
                    "jsxsd/xskb/xskb_list.do?xnxqid=$term&zc=$week")
            .header("Cookie", cookie)
            .get()
        for (e in week2){
            for (j in 1..7){
                // A missing cell becomes an empty string, so every row still yields seven entries
                // and stays aligned with the second table.
                var text = selfClass.getElementById("$e-$j-2")?.text() ?: ""
                // Longer texts lose their first bracketed part, and spaces turn into line breaks.
                // For example, "A [x] B" becomes "A  B" and then "A<br/><br/>B".
                if (text.length > 3) {
                    val start = text.indexOf('[')
                    val end = text.indexOf(']')
                    if (start >= 0 && end >= start) text = text.removeRange(start, end + 1)
                    text = text.replace(" ", "<br/>")
                }

                list.add(TimeTable(text = text))
            }
        }

        // The table used is the second element carrying both classes, and get(1) throws if the
        // page has fewer than two.
        val lab = Jsoup.connect(
            HUT_BASE_URL +
                    "jsxsd/syjx/toXskb.do?xnxqid=$term&zc=$week")
            .header("Cookie", cookie)
            .get()
            .getElementsByClass("Nsb_r_list Nsb_table").get(1)
        // i walks the 35 entries in the order they were added, so row j, day k lands on index
        // (j-1)*7+(k-1).
        var i = 0
        for (j in 1..5){
            val first = j == 1
            val daily = lab.child(0).child(j).children()
            // the first row has one extra leading column
            val start = if (first) 2 else 1
            // Each row has seven columns: indexes 2..8 on the first row and 1..7 on the others.
            for (o in start..start + 6){
                val now = list[i]
                var text = now.text
                var next = daily[o].text()
                val mark = next.indexOf('节')
                // This drops the character before 节 and everything after it. For example, "Lab 3节"
                // has mark 5, so range 4..5 is removed, leaving "Lab ".
                if (next.length > 3 && mark >= 1) next = next.removeRange(mark - 1, next.length)
                list[i].text = "$text$next"
                i++
            }
        }
        return list
    }
}
