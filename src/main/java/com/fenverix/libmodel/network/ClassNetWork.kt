/*
 * Scrapes one week of timetable cells from two pages on the timetable server and also exposes the
 * login call. getClass fetches the first page with the session cookie and turns 35 cells into
 * ClassTable objects: five row prefixes times seven days. It then fetches a second page and
 * appends each matching cell's text to the same object, in the same order. getToken goes through
 * the Retrofit service built by ServiceCreator.
 */
package com.fenverix.libmodel.network

import com.fenverix.libmodel.model.ClassTable
import org.jsoup.Jsoup
import org.jsoup.select.Elements
import retrofit2.await
import java.io.IOException

object ClassNetWork {

    /**
     * Built with the default type, so it uses the Retrofit instance whose base URL matches the
     * scraped pages.
     */
    private val classService = ServiceCreator.create(ClassService::class.java)

    /**
     * Suspends until the Retrofit call finishes and returns the parsed Login; a failed call
     * surfaces as an exception from await.
     */
    suspend fun getToken(account: String, password: String) = classService.getToken(account, password).await()

    private const val HUT_BASE_URL = "http://203.0.113.10:83/"

    /**
     * 上课表
     */
    @Throws(IOException::class)
    suspend fun getClass(cookie: String, term: String, week: String)
            : List<ClassTable> {
        // term and week become the xnxqid and zc query values. The second page uses the same pair,
        // so both pages describe one week.
        val url = "${HUT_BASE_URL}jsxsd/xskb/xskb_list.do?xnxqid=$term&zc=$week"
        val doc_0 = Jsoup.connect(url).header("Cookie", cookie).get()

        // One id prefix per row, in the same order the second loop walks rows 1 to 5; cell ids
        // have the form prefix-day-2.
        val ss = arrayOf(
            "ADFFBBA1B1A14C9983262479BCB5B0DA",
            "1E7EAE4050014DA98E97AA31D1E4F0AC",
            "4DC312CA22BE4AE1882BAA0041893012",
            "48DBA313048841F4AE16EFDEFEF399EE",
            "1299308F57E94798A70051A34E7B1984"
        )
        val tables = ArrayList<ClassTable>()
        ss.forEach {
            for (t in 1..7) {
                // A missing element yields an empty cell, so the list always ends up with exactly
                // 35 entries, which the second loop relies on.
                var text = doc_0.getElementById("$it-$t-2")?.text() ?: ""
                // Texts of three characters or fewer are kept as they are. Example: "Math [1-16]
                // Rm2" loses "[1-16]" to become "Math  Rm2", and each space then becomes a tag,
                // giving "Math<br/><br/>Rm2".
                if (text.length > 3) {
                    val start = text.indexOf('[')
                    val end = text.indexOf(']')
                    // Only the first bracketed span is removed, and only when a ']' follows the
                    // '['.
                    if (start >= 0 && end >= start) text = text.removeRange(start, end + 1)
                    text = text.replace(" ", "<br/>")
                }
                tables.add(ClassTable(text = text))
            }
        }

        val url2 = "${HUT_BASE_URL}jsxsd/syjx/toXskb.do?xnxqid=$term&zc=$week"
        val doc_1 = Jsoup.connect(url2).header("Cookie", cookie).get()
        val list_classes_courses = doc_1.getElementsByClass("Nsb_r_list Nsb_table")
        var listTd: Elements
        var index = 0
        for (i in 1..5) {
            // Row i of the second matching table; the code expects at least two matching tables
            // and five data rows under the first child.
            listTd = list_classes_courses[1].child(0).child(i).children()
            // Row 1 carries one extra leading cell, so its day cells are 2..8, while later rows
            // use 1..7. Seven cells per row keep index in step with the first loop.
            for (j in if (i == 1) 2..8 else 1..7) {
                with(tables[index++]) {
                    var text: String
                    text = listTd[j].text()
                    // Cuts from the character just before '节' to the end. For "Lab A 1-2节", mark
                    // is 9, so characters 8 onward go and "Lab A 1-" remains.
                    val mark = text.indexOf('节')
                    if (text.length > 3 && mark >= 1) {
                        text = text.removeRange(mark - 1, text.length)
                    }
                    // First-page text comes first, and the second-page text is appended with no
                    // separator.
                    text = this.text + text
                    this.text = text
                }
            }
        }
        return tables
    }

}
